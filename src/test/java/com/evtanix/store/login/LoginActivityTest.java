package com.evtanix.store.login;

import android.widget.TextView;

import com.evtanix.store.R;
import com.evtanix.store.StoreTestBase;
import com.evtanix.store.homepage.HomePageActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class LoginActivityTest extends StoreTestBase {

    @Test
    public void loginOpensHomeWithStoreTitle() {
        HomePageActivity home = login();
        assertEquals("鲜果时光(人民路店)", ((TextView) home.findViewById(R.id.txt_common_middle_title)).getText().toString());
    }
}
