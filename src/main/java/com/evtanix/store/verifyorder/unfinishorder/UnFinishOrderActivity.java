/*
 * Shows a store's unfinished orders in two tabs, one loaded with status filter ARRIVED and one
 * with ARRIVED,PAID, above a grid of today's completed STORE orders. onCreate wires views,
 * listeners and saved session values, and onResume then loads the current tab through
 * getOrderList. getOrderList's success callback always chains into reckoningList for the completed
 * grid, and on that path the loading dialog opened by the first request is closed by the second. A
 * broadcast receiver registered in onStart passes pushed trades to showTrade, which patches
 * listOrder or listReckoning and rebuilds the matching grid adapter. listOrder, skipNum and
 * orderStatus are shared by the refresh listeners, tab clicks and network callbacks, so each full
 * reload clears listOrder and resets skipNum before it sends a request.
 */
package com.evtanix.store.verifyorder.unfinishorder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.evtanix.store.AppConfig;
import com.evtanix.store.R;
import com.evtanix.store.base.BaseXs1hActivity;
import com.evtanix.store.model.HttpsWay;
import com.evtanix.store.model.OrderDetail;
import com.evtanix.store.model.PushTradeData;
import com.evtanix.store.model.ResBase;
import com.evtanix.store.model.ResOrder;
import com.evtanix.store.model.TradeStatus;
import com.evtanix.store.util.ChangeDateFormate;
import com.evtanix.store.util.SharePreferenceUtil;
import com.evtanix.store.util.UtilTools;
import com.evtanix.store.util.WriteLog;
import com.evtanix.store.util.refresh.PullToRefreshBase;
import com.evtanix.store.util.refresh.PullToRefreshGridView;
import com.evtanix.store.verifyorder.orderdetail.OrderDetailActivity;
import com.evtanix.store.verifyorder.searchorder.SearchOrderActivity;

import java.math.BigDecimal;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class UnFinishOrderActivity extends BaseXs1hActivity {

    /**
     * Log tag passed to WriteLog for request URIs and raw response bodies.
     */
    private static final String TAG = "UnFinishOrderActivity";

    /**
     * Tab containers; clicking one switches orderStatus and reloads the list from the first page.
     */
    private RelativeLayout rl_already_arrive, rl_wait_take_order;

    /**
     * Underlines; controlOrderStatus shows only the active tab's line.
     */
    private View view_already_arrive_line, view_wait_take_order_line;

    /**
     * Dots that flag a pushed order for the tab that is not on screen; controlCircle sets them and
     * tab clicks clear them.
     */
    private ImageView img_already_arrive_circular, img_wait_take_order_circular;

    private TextView txt_already_arrive, txt_wait_take_order;

    /**
     * Pull-to-refresh grid showing listOrder; pull down reloads and pull up pages.
     */
    private PullToRefreshGridView gv_take_no;

    /**
     * Grid of completed STORE orders fed from listReckoning.
     */
    private GridView gv_fast_pay;

    /**
     * orderStatus is sent as the "status" query value and is "ARRIVED" or "ARRIVED,PAID" while the
     * screen is live; currentdata is today's date string used only to build startDate and endDate.
     */
    private String currentdata = "", sessionId = "", storeId = "", orderStatus = "";

    /**
     * Rows behind gv_take_no, indexed by click position. Merges replace this reference with a new
     * list, so every update also builds a new adapter instead of relying on the old one.
     */
    private List<ResOrder> listOrder = null;

    private UnFinishOrderAdapter unFinishOrderAdapter = null;

    /**
     * Paging offset grown by 20 per pull-up, the same as the "limit" sent in getOrderList.
     */
    private int skipNum = 0;

    private FastPayAdapter fastPayAdapter = null;

    /**
     * Completed orders for the fast-pay grid; replaced by each reckoningList response and appended
     * to by COMPLETED pushes.
     */
    private List<OrderDetail> listReckoning = null;

    /**
     * Epoch-millisecond bounds of today, sent as startDate/endDate to the completed-orders
     * request.
     */
    private long startDate, endDate;

    /**
     * Created once in onStart and unregistered in onDestroy.
     */
    private BroadcastReceiver broadcastReceiver = null;

    /**
     * Sent as the "device" parameter on both requests.
     */
    private String deviceId = "";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unfinish_order);
        // The order matters: initEvent attaches listeners to views found in initView, and initData
        // calls controlOrderStatus, which touches those views.
        initView();
        initEvent();
        initData();
    }

    @Override
    protected void initView() {
        super.initOrderHeadTitleView();

        super.initOrderHeadTitleShowContent("未完成订单", "");

        super.initOrderHeadTitleShowVisible(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE);

        rl_already_arrive = findViewById(R.id.rl_already_arrive);

        view_already_arrive_line = findViewById(R.id.view_already_arrive_line);

        img_already_arrive_circular = findViewById(R.id.img_already_arrive_circular);

        txt_already_arrive = findViewById(R.id.txt_already_arrive);

        rl_wait_take_order = findViewById(R.id.rl_wait_take_order);

        view_wait_take_order_line = findViewById(R.id.view_wait_take_order_line);

        img_wait_take_order_circular = findViewById(R.id.img_wait_take_order_circular);

        txt_wait_take_order = findViewById(R.id.txt_wait_take_order);

        gv_take_no = findViewById(R.id.gv_take_no);

        gv_fast_pay = findViewById(R.id.gv_fast_pay);
    }

    @Override
    protected void initEvent() {
        img_order_title_left_one.setOnClickListener(viewClick);

        img_order_title_left_two.setOnClickListener(viewClick);

        rl_already_arrive.setOnClickListener(viewClick);

        rl_wait_take_order.setOnClickListener(viewClick);

        gv_take_no.setOnRefreshListener(gvRefreshListener);

        gv_take_no.setOnItemClickListener(takeClick);
    }

    @Override
    protected void initData() {
        try {
            listOrder = new ArrayList<ResOrder>();

            listReckoning = new ArrayList<OrderDetail>();

            // These values are read from shared preferences and default to an empty string when
            // nothing was saved.
            storeId = (String)SharePreferenceUtil.getData(UnFinishOrderActivity.this, "storeId", "");

            sessionId = (String)SharePreferenceUtil.getData(UnFinishOrderActivity.this, "sessionId", "");

            deviceId = (String)SharePreferenceUtil.getData(UnFinishOrderActivity.this, "deviceId", "");

            currentdata = ChangeDateFormate.get_yyyyMMdd();

            // Built from the first and last second of currentdata, so the completed grid covers
            // only the current day.
            startDate = ChangeDateFormate.string_yyyy_MM_ddHHmmss(currentdata + " 00:00:00").getTime();

            endDate = ChangeDateFormate.string_yyyy_MM_ddHHmmss(currentdata + " 23:59:59").getTime();

            // Highlights the ARRIVED tab. No request is sent here; onResume performs the first
            // load.
            controlOrderStatus(1);

            listOrder.clear();

            skipNum = 0;

            orderStatus = "ARRIVED";
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // onStart runs again after every onStop, and the null check keeps a single registration
        // for the life of the activity.
        if (broadcastReceiver == null) {
            // 注册一个广播
            broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    showTrade(intent);
                }
            };

            // Only broadcasts with this action reach showTrade, and they are delivered on the main
            // thread, so the UI can be updated directly.
            registerReceiver(broadcastReceiver, new IntentFilter("com.evtanix.store.trade"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs after onCreate and on every return from the detail or search screens, so the
        // current tab always reloads from its first page.
        listOrder.clear();

        skipNum = 0;

        getOrderList(storeId, orderStatus, skipNum);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in onStart.
        unregisterReceiver(broadcastReceiver);

        if (unFinishOrderAdapter != null) {
            unFinishOrderAdapter = null;
        }

        if (fastPayAdapter != null) {
            fastPayAdapter = null;
        }

        if (!"".equals(orderStatus)) {
            orderStatus = "";
        }

        skipNum = 0;
    }

    PullToRefreshBase.OnRefreshListener2 gvRefreshListener = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(final PullToRefreshBase refreshView) {
            String label = DateUtils.formatDateTime(getApplicationContext(),
                                                    System.currentTimeMillis(),
                                                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
            // Update the LastUpdatedLabel
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

            // Clearing the list and zeroing skipNum makes getOrderList send a first-page request
            // using "skip".
            listOrder.clear();

            skipNum = 0;

            getOrderList(storeId, orderStatus, skipNum);
        }

        @Override
        public void onPullUpToRefresh(final PullToRefreshBase refreshView) {
            String label = DateUtils.formatDateTime(getApplicationContext(),
                                                    System.currentTimeMillis(),
                                                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
            // Update the LastUpdatedLabel
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

            // The offset grows by one page of 20 per pull-up, for example 0, then 20, then 40.
            // While listOrder is non-empty, getOrderList sends lastId with skip 0 instead, so
            // skipNum then only drives the "no more" toast and the scroll position.
            skipNum = skipNum + 20;

            getOrderList(storeId, orderStatus, skipNum);
        }
    };

    AdapterView.OnItemClickListener takeClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
            // The click position indexes listOrder directly, which is valid because each adapter
            // is built from listOrder itself.
            if (listOrder.size() > 0) {
                String orderNumber = listOrder.get(position).getId();

                Bundle bundle = new Bundle();

                bundle.putString("orderNumber", orderNumber);

                openActivity(OrderDetailActivity.class, bundle);
            }
        }
    };

    View.OnClickListener viewClick = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {

            switch (v.getId()) {

                case R.id.img_order_title_left_one:

                    openActivity(SearchOrderActivity.class);

                    break;

                case R.id.img_order_title_left_two:

                    listOrder.clear();

                    skipNum = 0;

                    // Reloads the tab already shown and reapplies the highlight that matches
                    // orderStatus.
                    if ("ARRIVED".equals(orderStatus)) {
                        controlOrderStatus(1);
                    } else {
                        controlOrderStatus(2);
                    }

                    getOrderList(storeId, orderStatus, skipNum);

                    break;

                case R.id.rl_already_arrive:

                    // Hiding this tab's dot marks its pushed orders as seen, because the reload
                    // below fetches them.
                    controlCircle(3);

                    controlOrderStatus(1);

                    listOrder.clear();

                    skipNum = 0;

                    orderStatus = "ARRIVED";

                    getOrderList(storeId, orderStatus, skipNum);

                    break;

                case R.id.rl_wait_take_order:

                    controlCircle(4);

                    controlOrderStatus(2);

                    listOrder.clear();

                    skipNum = 0;

                    // Comma-separated status list used as the query value for the second tab.
                    orderStatus = "ARRIVED,PAID";

                    getOrderList(storeId, orderStatus, skipNum);

                    break;

                default:
                    break;
            }
        }
    };

    /**
     * @Description 方法描述;下拉停止
     *
     *
     */
    private void onLoad() {
        // Stops the pull-to-refresh spinner; every network callback that ends a load calls this.
        gv_take_no.onRefreshComplete();
    }

    /**
     * @Description 方法描述;用来根据不同订单状态改变UI显示
     *
     * @param index [1-已到达;2-待取餐]
     *
     */
    private void controlOrderStatus(final int index) {
        switch (index) {
            case 1:
                txt_already_arrive.setTextColor(getResources().getColor(R.color.color_main));

                view_already_arrive_line.setVisibility(View.VISIBLE);

                txt_wait_take_order.setTextColor(getResources().getColor(R.color.color_black));

                view_wait_take_order_line.setVisibility(View.INVISIBLE);

                break;

            case 2:
                txt_already_arrive.setTextColor(getResources().getColor(R.color.color_black));

                view_already_arrive_line.setVisibility(View.INVISIBLE);

                txt_wait_take_order.setTextColor(getResources().getColor(R.color.color_main));

                view_wait_take_order_line.setVisibility(View.VISIBLE);

                break;

            default:
                break;
        }
    }

    /**
     * @Description 方法描述;接收到推送数据后更新UI
     *
     *
     */
    private void showTrade(final Intent intent) {
        // 解析交易流水信息
        final PushTradeData pushTradeData = (PushTradeData)intent.getSerializableExtra("pushTrade");
        // 交易来源
        final String source = pushTradeData.getSource().toString();

        // 交易状态
        final String status = pushTradeData.getStatus().toString();

        // The pushed trade's id is what removeOrder matches and what addOrder deduplicates on.
        final String orderId = pushTradeData.getId();

        // Pushes from any other source are ignored.
        if (source.equals("STORE") || source.equals("APP") || source.equals("WECHAT")) {
            switch (status) {
                // A refund request removes the order from whichever tab is shown.
                case "REFUND_APPLY":
                    // 申请退货

                    removeOrder(orderId);

                    break;

                case "ARRIVED":
                    // 已到店推送

                    if (!"ARRIVED".equals(orderStatus)) {
                        // controlCircle(1) also hides the other tab's dot. The order is still
                        // added below, because the ARRIVED,PAID filter of the other tab includes
                        // ARRIVED as well.
                        controlCircle(1);
                    }

                    addOrder(pushTradeData);

                    break;

                case "PAID":
                    // 已付款未到店-状态已更改为已付款

                    if ("ARRIVED,PAID".equals(orderStatus)) {
                        // 当前显示的是待取餐列表

                        addOrder(pushTradeData);

                    } else {
                        // A PAID order belongs only to the ARRIVED,PAID tab, so when the ARRIVED
                        // tab is shown it is flagged with a dot and not added.
                        controlCircle(2);
                    }

                    break;

                // COMPLETED from STORE goes to the fast-pay grid, COMPLETED from WECHAT leaves the
                // list, and COMPLETED from APP changes nothing.
                case "COMPLETED":
                    // 已完成

                    if (source.equals("STORE")) {
                        // 内部订单需展示到闪付模块

                        OrderDetail orderDetail = new OrderDetail();

                        orderDetail.setId(pushTradeData.getId());

                        orderDetail.setLastModifyDate(new Date(pushTradeData.getLastModifyDate()));

                        orderDetail.setTotalAmount(pushTradeData.getTotalAmount());

                        listReckoning.add(orderDetail);

                        // 把最新的8条数据展示
                        Map<String, OrderDetail> map = new HashMap<String, OrderDetail>();

                        // Deduplicates by id. The pushed copy is appended last, so its put
                        // overwrites any earlier entry with the same id.
                        for (int i = 0; i < listReckoning.size(); i++) {
                            map.put(listReckoning.get(i).getId(), listReckoning.get(i));
                        }

                        // HashMap values come out in no set order, which is why the copy is sorted
                        // next.
                        List<OrderDetail> listReckoningTmp = new ArrayList<OrderDetail>(map.values());

                        Collections.sort(listReckoningTmp, new Comparator<OrderDetail>() {
                                @Override
                                public int compare(final OrderDetail lhs, final OrderDetail rhs) {
                                    // Newest lastModifyDate first, so trimming from the tail drops
                                    // the oldest entries.
                                    return rhs.getLastModifyDate().compareTo(lhs.getLastModifyDate());
                                }
                            });

                        // Keeps the eight newest for display; for example, 10 unique entries lose
                        // the 2 oldest. listReckoning itself keeps every entry, and only this copy
                        // is trimmed.
                        while (listReckoningTmp.size() > 8) {

                            if (listReckoningTmp.size() > 8) {
                                listReckoningTmp.remove(listReckoningTmp.get(listReckoningTmp.size() - 1));
                            }
                        }
                        // 构建适配器并加载对应数据源

                        fastPayAdapter = new FastPayAdapter(UnFinishOrderActivity.this, listReckoningTmp);

                        gv_fast_pay.setAdapter(fastPayAdapter);

                        // 通知Gridview使用的Adapter的数据集发生更改
                        fastPayAdapter.notifyDataSetChanged();

                    } else if (source.equals("WECHAT")) {
                        // 微信订单完成后从列表中移除
                        removeOrder(orderId);
                    }

                    break;

                default:
                    break;
            }
        }
    }

    /**
     * @Description 方法描述;收到推送后添加新增数据到数据集
     *
     *
     */
    private void addOrder(final PushTradeData pushTradeData) {

        // When rows already exist, the push is merged: appended, deduplicated by id and re-sorted
        // newest first.
        if (listOrder.size() > 0) {
            // 新增处理

            // 把最新推送过来的订单添加到原数据源
            listOrder.add(resOrder(pushTradeData));

            // Because the pushed order was added last, its put replaces an existing row with the
            // same id, updating that row instead of duplicating it.
            Map<String, ResOrder> map = new HashMap<String, ResOrder>();

            for (int j = 0; j < listOrder.size(); j++) {
                map.put(listOrder.get(j).getId(), listOrder.get(j));
            }

            List<ResOrder> listTmp = new ArrayList<ResOrder>(map.values());

            Collections.sort(listTmp, new Comparator<ResOrder>() {
                @Override
                public int compare(final ResOrder lhs, final ResOrder rhs) {
                    return rhs.getLastModifyDate().compareTo(lhs.getLastModifyDate());
                }
            });

            listOrder.clear();

            // listOrder now refers to the sorted list, which is the list the new adapter below
            // receives.
            listOrder = listTmp;

        } else {
            // 第一次添加新的订单

            listOrder.add(resOrder(pushTradeData));
        }

        // 构建适配器并加载对应数据源
        unFinishOrderAdapter = new UnFinishOrderAdapter(UnFinishOrderActivity.this, listOrder);

        gv_take_no.setAdapter(unFinishOrderAdapter);

        unFinishOrderAdapter.notifyDataSetChanged();
    }

    /**
     * @Description 方法描述;申请退货或微信订单完成后需在页面中清除该订单
     *
     *
     */
    private void removeOrder(final String orderId) {

        // Scans listOrder for a row whose id equals the pushed orderId and drops it.
        if (listOrder.size() > 0) {
            // 做数据源的处理

            for (int i = 0; i < listOrder.size(); i++) {

                if (orderId.equals(listOrder.get(i).getId())) {
                    listOrder.remove(i);
                }
            }
        }

        // 构建适配器并加载对应数据源
        unFinishOrderAdapter = new UnFinishOrderAdapter(UnFinishOrderActivity.this, listOrder);

        gv_take_no.setAdapter(unFinishOrderAdapter);

        unFinishOrderAdapter.notifyDataSetChanged();
    }

    /**
     * @Description 方法描述;ResOrder类的setter处理
     *
     *
     */
    private ResOrder resOrder(final PushTradeData pushTradeData) {
        // Converts a push payload into the same row model that getOrderList parses from the
        // server, so both can share listOrder.
        ResOrder resOrder = new ResOrder();

        resOrder.setId(pushTradeData.getId());

        resOrder.setCreateDate(new Date(pushTradeData.getCreateDate()));

        // Maps the status string to TradeStatus; an unrecognised string leaves the status unset.
        switch (pushTradeData.getStatus()) {
            case "INIT":
                resOrder.setStatus(TradeStatus.INIT);
                break;
            case "PAY_INIT":
                resOrder.setStatus(TradeStatus.PAY_INIT);
                break;
            case "UNPAID":
                resOrder.setStatus(TradeStatus.UNPAID);
                break;
            case "PAID":
                resOrder.setStatus(TradeStatus.PAID);
                break;
            case "ARRIVED":
                resOrder.setStatus(TradeStatus.ARRIVED);
                break;
            case "COMPLETED":
                resOrder.setStatus(TradeStatus.COMPLETED);
                break;
            case "FAIL":
                resOrder.setStatus(TradeStatus.FAIL);
                break;
            case "REFUND_APPLY":
                resOrder.setStatus(TradeStatus.REFUND_APPLY);
                break;
            case "REFUND_APPROVED":
                resOrder.setStatus(TradeStatus.REFUND_APPROVED);
                break;
            case "REFUND_COMPLETED":
                resOrder.setStatus(TradeStatus.REFUND_COMPLETED);
                break;
            default:
                break;
        }

        // A missing amount becomes 0.00.
        resOrder.setTotalAmount(pushTradeData.getTotalAmount() != null ? pushTradeData.getTotalAmount()
                                                                         : new BigDecimal("0.00"));

        // With no pay time, the last-modified time is used instead; estimateDate below falls back
        // the same way.
        resOrder.setPayDate(new Date(pushTradeData.getPayDate() != null ? pushTradeData.getPayDate()
                                                                          : pushTradeData.getLastModifyDate()));

        resOrder.setTakeNo(pushTradeData.getTakeNo());

        resOrder.setSource(pushTradeData.getSource());

        resOrder.setLastModifyDate(new Date(pushTradeData.getLastModifyDate()));

        resOrder.setEstimateDate(new Date(pushTradeData.getEstimateDate() != null ? pushTradeData.getEstimateDate()
                                                                                    : pushTradeData.getLastModifyDate()));

        return resOrder;
    }

    /**
     * @Description 方法描述;用来控制点上面圆点的显示隐藏状态
     *
     */
    private void controlCircle(final int index) {
        // Cases 1 and 2 show one tab's dot and hide the other's; cases 3 and 4 hide only the named
        // tab's dot; any other index does nothing.
        switch (index) {
            case 1:
                img_already_arrive_circular.setVisibility(View.VISIBLE);

                img_wait_take_order_circular.setVisibility(View.GONE);

                break;

            case 2:
                img_already_arrive_circular.setVisibility(View.GONE);

                img_wait_take_order_circular.setVisibility(View.VISIBLE);

                break;

            case 3:
                img_already_arrive_circular.setVisibility(View.GONE);

                break;

            case 4:
                img_wait_take_order_circular.setVisibility(View.GONE);

                break;

            default:
                break;

        }
    }

    /**
     * @Description 方法描述;订单列表接口
     *
     */
    private void getOrderList(final String storeId, final String orderStatus, final int skipNum) {

        try {
            // Requests one page of orders, filtered by status, that have no refund.
            RequestParams params = new RequestParams(AppConfig.URL_WAIT_ORDER_LIST);

            // The dialog is closed by reckoningList's callbacks after a response, or by this
            // request's own onError or onCancelled.
            if ("ARRIVED".equals(orderStatus)) {
                showLoadingDialog("正在获取已到达订单列表...");
            } else {
                showLoadingDialog("正在获取待取餐订单列表...");
            }
            // 用来获取不同状态订单的标记：ARRIVED-已到达订单，ARRIVED,PAID-待取餐订单
            params.addParameter("refundStatus", "REFUND_NONE");

            params.addParameter("showDetails", false);

            params.addParameter("status", orderStatus);

            params.addParameter("storeId", storeId);

            // Page size 20, which matches the step pull-up adds to skipNum.
            params.addParameter("limit", 20);

            params.addParameter("device", deviceId);

            params.addParameter("version", verName);

            params.addParameter("sessionId", sessionId);

            // With rows already on screen, the request continues after the last id saved by the
            // previous successful page, rather than using an offset.
            if (listOrder.size() > 0) {
                // 获取数据源中最后一条数据ID

                String id = (String)SharePreferenceUtil.getData(UnFinishOrderActivity.this, "lastOrderId", "");

                params.addParameter("lastId", id);

                params.addParameter("skip", 0);

            } else {

                // 首次加载或全部刷新
                params.addParameter("skip", skipNum);
            }

            // Connect timeout in milliseconds (10 s); a timeout reaches onError as
            // SocketTimeoutException.
            params.setConnectTimeout(10000);

            // 只记录地址，避免会话ID写入日志
            WriteLog.Log(TAG, params.getUri());

            // The callbacks read the storeId, orderStatus and skipNum parameters as they were when
            // the call was made, not the fields, which later clicks may change.
            x.http().get(params, new Callback.CommonCallback<String>() {

                @Override
                public void onSuccess(final String result) {

                    WriteLog.Log(TAG, result);

                    // 一键支付列表接口
                    reckoningList(storeId, startDate, endDate, 0, 8, "COMPLETED");

                    // Empty or literal "null" bodies fall through to the service-error toast.
                    if (result != null && !"".equals(result) && !"null".equals(result)) {

                        ResBase resBase = JSON.parseObject(result, ResBase.class);

                        if (resBase.getStatus().equals(HttpsWay.OK.toString())) {

                            // An empty or "[]" result means there are no further orders for this
                            // filter.
                            if ((resBase.getResult() != null) && !"[]".equals(resBase.getResult().toString())
                                && !"null".equals(resBase.getResult().toString())
                                && !"".equals(resBase.getResult().toString())) {

                                List<ResOrder> listOrderTmp = JSONArray.parseArray(resBase.getResult().toString(), ResOrder.class);
                                // 存储数据源中最后一条数据ID

                                SharePreferenceUtil.saveData(UnFinishOrderActivity.this, "lastOrderId", listOrderTmp.get(listOrderTmp.size() - 1).getId());

                                if ((listOrderTmp.size() > 0) && (!"[]".equals(listOrderTmp))) {

                                    for (ResOrder resOrder : listOrderTmp) {
                                        listOrder.add(resOrder);
                                    }

                                    // Merges the new page with the existing rows by id. Later
                                    // entries win, so a row fetched again replaces its older copy.
                                    Map<String, ResOrder> map = new HashMap<String, ResOrder>();

                                    for (ResOrder resOrder : listOrder) {
                                        map.put(resOrder.getId(), resOrder);
                                    }

                                    List<ResOrder> list = new ArrayList<ResOrder>(map.values());

                                    Collections.sort(list, new Comparator<ResOrder>() {

                                            @Override
                                            public int compare(final ResOrder o1, final ResOrder o2) {
                                                // Newest lastModifyDate first, the same order
                                                // addOrder uses for pushed rows.
                                                return o2.getLastModifyDate().compareTo(o1.getLastModifyDate());
                                            }

                                        });
                                    listOrder.clear();
                                    listOrder = list;
                                }
                            } else {

                                // skipNum above zero means a pull-up, so an empty page means the
                                // end of the list rather than an empty tab.
                                if (skipNum > 0) {
                                    showShortToast("没有更多了");
                                } else {
                                    if ("ARRIVED".equals(orderStatus)) {
                                        showShortToast("暂无已到达订单列表!");
                                    } else {
                                        showShortToast("暂无待取餐订单列表!");
                                    }
                                }
                            }
                            // 构建适配器并加载对应数据源
                            unFinishOrderAdapter = new UnFinishOrderAdapter(UnFinishOrderActivity.this, listOrder);

                            gv_take_no.setAdapter(unFinishOrderAdapter);
                            // Keeps the view near the newly loaded rows; for example, a pull-up
                            // with skipNum 40 selects position 35.
                            gv_take_no.getRefreshableView().setSelection(skipNum - 5);
                        } else {

                            // Error codes 1 and 2 unbind the account and close the screen; the
                            // server message is still shown.
                            if ("1".equals(resBase.getErrorCode()) || "2".equals(resBase.getErrorCode())) {
                                // 错误码为1或2时解绑账号并关闭页面
                                UtilTools.unbindAccount(UnFinishOrderActivity.this);
                                finish();
                            }

                            showShortToast(resBase.getMessage().toString());
                        }
                    } else {
                        if ("ARRIVED".equals(orderStatus)) {
                            showShortToast("已到达订单列表服务异常!");
                        } else {
                            showShortToast("待取餐订单列表服务异常!");
                        }
                    }
                }

                @Override
                public void onError(final Throwable ex, final boolean isOnCallback) {
                    // Because reckoningList is never reached on failure, this request must stop
                    // the spinner and close the dialog itself.
                    onLoad();

                    dismissLoadingDialog();

                    if (ex instanceof SocketTimeoutException) {

                        showShortToast("网络连接超时，请稍后重试!");

                    } else if (ex instanceof UnknownHostException) {

                        showShortToast("网络连接异常，请稍后重试!");

                    } else if (ex instanceof IllegalStateException) {

                        // An IllegalStateException is handled like error codes 1 and 2: the
                        // account is unbound and the screen closes.
                        showShortToast("程序异常，请重新登录!");

                        UtilTools.unbindAccount(UnFinishOrderActivity.this);

                        finish();
                    } else {
                        showShortToast(ex.toString());
                    }
                }

                @Override
                public void onCancelled(final Callback.CancelledException cex) {
                    // Cancellation also has to release the spinner and the dialog.
                    onLoad();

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
     * @Description 方法描述;一键支付列表接口
     *
     */
    private void reckoningList(final String storeId, final long startDate, final long endDate, final int skip, final int limit, final String status) {

        try {
            // Requests completed STORE orders in the startDate–endDate window; the only call
            // passes today's bounds, skip 0 and limit 8.
            RequestParams params = new RequestParams(AppConfig.URL_ACCOUNT_LIST);

            params.addParameter("storeId", storeId);

            params.addParameter("startDate", startDate);

            params.addParameter("endDate", endDate);

            params.addParameter("skip", skip);

            params.addParameter("limit", limit);

            params.addParameter("status", status);

            params.addParameter("sources", "STORE");

            params.addParameter("device", deviceId);

            params.addParameter("version", verName);

            params.addParameter("sessionId", sessionId);

            params.setConnectTimeout(10000);

            // 只记录地址，避免会话ID写入日志
            WriteLog.Log(TAG, params.getUri());

            x.http().get(params, new Callback.CommonCallback<String>() {

                @Override
                public void onSuccess(final String s) {

                    WriteLog.Log(TAG, s);

                    // Done first, so the spinner and the dialog opened by getOrderList close
                    // whatever the response holds.
                    onLoad();

                    dismissLoadingDialog();

                    if (s != null && !"".equals(s) && !"null".equals(s)) {

                        ResBase resBase = JSON.parseObject(s.toString(), ResBase.class);

                        if (resBase.getStatus().equals(HttpsWay.OK.toString())) {

                            if (resBase.getResult() != null && !"[]".equals(resBase.getResult().toString()) && !"null".equals(resBase.getResult().toString())
                                && !"".equals(resBase.getResult().toString())) {

                                // Replaces listReckoning with the server's list, and later
                                // COMPLETED pushes append to this list.
                                listReckoning = JSONArray.parseArray(resBase.getResult().toString(), OrderDetail.class);

                            } else {
                                // No completed orders today empties the grid.
                                listReckoning.clear();
                            }

                            // 构建适配器并加载对应数据源

                            fastPayAdapter = new FastPayAdapter(UnFinishOrderActivity.this, listReckoning);

                            gv_fast_pay.setAdapter(fastPayAdapter);

                            // 通知Gridview使用的Adapter的数据集发生更改
                            fastPayAdapter.notifyDataSetChanged();
                        } else {
                            // Same error-code handling as getOrderList.
                            if ("1".equals(resBase.getErrorCode()) || "2".equals(resBase.getErrorCode())) {
                                // 错误码为1或2时解绑账号并关闭页面
                                UtilTools.unbindAccount(UnFinishOrderActivity.this);
                                finish();
                            }
                            showShortToast(resBase.getMessage().toString());
                        }

                    } else {
                        showShortToast("一键支付服务异常!");
                    }
                }

                @Override
                public void onError(final Throwable ex, final boolean isOnCallback) {
                    // Failure also ends the refresh and the dialog started by getOrderList.
                    onLoad();

                    dismissLoadingDialog();

                    if (ex instanceof SocketTimeoutException) {

                        showShortToast("网络连接超时，请稍后重试!");

                    } else if (ex instanceof UnknownHostException) {

                        showShortToast("网络连接异常，请稍后重试!");
                    } else if (ex instanceof IllegalStateException) {

                        showShortToast("程序异常，请重新登录!");

                        UtilTools.unbindAccount(UnFinishOrderActivity.this);

                        finish();
                    } else {
                        showShortToast(ex.toString());
                    }
                }

                @Override
                public void onCancelled(final Callback.CancelledException cex) {
                    onLoad();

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
