/*
 * Shows a list of examination items, each row with a name and a selection marker. Tapping the name
 * opens an ExaItemsDialog for that item. Taps on the marker go to a listener supplied by the
 * caller, which can find the row and its current state through tags set on the marker view. The
 * selection flag itself lives in each ExaItem, and the adapter only reflects it.
 */
package com.cn.xm.yunluhealth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.xm.yunluhealth.entity.ExaItem;
import com.cn.xm.yunluhealth.widget.ExaItemsDialog;
import com.lmhy001.R;

import java.util.ArrayList;

public class ExaItemsSelectAdapter extends BaseAdapter {
    ArrayList<ExaItem> values;
    private Context mContext;
    private View.OnClickListener clickListener;
    /**
     * Holds the most recently opened dialog; each name tap replaces it with a new one.
     */
    private ExaItemsDialog dialog;

    public ExaItemsSelectAdapter(ArrayList<ExaItem> values, Context mContext, View.OnClickListener clickListener) {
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
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_exa_items_select, null);
            viewHolder = new ViewHolder();
            viewHolder.init(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tvItemName.setText(values.get(position).getM_name());
        // Name taps open a dialog for the item at this row's current position; the listener is set
        // again on each bind so a recycled row never keeps an old position.
        viewHolder.tvItemName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**
                 * showdialog
                 */
                dialog = new ExaItemsDialog(mContext, values.get(position));
                dialog.show();
            }
        });
        // Selection state is taken from the item on every bind, so a recycled row never shows the
        // previous item's marker.
        viewHolder.llImgV.setSelected(values.get(position).isSelected());
        viewHolder.llImgV.setOnClickListener(clickListener);
        // The marker carries two tags. The untyped tag holds the selection state just applied, and
        // the R.id.position tag holds the row index, so one listener shared by all rows can tell
        // which item was tapped and whether it was selected.
        viewHolder.llImgV.setTag(((Boolean) (viewHolder.llImgV.isSelected())));
        viewHolder.llImgV.setTag(R.id.position, position);
        return convertView;
    }

    /**
     * 优化adapter
     */
    public class ViewHolder {
        private TextView tvItemName;
        private LinearLayout llImgV;

        private void init(View convertView) {
            tvItemName = (TextView) convertView.findViewById(R.id.tvItemName);
            llImgV = (LinearLayout) convertView.findViewById(R.id.llImgV);
        }
    }
}
