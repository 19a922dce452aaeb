/*
 * Speaks announcements with the iFlytek SpeechSynthesizer and paces the playlist loop. Once
 * started, it registers a receiver for the play action. Each broadcast reloads the stored voice
 * list, interval and switch from SharePreferenceUtil, then speaks the message unless speech is
 * already running or the switch is off. When speaking completes, a Timer waits the stored interval
 * and calls ControlPlayTTSUtil.startPlayTTS with the reloaded list, whose handler broadcasts the
 * next entry back here: broadcast, speak, wait, broadcast. onDestroy stops speech, unregisters the
 * receiver and cancels the pending wait.
 */
package com.evtanix.store.push;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.ta.utdid2.android.utils.StringUtils;
import com.evtanix.store.model.ResVoice;
import com.evtanix.store.util.SharePreferenceUtil;
import com.evtanix.store.util.WriteLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 语音播报，利用service处理
 */
public class TTSService extends Service {
    private static final String TAG = "TTSService";
    private SpeechSynthesizer mTts;
    private String msg = "";
    /**
     * Set from each broadcast; true asks to cut off current speech and play the new message at
     * once.
     */
    private boolean isTTsFinish = false;
    private HashMap<String, String> map = null;
    private Timer timer = null;
    private BroadcastReceiver broadcastReceiver = null;

    private String storeId = "";
    private List<ResVoice> listVoice = null;

    /**
     * Pause in seconds between the end of one announcement and the next round; -1 until the first
     * broadcast loads it.
     */
    private int tts_time = -1;

    /**
     * Gate against overlapping speech: false from onSpeakBegin until onCompleted, so broadcasts
     * received in between are ignored unless they carry isTTsFinish.
     */
    private boolean isPlay = true;

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (timer == null) {
            timer = new Timer();
        }
        if (map == null) {
            map = new HashMap<String, String>();
            map.put("utteranceId", "TTSId");
        }
        if (mTts == null) {
            // Parameters are applied only when the init callback reports code 0; on any other code
            // the failure is logged and the synthesizer keeps its defaults.
            mTts = SpeechSynthesizer.createSynthesizer(this, new InitListener() {
                @Override
                public void onInit(int code) {
                    if (code != 0) {
                        WriteLog.Log(TAG, "初始化失败,错误码：" + code);
                    } else {
                        mTts.setParameter("voice_name", "xiaoyan");
                        mTts.setParameter("speed", "50");
                        mTts.setParameter("volume", "100");
                        mTts.setParameter("engine_type", "cloud");
                    }
                }
            });
        } else {
            mTts = SpeechSynthesizer.getSynthesizer();
        }

        listVoice = new ArrayList<>();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // register once; each further start of the running service keeps that receiver
        if (broadcastReceiver == null) {
            broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(final Context context, Intent intent) {
                    initData(context, intent);

                }
            };
            IntentFilter intentFilter = new IntentFilter("com.evtanix.store.control.play.tts");
            // Registered here rather than in onCreate, so broadcasts are handled only after the
            // service has received a start command.
            registerReceiver(broadcastReceiver, intentFilter);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void initData(Context context, Intent intent) {
        // Settings are read again on every broadcast, so changes to the store id, stored list,
        // interval or switch take effect with the next announcement.
        storeId = (String) SharePreferenceUtil.getData(context, "storeId", "");
        String voiceJson = (String) SharePreferenceUtil.getData(context, "voice", "");
        listVoice = JSON.parseArray(voiceJson, ResVoice.class);
        // 未保存语音时解析结果为空
        if (listVoice == null) {
            listVoice = new ArrayList<>();
        }
        if (listVoice.size() == 0 || "[]".equals(listVoice) && listVoice.size() == 1) {
            listVoice.clear();
        }

        // The interval key is per store; 20 seconds is used when none is stored.
        tts_time = (Integer) SharePreferenceUtil.getData(context, "interval_time" + storeId, 20);

        // A broadcast without extras or with an empty msg only refreshes the settings above and
        // speaks nothing, so no next round gets scheduled from it.
        if (intent.getExtras() != null) {
            msg = intent.getStringExtra("msg");
            if (!StringUtils.isEmpty(msg)) {
                isTTsFinish = intent.getBooleanExtra("isTTsFinish", false);
                // Stopping the current speech and reopening the gate lets the new message through
                // the check below instead of being dropped.
                if (isTTsFinish && mTts.isSpeaking()) {
                    isPlay = true;
                    mTts.stopSpeaking();
                }
                // isPlay must be true as well; the switch key is per store and defaults to on.
                if (isPlay && (boolean) SharePreferenceUtil.getData(context, "isTTs" + storeId, true)) {//语音开关关闭时不播报
                    mTts.startSpeaking("亲" + msg, new SynthesizerListener() {

                        @Override
                        public void onSpeakBegin() {
                            // Closes the gate as soon as audio starts.
                            isPlay = false;
                            WriteLog.Log(TAG, "onSpeakBegin");
                        }

                        @Override
                        public void onBufferProgress(int percent, int beginPos,
                                                     int endPos, String info) {
                            WriteLog.Log(TAG, "onBufferProgress");
                        }

                        @Override
                        public void onSpeakPaused() {
                            WriteLog.Log(TAG, "onSpeakPaused");
                        }

                        @Override
                        public void onSpeakResumed() {
                            WriteLog.Log(TAG, "onSpeakResumed");
                        }

                        @Override
                        public void onSpeakProgress(int percent, int beginPos,
                                                    int endPos) {
                            WriteLog.Log(TAG, "onSpeakProgress");
                        }

                        @Override
                        public void onCompleted(SpeechError error) {
                            // Reopens the gate whether or not an error was reported.
                            isPlay = true;
                            WriteLog.Log(TAG, "onCompleted");
                            // A cancelled java.util.Timer cannot schedule again, so the old one is
                            // discarded and a new one created; this also drops any round still
                            // pending.
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                            }
                            if (timer == null) {
                                timer = new Timer();
                            }
                            // With the default of 20 the delay is 20 * 1000 = 20000 ms, and the
                            // task runs on the Timer thread.
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    // Sets the static context in ControlPlayTTSUtil if no instance
                                    // exists, for example after stopPlayTTS cleared it, before
                                    // startPlayTTS uses it.
                                    ControlPlayTTSUtil.getInstance(context);
                                    ControlPlayTTSUtil.startPlayTTS(listVoice);
                                    WriteLog.Log(TAG, "onDone:结束");
                                }
                            }, tts_time * 1000);
                        }

                        @Override
                        public void onEvent(int eventType, int arg1, int arg2,
                                            Bundle obj) {
                            WriteLog.Log(TAG, "onEvent");
                        }
                    });
                }
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Speech is stopped before the synthesizer is destroyed, and the timer is cancelled so no
        // pending round calls startPlayTTS after the service is gone.
        mTts.stopSpeaking();
        mTts.destroy();
        unregisterReceiver(broadcastReceiver);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        tts_time = -1;

        WriteLog.Log(TAG, "onDestroy");
        isPlay = true;
    }

}
