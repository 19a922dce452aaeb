/*
 * Feeds the store-choice ListView one row per store, showing only its name. A ViewHolder kept in
 * each row's tag avoids a fresh view lookup when the ListView reuses a row.
 */
package com.evtanix.store.login;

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

public class SwitchStoreLoginAdapter extends BaseAdapter {

    /**
     * The constructor replaces this default with the caller's list reference. The adapter
     * therefore reads the same list that the activity indexes on click.
     */
    private List<ResManagerStore> storeList = new ArrayList<>();
    private Context context;

    public SwitchStoreLoginAdapter(Context context, List<ResManagerStore> storeList) {
        this.context = context;
        this.storeList = storeList;
    }

    @Override
    public int getCount() {
        return storeList.size();
    }

    @Override
    public Object getItem(int position) {
        return storeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply its position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_switch_store_login, null);
            vHolder = new ViewHolder();
            vHolder.txt_store_name = convertView.findViewById(R.id.txt_store_name);
            convertView.setTag(vHolder);
        } else {
            // A recycled row already holds its ViewHolder, so only the text is set again below.
            vHolder = (ViewHolder) convertView.getTag();
        }

        vHolder.txt_store_name.setText(storeList.get(position).getName());
        return convertView;
    }

    private class ViewHolder {
        // 门店名称
        private TextView txt_store_name;
    }
}
