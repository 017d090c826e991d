/*
 * Lists the items of an exam package by name, reusing the adapter_exa_items_select row layout with
 * its check column hidden, so rows only display. Tapping a name opens ExaItemsDialog for that
 * row's item. The adapter reads the caller's list directly, so a caller that changes the list must
 * call notifyDataSetChanged for the rows to follow.
 */
package com.cn.xm.yunluhealth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn.xm.yunluhealth.entity.ExaItem;
import com.cn.xm.yunluhealth.widget.ExaItemsDialog;
import com.lmhy001.R;

import java.util.ArrayList;

/**
 * The items of an exam package. All of them go into the quote, so the rows have no check area
 * (unlike ExaItemsSelectAdapter); tapping a name opens the item's detail dialog.
 */
public class ExaItemsAdapter extends BaseAdapter {
    private ArrayList<ExaItem> values;
    private Context mContext;

    public ExaItemsAdapter(ArrayList<ExaItem> values, Context mContext) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_exa_items_select, null);
            // The check column is hidden only when a row is first inflated; recycled views keep it
            // hidden, so reuse needs no repeat.
            convertView.findViewById(R.id.llImgV).setVisibility(View.GONE);
        }
        TextView tvItemName = (TextView) convertView.findViewById(R.id.tvItemName);
        tvItemName.setText(values.get(position).getM_name());
        // A new listener is set on every bind and replaces the one left from the view's earlier
        // position, so the dialog opens for the row now shown; position is final so the listener
        // can capture it.
        tvItemName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ExaItemsDialog(mContext, values.get(position)).show();
            }
        });
        return convertView;
    }
}
