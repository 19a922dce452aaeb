/*
 * Raises the currentVersion in the server data above the app's 1.0.0. It checks that a new
 * LoginActivity, and a HomePageActivity created after login, both start UpdateVersionActivity
 * showing that version. Confirming starts a VIEW intent on the server's apk path and finishes;
 * cancelling finishes and starts nothing.
 */
package com.evtanix.store.dialogactivity.updateversion;

import android.content.Intent;
import android.widget.TextView;

import com.evtanix.store.R;
import com.evtanix.store.StoreTestBase;
import com.evtanix.store.homepage.HomePageActivity;
import com.evtanix.store.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpdateVersionActivityTest extends StoreTestBase {

    private void serverVersion(String version) {
        // The version is written while holding the lock of the data object itself.
        synchronized (server.data()) {
            server.data().getJSONObject("version").put("currentVersion", version);
        }
    }

    @Test
    public void loginScreenOffersNewerVersionAndConfirmOpensDownload() {
        serverVersion("1.0.1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        UpdateVersionActivity update = open(UpdateVersionActivity.class, waitStarted(login, UpdateVersionActivity.class));
        assertEquals("发现新版本1.0.1", ((TextView) update.findViewById(R.id.txt_update_version)).getText().toString());

        click(update, R.id.txt_update_sure);
        Intent view = shadowOf(update).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The download link is the server URL plus "files/store-" plus the version plus ".apk".
        assertEquals(server.url() + "files/store-1.0.1.apk", view.getDataString());
        assertTrue(update.isFinishing());
    }

    @Test
    public void homePageChecksOnCreateAndCancelCloses() {
        login();
        // The version is raised after login, so only the HomePageActivity built next meets the
        // newer version, during its creation.
        serverVersion("2.0.0");
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        UpdateVersionActivity update = open(UpdateVersionActivity.class, waitStarted(home, UpdateVersionActivity.class));
        assertEquals("发现新版本2.0.0", ((TextView) update.findViewById(R.id.txt_update_version)).getText().toString());

        click(update, R.id.txt_update_cancel);
        assertTrue(update.isFinishing());
        assertNull(shadowOf(update).getNextStartedActivity());
    }
}
