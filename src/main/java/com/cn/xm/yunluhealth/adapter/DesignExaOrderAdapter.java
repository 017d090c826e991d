/*
 * Lists exam orders in swipeable SliderView rows, each wrapping an adapter_design_exa_order
 * layout. Person name, hospital and exam date come from the first ExaOrder in the order's pd list;
 * the price comes from the order itself. Every row's delete area shares one listener supplied by
 * the caller, and the row position is stored under the R.id.delete_holder tag so the listener can
 * tell which row was tapped.
 */
package com.cn.xm.yunluhealth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn.xm.yunluhealth.entity.ExaOrder;
import com.cn.xm.yunluhealth.entity.Order;
import com.cn.xm.yunluhealth.util.DateTimeUtil;
import com.cn.xm.yunluhealth.util.UIHelper;
import com.cn.xm.yunluhealth.widget.sliderlv.SliderView;
import com.lmhy001.R;

import java.util.ArrayList;

/**
 * 体检设计类表适配器
 */
public class DesignExaOrderAdapter extends BaseAdapter {
    ArrayList<Order> values;
    private Context context;
    private android.view.View.OnClickListener deleteListener;

    public DesignExaOrderAdapter(ArrayList<Order> values, Context context, View.OnClickListener deleteListener) {
        this.values = values;
        this.context = context;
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
        // Recycled rows are the SliderView instances this method creates and returns, so the cast
        // matches them.
        SliderView slideView = (SliderView) convertView;
        if (slideView == null) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_design_exa_order, null);
            slideView = new SliderView(context);
            slideView.setContentView(itemView);
            // Lookups start at the SliderView, so they find views inside the content set just
            // above.
            ViewHolder holder = new ViewHolder(slideView);
            slideView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) slideView.getTag();
        // Reads only element 0 of getPd() and casts it to ExaOrder, so each order needs at least
        // one item.
        holder.tvPersonName.setText(((ExaOrder) values.get(position).getPd().get(0)).getPd_name());
        holder.tvHName.setText(((ExaOrder) values.get(position).getPd().get(0)).getH_name());
        holder.tvPrice.setText(values.get(position).getO_pmoney());
        // The exam time is a numeric string; it is parsed with Long.parseLong and formatted as
        // month and day ("MM月dd日"). A null or empty value leaves the date blank.
        String petime = ((ExaOrder) values.get(position).getPd().get(0)).getPd_petime();
        if(!UIHelper.isNullOrEmpty(petime)) {
            String date = DateTimeUtil.parseDateByLong(Long.parseLong(petime), "MM月dd日");
            holder.tvDate.setText(date);
        } else {
            holder.tvDate.setText("");
        }
        // The position is stored on every bind because a recycled row may now show a different
        // order.
        holder.deleteHolder.setTag(R.id.delete_holder, position);
        holder.deleteHolder.setOnClickListener(deleteListener);
        // shrink runs on every bind, so a recycled row starts in the same state whatever its
        // earlier item showed.
        slideView.shrink();
        return slideView;
    }

    private class ViewHolder {

        private TextView tvPersonName;
        private TextView tvHName;
        private TextView tvDate;
        private TextView tvDesignText;
        private TextView tvPrice;
        private TextView tvSolve;
        public ViewGroup deleteHolder;

        public ViewHolder(View v) {
            tvPersonName = (TextView) v.findViewById(R.id.tvPersonName);
            tvHName = (TextView) v.findViewById(R.id.tvHName);
            tvDate = (TextView) v.findViewById(R.id.tvDate);
            tvDesignText = (TextView) v.findViewById(R.id.tvDesignText);
            tvPrice = (TextView) v.findViewById(R.id.tvPrice);
            tvSolve = (TextView) v.findViewById(R.id.tvSolve);
            deleteHolder = (ViewGroup) v.findViewById(R.id.holder);
        }
    }
}
