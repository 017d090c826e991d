/*
 * Shows a list of consultation categories, each with an icon, a name, an introduction and a red
 * dot that appears while the category is unread. Callers replace the whole list through
 * updateDataConsultInfoList or change one row's read flag through updateDataConsultInfo. Both
 * methods refresh the view only when something actually changes.
 */
package com.cn.xm.twoversion.yunluhealth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.xm.twoversion.yunluhealth.R;
import com.cn.xm.twoversion.yunluhealth.activity.fragment.CurrentConsultFragment.ConsultInfo;

import java.util.List;

public class CurrentConsultAdapter extends BaseAdapter {
    private Context context;
    private List<ConsultInfo> consultInfoList;

    public CurrentConsultAdapter(Context context, List<ConsultInfo> consultInfoList) {
        this.context = context;
        this.consultInfoList = consultInfoList;
    }

    /**
     * A null or empty list is ignored and the current rows are kept. Otherwise the adapter's own
     * list is cleared and refilled, so the instance passed to the constructor stays the one in
     * use.
     */
    public void updateDataConsultInfoList(List<ConsultInfo> consultInfoList) {
        if (consultInfoList != null && !consultInfoList.isEmpty()) {
            this.consultInfoList.clear();
            this.consultInfoList.addAll(consultInfoList);
            notifyDataSetChanged();
        }
    }

    /**
     * Requires at least three rows when isRHB is true, because getItem indexes the list directly.
     * No refresh happens when the stored flag already equals isHaveRead.
     */
    public void updateDataConsultInfo(boolean isRHB, boolean isHaveRead) {
        ConsultInfo consultInfo = getItem(isRHB ? 2 : 0); // true: the private-doctor (transferred) row
        if (consultInfo != null && consultInfo.isHaveRead() != isHaveRead) {
            consultInfo.setHaveRead(isHaveRead);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return consultInfoList != null ? consultInfoList.size() : 0;
    }

    @Override
    public ConsultInfo getItem(int position) {
        return consultInfoList != null ? consultInfoList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_current_consult, null);
            viewHolder = new ViewHolder();
            viewHolder.ivOrderIcon = (ImageView) view.findViewById(R.id.adapter_iv_current_consult_icon);
            viewHolder.tvConsultName = (TextView) view.findViewById(R.id.adapter_tv_current_consult_name);
            viewHolder.tvConsultIntroduce = (TextView) view.findViewById(R.id.adapter_tv_current_consult_introduce);
            viewHolder.viewRedPoint = view.findViewById(R.id.view_current_consult_red_point);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Every field is set on each bind, so recycled rows carry nothing over from their previous
        // item.
        viewHolder.viewRedPoint.setVisibility(consultInfoList.get(position).isHaveRead() ? View.GONE : View.VISIBLE);
        viewHolder.ivOrderIcon.setImageResource(consultInfoList.get(position).getImageResource());
        viewHolder.tvConsultName.setText(consultInfoList.get(position).getConsultName());
        viewHolder.tvConsultIntroduce.setText(consultInfoList.get(position).getConsultIntroduce());
        return view;
    }

    private class ViewHolder {
        ImageView ivOrderIcon;
        TextView tvConsultName;
        TextView tvConsultIntroduce;
        View viewRedPoint;
    }
}
