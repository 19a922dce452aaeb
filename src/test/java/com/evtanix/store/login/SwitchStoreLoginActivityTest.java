/*
 * User 13800000002 has several stores, so login starts SwitchStoreLoginActivity instead of the
 * home page. loginSeveral() returns that intent so one login can open fresh store lists, and
 * pick() taps a row and opens the home page it starts. The tests check the list, that Back is
 * refused, the picked store's preferences and cache, and that each pick replaces the category
 * cache. A store without categories and a reply without a result both leave it empty.
 */
package com.evtanix.store.login;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.store.AppConfig;
import com.evtanix.store.R;
import com.evtanix.store.StoreTestBase;
import com.evtanix.store.dblocal.DBCategory;
import com.evtanix.store.homepage.HomePageActivity;
import com.evtanix.store.util.SharePreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.evtanix.store.login.LoginActivityTest.pref;
import static com.evtanix.store.login.LoginActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SwitchStoreLoginActivityTest extends StoreTestBase {

    /** Logs in with the several-store user; returns the intent the login screen starts. */
    private static Intent loginSeveral() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_user_phone, "13800000002");
        type(login, R.id.et_user_pwd, "123456");
        click(login, R.id.txt_login);
        Intent intent = waitStarted(login, SwitchStoreLoginActivity.class);
        // The login screen stays open behind the store list.
        assertFalse(login.isFinishing());
        return intent;
    }

    private static HomePageActivity pick(SwitchStoreLoginActivity activity, int position) {
        ListView list = activity.findViewById(R.id.lv_manager_store);
        // The row's view, position and id are all passed, with the id equal to the position.
        list.performItemClick(list.getChildAt(position), position, position);
        return open(HomePageActivity.class, waitStarted(activity, HomePageActivity.class));
    }

    @Test
    public void severalStoresAreListedAndTheTappedOneOpensHome() {
        SwitchStoreLoginActivity stores = open(SwitchStoreLoginActivity.class, loginSeveral());
        assertEquals("选择门店", text(stores, R.id.txt_common_middle_title));
        ListView list = stores.findViewById(R.id.lv_manager_store);
        // Three stores are listed; row 1 is 味道小厨(西门店).
        assertEquals(3, list.getChildCount());
        assertEquals("味道小厨(西门店)", ((TextView) list.getChildAt(1).findViewById(R.id.txt_store_name)).getText().toString());
        // onKeyDown returns false for Back on this screen.
        assertFalse(stores.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));

        HomePageActivity home = pick(stores, 1);
        assertTrue(stores.isFinishing());
        assertEquals("味道小厨(西门店)", text(home, R.id.txt_common_middle_title));
        assertEquals("王芳", text(home, R.id.txt_common_title_right));
        assertEquals("2002", pref("storeId"));
        // The default true is overridden, so store 2002 was saved as closed.
        assertFalse((Boolean) SharePreferenceUtil.getData(home, "isOpenStore2002", true));
        assertEquals("面食", new DBCategory(home).queryCategory("2002").get(0).getName());
    }

    @Test
    public void categoryCacheIsReplacedForTheNewStore() throws Exception {
        Intent storeList = loginSeveral();
        // Row 0 is store 2001, which has two categories.
        HomePageActivity home = pick(open(SwitchStoreLoginActivity.class, storeList), 0);
        DBCategory db = new DBCategory(home);
        assertEquals(2, db.queryCategory("2001").size());

        // A store without categories: a toast, an emptied cache, and still the home page.
        home = pick(open(SwitchStoreLoginActivity.class, storeList), 2);
        waitToast("亲,暂无虚拟分类!");
        assertEquals("味道小厨(南门店)", text(home, R.id.txt_common_middle_title));
        assertEquals(0, db.queryCategory("2001").size());
        assertEquals(0, db.queryStoreProductOnSell(true, true, null).size());

        // A reply without a result: no categories either, and still the home page.
        pick(open(SwitchStoreLoginActivity.class, storeList), 0);
        assertEquals(2, db.queryCategory("2001").size());
        // After the category list URL is pointed at a reply with no result, picking row 0 opens
        // 东门店's home page but leaves the cache empty.
        AppConfig.URL_STORE_Product_Category_LIST = answering("{\"status\":\"OK\"}");
        home = pick(open(SwitchStoreLoginActivity.class, storeList), 0);
        assertEquals("味道小厨(东门店)", text(home, R.id.txt_common_middle_title));
        assertEquals(0, db.queryCategory("2001").size());
    }
}
