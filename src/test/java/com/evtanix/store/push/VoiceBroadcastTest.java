/*
 * Tests the scheduled text-to-speech broadcast and the settings that control it. `runService`
 * takes the system's part: it destroys the service the app stopped, creates the one it started,
 * and completes the engine's init. The spoken texts are then read from the `TextToSpeech` shadow.
 * Preferences with the 1001 suffix are set before login so the service reads the short interval.
 * The last test calls `ControlPlayTTSUtil.isPlayVoice` directly with voices built by `voice`. The
 * `services` list carries controllers from `runService` to the `@After` method, which destroys
 * whatever is left.
 */
package com.evtanix.store.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.GridView;
import android.widget.TextView;

import com.evtanix.store.R;
import com.evtanix.store.StoreTestBase;
import com.evtanix.store.homepage.HomePageActivity;
import com.evtanix.store.model.ResVoice;
import com.evtanix.store.model.VoiceDate;
import com.evtanix.store.model.VoiceTime;
import com.evtanix.store.setting.SettingActivity;
import com.evtanix.store.setting.TTSAdvancedSettingActivity;
import com.evtanix.store.setting.TTSUsefulDateActivity;
import com.evtanix.store.util.SharePreferenceUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The scheduled voice broadcast, and the settings that steer it (voice switch, interval, advanced voice). */
public class VoiceBroadcastTest extends StoreTestBase {
    /**
     * These two texts are what the broadcast is expected to speak, in turn.
     */
    private static final String V101 = "亲您有新的订单,请及时处理";
    private static final String V102 = "亲欢迎光临鲜果时光,今日鲜榨果汁第二杯半价";
    /**
     * Each entry is a service this test created. The first entry is destroyed when the app stops a
     * service, and `stopVoice` destroys the rest.
     */
    private final List<ServiceController<TTSService>> services = new ArrayList<>();

    @After
    public void stopVoice() {
        for (ServiceController<TTSService> s : services) {
            s.destroy();
        }
    }

    /** Plays the system's part: ends the service the app stopped, runs the one it started, ends the engine's init. */
    private TextToSpeech runService() {
        // Idling the main looper first makes sure that start and stop calls posted by login or
        // settings are recorded before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        if (app.getNextStoppedService() != null) {
            // Removes and destroys the earliest controller in the list, ending the service the app
            // asked to stop.
            services.remove(0).destroy();
        }
        // The intent the app passed to `startService` drives a real `onStartCommand`, with flags 0
        // and start id 1.
        services.add(Robolectric.buildService(TTSService.class, app.getNextStartedService()).create().startCommand(0, 1));
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Robolectric never completes the engine's init by itself, so the listener is called with
        // `SUCCESS` by hand.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // the first play message went out before the service listened: the loop sends it again
        ControlPlayTTSUtil.handler.sendEmptyMessage(222);
        return tts;
    }

    private static List<String> spoken(final TextToSpeech tts, final int n) {
        // The condition is `>=` because the broadcast keeps speaking while the test waits. Callers
        // compare only the first n texts.
        waitUntil(n + " texts spoken", () -> shadowOf(tts).getSpokenTextList().size() >= n);
        return shadowOf(tts).getSpokenTextList();
    }

    private static void idleFor(long millis) {
        // This is a wall-clock wait, polled through `waitUntil`. It gives the broadcast time in
        // which it could speak.
        final long end = System.currentTimeMillis() + millis;
        waitUntil("time", () -> System.currentTimeMillis() >= end);
    }

    private static void intervalOneSecond() {
        // An interval of 1 second lets several texts go out within one wait. The key has the same
        // 1001 suffix as `isTTs1001`.
        SharePreferenceUtil.saveData(RuntimeEnvironment.getApplication(), "interval_time1001", 1);
    }

    private static SettingActivity openSettings(HomePageActivity home) {
        GridView grid = home.findViewById(R.id.gv_home_page);
        // Grid position 4 opens the settings screen.
        grid.performItemClick(null, 4, 4);
        return open(SettingActivity.class, waitStarted(home, SettingActivity.class));
    }

    @Test
    public void broadcastSpeaksPlayableVoicesInTurn() {
        intervalOneSecond();
        login();
        List<String> texts = spoken(runService(), 4);
        // At one second apart the two voices alternate: 101, 102, 101, 102.
        assertEquals(Arrays.asList(V101, V102, V101, V102), texts.subList(0, 4));
        // Other voices, such as those mentioning a festival or a member day, must never be spoken
        // here.
        assertFalse(texts.toString().contains("中秋") || texts.toString().contains("会员日"));
    }

    @Test
    public void voiceSwitchStopsAndResumesTheBroadcast() {
        intervalOneSecond();
        HomePageActivity home = login();
        TextToSpeech first = runService();
        // The broadcast has to be running before the switch is turned off, or its shutdown could
        // not be observed.
        spoken(first, 1);
        SettingActivity settings = openSettings(home);
        click(settings, R.id.rl_open_tts);
        assertFalse((Boolean) SharePreferenceUtil.getData(settings, "isTTs1001", true));
        // Turning the switch off makes the app restart the service. `runService` plays both the
        // stop and the new start.
        TextToSpeech off = runService();
        // With a one-second interval, 1.5 s would be enough for at least one text if speech were
        // still on.
        idleFor(1500);
        // The first engine is shut down when its service is destroyed, and the new one stays
        // silent.
        assertTrue(shadowOf(first).isShutdown());
        assertEquals(0, shadowOf(off).getSpokenTextList().size());
        click(settings, R.id.rl_open_tts);
        spoken(runService(), 1);
    }

    @Test
    public void screensComingBackKeepOneReceiverEach() {
        // Controllers are used instead of `open` so the test can drive the pause, stop, restart
        // and resume cycle.
        ActivityController<HomePageActivity> home = Robolectric.buildActivity(HomePageActivity.class,
                loginIntent("13800000001")).setup();
        home.pause().stop().restart().resume();
        // `receivers` counts registrations for an action. After the cycle the home page still
        // holds exactly one.
        assertEquals(1, receivers("com.evtanix.store.operation.tts"));
        ((GridView) home.get().findViewById(R.id.gv_home_page)).performItemClick(null, 4, 4);
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class,
                waitStarted(home.get(), SettingActivity.class)).setup();
        settings.pause().stop().restart().resume();
        // There are two now: one from the home page and one from settings.
        assertEquals(2, receivers("com.evtanix.store.operation.tts"));
        runService();
        // A second start command (start id 2) reaches the same service, and it must not register a
        // second play receiver.
        services.get(0).startCommand(0, 2);
        assertEquals(1, receivers("com.evtanix.store.control.play.tts"));
    }

    @Test
    public void intervalIsCheckedAndRestartsTheBroadcast() {
        HomePageActivity home = login();
        TextToSpeech first = runService();
        spoken(first, 1);
        SettingActivity settings = openSettings(home);
        // The interval field shows 20 by default.
        assertEquals("20", ((TextView) settings.findViewById(R.id.et_interval_time)).getText().toString());
        // The first tap opens the field for editing, and the later taps try to save it.
        click(settings, R.id.img_edit_save);
        type(settings, R.id.et_interval_time, "");
        click(settings, R.id.img_edit_save);
        waitToast("请输入时间间隔!");
        type(settings, R.id.et_interval_time, "0"); // the field stays open for the correction
        click(settings, R.id.img_edit_save);
        waitToast("间隔时间不得小于1秒!");
        type(settings, R.id.et_interval_time, "01");
        click(settings, R.id.img_edit_save);
        // "01" is saved and shown as "1", so the field is read as a number, not as text.
        assertEquals("1", ((TextView) settings.findViewById(R.id.et_interval_time)).getText().toString());
        // with 20 s nothing would follow within the wait; after the restart one second apart
        spoken(runService(), 2);
    }

    @Test
    public void advancedVoiceListsVoicesAndTheirSwitchDecidesWhatIsSpoken() {
        intervalOneSecond();
        HomePageActivity home = login();
        spoken(runService(), 1);
        SettingActivity settings = openSettings(home);
        click(settings, R.id.rl_senior_tts);
        TTSAdvancedSettingActivity advanced = open(TTSAdvancedSettingActivity.class,
                waitStarted(settings, TTSAdvancedSettingActivity.class));
        ExpandableListView list = advanced.findViewById(R.id.mExpandableListView);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // The advanced screen shows one group per voice, four in all.
        assertEquals(4, adapter.getGroupCount());
        View row = adapter.getGroupView(0, false, null, list);
        assertEquals("语音1", text(row, R.id.txt_group_tts_size));
        // The group shows the voice text without its first character.
        assertEquals(V101.substring(1), text(row, R.id.txt_group_tts_content));
        View period = adapter.getChildView(1, 1, false, null, list);
        assertEquals("播放时间段2", text(period, R.id.txt_play_time_period));
        // Child 1 of group 1 is the second play period of the second voice. Its start and end
        // times are joined by tab-separated "到".
        assertEquals("12:00\t到\t23:59", text(period, R.id.txt_play_start_end_time));

        row.findViewById(R.id.img_group_useful_date).performClick();
        Intent dates = waitStarted(advanced, TTSUsefulDateActivity.class);
        Activity useful = open(TTSUsefulDateActivity.class, dates);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -1);
        String from = day.format(c.getTime());
        c.add(Calendar.DAY_OF_MONTH, 31);
        // The first valid-date row runs from yesterday to 31 days after that, which is 30 days
        // from today. Both dates are in yyyy-MM-dd.
        assertEquals(from + "至" + day.format(c.getTime()),
                text(((ListView) useful.findViewById(R.id.lv_tts_useful_data)).getAdapter()
                        .getView(0, null, null), R.id.txt_useful_date));

        // voice 1 off: the restarted broadcast speaks only voice 2
        row.findViewById(R.id.img_group_is_open).performClick();
        // The restarted broadcast is read from a new service, with its own engine and spoken-text
        // list.
        List<String> texts = spoken(runService(), 2);
        assertEquals(Arrays.asList(V102, V102), texts.subList(0, 2));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Builds a voice valid from midnight today plus `fromDay` to midnight today plus `toDay`.
     * `times` holds start and end pairs, one window per pair. For example, `voice(true, -1, 1,
     * ...)` runs from yesterday 00:00 to tomorrow 00:00. An odd number of times fails on `times[i
     * + 1]`.
     */
    private static ResVoice voice(boolean effective, int fromDay, int toDay, String... times) {
        ResVoice v = new ResVoice();
        v.setEffective(effective);
        VoiceDate d = new VoiceDate();
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, fromDay);
        d.setStartDate(c.getTimeInMillis());
        // Adding `toDay - fromDay` measures the end from today rather than from the start date.
        c.add(Calendar.DAY_OF_MONTH, toDay - fromDay);
        d.setEndDate(c.getTimeInMillis());
        v.setVoiceDates(Arrays.asList(d));
        List<VoiceTime> windows = new ArrayList<>();
        for (int i = 0; i < times.length; i += 2) {
            VoiceTime t = new VoiceTime();
            t.setStartTime(times[i]);
            t.setEndTime(times[i + 1]);
            windows.add(t);
        }
        v.setVoiceTimes(windows);
        return v;
    }

    @Test
    public void isPlayVoiceNeedsEffectiveTodayAndNow() {
        // a window that misses the present hour
        String[] away = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 12
                ? new String[]{"13:00", "23:59"} : new String[]{"00:00", "10:59"};
        // This passes even though the end date is today's midnight, which is earlier than now. So
        // the date range is checked by day, not by instant.
        assertTrue(ControlPlayTTSUtil.isPlayVoice(voice(true, 0, 0, "00:00", "23:59")));
        // One window that covers now is enough, even if another window misses the current hour.
        assertTrue(ControlPlayTTSUtil.isPlayVoice(voice(true, -1, 1, away[0], away[1], "00:00", "23:59")));
        // Each remaining case breaks exactly one condition: not effective, a range that ended
        // yesterday, a range that starts tomorrow, or no window covering now.
        assertFalse(ControlPlayTTSUtil.isPlayVoice(voice(false, -1, 1, "00:00", "23:59")));
        assertFalse(ControlPlayTTSUtil.isPlayVoice(voice(true, -30, -1, "00:00", "23:59")));
        assertFalse(ControlPlayTTSUtil.isPlayVoice(voice(true, 1, 30, "00:00", "23:59")));
        assertFalse(ControlPlayTTSUtil.isPlayVoice(voice(true, -1, 1, away[0], away[1])));
    }
}
