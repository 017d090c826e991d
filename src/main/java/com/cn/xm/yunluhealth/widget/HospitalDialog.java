package com.cn.xm.yunluhealth.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.xm.twoversion.yunluhealth.bean.HospitalInfo;
import com.cn.xm.yunluhealth.adapter.HospitalAdapter;
import com.cn.xm.yunluhealth.entity.Hospital;
import com.lmhy001.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Single-choice list dialog (layout dialog_hospital, rows by HospitalAdapter). Items are either
 * v1 Hospital or v2 HospitalInfo; each shows getH_name(). The item at checkedItem is marked; a tap
 * marks only the tapped item, reports its index to the callback and closes the dialog. A null or
 * empty list shows "暂无数据".
 */
public class HospitalDialog extends Dialog {
    private final Context context;
    private final ArrayList<Hospital> data;
    private final List<HospitalInfo> infoData;
    private final int checkedItem;
    private final String title;
    private final HosCallback callback;

    public HospitalDialog(Context context, int checkedItem, ArrayList<Hospital> data, String title, HosCallback callback) {
        this(context, checkedItem, data, null, title, callback);
    }

    public HospitalDialog(Context context, int checkedItem, List<HospitalInfo> data, String title, HosCallback callback) {
        this(context, checkedItem, null, data, title, callback);
    }

    private HospitalDialog(Context context, int checkedItem, ArrayList<Hospital> data, List<HospitalInfo> infoData,
                           String title, HosCallback callback) {
        super(context, R.style.dialog);
        this.context = context;
        this.data = data;
        this.infoData = infoData;
        this.checkedItem = checkedItem;
        this.title = title;
        this.callback = callback;
        setDialogLayout();
    }

    private int size() {
        return data != null ? data.size() : infoData != null ? infoData.size() : 0;
    }

    /** Marks the item at index as selected and every other item as not selected. */
    private void check(int index) {
        for (int i = 0; i < size(); i++) {
            if (data != null) {
                data.get(i).setSelected(i == index);
            } else {
                infoData.get(i).setSelected(i == index);
            }
        }
    }

    private void setDialogLayout() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_hospital, null);
        super.setContentView(view);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        ListView lvKindName = (ListView) view.findViewById(R.id.lvKindName);
        TextView tvNull = (TextView) view.findViewById(R.id.tvHosNull);

        tvTitle.setText(title);
        if (size() == 0) {
            tvNull.setVisibility(View.VISIBLE);
            tvNull.setText("暂无数据");
            lvKindName.setVisibility(View.GONE);
            return;
        }
        tvNull.setVisibility(View.GONE);
        lvKindName.setVisibility(View.VISIBLE);
        // -1 (or an index the current list does not have) keeps the items' own flags.
        if (checkedItem >= 0 && checkedItem < size()) {
            check(checkedItem);
        }
        final HospitalAdapter adapter = data != null ? new HospitalAdapter(data, context) : new HospitalAdapter(infoData, context);
        lvKindName.setAdapter(adapter);
        lvKindName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                check(position);
                adapter.notifyDataSetChanged();
                if (callback != null) {
                    callback.getMsg(position, true);
                }
                dismiss();
            }
        });
    }

    public interface HosCallback {
        /** index: the tapped item; selected: its new state (always true for this single choice). */
        void getMsg(int index, boolean selected);
    }
}
