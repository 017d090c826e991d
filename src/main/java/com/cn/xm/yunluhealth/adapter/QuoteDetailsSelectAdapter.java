/*
 * Lists Price entries as selectable rows in the adapter_quote_details layout, showing the name, a
 * "￥" price and a check mark whose state mirrors each Price's isSelected. Taps on the check area
 * go to the listener given to the constructor, which can find the row through the view's tags.
 * Taps on the name open an ExaItemsDialog for that item. The adapter never changes isSelected
 * itself, so a new state shows only after the list is bound again.
 */
package com.cn.xm.yunluhealth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.xm.yunluhealth.entity.ExaItem;
import com.cn.xm.yunluhealth.entity.Price;
import com.cn.xm.yunluhealth.widget.ExaItemsDialog;
import com.lmhy001.R;

import java.util.ArrayList;

public class QuoteDetailsSelectAdapter extends BaseAdapter{
    private Context mContext;
    private ArrayList<Price> values;
    private ExaItem item;
    private ExaItemsDialog dialog;
    private OnClickListener clickListener;

    public QuoteDetailsSelectAdapter(ArrayList<Price> values,Context mContext,OnClickListener clickListener) {
        this.values = values;
        this.mContext = mContext;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_quote_details, null);
            holder = new ViewHolder();
            holder.init(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tvExaName.setText(values.get(position).getM_name());
        holder.tvMoney.setText("￥" + values.get(position).getDp_price());

        // Selection is restored from the Price on every bind, because the row may be recycled from
        // another item.
        holder.llImgV.setSelected(values.get(position).isSelected());
        // The plain tag holds the selected flag and the tag keyed by R.id.position holds the row
        // index. The two tag slots are separate, so setting one keeps the other.
        holder.llImgV.setTag(holder.llImgV.isSelected());
        holder.llImgV.setTag(R.id.position, position);
        holder.imgVSelect.setSelected(values.get(position).isSelected());
        holder.imgVSelect.setVisibility(View.VISIBLE);
        holder.llImgV.setOnClickListener(clickListener);
        // A new listener on each bind captures this position and replaces the one left from the
        // row's previous item.
        holder.tvExaName.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Copies id, name and remark from the Price into an ExaItem for the dialog; the
                // item and dialog fields are overwritten on each tap.
                item = new ExaItem();
                item.setM_id(values.get(position).getM_id());
                item.setM_name(values.get(position).getM_name());
                item.setM_remark(values.get(position).getM_remark());
                dialog = new ExaItemsDialog(mContext,item);
                dialog.show();
            }
        });
        return convertView;
    }

    private class ViewHolder {
        private TextView tvExaName;
        private TextView tvMoney;
        private LinearLayout llImgV;
        private ImageView imgVSelect;

        private void init(View view) {
            tvExaName = (TextView) view.findViewById(R.id.tvExaName);
            tvMoney = (TextView) view.findViewById(R.id.tvMoney);
            llImgV = (LinearLayout) view.findViewById(R.id.llImgV);
            imgVSelect = (ImageView) view.findViewById(R.id.imgVSelect);
        }
    }
}
