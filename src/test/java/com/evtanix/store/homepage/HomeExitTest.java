/*
 * Covers two ways out of the home page. Back opens a BaseDialog: its second button only closes it,
 * and its first clears storeId and sessionId, starts the launcher home and kills the process. The
 * exit row ends the session on the server, stops TTSService, and opens the login screen with the
 * phone kept and the password empty.
 */
package com.evtanix.store.homepage;

import android.app.Dialog;
import android.content.Intent;
import android.os.Process;
import android.view.KeyEvent;
import android.widget.TextView;

import com.evtanix.store.R;
import com.evtanix.store.StoreTestBase;
import com.evtanix.store.login.LoginActivity;
import com.evtanix.store.push.TTSService;
import com.evtanix.store.util.SharePreferenceUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Leaving the home page: Back with its question, and the exit row that logs out. */
public class HomeExitTest extends StoreTestBase {

    private static String text(Object view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void backAsksThenConfirmClearsStoreAndSession() {
        HomePageActivity home = login();
        // Both the down and up events are sent, as a real key press would send them.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(home.isFinishing()); // Back only asks
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("确定要退出吗?", text(ask.findViewById(R.id.txt_dialog_msg)));
        // Button two closes the question and leaves the home page running.
        ask.findViewById(R.id.btn_dialog_two).performClick();
        assertFalse(ask.isShowing());
        assertFalse(home.isFinishing());

        // Only the down event is sent this time, and the question still appears, so the key-down
        // event is enough to raise it.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_one).performClick();
        assertTrue(home.isFinishing());
        // The default "x" would be returned for a missing key, so "" shows that the value was
        // saved as empty.
        assertEquals("", SharePreferenceUtil.getData(home, "storeId", "x"));
        assertEquals("", SharePreferenceUtil.getData(home, "sessionId", "x"));
        assertTrue(shadowOf(home).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(ShadowProcess.wasKilled(Process.myPid())); // recorded only under Robolectric
    }

    @Test
    public void exitRowLogsOutStopsVoiceAndKeepsThePhone() {
        HomePageActivity home = login();
        // The session is read before logging out so the server's session map can be checked for
        // its removal.
        String session = (String) SharePreferenceUtil.getData(home, "sessionId", "");
        click(home, R.id.ll_exit_login);
        LoginActivity login = open(LoginActivity.class, waitStarted(home, LoginActivity.class));
        assertFalse(server.data().getJSONObject("sessions").containsKey(session));
        assertEquals(TTSService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        assertEquals("13800000001", text(login.findViewById(R.id.et_user_phone)));
        assertEquals("", text(login.findViewById(R.id.et_user_pwd)));
    }
}
