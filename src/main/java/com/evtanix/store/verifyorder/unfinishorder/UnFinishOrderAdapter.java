/*
 * A list adapter that shows one row per ResOrder, each row giving the order's take number. getView
 * inflates the row layout only when no recycled view is offered and keeps the text view in a
 * ViewHolder stored as the view's tag. The constructor stores the caller's list itself, so the
 * adapter reads whatever that list holds at each call.
 */
package com.evtanix.store.verifyorder.unfinishorder;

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

public class UnFinishOrderAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater = null;
	private Context context;

	private List<ResOrder> listOrder = new ArrayList<ResOrder>();

	public UnFinishOrderAdapter(Context context, List<ResOrder> listOrder) {
		this.context = context;
		this.listOrder = listOrder;
		mLayoutInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return listOrder.size();
	}

	public Object getItem(int position) {
		return listOrder.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vHolder = null;
		// Without a recycled view the row is inflated and its holder attached; otherwise the tag's
		// holder is reused.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_unfinish_order, null);
			vHolder = new ViewHolder();
			vHolder.txt_take_no = convertView
					.findViewById(R.id.txt_take_no);
			convertView.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) convertView.getTag();
		}

		ResOrder order = listOrder.get(position);
			if(order != null){
				String takeNo = order.getTakeNo();
				// A take number that is null, empty, or the literal text "null" all count as
				// absent.
				if(takeNo != null && !"".equals(takeNo) && !"null".equals(takeNo)){
					vHolder.txt_take_no.setVisibility(View.VISIBLE);
					vHolder.txt_take_no.setText(takeNo);
				}else{
					// INVISIBLE keeps the view's space, so rows with and without a number have the
					// same layout; the old text stays but is hidden.
					vHolder.txt_take_no.setVisibility(View.INVISIBLE);
				}
				
			}
		return convertView;
	}

	private class ViewHolder {
		private TextView txt_take_no;

	}
}
