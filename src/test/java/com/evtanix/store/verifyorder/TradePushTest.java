package com.evtanix.store.verifyorder;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.evtanix.store.R;
import com.evtanix.store.util.refresh.PullToRefreshGridView;
import com.evtanix.store.util.refresh.PullToRefreshListView;
import com.evtanix.store.verifyorder.finishorder.FinishOrderActivity;
import com.evtanix.store.verifyorder.unfinishorder.UnFinishOrderActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Trades pushed while the order screens are open. */
public class TradePushTest extends OrderTestBase {

    private static GridView grid(UnFinishOrderActivity a) {
        return ((PullToRefreshGridView) a.findViewById(R.id.gv_take_no)).getRefreshableView();
    }

    private static GridView fastPay(UnFinishOrderActivity a) {
        return a.findViewById(R.id.gv_fast_pay);
    }

    private UnFinishOrderActivity unfinished() {
        UnFinishOrderActivity a = fromHome(0, UnFinishOrderActivity.class).get();
        waitRows(grid(a), R.id.txt_take_no, Arrays.asList("1003", "1004", "209", "1016"));
        waitUntil("fast pay", () -> fastPay(a).getAdapter() != null && fastPay(a).getAdapter().getCount() == 8);
        return a;
    }

    @Test
    public void pushesUpdateBothOrderScreens() {
        UnFinishOrderActivity a = unfinished();
        long now = System.currentTimeMillis();
        push("T9001", "901", "ARRIVED", "APP", now, "20.00");
        push("T1004", "1004", "ARRIVED", "WECHAT", now + 1000, "35.00");
        assertEquals(Arrays.asList("1004", "901", "1003", "209", "1016"), texts(grid(a), R.id.txt_take_no));
        push("T9002", "902", "PAID", "WECHAT", now, "9.00");
        assertEquals(View.VISIBLE, a.findViewById(R.id.img_wait_take_order_circular).getVisibility());
        push("T1003", "1003", "REFUND_APPLY", "APP", now, "34.00");
        push("T1004", "1004", "COMPLETED", "WECHAT", now, "35.00");
        assertEquals(Arrays.asList("901", "209", "1016"), texts(grid(a), R.id.txt_take_no));
        push("T9003", "3012", "COMPLETED", "STORE", now, "7.50");
        List<String> strip = texts(fastPay(a), R.id.txt_get_money_money);
        assertEquals(Arrays.asList("￥7.50", "￥12.00"), strip.subList(0, 2));
        assertEquals(8, strip.size());

        // the tab clears its dot and reloads; there a PAID push joins the list
        click(a, R.id.rl_wait_take_order);
        assertEquals(View.GONE, a.findViewById(R.id.img_wait_take_order_circular).getVisibility());
        waitRows(grid(a), R.id.txt_take_no, Arrays.asList("1001", "1002", "1003", "1004", "208", "209", "1016"));
        push("T9002", "902", "PAID", "WECHAT", now, "9.00");
        assertEquals("902", texts(grid(a), R.id.txt_take_no).get(0));

        FinishOrderActivity f = fromHome(1, FinishOrderActivity.class).get();
        ListView list = ((PullToRefreshListView) f.findViewById(R.id.mPullToRefreshListView)).getRefreshableView();
        waitUntil("finished list", () -> list.getAdapter() != null && list.getAdapter().getCount() == 11);
        push("T9004", "904", "COMPLETED", "APP", System.currentTimeMillis(), "12.00");
        assertEquals(12, list.getAdapter().getCount());
        assertEquals("904", texts(list, R.id.txt_take_order_num).get(0));
        click(f, R.id.rl_already_back_order);
        push("T9005", "905", "COMPLETED", "WECHAT", System.currentTimeMillis(), "12.00");
        assertEquals(View.VISIBLE, f.findViewById(R.id.img_already_finish_circular).getVisibility());
    }

    @Test
    public void fastPayKeepsTheNewestEight() {
        UnFinishOrderActivity a = unfinished();
        long now = System.currentTimeMillis();
        List<String> newest = new ArrayList<>();
        for (int i = 1; i <= 10; i++) {
            push("TS" + i, "40" + i, "COMPLETED", "STORE", now + i * 1000, i + ".00");
            newest.add(0, "￥" + i + ".00");
        }
        assertEquals(newest.subList(0, 8), texts(fastPay(a), R.id.txt_get_money_money));
    }
}
