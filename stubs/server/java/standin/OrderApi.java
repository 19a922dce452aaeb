// Stand-in for the app's backend: orders (lists with filters and paging, take-number search, detail, complete, refund).
package standin;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

final class OrderApi {

    /**
     * Order list, fast-pay list and take-number search: the store's orders filtered by status (or statuses),
     * refundStatus and sources (comma lists), takeNo prefix and startDate/endDate on lastModifyDate,
     * newest first, paged.
     */
    static Object list(StoreServer s, Req r) {
        String storeId = r.storeId();
        Set<String> status = r.set("status") != null ? r.set("status") : r.set("statuses");
        Set<String> refund = r.set("refundStatus");
        Set<String> sources = r.set("sources");
        String takeNo = r.get("takeNo");
        long from = r.num("startDate", Long.MIN_VALUE);
        long to = r.num("endDate", Long.MAX_VALUE);
        List<JSONObject> out = new ArrayList<>();
        for (Object o : s.data().getJSONArray("orders")) {
            JSONObject t = (JSONObject) o;
            long date = t.getLongValue("lastModifyDate");
            if (storeId.equals(t.getString("storeId")) && in(status, t, "status") && in(refund, t, "refundStatus")
                    && in(sources, t, "source") && (takeNo == null || t.getString("takeNo").startsWith(takeNo))
                    && date >= from && date <= to) {
                out.add(t);
            }
        }
        Collections.sort(out, (a, b) -> Long.compare(b.getLongValue("lastModifyDate"), a.getLongValue("lastModifyDate")));
        return r.page(out);
    }

    private static boolean in(Set<String> values, JSONObject order, String key) {
        return values == null || values.contains(order.getString(key));
    }

    static Object detail(StoreServer s, Req r) {
        return order(s, r);
    }

    /** PAID or ARRIVED → COMPLETED, with a TRADE flow of the paid amount. */
    static Object complete(StoreServer s, Req r) {
        JSONObject order = order(s, r);
        if (!"PAID".equals(order.getString("status")) && !"ARRIVED".equals(order.getString("status"))) {
            throw StoreServer.fail("该订单当前状态不能完成");
        }
        long now = System.currentTimeMillis();
        order.put("status", "COMPLETED");
        order.put("lastModifyDate", now);
        JSONObject flow = new JSONObject(true);
        flow.put("id", "F-" + order.get("id"));
        flow.put("storeId", order.get("storeId"));
        flow.put("tradeId", order.get("id"));
        flow.put("flowType", "TRADE");
        flow.put("amount", order.getJSONObject("reckoning").getBigDecimal("paidInAmount"));
        flow.put("createDate", now);
        s.data().getJSONArray("flows").add(flow);
        s.pushTrade(order);
        return null;
    }

    static Object applyRefund(StoreServer s, Req r) {
        JSONObject order = order(s, r);
        String refund = order.getString("refundStatus");
        if (refund != null && !"REFUND_NONE".equals(refund)) {
            throw StoreServer.fail("该订单已申请过退款");
        }
        order.put("refundStatus", "REFUND_APPLY");
        order.put("lastModifyDate", System.currentTimeMillis());
        s.pushTrade(order);
        return null;
    }

    private static JSONObject order(StoreServer s, Req r) {
        String storeId = r.storeId();
        JSONObject order = StoreServer.find(s.data().getJSONArray("orders"), "id", r.get("tradeId"));
        if (order == null || !storeId.equals(order.getString("storeId"))) {
            throw StoreServer.fail("订单不存在");
        }
        return order;
    }
}
