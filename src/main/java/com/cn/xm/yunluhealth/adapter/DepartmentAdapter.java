/*
 * Shows departments as adapter_hospital rows. Each row has the department name and a selection
 * mark driven by the entity's isSelected flag. The adapter only reads that flag, so a change to it
 * shows only when the list redraws, for example after notifyDataSetChanged. Rows are reused
 * through a ViewHolder stored in the view tag.
 */
package com.cn.xm.yunluhealth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.xm.yunluhealth.entity.Department;
import com.lmhy001.R;

import java.util.ArrayList;

/**
 * 科室适配器
 */
public class DepartmentAdapter extends BaseAdapter {
    ArrayList<Department> department;
    private Context mContext;

    public DepartmentAdapter(ArrayList<Department> department, Context mContext) {
        this.department = department;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return department.size();
    }

    @Override
    public Object getItem(int position) {
        return department.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_hospital, null);
            holder = new ViewHolder();
            holder.init(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvKind.setText(department.get(position).getD_name());
        // Both branches set the selected state and the mark's visibility, so a recycled row never
        // keeps another department's mark; INVISIBLE keeps the row's spacing stable.
        if (department.get(position).isSelected()) {
            holder.rlKindName.setSelected(true);
            holder.tvSelect.setVisibility(View.VISIBLE);
        } else {
            holder.rlKindName.setSelected(false);
            holder.tvSelect.setVisibility(View.INVISIBLE);
        }
        return convertView;

    }

    /**
     * Holds the row's three views, looked up once when the row is inflated.
     */
    private class ViewHolder {
        private TextView tvKind;
        private TextView tvSelect;
        private RelativeLayout rlKindName;

        private void init(View v) {
            tvKind = (TextView) v.findViewById(R.id.tvKind);
            tvSelect = (TextView) v.findViewById(R.id.tvSelect);
            rlKindName = (RelativeLayout) v.findViewById(R.id.rlKindName);
        }
    }
}
