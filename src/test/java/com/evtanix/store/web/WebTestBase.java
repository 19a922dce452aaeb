/*
 * Starts the store's web container activity under Robolectric and plays its page. openWeb sets the
 * activity up and keeps its WebView, post calls postMessage on the object registered as
 * nativeUtil, and page reads back the last javascript: URL the activity loaded. Call openWeb or
 * startWeb first, since post and page use the web field it sets.
 */
package com.evtanix.store.web;

import android.content.Intent;
import android.webkit.WebView;

import com.evtanix.store.R;
import com.evtanix.store.StoreTestBase;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;

import static org.robolectric.Shadows.shadowOf;

/** Starts the container as the host does and plays the page's part through nativeUtil. */
abstract class WebTestBase extends StoreTestBase {

    protected AndroidWebViewActivity act;
    protected WebView web;

    private ActivityController<AndroidWebViewActivity> controller;

    /** Opens the container; with Bluetooth off it first asks to enable it. */
    protected AndroidWebViewActivity openWeb() {
        controller = Robolectric.buildActivity(AndroidWebViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AndroidWebViewActivity.class)).setup();
        act = controller.get();
        web = act.findViewById(R.id.mWebView);
        return act;
    }

    protected AndroidWebViewActivity startWeb() {
        openWeb();
        // Drops the activity starts queued during setup, such as the Bluetooth enable request, so
        // a test sees only the starts it causes.
        shadowOf(act).clearNextStartedActivities();
        return act;
    }

    /** onDestroy ends it all (web socket, printer, receivers); ShadowProcess only records the kill. */
    @After
    public void destroyWeb() {
        // Null when the test never opened the container, so there is nothing to tear down.
        if (controller != null) {
            controller.destroy();
        }
    }

    protected static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** What the page does: nativeUtil.postMessage(json). */
    protected void post(String json) {
        try {
            // With no interface registered the lookup gives null and getClass throws; the catch
            // turns that, like any exception postMessage throws (wrapped by invoke), into an
            // AssertionError.
            Object bridge = shadowOf(web).getJavascriptInterface("nativeUtil");
            Method postMessage = bridge.getClass().getMethod("postMessage", String.class);
            postMessage.setAccessible(true);
            postMessage.invoke(bridge, json);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        waitUntil("idle", () -> true);
    }

    protected void post(String action, String data) {
        // Values go in unescaped: post("scan", "abc") sends {"action":"scan","data":"abc"}, so a
        // quote in either breaks the JSON.
        post("{\"action\":\"" + action + "\",\"data\":\"" + data + "\"}");
    }

    /** The last window.__storeHaddleMessage__(...) call the page received. */
    protected String page() {
        String url = shadowOf(web).getLastLoadedUrl();
        String prefix = "javascript:window.__storeHaddleMessage__ && window.__storeHaddleMessage__(";
        // For a URL ending __storeHaddleMessage__({"a":1}) this returns {"a":1}, cutting the
        // prefix and the closing parenthesis; any other URL comes back whole, and null stays null.
        return url != null && url.startsWith(prefix) ? url.substring(prefix.length(), url.length() - 1) : url;
    }

    protected String waitPage(final String part) {
        try {
            waitUntil("page gets " + part, () -> page() != null && page().contains(part));
        } catch (AssertionError e) {
            // Adds the last message to the failure so a timeout shows what the page got instead.
            throw new AssertionError(e.getMessage() + ", last: " + page());
        }
        return page();
    }

}
