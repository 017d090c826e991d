/*
 * Lists hospital price quotes for an examination, one row per Price entry showing the hospital
 * name and price. Tapping a row launches ExaConfirmPayActivity. The medical id, order type and
 * type given to the constructor are shared by every row. They are passed along unchanged in the
 * launch intent, together with the tapped entry's hospital id.
 */
package com.cn.xm.yunluhealth.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.xm.yunluhealth.activity.ExaConfirmPayActivity;
import com.cn.xm.yunluhealth.entity.Price;
import com.lmhy001.R;

import java.util.ArrayList;

public class ExaHospitalQuoteAdapter extends BaseAdapter {
    /**
     * Backing list read directly by every adapter method; it is stored as given, so changes the
     * caller makes appear after notifyDataSetChanged.
     */
    ArrayList<Price> values;
    private Context context;
    private String medicalId;
    private String orderType;
    private String type;

    public ExaHospitalQuoteAdapter(ArrayList<Price> values, Context context, String medicalId, String orderType, String type) {
        this.values = values;
        this.context = context;
        this.medicalId = medicalId;
        this.orderType = orderType;
        this.type = type;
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
        // The id is just the row index; no per-item id from Price is used.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A recycled row reuses its cached ViewHolder; only a freshly inflated row has its child
        // views looked up.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_exa_hospital_quote, null);
            viewHolder = new ViewHolder();
            viewHolder.init(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tvHospitalName.setText(values.get(position).getH_name());
        // With a price of 120 the label reads "价格: ￥120"; the value is concatenated as returned,
        // with no formatting.
        viewHolder.tvPrice.setText("价格: ￥" + values.get(position).getDp_price());
        // The listener is replaced on every bind, so a recycled row always opens the quote for the
        // position it currently shows.
        viewHolder.real.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**
                 * 点击报价进入确认支付页面
                 */
                Intent intent = new Intent(context, ExaConfirmPayActivity.class);
                intent.putExtra("hospitalId", values.get(position).getH_id());
                intent.putExtra("medicalId", medicalId);
                // The same orderType is sent under two keys, ServiceOrderType and orderType, and
                // the tag extra is always the fixed value 2001.
                intent.putExtra("ServiceOrderType", orderType);
                intent.putExtra("tag", 2001);
                intent.putExtra("orderType", orderType);
                intent.putExtra("type", type);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * 优化adapter
     */
    public class ViewHolder {
        private TextView tvHospitalName;
        private TextView tvPrice;
        private RelativeLayout real;

        /**
         * Called once per inflated row; the found views are then kept in the row's tag so later
         * binds skip findViewById.
         */
        private void init(View convertView) {
            tvHospitalName = (TextView) convertView.findViewById(R.id.tvHospitalName);
            real = (RelativeLayout) convertView.findViewById(R.id.real);
            tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
        }
    }
}
