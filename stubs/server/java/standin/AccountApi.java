// Stand-in for the app's backend: the store wallet (balance, flow sum, flow list).
package standin;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class AccountApi {

    /** The sum of all the store's flows. */
    static Object balance(StoreServer s, Req r) {
        return total(flows(s, r.storeId(), Long.MIN_VALUE, Long.MAX_VALUE));
    }

    static Object sum(StoreServer s, Req r) {
        return total(flows(s, r.storeId(), r.num("startDate", Long.MIN_VALUE), r.num("endDate", Long.MAX_VALUE)));
    }

    static Object list(StoreServer s, Req r) {
        return r.page(flows(s, r.storeId(), r.num("startDate", Long.MIN_VALUE), r.num("endDate", Long.MAX_VALUE)));
    }

    /** The store's flows with createDate in [from, to], newest first. */
    private static List<JSONObject> flows(StoreServer s, String storeId, long from, long to) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : s.data().getJSONArray("flows")) {
            JSONObject f = (JSONObject) o;
            long date = f.getLongValue("createDate");
            if (storeId.equals(f.getString("storeId")) && date >= from && date <= to) {
                out.add(f);
            }
        }
        Collections.sort(out, (a, b) -> Long.compare(b.getLongValue("createDate"), a.getLongValue("createDate")));
        return out;
    }

    private static BigDecimal total(List<JSONObject> flows) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JSONObject f : flows) {
            sum = sum.add(f.getBigDecimal("amount"));
        }
        return sum.setScale(2, RoundingMode.HALF_UP);
    }
}
