/*
 * Lists special examinations by pet_name, one text row each. Each newly inflated row gets a
 * state-selector background built from a transparent color and a white color through CommonTool.
 */
package com.cn.xm.twoversion.yunluhealth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn.xm.twoversion.yunluhealth.R;
import com.cn.xm.twoversion.yunluhealth.bean.SpecialtyExaminationInfo;
import com.cn.xm.twoversion.yunluhealth.tools.CommonTool;
import com.cn.xm.twoversion.yunluhealth.tools.StreamTool;

import java.util.List;

/**
 * 描    述 : 专场体检的适配器
 */

public class PhysicalExaminationAdapter extends BaseAdapter {
    List<SpecialtyExaminationInfo> specialtyExaminationInfoList;

    Context context;

    public PhysicalExaminationAdapter(Context context, List<SpecialtyExaminationInfo> specialtyExaminationInfoList) {
        this.context = context;
        this.specialtyExaminationInfoList = specialtyExaminationInfoList;
    }

    @Override
    public int getCount() {
        return specialtyExaminationInfoList != null ? specialtyExaminationInfoList.size() : 0;
    }

    @Override
    public SpecialtyExaminationInfo getItem(int position) {
        return specialtyExaminationInfoList != null ? specialtyExaminationInfoList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_physical_examination, null);
            holder = new ViewHolder();
            holder.tvPhysicalExaminationName = (TextView)convertView.findViewById(R.id.tv_physical_examination_name);
            //点击后改变背景颜色
            int pressedColor = getColor(true);
            // Transparent is used for the pressed color and white for the normal color, both
            // resolved through StreamTool.
            int normalColor = getColor(false);
            // Built only when a row is first inflated. It does not depend on position, so recycled
            // rows keep the same background safely. The first gradient uses both colors and the
            // second uses the pressed color alone.
            convertView.setBackgroundDrawable(CommonTool.selectorState(CommonTool.getGradientDrawable(pressedColor, normalColor, 0, 0), CommonTool.getGradientDrawable(pressedColor, pressedColor, 0, 0)));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // getItem is not null here, because getView is only called for positions below getCount,
        // which is 0 when the list is null.
        holder.tvPhysicalExaminationName.setText(getItem(position).getPet_name());
        return convertView;
    }

    /**
     * Maps the pressed flag to a color resource, transparent when true and white when false.
     */
    private int getColor(boolean isPressed){
        return isPressed ? StreamTool.getInstance().resourceToColor(R.color.transparent) : StreamTool.getInstance().resourceToColor(R.color.white);
    }

    private class ViewHolder {
        TextView tvPhysicalExaminationName;
    }
}
