/*
 * Shows one row per searched order with only its pickup number. Rows are reused through a
 * ViewHolder stored in the view tag, and getView sets visibility and text on every call.
 */
package com.evtanix.store.verifyorder.searchorder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtanix.store.R;
import com.evtanix.store.model.ResOrder;

import java.util.ArrayList;
import java.util.List;

public class SearchOrderAdapter extends BaseAdapter {

	private Context context = null;
	private List<ResOrder> listData = new ArrayList<ResOrder>();

	public SearchOrderAdapter(Context context, List<ResOrder> listData) {
		this.context = context;
		this.listData = listData;
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_search_order, null);
			vHolder = new ViewHolder();
			vHolder.txt_search_take_no = convertView.findViewById(R.id.txt_search_take_no);
			convertView.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) convertView.getTag();
		}
		ResOrder order = listData.get(position);
		if (order != null) {
			String takeNo = order.getTakeNo();
			// A pickup number that is null, empty or the literal text "null" counts as missing.
			if (takeNo == null || "".equals(takeNo) || "null".equals(takeNo)) {
				// INVISIBLE rather than GONE keeps the row's height when the pickup number is
				// missing.
				vHolder.txt_search_take_no.setVisibility(View.INVISIBLE);
			} else {
				// Visibility is reset here because a recycled row may have been hidden by an
				// earlier order that had no pickup number.
				vHolder.txt_search_take_no.setVisibility(View.VISIBLE);
				vHolder.txt_search_take_no.setText(takeNo);
			}
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView txt_search_take_no;
	}

}
