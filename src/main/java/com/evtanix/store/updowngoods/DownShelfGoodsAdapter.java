/*
 * Lists products that can be taken off the shelf, each row showing the name, the total remaining
 * stock summed over the product's specs in the local database, an up-shelf image and a selection
 * checkbox. Checkbox state lives in a static map keyed by row position, so every instance of this
 * class shares it, and getView reads it back whenever a row is bound. Each checkbox change writes
 * to the map and posts a handler message saying whether every row is now checked. Clicks on the
 * image go to the caller's listener, which finds the row through the position stored in the view's
 * tag.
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

public class DownShelfGoodsAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater mLayoutInflater;
    private List<CategoryStoreProduct> listStoreProduct = new ArrayList<CategoryStoreProduct>();
    private DBCategory dbCategory = null;
    private View.OnClickListener viewClick = null;
    /**
     * Static, so shared by all instances and keyed by position; the constructor resets keys 0 to
     * list.size()-1 but leaves any higher keys from an earlier, longer list untouched.
     */
    private static HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
    private Handler mHandler;

    public DownShelfGoodsAdapter(Context context,
            List<CategoryStoreProduct> list, View.OnClickListener viewClick,
            Handler handler) {
        super();
        this.context = context;
        this.listStoreProduct = list;
        this.viewClick = viewClick;
        this.mHandler = handler;
        mLayoutInflater = LayoutInflater.from(context);
        dbCategory = new DBCategory(context);
        // Every position starts unchecked, and getView and isAllSelected depend on an entry
        // existing for each index, because a missing key would unbox null.
        for (int j = 0; j < list.size(); j++) {
            getIsSelected().put(j, false);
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
            ViewHolder vHolder;
            if (null == convertView) {
                convertView = mLayoutInflater.inflate(
                        R.layout.adapter_down_shelf_goods, null);
                vHolder = new ViewHolder();
                vHolder.cb_down_choose = convertView
                        .findViewById(R.id.cb_down_choose);
                vHolder.txt_goods_name = convertView
                        .findViewById(R.id.txt_goods_name);
                vHolder.img_up_shelf = convertView
                        .findViewById(R.id.img_up_shelf);
                vHolder.txt_goods_remain = convertView
                        .findViewById(R.id.txt_goods_remain);
                convertView.setTag(vHolder);
            } else {
                vHolder = (ViewHolder) convertView.getTag();
            }
            // Rows alternate colours: even positions white, odd positions the home background
            // colour.
            if (position % 2 == 0) {
                convertView.setBackgroundColor(context.getResources().getColor(
                        R.color.color_white));
            } else {
                convertView.setBackgroundColor(context.getResources().getColor(
                        R.color.color_home_bg));
            }
            if (listStoreProduct.size() > 0) {
                int remaining = 0;
                CategoryStoreProduct product = listStoreProduct.get(position);
                if (product != null) {
                    String name = product.getName();
                    // A literal "null" string is treated like an empty name, and both show the
                    // fixed placeholder text.
                    if (!StringUtils.isEmpty(name) && !"null".equals(name)) {
                        vHolder.txt_goods_name.setText(name);
                    } else {
                        vHolder.txt_goods_name.setText("无");
                    }
                    // The spec rows are queried from the database by product id on every bind, and
                    // their remains are summed; remains of 3, 5 and 0 show "8", and a product with
                    // no specs shows "0".
                    List<CategorySpec> listspec = dbCategory
                            .queryListSpec(product.getId());
                    for (CategorySpec spec : listspec) {
                        remaining = remaining + spec.getRemain();
                    }
                    vHolder.txt_goods_remain.setText(remaining + "");

                    // The shared click listener can only tell rows apart by this tag.
                    vHolder.img_up_shelf.setTag(position);
                    vHolder.img_up_shelf.setOnClickListener(viewClick);

                    vHolder.cb_down_choose.setTag(position);
                    // Restores this position's stored state so a recycled checkbox does not keep
                    // the previous row's tick.
                    vHolder.cb_down_choose.setChecked(getIsSelected().get(
                            position));
                    vHolder.cb_down_choose
                            .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                                @Override
                                public void onCheckedChanged(
                                        CompoundButton buttonView,
                                        boolean isChecked) {
                                    // Reads the position from the tag rather than from getView's
                                    // parameter, so the map entry written is the one for the row
                                    // this checkbox shows now.
                                    int position = (Integer) buttonView
                                            .getTag();
                                    getIsSelected().put(position, isChecked);
                                    // Sends message code 33 with a Boolean object that is true
                                    // only when every row is checked.
                                    mHandler.sendMessage(mHandler
                                            .obtainMessage(33, isAllSelected()));
                                }
                            });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    public class ViewHolder {
        private CheckBox cb_down_choose;
        private TextView txt_goods_name;
        private ImageView img_up_shelf;
        private TextView txt_goods_remain;

    }

    /**
     * Returns the shared map itself, not a copy, so callers can read or set selections directly;
     * the rows show those changes the next time they are bound.
     */
    public static HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    /**
     * Stops at the first unchecked position; an empty list gives true.
     */
    private boolean isAllSelected() {
        boolean isAllSelected = true;
        for (int i = 0; i < listStoreProduct.size(); i++) {
            if (!getIsSelected().get(i)) {
                isAllSelected = false;
                break;
            }
        }
        return isAllSelected;
    }

}
