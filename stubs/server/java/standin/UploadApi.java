// Stand-in for the app's backend: image and video uploads (multipart part "file"), kept in memory and served at files/<name>.
package standin;

import com.alibaba.fastjson.JSONObject;

final class UploadApi {

    static Object image(StoreServer s, Req r) {
        return store(s, r);
    }

    /** The web page's own session id must be given. */
    static Object video(StoreServer s, Req r) {
        String sessionId = r.get("sessionId");
        if (sessionId == null || sessionId.isEmpty()) {
            throw StoreServer.fail("1", "登录已失效,请重新登录");
        }
        JSONObject result = new JSONObject();
        result.put("url", store(s, r));
        return result;
    }

    private static String store(StoreServer s, Req r) {
        if (r.fileBytes == null) {
            throw StoreServer.fail("请选择要上传的文件");
        }
        String name = (s.files.size() + 1) + "_" + r.fileName.replaceAll("[^\\w.-]", "_");
        s.files.put(name, r.fileBytes);
        return s.url() + "files/" + name;
    }
}
