/*
 * Binds a list of CategorySpec items to rows that show the spec name, an editable maximum stock
 * and a sold-out icon. Each row's icon and stock field get the row position as their tag and use
 * the listeners passed in, so the owning screen can map an event back to its item. Rows reuse
 * recycled views through a ViewHolder kept in the view tag.
 */
package com.evtanix.store.updowngoods;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ta.utdid2.android.utils.StringUtils;
import com.evtanix.store.R;
import com.evtanix.store.model.CategorySpec;

import java.util.List;

/**
 * 规格列表适配器
 * 
 */
public class SpecAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mLayoutInflater;
	/**
	 * Held by reference; count, item and row data all read from this list.
	 */
	private List<CategorySpec> listSpec = null;
	
	private View.OnClickListener viewClick = null;//点击事件
	private View.OnTouchListener touchListener = null;//触摸事件

	public SpecAdapter(Context context, List<CategorySpec> listSpec, View.OnClickListener viewClick, View.OnTouchListener touchListener) {
		this.context = context;
		this.listSpec = listSpec;
		this.viewClick = viewClick;
		this.touchListener = touchListener;
		mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return listSpec.size();
	}

	@Override
	public Object getItem(int position) {
		return listSpec.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 初始化界面
		ViewHolder vHolder;
		// A recycled view already carries its ViewHolder in its tag, so only new views are
		// inflated.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.adapter_spec, null);
			vHolder = new ViewHolder();
			vHolder.txt_spec_name = convertView.findViewById(R.id.txt_spec_name);
			vHolder.et_up_goods_remain = convertView.findViewById(R.id.et_up_goods_remain);
			vHolder.img_sold_status = convertView.findViewById(R.id.img_sold_status);
			
			convertView.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) convertView.getTag();
		}
		
		// Even rows are white and odd rows use the home background; the stock field gets the same
		// colour so it blends into its row.
		if (position % 2 == 0) {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.color_white));//背景色  
			vHolder.et_up_goods_remain.setBackgroundColor(context.getResources().getColor(R.color.color_white));
		} else {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.color_home_bg));//背景色  
			vHolder.et_up_goods_remain.setBackgroundColor(context.getResources().getColor(R.color.color_home_bg));
		}
		
		CategorySpec spec = listSpec.get(position);
		
		// A null spec leaves whatever a recycled view showed before.
		if (spec != null) {
			vHolder.txt_spec_name.setText(StringUtils.isEmpty(spec.getName())?"无":spec.getName());//规格名称
			// An empty remain string is shown as "0".
			vHolder.et_up_goods_remain.setText(StringUtils.isEmpty(spec.getRemain().toString())?"0":spec.getRemain().toString());//最大备货量
			
			if (spec.getSoldOut()) {//售罄状态
				vHolder.img_sold_status.setImageResource(R.mipmap.sold_out_true);
			} else {
				vHolder.img_sold_status.setImageResource(R.mipmap.sold_out_false);
			}
			
			vHolder.img_sold_status.setOnClickListener(viewClick);
			// The tag is reset on each bind because a recycled view still holds its previous row's
			// position.
			vHolder.img_sold_status.setTag(position);
			
			vHolder.et_up_goods_remain.setOnTouchListener(touchListener);
			vHolder.et_up_goods_remain.setTag(position);
		}
		
		return convertView;
	}

	private class ViewHolder {
		private TextView txt_spec_name;//规格名称
		private EditText et_up_goods_remain;//最大备货量
		private ImageView img_sold_status;//售罄标识
	}
}
