/*
 * Renders each Symptom as a text chip, with s_name as the label and the selected flag setting both
 * its look and its tags. One listener supplied by the caller handles every chip. The adapter never
 * changes selection itself: the caller updates the Symptom flags and calls notifyDataSetChanged to
 * redraw the chips.
 */
package com.cn.xm.yunluhealth.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn.xm.yunluhealth.entity.Symptom;
import com.lmhy001.R;

import java.util.ArrayList;

/**
 * Period chips of the private doctor purchase (1 week, 1/2/6 months). The caller's listener reads
 * the row index from the R.id.position tag and the selected state at bind time from the plain tag.
 */
public class PrivateDoctorTimeAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<Symptom> values;
    private View.OnClickListener clickListener;

    public PrivateDoctorTimeAdapter(Context mContext, ArrayList<Symptom> values, View.OnClickListener clickListener) {
        this.mContext = mContext;
        this.values = values;
        this.clickListener = clickListener;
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
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.tagview, null);
        }
        TextView tagBtn = (TextView) convertView.findViewById(R.id.tag_btn);
        boolean selected = values.get(position).isSelected();
        tagBtn.setText(values.get(position).getS_name());
        tagBtn.setSelected(selected);
        // Background and text colour are set on every bind because a recycled view keeps the
        // previous row's look: selected gives tag_view_select with white text, otherwise
        // tag_view_normal with #333333.
        tagBtn.setBackground(ContextCompat.getDrawable(mContext, selected ? R.drawable.tag_view_select : R.drawable.tag_view_normal));
        tagBtn.setTextColor(selected ? Color.WHITE : Color.parseColor("#333333"));
        // The R.id.position tag gives the shared listener the row index. The plain tag holds the
        // selected state as a Boolean as it was at this bind, so it only changes when the row is
        // bound again.
        tagBtn.setTag(R.id.position, position);
        tagBtn.setTag(selected);
        tagBtn.setOnClickListener(clickListener);
        return convertView;
    }
}
