/*
 * Settings screen for one store: it loads per-store flags from shared preferences, shows them as
 * toggles and text, and writes any change straight back to preferences. Setup runs in onCreate in
 * a fixed order: views are found first, then listeners are attached, then data is filled into
 * those views. The viewClick listener handles every tap. Speech and interval changes stay local
 * and are announced by broadcast. The version check, store list, password change, logout and store
 * reopening go to the server through xUtils requests that share one response and error pattern.
 * Closing the online store goes through AdviseActivity and returns here through onActivityResult
 * with code 33.
 */
package com.evtanix.store.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evtanix.store.AppConfig;
import com.evtanix.store.R;
import com.evtanix.store.base.BaseDialog;
import com.evtanix.store.base.BaseXs1hActivity;
import com.evtanix.store.dialogactivity.advise.AdviseActivity;
import com.evtanix.store.dialogactivity.updateversion.UpdateVersionActivity;
import com.evtanix.store.model.HttpsWay;
import com.evtanix.store.model.ResBase;
import com.evtanix.store.model.ResManagerStore;
import com.evtanix.store.model.ResVersion;
import com.evtanix.store.model.ResVoice;
import com.evtanix.store.push.TTSService;
import com.evtanix.store.util.SharePreferenceUtil;
import com.evtanix.store.util.UtilTools;
import com.evtanix.store.util.WriteLog;

import java.io.Serializable;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SettingActivity extends BaseXs1hActivity {
    private static final String TAG = "SettingActivity";
    private RelativeLayout rl_open_tts, rl_update_version, rl_senior_tts, rl_switch_store, rl_exit_login, rl_open_store;
    private ImageView img_is_tts, img_edit_save, img_is_open_store;
    private EditText et_interval_time, et_update_pwd;
    private LinearLayout ll_update_pwd;
    private TextView txt_version_code, txt_sure, txt_is_open_store;
    /**
     * Loaded from preferences in initData and read by the request methods. storeId is appended to
     * the "isTTs", "interval_time" and "isOpenStore" keys so each store keeps its own settings.
     * For example, storeId "12" gives the key "isTTs12". Before initData runs, storeId is empty
     * and the keys would be the bare prefixes.
     */
    private String storeId = "", sessionId = "";
    /**
     * Holds a copy of the preference value only. The speech toggle reads the preference again
     * before flipping, so this field is not what decides the new state.
     */
    private boolean isTTs = true;
    private ResManagerStore currentStore = null;//获取门店对象
    /**
     * Rebuilt from each store-list response. It holds only the stores whose name differs from
     * currentStore and is passed whole to SwitchStoreSettingActivity.
     */
    private List<ResManagerStore> listManagerStore = null;//获取门店列表
    /**
     * One field reused for the broadcast in the interval save and for starting the store-switch
     * screen, so each use overwrites the last.
     */
    private Intent intent = null;
    /**
     * Starts at 0 so the first tap on the edit icon makes it 1 and enters edit mode. onDestroy
     * resets it.
     */
    private int clickNum = 0;//编辑按钮点击次数
    /**
     * Raw JSON of the stored voice list. It is reloaded whenever the tts broadcast arrives and
     * when the advanced speech row is tapped.
     */
    private String voiceJson = "";
    private BroadcastReceiver broadcastReceiver = null;
    /**
     * Cached open state of the online store, read again from preferences on each tap of the store
     * row.
     */
    private boolean isOpenStore = true;
    private String openStoreStatus = "";//线上开关店默认状态
    /**
     * Sent with the session as the "device" parameter on every request except the version check.
     */
    private String deviceId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters: initEvent attaches listeners to views that initView finds, and
        // initData writes into those same views, so changing the order would act on null
        // references.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
        initEvent();
        initData();
    }

    @Override
    protected void initView() {
        // Builds the shared header from the base class. The back button used in initEvent comes
        // from that header and not from this layout.
        super.initCommonHeadTitleView();
        super.initCommonHeadTitleShowContent("设置", "");
        super.initCommonHeadTitleShowVisible(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
        // Each view found here is used by initEvent or initData, so every id must exist in
        // activity_setting.
        rl_open_tts = findViewById(R.id.rl_open_tts);
        img_is_tts = findViewById(R.id.img_is_tts);
        rl_update_version = findViewById(R.id.rl_update_version);
        txt_version_code = findViewById(R.id.txt_version_code);
        et_interval_time = findViewById(R.id.et_interval_time);
        img_edit_save = findViewById(R.id.img_edit_save);
        rl_senior_tts = findViewById(R.id.rl_senior_tts);
        rl_switch_store = findViewById(R.id.rl_switch_store);
        ll_update_pwd = findViewById(R.id.ll_update_pwd);
        et_update_pwd = findViewById(R.id.et_update_pwd);
        txt_sure = findViewById(R.id.txt_sure);
        rl_exit_login = findViewById(R.id.rl_exit_login);
        rl_open_store = findViewById(R.id.rl_open_store);//线上门店
        txt_is_open_store = findViewById(R.id.txt_is_open_store);//线上门店状态
        img_is_open_store = findViewById(R.id.img_is_open_store);//线上门店开关
    }

    @Override
    protected void initEvent() {
        img_common_left_back.setOnClickListener(viewClick);
        rl_open_tts.setOnClickListener(viewClick);
        rl_update_version.setOnClickListener(viewClick);
        img_edit_save.setOnClickListener(viewClick);
        rl_senior_tts.setOnClickListener(viewClick);
        rl_switch_store.setOnClickListener(viewClick);
        // The container and the field itself share one click case, so a tap on either one unlocks
        // the password field.
        ll_update_pwd.setOnClickListener(viewClick);
        et_update_pwd.setOnClickListener(viewClick);
        txt_sure.setOnClickListener(viewClick);
        rl_exit_login.setOnClickListener(viewClick);
        rl_open_store.setOnClickListener(viewClick);
    }

    @Override
    protected void initData() {
        // Created here so the store-list callback can clear and refill it without a null check.
        listManagerStore = new ArrayList<>();
        // The password field starts locked and becomes editable only through the ll_update_pwd /
        // et_update_pwd click case.
        et_update_pwd.setFocusable(false);
        sessionId = (String) SharePreferenceUtil.getData(this, "sessionId", "");
        deviceId = (String) SharePreferenceUtil.getData(this, "deviceId", "");
        storeId = (String) SharePreferenceUtil.getData(this, "storeId", "");
        // The read defaults to true. Writing the value back in either branch stores the key on
        // first visit, so later reads return the saved value and not the default. The displayed
        // state is the same either way.
        isTTs = (boolean) SharePreferenceUtil.getData(this, "isTTs" + storeId, true);
        if (isTTs) {
            SharePreferenceUtil.saveData(this, "isTTs" + storeId, true);
            img_is_tts.setImageResource(R.mipmap.toggle_true);
        } else {
            SharePreferenceUtil.saveData(this, "isTTs" + storeId, false);
            img_is_tts.setImageResource(R.mipmap.toggle_false);
        }
        // verName is inherited from the base activity. The same value is sent as the "version"
        // parameter in the requests below.
        txt_version_code.setText("v" + verName);
        // The interval defaults to 20 when no value is stored. Adding "" turns the stored number
        // into text for the EditText.
        et_interval_time.setText(SharePreferenceUtil.getData(this, "interval_time" + storeId, 20) + "");
        // The stored store object, or an empty one if nothing is stored. Its name is what
        // getManagerStore filters out of the switch list.
        currentStore = (ResManagerStore) SharePreferenceUtil.getObject(this, "storeData", new ResManagerStore());//获取门店对象
        // Same read-then-write-back pattern as the speech flag. Here the branch also picks the
        // status word shown beside the toggle.
        isOpenStore = (boolean) SharePreferenceUtil.getData(this, "isOpenStore" + storeId, true);
        if (isOpenStore) {
            openStoreStatus = "已开启";
            SharePreferenceUtil.saveData(this, "isOpenStore" + storeId, true);
            img_is_open_store.setImageResource(R.mipmap.toggle_true);
        } else {
            openStoreStatus = "已关闭";
            SharePreferenceUtil.saveData(this, "isOpenStore" + storeId, false);
            img_is_open_store.setImageResource(R.mipmap.toggle_false);
        }
        // The label and the status are wrapped in separate font spans so only the status takes the
        // accent colour. The same markup is built in onActivityResult and getStoreConfigUpdate, so
        // all three places show matching text.
        txt_is_open_store.setText(Html.fromHtml("<font color=\"black\">" + "线上门店开关:" + "</font>" + "<font color=\"" + Color.parseColor("#f37d07") + "\">" + openStoreStatus + "</font>"));
    }

    /**
     * 点击事件
     */
    View.OnClickListener viewClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatches on the tapped view's id. Cases that validate input use return rather than
            // break to leave the listener early.
            switch (v.getId()) {
                //返回
                case R.id.img_common_left_back:
                    SettingActivity.this.finish();
                    break;
                //语音开关按钮
                case R.id.rl_open_tts:
                    // Reads the preference instead of the field so the flip starts from the stored
                    // state. For example, stored true is saved as false and shows the off icon.
                    isTTs = (boolean) SharePreferenceUtil.getData(SettingActivity.this, "isTTs" + storeId, true);
                    if (isTTs) {
                        SharePreferenceUtil.saveData(SettingActivity.this, "isTTs" + storeId, false);
                        img_is_tts.setImageResource(R.mipmap.toggle_false);
                    } else {
                        SharePreferenceUtil.saveData(SettingActivity.this, "isTTs" + storeId, true);
                        img_is_tts.setImageResource(R.mipmap.toggle_true);
                    }
                    // This action is also caught by the receiver this activity registers in
                    // onStart, which reloads voiceJson.
                    SettingActivity.this.sendBroadcast(new Intent("com.evtanix.store.operation.tts"));//首页按开关重启语音播报
                    break;
                //检查更新
                case R.id.rl_update_version:
                    updateVersion();
                    break;
                //保存编辑按钮
                case R.id.img_edit_save:
                    // clickNum's parity picks the mode. Odd clicks (1, 3, …) open the field for
                    // editing and even clicks (2, 4, …) validate and save. A failed validation
                    // takes the count back, so the field stays in edit mode and the next click
                    // saves the corrected value.
                    clickNum++;
                    // The trimmed text is used both to place the cursor and for validation, so "
                    // 15 " is checked and saved as 15.
                    String time = et_interval_time.getText().toString().trim();
                    // Moves the cursor to the end of the text. For "20" that is position 2.
                    et_interval_time.setSelection(time.length());
                    if (clickNum % 2 == 0) {
                        // Empty input is refused before parsing. Lowering clickNum keeps the field
                        // in edit mode and gives it focus again.
                        if (time.length() == 0) {
                            showShortToast("请输入时间间隔!");
                            clickNum--;
                            et_interval_time.requestFocus();
                            et_interval_time.setFocusable(true);
                            et_interval_time.setFocusableInTouchMode(true);
                            return;
                        }
                        // Values under one second, such as "0", are refused the same way, with the
                        // count stepped back and the field still editable.
                        if (Integer.valueOf(time) < 1) {
                            showShortToast("间隔时间不得小于1秒!");
                            clickNum--;
                            et_interval_time.requestFocus();
                            et_interval_time.setFocusable(true);
                            et_interval_time.setFocusableInTouchMode(true);
                            return;
                        }
                        // Leaving edit mode: the icon goes back to edit, the field is locked, its
                        // background is restored and the soft keyboard is toggled.
                        img_edit_save.setImageResource(R.mipmap.edit);
                        et_interval_time.setFocusable(false);
                        et_interval_time.setFocusableInTouchMode(false);
                        et_interval_time.setBackgroundColor(getResources().getColor(R.color.color_home_bg));
                        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        //把间隔时间存在本地
                        SharePreferenceUtil.saveData(SettingActivity.this, "interval_time" + storeId, Integer.valueOf(time));
                        // Sends the tts action with an empty msg and isTTsFinish set to true so
                        // listeners can react to the new interval. The receiver in this class
                        // ignores these extras and only reloads voiceJson.
                        intent = new Intent();
                        intent.putExtra("msg", "");
                        intent.putExtra("isTTsFinish", true);
                        intent.setAction("com.evtanix.store.operation.tts");
                        SettingActivity.this.sendBroadcast(intent);
                        // Shows the value that was just saved. Text such as "007" is stored as 7
                        // and comes back as "7".
                        et_interval_time.setText(SharePreferenceUtil.getData(SettingActivity.this, "interval_time" + storeId, 20) + "");
                    } else {
                        // Entering edit mode: the save icon, an editable field with a white
                        // background, focus, and the soft keyboard.
                        img_edit_save.setImageResource(R.mipmap.save);
                        et_interval_time.setFocusable(true);
                        et_interval_time.setFocusableInTouchMode(true);
                        et_interval_time.requestFocus();
                        et_interval_time.setBackgroundColor(getResources().getColor(R.color.color_white));
                        ((InputMethodManager) et_interval_time.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    break;
                //高级设置语音
                case R.id.rl_senior_tts:
                    // The advanced speech screen opens only when the stored voice JSON parses to a
                    // non-empty list. Otherwise a toast is shown and the listener returns.
                    voiceJson = (String) SharePreferenceUtil.getData(SettingActivity.this, "voice", "");
                    List<ResVoice> voiceList = JSON.parseArray(voiceJson, ResVoice.class);
                    if (voiceList == null || voiceList.size() == 0 || ("[]".equals(voiceList) && voiceList.size() == 1)) {
                        showShortToast("暂无语音内容!");
                        return;
                    }
                    openActivity(TTSAdvancedSettingActivity.class);
                    break;
                //切换门店
                case R.id.rl_switch_store:
                    // This only starts the request. The switch screen opens from the response
                    // callback when there is at least one other store.
                    getManagerStore();
                    break;
                //修改登录密码
                case R.id.ll_update_pwd:
                case R.id.et_update_pwd:
                    // Unlocks the field that initData made unfocusable, then focuses it and
                    // toggles the keyboard.
                    et_update_pwd.setFocusable(true);
                    et_update_pwd.setFocusableInTouchMode(true);
                    et_update_pwd.requestFocus();
                    ((InputMethodManager) et_update_pwd.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    break;
                //确定修改密码
                case R.id.txt_sure:
                    // Final so the dialog's inner listener can pass it on. Trimming means input
                    // that is only spaces fails the check below.
                    final String pwd = et_update_pwd.getText().toString().trim();
                    if (pwd.length() == 0 || "".equals(pwd)) {
                        showShortToast("请输入密码!");
                        return;
                    }
                    // The dialog handle goes to updatePwd, so the dialog stays open until the
                    // request returns and is then closed from the callbacks. Cancel only closes
                    // it.
                    BaseDialog.getDialog(SettingActivity.this, "", "确定修改登录密码?", "确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    updatePwd(pwd, dialog);
                                }
                            }, "取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }, null, null);
                    break;
                //退出登录
                case R.id.rl_exit_login:
                    // Passes the field's session id. exitLogin uses the parameter rather than the
                    // field.
                    exitLogin(sessionId);
                    break;
                //线上开关店
                case R.id.rl_open_store:
                    // The stored state picks the path. An open store goes to AdviseActivity with
                    // request code 33 to gather closing details. A closed store is reopened
                    // straight away through getStoreConfigUpdate.
                    isOpenStore = (boolean) SharePreferenceUtil.getData(SettingActivity.this, "isOpenStore" + storeId, true);
                    if (isOpenStore) {
                        startActivityForResult(new Intent(SettingActivity.this, AdviseActivity.class), 33);//请求码为33前往开关店弹框界面
                    } else {
                        getStoreConfigUpdate(storeId);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onStart() {
        // The receiver is registered on the first onStart only and kept until onDestroy. When the
        // tts action arrives, it only reloads voiceJson from preferences and logs it.
        if (broadcastReceiver == null) {
            broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    voiceJson = (String) SharePreferenceUtil.getData(SettingActivity.this, "voice", "");
                    WriteLog.Log(TAG, voiceJson);
                }
            };
            // The filter matches only the tts action, the same one this screen sends, so the
            // receiver also runs after this screen's own broadcasts.
            IntentFilter intentFilter = new IntentFilter("com.evtanix.store.operation.tts");
            registerReceiver(broadcastReceiver, intentFilter);
        }
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the edit counter so a later instance starts in view mode.
        clickNum = 0;
        // Pairs with the single registration made in onStart.
        unregisterReceiver(broadcastReceiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and the result code must be 33. Any other result, such as the
        // dialog being dismissed with a different code, leaves the store shown as open.
        if (requestCode == 33 && resultCode == 33) {//开关店弹框返回关店结果
            openStoreStatus = "已关闭";
            SharePreferenceUtil.saveData(this, "isOpenStore" + storeId, false);
            img_is_open_store.setImageResource(R.mipmap.toggle_false);
            txt_is_open_store.setText(Html.fromHtml("<font color=\"black\">" + "线上门店开关:" + "</font>" + "<font color=\"" + Color.parseColor("#f37d07") + "\">" + openStoreStatus + "</font>"));
        }
    }

    /**
     * 检查更新
     */
    private void updateVersion() {
        // Version check: a plain GET with no session or device parameters, so it works without the
        // stored login values.
        try {
            RequestParams params = new RequestParams(AppConfig.URL_COMMENT_UPDATE_VERSION);
            // A TLS context set up with the default key managers, trust managers and random
            // source. Its socket factory is given to the request. Every request method below
            // repeats this setup.
            SSLContext sslcontext = SSLContext.getInstance("TLS");
            sslcontext.init(null, null, null);
            params.setSslSocketFactory(sslcontext.getSocketFactory());
            // Connect timeout of 10000 ms, so 10 seconds, the same in every request here.
            params.setConnectTimeout(10000);
            WriteLog.Log(TAG, params.toString());
            x.http().get(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    dismissLoadingDialog();
                    WriteLog.Log(TAG, response);
                    // A body that is null, empty or the literal text "null" is treated as a server
                    // fault and shows a toast.
                    if (response != null && !"".equals(response) && !"null".equals(response)) {
                        ResBase res = JSON.parseObject(response.toString(), ResBase.class);
                        // Status is compared with the text of HttpsWay.OK. The result field is
                        // then turned back into text and parsed as a version object.
                        if (res.getStatus().equals(HttpsWay.OK.toString())) {
                            ResVersion resVersion = JSON.parseObject(res.getResult().toString(), ResVersion.class);
                            if (resVersion != null) {
                                // Versions are compared part by part as numbers, so "1.10.0"
                                // against "1.9.0" counts as newer. Any server version newer than
                                // verName opens the update screen.
                                if (UtilTools.compareVersion(resVersion.getCurrentVersion(), verName) > 0) {
                                    Intent intent = new Intent(SettingActivity.this, UpdateVersionActivity.class);
                                    intent.putExtra("resVersion", resVersion);
                                    startActivity(intent);
                                } else {
                                    showShortToast("亲,已是最新版本!");
                                }
                            }
                        } else {
                            // Error codes "1" and "2" unbind the account and close this screen
                            // before the message is shown. Other codes only show the message.
                            if ("1".equals(res.getErrorCode()) || "2".equals(res.getErrorCode())) {
                                UtilTools.unbindAccount(SettingActivity.this);
                                finish();
                            }
                            showShortToast(res.getMessage().toString());
                        }
                    } else {
                        showShortToast("版本升级服务器异常!");
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    dismissLoadingDialog();
                    // Shared error mapping: timeout and unknown host show retry toasts,
                    // IllegalStateException unbinds the account and closes the screen, and
                    // anything else shows the exception text.
                    if (ex instanceof SocketTimeoutException) {
                        showShortToast("网络连接超时，请稍后重试!");
                    } else if (ex instanceof UnknownHostException) {
                        showShortToast("网络连接异常，请稍后重试!");
                    } else if (ex instanceof IllegalStateException) {
                        showShortToast("程序异常，请重新登录!");
                        UtilTools.unbindAccount(SettingActivity.this);
                        finish();
                    } else {
                        showShortToast(ex.toString());
                    }
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                    // Cancellation only closes the loading dialog and shows the exception text.
                    dismissLoadingDialog();
                    showShortToast(cex.toString());
                }

                @Override
                public void onFinished() {
                }
            });
        } catch (Exception e) {
            // Failures while building the request, such as getting the TLS context, are only
            // printed. No toast appears and no request is sent.
            e.printStackTrace();
        }

    }

    /**
     * 获取门店列表
     */
    private void getManagerStore() {
        try {
            // Shown before the request and closed as the first step of each callback.
            showLoadingDialog("正在加载门店列表...");
            RequestParams params = new RequestParams(AppConfig.URL_GET_MANAGER_STORE);
            SSLContext sslcontext = SSLContext.getInstance("TLS");
            sslcontext.init(null, null, null);
            params.setSslSocketFactory(sslcontext.getSocketFactory());
            // Session, device and version go as query parameters on this GET. The later POST
            // requests send the same three values.
            params.addParameter("sessionId", sessionId);
            params.addParameter("device", deviceId);
            params.addParameter("version", verName);
            params.setConnectTimeout(10000);
            WriteLog.Log(TAG, params.getUri());
            x.http().get(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    dismissLoadingDialog();
                    WriteLog.Log(TAG, response);
                    if (response != null && !"".equals(response) && !"null".equals(response)) {
                        ResBase res = JSON.parseObject(response.toString(), ResBase.class);
                        if (res.getStatus().equals(HttpsWay.OK.toString())) {
                            // Emptied before rebuilding so repeated taps do not pile up entries
                            // from earlier responses.
                            listManagerStore.clear();
                            List<ResManagerStore> listStore = JSON.parseArray(res.getResult().toString(), ResManagerStore.class);
                            if (listStore != null && listStore.size() > 0 && !"[]".equals(listStore)) {
                                // At least two stores are needed, since one of them is normally
                                // the current store. With one store a toast says there is nothing
                                // to switch to.
                                if (listStore.size() >= 2) {
                                    for (ResManagerStore resManagerStore : listStore) {
                                        // Filters by name. For example, with stores A, B and C and
                                        // current store A, B and C are passed on. Any entry
                                        // sharing the current name is left out too.
                                        if (!resManagerStore.getName().equals(currentStore.getName())) {
                                            listManagerStore.add(resManagerStore);
                                        }
                                    }
                                    intent = new Intent(SettingActivity.this, SwitchStoreSettingActivity.class);
                                    // Sent as one Serializable extra. The list is an ArrayList,
                                    // which implements Serializable.
                                    intent.putExtra("storeList", (Serializable) listManagerStore);
                                    startActivity(intent);
                                } else {
                                    listManagerStore.clear();
                                    showShortToast("亲暂无可切换门店!");
                                }
                            } else {
                                showShortToast("亲暂无可切换门店!");
                            }
                        } else {
                            if ("1".equals(res.getErrorCode()) || "2".equals(res.getErrorCode())) {
                                UtilTools.unbindAccount(SettingActivity.this);
                                finish();
                            }
                            showShortToast(res.getMessage().toString());
                        }
                    } else {
                        showShortToast("门店管理服务异常!");
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    dismissLoadingDialog();
                    if (ex instanceof SocketTimeoutException) {
                        showShortToast("网络连接超时，请稍后重试!");
                    } else if (ex instanceof UnknownHostException) {
                        showShortToast("网络连接异常，请稍后重试!");
                    } else if (ex instanceof IllegalStateException) {
                        showShortToast("程序异常，请重新登录!");
                        UtilTools.unbindAccount(SettingActivity.this);
                        finish();
                    } else {
                        showShortToast(ex.toString());
                    }
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                    dismissLoadingDialog();
                    showShortToast(cex.toString());
                }

                @Override
                public void onFinished() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 更改密码
     *
     * @param pwd 密码
     */
    private void updatePwd(String pwd, final DialogInterface dialog) {
        try {
            showLoadingDialog("正在修改密码...");
            RequestParams params = new RequestParams(AppConfig.URL_UPDATE_PWD);
            SSLContext sslcontext = SSLContext.getInstance("TLS");
            sslcontext.init(null, null, null);
            params.setSslSocketFactory(sslcontext.getSocketFactory());
            // The new password goes in the POST together with the session, device and version.
            params.addParameter("password", pwd);
            params.addParameter("sessionId", sessionId);
            params.addParameter("device", deviceId);
            params.addParameter("version", verName);
            params.setConnectTimeout(10000);
            WriteLog.Log(TAG, params.getUri());
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    WriteLog.Log(TAG, response);
                    // Every callback path closes the confirm dialog first, then the loading
                    // dialog.
                    dialog.dismiss();
                    dismissLoadingDialog();
                    if (response != null && !"".equals(response) && !"null".equals(response)) {
                        ResBase res = JSON.parseObject(response.toString(), ResBase.class);
                        if (res.getStatus().equals(HttpsWay.OK.toString())) {//修改密码成功
                            // On success the field is cleared and unbindAccount is called. Unlike
                            // the error-code branch, finish() is not called here.
                            et_update_pwd.setText("");
                            showShortToast("密码修改成功!");
                            UtilTools.unbindAccount(SettingActivity.this);
                        } else {
                            if ("1".equals(res.getErrorCode()) || "2".equals(res.getErrorCode())) {
                                UtilTools.unbindAccount(SettingActivity.this);
                                finish();
                            }
                            showShortToast(res.getMessage().toString());
                        }
                    } else {
                        showShortToast("修改密码服务器异常!");
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    dialog.dismiss();
                    dismissLoadingDialog();
                    if (ex instanceof SocketTimeoutException) {
                        showShortToast("网络连接超时，请稍后重试!");
                    } else if (ex instanceof UnknownHostException) {
                        showShortToast("网络连接异常，请稍后重试!");
                    } else if (ex instanceof IllegalStateException) {
                        showShortToast("程序异常，请重新登录!");
                        UtilTools.unbindAccount(SettingActivity.this);
                        finish();
                    } else {
                        showShortToast(ex.toString());
                    }
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                    dialog.dismiss();
                    dismissLoadingDialog();
                    showShortToast(cex.toString());
                }

                @Override
                public void onFinished() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 退出登录
     */
    private void exitLogin(String sessionId) {
        try {
            // Logout is a POST with the session passed in as a parameter plus the device and
            // version fields.
            showLoadingDialog("正在退出登录...");
            RequestParams params = new RequestParams(AppConfig.URL_LOGIN_OUT);
            SSLContext sslcontext = SSLContext.getInstance("TLS");
            sslcontext.init(null, null, null);
            params.setSslSocketFactory(sslcontext.getSocketFactory());
            params.addParameter("sessionId", sessionId);
            params.addParameter("device", deviceId);
            params.addParameter("version", verName);
            params.setConnectTimeout(10000);
            WriteLog.Log(TAG, params.getUri());
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    WriteLog.Log(TAG, result);
                    dismissLoadingDialog();
                    if (result != null && !"".equals(result) && !"null".equals(result)) {
                        ResBase res = JSON.parseObject(result.toString(), ResBase.class);
                        if (res.getStatus().equals(HttpsWay.OK.toString())) {
                            // The TTSService is stopped before the account is unbound, so speech
                            // stops along with the session.
                            stopService(new Intent(SettingActivity.this, TTSService.class));
                            UtilTools.unbindAccount(SettingActivity.this);
                        } else {
                            if ("1".equals(res.getErrorCode()) || "2".equals(res.getErrorCode())) {
                                UtilTools.unbindAccount(SettingActivity.this);
                                finish();
                            }
                            showShortToast(res.getMessage().toString());
                        }
                    } else {
                        showShortToast("退出登录服务器异常!");
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    dismissLoadingDialog();
                    if (ex instanceof SocketTimeoutException) {
                        showShortToast("网络连接超时，请稍后重试!");
                    } else if (ex instanceof UnknownHostException) {
                        showShortToast("网络连接异常，请稍后重试!");
                    } else if (ex instanceof IllegalStateException) {
                        showShortToast("程序异常，请重新登录!");
                        UtilTools.unbindAccount(SettingActivity.this);
                        finish();
                    } else {
                        showShortToast(ex.toString());
                    }
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                    dismissLoadingDialog();
                    showShortToast(cex.toString());
                }

                @Override
                public void onFinished() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开店
     */
    private void getStoreConfigUpdate(final String storeId) {
        // The storeId parameter hides the field of the same name. The click handler passes the
        // field, so both hold the same value. It is final so the callback can build the preference
        // key from it.
        try {
            showLoadingDialog("正在开启门店...");
            RequestParams params = new RequestParams(AppConfig.URL_STORE_CONFIG_UPDATE);
            SSLContext sslcontext = SSLContext.getInstance("TLS");
            sslcontext.init(null, null, null);
            params.setSslSocketFactory(sslcontext.getSocketFactory());
            // This method only reopens: open is true and closeReason is empty. Closing goes
            // through AdviseActivity instead.
            params.addParameter("open", true);
            params.addParameter("closeReason", "");
            params.addParameter("storeId", storeId);
            params.addParameter("sessionId", sessionId);
            params.addParameter("device", deviceId);
            params.addParameter("version", verName);
            params.setConnectTimeout(10000);
            WriteLog.Log(TAG, params.getUri());
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    dismissLoadingDialog();
                    WriteLog.Log(TAG, response);
                    if (response != null && !"".equals(response) && !"null".equals(response)) {
                        ResBase res = JSON.parseObject(response.toString(), ResBase.class);
                        if (res.getStatus().equals(HttpsWay.OK.toString())) {
                            // Success sets the preference, the toggle icon and the styled label
                            // together, in the same order as initData.
                            openStoreStatus = "已开启";
                            SharePreferenceUtil.saveData(SettingActivity.this, "isOpenStore" + storeId, true);
                            img_is_open_store.setImageResource(R.mipmap.toggle_true);
                            txt_is_open_store.setText(Html.fromHtml("<font color=\"black\">" + "线上门店开关:" + "</font>" + "<font color=\"" + Color.parseColor("#f37d07") + "\">" + openStoreStatus + "</font>"));
                        } else {
                            if ("1".equals(res.getErrorCode()) || "2".equals(res.getErrorCode())) {
                                UtilTools.unbindAccount(SettingActivity.this);
                                finish();
                            }
                            dismissLoadingDialog();
                            showShortToast(res.getMessage().toString());
                        }
                    } else {
                        showShortToast("关闭门店服务异常!");
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    dismissLoadingDialog();
                    if (ex instanceof SocketTimeoutException) {
                        showShortToast("网络连接超时，请稍后重试!");
                    } else if (ex instanceof UnknownHostException) {
                        showShortToast("网络连接异常，请稍后重试!");
                    } else if (ex instanceof IllegalStateException) {
                        showShortToast("程序异常，请重新登录!");
                        UtilTools.unbindAccount(SettingActivity.this);
                        finish();
                    } else {
                        showShortToast(ex.toString());
                    }
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                    dismissLoadingDialog();
                    showShortToast(cex.toString());
                }

                @Override
                public void onFinished() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
