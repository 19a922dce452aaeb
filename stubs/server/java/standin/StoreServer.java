// Stand-in for the app's backend: HTTP plumbing, reply envelope, sessions and the route table.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StoreServer {

    interface Api {
        Object call(StoreServer s, Req r) throws Exception;
    }

    /** A business error: HTTP 200 with status ERROR. */
    static class Fail extends RuntimeException {
        final String code;

        Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    // Routes that need no logged-in session.
    private static final Set<String> OPEN = new HashSet<>(Arrays.asList("api/auth/session/create",
            "api/auth/user/login", "api/common/version/latest", "api/io/image/add-without-logging",
            "api/io/image/upload", "api/io/video/upload"));

    private final Map<String, Api> routes = new HashMap<>();
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final HttpServer http;
    private final SocketServer socket;
    private final JSONObject data;

    private StoreServer(int port) throws Exception {
        routes.put("api/auth/session/create", AuthApi::createSession);
        routes.put("api/auth/user/login", AuthApi::login);
        routes.put("api/auth/user/logout", AuthApi::logout);
        routes.put("api/auth/user/update-password", AuthApi::updatePassword);
        routes.put("api/store/store/list-managed", StoreApi::listManaged);
        routes.put("api/store/config/get", StoreApi::config);
        routes.put("api/store/config/update", StoreApi::updateConfig);
        routes.put("api/store/voice/list", StoreApi::voices);
        routes.put("api/common/version/latest", StoreApi::latestVersion);
        routes.put("api/store/category/list-with-products", GoodsApi::categories);
        routes.put("api/store/product/update-on-sell", GoodsApi::updateOnSell);
        routes.put("api/store/spec/update-sold-out", GoodsApi::updateSoldOut);
        routes.put("api/store/spec/update-remain", GoodsApi::updateRemain);
        routes.put("api/trade/order/list", OrderApi::list);
        routes.put("api/trade/order/list-reckoning", OrderApi::list);
        routes.put("api/trade/order/search-by-take-no", OrderApi::list);
        routes.put("api/trade/order/detail", OrderApi::detail);
        routes.put("api/trade/order/complete", OrderApi::complete);
        routes.put("api/trade/order/apply-refund", OrderApi::applyRefund);
        routes.put("api/account/wallet/balance", AccountApi::balance);
        routes.put("api/account/flow/sum", AccountApi::sum);
        routes.put("api/account/flow/list", AccountApi::list);
        routes.put("api/io/image/add-without-logging", UploadApi::image);
        routes.put("api/io/image/upload", UploadApi::image);
        routes.put("api/io/video/upload", UploadApi::video);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        data = Seed.load(url());
        socket = SocketServer.open();
    }

    /** Starts the server on 127.0.0.1; port 0 takes a free port. */
    public static StoreServer start(int port) {
        try {
            StoreServer s = new StoreServer(port);
            s.http.start();
            return s;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public String wsUrl() {
        return "ws://127.0.0.1:" + socket.getPort() + "/";
    }

    /** The live state; lock it while changing it from outside. */
    public JSONObject data() {
        return data;
    }

    /** Sends a text to every web socket client. */
    public void push(String json) {
        socket.broadcast(json);
    }

    void pushTrade(JSONObject order) {
        JSONObject d = new JSONObject(true);
        for (String k : new String[]{"id", "storeId", "takeNo", "status", "refundStatus", "source", "createDate",
                "lastModifyDate", "payDate", "estimateDate", "totalAmount"}) {
            d.put(k, order.get(k));
        }
        JSONObject msg = new JSONObject(true);
        msg.put("type", "TRADE");
        msg.put("data", d);
        push(msg.toJSONString());
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        try {
            socket.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    static Fail fail(String message) {
        return new Fail("4", message);
    }

    static Fail fail(String code, String message) {
        return new Fail(code, message);
    }

    static JSONObject find(JSONArray items, String key, String value) {
        for (Object o : items) {
            if (value != null && value.equals(((JSONObject) o).getString(key))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        int code = 200;
        String type = "application/json;charset=UTF-8";
        byte[] body;
        Api api = routes.get(path);
        if (path.startsWith("files/") && files.containsKey(path.substring(6))) {
            body = files.get(path.substring(6));
            type = URLConnection.guessContentTypeFromName(path);
        } else if (api != null) {
            body = call(api, new Req(ex, path)).getBytes(StandardCharsets.UTF_8);
        } else {
            code = 404;
            type = "text/plain";
            body = "not found".getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private String call(Api api, Req r) {
        JSONObject reply = new JSONObject(true);
        synchronized (data) {
            try {
                if (!OPEN.contains(r.path)) {
                    r.user = user(r.get("sessionId"));
                }
                Object result = api.call(this, r);
                reply.put("status", "OK");
                reply.put("result", result);
            } catch (Fail e) {
                reply.put("status", "ERROR");
                reply.put("message", e.getMessage());
                reply.put("errorCode", e.code);
            } catch (Exception e) {
                reply.put("status", "ERROR");
                reply.put("message", "服务器异常: " + e);
                reply.put("errorCode", "500");
            }
            return JSON.toJSONString(reply, SerializerFeature.DisableCircularReferenceDetect);
        }
    }

    private JSONObject user(String sessionId) {
        String phone = sessionId == null ? null : data.getJSONObject("sessions").getString(sessionId);
        JSONObject user = find(data.getJSONArray("users"), "phone", phone);
        if (user == null) {
            throw fail("1", "登录已失效,请重新登录");
        }
        return user;
    }

    public static void main(String[] args) throws InterruptedException {
        StoreServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 38080);
        System.out.println("Stand-in server: " + s.url());
        System.out.println("Web socket: " + s.wsUrl());
        Thread.currentThread().join();
    }
}
