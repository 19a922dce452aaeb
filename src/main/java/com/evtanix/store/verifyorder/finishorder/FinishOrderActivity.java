/*
 * Shows one day's orders for the current store in a pull-to-refresh list with two tabs: completed
 * orders, and refunded or refund-denied orders. onCreate finds the views, sets listeners and reads
 * the stored store, session and device ids. onResume then fetches the first page through getOrder,
 * which pages by 20 and merges each response into listOrder, dropping duplicate ids and sorting
 * newest-modified first. Taps, the calendar result and pull gestures reset or advance the shared
 * listOrder, skipNum and orderStatus before calling getOrder again. A pushed-trade broadcast
 * either inserts a completed order into the open list or shows a dot on the completed tab.
 */
package com.evtanix.store.verifyorder.finishorder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.evtanix.store.AppConfig;
import com.evtanix.store.R;
import com.evtanix.store.base.BaseXs1hActivity;
import com.evtanix.store.dialogactivity.calendar.CalendarDialogActivity;
import com.evtanix.store.model.HttpsWay;
import com.evtanix.store.model.PushTradeData;
import com.evtanix.store.model.ResBase;
import com.evtanix.store.model.ResOrder;
import com.evtanix.store.model.TradeStatus;
import com.evtanix.store.util.ChangeDateFormate;

import com.evtanix.store.util.SharePreferenceUtil;
import com.evtanix.store.util.UtilTools;
import com.evtanix.store.util.WriteLog;
import com.evtanix.store.util.refresh.PullToRefreshBase;
import com.evtanix.store.util.refresh.PullToRefreshListView;
import com.evtanix.store.verifyorder.orderdetail.OrderDetailActivity;
import com.evtanix.store.verifyorder.searchorder.SearchOrderActivity;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 
 * 已完成订单
 * 
 */
public class FinishOrderActivity extends BaseXs1hActivity {

	private final static String TAG = "FinishOrderActivity";

	/**
	 * Selected day as text; initView sets it to today and the calendar result replaces it. It is
	 * joined with a time of day to build startDate and endDate.
	 */
	private String currentdata = "";// 当前日期
	private String sessionId = "";
	private String storeId = "";
	/**
	 * Open tab, "COMPLETED" or "REFUND_COMPLETED"; it picks the request filters, the empty-list
	 * message and what a pushed trade does.
	 */
	private String orderStatus = "";// 内容状态
	/**
	 * Orders on screen; the adapter is rebuilt over this list after each change. Whether it is
	 * empty decides if getOrder pages by lastId or by skip.
	 */
	private List<ResOrder> listOrder = null;
	/**
	 * Offset of the next page; pull-up adds 20, matching the request limit, and every other reload
	 * puts it back to 0.
	 */
	private int skipNum = 0;
	private FinishOrderAdapter finishOrderAdapter = null;
	/**
	 * Created and registered once in onStart, unregistered in onDestroy.
	 */
	private BroadcastReceiver broadcastReceiver = null;// 广播
	private PullToRefreshListView mPullToRefreshListView;// 上下拉刷新

	private RelativeLayout rl_already_finish;
	private TextView txt_already_finish;
	private ImageView img_already_finish_circular;
	private View view_already_finish_line;
	private RelativeLayout rl_already_back_order;
	private TextView txt_already_back_order;
	private ImageView img_already_back_order_circular;
	private View view_already_back_order_line;

	private String deviceId = "";
	/**
	 * Epoch milliseconds of 00:00:00 and 23:59:59 on currentdata, sent as the request's time
	 * window.
	 */
	private long startDate;
	private long endDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_finish_order);
		// initView must run before initData, because initData reads the currentdata set there and
		// calls controlButton on the views found there.
		initView();
		initEvent();

		initData();
	}

	@Override
	protected void initView() {
		super.initOrderHeadTitleView();
		currentdata = ChangeDateFormate.get_yyyyMMdd();
		super.initOrderHeadTitleShowContent("已完成订单", currentdata);
		super.initOrderHeadTitleShowVisible(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE);

		rl_already_finish = findViewById(R.id.rl_already_finish);
		txt_already_finish = findViewById(R.id.txt_already_finish);
		img_already_finish_circular = findViewById(R.id.img_already_finish_circular);
		view_already_finish_line = findViewById(R.id.view_already_finish_line);

		rl_already_back_order = findViewById(R.id.rl_already_back_order);
		txt_already_back_order = findViewById(R.id.txt_already_back_order);
		img_already_back_order_circular = findViewById(R.id.img_already_back_order_circular);
		view_already_back_order_line = findViewById(R.id.view_already_back_order_line);

		mPullToRefreshListView = findViewById(R.id.mPullToRefreshListView);
	}

	@Override
	protected void initEvent() {
		img_order_title_left_one.setOnClickListener(viewClick);
		img_order_title_left_two.setOnClickListener(viewClick);
		txt_order_title_right.setOnClickListener(viewClick);
		rl_already_finish.setOnClickListener(viewClick);
		rl_already_back_order.setOnClickListener(viewClick);

		// 设置PullRefreshListView上拉加载时的加载提示
		mPullToRefreshListView.setOnRefreshListener(refreshListener);
		mPullToRefreshListView.setOnItemClickListener(itemClick);
	}

	@Override
	protected void initData() {
		try {
			listOrder = new ArrayList<ResOrder>();
			storeId = (String) SharePreferenceUtil.getData(this, "storeId", "");
			sessionId = (String) SharePreferenceUtil.getData(this, "sessionId", "");
			deviceId = (String) SharePreferenceUtil.getData(this, "deviceId", "");
			// If parsing throws, the catch below swallows it and startDate and endDate keep their
			// previous values, 0 on first run.
			startDate = ChangeDateFormate
					.string_yyyy_MM_ddHHmmss(currentdata + " 00:00:00").getTime();
			endDate = ChangeDateFormate
					.string_yyyy_MM_ddHHmmss(currentdata + " 23:59:59").getTime();

			// 更换按钮
			controlButton(1);
			// Starts on the completed tab; no request is sent here, because onResume does the
			// first fetch.
			orderStatus = "COMPLETED";
			listOrder.clear();
			skipNum = 0;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		// The null check stops a second receiver being registered when onStart runs again after
		// the activity was stopped.
		if (broadcastReceiver == null) {
			broadcastReceiver = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					// 完成中的订单
					showTrade(intent);
				}
			};
			// Pushed trades sent with this action reach showTrade.
			registerReceiver(broadcastReceiver, new IntentFilter("com.evtanix.store.trade"));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each time the activity resumes, the list is emptied and the first page of the open tab
		// is fetched again.
		listOrder.clear();
		skipNum = 0;
		getOrder(storeId, orderStatus, startDate, endDate, skipNum);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the tab, offset, date and adapter references, then unregisters the receiver from
		// onStart.
		if (!"".equals(orderStatus)) {
			orderStatus = "";
		}
		skipNum = 0;
		if (!"".equals(currentdata)) {
			currentdata = "";
		}
		if (null != finishOrderAdapter) {
			finishOrderAdapter = null;
		}
		unregisterReceiver(broadcastReceiver);
	}

	/**
	 * 处理日期控件返回数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 11 is the request code used when the date text opens CalendarDialogActivity; result code
		// 11 carries the picked day in the "calendar" extra.
		if (requestCode == 11 && resultCode == 11) {
			try {
				listOrder.clear();
				currentdata = data.getStringExtra("calendar");
				txt_order_title_right.setText(currentdata);
				startDate = ChangeDateFormate.string_yyyy_MM_ddHHmmss(currentdata + " 00:00:00")
						.getTime();
				endDate = ChangeDateFormate.string_yyyy_MM_ddHHmmss(currentdata + " 23:59:59")
						.getTime();
				// Fetches the new day from offset 0 for the open tab; listOrder was cleared above,
				// so no lastId is sent.
				getOrder(storeId, orderStatus, startDate, endDate, 0);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 
	 * 停止刷新
	 * 
	 * 设定类型：void
	 */
	private void onLoad() {
		// Ends the pull animation; every request callback calls this first, so the spinner stops
		// on success, error and cancel alike.
		mPullToRefreshListView.onRefreshComplete();
	}

	/**
	 * 改变layout按钮样式
	 * 
	 * @param index
	 *            设定类型：void
	 */
	private void controlButton(int index) {
		// 1 highlights the completed tab and 2 the refunded tab, each by swapping text colours and
		// showing only that tab's underline; other values change nothing.
		switch (index) {
		case 1:
			// 已完成
			txt_already_finish.setTextColor(getResources().getColor(R.color.color_main));
			view_already_finish_line.setVisibility(View.VISIBLE);

			txt_already_back_order.setTextColor(getResources().getColor(R.color.color_black));
			view_already_back_order_line.setVisibility(View.INVISIBLE);
			break;
		case 2:
			// 订单已退款
			txt_already_finish.setTextColor(getResources().getColor(R.color.color_black));
			view_already_back_order_line.setVisibility(View.VISIBLE);

			txt_already_back_order.setTextColor(getResources().getColor(R.color.color_main));
			view_already_finish_line.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * 
	 * 处理广播消息
	 * 
	 * @param intent
	 *            设定类型：void
	 */
	private void showTrade(Intent intent) {
		// Expects a PushTradeData in the "pushTrade" extra with non-null source and status.
		PushTradeData pushTradeData = (PushTradeData) intent.getSerializableExtra("pushTrade");
		String source = pushTradeData.getSource().toString();
		String status = pushTradeData.getStatus().toString();
		// Only trades from these three sources with status COMPLETED are acted on; all others are
		// ignored.
		if (source.equals("STORE") || source.equals("APP")
				|| source.equals("WECHAT")) {
			switch (status) {
			case "COMPLETED":
				// 已完成
				if ("COMPLETED".equals(orderStatus)) {
					// 更新列表
					addOrder(pushTradeData);
					controlCircle(2);
				} else {
					// 更新数字提醒
					controlCircle(1);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 
	 * 添加订单
	 * 
	 * @param pushTradeData
	 *            设定类型：void
	 */
	private void addOrder(PushTradeData pushTradeData) {
		// With orders present, the pushed order is appended, then duplicates are removed by id.
		// HashMap.put keeps the last value, so a pushed order whose id is already listed replaces
		// the older entry. Example: [A 10:00, B 09:00] plus pushed B 10:30 gives [B 10:30, A
		// 10:00].
		if (listOrder.size() > 0) {
			listOrder.add(resOrder(pushTradeData));
			Map<String, ResOrder> map = new HashMap<String, ResOrder>();
			for (int j = 0; j < listOrder.size(); j++) {
				map.put(listOrder.get(j).getId(), listOrder.get(j));
			}
			List<ResOrder> listTmp = new ArrayList<ResOrder>(map.values());
			// Newest lastModifyDate first, the same order getOrder uses.
			Collections.sort(listTmp, new Comparator<ResOrder>() {

				@Override
				public int compare(ResOrder lhs, ResOrder rhs) {
					return rhs.getLastModifyDate().compareTo(lhs.getLastModifyDate());
				}
			});
			listOrder.clear();
			// listOrder now points to a new list object, so the adapter below is rebuilt rather
			// than notified.
			listOrder = listTmp;
		} else {
			listOrder.add(resOrder(pushTradeData));
		}

		finishOrderAdapter = new FinishOrderAdapter(this, listOrder, orderStatus);
		mPullToRefreshListView.setAdapter(finishOrderAdapter);
	}

	/**
	 * 
	 * 处理数据
	 * 
	 * @return 设定类型：ResOrder
	 */
	private ResOrder resOrder(PushTradeData pushTradeData) {
		// Copies a pushed trade into the ResOrder the adapter shows, turning its timestamps into
		// Date objects.
		ResOrder resOrder = new ResOrder();
		resOrder.setId(pushTradeData.getId());
		resOrder.setCreateDate(new Date(pushTradeData.getCreateDate()));
		// Maps the status text to the matching TradeStatus constant; an unknown text leaves the
		// status unset.
		switch (pushTradeData.getStatus()) {
		case "INIT":
			// 初始化
			resOrder.setStatus(TradeStatus.INIT);
			break;
		case "PAY_INIT":
			// 调起支付
			resOrder.setStatus(TradeStatus.PAY_INIT);
			break;
		case "UNPAID":
			// 未支付
			resOrder.setStatus(TradeStatus.UNPAID);
			break;
		case "PAID":
			// 已支付
			resOrder.setStatus(TradeStatus.PAID);
			break;
		case "ARRIVED":
			// 已到店
			resOrder.setStatus(TradeStatus.ARRIVED);
			break;
		case "COMPLETED":
			// 已完成
			resOrder.setStatus(TradeStatus.COMPLETED);
			break;
		case "FAIL":
			// 交易失败
			resOrder.setStatus(TradeStatus.FAIL);
			break;
		case "REFUND_APPLY":
			// 退款处理中
			resOrder.setStatus(TradeStatus.REFUND_APPLY);
			break;
		case "REFUND_APPROVED":
			// 退款已申请中
			resOrder.setStatus(TradeStatus.REFUND_APPROVED);
			break;
		case "REFUND_COMPLETED":
			// 订单已退款
			resOrder.setStatus(TradeStatus.REFUND_COMPLETED);
			break;
		default:
			break;
		}
		resOrder.setTotalAmount(pushTradeData.getTotalAmount());
		resOrder.setPayDate(new Date(pushTradeData.getPayDate()));
		resOrder.setTakeNo(pushTradeData.getTakeNo());
		resOrder.setSource(pushTradeData.getSource());
		resOrder.setLastModifyDate(new Date(pushTradeData.getLastModifyDate()));
		// The estimate is copied only when present, so a missing one stays unset rather than
		// becoming a Date.
		if (pushTradeData.getEstimateDate() != null) {
			resOrder.setEstimateDate(new Date(pushTradeData.getEstimateDate()));
		}
		return resOrder;
	}

	/**
	 * 
	 * 圆圈形状
	 * 
	 * @param index
	 *            设定类型：void
	 */
	private void controlCircle(int index) {
		// 1 shows the new-order dot on the completed tab and 2 hides it; other values do nothing.
		switch (index) {
		case 1:
			img_already_finish_circular.setVisibility(View.VISIBLE);
			break;
		case 2:
			img_already_finish_circular.setVisibility(View.INVISIBLE);
			break;

		default:
			break;
		}
	}

	/**
	 * 
	 * 获取订单信息
	 * 
	 * @param storeId
	 * @param status
	 * @param startDate
	 * @param endDate
	 * @param skip
	 *            设定类型：void
	 */
	private void getOrder(final String storeId, final String status, final long startDate,
			final long endDate, final int skip) {
		try {
			// Builds one page request for the open tab and day, sends it through xUtils and merges
			// the response into listOrder in the callback.
			RequestParams params = new RequestParams(AppConfig.URL_WAIT_ORDER_LIST);
			// TLS context initialised with the default key managers, trust managers and random
			// source.
			SSLContext sslcontext = SSLContext.getInstance("TLS");
			sslcontext.init(null, null, null);
			params.setSslSocketFactory(sslcontext.getSocketFactory());
			// The completed tab asks for status COMPLETED with no refund; the refunded tab sends
			// only a refund filter naming two refund states. Any other status adds neither filter
			// nor a loading dialog.
			if ("COMPLETED".equals(status)) {
				// 已完成
				showLoadingDialog("正在获取已完成订单列表...");
				params.addParameter("status", status);
				params.addParameter("refundStatus", "REFUND_NONE");
			} else if ("REFUND_COMPLETED".equals(status)) {
				// 已退款
				showLoadingDialog("正在获取已退款订单列表...");
				params.addParameter("refundStatus", "REFUND_DENIED,REFUND_COMPLETED");
			}
			params.addParameter("startDate", startDate);
			params.addParameter("endDate", endDate);
			params.addParameter("showDetails", true);
			params.addParameter("storeId", storeId);
			// Page size 20, the same step onPullUpToRefresh adds to skipNum.
			params.addParameter("limit", 20);// 需要查询的条数
			params.addParameter("device", deviceId);
			params.addParameter("version", verName);
			params.addParameter("sessionId", sessionId);
			// A non-empty list means a pull-up, because every other reload clears it first. The
			// page then continues after the id saved from the previous response, with skip 0 since
			// lastId already marks the position. An empty list uses the given skip.
			if (listOrder.size() > 0) {
				String id = (String) SharePreferenceUtil.getData(this, "lastOrderId", "");
				params.addParameter("lastId", id);
				params.addParameter("skip", 0);// 索引值放在lastID之后
			} else {
				params.addParameter("skip", skip);// 索引值
			}
			// 10 second connect timeout.
			params.setConnectTimeout(10 * 1000);
			WriteLog.Log(TAG, params.toString());
			x.http().get(params, new Callback.CommonCallback<String>() {

				@Override
				public void onCancelled(Callback.CancelledException cex) {
					onLoad();
					dismissLoadingDialog();
					showShortToast(cex.toString());
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					onLoad();
					dismissLoadingDialog();
					// A timeout or unknown host only shows a message; IllegalStateException also
					// unbinds the account and closes this screen.
					if (ex instanceof SocketTimeoutException) {
						// 超时
						showShortToast("网络连接超时，请稍后重试!");
					} else if (ex instanceof UnknownHostException) {
						// 网络异常
						showShortToast("网络连接异常，请稍后重试!");
					} else if (ex instanceof IllegalStateException) {
						// 程序异常，重新登录
						showShortToast("程序异常，请重新登录!");
						UtilTools.unbindAccount(FinishOrderActivity.this);
						finish();
					} else {
						// 其他类型
						showShortToast(ex.toString());
					}
				}

				@Override
				public void onFinished() {

				}

				@Override
				public void onSuccess(String response) {
					WriteLog.Log(TAG, response);
					// 停止刷新
					onLoad();
					dismissLoadingDialog();
					ResBase resBase = null;
					// A null, empty or literal "null" body is treated as a service error and
					// handled in the last else branch.
					if (null != response && !"".equals(response) && !"null".equals(response)) {
						resBase = JSON.parseObject(response.toString(), ResBase.class);
						// Only an OK status is read as data; otherwise the error code and message
						// are used.
						if (resBase.getStatus().equals(HttpsWay.OK.toString())) {
							// A result that is empty, "[]" or "null" counts as no orders.
							if (resBase.getResult() != null && !"[]".equals(resBase.getResult().toString())
									&& !"null".equals(resBase.getResult().toString())
									&& !"".equals(resBase.getResult().toString())) {
								// The last id in server order is saved before any sorting, and the
								// next pull-up sends it as lastId.
								List<ResOrder> listOrderTmp = JSONArray.parseArray(
										resBase.getResult().toString(), ResOrder.class);
								// 存储最后一个ID
								SharePreferenceUtil.saveData(FinishOrderActivity.this, "lastOrderId",
										listOrderTmp.get(listOrderTmp.size() - 1).getId());
								if (listOrderTmp.size() > 0 && !"[]".equals(listOrderTmp)) {
									for (ResOrder resOrder : listOrderTmp) {
										listOrder.add(resOrder);
									}
									// Merges the page into the shown orders, keeping one entry per
									// id with the later entry winning, then sorts by
									// lastModifyDate newest first, as addOrder does.
									Map<String, ResOrder> map = new HashMap<String, ResOrder>();
									for (ResOrder resOrder : listOrder) {
										map.put(resOrder.getId(), resOrder);
									}
									List<ResOrder> list = new ArrayList<ResOrder>(map.values());
									Collections.sort(list, new Comparator<ResOrder>() {
										public int compare(ResOrder o1, ResOrder o2) {
											return o2.getLastModifyDate().compareTo(o1
													.getLastModifyDate());
										}
									});
									listOrder.clear();
									listOrder = list;
								}
							} else {
								// An empty page after a pull-up means there is no more data; on a
								// first load the message names the open tab.
								if (skip > 0) {
									// 没有更多的数据
									showShortToast("没有更多了");
								} else {
									if ("COMPLETED".equals(orderStatus)) {
										showShortToast("暂无已完成订单列表!");
									} else {
										showShortToast("暂无已退款订单列表!");
									}
								}
							}
							// The adapter is rebuilt even when nothing was added, since listOrder
							// may now be a new list object.
							finishOrderAdapter = new FinishOrderAdapter(FinishOrderActivity.this,
									listOrder, status);
							mPullToRefreshListView.setAdapter(finishOrderAdapter);
							// Selects the row five before the previous page end: skip 20 selects
							// row 15 and skip 40 selects row 35, so after a pull-up the view stays
							// near the old bottom.
							mPullToRefreshListView.getRefreshableView()
									.setSelection(skip - 5);
						} else {
							// Error codes "1" and "2" unbind the account and close the screen; the
							// server message is shown for every non-OK status.
							if ("1".equals(resBase.getErrorCode())
									|| "2".equals(resBase.getErrorCode())) {
								UtilTools.unbindAccount(FinishOrderActivity.this);
								finish();
							}
							showShortToast(resBase.getMessage().toString());
						}
					} else {
						if ("COMPLETED".equals(status)) {
							// 已完成订单列表异常
							showShortToast("已完成订单列表服务异常!");
						} else {
							// 订单已退款
							showShortToast("已退款订单列表服务异常!");
						}
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 点击
	 */
	View.OnClickListener viewClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_already_finish:
				// 已完成
				listOrder.clear();
				skipNum = 0;
				controlButton(1);
				orderStatus = "COMPLETED";
				controlCircle(2);
				getOrder(storeId, "COMPLETED", startDate, endDate, 0);
				break;
			case R.id.rl_already_back_order:
				// 订单已退款
				listOrder.clear();
				skipNum = 0;
				controlButton(2);
				orderStatus = "REFUND_COMPLETED";
				getOrder(storeId, "REFUND_COMPLETED", startDate, endDate, 0);
				break;
			case R.id.txt_order_title_right:
				// 日期
				listOrder.clear();
				Intent intent = new Intent(FinishOrderActivity.this, CalendarDialogActivity.class);
				intent.putExtra("activityFlag", "FinishOrderActivity");
				startActivityForResult(intent, 11);
				break;
			case R.id.img_order_title_left_two:
				// 刷新
				listOrder.clear();
				skipNum = 0;
				getOrder(storeId, orderStatus, startDate, endDate, skipNum);
				break;
			case R.id.img_order_title_left_one:
				// 搜索
				openActivity(SearchOrderActivity.class);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 点击订单，进入详情
	 */
	AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position is used directly as an index into listOrder, the list the adapter was built
			// from; the order id and the open tab go to the detail screen.
			if (listOrder.size() > 0) {
				// 获取订单编号
				String orderNumber = listOrder.get(position).getId();
				// 放入bundle中
				Bundle bundle = new Bundle();
				bundle.putString("orderNumber", orderNumber);
				bundle.putString("orderStatus", orderStatus);
				openActivity(OrderDetailActivity.class, bundle);
			}
		}
	};

	/**********************************
	 * *********************************
	 * 刷新控件
	 * 
	 **********************************
	 *********************************/
	PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		/**
		 * 下拉刷新
		 */
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Show last update time
			String label = DateUtils.formatDateTime(getApplicationContext(),
					System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			// Stamps the header with the current date and time, then reloads the first page from
			// offset 0.
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			listOrder.clear();
			skipNum = 0;
			getOrder(storeId, orderStatus, startDate, endDate, skipNum);
		}

		/**
		 * 上拉加载更多
		 */
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Show last update time
			String label = DateUtils.formatDateTime(getApplicationContext(),
					System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

			// Advances one page of 20. listOrder is not cleared, so getOrder sends the saved
			// lastId with skip 0 rather than this offset. The callback still uses skipNum for the
			// no-more check and the scroll position.
			skipNum += 20;
			getOrder(storeId, orderStatus, startDate, endDate, skipNum);
		}
	};

}
