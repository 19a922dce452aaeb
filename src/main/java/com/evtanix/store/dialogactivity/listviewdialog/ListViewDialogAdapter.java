/*
 * Adapts a list of names to rows of plain text views, one row per name, using the position as the
 * item id.
 */
package com.evtanix.store.dialogactivity.listviewdialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 弹出框的商品名称列表：每个名称一行
 */
public class ListViewDialogAdapter extends BaseAdapter {
    private Context context;
    private List<String> listName;

    public ListViewDialogAdapter(Context context, List<String> listName) {
        this.context = context;
        this.listName = listName;
    }

    @Override
    public int getCount() {
        // Reads the list given at construction on each call, so changes to that list show once the
        // list view is told its data changed.
        return listName.size();
    }

    @Override
    public Object getItem(int position) {
        return listName.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when there is one, since every row is a bare TextView; the 10 dp
        // padding is set only when a row is created.
        TextView txt_name = (TextView) convertView;
        if (txt_name == null) {
            txt_name = new TextView(context);
            int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
            txt_name.setPadding(pad, pad, pad, pad);
        }
        txt_name.setText(listName.get(position));
        return txt_name;
    }
}
