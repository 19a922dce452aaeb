/*
 * Shows one store's wallet balance, the total flow for one chosen day, and a paged list of that
 * day's flow records. Each load runs three GET requests as a chain: balance, then day sum, then
 * one list page, and each step starts the next from its own success callback. The fields are
 * shared across the chain: listFlow collects rows across pages, skip is the offset of the next
 * page, and startDate/endDate bound the chosen day in milliseconds. Pulling down or picking a day
 * clears the rows and resets skip to 0, while pulling up sets skip to the number of rows shown.
 * Error codes "1" or "2", or an IllegalStateException, unbind the account and close the screen.
 */
package com.evtanix.store.moneylist;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.evtanix.store.AppConfig;
import com.evtanix.store.R;
import com.evtanix.store.base.BaseXs1hActivity;
import com.evtanix.store.dialogactivity.calendar.CalendarDialogActivity;
import com.evtanix.store.model.HttpsWay;
import com.evtanix.store.model.ResBase;
import com.evtanix.store.model.ResFlow;
import com.evtanix.store.util.ChangeDateFormate;

import com.evtanix.store.util.SharePreferenceUtil;
import com.evtanix.store.util.UtilTools;
import com.evtanix.store.util.WriteLog;
import com.evtanix.store.util.refresh.PullToRefreshBase;
import com.evtanix.store.util.refresh.PullToRefreshListView;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;


import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MoneyListActivity extends BaseXs1hActivity {
    private TextView txt_account_money, txt_today_get_money;
    private MoneyListAdapter moneyListAdapter = null;
    /**
     * The day being shown, also the header's right-hand text; a time is appended to it and the
     * result is parsed, so it must keep the form string_yyyy_MM_ddHHmmss expects.
     */
    private String currentDate = "";
    /**
     * Epoch milliseconds of 00:00:00 and 23:59:59 of currentDate, sent as the range to the sum and
     * list requests.
     */
    private long startDate, endDate;
    private String sessionId = "", storeId = "";
    /**
     * Created in initData and only cleared afterwards; every adapter is built over this same list,
     * so appended pages show up in it.
     */
    private List<ResFlow> listFlow = null;
    private static final String TAG = "MoneyListActivity";
    /**
     * Offset of the next list page: 0 for a fresh load, listFlow.size() on pull-up, so after two
     * full pages of 10 it is 20.
     */
    private int skip = 0;
    private PullToRefreshListView mPullToRefreshListView;
    private String deviceId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_list);
        // initView must run before initData, because initData parses currentDate, which initView
        // sets, and the callbacks write to the views found there.
        initView();
        initEvent();
        initData();
    }

    /**
     * 获得控件
     */
    @Override
    protected void initView() {
        super.initMoneyListHeadTitleView();
        // Today's date; initData turns it into the first load's day range.
        currentDate = ChangeDateFormate.get_yyyyMMdd();
        super.initMoneyListHeadTitleShowContent("钱包流水", currentDate);
        super.initMoneyListHeadTitleShowVisible(View.VISIBLE, View.VISIBLE, View.VISIBLE);
        txt_account_money = findViewById(R.id.txt_account_money);
        txt_today_get_money = findViewById(R.id.txt_today_get_money);
        mPullToRefreshListView = findViewById(R.id.mPullToRefreshListView);
    }

    /**
     * 点击事件
     */
    @Override
    protected void initEvent() {
        // 返回
        img_money_list_left_back.setOnClickListener(viewClick);
        // 选择日期
        txt_money_list_title_right.setOnClickListener(viewClick);
        //下拉上拉监听
        mPullToRefreshListView.setOnRefreshListener(refreshListener);

    }

    /**
     * 按钮点击事件处理
     */
    View.OnClickListener viewClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_money_list_left_back:
                    finish();
                    break;
                // 选择日期
                case R.id.txt_money_list_title_right:
                    Intent intent = new Intent(MoneyListActivity.this, CalendarDialogActivity.class);
                    intent.putExtra("activityFlag", "MoneyListActivity");
                    // Request code 22; onActivityResult acts only when both the request code and
                    // the result code are 22.
                    startActivityForResult(intent, 22);
                    break;
            }
        }
    };
    /**
     * 下拉/上拉刷新监听
     */
    PullToRefreshBase.OnRefreshListener2 refreshListener = new PullToRefreshBase.OnRefreshListener2() {
        //下拉
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            // Time of this refresh, shown as the header's last-updated label.
            String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            // 更新数据
            listFlow.clear();
            // The old rows are cleared above, so page one of the reload is not appended after
            // them.
            skip = 0;
            getWallet(storeId);
        }

        //上拉
        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            //更新数据：从已显示的条数接着取，取失败的一页下次重取
            skip = listFlow.size();
            getWallet(storeId);
        }
    };

    /**
     * 数据处理
     */
    @Override
    protected void initData() {
        try {
            // The refresh handlers and the list callback use this list, so it has to exist before
            // the first request or pull.
            listFlow = new ArrayList<>();
            storeId = (String) SharePreferenceUtil.getData(this, "storeId", "");
            sessionId = (String) SharePreferenceUtil.getData(this, "sessionId", "");
            deviceId = (String) SharePreferenceUtil.getData(this, "deviceId", "");
            // A date that fails to parse lands in the catch below, and the first load is then
            // skipped.
            startDate = ChangeDateFormate.string_yyyy_MM_ddHHmmss(currentDate + " 00:00:00").getTime();
            endDate = ChangeDateFormate.string_yyyy_MM_ddHHmmss(currentDate + " 23:59:59").getTime();
            // First run of the balance → sum → list chain.
            getWallet(storeId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (moneyListAdapter != null) {
            moneyListAdapter = null;
        }
        // Offset back to 0 so nothing from this screen's paging is left in the field.
        skip = 0;

    }

    /**
     * 日历对话框返回参数
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the calendar's reply is handled; any other result leaves the current day and rows
        // as they are.
        if (requestCode == 22 && resultCode == 22) {
            try {
                listFlow.clear();
                // The chosen day arrives in the "calendar" extra; the header and the day range
                // below are both derived from it.
                currentDate = data.getStringExtra("calendar");
                txt_money_list_title_right.setText(currentDate);
                startDate = ChangeDateFormate.string_yyyy_MM_ddHHmmss(currentDate + " 00:00:00").getTime();
                endDate = ChangeDateFormate.string_yyyy_MM_ddHHmmss(currentDate + " 23:59:59").getTime();
                // New day, so paging starts again from the first row.
                skip = 0;
                getWallet(storeId);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Ends the pull-to-refresh animation. The list step calls it on success, error and cancel
     * alike; the balance and sum steps call it when they end the chain early.
     */
    private void onLoad() {
        mPullToRefreshListView.onRefreshComplete();
    }


    /**
     * 获取当前门店关联账户余额
     */
//1.获取当前门店关联账户余额，随后依次获取今日流水和流水列表
    private void getWallet(final String storeId) {
        try {
            // The dialog is opened once here; whichever step ends the chain, by success, error or
            // cancel, closes it.
            showLoadingDialog("正在获取钱包流水...");
            RequestParams params = new RequestParams(AppConfig.URL_ACCOUNT_WALLET);

            params.addParameter("storeId", storeId);
            params.addParameter("device", deviceId);
            params.addParameter("version", verName);
            params.addParameter("sessionId", sessionId);
            // 10 000 ms connect timeout; a timeout reaches onError as SocketTimeoutException.
            params.setConnectTimeout(10000);
            // 只记录地址，不记录含 sessionId 的参数
            WriteLog.Log(TAG, params.getUri());
            x.http().get(params, new org.xutils.common.Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    WriteLog.Log(TAG, result);
                    // A missing body, an empty body or the text "null" counts as a service failure
                    // and ends the chain.
                    if (result != null && !"".equals(result) && !"null".equals(result)) {
                        ResBase resBase = JSON.parseObject(result.toString(),
                                ResBase.class);
                        if (resBase.getStatus().equals(HttpsWay.OK.toString())) {
                            // An empty array, "null" or empty result shows "￥0.00元"; any other
                            // value is shown after "￥" unchanged, e.g. 12.5 gives "￥12.5".
                            if (resBase.getResult() != null && !"[]".equals(resBase.getResult().toString()) && !"null".equals(resBase.getResult().toString()) && !"".equals(resBase.getResult().toString())) {
                                txt_account_money.setText("￥" + resBase.getResult().toString());
                            } else {
                                txt_account_money.setText("￥0.00元");
                            }

                        } else {
                            // Any other error code only shows the message; the chain still moves
                            // on to the day sum, with the dialog already closed.
                            dismissLoadingDialog();
                            // Error codes "1" and "2" show the message, unbind the account, close
                            // the screen and end the chain here.
                            showShortToast(resBase.getMessage());
                            if ("1".equals(resBase.getErrorCode()) || "2".equals(resBase.getErrorCode())) {
                                UtilTools.unbindAccount(MoneyListActivity.this);
                                finish();
                                onLoad();
                                return;
                            }
                        }
                        // 今日流水金额
                        getAccountSum(storeId, startDate, endDate);

                    } else {
                        // Ends the chain here: the next two steps are not requested.
                        onLoad();
                        dismissLoadingDialog();
                        showShortToast("获取账户余额服务异常!");
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Every failure stops the pull animation and closes the dialog first, then
                    // picks the toast from the exception type.
                    onLoad();
                    dismissLoadingDialog();
                    if (ex instanceof SocketTimeoutException) {
                        showShortToast("网络连接超时，请稍后重试!");
                    } else if (ex instanceof UnknownHostException) {
                        showShortToast("网络连接异常，请稍后重试!");
                    } else if (ex instanceof IllegalStateException) {
                        // IllegalStateException is handled like an ended session: unbind and
                        // close.
                        showShortToast("程序异常，请重新登录!");
                        UtilTools.unbindAccount(MoneyListActivity.this);
                        finish();
                    } else {
                        // Any other exception shows its own text.
                        showShortToast(ex.toString());
                    }
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                    // A cancelled request also ends the chain, so the list step is never reached.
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

//2.今日流水

    private void getAccountSum(final String storeId, final long startDate, final long endDate) {
        // Second step: asks for the day's total and, on success, requests the list page at the
        // current value of the skip field.
        try {
            RequestParams params = new RequestParams(AppConfig.URL_ACCOUNT_SUM);

            params.addParameter("storeId", storeId);
            // Day bounds in milliseconds, e.g. 00:00:00 to 23:59:59 of currentDate.
            params.addParameter("startDate", startDate);
            params.addParameter("endDate", endDate);
            params.addParameter("device", deviceId);
            params.addParameter("version", verName);
            params.addParameter("sessionId", sessionId);
            params.setConnectTimeout(10000);
            // 只记录地址，不记录含 sessionId 的参数
            WriteLog.Log(TAG, params.getUri());
            x.http().get(params, new org.xutils.common.Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    WriteLog.Log(TAG, result);
                    if (result != null && !"".equals(result) && !"null".equals(result)) {
                        ResBase resBase = JSON.parseObject(result.toString(),
                                ResBase.class);
                        if (resBase.getStatus().equals(HttpsWay.OK.toString())) {
                            // Same empty-result rule as the balance: "￥0.00元" for no value,
                            // otherwise "￥" and the value as sent.
                            if (resBase.getResult() != null && !"[]".equals(resBase.getResult().toString()) && !"null".equals(resBase.getResult().toString()) && !"".equals(resBase.getResult().toString())) {
                                txt_today_get_money.setText("￥" + resBase.getResult().toString());
                            } else {
                                txt_today_get_money.setText("￥0.00元");
                            }

                        } else {
                            // A non-OK status closes the dialog and shows the message; codes "1"
                            // and "2" also unbind, close and stop, and any other code still goes
                            // on to the list.
                            dismissLoadingDialog();
                            showShortToast(resBase.getMessage());
                            if ("1".equals(resBase.getErrorCode()) || "2".equals(resBase.getErrorCode())) {
                                UtilTools.unbindAccount(MoneyListActivity.this);
                                finish();
                                onLoad();
                                return;
                            }
                        }
                        // 流水列表
                        reckoningList(storeId, startDate, endDate, skip);
                    } else {
                        // No body: the chain stops before the list step.
                        onLoad();
                        dismissLoadingDialog();
                        showShortToast("结账单服务异常!");
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Same error handling as the balance step.
                    onLoad();
                    dismissLoadingDialog();
                    if (ex instanceof SocketTimeoutException) {
                        showShortToast("网络连接超时，请稍后重试!");
                    } else if (ex instanceof UnknownHostException) {
                        showShortToast("网络连接异常，请稍后重试!");
                    } else if (ex instanceof IllegalStateException) {
                        showShortToast("程序异常，请重新登录!");
                        UtilTools.unbindAccount(MoneyListActivity.this);
                        finish();
                    } else {
                        showShortToast(ex.toString());
                    }
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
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
//3.账户流水列表

    private void reckoningList(final String storeId, final long startDate, final long endDate, final int skip) {
        // Third step; the skip parameter hides the field, so the offset fixed when this call was
        // made is used for the request and the scroll below.
        try {
            RequestParams params = new RequestParams(AppConfig.URL_FLOW_LIST);

            params.addParameter("storeId", storeId);
            params.addParameter("startDate", startDate);
            params.addParameter("endDate", endDate);
            // Row offset into the day's flow records.
            params.addParameter("skip", skip);
            // Pages of 10; onPullUpToRefresh asks for the next page from the number of rows shown.
            params.addParameter("limit", 10);
            params.addParameter("device", deviceId);
            params.addParameter("version", verName);
            params.addParameter("sessionId", sessionId);
            params.setConnectTimeout(10000);
            // 只记录地址，不记录含 sessionId 的参数
            WriteLog.Log(TAG, params.getUri());
            x.http().get(params, new org.xutils.common.Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    WriteLog.Log(TAG, result);
                    //刷新控件
                    dismissLoadingDialog();
                    // The dialog and the pull animation are released before the body is read, so
                    // an error status or empty body still unblocks the screen.
                    onLoad();
                    dismissLoadingDialog();
                    if (result != null && !"".equals(result) && !"null".equals(result)) {
                        ResBase resBase = JSON.parseObject(result.toString(),
                                ResBase.class);
                        if (resBase.getStatus().equals(HttpsWay.OK.toString())) {
                            //如果有更多
                            if (resBase.getResult() != null && !"[]".equals(resBase.getResult().toString()) && !"null".equals(resBase.getResult().toString()) && !"".equals(resBase.getResult().toString())) {
                                // The result array is parsed into ResFlow rows.
                                List<ResFlow> list = JSONArray.parseArray(resBase.getResult().toString(), ResFlow.class);
                                if (list.size() > 0 && !"[]".equals(list)) {
                                    for (int i = 0; i < list.size(); i++) {
                                        // Rows are appended in order after the ones shown, e.g. 10
                                        // rows plus a page of 7 gives 17.
                                        listFlow.add(list.get(i));
                                    }
                                } else {
                                    showShortToast("暂无钱包流水!");
                                }
                            } else {
                                // An empty page after the first means paging reached the end; on
                                // the first page it means the day has no records.
                                if (skip > 0) {
                                    showShortToast("没有更多了");
                                } else {
                                    showShortToast("暂无钱包流水!");
                                }
                            }
                            moneyListAdapter = new MoneyListAdapter(MoneyListActivity.this, listFlow);
                            // A new adapter over the same listFlow is set on each success; then
                            // the view scrolls to index skip, the first row of this page, e.g. the
                            // 11th row when skip is 10.
                            mPullToRefreshListView.setAdapter(moneyListAdapter);
                            //滚动到本次加载的第一条
                            mPullToRefreshListView.getRefreshableView().setSelection(skip);


                        } else {
                            // Codes "1" and "2" unbind and close; the message is shown for every
                            // non-OK status.
                            if ("1".equals(resBase.getErrorCode()) || "2".equals(resBase.getErrorCode())) {
                                UtilTools.unbindAccount(MoneyListActivity.this);
                                finish();
                            }
                            showShortToast(resBase.getMessage().toString());
                        }

                    } else {
                        // Dialog and animation were already ended above.
                        showShortToast("流水列表服务异常!");
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Same error handling as the other two steps.
                    onLoad();
                    dismissLoadingDialog();
                    if (ex instanceof SocketTimeoutException) {
                        showShortToast("网络连接超时，请稍后重试!");
                    } else if (ex instanceof UnknownHostException) {
                        showShortToast("网络连接异常，请稍后重试!");
                    } else if (ex instanceof IllegalStateException) {
                        showShortToast("程序异常，请重新登录!");
                        UtilTools.unbindAccount(MoneyListActivity.this);
                        finish();
                    } else {
                        showShortToast(ex.toString());
                    }
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                    // Cancellation ends the pull animation and closes the dialog like an error.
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
