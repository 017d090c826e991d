package com.cn.xm.yunluhealth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn.xm.yunluhealth.entity.Examinate;
import com.lmhy001.R;

import java.util.ArrayList;

/**
 * Read-only rows of the persons on an exam order (name, sex), as shown by the order detail
 * screens. The select and delete areas of the row belong to the order form
 * (ExaConfirmPayActivity's own adapter), so they are hidden here.
 */
public class ExaConfirmPayAdapter extends BaseAdapter {
    private ArrayList<Examinate> values;
    private Context mContext;

    public ExaConfirmPayAdapter(ArrayList<Examinate> values, Context mContext) {
        this.values = values;
        this.mContext = mContext;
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
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.adapter_exa_confirmpay, null);
            view.findViewById(R.id.llSelect).setVisibility(View.GONE);
            view.findViewById(R.id.rl_dele).setVisibility(View.GONE);
        }
        Examinate person = values.get(position);
        ((TextView) view.findViewById(R.id.tvConName)).setText(person.getUpe_name());
        // Sex comes as "1"/"2" from the person list, or already as text from an order's pd_sex.
        String sex = person.getUpe_sex();
        if ("1".equals(sex)) {
            sex = "男";
        } else if ("2".equals(sex)) {
            sex = "女";
        }
        ((TextView) view.findViewById(R.id.tvConSex)).setText(sex == null ? "" : sex);
        return view;
    }
}
