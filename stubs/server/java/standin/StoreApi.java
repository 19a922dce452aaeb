// Stand-in for the app's backend: managed stores, store config, voice prompts and the latest version.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

final class StoreApi {

    static Object listManaged(StoreServer s, Req r) {
        JSONArray stores = new JSONArray();
        for (Object id : r.user.getJSONArray("storeIds")) {
            stores.add(StoreServer.find(s.data().getJSONArray("stores"), "id", (String) id));
        }
        return stores;
    }

    static Object config(StoreServer s, Req r) {
        return s.data().getJSONObject("configs").get(r.storeId());
    }

    static Object updateConfig(StoreServer s, Req r) {
        JSONObject config = s.data().getJSONObject("configs").getJSONObject(r.storeId());
        if (r.get("open") != null) {
            config.put("open", Boolean.parseBoolean(r.get("open")));
        }
        if (r.get("closeReason") != null) {
            config.put("closeReason", r.get("closeReason"));
        }
        config.put("version", config.getLongValue("version") + 1);
        return null;
    }

    static Object voices(StoreServer s, Req r) {
        JSONArray voices = s.data().getJSONObject("voices").getJSONArray(r.storeId());
        return voices == null ? new JSONArray() : voices;
    }

    static Object latestVersion(StoreServer s, Req r) {
        return s.data().get("version");
    }
}
