/*
 * Shows the appointment time slots as a list of single TextViews, one per TimeTable entry. Each
 * row shows the slot's text and its selected flag. Every row shares one click listener supplied by
 * the caller. Each TextView is tagged under R.id.position with its index, so that listener can
 * tell which slot was tapped. The list must be non-null, since getCount reads its size directly.
 */
package com.cn.xm.twoversion.yunluhealth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn.xm.twoversion.yunluhealth.R;
import com.cn.xm.yunluhealth.entity.TimeTable;

import java.util.ArrayList;

/**
 * 预约时间选择条目
 */
public class AppointmentTimeAdapter extends BaseAdapter {
    private ArrayList<TimeTable> timeTable;//时间段数据集合
    private Context context;
    private View.OnClickListener clickListener;

    public AppointmentTimeAdapter(ArrayList<TimeTable> timeTable, Context context, View.OnClickListener clickListener) {
        this.timeTable = timeTable;
        this.context = context;
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        return timeTable.size();
    }

    @Override
    public Object getItem(int i) {
        return timeTable.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_appointment_time, null);
            holder = new ViewHolder();
            holder.init(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Text and selection are set again on every bind, so a recycled row shows its current slot
        // and not the previous one.
        holder.tvTime.setText(timeTable.get(i).getText());
        holder.tvTime.setSelected(timeTable.get(i).isSelected());
        // Uses a keyed tag because the untagged slot on the row view already holds the ViewHolder.
        // The listener reads the index back with getTag(R.id.position).
        holder.tvTime.setTag(R.id.position,i);
        holder.tvTime.setOnClickListener(clickListener);
        return view;
    }


    private class ViewHolder {
        private TextView tvTime;

        private void init(View view) {
            tvTime = (TextView) view.findViewById(R.id.tvTime);
        }
    }
}
