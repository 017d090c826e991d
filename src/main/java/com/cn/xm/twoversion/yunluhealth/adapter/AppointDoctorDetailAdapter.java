/*
 * Lists quote detail items in one of two row styles chosen per item by isPersonData. Personal-data
 * rows show the name in the secondary text colour with the remark beside it, and the price is
 * hidden. Other rows show the name in the main text colour with "￥" and the price, and the remark
 * is hidden. Rows are recycled through a holder kept in the view tag.
 */
package com.cn.xm.twoversion.yunluhealth.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn.xm.twoversion.yunluhealth.R;
import com.cn.xm.twoversion.yunluhealth.bean.MedicalQuoteDetailedInfo;
import com.cn.xm.twoversion.yunluhealth.tools.StreamTool;

import java.util.List;

public class AppointDoctorDetailAdapter extends BaseAdapter {

    private Activity activity;
    private List<MedicalQuoteDetailedInfo> medicalQuoteDetailedInfoList;

    public AppointDoctorDetailAdapter(Activity activity,List<MedicalQuoteDetailedInfo> medicalQuoteDetailedInfoList) {

        this.activity = activity;
        this.medicalQuoteDetailedInfoList = medicalQuoteDetailedInfoList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is never asked for a row in that case.
        return medicalQuoteDetailedInfoList != null ? medicalQuoteDetailedInfoList.size() : 0;
    }

    @Override
    public MedicalQuoteDetailedInfo getItem(int position) {
        return medicalQuoteDetailedInfoList != null ? medicalQuoteDetailedInfoList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {

            convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_appoint_doctor_detail, null);
            viewHolder = new ViewHolder();
            viewHolder.tvLeftName = (TextView) convertView.findViewById(R.id.adapter_tv_left_name);
            viewHolder.tvCenterName = (TextView) convertView.findViewById(R.id.adapter_tv_center_name);
            viewHolder.tvRightPrice = (TextView) convertView.findViewById(R.id.adapter_tv_right_price);

            convertView.setTag(viewHolder);
        } else {

            viewHolder = (ViewHolder) convertView.getTag();
        }

        MedicalQuoteDetailedInfo detailedInfo = getItem(position);

        // Both branches set visibility, colour and text on every bind. A recycled row may have
        // been drawn in the other style and must not carry it over.
        if(detailedInfo.isPersonData()){

            viewHolder.tvRightPrice.setVisibility(View.GONE);
            viewHolder.tvCenterName.setVisibility(View.VISIBLE);
            // The colour resource is resolved to a colour value through StreamTool before it is
            // applied.
            viewHolder.tvLeftName.setTextColor(StreamTool.getInstance().resourceToColor(R.color.second_textcolor));
            viewHolder.tvLeftName.setText(detailedInfo.getM_name());
            viewHolder.tvCenterName.setText(detailedInfo.getM_remark());
        }else {

            viewHolder.tvRightPrice.setVisibility(View.VISIBLE);
            viewHolder.tvCenterName.setVisibility(View.GONE);
            viewHolder.tvLeftName.setTextColor(StreamTool.getInstance().resourceToColor(R.color.main_textcolor));
            viewHolder.tvLeftName.setText(detailedInfo.getM_name());
            viewHolder.tvRightPrice.setText("￥" + detailedInfo.getDp_price());
        }

        return convertView;
    }

    /**
     * Created once per inflated row and read back from the tag on reuse.
     */
    private class ViewHolder {

        /**
         * 左边名字
         */
        TextView tvLeftName;

        /**
         * 中间文案
         */
        TextView tvCenterName;

        /**
         * 右边价格
         */
        TextView tvRightPrice;

    }
}
