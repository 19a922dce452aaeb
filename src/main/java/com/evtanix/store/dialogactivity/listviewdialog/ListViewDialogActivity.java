/*
 * Shows, in a dialog-styled list, the names of products picked on another screen, and on confirm
 * posts a batch request to the server before returning to the caller. initData reads the store,
 * session and device ids from shared preferences. From the launching intent it reads either an
 * onSell flag with its product list or a soldOut flag with its spec list. The onSell extra then
 * picks the mode used for the title, the confirm button and the request. OnSellGoods posts to the
 * shelf endpoint and updateSoldOut to the sold-out endpoint. On an OK status each copies its list
 * and flag into the shared result intent and finishes with code 111 or 222.
 */
package com.evtanix.store.dialogactivity.listviewdialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ta.utdid2.android.utils.StringUtils;
import com.evtanix.store.AppConfig;
import com.evtanix.store.R;
import com.evtanix.store.base.BaseXs1hActivity;
import com.evtanix.store.model.CategoryStoreProduct;
import com.evtanix.store.model.HttpsWay;
import com.evtanix.store.model.ReSetStoreProduct;
import com.evtanix.store.model.ResBase;
import com.evtanix.store.push.ControlPlayTTSUtil;
import com.evtanix.store.updowngoods.UpDownGoodsActivity;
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

/**
 * 弹出框显示商品列表
 * 
 */
public class ListViewDialogActivity extends BaseXs1hActivity{
	private static final String TAG = "ListViewDialogActivity";
	private TextView txt_dialog_title;
	private ListView lv_dialog_content;
	private ListViewDialogAdapter adapter = null;
	private TextView txt_dialog_one,txt_dialog_two;
	/**
	 * Read once in initData and sent with every request in both methods.
	 */
	private String sessionId = "", storeId = "";
	private List<String> listSelectName = null;
	private List<CategoryStoreProduct> listOnSellSelect = null;
	private List<ReSetStoreProduct> listReSetStoreProduct = null;
	/**
	 * Kept as strings from the intent. An empty onSell selects the sold-out mode throughout the
	 * class. Boolean.valueOf gives true only for "true" in any letter case, so a null or any other
	 * value means false.
	 */
	private String onSell = "",soldOut = "";
	/**
	 * Result intent, created only when the launch intent has extras. Both the confirm path and the
	 * cancel path pass it to setResult.
	 */
	private Intent intent = null;
	private String deviceId = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_view_dialog);

		initView();
		initEvent();
		initData();
	}

	@Override
	protected void initView() {
		txt_dialog_title = findViewById(R.id.txt_dialog_title);
		lv_dialog_content = findViewById(R.id.lv_dialog_content);
		txt_dialog_one = findViewById(R.id.txt_dialog_one);
		txt_dialog_two = findViewById(R.id.txt_dialog_two);
	}

	@Override
	protected void initEvent() {
		txt_dialog_one.setOnClickListener(viewClick);
		txt_dialog_two.setOnClickListener(viewClick);
	}

	@Override
	protected void initData() {
		listSelectName = new ArrayList<String>();
		listOnSellSelect = new ArrayList<CategoryStoreProduct>();
		listReSetStoreProduct = new ArrayList<ReSetStoreProduct>();
		storeId = (String) SharePreferenceUtil.getData(this, "storeId", "");// 获取用户机构ID
		sessionId = (String) SharePreferenceUtil.getData(this, "sessionId", "");//获取用户的sessionId
		deviceId = (String) SharePreferenceUtil.getData(this, "deviceId", "");
		// Without extras, none of the lists, flags or labels are set, and the views keep their
		// layout defaults.
		if (getIntent().getExtras() != null) {
			intent = new Intent(this, UpDownGoodsActivity.class);
			
			@SuppressWarnings("unchecked")
			List<String> listSelectNames = (List<String>) getIntent().getSerializableExtra("listSelectName");
			listSelectName = listSelectNames;
			
			onSell = getIntent().getStringExtra("onSell");
			// A non-empty onSell means shelf mode. The else branch always offers the start-selling
			// action, whatever soldOut holds.
			if (!StringUtils.isEmpty(onSell)) {
				@SuppressWarnings("unchecked")
				List<CategoryStoreProduct> listOnSellSelects = (List<CategoryStoreProduct>) getIntent().getSerializableExtra("listOnSellSelect");
				listOnSellSelect = listOnSellSelects;
				if (Boolean.valueOf(onSell)) {
					txt_dialog_title.setText("请求上架的商品列表");
					txt_dialog_one.setText("上架");
				} else {
					txt_dialog_title.setText("请求下架的商品列表");
					txt_dialog_one.setText("下架");
				}
			} else {
				soldOut = getIntent().getStringExtra("soldOut");
				@SuppressWarnings("unchecked")
				List<ReSetStoreProduct> listReSetStoreProducts = (List<ReSetStoreProduct>) getIntent().getSerializableExtra("listSellOutSelect");
				listReSetStoreProduct = listReSetStoreProducts;
				txt_dialog_title.setText("请求开卖的商品列表");
				txt_dialog_one.setText("开卖");
			}
			
			// The adapter is given only the names list. The product or spec list is kept apart and
			// used for the request.
			adapter = new ListViewDialogAdapter(this, listSelectName);
			lv_dialog_content.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			
			txt_dialog_two.setText("取消");
		}
	}

	/** 按钮的点击监听效果 */
	View.OnClickListener viewClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.txt_dialog_one:
				// Uses the same mode test as initData, so the action taken matches the title and
				// button text shown.
				if (!StringUtils.isEmpty(onSell)) {
					OnSellGoods(listOnSellSelect, Boolean.valueOf(onSell));
				} else {
					updateSoldOut(listReSetStoreProduct, Boolean.valueOf(soldOut));
				}
				break;
			case R.id.txt_dialog_two:
				// Cancel returns the same code as a success in that mode, but without the list or
				// flag extras.
				if (!StringUtils.isEmpty(onSell)) {
					setResult(111, intent);
				} else {
					setResult(222, intent);
				}
				finish();
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(adapter != null){
			adapter = null;
		}
	}

	/**
	 *  上下架 接口调用
	 * @param listStoreProduct
	 * @param onSell  (True:上架)/(false:下架)
	 */
	private void OnSellGoods(final List<CategoryStoreProduct> listStoreProduct,final boolean onSell) {
		try {
			if (onSell) {
				showLoadingDialog("正在上架...");
			} else {
				showLoadingDialog("正在下架...");
			}

			RequestParams params = new RequestParams(AppConfig.URL_UP_DOWN_SHELF);

			// Calling init with all nulls makes the context use the default key managers, trust
			// managers and random source. Its socket factory is handed to xUtils for this request
			// only.
			SSLContext sslcontext = SSLContext.getInstance("TLS");
			sslcontext.init(null, null, null);
			params.setSslSocketFactory(sslcontext.getSocketFactory());
			
			params.addParameter("onSell", onSell);
			params.addParameter("storeId", storeId);
			
			// Calls addParameter once per product under the same key, so each selected id is added
			// as storeProductIds. An empty list adds none.
			for (CategoryStoreProduct product : listStoreProduct) {
				params.addParameter("storeProductIds", product.getId());
			}
			
			params.addParameter("sessionId", sessionId);
			params.addParameter("device", deviceId);
			params.addParameter("version", verName);
			// Connect timeout of ten seconds, given in milliseconds.
			params.setConnectTimeout(10 * 1000);
			WriteLog.Log(TAG, AppConfig.URL_UP_DOWN_SHELF);
			x.http().post(params, new Callback.CommonCallback<String>() {
				@Override
				public void onSuccess(String result) {
					WriteLog.Log(TAG, result);
					dismissLoadingDialog();
					// A null body, an empty body or the literal text "null" all count as a server
					// failure and only show a toast.
					if (result != null && !"".equals(result) && !"null".equals(result)) {
						ResBase res = JSON.parseObject(result.toString(),ResBase.class);
						// Only a status equal to HttpsWay.OK counts as success. The list and the
						// flag then go back in the shared intent with code 111, the same code that
						// Cancel uses.
						if (res.getStatus().equals(HttpsWay.OK.toString())) {
							intent.putExtra("listOnSellSelect",(Serializable) listStoreProduct);
							intent.putExtra("onSell", Boolean.valueOf(onSell));
							setResult(111, intent);
							finish();
						} else {
							// Error code 1 or 2 also calls unbindAccount with
							// ControlPlayTTSUtil.context before the server message is shown. The
							// dialog stays open here, unlike in updateSoldOut.
							if("1".equals(res.getErrorCode()) || "2".equals(res.getErrorCode())){
								UtilTools.unbindAccount(ControlPlayTTSUtil.context);
							}
							showShortToast(res.getMessage().toString());
						}
					} else {
						showShortToast("下架服务器异常!");
					}
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					dismissLoadingDialog();	
					// Timeouts and unknown hosts get retry messages. An IllegalStateException also
					// calls unbindAccount. Any other error shows the exception text.
					if (ex instanceof SocketTimeoutException) {
						showShortToast("网络连接超时，请稍后重试!");
					} else if (ex instanceof UnknownHostException) {
						showShortToast("网络连接异常，请稍后重试!");
					} else if (ex instanceof IllegalStateException) {
						showShortToast("程序异常，请重新登录!");
						UtilTools.unbindAccount(ControlPlayTTSUtil.context);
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
			// Failures while building the request, such as the SSLContext lookup or init, are only
			// printed, and nothing is posted.
			e.printStackTrace();
		}
	}
	
	/**
	 * 更新售罄状态
	 * @param listStoreProduct
	 * @param soldOut
	 */
	private void updateSoldOut(final List<ReSetStoreProduct> listStoreProduct,final boolean soldOut) {
		try {
			// The label is always the start-selling text, whatever soldOut holds.
			showLoadingDialog("正在开卖...");

			RequestParams params = new RequestParams(AppConfig.URL_SOLD_OUT);

			SSLContext sslcontext = SSLContext.getInstance("TLS");
			sslcontext.init(null, null, null);
			params.setSslSocketFactory(sslcontext.getSocketFactory());
			
			params.addParameter("soldOut", soldOut);
			for (ReSetStoreProduct product : listStoreProduct) {
				// Adds one specIds entry per product, taken from getSpecId rather than from a
				// product id.
				params.addParameter("specIds",product.getSpecId());
			}
			params.addParameter("storeId", storeId);
			params.addParameter("sessionId", sessionId);
			params.addParameter("device", deviceId);
			params.addParameter("version", verName);
			params.setConnectTimeout(10 * 1000);
			WriteLog.Log(TAG, AppConfig.URL_SOLD_OUT);
			x.http().post(params, new Callback.CommonCallback<String>() {
				@Override
				public void onSuccess(String result) {
					dismissLoadingDialog();
					if (result != null && !"".equals(result) && !"null".equals(result)) {
						ResBase res = JSON.parseObject(result.toString(),ResBase.class);
						if (res.getStatus().equals(HttpsWay.OK.toString())) {
							// On success the spec list and the soldOut flag go back under
							// listSoldOutSelect and soldOut, with code 222.
							intent.putExtra("listSoldOutSelect",(Serializable) listStoreProduct);
							intent.putExtra("soldOut", soldOut);
							setResult(222, intent);
							finish();
						} else {
							// Error code 1 or 2 calls unbindAccount with this activity and
							// finishes without setting a result here; the message toast is still
							// shown.
							if("1".equals(res.getErrorCode()) || "2".equals(res.getErrorCode())){
								UtilTools.unbindAccount(ListViewDialogActivity.this);
								finish();
							}
							showShortToast(res.getMessage().toString());
						}
					} else {
						showShortToast("更新售罄状态!");
					}
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					dismissLoadingDialog();
					if (ex instanceof SocketTimeoutException) {
						showShortToast("网络连接超时，请稍后重试!");
					} else if (ex instanceof UnknownHostException) {
						showShortToast("网络连接异常，请稍后重试!");
					} else if (ex instanceof IllegalStateException) {
						// As in OnSellGoods, but unbindAccount gets this activity, and the dialog
						// then finishes.
						showShortToast("程序异常，请重新登录!");
						UtilTools.unbindAccount(ListViewDialogActivity.this);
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
	
}
