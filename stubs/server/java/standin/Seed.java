// Stand-in for the app's backend: loads the seed data (standin/seed.json) and dates it relative to the start.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Seed dates are relative: voice dates give "startDay"/"endDay" (days from today, at midnight); orders and
 * flows give "day" (0 today, -1 yesterday, ...) and "ago" (minutes, at most 1000) before the end of that
 * day, where today ends now and today's minutes are squeezed so that every date stays within today.
 * Order "items" are [specId, amount] pairs from which products, totals and the reckoning are built.
 */
final class Seed {
    private final long now = System.currentTimeMillis();

    static JSONObject load(String url) throws IOException {
        InputStream in = Seed.class.getResourceAsStream("/standin/seed.json");
        JSONObject d = JSON.parseObject(new String(Req.readAll(in), StandardCharsets.UTF_8), Feature.OrderedField);
        in.close();
        new Seed().date(d);
        JSONObject version = d.getJSONObject("version");
        version.put("downloadUrl", url + version.getString("downloadUrl"));
        d.put("sessions", new JSONObject());
        return d;
    }

    private long midnight(int day) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(now);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, day);
        return c.getTimeInMillis();
    }

    private long at(int day, int ago) {
        if (day < 0) {
            return midnight(day + 1) - 1000 - ago * 60000L;
        }
        return now - ago * Math.min(60000L, (now - midnight(0)) / 1001);
    }

    private void date(JSONObject d) {
        for (Object list : d.getJSONObject("voices").values()) {
            for (Object v : (JSONArray) list) {
                for (Object o : ((JSONObject) v).getJSONArray("voiceDates")) {
                    JSONObject date = (JSONObject) o;
                    date.put("startDate", midnight((Integer) date.remove("startDay")));
                    date.put("endDate", midnight((Integer) date.remove("endDay")));
                }
            }
        }
        for (Object o : d.getJSONArray("flows")) {
            JSONObject f = (JSONObject) o;
            f.put("createDate", at((Integer) f.remove("day"), (Integer) f.remove("ago")));
        }
        Map<String, JSONObject[]> specs = new HashMap<>();
        for (Object c : d.getJSONArray("categories")) {
            for (Object p : ((JSONObject) c).getJSONArray("storeProducts")) {
                for (Object sp : ((JSONObject) p).getJSONArray("specs")) {
                    specs.put(((JSONObject) sp).getString("id"), new JSONObject[]{(JSONObject) p, (JSONObject) sp});
                }
            }
        }
        for (Object o : d.getJSONArray("orders")) {
            order((JSONObject) o, specs);
        }
    }

    private void order(JSONObject o, Map<String, JSONObject[]> specs) {
        int day = (Integer) o.remove("day");
        int ago = (Integer) o.remove("ago");
        o.put("createDate", at(day, ago + 10));
        o.put("lastModifyDate", at(day, ago));
        o.put("payDate", "UNPAID".equals(o.getString("status")) ? null : o.get("createDate"));
        BigDecimal total = BigDecimal.ZERO;
        JSONArray products = new JSONArray();
        StringBuilder names = new StringBuilder();
        for (Object i : (JSONArray) o.remove("items")) {
            JSONArray item = (JSONArray) i;
            JSONObject product = specs.get(item.getString(0))[0];
            JSONObject spec = specs.get(item.getString(0))[1];
            total = total.add(spec.getBigDecimal("price").multiply(new BigDecimal(item.getIntValue(1))));
            JSONObject base = new JSONObject(true);
            base.put("id", product.get("id"));
            base.put("name", product.get("name"));
            base.put("serialNumber", product.get("serialNumber"));
            JSONObject storeSpec = new JSONObject(true);
            storeSpec.put("id", spec.get("id"));
            storeSpec.put("name", spec.get("name"));
            storeSpec.put("price", spec.get("price"));
            JSONObject line = new JSONObject(true);
            line.put("amount", item.getIntValue(1));
            line.put("baseProduct", base);
            line.put("storeProductSpec", storeSpec);
            products.add(line);
            names.append(names.length() > 0 ? "," : "").append(product.getString("name"));
        }
        JSONObject reckoning = o.containsKey("reckoning") ? o.getJSONObject("reckoning") : new JSONObject(true);
        if (!reckoning.containsKey("plans")) {
            reckoning.put("plans", new JSONArray());
        }
        BigDecimal saved = reckoning.containsKey("coupon")
                ? reckoning.getJSONObject("coupon").getBigDecimal("cutAmount") : BigDecimal.ZERO;
        for (Object p : reckoning.getJSONArray("plans")) {
            saved = saved.add(((JSONObject) p).getBigDecimal("promotionSavedAmount"));
        }
        reckoning.put("paidInAmount", total.subtract(saved));
        o.put("totalAmount", total);
        o.put("disAccountAmount", saved);
        o.put("subject", products.size() > 0 ? ((JSONObject) products.get(0)).getJSONObject("baseProduct").get("name") : "");
        o.put("body", names.toString());
        o.put("tradeNo", "PAY" + o.getString("id"));
        o.put("products", products);
        o.put("reckoning", reckoning);
    }
}
