/*
 * Exercises the order detail screen, reached from the unfinished-orders grid (home position 0) or
 * opened directly by order id. It checks every field shown, the plan and coupon sections, each
 * status label with which orders offer the refund button, and the complete and refund actions.
 * After an action it checks the server's order JSON and that the unfinished grid drops the order
 * once resumed. Server orders are edited under the server data's lock before a detail is opened,
 * so the screen loads the changed order.
 */
package com.evtanix.store.verifyorder;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.store.R;
import com.evtanix.store.util.refresh.PullToRefreshGridView;
import com.evtanix.store.util.refresh.PullToRefreshListView;
import com.evtanix.store.verifyorder.finishorder.FinishOrderActivity;
import com.evtanix.store.verifyorder.orderdetail.OrderDetailActivity;
import com.evtanix.store.verifyorder.unfinishorder.UnFinishOrderActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The detail screen, reached from the unfinished orders: what it shows, complete and refund. */
public class OrderDetailActivityTest extends OrderTestBase {

    private static String text(OrderDetailActivity d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static GridView grid(UnFinishOrderActivity a) {
        // The grid sits inside a pull-to-refresh wrapper; rows are read from the inner grid.
        return ((PullToRefreshGridView) a.findViewById(R.id.gv_take_no)).getRefreshableView();
    }

    /** Opens the detail of an order by its id, as a row tap does. */
    private static OrderDetailActivity detail(String id) {
        // Opens the detail with the same orderNumber extra a row tap sets, then waits for the
        // status text to fill, which shows the order has loaded.
        OrderDetailActivity d = open(OrderDetailActivity.class, new Intent().putExtra("orderNumber", id));
        waitUntil("detail of " + id, () -> text(d, R.id.txt_order_status).length() > 0);
        return d;
    }

    /** Taps the row of that take number on the unfinished screen and opens the detail. */
    private static OrderDetailActivity tap(UnFinishOrderActivity u, String takeNo) {
        // The position is the take number's index among the grid's rows, so the tap does not
        // depend on the grid's order.
        grid(u).performItemClick(null, texts(grid(u), R.id.txt_take_no).indexOf(takeNo), 0);
        OrderDetailActivity d = open(OrderDetailActivity.class, waitStarted(u, OrderDetailActivity.class));
        waitUntil("detail of " + takeNo, () -> text(d, R.id.txt_order_status).length() > 0);
        return d;
    }

    @Test
    public void detailShowsTheWholeOrder() {
        UnFinishOrderActivity u = fromHome(0, UnFinishOrderActivity.class).get();
        waitRows(grid(u), R.id.txt_take_no, Arrays.asList("1003", "1004", "209", "1016"));
        OrderDetailActivity d = tap(u, "1003");
        assertEquals("已到达", text(d, R.id.txt_order_status));
        assertEquals("取餐号:1003", text(d, R.id.txt_take_order_number));
        assertEquals("手机号:13912340003", text(d, R.id.txt_take_order_phone));
        assertEquals("鲜果时光(人民路店)", text(d, R.id.txt_store_name));
        ListView products = d.findViewById(R.id.list_order_detail);
        assertEquals(Arrays.asList("坚果礼包", "橙汁"), texts(products, R.id.txt_food_name));
        assertEquals(Arrays.asList("x1", "x1"), texts(products, R.id.txt_food_num));
        assertEquals(Arrays.asList("￥25.00", "￥12.00"), texts(products, R.id.txt_food_money));
        assertEquals("总计:2(个)", text(d, R.id.txt_total_num));
        // The paid 34.00 is 25.00 plus 12.00 less the 3.00 coupon.
        assertEquals("实付:34.00(元)", text(d, R.id.txt_actual_money));
        assertEquals("支付宝APP", text(d, R.id.txt_pay_way));
        assertTrue(text(d, R.id.txt_order_time).matches("下单时间:\\d{4}年\\d\\d月\\d\\d日 \\d\\d:\\d\\d:\\d\\d"));
        assertEquals("新客立减券", text(d, R.id.txt_activity_coupon));
        assertEquals("-￥3.00", ((TextView) d.findViewById(R.id.rl_activity_coupon).findViewById(R.id.txt_activity_price)).getText().toString());
        // An order with only a coupon hides the plan list; this arrived order shows the finish
        // button.
        assertEquals(View.GONE, d.findViewById(R.id.list_activity_preference).getVisibility());
        assertEquals(View.VISIBLE, d.findViewById(R.id.rl_finish_order).getVisibility());

        // a gift plan lists its gifts; a discount plan with a coupon shows both
        d = detail("T1001");
        ListView plans = d.findViewById(R.id.list_activity_preference);
        // getView renders row 0 straight from the adapter, whether or not the list has laid it
        // out.
        View gift = plans.getAdapter().getView(0, null, plans);
        assertEquals("满30赠果干", ((TextView) gift.findViewById(R.id.txt_activity_name)).getText().toString());
        assertEquals("果干(原味)", ((TextView) gift.findViewById(R.id.txt_food_name)).getText().toString());
        // The gift's price is shown as a deduction.
        assertEquals("-￥9.90", ((TextView) gift.findViewById(R.id.txt_food_price)).getText().toString());
        assertEquals(View.GONE, d.findViewById(R.id.rl_activity_coupon).getVisibility());
        d = detail("T1006");
        plans = d.findViewById(R.id.list_activity_preference);
        // T1006 has one discount plan at 5.30 and a 5.00 coupon, with the dividing line shown.
        assertEquals(Arrays.asList("-￥5.30"), texts(plans, R.id.txt_activity_price));
        assertEquals("-￥5.00", ((TextView) d.findViewById(R.id.rl_activity_coupon).findViewById(R.id.txt_activity_price)).getText().toString());
        assertEquals(View.VISIBLE, d.findViewById(R.id.view_line).getVisibility());

        // an order without a reckoning is still shown in full
        synchronized (server.data()) {
            order("T1008").remove("reckoning");
        }
        d = detail("T1008");
        // Without a reckoning the paid amount reads 无, yet the pay way is still shown.
        assertEquals("实付:无(元)", text(d, R.id.txt_actual_money));
        assertEquals("支付宝APP", text(d, R.id.txt_pay_way));
        // T1008 is a completed order with a refused refund, so no finish button appears.
        assertEquals(View.GONE, d.findViewById(R.id.rl_finish_order).getVisibility());
    }

    @Test
    public void statusLabelsAndButtons() {
        login();
        // Each order id is paired with its expected status label.
        String[][] cases = {{"T1005", "待支付"}, {"T1001", "待取餐"}, {"T1004", "已到达"}, {"T1006", "已完成-无退款操作"},
                {"T1007", "已完成-退款成功"}, {"T1008", "已完成-退款拒绝"}, {"T1011", "支付失败"}, {"T1010", "退款申请"}};
        for (String[] c : cases) {
            OrderDetailActivity d = detail(c[0]);
            // The id is the assertion message, so a failure names the order.
            assertEquals(c[0], c[1], text(d, R.id.txt_order_status));
            // Only T1001 and T1004, awaiting pickup and arrived, offer the refund button; every
            // other status hides it.
            boolean open = c[0].equals("T1001") || c[0].equals("T1004");
            assertEquals(c[0], open ? View.VISIBLE : View.GONE, d.findViewById(R.id.txt_back_order).getVisibility());
        }
    }

    @Test
    public void completeMovesTheOrderToFinished() {
        ActivityController<UnFinishOrderActivity> uc = fromHome(0, UnFinishOrderActivity.class);
        UnFinishOrderActivity u = uc.get();
        waitRows(grid(u), R.id.txt_take_no, Arrays.asList("1003", "1004", "209", "1016"));
        OrderDetailActivity d = tap(u, "1003");
        // Pausing the unfinished screen and resuming it after the action lets its resume reload
        // the grid, which then lacks 1003.
        uc.pause();
        click(d, R.id.rl_finish_order);
        // Completing the order finishes the detail screen.
        waitUntil("finished", d::isFinishing);
        assertEquals("COMPLETED", order("T1003").getString("status"));
        uc.resume();
        waitRows(grid(u), R.id.txt_take_no, Arrays.asList("1004", "209", "1016"));

        FinishOrderActivity f = fromHome(1, FinishOrderActivity.class).get();
        ListView rows = ((PullToRefreshListView) f.findViewById(R.id.mPullToRefreshListView)).getRefreshableView();
        // The finished list grows from the 11 rows seen earlier to 12, with 1003 at the top.
        waitUntil("finished list", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 12);
        assertEquals("1003", texts(rows, R.id.txt_take_order_num).get(0));
    }

    @Test
    public void refundAppliesOnce() {
        ActivityController<UnFinishOrderActivity> uc = fromHome(0, UnFinishOrderActivity.class);
        UnFinishOrderActivity u = uc.get();
        click(u, R.id.rl_wait_take_order);
        // The awaiting-pickup tab also lists 1001, 1002 and 208.
        waitRows(grid(u), R.id.txt_take_no, Arrays.asList("1001", "1002", "1003", "1004", "208", "209", "1016"));
        OrderDetailActivity d = tap(u, "1002");
        uc.pause();
        click(d, R.id.txt_back_order);
        // Confirms the refund in the dialog the button shows.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_one).performClick();
        waitUntil("finished", d::isFinishing);
        assertEquals("REFUND_APPLY", order("T1002").getString("refundStatus"));
        uc.resume();
        // 1002 leaves the grid once its refund is applied.
        waitRows(grid(u), R.id.txt_take_no, Arrays.asList("1001", "1003", "1004", "208", "209", "1016"));

        d = detail("T1002");
        // A second refund on the same order, now REFUND_APPLY on the server, only shows a toast.
        click(d, R.id.txt_back_order);
        waitToast("亲,该订单已退款申请");
    }
}
