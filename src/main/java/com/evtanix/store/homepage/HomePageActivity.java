/*
 * Home screen of the store app. On creation it reads the stored store data and the session, device
 * and store ids from preferences, fills a five-cell grid whose positions select the sub-screens,
 * starts voice playback with the stored voice list, and asks the server for a newer app version. A
 * broadcast with action com.evtanix.store.operation.tts reloads the voice list and restarts
 * playback. The logout, version and store-config requests all use xUtils with a TLS socket factory
 * and a 10 s connect timeout, and share their failure handling: error codes "1" or "2", or an
 * IllegalStateException, unbind the account and finish the screen.
 */
package com.evtanix.store.homepage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.evtanix.store.AppConfig;
import com.evtanix.store.R;
import com.evtanix.store.base.BaseDialog;
import com.evtanix.store.base.BaseXs1hActivity;
import com.evtanix.store.dialogactivity.updateversion.UpdateVersionActivity;
import com.evtanix.store.model.HttpsWay;
import com.evtanix.store.model.ResBase;
import com.evtanix.store.model.ResManagerStore;
import com.evtanix.store.model.ResStoreConfig;
import com.evtanix.store.model.ResVersion;
import com.evtanix.store.model.ResVoice;
import com.evtanix.store.moneylist.MoneyListActivity;
import com.evtanix.store.push.ControlPlayTTSUtil;
import com.evtanix.store.push.TTSService;
import com.evtanix.store.setting.SettingActivity;
import com.evtanix.store.updowngoods.UpDownGoodsActivity;
import com.evtanix.store.util.SSLTrustManager;
import com.evtanix.store.util.SharePreferenceUtil;
import com.evtanix.store.util.UtilTools;
import com.evtanix.store.util.WriteLog;
import com.evtanix.store.verifyorder.finishorder.FinishOrderActivity;
import com.evtanix.store.verifyorder.unfinishorder.UnFinishOrderActivity;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 首页
 */
public class HomePageActivity extends BaseXs1hActivity {

    private static final String TAG = "HomePageActivity";
    /**
     * Set in onCreate only while it is null, so a second home screen created while the first is
     * alive does not replace it; releaseResource clears it.
     */
    public static HomePageActivity instance=null;
    private GridView gv_home_page;
    private LinearLayout ll_exit_login;
    private HomePageAdapter homePageAdapter=null;
    /**
     * sessionId, deviceId and storeId are read from preferences in initData, defaulting to "" when
     * absent, and are sent as request parameters.
     */
    private String sessionId="";
    private ResManagerStore resManagerStore=null;
    private ControlPlayTTSUtil controlPlayTTSUtil=null;
    /**
     * Replaced on each initData run and handed to ControlPlayTTSUtil.startPlayTTS; after initData
     * it is never null.
     */
    private List<ResVoice> listVoice=null;
    /**
     * Stays null until the first onStart, and that null check keeps the receiver from being
     * registered twice.
     */
    private BroadcastReceiver broadcastReceiver=null;
    /**
     * Shared by the back-key home intent and the update-screen intent; each use builds a new
     * Intent before starting it.
     */
    private Intent intent=null;
    private String deviceId="";
    private String storeId="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (instance == null){
            instance = this;
        }
        setContentView(R.layout.activity_home_page);
        // Order matters: initView finds the grid and logout views that initEvent attaches
        // listeners to and that initData sets the adapter on.
        initView();
        initEvent();
        initData();

        //开启音频播放
        controlPlayTTSUtil=ControlPlayTTSUtil.getInstance(this);
        // Runs after initData, so playback starts with the parsed voice list, or with an empty
        // list when no voice data is stored.
        controlPlayTTSUtil.startPlayTTS(listVoice);

        // Runs on every creation and shows no loading dialog of its own, although its success and
        // error handlers dismiss one.
        updateVersion();
    }

    protected void initView() {
        super.initCommonHeadTitleView();
        // Falls back to a new empty ResManagerStore when nothing is stored, so a null name shows
        // as "" and a null legal person shows as "无".
        resManagerStore=(ResManagerStore)SharePreferenceUtil.getObject(this, "storeData", new ResManagerStore());
        //开启headTitle数据显示开关
        super.initCommonHeadTitleShowContent(resManagerStore.getName()!=null?resManagerStore.getName():"",resManagerStore.getLegalPerson()!=null?resManagerStore.getLegalPerson():"无");
        //开启headTitle视图显示开关
        super.initCommonHeadTitleShowVisible(View.GONE,View.VISIBLE,View.GONE,View.VISIBLE);
        gv_home_page=findViewById(R.id.gv_home_page);
        ll_exit_login=findViewById(R.id.ll_exit_login);
    }

    protected void initEvent() {
        gv_home_page.setOnItemClickListener(itemCLick);
        ll_exit_login.setOnClickListener(viewClick);
    }

    protected void initData() {
        listVoice=new ArrayList<ResVoice>();
        sessionId=(String)SharePreferenceUtil.getData(this,"sessionId","");
        deviceId=(String)SharePreferenceUtil.getData(this,"deviceId","");
        storeId=(String)SharePreferenceUtil.getData(this,"storeId","");

        // The adapter always has five cells, in the order the itemCLick switch expects.
        homePageAdapter=new HomePageAdapter(this);
        gv_home_page.setAdapter(homePageAdapter);
        homePageAdapter.notifyDataSetChanged();

        // The stored "voice" value is a JSON array of ResVoice. It is logged before parsing.
        String getJson=(String)SharePreferenceUtil.getData(this,"voice","");
        WriteLog.Log(TAG,getJson);
        listVoice=JSON.parseArray(getJson, ResVoice.class);
        //无语音数据时解析结果为null
        if(listVoice==null){
            listVoice=new ArrayList<ResVoice>();
        }
        if(listVoice.size()==0||"[]".equals(listVoice)&&listVoice.size()==1){
            listVoice.clear();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The receiver is registered on the first onStart only and stays until destroy, also while
        // a sub-screen covers this one. On each broadcast it stops playback, reloads voice data
        // from preferences and restarts playback with the fresh list.
        if(broadcastReceiver==null){
            broadcastReceiver=new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    WriteLog.Log(TAG,"broadcastReceiver");
                    // Playback is stopped before initData replaces listVoice and is started again
                    // only with the new list. initData also rebuilds the grid adapter and re-reads
                    // the session, device and store ids.
                    controlPlayTTSUtil.stopPlayTTS();
                    initData();
                    //开启音频播放
                    controlPlayTTSUtil=ControlPlayTTSUtil.getInstance(HomePageActivity.this);
                    controlPlayTTSUtil.startPlayTTS(listVoice);
                }
            };
            IntentFilter intentFilter=new IntentFilter();
            intentFilter.addAction("com.evtanix.store.operation.tts");
            registerReceiver(broadcastReceiver,intentFilter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Besides stopping playback and unregistering the receiver, releaseResource calls finish,
        // which Android ignores for an activity that is already being destroyed.
        releaseResource();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back only shows the dialog and is consumed here; the buttons decide whether to leave.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // The dialog has a confirm button and a cancel button; the two trailing nulls leave
            // the third button unused.
            BaseDialog.getDialog(HomePageActivity.this, "", "确定要退出吗?",
                    "确定",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // On confirm, resources are released and the stored storeId and
                            // sessionId are cleared, so the next start has no session. The home
                            // screen is then brought up and the app's own process is killed.
                            releaseResource();
                            SharePreferenceUtil.saveData(HomePageActivity.this,"storeId","");
                            SharePreferenceUtil.saveData(HomePageActivity.this,"sessionId","");
                            intent=new Intent(Intent.ACTION_MAIN);
                            intent.addCategory(Intent.CATEGORY_HOME);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    },"取消",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    },
                    null, null);
            // Returning true keeps the base class from handling the back key, so the screen stays
            // open until the dialog is answered.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Drops the adapter and the static instance, stops playback, unregisters the receiver and
     * finishes. It relies on onStart having registered broadcastReceiver, because Android's
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered.
     */
    private void releaseResource(){
        if(homePageAdapter!=null){
            homePageAdapter=null;
        }
        if(instance!=null){
            instance=null;
        }
        controlPlayTTSUtil.stopPlayTTS();
        unregisterReceiver(broadcastReceiver);
        finish();
    }

    //gridView点击事件
    AdapterView.OnItemClickListener itemCLick=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions 0–4 follow the adapter's img/txt order, and any other position does
            // nothing. Position 4 does not open settings directly: it first fetches the store
            // config, and getStoreConfig opens SettingActivity.
            switch (position){
                case 0:
                    //未完成订单
                    openActivity(UnFinishOrderActivity.class);
                    break;
                case 1:
                    //已完成订单
                    openActivity(FinishOrderActivity.class);
                    break;
                case 2:
                    //钱包流水
                    openActivity(MoneyListActivity.class);
                    break;
                case 3:
                    //上下架管理
                    openActivity(UpDownGoodsActivity.class);
                    break;
                case 4:
                    //设置
                    getStoreConfig(storeId);
                    break;
            }
        }
    };

    //点击事件
    View.OnClickListener viewClick=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the logout view is wired to this listener.
            switch (v.getId()){
                case R.id.ll_exit_login:
                    //退出登录
                    exitLogin();
                    break;
            }
        }
    };

    //退出登录
    private void exitLogin() {
        // Posts sessionId, deviceId and verName to the logout URL. On OK status it stops
        // TTSService and unbinds the account. Error codes "1" or "2" unbind the account and finish
        // this screen. Any other server error only shows its message.
        try {
            showLoadingDialog("正在退出登录...");
            RequestParams params=new RequestParams(AppConfig.URL_LOGIN_OUT);

            // 添加信任https连接
            SSLContext sslcontext=SSLContext.getInstance("TLS");
            sslcontext.init(null, null, null);
            params.setSslSocketFactory(sslcontext.getSocketFactory());

            // 添加用户session
            params.addParameter("sessionId", sessionId);
            // 添加设备标识
            params.addParameter("device", deviceId);
            // 添加App版本号
            params.addParameter("version", verName);
            // 连接超时10*1000毫秒
            params.setConnectTimeout(10*1000);
            WriteLog.Log(TAG,params.getUri());
            x.http().post(params, new Callback.CommonCallback<String>() {

                @Override
                public void onSuccess(String result) {
                    WriteLog.Log(TAG,result);
                    dismissLoadingDialog();
                    // A null, empty or literal "null" body counts as a server failure and only
                    // shows a toast.
                    if(result !=null && !"".equals(result) && !"null".equals(result)){
                        ResBase res=JSON.parseObject(result.toString(),ResBase.class);
                        // Success means the status string equals HttpsWay.OK.toString(); any other
                        // status falls into the error branch.
                        if(res.getStatus().equals(HttpsWay.OK.toString())){
                            stopService(new Intent(HomePageActivity.this, TTSService.class));
                            UtilTools.unbindAccount(HomePageActivity.this);
                        }else{
                            dismissLoadingDialog();
                            // For codes "1" and "2" the message toast still shows after the
                            // account is unbound and finish is called.
                            if("1".equals(res.getErrorCode())||"2".equals(res.getErrorCode())){
                                UtilTools.unbindAccount(HomePageActivity.this);
                                finish();
                            }
                            showShortToast(res.getMessage().toString());
                        }
                    }else{
                        dismissLoadingDialog();
                        showShortToast("退出登录服务器异常!");
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    dismissLoadingDialog();
                    // Timeouts and unknown hosts only show a retry hint. An IllegalStateException
                    // also unbinds the account and finishes, like error codes "1"/"2". Any other
                    // exception shows its toString.
                    if(ex instanceof SocketTimeoutException){
                        showShortToast("网络连接超时，请稍后重试!");
                    }else if(ex instanceof UnknownHostException){
                        showShortToast("网络连接异常，请稍后重试!");
                    }else if(ex instanceof IllegalStateException){
                        showShortToast("程序异常，请重新登录!");
                        UtilTools.unbindAccount(HomePageActivity.this);
                        finish();
                    }else{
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

    //版本升级
    private void updateVersion(){
        // Sends a plain GET with no session parameters, so it does not depend on the login state.
        // The response's result field is parsed as ResVersion.
        try {
            RequestParams params=new RequestParams(AppConfig.URL_COMMENT_UPDATE_VERSION);

            // 添加信任https连接
            SSLContext sslcontext=SSLContext.getInstance("TLS");
            sslcontext.init(null, null, null);
            params.setSslSocketFactory(sslcontext.getSocketFactory());

            // 连接超时10*1000毫秒
            params.setConnectTimeout(10*1000);
            WriteLog.Log(TAG,params.toString());
            x.http().get(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    dismissLoadingDialog();
                    WriteLog.Log(TAG,s);
                    if(s!=null&&!"".equals(s)&&!"null".equals(s)){
                        ResBase res = JSON.parseObject(s.toString(), ResBase.class);
                        if(res.getStatus().equals(HttpsWay.OK.toString())){
                            // res.getResult() is converted with toString before parsing, so a null
                            // result reaches the catch block only if the exception escapes the
                            // callback.
                            ResVersion resVersion= JSON.parseObject(res.getResult().toString(), ResVersion.class);
                            // The update screen opens only when the server version is newer
                            // than verName, part by part; equal or lower versions do nothing.
                            if(resVersion!=null&&UtilTools.compareVersion(resVersion.getCurrentVersion(),verName)>0){
                                intent=new Intent(HomePageActivity.this, UpdateVersionActivity.class);
                                intent.putExtra("resVersion",resVersion);
                                startActivity(intent);
                            }
                        }else{
                            // As in the other requests, codes "1" and "2" unbind the account and
                            // finish this screen before the message is shown.
                            if("1".equals(res.getErrorCode())||"2".equals(res.getErrorCode())){
                                UtilTools.unbindAccount(HomePageActivity.this);
                                finish();
                            }
                            showShortToast(res.getMessage().toString());
                        }
                    }else{
                        showShortToast("版本升级服务器异常!");
                    }

                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    dismissLoadingDialog();
                    if(ex instanceof SocketTimeoutException){
                        showShortToast("网络连接超时，请稍后重试!");
                    }else if(ex instanceof UnknownHostException){
                        showShortToast("网络连接异常，请稍后重试!");
                    }else if(ex instanceof IllegalStateException){
                        showShortToast("程序异常，请重新登录!");
                        UtilTools.unbindAccount(HomePageActivity.this);
                        finish();
                    }else{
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

    //获取门店是否营业的配置
    private void getStoreConfig(final String storeId){
        // Shows a loading dialog and GETs the store config with storeId, sessionId, deviceId and
        // verName. On OK status it stores isOpen under "isOpenStore" plus storeId (for example
        // storeId "12" gives key "isOpenStore12") and opens settings even when the result is
        // missing.
        try {
            showLoadingDialog("正在获取配置数据...");

            RequestParams params=new RequestParams(AppConfig.URL_STORE_CONFIG);

            // 添加信任https连接
            SSLContext sslcontext=SSLContext.getInstance("TLS");
            sslcontext.init(null, null, null);
            params.setSslSocketFactory(sslcontext.getSocketFactory());

            // 添加用户storeId
            params.addParameter("storeId", storeId);
            // 添加用户session
            params.addParameter("sessionId", sessionId);
            // 添加设备标识
            params.addParameter("device", deviceId);
            // 添加App版本号
            params.addParameter("version", verName);
            // 连接超时10*1000毫秒
            params.setConnectTimeout(10*1000);
            WriteLog.Log(TAG,params.getUri());

            x.http().get(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    dismissLoadingDialog();
                    WriteLog.Log(TAG,s);
                    if(s!=null&&!"".equals(s)&&!"null".equals(s)){
                        ResBase res = JSON.parseObject(s.toString(), ResBase.class);
                        if(res.getStatus().equals(HttpsWay.OK.toString())){
                            // A missing result or the literal "null" skips saving, so any earlier
                            // isOpenStore value is kept and SettingActivity still opens.
                            if(res.getResult()!=null&&!"null".equals(res.getResult())){
                                ResStoreConfig resStoreConfig= JSON.parseObject(res.getResult().toString(), ResStoreConfig.class);
                                if(resStoreConfig!=null){
                                    SharePreferenceUtil.saveData(HomePageActivity.this,"isOpenStore"+storeId,resStoreConfig.isOpen());
                                }
                            }
                            openActivity(SettingActivity.class);
                        }else{
                            showShortToast(res.getMessage().toString());
                            if("1".equals(res.getErrorCode())||"2".equals(res.getErrorCode())){
                                UtilTools.unbindAccount(HomePageActivity.this);
                                finish();
                            }
                        }
                    }else{
                        showShortToast("门店配置服务异常!");
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    dismissLoadingDialog();
                    //未有配置数据，直接进入设置页
                    openActivity(SettingActivity.class);

                    if(ex instanceof SocketTimeoutException){
                        showShortToast("网络连接超时，请稍后重试!");
                    }else if(ex instanceof UnknownHostException){
                        showShortToast("网络连接异常，请稍后重试!");
                    }else if(ex instanceof IllegalStateException){
                        showShortToast("程序异常，请重新登录!");
                        UtilTools.unbindAccount(HomePageActivity.this);
                        finish();
                    }else{
                        showShortToast(ex.toString());
                    }
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                    // A cancelled request neither opens settings nor saves the config.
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
