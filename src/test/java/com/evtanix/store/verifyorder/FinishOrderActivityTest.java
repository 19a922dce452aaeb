/*
 * Checks the finished-orders screen opened from home grid position 1: it lists the day's completed
 * orders by take number, switches to the refunded tab, and uses the calendar dialog activity to
 * load another day. The calendar's result is passed back by hand with receiveResult. A row tap
 * then starts the detail screen with the order's number.
 */
package com.evtanix.store.verifyorder;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.store.R;
import com.evtanix.store.dialogactivity.calendar.CalendarDialogActivity;
import com.evtanix.store.util.refresh.PullToRefreshListView;
import com.evtanix.store.verifyorder.finishorder.FinishOrderActivity;
import com.evtanix.store.verifyorder.orderdetail.OrderDetailActivity;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Finished and refunded orders of a day, the day picked in the calendar. */
public class FinishOrderActivityTest extends OrderTestBase {

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void ordersOfAPickedDay() {
        FinishOrderActivity f = fromHome(1, FinishOrderActivity.class).get();
        ListView list = ((PullToRefreshListView) f.findViewById(R.id.mPullToRefreshListView)).getRefreshableView();
        // The title starts on today's date in yyyy-MM-dd, the same format the calendar cells are
        // tagged with below.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(f, R.id.txt_order_title_right));
        waitRows(list, R.id.txt_take_order_num, Arrays.asList("1006", "3001", "3002", "3003", "3004", "3005", "3006",
                "3007", "3008", "3009", "3010"));
        // Finished rows label their time as delivery time; refunded rows as refund time.
        assertTrue(texts(list, R.id.txt_take_order_time).get(0).matches("送递时间:\\d\\d:\\d\\d:\\d\\d"));
        click(f, R.id.rl_already_back_order);
        waitRows(list, R.id.txt_take_order_num, Arrays.asList("1007", "1008"));
        assertTrue(texts(list, R.id.txt_take_order_time).get(0).startsWith("退单时间:"));

        // the calendar: the arrows turn the month; yesterday's cell returns that day
        click(f, R.id.txt_order_title_right);
        Intent pick = waitStarted(f, CalendarDialogActivity.class);
        CalendarDialogActivity c = open(CalendarDialogActivity.class, pick);
        Calendar day = Calendar.getInstance();
        // MONTH is zero-based and the label is unpadded, so January reads as the year followed by
        // -1.
        String month = day.get(Calendar.YEAR) + "-" + (day.get(Calendar.MONTH) + 1);
        assertEquals(month, text(c, R.id.day_message));
        // Next then previous must land back on the current month.
        click(c, R.id.right_img);
        click(c, R.id.left_img);
        assertEquals(month, text(c, R.id.day_message));
        day.add(Calendar.DAY_OF_MONTH, -1);
        // On the first of a month yesterday falls in the previous month, so one more left arrow
        // brings it into view.
        if (!(day.get(Calendar.YEAR) + "-" + (day.get(Calendar.MONTH) + 1)).equals(month)) {
            click(c, R.id.left_img);
        }
        String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
        // Each day cell is tagged with its yyyy-MM-dd date, so the cell is found by tag.
        c.findViewById(R.id.mMyCalendar).findViewWithTag(yesterday).performClick();
        assertTrue(c.isFinishing());
        // The calendar finishes with result code 11, which is forwarded with its intent so the
        // screen reloads that day.
        assertEquals(11, shadowOf(c).getResultCode());
        shadowOf(f).receiveResult(pick, 11, shadowOf(c).getResultIntent());
        assertEquals(yesterday, text(f, R.id.txt_order_title_right));
        waitRows(list, R.id.txt_take_order_num, Arrays.asList("1015", "1017"));

        // Item position 1 is expected to open order T1017.
        list.performItemClick(null, 1, 1);
        Intent detail = waitStarted(f, OrderDetailActivity.class);
        assertEquals("T1017", detail.getStringExtra("orderNumber"));
    }
}
