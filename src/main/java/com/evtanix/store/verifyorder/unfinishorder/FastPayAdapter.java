/*
 * A list adapter that shows one row per OrderDetail, each row giving that detail's total amount
 * after a yuan sign. getView inflates the row layout only when no recycled view is offered and
 * keeps its text view in a ViewHolder stored as the view's tag. The constructor stores the
 * caller's list itself, so later edits to that list change what the adapter reports.
 */
package com.evtanix.store.verifyorder.unfinishorder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtanix.store.R;
import com.evtanix.store.model.OrderDetail;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class FastPayAdapter extends BaseAdapter {

	private Context context;

	
	private List<OrderDetail> listReckoning = new ArrayList<OrderDetail>();

	public FastPayAdapter(Context context, List<OrderDetail> listOrders) {
		this.context = context;
		this.listReckoning = listOrders;
	}

	public int getCount() {
		return listReckoning.size();
	}

	public Object getItem(int position) {
		return listReckoning.get(position);
	}

	/**
	 * The position doubles as the id, so ids follow list order, not the details.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vHolder = null;
		// A null convertView means no row is being recycled; otherwise the tag's holder is reused
		// and findViewById is skipped.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_fast_pay, null);
			vHolder = new ViewHolder();
			vHolder.txt_get_money_money = convertView
					.findViewById(R.id.txt_get_money_money);
			convertView.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) convertView.getTag();
		}

		OrderDetail orderDetail = listReckoning.get(position);
			if(orderDetail != null){
				BigDecimal totalAmount = orderDetail.getTotalAmount();
				if(totalAmount != null){
					// Concatenation uses BigDecimal's toString, keeping its scale: 12.5 shows
					// ￥12.5, 12.50 shows ￥12.50.
					vHolder.txt_get_money_money.setText("￥"+totalAmount);
				}else{
					vHolder.txt_get_money_money.setText("￥0.00");
				}
			}
		return convertView;
	}

	private class ViewHolder {
		private TextView txt_get_money_money;

	}
}
