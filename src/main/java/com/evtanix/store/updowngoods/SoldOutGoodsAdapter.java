/*
 * Lists sold-out product specs, each row showing the product name, the spec name after a dash, the
 * spec's remaining quantity in an editable field, an on-sale image and a selection checkbox. As
 * with the down-shelf list, checkbox state is kept in a static map keyed by position and shared by
 * every instance of this class, and each change posts a handler message carrying whether all rows
 * are checked. Clicks on the image and touches on the quantity field go to listeners supplied by
 * the caller, which find the row through the position stored in each view's tag.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ta.utdid2.android.utils.StringUtils;
import com.evtanix.store.R;
import com.evtanix.store.model.ReSetStoreProduct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SoldOutGoodsAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater mLayoutInflater = null;
    private List<ReSetStoreProduct> listData = new ArrayList<ReSetStoreProduct>();
    private View.OnClickListener viewClick = null;
    private View.OnTouchListener touchListener = null;
    /**
     * A separate static map from the down-shelf adapter's, shared by all instances of this class;
     * the constructor resets keys 0 to list.size()-1 and leaves any higher keys as they were.
     */
    private static HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
    private Handler mHandler;

    public SoldOutGoodsAdapter(Context context, List<ReSetStoreProduct> list,
            View.OnClickListener viewClick,
            View.OnTouchListener touchListener, Handler handler) {
        super();
        this.context = context;
        this.listData = list;
        this.viewClick = viewClick;
        this.touchListener = touchListener;
        this.mHandler = handler;
        mLayoutInflater = LayoutInflater.from(context);
        // Every position starts unchecked; getView and isAllSelected read these entries and would
        // fail on a missing key when unboxing.
        for (int j = 0; j < list.size(); j++) {
            getIsSelected().put(j, false);
        }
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
        ViewHolder vHolder;
        if (null == convertView) {
            convertView = mLayoutInflater.inflate(
                    R.layout.adapter_sold_out_goods, null);
            vHolder = new ViewHolder();
            vHolder.cb_sold_out_choose = convertView
                    .findViewById(R.id.cb_sold_out_choose);
            vHolder.txt_goods_name = convertView
                    .findViewById(R.id.txt_goods_name);
            vHolder.txt_goods_spec = convertView
                    .findViewById(R.id.txt_goods_spec);
            vHolder.img_on_sale = convertView
                    .findViewById(R.id.img_on_sale);
            vHolder.et_sold_out_remain = convertView
                    .findViewById(R.id.et_sold_out_remain);
            convertView.setTag(vHolder);
        } else {
            vHolder = (ViewHolder) convertView.getTag();
        }
        // The quantity field takes the same colour as its row so it blends into the alternating
        // white and home-background stripes.
        if (position % 2 == 0) {
            convertView.setBackgroundColor(context.getResources().getColor(
                    R.color.color_white));
            vHolder.et_sold_out_remain.setBackgroundColor(context.getResources().getColor(
                    R.color.color_white));
        } else {
            convertView.setBackgroundColor(context.getResources().getColor(
                    R.color.color_home_bg));
            vHolder.et_sold_out_remain.setBackgroundColor(context.getResources().getColor(
                    R.color.color_home_bg));
        }
        // There is no size check here, so position must be a valid index into listData.
        ReSetStoreProduct product = listData.get(position);
        if (product != null) {
            String name = product.getName();
            // Both an empty name and the literal string "null" fall back to the placeholder text.
            if (!StringUtils.isEmpty(name) && !"null".equals(name)) {
                vHolder.txt_goods_name.setText(name);
            } else {
                vHolder.txt_goods_name.setText("无");
            }
            String specStr = product.getSpecName();
            // A spec named "L" shows as "-L"; a missing or "null" spec shows the dash followed by
            // the placeholder.
            if (!StringUtils.isEmpty(specStr) && !"null".equals(specStr)) {
                vHolder.txt_goods_spec.setText("-" + specStr);
            }else {
                vHolder.txt_goods_spec.setText("-无");
            }
            // The remaining quantity is turned into text by string concatenation, so the field
            // shows its plain decimal form.
            vHolder.et_sold_out_remain.setText(product.getSpecRemain() + "");

            // The image's tag holds the row position, which the shared click listener uses to find
            // the product.
            vHolder.img_on_sale.setOnClickListener(viewClick);
            vHolder.img_on_sale.setTag(position);
            // Touches on the editable quantity go to the caller's listener, which reads the row
            // from this tag.
            vHolder.et_sold_out_remain.setOnTouchListener(touchListener);
            vHolder.et_sold_out_remain.setTag(position);

            vHolder.cb_sold_out_choose.setTag(position);
            // Restores this position's stored state so a recycled checkbox does not show the
            // previous row's tick.
            vHolder.cb_sold_out_choose.setChecked(getIsSelected().get(position));
            vHolder.cb_sold_out_choose
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                boolean isChecked) {
                            // Uses the tag rather than getView's parameter, so the map entry
                            // updated matches the row this recycled checkbox currently shows.
                            int position = (Integer) buttonView.getTag();
                            getIsSelected().put(position, isChecked);
                            // Sends message code 44 with a Boolean object that is true only when
                            // every row is checked.
                            mHandler.sendMessage(mHandler.obtainMessage(44,
                                    isAllSelected()));
                        }
                    });
        }
        return convertView;
    }

    private class ViewHolder {
        private CheckBox cb_sold_out_choose;
        private TextView txt_goods_name;
        private TextView txt_goods_spec;
        private ImageView img_on_sale;
        private EditText et_sold_out_remain;
    }

    /**
     * Returns the shared map itself, so callers can change selections directly; rows show the
     * changes when they are next bound.
     */
    public static HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    /**
     * Stops at the first unchecked position; an empty list gives true.
     */
    private boolean isAllSelected() {
        boolean isAllSelected = true;
        for (int i = 0; i < listData.size(); i++) {
            if (!getIsSelected().get(i)) {
                isAllSelected = false;
                break;
            }
        }
        return isAllSelected;
    }
}
