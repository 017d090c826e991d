/*
 * Lists Price entries in the adapter_quote_details layout, which holds two presentations. One is a
 * row with the item name and a "￥"-prefixed price; the other is an included block with the name
 * and its remark. The isExaQuoteDetail flag given to the constructor picks the same presentation
 * for every row.
 */
package com.cn.xm.yunluhealth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.xm.yunluhealth.entity.Price;
import com.lmhy001.R;

import java.util.ArrayList;

public class QuoteDetailsAdapter extends BaseAdapter{
    private Context mContext;
    ArrayList<Price> values;
    boolean isExaQuoteDetail;

    public QuoteDetailsAdapter(ArrayList<Price> values, Context mContext, boolean isExaQuoteDetail) {
        this.values = values;
        this.mContext = mContext;
        this.isExaQuoteDetail = isExaQuoteDetail;
    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public Price getItem(int position) {
        // Returns null instead of indexing when values is null.
        return values != null ? values.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_quote_details, null);
            holder = new ViewHolder();
            holder.init(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both visibilities are set on every bind, so a recycled row shows only the chosen block.
        // For example, with the flag false the price row is visible and the included block is
        // gone.
        if (!isExaQuoteDetail) {
            holder.includeView.setVisibility(View.GONE);
            holder.relativeLayout.setVisibility(View.VISIBLE);
            holder.tvExaName.setText(values.get(position).getM_name());
            holder.tvMoney.setText("￥" + values.get(position).getDp_price());
        } else {
            holder.includeView.setVisibility(View.VISIBLE);
            holder.relativeLayout.setVisibility(View.GONE);
            holder.tvName.setText(values.get(position).getM_name());
            holder.tvRemark.setText(values.get(position).getM_remark());
        }

        return convertView;
    }

    private class ViewHolder {
        private TextView tvExaName;
        private TextView tvMoney;
        private RelativeLayout relativeLayout;
        View includeView;
        TextView tvName;
        TextView tvRemark;

        /**
         * One layout carries both blocks, so all six views are found once per inflated row.
         */
        private void init(View view) {
            relativeLayout = (RelativeLayout) view.findViewById(R.id.rlItem);
            tvExaName = (TextView) view.findViewById(R.id.tvExaName);
            tvMoney = (TextView) view.findViewById(R.id.tvMoney);
            
            includeView = view.findViewById(R.id.include_medical_quote_detailed);
            tvName = (TextView) view.findViewById(R.id.tv_medical_name);
            tvRemark = (TextView) view.findViewById(R.id.tv_quote_detail);
        }
    }
}
