/*
 * Covers the login screen and what a login leaves behind. launch() starts whichever activity the
 * manifest's launcher intent names; text() and pref() read a view's text or a saved preference and
 * are shared with SwitchStoreLoginActivityTest. The tests cover automatic login from a saved
 * account, and the preferences and category cache filled by a login. They also cover a category
 * reply without a result, refusals from the server and from local checks, and the connection line
 * that rewrites AppConfig URLs.
 */
package com.evtanix.store.login;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.evtanix.store.AppConfig;
import com.evtanix.store.R;
import com.evtanix.store.StoreTestBase;
import com.evtanix.store.dblocal.DBCategory;
import com.evtanix.store.homepage.HomePageActivity;
import com.evtanix.store.model.CategorySpec;
import com.evtanix.store.model.CategoryStoreProduct;
import com.evtanix.store.model.ResCategoryStoreProduct;
import com.evtanix.store.util.SharePreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LoginActivityTest extends StoreTestBase {

    /** Starts the activity the launcher intent names, as the home screen would. */
    static Activity launch() throws Exception {
        // getLaunchIntentForPackage resolves the MAIN/LAUNCHER activity of the app's own package.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // asSubclass makes a launcher class that is not an Activity fail here, and the launch
        // intent is passed so the activity sees it as it would from the home screen.
        return Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static Object pref(String key) {
        // A null default makes an unsaved key read as null, as the failed-login tests assert.
        return SharePreferenceUtil.getData(RuntimeEnvironment.getApplication(), key, null);
    }

    @Test
    public void launcherShowsLoginAndSavedAccountLogsInByItself() throws Exception {
        Activity first = launch();
        assertTrue(first instanceof LoginActivity);
        assertEquals("版本号:1.0.0", text(first, R.id.txt_version));
        assertEquals("连接方式：测试环境", text(first, R.id.txt_connect_way));
        assertEquals("", text(first, R.id.et_user_phone));

        // After a login, the saved phone and password fill the fields. The password field shows
        // "123456" although only an encrypted form is stored, and the screen logs in by itself and
        // finishes.
        login();
        Activity again = launch();
        assertEquals("13800000001", text(again, R.id.et_user_phone));
        assertEquals("123456", text(again, R.id.et_user_pwd));
        waitStarted(again, HomePageActivity.class);
        assertTrue(again.isFinishing());

        // a password saved in plain text by an earlier version is not used
        SharePreferenceUtil.saveData(again, "userPwd", "123456");
        Activity plain = launch();
        assertEquals("", text(plain, R.id.et_user_pwd));
        assertFalse(plain.isFinishing());
    }

    @Test
    public void loginRunsChainToHomeAndCachesCategories() {
        // The title shows the store name, the right title the user's name, and the open flag is
        // saved under "isOpenStore" plus the store id.
        HomePageActivity home = login();
        assertEquals("鲜果时光(人民路店)", text(home, R.id.txt_common_middle_title));
        assertEquals("张明", text(home, R.id.txt_common_title_right));
        assertEquals("1001", pref("storeId"));
        assertFalse(((String) pref("userPwd")).contains("123456"));   // kept encrypted only
        assertTrue((Boolean) SharePreferenceUtil.getData(home, "isOpenStore1001", false));
        assertTrue(((String) pref("voice")).contains("V101"));

        DBCategory db = new DBCategory(home);
        List<String> names = new ArrayList<>();
        // The three categories of store 1001 come back in order C101, C102, C103.
        for (ResCategoryStoreProduct c : db.queryCategory("1001")) {
            names.add(c.getId() + c.getName());
        }
        assertEquals("[C101鲜榨果汁, C102水果拼盘, C103休闲零食]", names.toString());
        names.clear();
        // With both flags false this lists C101's products that are not on sell, which is only
        // 芒果汁.
        for (CategoryStoreProduct p : db.queryStoreProductOnSell(false, false, "C101")) {
            names.add(p.getName());
        }
        assertEquals("[芒果汁]", names.toString());
        // A null category id with the first flag true counts on-sell products across all
        // categories: 5.
        assertEquals(5, db.queryStoreProductOnSell(true, true, null).size());
        List<CategorySpec> specs = db.queryListSpec("P101");
        assertEquals(2, specs.size());
        for (CategorySpec s : specs) {
            // Of P101's two specs, only S102 is sold out.
            assertEquals("S102".equals(s.getId()), s.getSoldOut());
        }
    }

    @Test
    public void categoryReplyWithoutResultStillOpensHome() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The category list URL is pointed at a reply that has a status but no result.
        AppConfig.URL_STORE_Product_Category_LIST = answering("{\"status\":\"OK\"}");
        type(login, R.id.et_user_phone, "13800000001");
        type(login, R.id.et_user_pwd, "123456");
        click(login, R.id.txt_login);
        // The home page still opens, a toast reports no categories, the progress dialog is gone,
        // and nothing is cached.
        waitStarted(login, HomePageActivity.class);
        assertTrue(ShadowToast.showedToast("亲,暂无虚拟分类!"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, new DBCategory(login).queryCategory("1001").size());
    }

    @Test
    public void wrongPasswordShowsServerMessage() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_user_phone, "13800000001");
        type(login, R.id.et_user_pwd, "654321");
        click(login, R.id.txt_login);
        waitToast("手机号或密码错误");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(login.isFinishing());
        // A failed login saves no password.
        assertEquals(null, pref("userPwd"));
    }

    @Test
    public void emptyPhoneOrPasswordIsRefused() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A phone of only spaces is refused like an empty one.
        type(login, R.id.et_user_phone, "   ");
        type(login, R.id.et_user_pwd, "123456");
        click(login, R.id.txt_login);
        waitToast("请输入手机号码!");

        type(login, R.id.et_user_phone, "13800000001");
        type(login, R.id.et_user_pwd, "");
        click(login, R.id.txt_login);
        waitToast("请输入密码!");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Refused input saves no phone number either.
        assertEquals(null, pref("phoneNumber"));
    }

    @Test
    public void connectionLineSwitchesEnvironment() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The first click leaves the label at 测试环境 with the web URL ending "x/#". The second
        // switches to 开发环境 with the bare server URL. The login URL is the same in both, and login
        // still works afterwards.
        click(login, R.id.txt_connect_way);
        assertEquals("连接方式：测试环境", text(login, R.id.txt_connect_way));
        assertEquals(server.url() + "x/#", AppConfig.URL_WEB_CONNECT);
        assertEquals(server.url() + "api/auth/user/login", AppConfig.URL_LOGIN);
        click(login, R.id.txt_connect_way);
        assertEquals("连接方式：开发环境", text(login, R.id.txt_connect_way));
        assertEquals(server.url(), AppConfig.URL_WEB_CONNECT);
        assertEquals(server.url() + "api/auth/user/login", AppConfig.URL_LOGIN);

        type(login, R.id.et_user_phone, "13800000001");
        type(login, R.id.et_user_pwd, "123456");
        click(login, R.id.txt_login);
        waitStarted(login, HomePageActivity.class);
    }
}
