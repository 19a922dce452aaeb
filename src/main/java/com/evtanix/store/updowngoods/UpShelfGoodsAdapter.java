/*
 * Lists store products with a selection checkbox, the product name, a total remain summed from its
 * specs in the local database, and buttons for specs and taking the product down. Selection is
 * kept in a static map keyed by row position, so it is shared by every instance of this adapter.
 * The constructor marks each position unselected. Each checkbox change updates the map and sends
 * the handler message 22 carrying whether every row is now selected. The spec button is tagged
 * "id&name" and the down button is tagged with the row position, for the shared click listener to
 * decode.
 */
package com.evtanix.store.updowngoods;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ta.utdid2.android.utils.StringUtils;
import com.evtanix.store.R;
import com.evtanix.store.dblocal.DBCategory;
import com.evtanix.store.model.CategorySpec;
import com.evtanix.store.model.CategoryStoreProduct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** 
 * 上架商品适配器 
 *
 */
public class UpShelfGoodsAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mLayoutInflater;
	private Handler mHandler = null;
	private List<CategoryStoreProduct> listStoreProduct = new ArrayList<CategoryStoreProduct>();

	
	private DBCategory dbCategory = null;
	
	private View.OnClickListener viewClick = null;
	
    /**
     * Static, so a new adapter overwrites the entries for its own positions but keeps any higher
     * positions left over from a longer earlier list.
     */
    private static HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>(); 

    /**
     * 初始化isSelected的数据
     */ 
    public UpShelfGoodsAdapter(Context context, List<CategoryStoreProduct> listStoreProduct, View.OnClickListener viewClick, Handler mHandler) { 
    	this.context = context;
    	this.listStoreProduct = listStoreProduct;
    	this.viewClick = viewClick;
    	this.mHandler = mHandler;
        mLayoutInflater = LayoutInflater.from(context);
        
        dbCategory = new DBCategory(context);
        
        // Sets positions 0 to size-1 to false, so a new adapter starts with nothing selected.
        for (int i = 0; i < listStoreProduct.size(); i ++) { 
            getIsSelected().put(i, false); 
        } 
    }
    
	@Override
	public int getCount() {
		return listStoreProduct.size();
	}

	@Override
	public Object getItem(int position) {
		return listStoreProduct.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			// 初始化界面
			ViewHolder vHolder;
			if (null == convertView) {
				convertView = mLayoutInflater.inflate(R.layout.adapter_up_shelf_goods, null);
				vHolder = new ViewHolder();
				vHolder.cb_up_choose = convertView.findViewById(R.id.cb_up_choose);
				vHolder.txt_goods_name = convertView.findViewById(R.id.txt_goods_name);
				vHolder.img_spec = convertView.findViewById(R.id.img_spec);
				vHolder.img_down_goods = convertView.findViewById(R.id.img_down_goods);
				vHolder.txt_goods_remain = convertView.findViewById(R.id.txt_goods_remain);
				
				convertView.setTag(vHolder);
			} else {
				vHolder = (ViewHolder) convertView.getTag();
			}
			
			// Even positions are white and odd positions use the home background, for example 0
			// white and 1 grey.
			if (position % 2 == 0) {//奇偶行颜色变化
				convertView.setBackgroundColor(context.getResources().getColor(R.color.color_white));//背景色  
			} else {
				convertView.setBackgroundColor(context.getResources().getColor(R.color.color_home_bg));//背景色  
			}
			
			if (listStoreProduct.size() > 0) {
				CategoryStoreProduct categoryStoreProduct = listStoreProduct.get(position);//商家商品
				if ( categoryStoreProduct != null) {
					String bProductName = categoryStoreProduct.getName();//商家商品名称
					// The literal text "null" is treated like an empty name.
					if (StringUtils.isEmpty(bProductName) || "null".equals(bProductName)) {//当为null时
						vHolder.txt_goods_name.setText("无");
					} else {
						vHolder.txt_goods_name.setText(bProductName);
					}
					
					int remain = 0;
					// The database is queried each time a row binds; specs with remain 3 and 5
					// show a total of "8".
					List<CategorySpec> listSpec = dbCategory.queryListSpec(categoryStoreProduct.getId());
					for (CategorySpec spec : listSpec) {
						remain += spec.getRemain();
					}
					vHolder.txt_goods_remain.setText(remain+"");
				}
	
				vHolder.img_spec.setOnClickListener(viewClick);
				// The id and name are joined with "&"; for example id 12 and name Tea give
				// "12&Tea".
				vHolder.img_spec.setTag(categoryStoreProduct.getId()+"&"+categoryStoreProduct.getName());
				
				vHolder.img_down_goods.setOnClickListener(viewClick);
				vHolder.img_down_goods.setTag(position);
								
				// The checkbox listener reads this tag, not a captured variable, to find its row.
				vHolder.cb_up_choose.setTag(position); 
				// A position without a map entry shows unchecked. The constructor provides one for
				// each initial row.
				vHolder.cb_up_choose.setChecked(Boolean.TRUE.equals(getIsSelected().get(position)));
				// A new listener is set on every bind, replacing the one from the view's previous
				// row.
				vHolder.cb_up_choose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						int position = (Integer) buttonView.getTag();
			            getIsSelected().put(position, isChecked);
			            // Message 22 carries a Boolean that tells the handler whether all rows are
			            // selected.
			            mHandler.sendMessage(mHandler.obtainMessage(22, isAllSelected())); //发送消息更新按钮情况
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	private class ViewHolder {
	    private CheckBox cb_up_choose;//商品选定事件
		private TextView txt_goods_name;//商品名称
		private ImageView img_spec;//商品规格
		private ImageView img_down_goods;//商品下架
		private TextView txt_goods_remain;//剩余量
	}

	public static HashMap<Integer, Boolean> getIsSelected() { 
        return isSelected;
    } 
	
    /** 
     * 判断是否全选
     * @return
     */ 
    private boolean isAllSelected() { 
        // An empty list counts as all selected and returns true.
        boolean isAllSelect = true; 
        for (int i = 0; i < listStoreProduct.size(); i++) { 
            if (!getIsSelected().get(i)) { 
                isAllSelect = false; 
                break;
            } 
        } 
        return isAllSelect; 
    } 
}
