/*
 * Binds finished orders to list rows that show each order's pickup number and a labelled time. The
 * adapter gets one status string that picks the label for every row: "COMPLETED" gives the
 * delivery-time label and "REFUND_COMPLETED" gives the refund-time label. Rows reuse inflated
 * views through a ViewHolder kept in the view tag. getView writes both text fields on every call,
 * so recycled rows never keep stale text.
 */
package com.evtanix.store.verifyorder.finishorder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtanix.store.R;
import com.evtanix.store.model.ResOrder;
import com.evtanix.store.util.ChangeDateFormate;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FinishOrderAdapter extends BaseAdapter {

    private Context context = null;
    private List<ResOrder> listData = new ArrayList<ResOrder>();
    /**
     * Status passed in by the caller. It is the same for every row, so every row gets the same
     * label.
     */
    private String status="";
    /**
     * Label put in front of the time. It stays empty when status is neither of the two handled
     * values, and the row then shows only the formatted time.
     */
    private String txtStatus="";

    public FinishOrderAdapter(Context context,List<ResOrder> listData,String status) {
        this.context = context;
        this.listData = listData;
        this.status=status;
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
        ViewHolder vHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_finish_order, null);
            vHolder = new ViewHolder();
            vHolder.txt_take_order_num = convertView.findViewById(R.id.txt_take_order_num);
            vHolder.txt_take_order_time = convertView.findViewById(R.id.txt_take_order_time);
            convertView.setTag(vHolder);
        } else {
            vHolder = (ViewHolder) convertView.getTag();
        }
        ResOrder order = listData.get(position);
        if (order != null) {
            if ("COMPLETED".equals(status)) {
                txtStatus="送递时间:";
            }else if ("REFUND_COMPLETED".equals(status)) {
                txtStatus="退单时间:";
            }
            String takeNo=order.getTakeNo();
            // A missing pickup number can arrive as null, an empty string or the literal text
            // "null". All three show "无".
            if (takeNo==null||"".equals(takeNo)||"null".equals(takeNo)) {
                vHolder.txt_take_order_num.setText("无");
            }else {
                vHolder.txt_take_order_num.setVisibility(View.VISIBLE);
                vHolder.txt_take_order_num.setText(takeNo);
            }

            Date lastModifyDate = order.getLastModifyDate();
            if (lastModifyDate==null||"".equals(lastModifyDate)) {
                vHolder.txt_take_order_time.setText("无");
            }else {
                if (lastModifyDate == null||"".equals(lastModifyDate)) {
                    vHolder.txt_take_order_time.setText("无");
                } else {
                    // For example, with status "COMPLETED" the row reads the delivery-time label
                    // followed by the time as formatted by ChangeDateFormate.date_HHmmss.
                    vHolder.txt_take_order_time
                            .setText(txtStatus + ChangeDateFormate.date_HHmmss(lastModifyDate));
                }
            }
        }
        return convertView;
    }

    private class ViewHolder {
        private TextView txt_take_order_num, txt_take_order_time;
    }
}
