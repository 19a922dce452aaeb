/*
 * Shows one store order fetched from the server and lets staff request a refund or mark the order
 * complete. onCreate binds the views, attaches the click listener and then calls initData, which
 * reads the stored store, session and device values plus the intent's order number and starts
 * detailOrder. On success, detailOrder keeps the parsed order in orderDetail, fills every view and
 * sets which action buttons are visible; the refund click later reads that same orderDetail. The
 * detail, refund and complete requests send the same parameters and handle replies the same way,
 * and error codes "1" or "2" unbind the account and close the screen.
 */
package com.evtanix.store.verifyorder.orderdetail;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ta.utdid2.android.utils.StringUtils;
import com.evtanix.store.AppConfig;
import com.evtanix.store.R;
import com.evtanix.store.base.BaseDialog;
import com.evtanix.store.base.BaseXs1hActivity;
import com.evtanix.store.model.Coupon;
import com.evtanix.store.model.HttpsWay;
import com.evtanix.store.model.OrderDetail;
import com.evtanix.store.model.Plans;
import com.evtanix.store.model.Product;
import com.evtanix.store.model.ResBase;
import com.evtanix.store.model.ResManagerStore;
import com.evtanix.store.model.ResOrderDetail;
import com.evtanix.store.util.ChangeDateFormate;
import com.evtanix.store.util.ListViewForScrollView;

import com.evtanix.store.util.SharePreferenceUtil;
import com.evtanix.store.util.UtilTools;
import com.evtanix.store.util.WriteLog;

import java.math.BigDecimal;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.net.ssl.SSLContext;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Relies on BaseXs1hActivity for the header views, img_common_left_back, verName, the loading
 * dialog and the toast helper, none of which are declared here.
 */
public class OrderDetailActivity extends BaseXs1hActivity {
    private final static String TAG = "OrderDetailActivity";
    private TextView txt_order_status = null;
    private TextView txt_take_order_number = null;
    private TextView txt_take_order_phone = null;
    private TextView txt_store_name = null;
    private ListViewForScrollView list_order_detail = null;
    private TextView txt_total_num = null;
    private TextView txt_actual_money = null;
    private TextView txt_pay_way = null;
    private TextView txt_back_order = null;
    private TextView txt_order_time = null;
    private ListViewForScrollView list_activity_preference = null;
    private TextView txt_activity_coupon = null;
    private TextView txt_activity_preference = null;
    private View line_activity_preference = null;
    private TextView txt_activity_price = null;
    private View view_line = null;
    private RelativeLayout rl_activity_coupon = null;
    private RelativeLayout rl_finish_order = null;
    /**
     * The three session values below start as empty strings and are only replaced in initData. Any
     * request started earlier would send the empty defaults.
     */
    private String sessionId = "";
    private String storeId = "";
    private String orderNumber = "";
    /**
     * Stays null until a detail request returns status OK with a result. The refund click handler
     * dereferences it.
     */
    private OrderDetail orderDetail = null;
    /**
     * Display label built from the order status and, for completed orders, the refund status. It
     * is only written inside the detail success callback.
     */
    private String orderDetailStatus = "";
    /**
     * Read from preferences under "storeData" in initData. It supplies only the store name; the
     * name is not taken from the order response.
     */
    private ResManagerStore resManagerStore = null;
    /**
     * Starts as an empty list and is then replaced by the product list from the response. The same
     * list instance is handed to FoodNumAdapter.
     */
    private List<Product> listProduct = null;
    private FoodNumAdapter foodNumAdapter = null;
    private ActivityGiftAdapter activityGiftAdapter = null;
    private String orderStatus;
    /**
     * Sent as the "device" parameter on all three requests.
     */
    private String deviceId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        initView();
        initEvent();
        initData();
    }

    @Override
    protected void initView() {
        // Sets up the shared header from the base class. The four visibility flags show the first
        // two header elements and hide the last two.
        super.initCommonHeadTitleView();
        super.initCommonHeadTitleShowContent("订单详情", "");
        super.initCommonHeadTitleShowVisible(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
        txt_order_status = findViewById(R.id.txt_order_status);
        txt_take_order_number = findViewById(R.id.txt_take_order_number);
        txt_take_order_phone = findViewById(R.id.txt_take_order_phone);
        txt_store_name = findViewById(R.id.txt_store_name);
        list_order_detail = findViewById(R.id.list_order_detail);
        txt_total_num = findViewById(R.id.txt_total_num);
        txt_actual_money = findViewById(R.id.txt_actual_money);
        txt_pay_way = findViewById(R.id.txt_pay_way);
        txt_back_order = findViewById(R.id.txt_back_order);
        txt_order_time = findViewById(R.id.txt_order_time);
        txt_activity_preference = findViewById(R.id.txt_activity_preference);
        list_activity_preference = findViewById(R.id.list_activity_preference);
        txt_activity_coupon = findViewById(R.id.txt_activity_coupon);
        line_activity_preference = findViewById(R.id.line_activity_preference);
        txt_activity_price = findViewById(R.id.txt_activity_price);
        view_line = findViewById(R.id.view_line);
        rl_activity_coupon = findViewById(R.id.rl_activity_coupon);
        rl_finish_order = findViewById(R.id.rl_finish_order);
    }

    @Override
    protected void initEvent() {
        // All three clickable views share one listener, which tells them apart by view id.
        img_common_left_back.setOnClickListener(viewClick);
        txt_back_order.setOnClickListener(viewClick);
        rl_finish_order.setOnClickListener(viewClick);
    }

    @Override
    protected void initData() {
        listProduct = new ArrayList<Product>();
        // Each value falls back to an empty string when no preference is stored.
        storeId = (String) SharePreferenceUtil.getData(OrderDetailActivity.this, "storeId", "");
        sessionId = (String) SharePreferenceUtil.getData(OrderDetailActivity.this, "sessionId", "");
        deviceId = (String) SharePreferenceUtil.getData(OrderDetailActivity.this, "deviceId", "");

        // When the intent has no extras, no request is made and every view keeps its layout
        // default.
        if (getIntent().getExtras() != null) {
            orderNumber = getIntent().getStringExtra("orderNumber");
            orderStatus = getIntent().getStringExtra("orderStatus");
            // A new empty ResManagerStore is the fallback, so resManagerStore is not null even
            // when nothing is stored.
            resManagerStore = (ResManagerStore) SharePreferenceUtil.getObject(OrderDetailActivity.this, "storeData", new ResManagerStore());
            // The intent's orderNumber goes to the server as tradeId.
            detailOrder(orderNumber, storeId, sessionId);
        }

    }

    @Override
    protected void onDestroy() {
        // After the base teardown, clears the references to both list adapters.
        super.onDestroy();
        // 清理适配器
        if (foodNumAdapter != null) {
            foodNumAdapter = null;
        }

        if (activityGiftAdapter != null) {
            activityGiftAdapter = null;
        }
    }

    /**
     * 点击事件处理
     */
    View.OnClickListener viewClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Switches on the clicked view's id, so each case must match an id registered in
            // initEvent.
            switch (v.getId()) {
                case R.id.img_common_left_back:// 返回
                    finish();
                    break;
                case R.id.txt_back_order:// 退单
                    // A null refund status is handled the same way as REFUND_NONE. A confirmation
                    // dialog opens, and confirming sends the order's server id, not orderNumber,
                    // to backOrder. The dialog itself is also passed, so the request callbacks can
                    // close it.
                    if (orderDetail.getRefundStatus() == null) {
                        BaseDialog.getDialog(OrderDetailActivity.this, "", "请确认是否需要退单？", "确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                backOrder(orderDetail.getId(), dialog);
                            }
                        }, "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        }, null, null);
                    } else {
                        // Only REFUND_NONE leads to a refund request. The four other listed states
                        // show a toast, and any other value does nothing.
                        switch (orderDetail.getRefundStatus().toString()) {
                            case "REFUND_NONE":
                                //退款申请
                                BaseDialog.getDialog(OrderDetailActivity.this, "", "请确认是否需要退单？", "确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        backOrder(orderDetail.getId(), dialog);
                                    }
                                }, "取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                    }
                                }, null, null);
                                break;
                            case "REFUND_APPLY":
                                showShortToast("亲,该订单已退款申请");
                                break;
                            case "REFUND_APPROVED":
                                showShortToast("亲,该订单退款通过");
                                break;
                            case "REFUND_DENIED":
                                showShortToast("亲,该订单退款拒绝");
                                break;
                            case "REFUND_COMPLETED":
                                showShortToast("亲,该订单退款成功");
                                break;
                        }
                    }
                    break;
                case R.id.rl_finish_order://完成订单
                    // Sends the completion request immediately, with no confirmation, using the
                    // order number from the intent.
                    completeOrder(orderNumber);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 控制退款分单的按钮显示
     */
    private void controlDetailButton(String status) {
        // Both actions are offered only for ARRIVED or PAID. Any other value, including null,
        // hides both buttons. For example, COMPLETED hides the refund button as well as the finish
        // button.
        if ("ARRIVED".equals(status) || "PAID".equals(status)) {//已付款和已到达
            rl_finish_order.setVisibility(View.VISIBLE);
            txt_back_order.setVisibility(View.VISIBLE);
        } else {
            rl_finish_order.setVisibility(View.GONE);
            txt_back_order.setVisibility(View.GONE);
        }
    }

    /**
     * 获取订单详情
     */
    private void detailOrder(String orderId, String storeId, String sessionId) {
        // Exceptions thrown while building the request, such as from SSLContext.getInstance, are
        // caught here and printed. No toast is shown for them.
        try {
            showLoadingDialog("正在获取订单详情...");
            RequestParams params = new RequestParams(AppConfig.URL_VERIFY_ORDER_DETAIL);
            // Passing null for all three init arguments makes the TLS context use the default key
            // managers, trust managers and random source.
            SSLContext sslcontext = SSLContext.getInstance("TLS");
            sslcontext.init(null, null, null);
            params.setSslSocketFactory(sslcontext.getSocketFactory());
            params.addParameter("tradeId", orderId);
            params.addParameter("storeId", storeId);
            params.addParameter("device", deviceId);
            // verName is the base class's version value. It is sent with every request in this
            // class.
            params.addParameter("version", verName);
            // 在加入 sessionId 之前记录参数，避免会话凭证写入日志
            WriteLog.Log(TAG, params.toString());
            params.addParameter("sessionId", sessionId);
            // The 10000 ms connect limit is 10 seconds. A connection that times out reaches
            // onError, which checks for SocketTimeoutException.
            params.setConnectTimeout(10000);
            // A GET request. Its reply is handled in the callbacks below.
            x.http().get(params, new Callback.CommonCallback<String>() {

                // Left empty. The loading dialog is dismissed in each of the other three callbacks
                // instead.
                @Override
                public void onFinished() {

                }

                @Override
                public void onSuccess(String s) {
                    WriteLog.Log(TAG, s);
                    dismissLoadingDialog();

                    // The body is parsed only when it is non-null, non-empty and not the literal
                    // text "null". Otherwise a generic service error toast is shown.
                    if (s != null && !"".equals(s) && !"null".equals(s)) {
                        ResOrderDetail resBase = JSON.parseObject(s.toString(), ResOrderDetail.class);
                        // Only a status equal to HttpsWay.OK's string form counts as success. Any
                        // other status goes to the error-code branch.
                        if (resBase.getStatus().equals(HttpsWay.OK.toString())) {
                            orderDetail = resBase.getResult();
                            if (orderDetail != null && !"null".equals(orderDetail) && !"".equals(orderDetail)) {
                                // Several raw statuses share one label. For example, INIT,
                                // PAY_INIT and UNPAID all show the awaiting-payment text. Values
                                // not listed fall to the default "无".
                                String status = orderDetail.getStatus().toString();
                                if (status != null && !"".equals(status)) {
                                    switch (status) {
                                        case "INIT"://初始
                                            orderDetailStatus = "待支付";
                                            break;
                                        case "PAY_INIT"://发起支付
                                            orderDetailStatus = "待支付";
                                            break;
                                        case "UNPAID":
                                            orderDetailStatus = "待支付";
                                            break;
                                        case "PAID"://已支付
                                            orderDetailStatus = "待取餐";
                                            break;
                                        case "ARRIVED"://已到达
                                            orderDetailStatus = "已到达";
                                            break;
                                        case "COMPLETED"://已完成
                                            // A null or empty refund status is treated like
                                            // REFUND_NONE. A refund value outside the five listed
                                            // cases leaves orderDetailStatus at its previous
                                            // value, which is the empty string on a first load.
                                            if (orderDetail.getRefundStatus() == null || StringUtils.isEmpty(orderDetail.getRefundStatus().toString())) {
                                                orderDetailStatus = "已完成-无退款操作";
                                            } else {
                                                switch (orderDetail.getRefundStatus().toString()) {
                                                    case "REFUND_NONE":
                                                        orderDetailStatus = "已完成-无退款操作";
                                                        break;
                                                    case "REFUND_APPLY":
                                                        orderDetailStatus = "已完成-退款申请";
                                                        break;
                                                    case "REFUND_APPROVED":
                                                        orderDetailStatus = "已完成-退款通过";
                                                        break;
                                                    case "REFUND_DENIED":
                                                        orderDetailStatus = "已完成-退款拒绝";
                                                        break;
                                                    case "REFUND_COMPLETED":
                                                        orderDetailStatus = "已完成-退款成功";
                                                        break;
                                                }
                                            }
                                            break;
                                        case "FAIL"://支付失败
                                            orderDetailStatus = "支付失败";
                                            break;
                                        case "REFUND_APPLY"://退款申请
                                            orderDetailStatus = "退款申请";
                                            break;
                                        case "REFUND_APPROVED"://退款通过
                                            orderDetailStatus = "退款申请通过";
                                            break;
                                        case "REFUND_COMPLETED"://已退款
                                            orderDetailStatus = "已退单";
                                            break;
                                        default:
                                            orderDetailStatus = "无";
                                            break;
                                    }
                                } else {
                                    orderDetailStatus = "无";
                                }

                                // The label is written after the switch, so every branch above
                                // only chooses text.
                                txt_order_status.setText(orderDetailStatus);
                                // A take number that is null, empty or the literal "null" is shown
                                // as "取餐号:无". The phone number below follows the same rule.
                                if (!"".equals(orderDetail.getTakeNo()) && !"null".equals(orderDetail.getTakeNo()) && orderDetail.getTakeNo() != null) {
                                    txt_take_order_number.setText("取餐号:" + orderDetail.getTakeNo());
                                } else {
                                    txt_take_order_number.setText("取餐号:无");
                                }

                                if (!"".equals(orderDetail.getPhoneNumber()) && !"null".equals(orderDetail.getPhoneNumber()) && orderDetail.getPhoneNumber() != null) {
                                    txt_take_order_phone.setText("手机号:" + orderDetail.getPhoneNumber());
                                } else {
                                    txt_take_order_phone.setText("手机号:无");
                                }

                                // A null store name shows as empty text rather than "无".
                                txt_store_name.setText(resManagerStore.getName() == null ? "" : resManagerStore.getName());


                                // The product list and paid amount come from the same response.
                                // The sum computed below depends on each Product's getAmount.
                                listProduct = orderDetail.getProducts();
                                // 商品总数量
                                int sum = 0;
                                // The total is the sum of each product's amount, not the number of
                                // lines. For example, two lines with amounts 2 and 3 show
                                // "总计:5(个)". An empty list shows 0, and the paid amount is
                                // rendered the same way in both branches.
                                // HALF_DOWN rounds to the nearer cent and drops an exact half.
                                // For example, 12.345 becomes 12.34 and 12.346 becomes 12.35.
                                // An order without a reckoning shows "无".
                                Object paidInAmount = (orderDetail.getReckoning() == null ? "无" : orderDetail.getReckoning().getPaidInAmount().setScale(2, BigDecimal.ROUND_HALF_DOWN));
                                if (listProduct.size() > 0) {
                                    for (int i = 0; i < listProduct.size(); i++) {
                                        sum = sum + listProduct.get(i).getAmount();
                                    }
                                    // 商品总数量+实付金额
                                    txt_total_num.setText(Html.fromHtml("<font color=\"black\">总计:</font><font color=\"" + Color.parseColor("#f37d07") + "\">" + sum + "(个)</font>"));
                                    txt_actual_money.setText(Html.fromHtml("<font color=\"black\">实付:</font><font color=\"" + Color.parseColor("#f37d07") + "\">" + paidInAmount + "(元)</font>"));
                                } else {
                                    txt_total_num.setText(Html.fromHtml("<font color=\"black\">总计:</font><font color=\"" + Color.parseColor("#f37d07") + "\">" + 0 + "(个)</font>"));
                                    txt_actual_money.setText(Html.fromHtml("<font color=\"black\">实付:</font><font color=\"" + Color.parseColor("#f37d07") + "\">" + paidInAmount + "(元)</font>"));
                                }

                                // 商品listview适配器
                                foodNumAdapter = new FoodNumAdapter(OrderDetailActivity.this, listProduct);
                                list_order_detail.setAdapter(foodNumAdapter);

                                // 支付方式
                                if (orderDetail.getPaymentChannel() != null && !"".equals(orderDetail.getPaymentChannel()) && !"null".equals(orderDetail.getPaymentChannel())) {
                                    String payChannel = "";
                                    switch (orderDetail.getPaymentChannel().toString()) {
                                        case "WECHAT_WEB":
                                            payChannel = "微信网页";
                                            break;
                                        case "WECHAT_APP":
                                            payChannel = "微信APP";
                                            break;
                                        case "ZHIFUBAO_WEB":
                                            payChannel = "支付宝网页";
                                            break;
                                        case "ZHIFUBAO_APP":
                                            payChannel = "支付宝APP";
                                            break;
                                        default:
                                            break;
                                    }
                                    txt_pay_way.setText(payChannel);
                                } else {
                                    txt_pay_way.setText("无");
                                }

                                // 下单时间
                                Date creatTime = orderDetail.getCreateDate();
                                if (creatTime != null && !"".equals(creatTime) && !"null".equals(creatTime)) {
                                    txt_order_time.setText("下单时间:" + ChangeDateFormate.date_yyyyYearMMMonthddDayHHmmss(orderDetail.getCreateDate()));
                                } else {
                                    txt_order_time.setText("下单时间:无");
                                }


                                // 优惠信息  优惠列表plans加代金券coupon
                                if (orderDetail.getReckoning() != null) {
                                    List<Plans> listPlans = orderDetail.getReckoning().getPlans();
                                    // The plans list is shown only when it has at least one entry.
                                    // An empty or null list hides it.
                                    if (listPlans != null && listPlans.size() > 0 && !"[]".equals(listPlans)) {
                                        list_activity_preference.setVisibility(View.VISIBLE);
                                        txt_activity_preference.setVisibility(View.VISIBLE);
                                        activityGiftAdapter = new ActivityGiftAdapter(OrderDetailActivity.this, listPlans);
                                        list_activity_preference.setAdapter(activityGiftAdapter);
                                    } else {
                                        list_activity_preference.setVisibility(View.GONE);
                                    }
                                    // A present coupon shows its name and its cut amount, with
                                    // "-￥" in front. A null coupon hides the coupon row.
                                    Coupon coupon = orderDetail.getReckoning().getCoupon();
                                    if (coupon != null) {
                                        rl_activity_coupon.setVisibility(View.VISIBLE);
                                        txt_activity_preference.setVisibility(View.VISIBLE);
                                        txt_activity_coupon.setText(coupon.getName());
                                        txt_activity_price.setText("-￥" + coupon.getCutAmount());
                                    } else {
                                        rl_activity_coupon.setVisibility(View.GONE);
                                    }

                                    //view的显示与隐藏
                                    if (listPlans != null && listPlans.size() > 0 && !"[]".equals(listPlans) && coupon != null) {
                                        view_line.setVisibility(View.VISIBLE);
                                        txt_activity_preference.setVisibility(View.VISIBLE);
                                        line_activity_preference.setVisibility(View.VISIBLE);
                                    } else if ((listPlans != null && listPlans.size() > 0 && !"[]".equals(listPlans)) || coupon != null) {
                                        view_line.setVisibility(View.GONE);
                                        txt_activity_preference.setVisibility(View.VISIBLE);
                                        line_activity_preference.setVisibility(View.VISIBLE);
                                    } else {
                                        view_line.setVisibility(View.GONE);
                                        txt_activity_preference.setVisibility(View.GONE);
                                        line_activity_preference.setVisibility(View.GONE);
                                    }
                                }
                                // Receives the raw server status rather than the display label. It
                                // runs only when a non-null order came back.
                                controlDetailButton(status);
                            }
                        } else {
                            // Error codes "1" and "2" unbind the account and close the screen. The
                            // server message is still shown as a toast afterwards, as it is for
                            // every other error code.
                            if ("1".equals(resBase.getErrorCode()) || "2".equals(resBase.getErrorCode())) {
                                UtilTools.unbindAccount(OrderDetailActivity.this);
                                finish();
                            }
                            showShortToast(resBase.getMessage().toString());
                        }
                    } else {
                        // Reached when the body is empty or "null".
                        showShortToast("订单详情服务异常!");
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    dismissLoadingDialog();
                    if (ex instanceof SocketTimeoutException) {// 连接超时
                        showShortToast("网络连接超时，请稍后重试!");// 连接超时
                    } else if (ex instanceof UnknownHostException) {// 连接异常
                        showShortToast("网络连接异常，请稍后重试!");// 连接异常
                    } else if (ex instanceof IllegalStateException) {
                        showShortToast("程序异常，请重新登录!");// 程序异常
                        UtilTools.unbindAccount(OrderDetailActivity.this);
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
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 退单
     */
    private void backOrder(String tradeId, final DialogInterface dialog) {
        try {
            showLoadingDialog("正在退单...");
            // Apart from the URL and the POST method, the request is built the same way as in
            // detailOrder. Any change to the shared parameters has to be made in all three
            // methods.
            RequestParams params = new RequestParams(AppConfig.URL_ORDER_APPLY_REFUND);
            SSLContext sslcontext = SSLContext.getInstance("TLS");
            sslcontext.init(null, null, null);
            params.setSslSocketFactory(sslcontext.getSocketFactory());
            params.addParameter("tradeId", tradeId);
            params.addParameter("storeId", storeId);
            params.addParameter("device", deviceId);
            params.addParameter("version", verName);
            // 在加入 sessionId 之前记录参数，避免会话凭证写入日志
            WriteLog.Log(TAG, params.toString());
            params.addParameter("sessionId", sessionId);
            params.setConnectTimeout(10000);
            x.http().post(params, new Callback.CommonCallback<String>() {

                @Override
                public void onFinished() {

                }

                @Override
                public void onSuccess(String s) {
                    WriteLog.Log(TAG, s);
                    dismissLoadingDialog();
                    // The confirmation dialog is closed before the reply is checked, so it goes
                    // away whatever the result.
                    dialog.dismiss();
                    if (s != null && !"".equals(s) && !"null".equals(s)) {
                        ResBase resBase = JSON.parseObject(s.toString(), ResBase.class);
                        if (resBase.getStatus().equals(HttpsWay.OK.toString())) {
                            // A successful refund request closes this screen. The refund's outcome
                            // is never shown here.
                            finish();
                        } else {
                            // As in detailOrder, error codes "1" and "2" unbind the account and
                            // close the screen before the server message is shown.
                            if ("1".equals(resBase.getErrorCode()) || "2".equals(resBase.getErrorCode())) {
                                UtilTools.unbindAccount(OrderDetailActivity.this);
                                finish();
                            }
                            showShortToast(resBase.getMessage().toString());
                        }
                    } else {
                        showShortToast("筛选订单列表服务器异常");
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // The same failure mapping as in detailOrder, except that the confirmation
                    // dialog is also dismissed.
                    dismissLoadingDialog();
                    dialog.dismiss();
                    if (ex instanceof SocketTimeoutException) {// 连接超时
                        showShortToast("网络连接超时，请稍后重试!");// 连接超时
                    } else if (ex instanceof UnknownHostException) {// 连接异常
                        showShortToast("网络连接异常，请稍后重试!");// 连接异常
                    } else if (ex instanceof IllegalStateException) {
                        showShortToast("程序异常，请重新登录!");// 程序异常
                        UtilTools.unbindAccount(OrderDetailActivity.this);
                        finish();
                    } else {
                        showShortToast(ex.toString());
                    }
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                    // Cancellation also closes both dialogs before the toast, so neither stays
                    // open.
                    dismissLoadingDialog();
                    dialog.dismiss();
                    showShortToast(cex.toString());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 完成订单
     */
    private void completeOrder(String orderNumber) {
        try {
            showLoadingDialog("正在完成订单...");
            RequestParams params = new RequestParams(AppConfig.URL_VERIFY_ORDER_FINISH_ORDER);
            SSLContext sslcontext = SSLContext.getInstance("TLS");
            sslcontext.init(null, null, null);
            params.setSslSocketFactory(sslcontext.getSocketFactory());
            // Unlike backOrder, which sends orderDetail's server id, this sends the order number
            // taken from the intent as tradeId.
            params.addParameter("tradeId", orderNumber);
            params.addParameter("storeId", storeId);
            params.addParameter("device", deviceId);
            params.addParameter("version", verName);
            // 在加入 sessionId 之前记录参数，避免会话凭证写入日志
            WriteLog.Log(TAG, params.toString());
            params.addParameter("sessionId", sessionId);
            params.setConnectTimeout(10000);
            // The reply handling matches backOrder apart from the dialog dismissal and the
            // empty-body message.
            x.http().post(params, new Callback.CommonCallback<String>() {

                @Override
                public void onFinished() {

                }

                @Override
                public void onSuccess(String s) {
                    WriteLog.Log(TAG, s);
                    dismissLoadingDialog();
                    if (s != null && !"".equals(s) && !"null".equals(s)) {
                        ResBase resBase = JSON.parseObject(s.toString(), ResBase.class);
                        if (resBase.getStatus().equals(HttpsWay.OK.toString())) {
                            // On success the screen closes, and the updated status is not shown
                            // here.
                            finish();
                        } else {
                            if ("1".equals(resBase.getErrorCode()) || "2".equals(resBase.getErrorCode())) {
                                UtilTools.unbindAccount(OrderDetailActivity.this);
                                finish();
                            }
                            showShortToast(resBase.getMessage().toString());
                        }
                    } else {
                        // Shown when the completion reply body is null, empty or the literal
                        // "null".
                        showShortToast("完成订单服务异常!");
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // The same exception-to-message mapping as in the other two requests.
                    // IllegalStateException again unbinds the account and closes the screen.
                    dismissLoadingDialog();
                    if (ex instanceof SocketTimeoutException) {// 连接超时
                        showShortToast("网络连接超时，请稍后重试!");// 连接超时
                    } else if (ex instanceof UnknownHostException) {// 连接异常
                        showShortToast("网络连接异常，请稍后重试!");// 连接异常
                    } else if (ex instanceof IllegalStateException) {
                        showShortToast("程序异常，请重新登录!");// 程序异常
                        UtilTools.unbindAccount(OrderDetailActivity.this);
                        finish();
                    } else {
                        showShortToast(ex.toString());
                    }
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                    // Closes the loading dialog and shows the cancellation text.
                    dismissLoadingDialog();
                    showShortToast(cex.toString());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
