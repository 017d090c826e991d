/*
 * Feeds a list whose rows can be slid to reveal a delete area, one row per Hospital showing its
 * name. Each row's inflated layout is wrapped in a SliderView. Taps on the delete area go to a
 * listener given by the caller, which can read the row index from a tag on that area.
 */
package com.cn.xm.yunluhealth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn.xm.yunluhealth.entity.Hospital;
import com.cn.xm.yunluhealth.widget.sliderlv.SliderView;
import com.lmhy001.R;

import java.util.ArrayList;

/**
 * 选择滑动删除 的listview
 */
public class HospitalSliderAdapter extends BaseAdapter {
    ArrayList<Hospital> values;
    private Context context;
    private View.OnClickListener deleteListener;

    public HospitalSliderAdapter(ArrayList<Hospital> values, Context context, View.OnClickListener deleteListener) {
        this.values = values;
        this.context = context;
        this.deleteListener = deleteListener;
    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public Object getItem(int position) {
        return values.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because every row this adapter returns is the SliderView built below, so
        // any recycled view passed back is one as well.
        SliderView slideView = (SliderView) convertView;
        ViewHolder viewHolder = null;
        if (slideView == null) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_hospital_slider, null);
            slideView = new SliderView(context);
            slideView.setContentView(itemView);
            viewHolder = new ViewHolder(slideView);
            slideView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) slideView.getTag();
        }

        viewHolder.tvHospital.setText(values.get(position).getH_name());

        // The index under R.id.delete_holder is refreshed on every bind, so the delete listener
        // acts on the row currently shown, not the one the view was first created for.
        viewHolder.deleteHolder.setTag(R.id.delete_holder, position);
        viewHolder.deleteHolder.setOnClickListener(deleteListener);
        // shrink() is called on every bind, so a reused row starts in the same state however it
        // was left when it scrolled away.
        slideView.shrink();
        return slideView;

    }

    private class ViewHolder {
        private TextView tvHospital;

        public ViewGroup deleteHolder;

        public ViewHolder(View slideView) {
            tvHospital = (TextView) slideView.findViewById(R.id.tvHospital);

            deleteHolder = (ViewGroup) slideView.findViewById(R.id.holder);
        }
    }
}
