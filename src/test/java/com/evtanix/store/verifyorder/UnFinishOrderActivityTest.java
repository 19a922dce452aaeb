package com.evtanix.store.verifyorder;

import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;
import com.evtanix.store.R;
import com.evtanix.store.util.refresh.PullToRefreshGridView;
import com.evtanix.store.verifyorder.unfinishorder.UnFinishOrderActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class UnFinishOrderActivityTest extends OrderTestBase {

    private static final List<String> FAST_PAY = Arrays.asList("￥12.00", "￥15.00", "￥18.00", "￥25.00",
            "￥24.00", "￥30.00", "￥36.00", "￥50.00");

    private static GridView grid(UnFinishOrderActivity a) {
        return ((PullToRefreshGridView) a.findViewById(R.id.gv_take_no)).getRefreshableView();
    }

    @Test
    public void tabsRefreshAndPaging() {
        UnFinishOrderActivity a = fromHome(0, UnFinishOrderActivity.class).get();
        waitRows(grid(a), R.id.txt_take_no, Arrays.asList("1003", "1004", "209", "1016"));
        waitRows(a.findViewById(R.id.gv_fast_pay), R.id.txt_get_money_money, FAST_PAY);

        click(a, R.id.rl_wait_take_order);
        waitRows(grid(a), R.id.txt_take_no, Arrays.asList("1001", "1002", "1003", "1004", "208", "209", "1016"));

        // the server changes: the refresh icon and a pull down both reload the tab
        set("T1001", "status", "COMPLETED");
        click(a, R.id.img_order_title_left_two);
        waitRows(grid(a), R.id.txt_take_no, Arrays.asList("1002", "1003", "1004", "208", "209", "1016"));
        set("T1002", "refundStatus", "REFUND_APPLY");
        pull(a.findViewById(R.id.gv_take_no), true);
        waitRows(grid(a), R.id.txt_take_no, Arrays.asList("1003", "1004", "208", "209", "1016"));

        // 25 older orders: the first page holds 20, a pull up adds the rest after the last one shown
        synchronized (server.data()) {
            for (int i = 0; i < 25; i++) {
                JSONObject o = (JSONObject) order("T1016").clone();
                o.put("id", "TP" + i);
                o.put("takeNo", "5" + (10 + i));
                o.put("lastModifyDate", order("T1016").getLongValue("lastModifyDate") - 60000L * (i + 1));
                server.data().getJSONArray("orders").add(o);
            }
        }
        click(a, R.id.img_order_title_left_two);
        waitUntil("first page", () -> grid(a).getAdapter().getCount() == 20 && loaded());
        toEnd(grid(a));
        pull(a.findViewById(R.id.gv_take_no), false);
        waitUntil("second page", () -> grid(a).getAdapter().getCount() == 30 && loaded());
        assertEquals("534", texts(grid(a), R.id.txt_take_no).get(29));
        toEnd(grid(a));
        pull(a.findViewById(R.id.gv_take_no), false);
        waitToast("没有更多了");
    }

    /** The load ends (dialog gone, pull finished) when the fast-pay list has answered. */
    private static boolean loaded() {
        return !ShadowDialog.getLatestDialog().isShowing();
    }

    private static void toEnd(GridView grid) {
        grid.setSelection(grid.getCount() - 1);
        waitUntil("scrolled to the end", () -> !grid.canScrollList(1));
    }

    @Test
    public void emptyTabShowsToast() {
        set("T1003", "status", "COMPLETED");
        set("T1004", "status", "COMPLETED");
        set("T1013", "status", "COMPLETED");
        set("T1016", "status", "COMPLETED");
        UnFinishOrderActivity a = fromHome(0, UnFinishOrderActivity.class).get();
        waitToast("暂无已到达订单列表!");
        assertEquals(0, grid(a).getAdapter().getCount());
    }
}
