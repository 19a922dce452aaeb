/*
 * Tests the wallet-flow screen through its real views under Robolectric. They open it from the
 * home grid, read the balance and day-sum texts, render rows through the list adapter, and page
 * with touch drags built by hand. They also reload by pulling down, pick a day through the
 * calendar dialog, and check how server refusals are handled. Expected values come from
 * `server.data()`, which some tests edit between steps so that a reload shows a visible change.
 * `openMoneyList` and `waitRows` gate every assertion on the list having its expected row count.
 */
package com.evtanix.store.moneylist;

import android.content.Intent;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evtanix.store.AppConfig;
import com.evtanix.store.R;
import com.evtanix.store.StoreTestBase;
import com.evtanix.store.dialogactivity.calendar.CalendarDialogActivity;
import com.evtanix.store.dialogactivity.calendar.MyCalendar;
import com.evtanix.store.homepage.HomePageActivity;
import com.evtanix.store.login.LoginActivity;
import com.evtanix.store.model.ResFlow;
import com.evtanix.store.util.refresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MoneyListActivityTest extends StoreTestBase {

    /** Logs in, taps 钱包流水 on the home page and waits for the first page. */
    private MoneyListActivity openMoneyList(int rows) {
        HomePageActivity home = login();
        GridView grid = home.findViewById(R.id.gv_home_page);
        // Clicking grid position 2 starts the money list. `waitStarted` returns the intent that
        // was fired, and `open` builds the activity from it.
        grid.performItemClick(null, 2, 2);
        MoneyListActivity money = open(MoneyListActivity.class, waitStarted(home, MoneyListActivity.class));
        // Waiting for the exact count, not just a non-null adapter, makes sure the first page has
        // arrived before any row is read.
        waitRows(money, rows);
        return money;
    }

    private static ListView list(MoneyListActivity money) {
        // The inner `ListView` holds the adapter and answers scroll checks. Touch gestures go to
        // the outer `PullToRefreshListView` instead, in `pull`.
        return ((PullToRefreshListView) money.findViewById(R.id.mPullToRefreshListView)).getRefreshableView();
    }

    private static void waitRows(final MoneyListActivity money, final int rows) {
        // A null adapter counts as not ready. Because the test is equality, `waitRows(money, 0)`
        // needs a set adapter that is empty.
        waitUntil(rows + " rows", () -> {
            ListAdapter a = list(money).getAdapter();
            return a != null && a.getCount() == rows;
        });
    }

    private static String text(MoneyListActivity money, int id) {
        return ((TextView) money.findViewById(id)).getText().toString();
    }

    /** The four texts of a row, as the list shows it. */
    private static String row(MoneyListActivity money, int position) {
        ListView lv = list(money);
        // A null `convertView` makes the adapter inflate a fresh row each time, so any position
        // can be read whether or not it is on screen.
        View v = lv.getAdapter().getView(position, null, lv);
        // The four texts are joined by single spaces, so callers split on " " and take index 3 as
        // the label. This works as long as the number, time and amount have no spaces.
        return ((TextView) v.findViewById(R.id.txt_number)).getText() + " " + ((TextView) v.findViewById(R.id.txt_time)).getText()
                + " " + ((TextView) v.findViewById(R.id.txt_money)).getText() + " " + ((TextView) v.findViewById(R.id.txt_pay_way)).getText();
    }

    /** Scrolls to the last row, then pulls up. */
    private static void pullUp(final MoneyListActivity money) {
        final ListView lv = list(money);
        lv.setSelection(lv.getCount() - 1);
        // The upward drag must start with the list already at its end, so this waits until it
        // cannot scroll further down.
        waitUntil("list at its bottom", () -> !lv.canScrollList(1));
        // Dragging from y 300 to y 50 moves the finger upward.
        pull(money, 300, 50);
    }

    /** Drags the list from y0 to y1 and lets go, as a finger would. */
    private static void pull(MoneyListActivity money, float y0, float y1) {
        View view = money.findViewById(R.id.mPullToRefreshListView);
        // Every event shares the down time `t`, and event times step by one millisecond.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
        for (int i = 1; i <= 5; i++) {
            // The five moves are at equal fractions of the way. For y0 300 and y1 50 they land at
            // 250, 200, 150, 100 and 50.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 100, y0 + (y1 - y0) * i / 5, 0));
        }
        // The UP at y1 ends the gesture. This is what lets the list act on the pull.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 6, MotionEvent.ACTION_UP, 100, y1, 0));
    }

    private String time(String flowId) {
        // Finds the flow with that id in the server data and formats its `createDate` as HH:mm:ss
        // in the default time zone, as the row shows it. If no flow matches it returns null, so
        // the expected string would contain "null".
        for (Object o : server.data().getJSONArray("flows")) {
            JSONObject f = (JSONObject) o;
            if (flowId.equals(f.getString("id"))) {
                return new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date(f.getLongValue("createDate")));
            }
        }
        return null;
    }

    @Test
    public void showsBalanceTodaysSumAndPagesOfTodaysFlows() {
        MoneyListActivity money = openMoneyList(10);
        assertEquals("￥399.90", text(money, R.id.txt_account_money));
        assertEquals("￥45.90", text(money, R.id.txt_today_get_money));
        // Rows are numbered from 1, and the amount is shown with two decimals and its sign.
        assertEquals("1 " + time("F101") + " 36.00 订单", row(money, 0));
        assertEquals("3 " + time("F103") + " -12.00 退款", row(money, 2));
        String labels = "";
        for (int i = 0; i < 10; i++) {
            labels += row(money, i).split(" ")[3] + ",";
        }
        assertEquals("订单,订单,退款,订单,冻结资金入账,订单,冻结资金出账,提现,订单,订单,", labels);
        pullUp(money);
        // The second page adds two flows, for 12 rows in all.
        waitRows(money, 12);
        assertEquals("12 " + time("F112") + " 9.90 订单", row(money, 11));
        pullUp(money);
        // A third pull-up with nothing left only shows this toast, and the count stays at 12.
        waitToast("没有更多了");
        assertEquals(12, list(money).getAdapter().getCount());
        // pull down reloads the first page: a flow gone on the server is gone from the screen
        synchronized (server.data()) {
            server.data().getJSONArray("flows").remove(0);
        }
        final ListView lv = list(money);
        lv.setSelection(0);
        // The downward drag counts as a pull down only from the top, so this waits until the list
        // cannot scroll further up.
        waitUntil("list at its top", () -> !lv.canScrollList(-1));
        pull(money, 50, 300);
        // With the first flow gone the balance falls by its 36.00: 399.90 − 36.00 = 363.90.
        waitUntil("reloaded balance", () -> "￥363.90".equals(text(money, R.id.txt_account_money)));
        waitRows(money, 10);
        // The reload replaces the 12 rows with a fresh first page. Numbering starts at 1 again,
        // now with F102.
        assertEquals("1 " + time("F102") + " 18.00 订单", row(money, 0));
        click(money, R.id.img_money_list_left_back);
        assertTrue(money.isFinishing());
    }

    /** Taps the date, picks the day in the calendar and hands the result back, as the system would. */
    private static void pickDay(MoneyListActivity money, Date day) {
        click(money, R.id.txt_money_list_title_right);
        Intent intent = waitStarted(money, CalendarDialogActivity.class);
        CalendarDialogActivity calendar = open(CalendarDialogActivity.class, intent);
        String tag = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day);
        MyCalendar month = calendar.findViewById(R.id.mMyCalendar);
        // If the day falls in the previous month, its cell is not shown yet, so one tap on
        // `left_img` goes back a month. One step is enough for yesterday and for ten days back.
        if (month.findViewWithTag(tag) == null) {
            click(calendar, R.id.left_img);
        }
        month.findViewWithTag(tag).performClick();
        assertTrue(calendar.isFinishing());
        // Robolectric does not return the dialog's result by itself. This hands the calendar's
        // result code and intent to the money list for the intent that started it.
        shadowOf(money).receiveResult(intent, shadowOf(calendar).getResultCode(), shadowOf(calendar).getResultIntent());
        assertEquals(tag, text(money, R.id.txt_money_list_title_right));
    }

    @Test
    public void pickedDayShowsItsSumAndFlowsOrNone() {
        MoneyListActivity money = openMoneyList(10);
        // Yesterday has three flows, which add up to 54.00.
        pickDay(money, new Date(System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS));
        waitRows(money, 3);
        assertEquals("￥54.00", text(money, R.id.txt_today_get_money));
        assertEquals("2 " + time("F114") + " -50.00 提现", row(money, 1));
        pickDay(money, new Date(System.currentTimeMillis() - 10 * DateUtils.DAY_IN_MILLIS));
        waitToast("暂无钱包流水!");
        waitRows(money, 0);
        assertEquals("￥0.00", text(money, R.id.txt_today_get_money));
        // The balance does not depend on the picked day, so it stays at 399.90 while the day sum
        // is 0.00.
        assertEquals("￥399.90", text(money, R.id.txt_account_money));
    }

    @Test
    public void flowWithoutTypeOrTimeShowsNone() {
        // The flow has neither a type nor a usable time. `createDate` 0 is shown as "无", just like
        // the missing type.
        List<ResFlow> flows = JSONArray.parseArray("[{\"amount\":5.00,\"createDate\":0}]", ResFlow.class);
        // The adapter is built straight on the application context, with no activity involved.
        MoneyListAdapter adapter = new MoneyListAdapter(RuntimeEnvironment.getApplication(), flows);
        View v = adapter.getView(0, null, null);
        assertEquals("无", ((TextView) v.findViewById(R.id.txt_time)).getText().toString());
        assertEquals("无", ((TextView) v.findViewById(R.id.txt_pay_way)).getText().toString());
    }

    @Test
    public void refusedRequestsShowTheServersMessage() throws Exception {
        MoneyListActivity money = openMoneyList(10);
        // a refused day sum shows the server's message, never its code
        AppConfig.URL_ACCOUNT_SUM = answering("{\"status\":\"ERROR\",\"errorCode\":\"4\",\"message\":\"流水统计维护中\"}");
        pull(money, 50, 300);
        waitToast("流水统计维护中");
        assertFalse(ShadowToast.showedToast("4"));
        // The flows still load after the sum is refused, so one failed request does not block the
        // list.
        waitRows(money, 10);
        // an ended session (code 1) shows the message and sends the user back to the login screen
        synchronized (server.data()) {
            // Emptying the server's sessions ends the logged-in session, so the next request is
            // answered with code 1.
            server.data().getJSONObject("sessions").clear();
        }
        pull(money, 50, 300);
        waitToast("登录已失效,请重新登录");
        assertFalse(ShadowToast.showedToast("1"));
        assertTrue(money.isFinishing());
        waitStarted(money, LoginActivity.class);
    }

    @Test
    public void failedBalanceEndsThePullSoItCanBeTriedAgain() throws Exception {
        MoneyListActivity money = openMoneyList(10);
        // Child 0 of the pull view is taken as the header. It is captured before the pull so its
        // visibility can be checked after the failure.
        View header = ((PullToRefreshListView) money.findViewById(R.id.mPullToRefreshListView)).getChildAt(0);
        AppConfig.URL_ACCOUNT_WALLET = answering("");
        pull(money, 50, 300);
        waitToast("获取账户余额服务异常!");
        // The hidden header shows that the failed balance request ended the pull instead of
        // leaving it spinning.
        assertEquals(View.GONE, header.getVisibility());
        synchronized (server.data()) {
            server.data().getJSONArray("flows").remove(0);
        }
        AppConfig.chooseConnection(3);
        pull(money, 50, 300);
        // After `chooseConnection(3)` the retried balance comes from the server data again, as the
        // 363.90 value shows.
        waitUntil("reloaded balance", () -> "￥363.90".equals(text(money, R.id.txt_account_money)));
    }
}
