/*
 * Tests the settings screen end to end with the shared server. It covers the shown state, the
 * update check with its numeric version order, and a password change proven by logging in again.
 * It also covers switching stores, including failures at each step, the guards against empty
 * lists, and logout. Tests change the server data under its lock before the action that reads it.
 * The several-store user is reached through `firstStoreHome`, which goes through the store picker.
 */
package com.evtanix.store.setting;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.evtanix.store.AppConfig;
import com.evtanix.store.R;
import com.evtanix.store.StoreTestBase;
import com.evtanix.store.dblocal.DBCategory;
import com.evtanix.store.dialogactivity.updateversion.UpdateVersionActivity;
import com.evtanix.store.homepage.HomePageActivity;
import com.evtanix.store.login.LoginActivity;
import com.evtanix.store.login.SwitchStoreLoginActivity;
import com.evtanix.store.model.ResVersion;
import com.evtanix.store.push.TTSService;
import com.evtanix.store.util.SharePreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingActivityTest extends StoreTestBase {

    private static SettingActivity openSettings(HomePageActivity home) {
        ((GridView) home.findViewById(R.id.gv_home_page)).performItemClick(null, 4, 4);
        return open(SettingActivity.class, waitStarted(home, SettingActivity.class));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsShowSwitchVersionIntervalAndServerOpenState() {
        HomePageActivity home = login();
        synchronized (server.data()) {
            // The server config changes after login and before settings opens. The screen still
            // shows the store as closed, so this state is read no earlier than opening settings.
            server.data().getJSONObject("configs").getJSONObject("1001").put("open", false);
        }
        SettingActivity settings = openSettings(home);
        // `getCreatedFromResId` confirms the switch image comes from the on-state resource, not
        // just that an image is set.
        assertEquals(R.mipmap.toggle_true, shadowOf(((ImageView) settings.findViewById(R.id.img_is_tts)).getDrawable()).getCreatedFromResId());
        // The default passed here is false, so true can only come from a stored value.
        assertTrue((Boolean) SharePreferenceUtil.getData(settings, "isTTs1001", false));
        assertEquals("v1.0.0", text(settings, R.id.txt_version_code));
        assertEquals("20", text(settings, R.id.et_interval_time));
        assertEquals("线上门店开关:已关闭", text(settings, R.id.txt_is_open_store));
        click(settings, R.id.img_common_left_back);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void updateCheckOpensUpdateOnlyForNewerVersion() {
        SettingActivity settings = openSettings(login());
        click(settings, R.id.rl_update_version);
        // An equal server version only shows a toast and starts nothing.
        waitToast("亲,已是最新版本!");
        synchronized (server.data()) {
            server.data().getJSONObject("version").put("currentVersion", "1.0.1");
        }
        click(settings, R.id.rl_update_version);
        Intent update = waitStarted(settings, UpdateVersionActivity.class);
        // A newer version starts the update screen, with the server's `ResVersion` passed as an
        // extra.
        assertEquals("1.0.1", ((ResVersion) update.getSerializableExtra("resVersion")).getCurrentVersion());

        // versions compare part by part as numbers: 1.10.0 is newer than an installed 1.9.0
        shadowOf(settings.getPackageManager()).getInternalMutablePackageInfo(settings.getPackageName()).versionName = "1.9.0";
        synchronized (server.data()) {
            server.data().getJSONObject("version").put("currentVersion", "1.10.0");
        }
        // A freshly opened home page runs the same check and starts the update screen.
        HomePageActivity home = open(HomePageActivity.class, new Intent());
        update = waitStarted(home, UpdateVersionActivity.class);
        assertEquals("1.10.0", ((ResVersion) update.getSerializableExtra("resVersion")).getCurrentVersion());
        settings = openSettings(home);
        click(settings, R.id.rl_update_version);
        waitStarted(settings, UpdateVersionActivity.class);
    }

    @Test
    public void passwordChangeSavesOnServerAndOnlyTheNewOneLogsIn() {
        SettingActivity settings = openSettings(login());
        // Confirming with an empty password field only shows a toast.
        click(settings, R.id.txt_sure);
        waitToast("请输入密码!");
        click(settings, R.id.ll_update_pwd);
        type(settings, R.id.et_update_pwd, "654321");
        click(settings, R.id.txt_sure);
        // The dialog's button must be clicked to go on with the change.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_one).performClick();
        waitToast("密码修改成功!");
        LoginActivity login = open(LoginActivity.class, waitStarted(settings, LoginActivity.class));
        // The first user on the server now holds the new password.
        assertEquals("654321", server.data().getJSONArray("users").getJSONObject(0).getString("password"));
        // The login screen opens with the phone number already filled in.
        assertEquals("13800000001", text(login, R.id.et_user_phone));
        type(login, R.id.et_user_pwd, "123456");
        click(login, R.id.txt_login);
        // The old password is now refused, and only the new one reaches the home page.
        waitToast("手机号或密码错误");
        type(login, R.id.et_user_pwd, "654321");
        click(login, R.id.txt_login);
        waitStarted(login, HomePageActivity.class);
    }

    /** Logs in with the several-store user and picks the first store; returns the home page's intent. */
    private static Intent firstStoreHome() {
        LoginActivity login = open(LoginActivity.class, new Intent());
        type(login, R.id.et_user_phone, "13800000002");
        type(login, R.id.et_user_pwd, "123456");
        click(login, R.id.txt_login);
        // This user has several stores, so login goes to the store picker instead of the home
        // page.
        Activity pick = open(SwitchStoreLoginActivity.class, waitStarted(login, SwitchStoreLoginActivity.class));
        ((ListView) pick.findViewById(R.id.lv_manager_store)).performItemClick(null, 0, 0);
        return waitStarted(pick, HomePageActivity.class);
    }

    @Test
    public void switchStoreLoadsTheChosenStoreAndOpensItsHome() {
        HomePageActivity home = open(HomePageActivity.class, firstStoreHome());

        SettingActivity settings = openSettings(home);
        click(settings, R.id.rl_switch_store);
        SwitchStoreSettingActivity switcher = open(SwitchStoreSettingActivity.class,
                waitStarted(settings, SwitchStoreSettingActivity.class));
        assertEquals("当前门店:味道小厨(东门店)", text(switcher, R.id.txt_current_store_name));
        ListView stores = switcher.findViewById(R.id.lv_manager_other_store);
        // The switcher lists the two stores other than the current one.
        assertEquals(2, stores.getAdapter().getCount());
        stores.performItemClick(null, 0, 0);
        HomePageActivity west = open(HomePageActivity.class, waitStarted(switcher, HomePageActivity.class));
        // The old home page is finished once the new store's home page opens.
        assertTrue(home.isFinishing());
        assertEquals("味道小厨(西门店)", text(west, R.id.txt_common_middle_title));
        // The switch rewrites the stored store id, the voice list, this store's open flag and the
        // local categories for 2002.
        assertEquals("2002", SharePreferenceUtil.getData(west, "storeId", ""));
        assertEquals("西门店新订单提醒", JSONArray.parseArray((String) SharePreferenceUtil.getData(west, "voice", ""))
                .getJSONObject(0).getString("content"));
        assertFalse((Boolean) SharePreferenceUtil.getData(west, "isOpenStore2002", true));
        assertEquals("面食", new DBCategory(west).queryCategory("2002").get(0).getName());
    }

    @Test
    public void switchStoreStepThatFailsKeepsTheStoreAndCanBeTriedAgain() throws Exception {
        // A controller is kept so the test can destroy the home page later, as the system would.
        ActivityController<HomePageActivity> home = Robolectric.buildActivity(HomePageActivity.class, firstStoreHome()).setup();
        SettingActivity settings = openSettings(home.get());
        click(settings, R.id.rl_switch_store);
        SwitchStoreSettingActivity switcher = open(SwitchStoreSettingActivity.class,
                waitStarted(settings, SwitchStoreSettingActivity.class));
        ListView stores = switcher.findViewById(R.id.lv_manager_other_store);
        // The voice preference is saved before the switch so that failed attempts can be shown to
        // leave it unchanged.
        String voice = (String) SharePreferenceUtil.getData(switcher, "voice", "");

        // a failed step ends the waiting and leaves the preferences naming the current store
        AppConfig.URL_VOICE_LIST = answering("");
        stores.performItemClick(null, 0, 0);
        waitToast("语音列表服务异常!");
        // The waiting dialog must close after a failure, or the user could not retry.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        home.destroy(); // the system ends the home page that the switch closed
        AppConfig.URL_VOICE_LIST = answering("{\"status\":\"ERROR\",\"errorCode\":\"4\",\"message\":\"语音服务维护中\"}");
        stores.performItemClick(null, 0, 0);
        waitToast("语音服务维护中");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // After `chooseConnection(3)` the voice-list step succeeds again. This round then fails at
        // the category step.
        AppConfig.chooseConnection(3);
        AppConfig.URL_STORE_Product_Category_LIST = answering("{\"status\":\"ERROR\",\"errorCode\":\"4\",\"message\":\"分类服务维护中\"}");
        stores.performItemClick(null, 0, 0);
        waitToast("分类服务维护中");
        // A failed switch leaves the preferences and the database on store 2001, with both of its
        // categories still there.
        assertEquals("2001", SharePreferenceUtil.getData(switcher, "storeId", ""));
        assertEquals(voice, SharePreferenceUtil.getData(switcher, "voice", ""));
        assertEquals(2, new DBCategory(switcher).queryCategory("2001").size());

        // a reply without categories still completes the switch
        AppConfig.URL_STORE_Product_Category_LIST = answering("{\"status\":\"OK\"}");
        stores.performItemClick(null, 0, 0);
        // A reply with no categories still opens the other store's home page.
        HomePageActivity west = open(HomePageActivity.class, waitStarted(switcher, HomePageActivity.class));
        assertEquals("味道小厨(西门店)", text(west, R.id.txt_common_middle_title));
        assertEquals("2002", SharePreferenceUtil.getData(west, "storeId", ""));
        // The completed switch removes the old store's categories from the database.
        assertEquals(0, new DBCategory(west).queryCategory("2001").size());
    }

    @Test
    public void switchStoreAndAdvancedVoiceNeedSomethingToShow() {
        synchronized (server.data()) {
            // The first user has no voices, and this also makes "advanced voice" refuse to open.
            server.data().getJSONObject("voices").put("1001", new JSONArray());
        }
        SettingActivity settings = openSettings(login());
        click(settings, R.id.rl_switch_store);
        // This user has only one store, so switching only shows a toast.
        waitToast("亲暂无可切换门店!");
        click(settings, R.id.rl_senior_tts);
        waitToast("暂无语音内容!");
        // Neither button started an activity.
        assertEquals(null, shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void logoutFromSettingsEndsSessionAndStopsVoice() {
        SettingActivity settings = openSettings(login());
        // The session id is read before logout so the test can check that the server dropped it.
        String session = (String) SharePreferenceUtil.getData(settings, "sessionId", "");
        click(settings, R.id.rl_exit_login);
        LoginActivity login = open(LoginActivity.class, waitStarted(settings, LoginActivity.class));
        assertFalse(server.data().getJSONObject("sessions").containsKey(session));
        // Logging out stops `TTSService`.
        assertEquals(TTSService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        assertEquals("13800000001", text(login, R.id.et_user_phone));
        // After logout the phone number is kept but the password field is empty.
        assertEquals("", text(login, R.id.et_user_pwd));
    }
}
