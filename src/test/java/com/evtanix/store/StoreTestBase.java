package com.evtanix.store;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.evtanix.store.homepage.HomePageActivity;
import com.evtanix.store.login.LoginActivity;
import com.evtanix.store.push.ControlPlayTTSUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.AndroidKeyStoreProvider;
import standin.StoreServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in server for each test and points the app at it; drives screens as a user.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StoreTestBase {

    protected StoreServer server;
    private final List<HttpServer> answering = new ArrayList<>();

    @Before
    public void startServer() {
        server = StoreServer.start(0);
        AndroidKeyStoreProvider.install();
        System.setProperty("store.server", server.url());
        AppConfig.chooseConnection(3);
        // the app's statics outlive a test's application
        ControlPlayTTSUtil.intent = null;
        ControlPlayTTSUtil.instance = null;
        ControlPlayTTSUtil.indexNum = -1;
        HomePageActivity.instance = null;
    }

    @After
    public void stopServer() {
        server.stop();
        for (HttpServer s : answering) {
            s.stop(0);
        }
    }

    /** Starts a server that answers every request with this body (replies the stand-in never gives); returns its address. */
    protected String answering(final String body) throws Exception {
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        s.createContext("/", ex -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
        s.start();
        answering.add(s);
        return "http://127.0.0.1:" + s.getAddress().getPort() + "/";
    }

    /** Idles the main looper until the condition holds (at most 10 s). */
    public static void waitUntil(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
        fail("timed out: " + what);
    }

    /** Waits for a toast with exactly this text. */
    public static void waitToast(final String text) {
        waitUntil("toast " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast(text);
            }
        });
    }

    /** Waits until the activity starts another one of the given class, and returns its intent. */
    public static Intent waitStarted(final Activity from, final Class<?> cls) {
        final Intent[] found = new Intent[1];
        waitUntil("start of " + cls.getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent next = shadowOf(from).getNextStartedActivity();
                if (next == null) {
                    next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                }
                if (next != null && next.getComponent() != null
                        && next.getComponent().getClassName().equals(cls.getName())) {
                    found[0] = next;
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    /** How many receivers are registered for this action. */
    public static int receivers(String action) {
        int n = 0;
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            n += w.getIntentFilter().hasAction(action) ? 1 : 0;
        }
        return n;
    }

    /** Starts the activity the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
    }

    /** Logs in from the launcher screen with a one-store user and opens the home page. */
    public HomePageActivity login() {
        return login("13800000001");
    }

    public HomePageActivity login(String phone) {
        return open(HomePageActivity.class, loginIntent(phone));
    }

    /** Logs in from the launcher screen; returns the intent that starts the home page. */
    public static Intent loginIntent(String phone) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_user_phone, phone);
        type(login, R.id.et_user_pwd, "123456");
        click(login, R.id.txt_login);
        return waitStarted(login, HomePageActivity.class);
    }
}
