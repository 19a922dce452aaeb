/*
 * Lets a signed-in manager pick one of several stores, then loads that store's data before opening
 * the home page. The store list arrives as a serializable intent extra, while the session id and
 * device id come from shared preferences; all three are kept in fields for later requests. A click
 * saves the chosen store, moves the push account binding to its id, and starts three GET requests
 * in a fixed order: voice list, then store config, then product categories. Each step starts the
 * next one only when the server reports OK. The last step replaces the local category table, opens
 * HomePageActivity and finishes. A failure at any step hides the loading dialog and shows a toast,
 * and session error codes also end the screen.
 */
package com.evtanix.store.login;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.evtanix.store.AppConfig;
import com.evtanix.store.R;
import com.evtanix.store.base.BaseXs1hActivity;
import com.evtanix.store.dblocal.DBCategory;
import com.evtanix.store.homepage.HomePageActivity;
import com.evtanix.store.model.HttpsWay;
import com.evtanix.store.model.ResBase;
import com.evtanix.store.model.ResCategoryStoreProduct;
import com.evtanix.store.model.ResManagerStore;
import com.evtanix.store.model.ResStoreConfig;
import com.evtanix.store.util.SharePreferenceUtil;
import com.evtanix.store.util.UtilTools;
import com.evtanix.store.util.WriteLog;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * @ClassName: SwitchStoreLoginActivity
 * @Description: 切换登录
 */
public class SwitchStoreLoginActivity extends BaseXs1hActivity {
    private static final String TAG = "SwitchStoreLoginActivity";
    // 门店列表
    private List<ResManagerStore> storeList = null;
    // 门店列表
    private ListView lv_manager_store;
    // 门店列表适配器
    private SwitchStoreLoginAdapter switchStoreLoginAdapter = null;
    // 用户sessionId
    private String sessionId = "";
    /**
     * Created in initData and used only at the end of the request chain, to replace the stored
     * categories.
     */
    private DBCategory dbCategory = null;
    //设备id
    private String deviceId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_store_login);
        // initView must run first: initEvent sets the click listener on the ListView that initView
        // looks up, and initData sets the adapter on that same view.
        initView();
        initEvent();
        initData();
    }

    @Override
    protected void initView() {
        super.initCommonHeadTitleView();
        super.initCommonHeadTitleShowContent("选择门店", "");
        // Of the four header elements set up by the base class, only the second is shown here.
        super.initCommonHeadTitleShowVisible(View.GONE, View.VISIBLE, View.GONE, View.GONE);
        lv_manager_store = findViewById(R.id.lv_manager_store);
    }

    @Override
    protected void initEvent() {
        lv_manager_store.setOnItemClickListener(itemClick);
    }

    @Override
    protected void initData() {
        dbCategory = new DBCategory(this);
        // Without extras nothing is loaded: no adapter is set and storeList stays null. The list
        // then shows no rows, so no click can reach storeList.get.
        if (getIntent().getExtras() != null) {
            //取出用户SESSIONID
            sessionId = (String) SharePreferenceUtil.getData(SwitchStoreLoginActivity.this, "sessionId", "");
            //取出登录设备号
            deviceId = (String) SharePreferenceUtil.getData(SwitchStoreLoginActivity.this, "deviceId","");
            //获取上个页面传过来的参数--门店列表
            storeList = (List<ResManagerStore>) getIntent().getSerializableExtra("storeList");
            // The adapter gets this same list object, so the position passed to the click listener
            // indexes the row that was shown.
            switchStoreLoginAdapter = new SwitchStoreLoginAdapter(SwitchStoreLoginActivity.this, storeList);
            lv_manager_store.setAdapter(switchStoreLoginAdapter);
        }
    }

    //点击门店
    AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            //获取选中的门店信息
            ResManagerStore store = storeList.get(position);
            // This id is saved in preferences, used as the push account name and sent as the
            // storeId parameter of all three requests.
            String storeId = store.getId();
            //保存storeId
            SharePreferenceUtil.saveData(SwitchStoreLoginActivity.this, "storeId", storeId);
            //保存门店数据到本地存储中
            SharePreferenceUtil.saveObject(SwitchStoreLoginActivity.this, "storeData", store);
            //解绑阿里云推送账号
            CloudPushService pushService = PushServiceFactory.getCloudPushService();
            // Unbind and bind are both issued at once, one after the other, without waiting for
            // either callback; only failures are logged.
            pushService.unbindAccount(new CommonCallback() {
                @Override
                public void onSuccess(String response) {
                }
                @Override
                public void onFailed(String errorCode, String errorMessage) {
                    WriteLog.Log(TAG,"阿里云解绑失败!");
                }
            });
            //以门店id绑定阿里云推送账号
            pushService.bindAccount(storeId,new CommonCallback() {
                @Override
                public void onSuccess(String response) {
                }
                @Override
                public void onFailed(String errorCode, String errorMessage) {
                    WriteLog.Log(TAG,"阿里云解绑失败!");
                }
            });
            // 获取门店语音列表
            getVoiceList(storeId);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the activity's reference to the adapter when the screen is destroyed.
        if (switchStoreLoginAdapter != null) {
            switchStoreLoginAdapter = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key is not passed to super.onKeyDown, so the base Activity's back handling
            // never starts from it and the user must choose a store.
            case KeyEvent.KEYCODE_BACK:
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * First request of the chain. It shows the loading dialog that the next two steps leave open.
     * The dialog is hidden only when the chain ends, either by success in getStoreProductCategory
     * or by a failure branch in any step.
     */
    private void getVoiceList(final String storeId) {
        try {
            showLoadingDialog("正在加载门店数据...");
            RequestParams params = new RequestParams(AppConfig.URL_VOICE_LIST);

            //https
            SSLContext sslcontext = SSLContext.getInstance("TLS");
            // Null arguments make the context use the platform's default key managers, trust
            // managers and random source.
            sslcontext.init(null, null, null);
            params.setSslSocketFactory(sslcontext.getSocketFactory());

            params.addParameter("storeId", storeId);
            params.addParameter("sessionId", sessionId);
            // The device id is sent under the parameter name "device"; all three requests send the
            // same four parameters.
            params.addParameter("device", deviceId);
            params.addParameter("version", verName);
            // 10 * 1000 = 10000 ms; only the connect phase has a timeout.
            params.setConnectTimeout(10 * 1000);//设置连接超时
            WriteLog.Log(TAG, AppConfig.URL_VOICE_LIST);
            x.http().get(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    WriteLog.Log(TAG, result);
                    // A null body, an empty body and the literal text "null" are all treated as no
                    // reply.
                    if (result != null && !"".equals(result) && !"null".equals(result)) {
                        ResBase res = JSON.parseObject(result.toString(), ResBase.class);
                        // 返回状态
                        if (res.getStatus().equals(HttpsWay.OK.toString())) {
                            // The result is stored as JSON text under the single key "voice", so
                            // each store switch overwrites the previous store's list. A missing
                            // result skips saving, but the chain still goes on.
                            if (res.getResult() != null && !"null".equals(res.getResult())) {
                                // 保存当前门店语音列表
                                SharePreferenceUtil.saveData(SwitchStoreLoginActivity.this,"voice",
                                        JSON.toJSON(res.getResult()).toString());
                            }
                            // 获取门店配置信息
                            getStoreConfig(storeId);
                        } else {
                            // Error codes "1" and "2" unbind the push account and finish the
                            // screen. The dismiss and toast below still run after finish is
                            // called.
                            if ("1".equals(res.getErrorCode()) || "2".equals(res.getErrorCode())) {
                                // 解除绑定阿里云推送
                                UtilTools.unbindAccount(SwitchStoreLoginActivity.this);
                                // 结束当前Activity
                                finish();
                            }
                            dismissLoadingDialog();
                            showShortToast(res.getMessage().toString());
                        }
                    } else {
                        dismissLoadingDialog();
                        showShortToast("语音列表服务异常!");
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    dismissLoadingDialog();
                    // Timeouts and unknown hosts only show a retry toast and leave the screen open
                    // for another pick.
                    if (ex instanceof SocketTimeoutException) {
                        showShortToast("网络连接超时，请稍后重试!");
                    } else if (ex instanceof UnknownHostException){
                        showShortToast("网络连接异常，请稍后重试!");
                    } else if(ex instanceof IllegalStateException){
                        // An IllegalStateException is handled like a session error: push is
                        // unbound and the screen closes.
                        showShortToast("程序异常，请重新登录!");
                        UtilTools.unbindAccount(SwitchStoreLoginActivity.this);
                        // 结束当前Activity
                        finish();
                    }else {
                        showShortToast(ex.toString());
                    }
                }

                @Override
                public void onCancelled(CancelledException cex) {
                    // A cancelled request hides the dialog and shows the exception text, and the
                    // chain stops.
                    dismissLoadingDialog();
                    showShortToast(cex.toString());
                }

                // Left empty; the dialog is hidden in each branch instead, because on success it
                // must stay open for the next request.
                @Override
                public void onFinished() {

                }
            });
        } catch (Exception e) {
            // Exceptions while building the request, such as from SSLContext, are only printed. No
            // callback runs after them, so the chain stops here.
            e.printStackTrace();
        }
    }

    // 门店配置信息
    private void getStoreConfig(final String storeId) {
        // Second step, reached only after an OK voice-list reply. It does not show the dialog
        // again, because the dialog is still open.
        try {
            RequestParams params = new RequestParams(AppConfig.URL_STORE_CONFIG);

            //https
            SSLContext sslcontext = SSLContext.getInstance("TLS");
            sslcontext.init(null, null, null);
            params.setSslSocketFactory(sslcontext.getSocketFactory());

            params.addParameter("storeId", storeId);
            params.addParameter("sessionId", sessionId);
            params.addParameter("device", deviceId);
            params.addParameter("version", verName);
            params.setConnectTimeout(10 * 1000);//设置连接超时
            WriteLog.Log(TAG, AppConfig.URL_STORE_CONFIG);
            x.http().get(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    WriteLog.Log(TAG, s);
                    if (s != null && !"".equals(s) && !"null".equals(s)) {
                        ResBase res = JSON.parseObject(s.toString(), ResBase.class);
                        // 返回状态
                        if (res.getStatus().equals(HttpsWay.OK.toString())) {
                            // A missing result skips saving the open flag, but categories are
                            // still requested.
                            if (res.getResult() != null && !"null".equals(res.getResult())) {
                                // 获取当前门店配置信息
                                ResStoreConfig resStoreConfig = JSON.parseObject(res.getResult().toString(), ResStoreConfig.class);
                                // The open flag is stored per store: for storeId "42" the key is
                                // "isOpenStore42", so flags saved for other stores stay.
                                if(resStoreConfig!=null){
                                    // 门店状态--是否正在营业
                                    SharePreferenceUtil.saveData(SwitchStoreLoginActivity.this, "isOpenStore" + storeId, resStoreConfig.isOpen());
                                }
                            }
                            // 获取门店虚拟分类列表
                            getStoreProductCategory(storeId);
                        } else {
                            // Same session handling as in getVoiceList: codes "1" and "2" unbind
                            // push and finish, then the dialog is hidden and the server message is
                            // shown.
                            if ("1".equals(res.getErrorCode()) || "2".equals(res.getErrorCode())) {
                                // 解除绑定阿里云推送
                                UtilTools.unbindAccount(SwitchStoreLoginActivity.this);
                                // 结束当前Activity
                                finish();
                            }
                            dismissLoadingDialog();
                            showShortToast(res.getMessage().toString());
                        }
                    } else {
                        dismissLoadingDialog();
                        showShortToast("门店配置服务异常!");
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Network failures leave this screen open, so picking the store again restarts
                    // the chain from the voice list.
                    dismissLoadingDialog();
                    if (ex instanceof SocketTimeoutException) {
                        showShortToast("网络连接超时，请稍后重试!");
                    } else if (ex instanceof UnknownHostException){
                        showShortToast("网络连接异常，请稍后重试!");
                    } else if(ex instanceof IllegalStateException){
                        showShortToast("程序异常，请重新登录!");
                        UtilTools.unbindAccount(SwitchStoreLoginActivity.this);
                        // 结束当前Activity
                        finish();
                    }else {
                        showShortToast(ex.toString());
                    }
                }

                @Override
                public void onCancelled(CancelledException cex) {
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

    // 获取商品分类
    private void getStoreProductCategory(final String storeId) {
        // Last step of the chain. Only here does success hide the loading dialog and leave the
        // screen.
        try {
            RequestParams params = new RequestParams(AppConfig.URL_STORE_Product_Category_LIST);
            //https
            SSLContext sslcontext = SSLContext.getInstance("TLS");
            sslcontext.init(null, null, null);
            params.setSslSocketFactory(sslcontext.getSocketFactory());

            params.addParameter("storeId", storeId);
            params.addParameter("sessionId", sessionId);
            params.addParameter("device", deviceId);
            params.addParameter("version", verName);
            params.setConnectTimeout(10 * 1000);//设置连接超时
            WriteLog.Log(TAG, AppConfig.URL_STORE_Product_Category_LIST);
            x.http().get(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    WriteLog.Log(TAG, s);
                    if (s != null && !"".equals(s) && !"null".equals(s)) {
                        ResBase res = JSON.parseObject(s.toString(), ResBase.class);
                        // 返回状态
                        if (res.getStatus().equals(HttpsWay.OK.toString())) {
                            List<ResCategoryStoreProduct> listCategory = null;
                            // Unlike the two earlier steps, this check skips only an empty string,
                            // not the text "null".
                            if (res.getResult() != null && !"".equals(res.getResult())) {
                                // 获取虚拟分类列表
                                listCategory = JSONArray.parseArray(res.getResult().toString(), ResCategoryStoreProduct.class);
                            }
                            // A missing result or a null or empty parsed list is replaced by an
                            // empty list. deleteCategory then runs before insertCategory, so
                            // categories of a previously chosen store never remain, even when the
                            // new store has none.
                            if (listCategory == null || listCategory.size() == 0 || listCategory.size() > 0 && "[]".equals(listCategory)) {
                                listCategory = new ArrayList<>();
                                showShortToast("亲,暂无虚拟分类!");
                            }
                            //保存本地数据库SQLITE
                            dbCategory.deleteCategory();
                            dbCategory.insertCategory(listCategory);
                            // The dialog is hidden before the home page opens, because finish
                            // follows right after.
                            dismissLoadingDialog();
                            //跳转到首页
                            openActivity(HomePageActivity.class);
                            //销毁当前页面
                            finish();
                        } else {
                            // The error handling matches the earlier steps. On these codes the
                            // categories already in the local database are left as they were.
                            if ("1".equals(res.getErrorCode()) || "2".equals(res.getErrorCode())) {
                                // 解除绑定阿里云推送
                                UtilTools.unbindAccount(SwitchStoreLoginActivity.this);
                                // 结束当前Activity
                                finish();
                            }
                            dismissLoadingDialog();
                            showShortToast(res.getMessage().toString());
                        }
                    } else {
                        dismissLoadingDialog();
                        showShortToast("分类服务异常!");
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Same failure mapping as the earlier steps. The local category table is
                    // untouched on any failure.
                    dismissLoadingDialog();
                    if (ex instanceof SocketTimeoutException) {
                        showShortToast("网络连接超时，请稍后重试!");
                    } else if (ex instanceof UnknownHostException){
                        showShortToast("网络连接异常，请稍后重试!");
                    } else if(ex instanceof IllegalStateException){
                        showShortToast("程序异常，请重新登录!");
                        UtilTools.unbindAccount(SwitchStoreLoginActivity.this);
                        // 结束当前Activity
                        finish();
                    }else {
                        showShortToast(ex.toString());
                    }
                }

                @Override
                public void onCancelled(CancelledException cex) {
                    // Cancellation hides the dialog and keeps the user on this screen.
                    dismissLoadingDialog();
                    showShortToast(cex.toString());
                }

                @Override
                public void onFinished() {

                }
            });
        } catch (Exception e) {
            // Request-building exceptions are only printed, so the loading dialog from
            // getVoiceList stays shown.
            e.printStackTrace();
        }
    }

}
