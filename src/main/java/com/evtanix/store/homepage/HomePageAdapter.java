/*
 * Supplies the home grid's five fixed cells from two parallel arrays, an icon id in img and a
 * label in txt at the same index. getCount is taken from img, so both arrays must stay the same
 * length and in the order HomePageActivity's click switch maps positions to screens. getItem and
 * getItemId return no data, so callers work only with the position. Cells are reused through a
 * ViewHolder kept in each view's tag.
 */
package com.evtanix.store.homepage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtanix.store.R;

public class HomePageAdapter extends BaseAdapter {
    private Context context;
    /**
     * Index i of img pairs with index i of txt; reordering one without the other mislabels the
     * cells and breaks the position switch in HomePageActivity.
     */
    private int[] img={
            R.mipmap.home_unfinish_order,
            R.mipmap.home_finish_order,
            R.mipmap.home_get_money_list,
            R.mipmap.home_up_down_goods,
            R.mipmap.home_setting};
    private String[] txt={
            "未完成订单",
            "已完成订单",
            "钱包流水",
            "上下架管理",
            "设置"
    };

    public HomePageAdapter(Context context){
        this.context=context;
    }

    @Override
    public int getCount() {
        return img.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vHolder;
        // A new cell is inflated and its child views are looked up only when no recycled view is
        // offered; recycled views reuse the ViewHolder found in their tag.
        if(convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_home_page, null);
            vHolder=new ViewHolder();
            vHolder.img_home_item=convertView.findViewById(R.id.img_home_item);
            vHolder.txt_home_item_name=convertView.findViewById(R.id.txt_home_item_name);
            convertView.setTag(vHolder);
        }else{
            vHolder=(ViewHolder)convertView.getTag();
        }
        vHolder.img_home_item.setImageResource(img[position]);
        vHolder.txt_home_item_name.setText(txt[position]);
        return convertView;
    }

    private class ViewHolder{
        private ImageView img_home_item;
        private TextView txt_home_item_name;
    }

}
