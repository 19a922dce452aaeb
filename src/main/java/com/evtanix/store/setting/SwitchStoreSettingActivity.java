/*
 * Lets the user pick another store from a list passed in by the caller and moves the app over to
 * it. A tap rebinds the push account to the store id, closes the home page and starts a chain of
 * three HTTPS GET requests: voice list, store config, then product categories. Each request is
 * started only from the previous one's OK response. The chosen store and its voice JSON live in
 * fields until the last request rewrites the category table and saves them to preferences. After
 * that the home page is reopened. Any failure along the way shows a toast and leaves the saved
 * store unchanged.
 */
package com.evtanix.store.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.sdk.android.push.CloudPushService;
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
 * 切换门店Activity
 * <p>
 * Lists the stores passed in as "storeList". Picking one switches the app to that store and
 * reloads the voice list, store config and categories before the home page is reopened.
 */
public class SwitchStoreSettingActivity extends BaseXs1hActivity {

    /**
     * Shows the stores the user can switch to and receives the item clicks handled by itemClick.
     */
    private ListView lv_manager_other_store;
    private SwitchStoreSettingAdapter switchStoreSettingAdapter = null;
    /**
     * Starts as an empty list and is then replaced by the intent's "storeList" when extras exist.
     * The adapter holds this same list, so a click position indexes it directly.
     */
    private List<ResManagerStore> listManagerStore = null;
    private TextView txt_current_store_name;
    /**
     * The store currently saved under "storeData". It is used only to fill the current-store
     * label.
     */
    private ResManagerStore resManagerStore = null;
    /**
     * Read from preferences in initData and sent as the "sessionId" parameter of every request in
     * the chain.
     */
    private String sessionId = "";
    private DBCategory dbCategory = null;
    /**
     * Read from preferences in initData and sent as the "device" parameter of every request.
     */
    private String deviceId = "";
    private ResManagerStore chosenStore = null;     // 正在切换的门店，整条请求链成功后才保存
    private String chosenVoice = null;              // 该门店的语音列表，同上

    private static final String TAG = "SwitchStoreSettingActiv";

    /**
     * initView must run before initEvent and initData, because both use the views it looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_store_setting);
        initView();
        initEvent();
        initData();
    }

    @Override
    protected void initView() {
        txt_current_store_name = findViewById(R.id.txt_current_store_name);
        lv_manager_other_store = findViewById(R.id.lv_manager_other_store);
    }

    @Override
    protected void initEvent() {
        lv_manager_other_store.setOnItemClickListener(itemClick);
    }

    @Override
    protected void initData() {
        // Wraps the local category table that the last step of the chain clears and refills.
        dbCategory = new DBCategory(SwitchStoreSettingActivity.this);
        sessionId = (String) SharePreferenceUtil.getData(this, "sessionId", "");
        deviceId = (String) SharePreferenceUtil.getData(this, "deviceId", "");
        listManagerStore = new ArrayList<ResManagerStore>();
        // The getter is given an empty ResManagerStore as the fallback value used when nothing is
        // stored under "storeData".
        resManagerStore = (ResManagerStore) SharePreferenceUtil.getObject(SwitchStoreSettingActivity.this, "storeData", new ResManagerStore());
        if (resManagerStore != null) {
            txt_current_store_name.setText("当前门店:" + resManagerStore.getName());
        }
        // Without extras, no adapter is set and the list shows nothing.
        if (getIntent().getExtras() != null) {
            listManagerStore = (List) getIntent().getSerializableExtra("storeList");
            if (listManagerStore.size() == 0 || "[]".equals(listManagerStore) && listManagerStore.size() == 1) {
                listManagerStore.clear();
            }
            // The adapter is given the list itself, so later changes to listManagerStore show up
            // after notifyDataSetChanged.
            switchStoreSettingAdapter = new SwitchStoreSettingAdapter(SwitchStoreSettingActivity.this, listManagerStore);
            lv_manager_other_store.setAdapter(switchStoreSettingAdapter);
            switchStoreSettingAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (null != switchStoreSettingAdapter) {
            switchStoreSettingAdapter = null;
        }
    }

    /**
     * Switching runs as a chain: rebind push, close the home page, then voice list, store config
     * and categories. Each request starts only from the previous one's OK response, and the choice
     * is saved only at the end.
     */
    AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The adapter shares this list, so the clicked row's position maps straight to its
            // store.
            ResManagerStore managerStore = listManagerStore.get(position);
            String storeId = managerStore.getId();
            // Kept aside until the last step succeeds, so a failed step leaves the preferences
            // naming the current store, whose categories the table still holds.
            chosenStore = managerStore;
            // Cleared so that voices fetched during an earlier failed try are not saved for this
            // store.
            chosenVoice = null;
            // Unbind and bind are both asynchronous. Their callbacks only report failures, and the
            // request chain below starts without waiting for them.
            CloudPushService pushService = PushServiceFactory.getCloudPushService();
            pushService.unbindAccount(new com.alibaba.sdk.android.push.CommonCallback() {
                @Override
                public void onSuccess(String response) {
                }

                @Override
                public void onFailed(String errorCode, String errorMessage) {
                    showShortToast("阿里云解绑失败!");
                }
            });
            pushService.bindAccount(storeId, new com.alibaba.sdk.android.push.CommonCallback() {
                @Override
                public void onSuccess(String response) {
                }

                @Override
                public void onFailed(String errorCode, String errorMessage) {
                    showShortToast("阿里云解绑失败!");
                }
            });
            // The home page is closed now and reopened only after the categories are stored, at
            // the end of the chain. After an earlier failed try it is already gone.
            if (HomePageActivity.instance != null) {
                HomePageActivity.instance.finish();
            }
            // The store id is passed on through every step. The chosen store itself is read from
            // chosenStore only at the end.
            getVoiceList(storeId);
        }
    };

    /**
     * First step: fetches the voice list for storeId as the JSON text that the last step stores
     * under "voice", which TTSAdvancedSettingActivity parses back into ResVoice items. The loading
     * dialog shown here is dismissed by a later step or on error.
     */
    private void getVoiceList(final String storeId) {
        try {
            // The dialog is shown only here. Later steps inherit it and dismiss it on success, on
            // error or on cancel.
            showLoadingDialog("正在加载门店配置...");
            RequestParams params = new RequestParams(AppConfig.URL_VOICE_LIST);
            // A TLS context initialised with null managers uses the platform's default key and
            // trust managers. Its socket factory is then set on the request.
            SSLContext sslcontext = SSLContext.getInstance("TLS");
            sslcontext.init(null, null, null);
            params.setSslSocketFactory(sslcontext.getSocketFactory());
            params.addParameter("storeId", storeId);
            params.addParameter("sessionId", sessionId);
            params.addParameter("device", deviceId);
            params.addParameter("version", verName);
            // The connect timeout is 10000 ms, which is 10 seconds. A timeout reaches onError as a
            // SocketTimeoutException.
            params.setConnectTimeout(10000);
            WriteLog.Log(TAG, params.getUri());
            x.http().get(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    WriteLog.Log(TAG, result);
                    // An empty body or the literal text "null" counts as a service failure and
                    // ends the chain here.
                    if (result == null || "".equals(result) || "null".equals(result)) {
                        dismissLoadingDialog();
                        showShortToast("语音列表服务异常!");
                    } else {
                        ResBase res = JSON.parseObject(result.toString(), ResBase.class);
                        // Only a status equal to HttpsWay.OK's string form moves the chain
                        // forward. Any other status reports the server message.
                        if (res.getStatus().equals(HttpsWay.OK.toString())) {
                            // If there is no result, chosenVoice stays null and the last step
                            // leaves the existing "voice" preference as it is.
                            if (null != res.getResult() && !"null".equals(res.getResult())) {
                                // The result is serialized back to JSON so it can be kept as a
                                // preference string once the switch completes.
                                chosenVoice = JSON.toJSON(res.getResult()).toString();
                            }
                            // The chain moves on to the next step while the loading dialog is
                            // still showing.
                            getStoreConfig(storeId);
                        } else {
                            // Error code "1" or "2" also unbinds the account and closes this
                            // screen. Other codes keep the screen open so another store can be
                            // tried.
                            if ("1".equals(res.getErrorCode()) || "2".equals(res.getErrorCode())) {
                                UtilTools.unbindAccount(SwitchStoreSettingActivity.this);
                                finish();
                            }
                            dismissLoadingDialog();
                            showShortToast(res.getMessage().toString());
                        }
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    dismissLoadingDialog();
                    // Timeouts and unknown hosts only show a toast. An IllegalStateException also
                    // unbinds the account and closes the screen, and any other error shows its
                    // text.
                    if (throwable instanceof SocketTimeoutException) {
                        showShortToast("网络连接超时，请稍后重试!");
                    } else if (throwable instanceof UnknownHostException) {
                        showShortToast("网络连接异常，请稍后重试!");
                    } else if (throwable instanceof IllegalStateException) {
                        showShortToast("程序异常，请重新登录!");
                        UtilTools.unbindAccount(SwitchStoreSettingActivity.this);
                        finish();
                    } else {
                        showShortToast(throwable.toString());
                    }
                }

                @Override
                public void onCancelled(CancelledException e) {
                    dismissLoadingDialog();
                    showShortToast(e.toString());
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
     * Second step. It fetches the store config and stores its open flag, then starts the category
     * request. Its error handling matches getVoiceList.
     */
    private void getStoreConfig(final String storeId) {
        try {
            RequestParams params = new RequestParams(AppConfig.URL_STORE_CONFIG);
            SSLContext sslcontext = SSLContext.getInstance("TLS");
            sslcontext.init(null, null, null);
            params.setSslSocketFactory(sslcontext.getSocketFactory());
            params.addParameter("storeId", storeId);
            params.addParameter("sessionId", sessionId);
            params.addParameter("device", deviceId);
            params.addParameter("version", verName);
            params.setConnectTimeout(10000);
            WriteLog.Log(TAG, params.getUri());
            x.http().get(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    WriteLog.Log(TAG, result);
                    if (result == null || "".equals(result) || "null".equals(result)) {
                        dismissLoadingDialog();
                        showShortToast("门店配置服务异常!");
                    } else {
                        ResBase res = JSON.parseObject(result.toString(), ResBase.class);
                        if (res.getStatus().equals(HttpsWay.OK.toString())) {
                            if (null != res.getResult() && !"null".equals(res.getResult())) {
                                ResStoreConfig resStoreConfig = JSON.parseObject(res.getResult().toString(), ResStoreConfig.class);
                                if (resStoreConfig != null) {
                                    // Saved at once rather than at the end. The key includes the
                                    // store id, so for a store id of "12" the key is
                                    // "isOpenStore12", and the current store's own flag is not
                                    // overwritten.
                                    SharePreferenceUtil.saveData(SwitchStoreSettingActivity.this, "isOpenStore" + storeId, resStoreConfig.isOpen());
                                }
                            }
                            // Last request of the chain. The same storeId as the earlier steps is
                            // passed on.
                            getStoreProductCategory(storeId);
                        } else {
                            if ("1".equals(res.getErrorCode()) || "2".equals(res.getErrorCode())) {
                                UtilTools.unbindAccount(SwitchStoreSettingActivity.this);
                                finish();
                            }
                            dismissLoadingDialog();
                            showShortToast(res.getMessage().toString());
                        }
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    dismissLoadingDialog();
                    if (throwable instanceof SocketTimeoutException) {
                        showShortToast("网络连接超时，请稍后重试!");
                    } else if (throwable instanceof UnknownHostException) {
                        showShortToast("网络连接异常，请稍后重试!");
                    } else if (throwable instanceof IllegalStateException) {
                        showShortToast("程序异常，请重新登录!");
                        UtilTools.unbindAccount(SwitchStoreSettingActivity.this);
                        finish();
                    } else {
                        showShortToast(throwable.toString());
                    }
                }

                @Override
                public void onCancelled(CancelledException e) {
                    dismissLoadingDialog();
                    showShortToast(e.toString());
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
     * Last step: replaces the local category table with the new store's categories, saves the
     * chosen store and its voices, and reopens the home page.
     */
    private void getStoreProductCategory(String storeId) {
        try {
            RequestParams params = new RequestParams(AppConfig.URL_STORE_Product_Category_LIST);
            SSLContext sslcontext = SSLContext.getInstance("TLS");
            sslcontext.init(null, null, null);
            params.setSslSocketFactory(sslcontext.getSocketFactory());
            params.addParameter("storeId", storeId);
            params.addParameter("sessionId", sessionId);
            params.addParameter("device", deviceId);
            params.addParameter("version", verName);
            params.setConnectTimeout(10000);
            WriteLog.Log(TAG, params.getUri());
            x.http().get(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    WriteLog.Log(TAG, result);
                    if (result == null || "".equals(result) || "null".equals(result)) {
                        dismissLoadingDialog();
                        showShortToast("分类服务异常!");
                    } else {
                        ResBase res = JSON.parseObject(result.toString(), ResBase.class);
                        if (res.getStatus().equals(HttpsWay.OK.toString())) {
                            List<ResCategoryStoreProduct> listCategory = null;
                            // Unlike the earlier steps, this check rejects an empty string but not
                            // the literal "null".
                            if (null != res.getResult() && !"".equals(res.getResult())) {
                                // The result is turned back into JSON text and parsed as a list of
                                // ResCategoryStoreProduct.
                                listCategory = JSONArray.parseArray(res.getResult().toString(), ResCategoryStoreProduct.class);
                            }
                            // A missing result or a null or empty list becomes an empty one, so the
                            // table is still cleared and the old store's categories do not remain.
                            if (listCategory == null || listCategory.size() == 0 || (listCategory.size() > 0 && "[]".equals(listCategory))) {
                                listCategory = new ArrayList<ResCategoryStoreProduct>();
                                showShortToast("亲,暂无虚拟分类!");
                            }
                            // The table is cleared before the insert, so that only the new store's
                            // categories remain.
                            dbCategory.deleteCategory();
                            dbCategory.insertCategory(listCategory);
                            // The store id and the whole store object are written only here. A
                            // failure at any earlier step therefore leaves the previous store
                            // saved.
                            SharePreferenceUtil.saveData(SwitchStoreSettingActivity.this, "storeId", chosenStore.getId());
                            SharePreferenceUtil.saveObject(SwitchStoreSettingActivity.this, "storeData", chosenStore);
                            if (chosenVoice != null) {
                                SharePreferenceUtil.saveData(SwitchStoreSettingActivity.this, "voice", chosenVoice);
                            }
                            dismissLoadingDialog();
                            // The home page, closed when the switch began, is started again before
                            // this screen closes.
                            openActivity(HomePageActivity.class);
                            finish();
                        } else {
                            // The same handling of codes "1" and "2" as in the earlier steps.
                            // Nothing has been saved at this point.
                            if ("1".equals(res.getErrorCode()) || "2".equals(res.getErrorCode())) {
                                UtilTools.unbindAccount(SwitchStoreSettingActivity.this);
                                finish();
                            }
                            dismissLoadingDialog();
                            showShortToast(res.getMessage().toString());
                        }
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    dismissLoadingDialog();
                    if (throwable instanceof SocketTimeoutException) {
                        showShortToast("网络连接超时，请稍后重试!");
                    } else if (throwable instanceof UnknownHostException) {
                        showShortToast("网络连接异常，请稍后重试!");
                    } else if (throwable instanceof IllegalStateException) {
                        showShortToast("程序异常，请重新登录!");
                        UtilTools.unbindAccount(SwitchStoreSettingActivity.this);
                        finish();
                    } else {
                        showShortToast(throwable.toString());
                    }
                }

                @Override
                public void onCancelled(CancelledException e) {
                    dismissLoadingDialog();
                    showShortToast(e.toString());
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
