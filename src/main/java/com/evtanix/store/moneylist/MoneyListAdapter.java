/*
 * Binds ResFlow records to rows of adapter_money_list: a 1-based row number, the creation time,
 * the amount and a display word for the flow type. It keeps the caller's list object itself, so
 * rows the activity adds to that list appear once the view redraws. ViewHolder caches the row's
 * four TextViews in the view tag, so reused rows skip the lookups.
 */
package com.evtanix.store.moneylist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtanix.store.R;
import com.evtanix.store.model.ResFlow;
import com.evtanix.store.util.ChangeDateFormate;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MoneyListAdapter extends BaseAdapter {
    private LayoutInflater mLayoutInflater;
    /**
     * Replaced by the caller's list in the constructor.
     */
    private List<ResFlow> listFlow = new ArrayList<>();
    /**
     * Per-row scratch values; each getView call overwrites both before using them.
     */
    private String date = "", flowStatus = "";
    private Context context;
    public MoneyListAdapter(Context context, List<ResFlow> listFlow) {
        this.context = context;
        this.listFlow = listFlow;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return listFlow.size();
    }

    @Override
    public Object getItem(int position) {
        return listFlow.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vHolder;
        if (convertView == null) {
            // Inflated only when there is no recycled row to reuse.
            convertView = mLayoutInflater.inflate(R.layout.adapter_money_list, null);
            vHolder = new ViewHolder();
            vHolder.txt_number = convertView.findViewById(R.id.txt_number);
            vHolder.txt_time = convertView.findViewById(R.id.txt_time);
            vHolder.txt_money = convertView.findViewById(R.id.txt_money);
            vHolder.txt_pay_way = convertView.findViewById(R.id.txt_pay_way);
            convertView.setTag(vHolder);

        } else {
            // A reused row brings its holder back through the tag set at inflation.
            vHolder = (ViewHolder) convertView.getTag();
        }
        if (listFlow.size() > 0) {
            // Position 0 shows "1", position 9 shows "10".
            vHolder.txt_number.setText("" + (position + 1));
            ResFlow resFlow = listFlow.get(position);
            // For a null record the reused row keeps the texts it had before.
            if (resFlow != null) {
                long createDate = resFlow.getCreateDate();
                // createDate is in epoch milliseconds; 0 or less shows "无", anything else goes
                // through date_HHmmss.
                if (createDate > 0) {
                    date = ChangeDateFormate.date_HHmmss(new Date(createDate));
                } else {
                    date = "无";
                }
                vHolder.txt_time.setText(date);
                BigDecimal money = resFlow.getAmount();
                if (money != null) {
                    // BigDecimal text keeps its scale, so 12.50 shows as "12.50".
                    vHolder.txt_money.setText(money + "");
                } else {
                    vHolder.txt_money.setText("无");
                }
                //流水类型转为显示文字
                String flowType = resFlow.getFlowType();
                // A null, empty or unknown flow type shows "无". The five listed types map to their
                // display words.
                if (flowType != null && !"".equals(flowType)) {
                    switch (flowType) {
                        case "DRAW":
                            flowStatus = "提现";
                            break;
                        case "TRADE":
                            flowStatus = "订单";
                            break;
                        case "REFUND":
                            flowStatus = "退款";
                            break;

                        case "FROZEN_IN":
                            flowStatus = "冻结资金入账";
                            break;
                        case "FROZEN_OUT":
                            flowStatus = "冻结资金出账";
                            break;
                        default:
                            flowStatus = "无";
                            break;
                    }
                } else {
                    flowStatus = "无";
                }
                vHolder.txt_pay_way.setText(flowStatus);
            }
        }
        return convertView;
    }

    /**
     * Holds the four text views of one row for reuse.
     */
    private class ViewHolder {
        private TextView txt_number;
        private TextView txt_time;
        private TextView txt_money;
        private TextView txt_pay_way;
    }
}
