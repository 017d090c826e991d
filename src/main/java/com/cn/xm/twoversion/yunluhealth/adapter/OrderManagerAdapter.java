/*
 * Lists the order management modules, one row per entry, showing each entry's icon and module
 * name. The first row also gets a red dot on the right of its name whenever a non-empty doctorId
 * is found in SharedPreferTool.
 */
package com.cn.xm.twoversion.yunluhealth.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.xm.twoversion.yunluhealth.R;
import com.cn.xm.twoversion.yunluhealth.activity.fragment.OrderManagerFragment;
import com.cn.xm.twoversion.yunluhealth.tools.SharedPreferTool;
import com.cn.xm.twoversion.yunluhealth.tools.StreamTool;

import java.util.List;

/**
 * 描    述 : 订单管理模块的适配器
 */

public class OrderManagerAdapter extends BaseAdapter {
    private List<OrderManagerFragment.OrderInfo> orderInfoList;

    private Context context;

    /**
     * Read on every getView call, so a change to the stored doctorId shows up the next time rows
     * are bound.
     */
    SharedPreferTool sp = new SharedPreferTool();

    public OrderManagerAdapter(Context context, List<OrderManagerFragment.OrderInfo> orderInfoList) {
        this.context = context;
        this.orderInfoList = orderInfoList;
    }

    @Override
    public int getCount() {
        return orderInfoList != null ? orderInfoList.size() : 0;
    }

    @Override
    public OrderManagerFragment.OrderInfo getItem(int i) {
        return orderInfoList != null ? orderInfoList.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if(view == null){
            view = LayoutInflater.from(context).inflate(R.layout.adapter_order_manager, null);
            holder = new ViewHolder();
            holder.ivOrderIcon = (ImageView)view.findViewById(R.id.adapter_iv_order_icon);
            holder.tvOrderName = (TextView)view.findViewById(R.id.adapter_tv_order_name);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }
        // Reads the held list directly by position, and the list is shared with whoever passed it
        // in.
        holder.ivOrderIcon.setImageResource(orderInfoList.get(position).getImageResource());
        holder.tvOrderName.setText(orderInfoList.get(position).getModuleName());

        // The dot depends on position 0 and the stored doctorId, not on the entry's data. For
        // example, with doctorId "12", only the first row shows it, and with an empty or missing
        // doctorId, no row does.
        if(position == 0 && !TextUtils.isEmpty(sp.getString("doctorId"))){
            holder.tvOrderName.setCompoundDrawablesWithIntrinsicBounds(null, null, StreamTool.getInstance().resourceToDrawable(R.drawable.dot_red), null);
        }else{
            // Clears the drawable for every other row, because a recycled row that was once
            // position 0 would otherwise keep the dot.
            holder.tvOrderName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        return view;
    }

    private class ViewHolder{
        ImageView ivOrderIcon;
        TextView tvOrderName;
    }
}
