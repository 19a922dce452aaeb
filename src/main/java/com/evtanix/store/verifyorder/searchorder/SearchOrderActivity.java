/*
 * Lets an order verifier find orders by pickup number and open one. onCreate runs initView,
 * initEvent and initData in that order. The listener fields already exist by then because they are
 * field initializers, and storeId, sessionId and deviceId are read from SharePreferenceUtil
 * afterwards. A search starts from the keyboard's search action, or whenever the text reaches
 * three or more characters. searchOrderNumber sends the GET request, parses the reply into
 * listOrder and sets a new SearchOrderAdapter on the list. Tapping a row passes that order's id to
 * OrderDetailActivity.
 */
package com.evtanix.store.verifyorder.searchorder;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.evtanix.store.AppConfig;
import com.evtanix.store.R;
import com.evtanix.store.base.BaseXs1hActivity;
import com.evtanix.store.model.HttpsWay;
import com.evtanix.store.model.ResBase;
import com.evtanix.store.model.ResOrder;
import com.evtanix.store.util.SharePreferenceUtil;
import com.evtanix.store.util.UtilTools;
import com.evtanix.store.util.WriteLog;
import com.evtanix.store.verifyorder.orderdetail.OrderDetailActivity;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 核销员核销订单的搜索的页面
 */
public class SearchOrderActivity extends BaseXs1hActivity {

    private static final String TAG = "SearchOrderActivity";
    private EditText et_order_number;
    /**
     * Included list layout. lv_data is looked up inside it rather than on the activity root.
     */
    private View include_list_view;
    private ListView lv_data;

    private String sessionId = "";
    private String storeId = "";

    /**
     * Current search results. They are replaced on each successful search and read by the item
     * click listener, so row positions match the adapter built from this list.
     */
    private List<ResOrder> listOrder = null;

    private SearchOrderAdapter searchOrderAdapter = null;

    private String deviceId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_order);
        initView();
        initEvent();
        initData();
    }

    @Override
    protected void initView() {
        super.initCommonHeadTitleView();
        super.initCommonHeadTitleShowContent("订单搜索", "");
        super.initCommonHeadTitleShowVisible(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
        et_order_number = findViewById(R.id.et_order_number);

        include_list_view = findViewById(R.id.include_list_view);
        lv_data = include_list_view.findViewById(R.id.lv_data);
    }

    @Override
    protected void initEvent() {
        img_common_left_back.setOnClickListener(viewClick);
        et_order_number.setOnEditorActionListener(keyListener);
        et_order_number.addTextChangedListener(txtChangeListener);
        lv_data.setOnItemClickListener(itemClick);
    }

    @Override
    protected void initData() {
        listOrder = new ArrayList<ResOrder>();
        storeId = (String) SharePreferenceUtil.getData(SearchOrderActivity.this, "storeId", "");
        sessionId = (String) SharePreferenceUtil.getData(SearchOrderActivity.this, "sessionId", "");
        deviceId = (String) SharePreferenceUtil.getData(SearchOrderActivity.this, "deviceId", "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (searchOrderAdapter != null) {
            searchOrderAdapter = null;
        }
    }

    View.OnClickListener viewClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_common_left_back:
                    SearchOrderActivity.this.finish();
                    break;
            }
        }
    };

    TextView.OnEditorActionListener keyListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

            boolean handled = false;
            // Only the search key is handled. Returning false for other actions leaves them to the
            // default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // 先隐藏键盘
                InputMethodManager mManager = ((InputMethodManager) et_order_number.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE));
                mManager.hideSoftInputFromWindow(SearchOrderActivity.this.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);

                // This path sends the trimmed text, while the text watcher below sends the raw
                // text.
                String inputContent = et_order_number.getText().toString().trim();
                if (null != inputContent && !"".equals(inputContent)) {
                    searchOrderNumber(storeId, inputContent);
                } else {
                    // Blank or whitespace-only input shows a prompt instead of sending a request.
                    showShortToast("请输入取餐号!");
                }
                handled = true;
            }
            return handled;
        }
    };

    AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Ignores clicks while no results are loaded. The position indexes listOrder because
            // the adapter was built over that same list.
            if (listOrder.size() > 0) {
                // The order's id, not its pickup number, is passed under the key "orderNumber".
                String orderNumber = listOrder.get(position).getId();
                Bundle bundle = new Bundle();
                bundle.putString("orderNumber", orderNumber);
                openActivity(OrderDetailActivity.class, bundle);
            }
        }
    };

    TextWatcher txtChangeListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            //输入长度达到三位就去请求订单
            if (s.length() >= 3) {
                searchOrderNumber(storeId, s.toString());
            }
        }
    };

    /******************
     * 按取餐号搜索订单
     *********************/
    private void searchOrderNumber(String storeId, String takeNo) {
        try {
            showLoadingDialog("正在筛选订单列表...");
            RequestParams params = new RequestParams(AppConfig.URL_VERIFY_ORDER_SEACH);
            //HTTPS访问需要的东西
            SSLContext sslcontext = SSLContext.getInstance("TLS");
            // Passing null for all three arguments makes the context use the default key managers,
            // trust managers and random source.
            sslcontext.init(null, null, null);
            params.setSslSocketFactory(sslcontext.getSocketFactory()); // 设置访问https的SSLSocketFactory
            params.addParameter("storeId", storeId);
            params.addParameter("takeNo", takeNo);
            // Both filters are comma-separated lists: paid, arrived or completed orders, with
            // either no refund or a completed refund.
            params.addParameter("statuses", "PAID,ARRIVED,COMPLETED");
            params.addParameter("refundStatus", "REFUND_NONE,REFUND_COMPLETED");
            params.addParameter("device", deviceId);
            params.addParameter("version", verName);
            params.addParameter("sessionId", sessionId);
            // The connect timeout is 10000 ms, which is ten seconds. A timeout reaches onError as
            // a SocketTimeoutException.
            params.setConnectTimeout(10000);
            WriteLog.Log(TAG, params.toString());
            x.http().get(params, new Callback.CommonCallback<String>() {

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                    dismissLoadingDialog();
                    showShortToast(cex.toString());
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    dismissLoadingDialog();
                    if (ex instanceof SocketTimeoutException) {
                        showShortToast("网络连接超时，请稍后重试!");
                    } else if (ex instanceof UnknownHostException) {
                        showShortToast("网络连接异常，请稍后重试!");
                    } else if (ex instanceof IllegalStateException) {
                        // An IllegalStateException is treated as a broken session: the account is
                        // unbound and the page closes.
                        showShortToast("程序异常，请重新登录!");
                        UtilTools.unbindAccount(SearchOrderActivity.this);
                        SearchOrderActivity.this.finish();
                    } else {
                        showShortToast(ex.toString());
                    }
                }

                @Override
                public void onFinished() {
                }

                @Override
                public void onSuccess(String result) {
                    WriteLog.Log(TAG, result);
                    dismissLoadingDialog();
                    // An empty body, including the literal text "null", is reported as a server
                    // error without parsing.
                    if (result == null || "".equals(result) || "null".equals(result)) {
                        showShortToast("筛选订单列表服务器异常!");
                    } else {
                        ResBase resBase = JSON.parseObject(result.toString(), ResBase.class);
                        // The reply's status is compared with the string form of HttpsWay.OK; any
                        // other status takes the error branch below.
                        if (resBase.getStatus().equals(HttpsWay.OK.toString())) {
                            if (resBase.getResult() != null
                                    && !"[]".equals(resBase.getResult().toString())
                                    && !"null".equals(resBase.getResult().toString())
                                    && !"".equals(resBase.getResult().toString())) {
                                // The result is parsed as a JSON array of ResOrder. An empty
                                // array, "null" or empty text clears the list instead.
                                listOrder = JSONArray.parseArray(resBase.getResult().toString(), ResOrder.class);
                            } else {
                                listOrder.clear();
                                showShortToast("暂无订单列表!");
                            }

                            // A new adapter is built over the current listOrder each time, because
                            // parsing replaces the list object.
                            searchOrderAdapter = new SearchOrderAdapter(SearchOrderActivity.this, listOrder);
                            lv_data.setAdapter(searchOrderAdapter);
                            searchOrderAdapter.notifyDataSetChanged();

                        } else {
                            // Error codes "1" and "2" end the session: the account is unbound and
                            // the page closes. The server message is still shown after that.
                            if ("1".equals(resBase.getErrorCode())
                                    || "2".equals(resBase.getErrorCode())) {
                                UtilTools.unbindAccount(SearchOrderActivity.this);
                                SearchOrderActivity.this.finish();
                            }
                            showShortToast(resBase.getMessage().toString());
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Catches the checked exceptions thrown by SSLContext.getInstance and init. They are
            // only printed.
            e.printStackTrace();
        }
    }

}
