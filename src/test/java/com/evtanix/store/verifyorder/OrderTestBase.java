package com.evtanix.store.verifyorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evtanix.store.R;
import com.evtanix.store.StoreTestBase;
import com.evtanix.store.homepage.HomePageActivity;
import com.evtanix.store.model.PushTradeData;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the order screens' tests: open a screen from the home grid, read rows, push trades, pull. */
public abstract class OrderTestBase extends StoreTestBase {

    protected HomePageActivity home;

    /** Logs in (once), taps the home grid at that position and starts the screen it opens. */
    protected <T extends Activity> ActivityController<T> fromHome(int position, Class<T> cls) {
        if (home == null) {
            home = login();
        }
        GridView grid = home.findViewById(R.id.gv_home_page);
        grid.performItemClick(null, position, position);
        return Robolectric.buildActivity(cls, waitStarted(home, cls)).setup();
    }

    /** The text each adapter row shows in the view with that id. */
    protected static List<String> texts(AdapterView<?> view, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; view.getAdapter() != null && i < view.getAdapter().getCount(); i++) {
            View row = view.getAdapter().getView(i, null, view);
            out.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return out;
    }

    /** Idles until the rows show exactly these texts. */
    protected static void waitRows(final AdapterView<?> view, final int id, final List<String> expected) {
        waitUntil("rows " + expected, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(view, id).equals(expected);
            }
        });
    }

    /** A trade push, as the push channel broadcasts it. */
    protected static void push(String id, String takeNo, String status, String source, long lastModify, String amount) {
        PushTradeData d = new PushTradeData();
        d.setId(id);
        d.setTakeNo(takeNo);
        d.setStatus(status);
        d.setSource(source);
        d.setCreateDate(lastModify - 60000);
        d.setLastModifyDate(lastModify);
        d.setPayDate(lastModify - 60000);
        d.setTotalAmount(amount == null ? null : new BigDecimal(amount));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.evtanix.store.trade").putExtra("pushTrade", d));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags down (or up) across the pull-to-refresh view and lets go. */
    protected static void pull(View view, boolean down) {
        float from = down ? 50 : 300, to = down ? 300 : 50;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 100, from + (to - from) * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, to, 0));
    }

    /** Changes an order on the server, as another client would. */
    protected void set(String id, String key, Object value) {
        synchronized (server.data()) {
            order(id).put(key, value);
        }
    }

    /** An order of the live server state. */
    protected JSONObject order(String id) {
        for (Object o : server.data().getJSONArray("orders")) {
            if (id.equals(((JSONObject) o).getString("id"))) {
                return (JSONObject) o;
            }
        }
        throw new AssertionError(id);
    }
}
