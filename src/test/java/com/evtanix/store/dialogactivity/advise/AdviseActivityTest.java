/*
 * Drives the path from the home page grid to the settings screen and on to AdviseActivity. It
 * checks the reason's validation, that a close updates store 1001's config in the server data, and
 * that the settings row then reopens the store without asking for a reason. It relies on
 * StoreTestBase helpers to log in, open started intents, click, type, and wait for toasts or
 * conditions.
 */
package com.evtanix.store.dialogactivity.advise;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evtanix.store.R;
import com.evtanix.store.StoreTestBase;
import com.evtanix.store.homepage.HomePageActivity;
import com.evtanix.store.setting.SettingActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Closing the online store with a reason, and reopening it, from the settings screen. */
public class AdviseActivityTest extends StoreTestBase {

    private static String openState(SettingActivity settings) {
        return ((TextView) settings.findViewById(R.id.txt_is_open_store)).getText().toString();
    }

    @Test
    public void closeNeedsAReasonAndReopenNeedsNone() {
        HomePageActivity home = login();
        ((GridView) home.findViewById(R.id.gv_home_page)).performItemClick(null, 4, 4);
        final SettingActivity settings = open(SettingActivity.class, waitStarted(home, SettingActivity.class));
        click(settings, R.id.rl_open_store);
        // The same intent is used again below to open a second AdviseActivity, after cancel has
        // finished the first.
        Intent ask = waitStarted(settings, AdviseActivity.class);
        AdviseActivity advise = open(AdviseActivity.class, ask);
        click(advise, R.id.img_cancel);
        assertTrue(advise.isFinishing());

        final AdviseActivity again = open(AdviseActivity.class, ask);
        click(again, R.id.img_close_store);
        waitToast("亲,请输入关店理由!");
        // A string of 201 identical characters is one over the limit named in the toast.
        type(again, R.id.et_reason, new String(new char[201]).replace('\0', '修'));
        click(again, R.id.img_close_store);
        waitToast("亲,请输入小于200字符的关店理由!");
        // The surrounding spaces are trimmed, so the server stores "店内盘点".
        type(again, R.id.et_reason, " 店内盘点 ");
        click(again, R.id.img_close_store);
        waitUntil("store closed", again::isFinishing);
        JSONObject config = server.data().getJSONObject("configs").getJSONObject("1001");
        assertFalse(config.getBoolean("open"));
        assertEquals("店内盘点", config.getString("closeReason"));
        // The result is handed to settings by receiveResult, which delivers code 33 and the intent
        // as an activity result. Only then does the label read closed.
        assertEquals(33, shadowOf(again).getResultCode());
        shadowOf(settings).receiveResult(ask, 33, shadowOf(again).getResultIntent());
        assertEquals("线上门店开关:已关闭", openState(settings));

        // While the store is closed, the same row reopens it directly, and the server clears the
        // close reason.
        click(settings, R.id.rl_open_store);
        waitUntil("store open", () -> openState(settings).endsWith("已开启"));
        assertTrue(config.getBoolean("open"));
        assertEquals("", config.getString("closeReason"));
    }
}
