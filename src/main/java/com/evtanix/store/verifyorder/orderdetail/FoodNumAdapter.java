/*
 * Lists an order's products with name, quantity and line total. getView reuses rows through a
 * ViewHolder in the view tag and reads the name from the product's BaseProduct. It computes the
 * line total from the amount and the store spec price.
 */
package com.evtanix.store.verifyorder.orderdetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtanix.store.R;
import com.evtanix.store.model.BaseProduct;
import com.evtanix.store.model.Product;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class FoodNumAdapter extends BaseAdapter {

	private Context context = null;
	private List<Product> listOrderDetailProducts = new ArrayList<Product>();

	public FoodNumAdapter(Context context, List<Product> listOrderDetailProducts) {
		this.context = context;
		this.listOrderDetailProducts = listOrderDetailProducts;
	}

	@Override
	public int getCount() {
		return listOrderDetailProducts.size();
	}

	@Override
	public Object getItem(int position) {
		return listOrderDetailProducts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_food_num, null);
			vHolder = new ViewHolder();
			vHolder.txt_food_name = convertView.findViewById(R.id.txt_food_name);
			vHolder.txt_food_num = convertView.findViewById(R.id.txt_food_num);
			vHolder.txt_food_money = convertView.findViewById(R.id.txt_food_money);
			convertView.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) convertView.getTag();
		}
		Product product = listOrderDetailProducts.get(position);
		if (product != null) {
			BaseProduct baseProductData = product.getBaseProduct();
			if (baseProductData != null) {
				String foodName = baseProductData.getName();
				// A name that is null, empty or the text "null" shows "无". A missing BaseProduct
				// also shows "无".
				if (foodName == null || "".equals(foodName) || "null".equals(foodName)) {
					vHolder.txt_food_name.setText("无");
				} else {
					vHolder.txt_food_name.setText(foodName);
				}
			} else {
				vHolder.txt_food_name.setText("无");
			}
			// The quantity text uses the amount's own string form, while the total below uses its
			// int value.
			vHolder.txt_food_num.setText("x" + product.getAmount());
			// The amount is cut to an int before multiplying; amount 3 and price 12.5 give 37.5.
			double foodMoney = product.getAmount().intValue()
					* product.getStoreProductSpec().getPrice();

			// new BigDecimal(double) keeps the exact binary value, and setScale then rounds to two
			// places half-down. So 37.5 shows "￥37.50", and 0.125, which is exactly representable,
			// shows "￥0.12".
			vHolder.txt_food_money
					.setText("￥" + new BigDecimal(foodMoney).setScale(2, BigDecimal.ROUND_HALF_DOWN));
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView txt_food_name, txt_food_num, txt_food_money;
	}
}
