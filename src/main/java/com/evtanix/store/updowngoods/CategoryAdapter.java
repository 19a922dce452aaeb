/*
 * Supplies a list view with one row per category, each row showing only the category's name. The
 * constructor keeps the caller's list by reference, so the adapter reads whatever that list holds
 * each time a row is drawn. Rows are inflated once and then recycled, with a holder stored as the
 * view's tag so the name TextView is not looked up again.
 */
package com.evtanix.store.updowngoods;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtanix.store.R;
import com.evtanix.store.model.ResCategoryStoreProduct;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater mLayoutInflater;
    private List<ResCategoryStoreProduct> listCategory = new ArrayList<ResCategoryStoreProduct>();

    public CategoryAdapter(Context context, List<ResCategoryStoreProduct> list) {
        super();
        this.context = context;
        // The empty default list is replaced by the caller's list, so changes the caller makes to
        // it show up once the list view redraws.
        this.listCategory = list;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return listCategory.size();
    }

    @Override
    public Object getItem(int position) {
        return listCategory.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vHolder;
        // A null convertView means there is no row to recycle: inflate the layout and cache its
        // TextView in a new holder; otherwise reuse the holder kept in the tag.
        if (null == convertView) {
            convertView = mLayoutInflater.inflate(R.layout.adapter_category,
                    null);
            vHolder = new ViewHolder();
            vHolder.txt_category = convertView
                    .findViewById(R.id.txt_category);
            convertView.setTag(vHolder);
        } else {
            vHolder = (ViewHolder) convertView.getTag();
        }
        // If the product at this position is null, no text is set and a recycled row keeps the
        // name it showed before.
        if (listCategory.size() > 0) {
            ResCategoryStoreProduct product = listCategory.get(position);
            if (product != null) {
                vHolder.txt_category.setText(product.getName());
            }
        }
        return convertView;
    }

    public class ViewHolder {
        private TextView txt_category;
    }

}
