/*
 * Shows the specs of one store product, read from the local category database, and lets the user
 * mark a spec sold out through a confirm dialog or change its maximum stock with the keyboard's
 * Done action. Each change is posted to the server with the store, session, device and version
 * values from shared preferences. The local database is updated only when the reply status is OK,
 * and then the list is re-queried and a new SpecAdapter is set. SpecAdapter tags each row's views
 * with their position, and the click and touch handlers here use that tag to index listSpec, so
 * listSpec must be the list the current adapter holds. Error codes "1" or "2", or an
 * IllegalStateException, unbind the account and close the screen.
 */
package com.evtanix.store.updowngoods;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ta.utdid2.android.utils.StringUtils;
import com.evtanix.store.AppConfig;
import com.evtanix.store.R;
import com.evtanix.store.base.BaseDialog;
import com.evtanix.store.base.BaseXs1hActivity;
import com.evtanix.store.dblocal.DBCategory;
import com.evtanix.store.model.CategorySpec;
import com.evtanix.store.model.HttpsWay;
import com.evtanix.store.model.ResBase;
import com.evtanix.store.util.SharePreferenceUtil;
import com.evtanix.store.util.UtilTools;
import com.evtanix.store.util.WriteLog;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 商品规格
 * 
 */
public class SpecActivity extends BaseXs1hActivity {
	/**
	 * Log tag under which each request URL is written before it is posted.
	 */
	private final static String TAG = "SpecActivity";
	private TextView txt_goods_name;//商品名称
	private ListView lv_product_spec;//规格列表
	
	/**
	 * These three values are read from shared preferences in initData, with "" as the default, and
	 * are sent as parameters with every request.
	 */
	private String storeId = "";//商家ID
	private String sessionId = "";//sessionID
	private String storeProductId = "";//商家商品ID
	private String storeProductName = "";//商家商品名称
	
	private DBCategory dbCategory = null;//类目
	/**
	 * Replaced, not edited in place, on each reload; row position tags index into it.
	 */
	private List<CategorySpec> listSpec = null;//商品规格
	private SpecAdapter specAdapter = null;//规格列表适配器
	private BroadcastReceiver broadcastReceiver = null;//广播接收器
	
	private String deviceId = "";//设备ID
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_spec);
		// initView has to run before initData, because initData writes to the two views it looks
		// up.
		initView();
		initEvent();
		initData();
	}

	@Override
	protected void initView() {
		txt_goods_name = findViewById(R.id.txt_goods_name);
		lv_product_spec = findViewById(R.id.lv_product_spec);
	}

	@Override
	protected void initEvent() {

	}

	@Override
	protected void initData() {
		storeId = (String) SharePreferenceUtil.getData(SpecActivity.this, "storeId", "");
		sessionId = (String) SharePreferenceUtil.getData(SpecActivity.this, "sessionId", "");
		deviceId = (String) SharePreferenceUtil.getData(SpecActivity.this, "deviceId", "");
		
		dbCategory = new DBCategory(SpecActivity.this);
		listSpec = new ArrayList<CategorySpec>();
		
		// Without extras there is no product id, so no adapter is set, the list stays empty and
		// the title shows "无".
		if (getIntent().getExtras() != null) {
			storeProductId = getIntent().getStringExtra("storeProductId");
			storeProductName = getIntent().getStringExtra("storeProductName");
			
			// Specs are keyed by the store product id from the intent, and the query result
			// replaces the empty list created above.
			listSpec = dbCategory.queryListSpec(storeProductId);
			
			// The same two listener objects are passed to every adapter this class builds, so rows
			// always report back to viewClick and touchListener.
			specAdapter = new SpecAdapter(SpecActivity.this, listSpec, viewClick, touchListener);
			lv_product_spec.setAdapter(specAdapter);
			specAdapter.notifyDataSetChanged();
		} else {
			storeProductName = "无";
		}
		
		txt_goods_name.setText(storeProductName);
	}
	
	@Override
	protected void onStart() {
		// The receiver is registered on the first onStart only and kept until onDestroy. The
		// broadcast reruns initData, which reloads the preferences, re-queries the database and
		// rebuilds the adapter.
		if (broadcastReceiver == null) {
			broadcastReceiver = new BroadcastReceiver() {
				
				@Override
				public void onReceive(Context context, Intent intent) {
					initData();//重新加载数据
				}
			};      
			IntentFilter intentFilter=new IntentFilter("com.evtanix.store.up.down.shelf.goods");
			registerReceiver(broadcastReceiver, intentFilter);
		}
		super.onStart();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (specAdapter != null) {
			specAdapter = null;
		}
		
		// Pairs with the one-time registration in onStart.
		unregisterReceiver(broadcastReceiver);
	}

	/**
	 * 商品规格点击事件
	 */
	View.OnClickListener viewClick = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			switch (v.getId()) {
			case R.id.img_sold_status://售罄
				// The tag is the row position set in SpecAdapter.getView; an Integer tag of 3
				// becomes "3" and is parsed back to 3.
				int itemPosition = Integer.valueOf(String.valueOf(v.getTag()));
				final CategorySpec categorySpec = listSpec.get(itemPosition);
				
				// Only a spec that is not yet sold out opens the dialog, so tapping a sold-out
				// icon does nothing here.
				if (!categorySpec.getSoldOut()) {
					BaseDialog.getDialog(SpecActivity.this, "", "是否售罄?", "确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// This local list shadows the field and holds just the one spec,
							// because updateSoldOut takes a list.
							List<CategorySpec> listSpec = new ArrayList<CategorySpec>();
							listSpec.add(categorySpec);
							
							// The dialog is passed along so the request callbacks can dismiss it
							// when they finish.
							updateSoldOut(listSpec, dialog);
						}
					}, "取消", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}, null, null);
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 最大备货量输入框触摸事件
	 */
	View.OnTouchListener touchListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The Done listener is attached again on every press, replacing the previous one, so
			// it always uses the position of the field that was last touched.
			if(event.getAction()==MotionEvent.ACTION_DOWN){
				final int remainPosition = Integer.valueOf(String.valueOf(v.getTag()));
				final EditText et = (EditText) v;
				et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					
					@Override
					public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
						if (actionId==EditorInfo.IME_ACTION_DONE) {
							String et_remain = et.getText().toString().trim();
							// An empty entry, or text that is not an int such as "12a", shows the
							// same prompt and sends no request.
							if(et_remain.length()==0){
								showShortToast("亲,请输入最大备货量!");
							}else {
								try {
									updateRemain(listSpec.get(remainPosition), Integer.valueOf(et_remain));
								} catch (NumberFormatException e) {
									showShortToast("亲,请输入最大备货量!");
								}
							}
						}
						// Returning false leaves the keyboard's default Done handling in place.
						return false;
					}
				});
			}
			// Returning false does not consume the touch, so the EditText still takes focus and
			// places the cursor.
			return false;
		}
	};
	
	/**
	 * 修改商品售罄状态
	 * @param listSpecs
	 * @param dialog
	 */
	private void updateSoldOut(final List<CategorySpec> listSpecs, final DialogInterface dialog) {
		// Only exceptions thrown while building or posting the request reach this catch; the
		// callbacks run later.
		try {
			showLoadingDialog("正在售罄...");
			RequestParams params = new RequestParams(AppConfig.URL_SOLD_OUT);
			// The soldOut flag is always true, and "specIds" is added once for each spec in the
			// list.
			params.addParameter("soldOut", true);
			for (CategorySpec spec : listSpecs) {
				params.addParameter("specIds", spec.getId());
			}
			params.addParameter("storeId", storeId);
			params.addParameter("sessionId", sessionId);
			params.addParameter("device", deviceId);
			params.addParameter("version", verName);
			params.setConnectTimeout(10000);
			WriteLog.Log(TAG, AppConfig.URL_SOLD_OUT);
			x.http().post(params, new Callback.CommonCallback<String>() {

				@Override
				public void onCancelled(Callback.CancelledException e) {
					dismissLoadingDialog();
					// On cancel or error the confirm dialog is closed at once; on success it is
					// closed only after the local update works.
					dialog.dismiss();
					showShortToast(e.toString());
				}

				@Override
				public void onError(Throwable e, boolean isOnCallback) {
					dismissLoadingDialog();
					dialog.dismiss();
					if (e instanceof SocketTimeoutException) {
						showShortToast("网络连接超时，请稍后重试!");
					} else if (e instanceof UnknownHostException) {
						showShortToast("网络连接异常，请稍后重试!");
					} else if (e instanceof IllegalStateException) {
						// An IllegalStateException is treated as a broken session: the account is
						// unbound and the screen closes.
						showShortToast("程序异常，请重新登录!");
						UtilTools.unbindAccount(SpecActivity.this);
						finish();
					} else {
						showShortToast(e.toString());
					}
				}

				@Override
				public void onFinished() {

				}

				@Override
				public void onSuccess(String s) {
					dismissLoadingDialog();
					// An empty body or the literal text "null" counts as a server failure.
					if ( s == null || "".equals(s) || "null".equals(s)) {
						showShortToast("更新售罄状态服务器异常!");
					} else {
						ResBase res = JSON.parseObject(s.toString(), ResBase.class);
						if(res.getStatus().equals(HttpsWay.OK.toString())){
							// The local sold-out flag is written only after the server accepts the
							// change; if the write fails, the list and dialog stay as they are.
							if (dbCategory.updateSoldOut(listSpecs, true)) {
								listSpec = dbCategory.queryListSpec(storeProductId);
								// A null or empty result becomes an empty list, so the adapter's
								// getCount has something to size.
								if (listSpec == null || listSpec.size() == 0) {
									listSpec = new ArrayList<CategorySpec>();
								}
								specAdapter = new SpecAdapter(SpecActivity.this, listSpec, viewClick, touchListener);
								lv_product_spec.setAdapter(specAdapter);
								specAdapter.notifyDataSetChanged();
								dialog.dismiss();
							}
						}else {
							// Error codes "1" and "2" unbind and finish, but the server message is
							// still shown afterwards.
							if("1".equals(res.getErrorCode()) || "2".equals(res.getErrorCode())){//重新绑定
								UtilTools.unbindAccount(SpecActivity.this);
								finish();
							}
							showShortToast(res.getMessage().toString());
						}
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 修改商品最大备货量
	 * @param spec
	 * @param remain
	 */
	private void updateRemain(final CategorySpec spec, final int remain) {
		try {
			showLoadingDialog("正在更新最大备货量...");
			RequestParams params = new RequestParams(AppConfig.URL_UPDATE_REMAIN);
			// Remain is sent as an int but stored locally as a string, so 25 is written as "25".
			params.addParameter("remain", remain);
			params.addParameter("specIds", spec.getId());
			params.addParameter("storeId", storeId);
			params.addParameter("sessionId", sessionId);
			params.addParameter("device", deviceId);
			params.addParameter("version", verName);
			params.setConnectTimeout(10000);
			WriteLog.Log(TAG, AppConfig.URL_UPDATE_REMAIN);
			x.http().post(params, new Callback.CommonCallback<String>() {

				@Override
				public void onCancelled(Callback.CancelledException e) {
					dismissLoadingDialog();
					showShortToast(e.toString());
				}

				@Override
				public void onError(Throwable e, boolean isOnCallback) {
					dismissLoadingDialog();
					if (e instanceof SocketTimeoutException) {
						showShortToast("网络连接超时，请稍后重试!");
					} else if (e instanceof UnknownHostException) {
						showShortToast("网络连接异常，请稍后重试!");
					} else if (e instanceof IllegalStateException) {
						showShortToast("程序异常，请重新登录!");
						UtilTools.unbindAccount(SpecActivity.this);
						finish();
					} else {
						showShortToast(e.toString());
					}
				}

				@Override
				public void onFinished() {

				}

				@Override
				public void onSuccess(String s) {
					dismissLoadingDialog();
					if ( s == null || StringUtils.isEmpty(s) || "null".equals(s)) {
						// With an empty or "null" reply nothing is stored and the list is not
						// refreshed.
						showShortToast("正在修改最大备货量");
					} else {
						ResBase res = JSON.parseObject(s.toString(), ResBase.class);
						if(res.getStatus().equals(HttpsWay.OK.toString())){
							// The list is rebuilt only when the local update succeeds, so the
							// shown value always matches the database.
							if (dbCategory.updateRemain(spec, remain+"")) {
								listSpec = dbCategory.queryListSpec(storeProductId);
								specAdapter = new SpecAdapter(SpecActivity.this, listSpec, viewClick, touchListener);
								lv_product_spec.setAdapter(specAdapter);
								specAdapter.notifyDataSetChanged();
							}
						}else {
							if("1".equals(res.getErrorCode()) || "2".equals(res.getErrorCode())){//重新绑定
								UtilTools.unbindAccount(SpecActivity.this);
								finish();
							}
							showShortToast(res.getMessage().toString());
						}
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
