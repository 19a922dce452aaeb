// Stand-in for the app's backend: the store's categories, products and specs (shelf, sold out, remain).
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class GoodsApi {

    static Object categories(StoreServer s, Req r) {
        String storeId = r.storeId();
        JSONArray out = new JSONArray();
        for (Object c : s.data().getJSONArray("categories")) {
            if (storeId.equals(((JSONObject) c).getString("storeId"))) {
                out.add(c);
            }
        }
        return out;
    }

    static Object updateOnSell(StoreServer s, Req r) {
        boolean onSell = Boolean.parseBoolean(r.get("onSell"));
        for (JSONObject product : find(s, r, false, "storeProductIds")) {
            product.put("onSell", onSell);
        }
        return null;
    }

    static Object updateSoldOut(StoreServer s, Req r) {
        boolean soldOut = Boolean.parseBoolean(r.get("soldOut"));
        for (JSONObject spec : find(s, r, true, "specIds")) {
            spec.put("soldOut", soldOut);
        }
        return null;
    }

    static Object updateRemain(StoreServer s, Req r) {
        int remain = (int) r.num("remain", 0);
        for (JSONObject spec : find(s, r, true, "specIds")) {
            spec.put("remain", remain);
        }
        return null;
    }

    /** The store's products (or specs) named by the repeated parameter; every id must be known. */
    private static List<JSONObject> find(StoreServer s, Req r, boolean specs, String param) {
        Set<String> ids = new HashSet<>(r.all(param));
        Set<String> seen = new HashSet<>();
        List<JSONObject> found = new ArrayList<>();
        for (Object c : (JSONArray) categories(s, r)) {
            for (Object p : ((JSONObject) c).getJSONArray("storeProducts")) {
                for (Object item : specs ? ((JSONObject) p).getJSONArray("specs") : Collections.singletonList(p)) {
                    if (ids.contains(((JSONObject) item).getString("id"))) {
                        found.add((JSONObject) item);
                        seen.add(((JSONObject) item).getString("id"));
                    }
                }
            }
        }
        if (ids.isEmpty() || seen.size() < ids.size()) {
            throw StoreServer.fail(specs ? "规格不存在" : "商品不存在");
        }
        return found;
    }
}
