/*
 * Builds one row for each promotion plan of an order and picks a layout from the plan's type.
 * "GIFT" plans get a header with the plan name and one sub-row per gift. "CUT", "DISCOUNT",
 * "COUPON" and "RANDOM_CUT" plans get a single row with the name and the saved amount. Every call
 * inflates a fresh view through getGiftView or getOtherView instead of reusing convertView.
 */
package com.evtanix.store.verifyorder.orderdetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.store.R;
import com.evtanix.store.model.Gift;
import com.evtanix.store.model.Plans;

import java.util.ArrayList;
import java.util.List;

public class ActivityGiftAdapter extends BaseAdapter {

	private Context context = null;
	private List<Plans> listPlans = new ArrayList<Plans>();

	public ActivityGiftAdapter(Context context, List<Plans> listPlans) {
		this.context = context;
		this.listPlans = listPlans;
	}

	@Override
	public int getCount() {
		return listPlans.size();
	}

	@Override
	public Object getItem(int position) {
		return listPlans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Plans plans = listPlans.get(position);
		// The type is matched by its string form. Any type not listed leaves convertView as it was
		// passed in and returns it unchanged.
		switch (plans.getType().toString()) {
		case "GIFT":
			convertView = getGiftView(plans);
			break;
		case "CUT":
		case "DISCOUNT":
		case "COUPON":
		case "RANDOM_CUT":
			convertView = getOtherView(plans);
			break;
		default:
			break;
		}

		return convertView;
	}

	/**
	 * 获取礼品赠送的View
	 */
	private View getGiftView(Plans plans) {
		View viewGIFT = null;
		ViewGiftHolder gHolder = null;
		if (viewGIFT == null) {
			viewGIFT = LayoutInflater.from(context).inflate(R.layout.adapter_activity_gift, null);
			gHolder = new ViewGiftHolder();
			gHolder.txt_activity_name = viewGIFT.findViewById(R.id.txt_activity_name);
			gHolder.ll_add_view = viewGIFT.findViewById(R.id.ll_add_view);
			viewGIFT.setTag(gHolder);
		} else {
			gHolder = (ViewGiftHolder) viewGIFT.getTag();
		}
		List<Gift> gifts = plans.getGifts();
		// When the plan has no gifts nothing is set here, so the row shows the layout's own text
		// and has no sub-rows.
		if (gifts != null && gifts.size() > 0 && !"[]".equals(gifts)) {
			gHolder.txt_activity_name.setText(plans.getName());
			// Clears earlier sub-rows before adding, so each gift appears once in the container.
			gHolder.ll_add_view.removeAllViews();
			for (Gift gift : gifts) {
				// One sub-row layout is inflated per gift and filled directly, without a holder,
				// because it lives only inside this container.
				View addView = LayoutInflater.from(context).inflate(R.layout.adapter_addview_activity_gift, null);
				TextView txt_food_name = addView.findViewById(R.id.txt_food_name);
				TextView txt_food_num = addView.findViewById(R.id.txt_food_num);
				TextView txt_food_price = addView.findViewById(R.id.txt_food_price);
				txt_food_name.setText(gift.getName());
				// The quantity always shows as "x1", so each gift entry counts as one item.
				txt_food_num.setText("x" + 1);
				// The gift's cost is shown as a deduction; a cost of 5 reads "-￥5".
				txt_food_price.setText("-￥" + gift.getCost());
				gHolder.ll_add_view.addView(addView);
			}
		}
		return viewGIFT;
	}

	/**
	 * 获取活动的信息
	 */
	private View getOtherView(Plans plans) {
		View viewOther = null;
		ViewOtherHolder oHolder = null;
		if (viewOther == null) {
			viewOther = LayoutInflater.from(context).inflate(R.layout.adapter_activity_preference, null);
			oHolder = new ViewOtherHolder();
			oHolder.txt_activity_name = viewOther.findViewById(R.id.txt_activity_name);
			oHolder.txt_activity_price = viewOther.findViewById(R.id.txt_activity_price);
			viewOther.setTag(oHolder);
		} else {
			oHolder = (ViewOtherHolder) viewOther.getTag();
		}

		oHolder.txt_activity_name.setText(plans.getName());
		// The plan's saved amount is shown as a deduction; 3.5 reads "-￥3.5".
		oHolder.txt_activity_price.setText("-￥" + plans.getPromotionSavedAmount());
		return viewOther;
	}

	private class ViewOtherHolder {
		private TextView txt_activity_name, txt_activity_price;
	}

	private class ViewGiftHolder {
		private TextView txt_activity_name;
		private LinearLayout ll_add_view;
	}

}
