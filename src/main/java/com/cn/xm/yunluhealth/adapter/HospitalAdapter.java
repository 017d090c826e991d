/*
 * Backs a hospital picker list that can be fed from either of two entity types, Hospital or
 * HospitalInfo, chosen by which constructor is used. getCount and getItem pick the source by the
 * same rule. getView then reads the name and selected flag from whichever type getItem returns,
 * highlighting a selected row and showing its select marker.
 */
package com.cn.xm.yunluhealth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.xm.twoversion.yunluhealth.bean.HospitalInfo;
import com.cn.xm.yunluhealth.entity.Hospital;
import com.lmhy001.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 医院列表adapter
 */
public class HospitalAdapter extends BaseAdapter {
    /**
     * Each constructor sets only one of the two lists; the other stays null.
     */
    ArrayList<Hospital> data;
    List<HospitalInfo> hospitalInfoList;

    private Context context;

    public HospitalAdapter(ArrayList<Hospital> data, Context context) {
        this.data = data;
        this.context = context;
    }

    public HospitalAdapter(List<HospitalInfo> hospitalInfoList, Context context) {
        this.hospitalInfoList = hospitalInfoList;
        this.context = context;
    }

    @Override
    public int getCount() {
        // data wins when it has entries; otherwise hospitalInfoList is used. For example, built
        // with an empty Hospital list, data is empty and hospitalInfoList is null, so the count is
        // 0.
        if (data != null && !data.isEmpty())
            return data.size();
        else if (hospitalInfoList != null && !hospitalInfoList.isEmpty())
            return hospitalInfoList.size();
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (data != null && !data.isEmpty())
            return data.get(position);
        else if (hospitalInfoList != null && !hospitalInfoList.isEmpty())
            return hospitalInfoList.get(position);

        // Reached only when both sources are null or empty, which matches a count of 0.
        return null;

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_hospital, null);
            viewHolder = new ViewHolder();
            viewHolder.init(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Branching on the runtime type lets one layout serve both sources; if neither type
        // matches, the row shows an empty name and the unselected look.
        Object selectitem = getItem(position);
        String kindName = "";
        boolean isselect = false;
        if (selectitem instanceof Hospital) {
            Hospital hospital = (Hospital) selectitem;
            kindName = hospital.getH_name();
            isselect = hospital.isSelected();
        } else if (selectitem instanceof HospitalInfo) {
            HospitalInfo hospitalInfo = (HospitalInfo) selectitem;
            kindName = hospitalInfo.getH_name();
            isselect = hospitalInfo.isSelected();
        }
        viewHolder.tvKind.setText(kindName);

        // Both branches set every view state explicitly, since a recycled row may still carry the
        // previous item's highlight and marker.
        if (isselect) {
            viewHolder.rlKindName.setSelected(true);
            viewHolder.tvSelect.setVisibility(View.VISIBLE);
        } else {
            viewHolder.rlKindName.setSelected(false);
            viewHolder.tvSelect.setVisibility(View.GONE);
        }

        return convertView;
    }

    private class ViewHolder {
        private TextView tvKind;
        private TextView tvSelect;
        private RelativeLayout rlKindName;

        private void init(View convertView) {
            tvKind = (TextView) convertView.findViewById(R.id.tvKind);
            tvSelect = (TextView) convertView.findViewById(R.id.tvSelect);
            rlKindName = (RelativeLayout) convertView.findViewById(R.id.rlKindName);
        }
    }
}
