/*
 * Lets the user close the store with a typed reason. The close button checks the reason and posts
 * it with open set to false; the cancel button just finishes. onCreate sets the layout, then runs
 * initView, initEvent and initData in that order, so views exist before listeners attach. The
 * stored session, store and device ids are also loaded before any click can send them. On an OK
 * status the activity returns result code 33 and finishes. Error codes 1 or 2, or an
 * IllegalStateException, unbind the account instead.
 */
package com.evtanix.store.dialogactivity.advise;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.evtanix.store.AppConfig;
import com.evtanix.store.R;
import com.evtanix.store.base.BaseXs1hActivity;
import com.evtanix.store.model.HttpsWay;
import com.evtanix.store.model.ResBase;
import com.evtanix.store.setting.SettingActivity;

import com.evtanix.store.util.SharePreferenceUtil;
import com.evtanix.store.util.UtilTools;
import com.evtanix.store.util.WriteLog;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLContext;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class AdviseActivity extends BaseXs1hActivity {

    /**
     * TAG
     */
    private static final String TAG = "AdviseActivity";
    private ImageView img_close_store;
    private ImageView img_cancel;
    /**
     * 接口变量
     */
    private String sessionId = "";
    /**
     * Empty until initData reads them; they stay empty if nothing is stored under the key.
     */
    private String storeId = "";
    private String deviceId = "";
    /**
     * 关店理由输入框
     */
    private EditText et_reason;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advise);

        initView();
        initEvent();
        initData();
    }

    @Override
    protected void initView() {
        et_reason = findViewById(R.id.et_reason);
        img_close_store = findViewById(R.id.img_close_store);
        img_cancel = findViewById(R.id.img_cancel);
    }

    @Override
    protected void initEvent() {
        img_close_store.setOnClickListener(viewClick);
        img_cancel.setOnClickListener(viewClick);
    }

    @Override
    protected void initData() {
        // Read once when the screen opens, so later changes to the stored values are not seen by
        // the request.
        storeId = (String) SharePreferenceUtil.getData(this, "storeId", "");
        sessionId = (String) SharePreferenceUtil.getData(this, "sessionId", "");
        deviceId = (String) SharePreferenceUtil.getData(this, "deviceId", "");
    }

    /**
     * 内部点击事件
     */
    View.OnClickListener viewClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_close_store://关店
                    // Trimming first makes a reason of only spaces count as empty. length() counts
                    // UTF-16 units, so a reason of 200 Chinese characters is sent and one of 201
                    // is rejected.
                    String reason = et_reason.getText().toString().trim();
                    if (reason.length() == 0) {
                        showShortToast("亲,请输入关店理由!");
                    } else if (reason.length() > 200) {
                        showShortToast("亲,请输入小于200字符的关店理由!");
                    } else {
                        // Sends the storeId field loaded in initData.
                        getStoreConfigUpdate(storeId, reason);//关店
                    }
                    break;
                //取消关店
                case R.id.img_cancel:
                    // Finishing without setResult gives the caller RESULT_CANCELED, unlike the
                    // result code 33 sent on success.
                    finish();
                    break;
            }
        }
    };

    /**
     * 店铺设置（开关店/店信息修改）
     *
     * @param storeId      店铺ID
     * @param close_reason 关店理由
     */
    private void getStoreConfigUpdate(String storeId, String close_reason) {
        try {
            // The dialog stays up until a callback dismisses it; every callback except onFinished
            // does so.
            showLoadingDialog("正在关闭门店...");
            RequestParams params = new RequestParams(AppConfig.URL_STORE_CONFIG_UPDATE);
            // init with all nulls uses the platform's default key managers, trust managers and
            // random source.
            SSLContext sslcontext = SSLContext.getInstance("TLS");
            sslcontext.init(null, null, null);
            params.setSslSocketFactory(sslcontext.getSocketFactory());
            params.addParameter("closeReason", close_reason);// 关店理由
            // Sending false is what marks the store as closed; closeReason travels in the same
            // request.
            params.addParameter("open", false);// 是否营业
            params.addParameter("storeId", storeId);// 门店ID
            params.addParameter("sessionId", sessionId);
            params.addParameter("device", deviceId);
            params.addParameter("version", verName);
            // A connection not made within 10 seconds ends in onError.
            params.setConnectTimeout(10 * 1000);
            // 只记录地址，不记录会话标识
            WriteLog.Log(TAG, AppConfig.URL_STORE_CONFIG_UPDATE);
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    dismissLoadingDialog();
                    WriteLog.Log(TAG, s);
                    // An empty body, or the literal text "null", is reported as a failure without
                    // trying to parse it.
                    if (s == null || "".equals(s) || "null".equals(s)) {
                        showShortToast("关闭门店服务异常!");
                    } else {
                        ResBase res = JSON.parseObject(s.toString(), ResBase.class);
                        // Success is decided only by the parsed status matching HttpsWay.OK's
                        // string form.
                        if (res.getStatus().equals(HttpsWay.OK.toString())) {
                            // Result code 33, not RESULT_OK, is what the caller checks to learn
                            // the store was closed.
                            setResult(33, new Intent(AdviseActivity.this, SettingActivity.class));
                            finish();
                        } else {
                            // 错误码为 1 或 2 时解绑账号
                            if ("1".equals(res.getErrorCode()) || "2".equals(res.getErrorCode())) {
                                UtilTools.unbindAccount(AdviseActivity.this);
                                finish();
                            }
                            dismissLoadingDialog();
                            showShortToast(res.getMessage().toString());
                        }
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    dismissLoadingDialog();
                    // 判断网络超时,连接
                    if (ex instanceof SocketTimeoutException) {
                        showShortToast("网络连接超时，请稍后重试!");
                    } else if (ex instanceof UnknownHostException) {
                        showShortToast("网络连接异常，请稍后重试!");
                    } else if (ex instanceof IllegalStateException) {
                        showShortToast("程序异常，请重新登录!");
                        UtilTools.unbindAccount(AdviseActivity.this);
                        finish();
                    } else {
                        showShortToast(ex.toString());
                    }
                }

                @Override
                public void onCancelled(CancelledException cex) {
                    // A cancelled request clears the dialog and shows the exception text, and the
                    // screen stays open.
                    dismissLoadingDialog();
                    showShortToast(cex.toString());
                }

                @Override
                public void onFinished() {
                }
            });
        } catch (
                Exception e
                )

        {
            // Failures while building the request, such as from SSLContext, end up here; no
            // request is sent and no callback runs.
            e.printStackTrace();
        }

    }

}
