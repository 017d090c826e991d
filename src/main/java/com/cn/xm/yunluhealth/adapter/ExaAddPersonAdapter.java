/*
 * Lists the people entered for an exam (Examinate) in swipeable SliderView rows built from
 * adapter_exa_addperson. Each row shows name, exam date, sex, age and the upe_ismarry value, plus
 * an llSelect area that mirrors the entity's isSelected flag. Two listeners from the caller are
 * shared by all rows. positionListener sits on llSelect, which carries the row position under
 * R.id.position and the selection state in its plain tag. deleteListener sits on the delete
 * holder, which carries the position under R.id.delete_holder.
 */
package com.cn.xm.yunluhealth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.xm.yunluhealth.entity.Examinate;
import com.cn.xm.yunluhealth.util.DateTimeUtil;
import com.cn.xm.yunluhealth.util.UIHelper;
import com.cn.xm.yunluhealth.widget.sliderlv.SliderView;
import com.lmhy001.R;

import java.util.ArrayList;

/**
 * 体检录入人适配器
 */
public class ExaAddPersonAdapter extends BaseAdapter {
    ArrayList<Examinate> values;
    private Context context;
    private android.view.View.OnClickListener positionListener;
    private android.view.View.OnClickListener deleteListener;

    public ExaAddPersonAdapter(ArrayList<Examinate> values, Context context, View.OnClickListener positionListener, View.OnClickListener deleteListener) {
        this.values = values;
        this.context = context;
        this.positionListener = positionListener;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        SliderView slideView = (SliderView) convertView;
        if (slideView == null) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_exa_addperson, null);
            slideView = new SliderView(context);
            slideView.setContentView(itemView);
            ViewHolder holder = new ViewHolder(slideView);
            slideView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) slideView.getTag();
        holder.tvPersonName.setText(values.get(position).getUpe_name());
        // A null, empty or "0" time leaves the date blank. Any other value is read as a long and
        // formatted yyyy-MM-dd.
        if(!UIHelper.isNullOrEmpty(values.get(position).getUpe_petime())&&!"0".equals(values.get(position).getUpe_petime())) {
            String date = DateTimeUtil.parseDateByLong(Long.valueOf(values.get(position).getUpe_petime()), "yyyy-MM-dd");
            holder.tvExaminateDate.setText(date);
        } else {
            holder.tvExaminateDate.setText("");
        }
        // "1" shows 男 and "2" shows 女; any other value sets no text, so the view keeps whatever it
        // last showed.
        if ("1".equals(values.get(position).getUpe_sex())) {
            holder.tvPersonSex.setText("男");
        } else if ("2".equals(values.get(position).getUpe_sex())) {
            holder.tvPersonSex.setText("女");
        }
        holder.tvPersonAge.setText(values.get(position).getUpe_old());
        holder.tvState.setText(values.get(position).getUpe_ismarry());
        // setSelected must run before isSelected() is copied into the plain tag, so the tag
        // matches the entity. With the position under R.id.position as well, the listener can read
        // both values without touching the list.
        holder.llSelect.setSelected(values.get(position).isSelected());
        holder.llSelect.setTag(R.id.position, position);
        holder.llSelect.setTag(holder.llSelect.isSelected());
        holder.llSelect.setOnClickListener(positionListener);
        // Stored on every bind because the recycled row may now show another person.
        holder.deleteHolder.setTag(R.id.delete_holder, position);
        holder.deleteHolder.setOnClickListener(deleteListener);
        // shrink runs on every bind, so a recycled row starts the same way whatever its previous
        // item was.
        slideView.shrink();
        return slideView;
    }

    /**
     * Lookups start at the SliderView holding the inflated content, once per created row.
     */
    private class ViewHolder {

        private TextView tvPersonName;
        private TextView tvExaminateDate;
        private TextView tvPersonSex;
        private TextView tvPersonAge;
        private TextView tvState;
        private LinearLayout llSelect;
        public ViewGroup deleteHolder;

        public ViewHolder(View v) {
            tvPersonName = (TextView) v.findViewById(R.id.tvPersonName);
            tvExaminateDate = (TextView) v.findViewById(R.id.tvExaminateDate);
            tvPersonSex = (TextView) v.findViewById(R.id.tvPersonSex);
            tvPersonAge = (TextView) v.findViewById(R.id.tvPersonAge);
            tvState = (TextView) v.findViewById(R.id.tvState);
            llSelect = (LinearLayout) v.findViewById(R.id.llSelect);
            deleteHolder = (ViewGroup) v.findViewById(R.id.holder);
        }
    }
}
