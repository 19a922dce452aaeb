/*
 * Drives the store manager's sign-in. It fills the phone and password fields from saved
 * preferences, then either signs in at once or checks for a newer app version. Signing in is a
 * chain of HTTPS calls made in a fixed order, each started from the success callback of the one
 * before: session id, login, the manager's stores, voice list, store config, product categories,
 * and finally the home page. The sessionId field is filled by the first call and sent by every
 * later one, together with deviceId and the inherited verName. One loading dialog opened at the
 * start stays up until whichever branch ends the chain, and error codes "1" or "2" from any step
 * unbind the account and close this screen.
 */
package com.evtanix.store.login;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.ta.utdid2.android.utils.StringUtils;
import com.evtanix.store.AppConfig;
import com.evtanix.store.R;
import com.evtanix.store.base.BaseXs1hActivity;
import com.evtanix.store.dblocal.DBCategory;
import com.evtanix.store.dialogactivity.updateversion.UpdateVersionActivity;
import com.evtanix.store.homepage.HomePageActivity;
import com.evtanix.store.model.HttpsWay;
import com.evtanix.store.model.ResBase;
import com.evtanix.store.model.ResCategoryStoreProduct;
import com.evtanix.store.model.ResLogin;
import com.evtanix.store.model.ResManagerStore;
import com.evtanix.store.model.ResStoreConfig;
import com.evtanix.store.model.ResVersion;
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

// 登录界面
public class LoginActivity extends BaseXs1hActivity {
    /**
     * Log tag passed to WriteLog for each request address and raw response written by this screen.
     */
    private static final String TAG = "LoginActivity";

    /**
     * Filled only in getSessionId, where it is read back from preferences after saving. Login and
     * every later request send it. It stays empty until that first call succeeds.
     */
    private String sessionId = "";                  // SessionId
    /**
     * Counts taps on the connection label. Its parity picks which connection the tap selects.
     */
    private int clickNum = 0;                       // 记录点击次数
    /**
     * Loaded from the phoneNumber preference in initData and replaced with the trimmed field text
     * on each login tap.
     */
    private String userPhone = "";                  // 登录手机号
    /**
     * Holds the plain password, decrypted from preferences or typed by the user, and is sent as is
     * by Login.
     */
    private String userPwd = "";                    // 登录密码

    private TextView txt_connect_way;               // 连接方式
    private EditText et_user_phone;                 // 登录用户手机号
    private EditText et_user_pwd;                   // 登录用户密码
    private TextView txt_version;                   // 版本号栏
    private TextView txt_login;                     // 登录

    /**
     * Read once from the deviceId preference in initData and sent as the device parameter on every
     * request after the session id. It stays empty if the preference was never set.
     */
    private String deviceId = "";
    /**
     * Created in initData and used only once the category request succeeds, to replace the locally
     * stored categories.
     */
    private DBCategory dbCategory = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Views must be bound before initEvent attaches listeners to them and before initData
        // writes saved values into them.
        initView();
        initEvent();
        initData();
    }

    /**
     * 控件入口
     */
    @Override
    protected void initView() {
        txt_connect_way = findViewById(R.id.txt_connect_way);
        et_user_phone = findViewById(R.id.et_user_phone);
        et_user_pwd = findViewById(R.id.et_user_pwd);
        txt_version = findViewById(R.id.txt_version);
        txt_login = findViewById(R.id.txt_login);
    }

    /**
     * 事件
     */
    @Override
    protected void initEvent() {
        et_user_phone.setOnClickListener(viewClick);
        et_user_pwd.setOnClickListener(viewClick);
        txt_login.setOnClickListener(viewClick);
        txt_connect_way.setOnClickListener(viewClick);

    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        // Runs before any request in this screen is built. A tap on the connection label later
        // replaces this choice with 1 or 2.
        AppConfig.chooseConnection(3);                // 连接服务器
        // Raises the music stream to the inherited maxMediaVolume and shows the system volume bar
        // while doing so.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxMediaVolume, AudioManager.FLAG_SHOW_UI);

        dbCategory = new DBCategory(LoginActivity.this);

        // Shows the inherited verName, the same value sent as the version parameter with each
        // request.
        txt_version.setText("版本号:" + verName);
        txt_connect_way.setText("连接方式：测试环境");
        deviceId = (String) SharePreferenceUtil.getData(LoginActivity.this, "deviceId", "");    // 设备号

        userPhone = (String)SharePreferenceUtil.getData(LoginActivity.this, "phoneNumber", "");
        userPwd = UtilTools.decryptPassword((String)SharePreferenceUtil.getData(LoginActivity.this, "userPwd", ""));   // 本地只保存加密后的密码

        // Only non-empty saved values overwrite the fields, so on a first launch the fields keep
        // what the layout gave them.
        if (!StringUtils.isEmpty(userPhone)) {
            et_user_phone.setText(userPhone);
        }

        if (!StringUtils.isEmpty(userPwd)) {
            et_user_pwd.setText(userPwd);
        }

        // Automatic sign-in needs both saved values. The version check runs only on the other
        // branch, so a launch with saved credentials skips it.
        if (!StringUtils.isEmpty(userPhone) && !StringUtils.isEmpty(userPwd)) {
            // 获取SessionId
            getSessionId(userPhone,userPwd);
        } else {
            // 检查版本升级
            updateVersion();
        }
    }

    /**
     * 获取SessionId;
     */
    private void getSessionId(final String userPhone, final String userPwd) {
        // Starts the chain. The loading dialog opened here stays up through every later request
        // until a branch ends it. An exception while building the request, for example from
        // SSLContext, is only printed, and no callback follows.
        try {
            showLoadingDialog("正在登录/获取配置数据...");
            RequestParams params = new RequestParams(AppConfig.URL_SESSION_ID);
            // A TLS context initialised with three nulls uses the platform's default key managers,
            // trust managers and random source. Each request in this screen builds its own context
            // this way.
            SSLContext sslcontext = SSLContext.getInstance("TLS");
            sslcontext.init(null, null, null);
            params.setSslSocketFactory(sslcontext.getSocketFactory());
            // The timeout is in milliseconds, so 10 seconds to connect. Running out reaches
            // onError as a SocketTimeoutException.
            params.setConnectTimeout(10000);
            WriteLog.Log(TAG,params.toString());
            // POST with no parameters. On OK status the result text itself is taken as the session
            // id.
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    WriteLog.Log(TAG,result);
                    // Null, empty, or the literal text null all count as a server failure.
                    if(result != null && !"".equals(result) && !"null".equals(result)) {
                        ResBase res = JSON.parseObject(result.toString(), ResBase.class);
                        // The status is compared with the string form of HttpsWay.OK. Any other
                        // status takes the error-code branch below.
                        if(res.getStatus().equals(HttpsWay.OK.toString())) {
                            if(res.getResult() != null && !"null".equals(res.getResult())) {
                                // The id is written to preferences first and the field is then
                                // read back from there, so the field matches what is stored.
                                SharePreferenceUtil.saveData(LoginActivity.this, "sessionId", res.getResult());
                                sessionId = (String)SharePreferenceUtil.getData(LoginActivity.this, "sessionId", "");
                                // These empty checks run only after the session id has been
                                // fetched and saved. A tap with blank fields therefore still
                                // performs this request and stores a new session id.
                                if(userPhone.length() == 0) {
                                    showShortToast("请输入手机号码!");
                                    dismissLoadingDialog();
                                } else if(userPwd.length() == 0) {
                                    showShortToast("请输入密码!");
                                    dismissLoadingDialog();
                                } else {
                                    Login(userPhone,userPwd);
                                }
                            } else {
                                dismissLoadingDialog();
                                showShortToast("获取SessionId服务器异常");
                            }
                        } else {
                            // Codes "1" and "2" unbind the account and finish the screen. The
                            // dialog is still dismissed and the server message shown after finish
                            // has been called.
                            if("1".equals(res.getErrorCode()) || "2".equals(res.getErrorCode())) {
                                UtilTools.unbindAccount(LoginActivity.this);
                                finish();
                            }
                            dismissLoadingDialog();
                            showShortToast(res.getMessage().toString());
                        }
                    }else {
                        dismissLoadingDialog();
                        showShortToast("获取SessionId服务器异常");
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    dismissLoadingDialog();
                    // A timeout or an unknown host gets a retry message. IllegalStateException
                    // also unbinds the account and closes the screen. Anything else is shown as
                    // its toString text. Every request below repeats this same mapping.
                    if(ex instanceof SocketTimeoutException) {
                        showShortToast("网络连接超时，请稍后重试!");
                    } else if(ex instanceof UnknownHostException) {
                        showShortToast("网络连接异常，请稍后重试!");
                    } else if(ex instanceof IllegalStateException) {
                        showShortToast("程序异常，请重新登录!");
                        UtilTools.unbindAccount(LoginActivity.this);
                        finish();
                    } else {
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

    /**
     * 登录
     */
    private void Login(String userPhone, String userPwd) {
        // Sends the credentials with the session id saved by getSessionId. It opens no dialog of
        // its own and relies on the one getSessionId opened.
        try {
            RequestParams params = new RequestParams(AppConfig.URL_LOGIN);
            SSLContext sslcontext = SSLContext.getInstance("TLS");
            sslcontext.init(null, null, null);
            params.setSslSocketFactory(sslcontext.getSocketFactory());

            params.addParameter("phoneNumber", userPhone);
            // The password is sent as received. Only the copy saved after success is encrypted.
            params.addParameter("password", userPwd);
            params.addParameter("sessionId", sessionId);
            params.addParameter("device", deviceId);
            params.addParameter("version", verName);
            params.setConnectTimeout(10000);
            // 只记录地址，不记录密码和SessionId
            WriteLog.Log(TAG,params.getUri());
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    WriteLog.Log(TAG,result);
                    if(result != null && !"".equals(result) && !"null".equals(result)) {
                        ResBase res = JSON.parseObject(result, ResBase.class);
                        if(res.getStatus().equals(HttpsWay.OK.toString())) {
                            // The result is parsed as a ResLogin only to confirm sign-in. None of
                            // its fields are read here.
                            ResLogin resLogin = JSON.parseObject(res.getResult().toString(), ResLogin.class);
                            if(resLogin != null && !"null".equals(resLogin) && !"".equals(resLogin)) {
                                // Credentials are saved only after a successful login, so the next
                                // launch fills the fields and signs in automatically. The password
                                // goes through encryptPassword, which initData reverses with
                                // decryptPassword.
                                SharePreferenceUtil.saveData(LoginActivity.this, "phoneNumber", userPhone);
                                SharePreferenceUtil.saveData(LoginActivity.this, "userPwd", UtilTools.encryptPassword(userPwd));
                                getManagerStore(); // 获取管理员下的门店信息
                            } else {
                                // If parsing yields nothing, the dialog closes without a message
                                // and the chain stops here.
                                dismissLoadingDialog();
                            }
                        } else {
                            dismissLoadingDialog();
                            // Unlike the other steps, here the dialog is closed before the account
                            // is unbound and the screen finished.
                            if("1".equals(res.getErrorCode()) || "2".equals(res.getErrorCode())) {
                                UtilTools.unbindAccount(LoginActivity.this);
                                finish();
                            }
                            showShortToast(res.getMessage().toString());
                        }
                    }else {
                        dismissLoadingDialog();
                        showShortToast("登录服务器异常!");
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    dismissLoadingDialog();
                    if(ex instanceof SocketTimeoutException) {
                        showShortToast("网络连接超时，请稍后重试!");
                    } else if(ex instanceof UnknownHostException) {
                        showShortToast("网络连接异常，请稍后重试!");
                    } else if(ex instanceof IllegalStateException) {
                        showShortToast("程序异常，请重新登录!");
                        UtilTools.unbindAccount(LoginActivity.this);
                        finish();
                    } else {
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

    /**
     * 获取管理员所属门店
     */
    private void getManagerStore() {
        // Fetches the stores this account manages with a GET carrying only session, device and
        // version. The number of stores decides where the flow goes next.
        try {
            RequestParams params = new RequestParams(AppConfig.URL_GET_MANAGER_STORE);
            SSLContext sslcontext = SSLContext.getInstance("TLS");
            sslcontext.init(null, null, null);
            params.setSslSocketFactory(sslcontext.getSocketFactory());

            params.addParameter("sessionId", sessionId);
            params.addParameter("device", deviceId);
            params.addParameter("version", verName);
            params.setConnectTimeout(10000);
            WriteLog.Log(TAG,params.getUri());
            x.http().get(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    WriteLog.Log(TAG,result);
                    if (result != null && !"".equals(result) && !"null".equals(result)) {
                        ResBase res = JSON.parseObject(result, ResBase.class);
                        if (res.getStatus().equals(HttpsWay.OK.toString())) {
                            // Parses the result's text as a JSON array of ResManagerStore objects.
                            List<ResManagerStore> listManagerStore = JSON.parseArray(res.getResult().toString(),ResManagerStore.class);
                            if(listManagerStore != null && listManagerStore.size() > 0 && !"[]".equals(listManagerStore)) {
                                // With two or more stores, the dialog closes and the list travels
                                // to SwitchStoreLoginActivity as a Serializable extra. This screen
                                // stays open, and the remaining steps are not started from here.
                                if(listManagerStore.size() >= 2) {
                                    dismissLoadingDialog();
                                    Intent intent = new Intent(LoginActivity.this, SwitchStoreLoginActivity.class);
                                    intent.putExtra("storeList", (Serializable) listManagerStore);
                                    startActivity(intent);
                                } else {
                                    // With exactly one store, its id is saved under storeId and
                                    // the whole object under storeData. The chain then continues
                                    // with that id.
                                    SharePreferenceUtil.saveData(LoginActivity.this,"storeId",listManagerStore.get(0).getId());
                                    SharePreferenceUtil.saveObject(LoginActivity.this,"storeData",listManagerStore.get(0));

                                    // 阿里云推送解绑、绑定账号
                                    CloudPushService pushService = PushServiceFactory.getCloudPushService();
                                    // Unbind runs first, then bind. Both return at once and report
                                    // through callbacks, so getVoiceList starts without waiting
                                    // for them, and a push failure is only logged.
                                    pushService.unbindAccount(new com.alibaba.sdk.android.push.CommonCallback() {
                                        @Override
                                        public void onSuccess(String s) {
                                        }

                                        @Override
                                        public void onFailed(String s, String s1) {
                                            WriteLog.Log(TAG,"阿里云解绑失败!");
                                        }
                                    });
                                    // Uses the store id as the push account.
                                    pushService.bindAccount(listManagerStore.get(0).getId(), new com.alibaba.sdk.android.push.CommonCallback() {
                                        @Override
                                        public void onSuccess(String s) {
                                        }
                                        @Override
                                        public void onFailed(String s, String s1) {
                                            WriteLog.Log(TAG,"阿里云解绑失败!");
                                        }
                                    });

                                    // Passes the same store id used for storeId and the push
                                    // account, so the later steps all work on this store.
                                    getVoiceList(listManagerStore.get(0).getId());
                                }
                            } else {
                                // An empty store list ends the chain with a message and leaves the
                                // user on this screen.
                                dismissLoadingDialog();
                                showShortToast("暂无管理门店!");
                            }
                        } else {
                            if("1".equals(res.getErrorCode()) || "2".equals(res.getErrorCode())) {
                                UtilTools.unbindAccount(LoginActivity.this);
                                finish();
                            }
                            dismissLoadingDialog();
                            showShortToast(res.getMessage().toString());
                        }
                    } else {
                        dismissLoadingDialog();
                        showShortToast("门店管理服务异常!");
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    dismissLoadingDialog();
                    if(ex instanceof SocketTimeoutException) {
                        showShortToast("网络连接超时，请稍后重试!");
                    } else if(ex instanceof UnknownHostException) {
                        showShortToast("网络连接异常，请稍后重试!");
                    } else if(ex instanceof IllegalStateException) {
                        showShortToast("程序异常，请重新登录!");
                        UtilTools.unbindAccount(LoginActivity.this);
                        finish();
                    } else {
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

    /**
     * 获取门店下的语音列表
     */
    private void getVoiceList(final String storeId) {
        // Downloads the voice list for the chosen store and then hands off to getStoreConfig.
        try {
            RequestParams params = new RequestParams(AppConfig.URL_VOICE_LIST);
            SSLContext sslcontext = SSLContext.getInstance("TLS");
            sslcontext.init(null, null, null);
            params.setSslSocketFactory(sslcontext.getSocketFactory());

            params.addParameter("storeId", storeId);
            params.addParameter("sessionId", sessionId);
            params.addParameter("device", deviceId);
            params.addParameter("version", verName);
            params.setConnectTimeout(10000);
            WriteLog.Log(TAG,params.getUri());
            x.http().get(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    WriteLog.Log(TAG,result);
                    if(result != null && !"".equals(result) && !"null".equals(result)) {
                        ResBase res = JSON.parseObject(result.toString(), ResBase.class);
                        if(res.getStatus().equals(HttpsWay.OK.toString())) {
                            // A missing result skips saving but still proceeds. Any voice value
                            // saved earlier is left in place.
                            if(res.getResult() != null && !"null".equals(res.getResult())) {
                                // Saves the result re-serialised as JSON text under the single key
                                // voice, replacing any earlier value.
                                SharePreferenceUtil.saveData(LoginActivity.this, "voice", JSON.toJSON(res.getResult()).toString());
                            }
                            // Reached only on OK status, so an error status or a network failure
                            // stops the chain before the store config.
                            getStoreConfig(storeId);
                        } else {
                            if("1".equals(res.getErrorCode()) || "2".equals(res.getErrorCode())) {
                                UtilTools.unbindAccount(LoginActivity.this);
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
                    if(ex instanceof SocketTimeoutException) {
                        showShortToast("网络连接超时，请稍后重试!");
                    } else if(ex instanceof UnknownHostException) {
                        showShortToast("网络连接异常，请稍后重试!");
                    } else if(ex instanceof IllegalStateException) {
                        showShortToast("程序异常，请重新登录!");
                        UtilTools.unbindAccount(LoginActivity.this);
                        finish();
                    } else {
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

    /**
     * 获取门店配置
     */
    private void getStoreConfig(final String storeId) {
        // Reads one store's configuration. Only its open flag is kept.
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
            WriteLog.Log(TAG,params.getUri());
            x.http().get(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    WriteLog.Log(TAG,s);
                    if(s != null && !"".equals(s) && !"null".equals(s)) {
                        ResBase res = JSON.parseObject(s.toString(), ResBase.class);
                        if(res.getStatus().equals(HttpsWay.OK.toString())){
                            if(res.getResult() != null && !"null".equals(res.getResult())) {
                                ResStoreConfig resStoreConfig = JSON.parseObject(res.getResult().toString(), ResStoreConfig.class);
                                // The key carries the store id: storeId 12 gives isOpenStore12, so
                                // each store keeps its own flag in the same preferences.
                                if(resStoreConfig != null) SharePreferenceUtil.saveData(LoginActivity.this, "isOpenStore" + storeId, resStoreConfig.isOpen());
                            }
                            // Called whether or not a config was stored, as long as the status was
                            // OK.
                            getStoreProductCategory(storeId);
                        } else {
                            if("1".equals(res.getErrorCode()) || "2".equals(res.getErrorCode())) {
                                UtilTools.unbindAccount(LoginActivity.this);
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
                    dismissLoadingDialog();
                    if(ex instanceof SocketTimeoutException) {
                        showShortToast("网络连接超时，请稍后重试!");
                    } else if(ex instanceof UnknownHostException) {
                        showShortToast("网络连接异常，请稍后重试!");
                    } else if(ex instanceof IllegalStateException) {
                        showShortToast("程序异常，请重新登录!");
                        UtilTools.unbindAccount(LoginActivity.this);
                        finish();
                    } else {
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

    /**
     * 获取门店分类
     */
    private void getStoreProductCategory(final String storeId) {
        // Last step of the chain. It refreshes the local category table and opens the home page.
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
            WriteLog.Log(TAG,params.getUri());
            x.http().get(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    WriteLog.Log(TAG,s);
                    if(s != null && !"".equals(s) && !"null".equals(s)) {
                        ResBase res = JSON.parseObject(s.toString(), ResBase.class);
                        if(res.getStatus().equals(HttpsWay.OK.toString())){
                            List<ResCategoryStoreProduct> listCategory = null;
                            // Unlike the earlier steps, an empty-string result is skipped here as
                            // well as null.
                            if(res.getResult() != null && !"".equals(res.getResult())) {
                                listCategory = JSONArray.parseArray(res.getResult().toString(), ResCategoryStoreProduct.class);
                            }
                            // A null or empty list becomes a new empty list and a message is
                            // shown. The steps below still run, so the user still reaches the home
                            // page.
                            if(listCategory == null || listCategory.size() == 0 || ((listCategory.size() > 0) && ("[]".equals(listCategory)))) {
                                listCategory = new ArrayList<>();
                                showShortToast("亲,暂无虚拟分类!");
                            }
                            // Delete runs before insert, so the table holds only this response's
                            // categories. With an empty list the table ends up empty.
                            dbCategory.deleteCategory();
                            dbCategory.insertCategory(listCategory);
                            dismissLoadingDialog();
                            // Only this success path opens the home page and finishes the login
                            // screen.
                            openActivity(HomePageActivity.class);
                            finish();
                        } else {
                            if("1".equals(res.getErrorCode()) || "2".equals(res.getErrorCode())) {
                                UtilTools.unbindAccount(LoginActivity.this);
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
                    dismissLoadingDialog();
                    if(ex instanceof SocketTimeoutException) {
                        showShortToast("网络连接超时，请稍后重试!");
                    } else if(ex instanceof UnknownHostException) {
                        showShortToast("网络连接异常，请稍后重试!");
                    } else if(ex instanceof IllegalStateException) {
                        showShortToast("程序异常，请重新登录!");
                        UtilTools.unbindAccount(LoginActivity.this);
                        finish();
                    } else {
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

    /**
     * 获取版本  升级
     */
    private void updateVersion() {
        // Runs only when no saved credentials exist. It asks the server for the current version
        // and opens UpdateVersionActivity when the comparison reports a newer one. It never opens
        // the loading dialog, yet it dismisses it in each callback.
        try {
            RequestParams params = new RequestParams(AppConfig.URL_COMMENT_UPDATE_VERSION);
            SSLContext sslcontext = SSLContext.getInstance("TLS");
            sslcontext.init(null, null, null);
            params.setSslSocketFactory(sslcontext.getSocketFactory());
            params.setConnectTimeout(10000);
            WriteLog.Log(TAG,params.toString());
            x.http().get(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    // The dialog is dismissed before the response is checked, so every onSuccess
                    // branch has it closed.
                    dismissLoadingDialog();
                    WriteLog.Log(TAG,s);
                    if(s != null && !"".equals(s) && !"null".equals(s)) {
                        ResBase res = JSON.parseObject(s.toString(), ResBase.class);
                        if(res.getStatus().equals(HttpsWay.OK.toString())) {
                            ResVersion resVersion = JSON.parseObject(res.getResult().toString(), ResVersion.class);
                            // compareVersion gets the server version first and the installed
                            // verName second. Only a positive result opens the update screen. Zero
                            // or a negative result leaves the login screen as it is.
                            if(resVersion != null && UtilTools.compareVersion(resVersion.getCurrentVersion(), verName) > 0) {
                                Intent intent = new Intent(LoginActivity.this, UpdateVersionActivity.class);
                                // The version object travels as an intent extra, which requires
                                // ResVersion to be Serializable or Parcelable.
                                intent.putExtra("resVersion", resVersion);
                                startActivity(intent);
                            }
                        } else {
                            if("1".equals(res.getErrorCode()) || "2".equals(res.getErrorCode())) {
                                UtilTools.unbindAccount(LoginActivity.this);
                                finish();
                            }
                            showShortToast(res.getMessage().toString());
                        }
                    } else {
                        // An empty response only shows a message. The user can still log in
                        // manually.
                        showShortToast("版本升级服务器异常!");
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    dismissLoadingDialog();
                    if(ex instanceof SocketTimeoutException) {
                        showShortToast("网络连接超时，请稍后重试!");
                    } else if(ex instanceof UnknownHostException) {
                        showShortToast("网络连接异常，请稍后重试!");
                    } else if(ex instanceof IllegalStateException) {
                        showShortToast("程序异常，请重新登录!");
                        UtilTools.unbindAccount(LoginActivity.this);
                        finish();
                    } else {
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

    /**
     * 点击事件
     */
    View.OnClickListener viewClick = new View.OnClickListener()
    {
        @Override
        public void onClick(View view) {
            // Taps on the two input fields fall through to default and do nothing.
            switch (view.getId())
            {
                // Each tap flips the choice. Odd counts (1, 3, ...) select 2 with the test label,
                // and even counts (2, 4, ...) select 1 with the development label. The first tap
                // therefore shows the same test label initData set.
                case R.id.txt_connect_way:
                    clickNum++;
                    if(clickNum % 2 == 0) {
                        txt_connect_way.setText("连接方式：开发环境");
                        AppConfig.chooseConnection(1);
                    } else {
                        txt_connect_way.setText("连接方式：测试环境");
                        AppConfig.chooseConnection(2);
                    }
                    break;
                // Reads and trims both fields, then restarts the whole chain from getSessionId. A
                // second tap while requests are still running starts another chain alongside the
                // first.
                case R.id.txt_login:
                    userPhone = et_user_phone.getText().toString().trim();
                    userPwd = et_user_pwd.getText().toString().trim();
                    getSessionId(userPhone,userPwd);
                    break;
                default:
                    break;
            }
        }
    };
}
