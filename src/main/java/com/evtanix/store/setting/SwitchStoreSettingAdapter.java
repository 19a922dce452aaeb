/*
 * Binds a list of ResManagerStore items to rows of a ListView, showing each store's name in a row
 * whose view holder is reused as rows scroll.
 */
package com.evtanix.store.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtanix.store.R;
import com.evtanix.store.model.ResManagerStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 切换门店适配器
 */
public class SwitchStoreSettingAdapter extends BaseAdapter {

    private Context context;
    private List<ResManagerStore> listManagerStore = new ArrayList<ResManagerStore>();

    public SwitchStoreSettingAdapter(Context context, List<ResManagerStore> listManagerStore) {
        this.context = context;
        // The list passed in replaces the default empty list and is kept as the same reference,
        // not copied.
        this.listManagerStore = listManagerStore;
    }

    @Override
    public int getCount() {
        return listManagerStore.size();
    }

    @Override
    public Object getItem(int position) {
        return listManagerStore.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the row position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vHolder = null;
        // A new row is inflated only when there is no view to reuse. A reused row carries its
        // holder in its tag, which avoids calling findViewById again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_switch_store_setting, null);
            vHolder = new ViewHolder();
            vHolder.txt_store_name = convertView.findViewById(R.id.txt_store_name);
            convertView.setTag(vHolder);
        } else {
            vHolder = (ViewHolder) convertView.getTag();
        }
        vHolder.txt_store_name.setText(listManagerStore.get(position).getName());
        return convertView;
    }

    private class ViewHolder {
        private TextView txt_store_name;
    }
}
