/*
 * Shows the voices saved under the "voice" preference as an expandable list and lets the user
 * toggle each voice on or off, or open its dates in TTSUsefulDateActivity. Clicks from the
 * adapter's buttons come back to a listener shared with the back button, which reads the group
 * index from the view tag. A receiver registered on the first onStart listens for
 * "com.evtanix.store.operation.tts" and reloads the list from preferences. onDestroy unregisters
 * that receiver when it exists.
 */
package com.evtanix.store.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.alibaba.fastjson.JSON;
import com.evtanix.store.R;
import com.evtanix.store.base.BaseXs1hActivity;
import com.evtanix.store.model.ResVoice;
import com.evtanix.store.model.VoiceDate;
import com.evtanix.store.util.SharePreferenceUtil;
import com.evtanix.store.util.WriteLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 高级语音设置Activity
 */
public class TTSAdvancedSettingActivity extends BaseXs1hActivity {

    private static final String TAG = "TTSAdvancedSettingActivity";

    private List<ResVoice> listVoice = null;

    private ExpandableListView mExpandableListView;

    private TTSAdvancedSettingAdapter ttsAdvancedSettingAdapter = null;
    private Intent intent = null;

    private BroadcastReceiver broadcastReceiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tts_advanced_setting);
        initView();
        initEvent();
        initData();
    }

    @Override
    protected void initView() {
        super.initCommonHeadTitleView();
        super.initCommonHeadTitleShowContent("高级语音设置", "");
        super.initCommonHeadTitleShowVisible(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
        mExpandableListView = findViewById(R.id.mExpandableListView);
    }

    @Override
    protected void initEvent() {
        img_common_left_back.setOnClickListener(viewClick);
    }

    @Override
    protected void initData() {
        // The JSON text written by SwitchStoreSettingActivity when a store switch completes. The
        // default value is an empty string.
        String voiceJson = ((String) SharePreferenceUtil.getData(TTSAdvancedSettingActivity.this, "voice", ""));
        listVoice = new ArrayList<ResVoice>();
        listVoice = JSON.parseArray(voiceJson, ResVoice.class);
        // nothing stored yet: treat as an empty list
        if (listVoice == null) {
            listVoice = new ArrayList<ResVoice>();
        }
        // With no voices, the activity shows a toast and calls finish. finish does not return
        // early, so the adapter setup below still runs on the empty list.
        if (listVoice.size() == 0 || "[]".equals(listVoice) && listVoice.size() == 1) {
            listVoice.clear();
            showShortToast("暂无语音内容!");
            finish();
        }
        mExpandableListView.setGroupIndicator(null);
        mExpandableListView.setDivider(null);
        // The click listener is handed to the adapter so that the group buttons report back to
        // viewClick.
        ttsAdvancedSettingAdapter = new TTSAdvancedSettingAdapter(TTSAdvancedSettingActivity.this, listVoice, viewClick);
        mExpandableListView.setAdapter(ttsAdvancedSettingAdapter);
        ttsAdvancedSettingAdapter.notifyDataSetChanged();
    }

    View.OnClickListener viewClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_common_left_back:
                    finish();
                    break;
                case R.id.img_group_is_open:
                    // The tag holds the group index as a string, for example "2" selects
                    // listVoice.get(2).
                    int ttsIndex = Integer.valueOf((String) v.getTag());
                    // Flips the voice's effective flag in memory and tells the adapter. This class
                    // does not write the change back to preferences.
                    if (listVoice.get(ttsIndex).isEffective()) {
                        listVoice.get(ttsIndex).setEffective(false);
                        ttsAdvancedSettingAdapter.changeIsOpenTTs(false, ttsIndex);
                    } else {
                        listVoice.get(ttsIndex).setEffective(true);
                        ttsAdvancedSettingAdapter.changeIsOpenTTs(true, ttsIndex);
                    }
                    ttsAdvancedSettingAdapter.notifyDataSetChanged();
                    break;
                case R.id.img_group_useful_date:
                    int dateIndex = Integer.valueOf((String) v.getTag());
                    // The dates of the tapped voice are passed to TTSUsefulDateActivity as a
                    // Serializable extra named "voiceDates".
                    List<VoiceDate> listVoiceDate = listVoice.get(dateIndex).getVoiceDates();
                    intent = new Intent(TTSAdvancedSettingActivity.this, TTSUsefulDateActivity.class);
                    intent.putExtra("voiceDates", (Serializable) listVoiceDate);
                    startActivity(intent);
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    protected void onStart() {
        // register once; onStart runs again each time the activity comes back
        if (broadcastReceiver == null) {
            broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent data) {
                    WriteLog.Log(TAG, "broadcastReceiver");
                    // Rebuilds the list and a new adapter from the "voice" preference each time
                    // the broadcast arrives.
                    initData();
                }
            };
            IntentFilter intentFilter = new IntentFilter("com.evtanix.store.operation.tts");
            registerReceiver(broadcastReceiver, intentFilter);
        }
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The fields are dropped here. The receiver is unregistered below, which runs only if
        // onStart registered it.
        listVoice = null;
        if (null != ttsAdvancedSettingAdapter) {
            ttsAdvancedSettingAdapter = null;
        }
        if (intent != null) {
            intent = null;
        }
        // onStart is skipped when finish() is called from onCreate
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
    }
}
