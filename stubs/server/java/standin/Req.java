// Stand-in for the app's backend: one request's parameters (query, form or multipart body) and paging.
package standin;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Req {
    final String path;
    final Map<String, List<String>> params = new HashMap<>();
    String fileName;
    byte[] fileBytes;
    JSONObject user;

    Req(HttpExchange ex, String path) throws IOException {
        this.path = path;
        addForm(ex.getRequestURI().getRawQuery());
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            multipart(body, attr(type, "boundary"));
        } else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            addForm(new String(body, StandardCharsets.ISO_8859_1));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private void add(String key, String value) {
        if (!params.containsKey(key)) {
            params.put(key, new ArrayList<String>());
        }
        params.get(key).add(value);
    }

    private void addForm(String form) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            add(URLDecoder.decode(k, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static String attr(String header, String name) {
        Matcher m = Pattern.compile("(?:^|[;\\s])" + name + "=(\"[^\"]*\"|[^;\\s]*)").matcher(header);
        return m.find() ? m.group(1).replace("\"", "") : null;
    }

    private void multipart(byte[] body, String boundary) {
        String s = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : s.split(Pattern.quote("--" + boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) {
                continue;
            }
            String head = part.substring(0, h);
            String content = part.substring(h + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            String name = attr(head, "name");
            String file = attr(head, "filename");
            if (file != null && "file".equals(name)) {
                fileName = new String(file.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                fileBytes = content.getBytes(StandardCharsets.ISO_8859_1);
            } else if (file == null && name != null) {
                add(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    String get(String key) {
        List<String> v = params.get(key);
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    List<String> all(String key) {
        List<String> v = params.get(key);
        return v == null ? Collections.<String>emptyList() : v;
    }

    long num(String key, long absent) {
        String v = get(key);
        return v == null || v.trim().isEmpty() ? absent : Long.parseLong(v.trim());
    }

    /** The values of a comma list (repeated keys joined), or null when absent: any value passes. */
    Set<String> set(String key) {
        Set<String> out = new LinkedHashSet<>();
        for (String v : all(key)) {
            for (String item : v.split(",")) {
                if (!item.trim().isEmpty()) {
                    out.add(item.trim());
                }
            }
        }
        return out.isEmpty() ? null : out;
    }

    /** storeId, which must be one of the user's stores. */
    String storeId() {
        String id = get("storeId");
        if (id == null || !user.getJSONArray("storeIds").contains(id)) {
            throw StoreServer.fail("无权访问该门店");
        }
        return id;
    }

    /** A page of a sorted list: the items after lastId when it is in the list, else from skip; at most limit. */
    List<JSONObject> page(List<JSONObject> items) {
        int start = (int) num("skip", 0);
        String lastId = get("lastId");
        for (int i = 0; lastId != null && i < items.size(); i++) {
            if (lastId.equals(items.get(i).getString("id"))) {
                start = i + 1;
            }
        }
        int end = (int) Math.min(items.size(), start + num("limit", items.size()));
        return start >= end ? new ArrayList<JSONObject>() : new ArrayList<>(items.subList(start, end));
    }
}
