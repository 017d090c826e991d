/*
 * Binds a list of Pet exam packages to rows that show only the package name. The adapter keeps the
 * caller's list itself rather than a copy of it.
 */
package com.cn.xm.yunluhealth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn.xm.yunluhealth.entity.Pet;
import com.lmhy001.R;

import java.util.ArrayList;

/**
 * Exam package rows (package name) of one sex; the screen's item click opens the package.
 */
public class PackageTypeAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<Pet> values;

    public PackageTypeAdapter(Context mContext, ArrayList<Pet> values) {
        this.mContext = mContext;
        this.values = values;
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
        // Ids are row positions, not package ids, so they change when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Only the name text differs between rows, so a recycled view is reused as it is and
            // just gets the new text.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_physical_examination, null);
        }
        ((TextView) convertView.findViewById(R.id.tv_physical_examination_name)).setText(values.get(position).getPet_name());
        return convertView;
    }
}
