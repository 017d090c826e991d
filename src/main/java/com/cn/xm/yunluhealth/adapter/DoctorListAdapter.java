/*
 * Binds Doctor entities to item_doctorlist rows. Each row shows a circular photo loaded by Glide,
 * the name, a "department-title" specialty line, the hospital and the signature. Every text field
 * falls back to "未填写" when its value is null or empty, so a recycled row never keeps old text.
 * Rows are reused through a ViewHolder kept in the view tag.
 */
package com.cn.xm.yunluhealth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cn.xm.yunluhealth.entity.Doctor;
import com.cn.xm.yunluhealth.util.UIHelper;
import com.cn.xm.yunluhealth.zhimai.util.GlideCircleTransform;
import com.lmhy001.R;

import java.util.ArrayList;

/**
 * 医生列表适配器
 */
public class DoctorListAdapter extends BaseAdapter {
    /**
     * The caller's list object; positions index it directly.
     */
    private ArrayList<Doctor> doctors;
    private Context mContext;

    public DoctorListAdapter(Context context, ArrayList<Doctor> doctors) {
        mContext = context;
        this.doctors = doctors;
    }

    @Override
    public int getCount() {
        return doctors.size();
    }

    @Override
    public Object getItem(int position) {
        return doctors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_doctorlist, null);
            holder = new ViewHolder();
            holder.init(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Doctor doctor = doctors.get(position);
        // Loads into the holder's ImageView on each bind. With the circle transform and
        // DiskCacheStrategy.RESULT, the disk cache stores the cropped image rather than the
        // source.
        Glide.with(mContext).load(doctor.getDe_photo())
                .crossFade()
                .transform(new GlideCircleTransform(mContext))
                .diskCacheStrategy(DiskCacheStrategy.RESULT).into(holder.ivIcon);
        if (!UIHelper.isNullOrEmpty(doctor.getDe_rname())) {
            holder.tvName.setText(doctor.getDe_rname());
        } else {
            holder.tvName.setText("未填写");
        }
        // Same format as the followed-doctor list: if D_name is present and P_name is empty you
        // get "D_name-未填写"; if both are empty you get "未填写-未填写".
        StringBuffer zhuanye = new StringBuffer();
        if (!UIHelper.isNullOrEmpty(doctor.getD_name())) {
            zhuanye.append(doctor.getD_name());
        } else {
            zhuanye.append("未填写");
        }
        if (!UIHelper.isNullOrEmpty(doctor.getP_name())) {
            zhuanye.append("-");
            zhuanye.append(doctor.getP_name());
        } else {
            zhuanye.append("-");
            zhuanye.append("未填写");
        }
        holder.tvSpecialty.setText(zhuanye.toString());
        // An empty hospital or signature shows "未填写" here instead of hiding or blanking the view.
        if (!UIHelper.isNullOrEmpty(doctor.getH_name())) {
            holder.tvHospital.setText(doctor.getH_name());
        } else {
            holder.tvHospital.setText("未填写");
        }
        if (!UIHelper.isNullOrEmpty(doctor.getDe_gxsign())) {
            holder.tvHint.setText(doctor.getDe_gxsign());
        } else {
            holder.tvHint.setText("未填写");
        }
        return convertView;
    }

    /**
     * Looks up the five child views once per inflated row.
     */
    private class ViewHolder {
        private ImageView ivIcon;
        private TextView tvName;
        private TextView tvSpecialty;
        private TextView tvHospital;
        private TextView tvHint;

        private void init(View v) {
            ivIcon = (ImageView) v.findViewById(R.id.head);
            tvName = (TextView) v.findViewById(R.id.name);
            tvSpecialty = (TextView) v.findViewById(R.id.zhiye);
            tvHospital = (TextView) v.findViewById(R.id.hos);
            tvHint = (TextView) v.findViewById(R.id.selfcod);
        }
    }
}
