/*
 * Drives a rotating playlist of voice announcements. startPlayTTS starts TTSService once and keeps
 * only the entries whose date and time windows contain the current moment. It then advances a
 * shared index round-robin and posts message 222 to a main-thread handler, which broadcasts that
 * entry's content to the service. All state is static, and the static context must be set through
 * getInstance or the constructor before startPlayTTS is called. stopPlayTTS stops the service and
 * resets the index and intent so the next start launches it again.
 */
package com.evtanix.store.push;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evtanix.store.model.ResVoice;
import com.evtanix.store.model.VoiceDate;
import com.evtanix.store.model.VoiceTime;
import com.evtanix.store.util.ChangeDateFormate;
import com.evtanix.store.util.WriteLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放语音控制
 */
public class ControlPlayTTSUtil {
    private static final String TAG = "ControlPlayTTSUtil";
    public static Context context;

    public static List<ResVoice> listVoice = new ArrayList<>();
    /**
     * Starts at -1 so the first increment selects entry 0; only stopPlayTTS puts it back to -1.
     */
    public static int indexNum = -1; //轮询集合下标

    public static ControlPlayTTSUtil instance = null;
    /**
     * Non-null once the service has been started here; it guards against starting it twice and is
     * the handle passed to stopService.
     */
    public static Intent intent = null;

    public ControlPlayTTSUtil(Context context) {
        this.context = context;
    }

    public static ControlPlayTTSUtil getInstance(Context context) {
        if (instance == null) {
            instance = new ControlPlayTTSUtil(context);
        }
        return instance;
    }

    /**
     * 开启播放声音
     */
    public static void startPlayTTS(List<ResVoice> list) {
        if (intent == null) {
            intent = new Intent(context, TTSService.class);
            context.startService(intent);
        }

        if (list != null && list.size() > 0 && !"[]".equals(list)) {
            // The filtered list is rebuilt on every call, so entries whose windows have closed
            // drop out and the old index may now point past the new end.
            listVoice.clear();
            for (ResVoice resVoice : list) {
                //对集合中数据循环，如果符合播放条件，则添加到集合
                if (isPlayVoice(resVoice)) {
                    listVoice.add(resVoice);
                }
            }
            //集合长度大于0，则播放
            if (listVoice.size() > 0) {
                indexNum++;
                // Wraps the index: with three playable entries it runs 0, 1, 2, then 3 is past the
                // end and becomes 0; if the list shrank from three to two while the index was 2,
                // the increment gives 3 and it also resets to 0.
                if (indexNum > listVoice.size() - 1) {
                    indexNum = 0;
                }
                handler.sendEmptyMessage(222);
            }
        }
    }

    /**
     * Bound to the main looper, so the broadcast is sent on the main thread even when startPlayTTS
     * runs on the service's Timer thread.
     */
    public static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 222:
                    try {
                        //把当前下标的消息广播给播放服务
                        if (listVoice.size() > 0) {
                            ResVoice resVoice = listVoice.get(indexNum);
                            // A local Intent, separate from the static service intent field;
                            // TTSService's receiver listens for this action and reads the msg and
                            // isTTsFinish extras.
                            Intent intent = new Intent();
                            intent.putExtra("msg", resVoice.getContent());
                            intent.putExtra("isTTsFinish", false);
                            intent.setAction("com.evtanix.store.control.play.tts");
                            context.sendBroadcast(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * 停止播放声音
     */
    public static void stopPlayTTS() {
        //停止语音播放
        if (instance != null && intent != null) {
            // Only acts when both the instance and the service intent exist; clearing them makes
            // the next getInstance create a fresh object and the next startPlayTTS start the
            // service again.
            context.stopService(intent);
            instance = null;
            indexNum = -1;
            intent = null;
        }
    }

    /**
     * 判断消息是否可以执行播放任务
     */
    public static boolean isPlayVoice(ResVoice resVoice) {

        // True only if the entry is effective, today lies inside at least one VoiceDate range and
        // the current HH:mm lies inside at least one VoiceTime range, all bounds inclusive; a
        // 09:00–18:00 slot matches at 12:30 and at exactly 18:00. If any step throws, the trace is
        // printed and the value reached so far is returned.
        boolean playable = false;
        try {
            if (resVoice.isEffective()) {
                //在播放日期表中比对
                Long currentDate = ChangeDateFormate.string_yyyy_MM_dd(ChangeDateFormate.get_yyyyMMdd()).getTime();
                for (VoiceDate voiceDate : resVoice.getVoiceDates()) {
                    if (currentDate >= voiceDate.getStartDate() && currentDate <= voiceDate.getEndDate()) {
                        //播放时段表比对
                        for (VoiceTime voiceTime : resVoice.getVoiceTimes()) {
                            // The current time and both slot bounds go through the same HH:mm
                            // conversion, so only the time of day is compared.
                            Long currentTimeLong = ChangeDateFormate.string_hh_mm(ChangeDateFormate.get_HHmm()).getTime();
                            if (currentTimeLong >= ChangeDateFormate.string_hh_mm(voiceTime.getStartTime()).getTime()
                                    && currentTimeLong <= ChangeDateFormate.string_hh_mm(voiceTime.getEndTime()).getTime()) {
                                playable = true;
                                break;
                            } else {
                                playable = false;
                            }
                        }
                        // Stops scanning further date ranges once a slot has matched, so a later
                        // non-matching range cannot reset the result to false.
                        if (playable) {
                            break;
                        }
                    } else {
                        playable = false;
                    }
                }
            } else {
                playable = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        WriteLog.Log(TAG, "" + playable);
        return playable;
    }
}
