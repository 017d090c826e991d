/*
 * Dialog listing departments. It first sets their selected flags so that only checkedItem is
 * marked. Tapping an entry toggles that entry's flag, reports the position and new state to
 * DepCallback, and closes the dialog. All layout work happens in setDialogLayout from the
 * constructor, and an empty list shows a no-data text instead of the list.
 */
package com.cn.xm.yunluhealth.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.xm.yunluhealth.adapter.DepartmentAdapter;
import com.cn.xm.yunluhealth.entity.Department;
import com.lmhy001.R;

import java.util.ArrayList;

public class DepartmentDialog extends Dialog {
	private Context context;
	private ListView lvKindName;
	private TextView tvTitle,tvNull;
	private ArrayList<Department> data;
	private int checkedItem = -1;
	private String type;
	DepartmentAdapter adapter;
	private DepCallback callback;
	public DepartmentDialog(Context context,int checkedItem, ArrayList<Department> data,
			String type,DepCallback callback) {
		super(context, R.style.dialog);
		this.context = context;
		this.data = data;
		this.checkedItem=checkedItem;
		this.type = type;
		this.callback=callback;
		setDialogLayout();
	}

	private void setDialogLayout() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_hospital, null);
		super.setContentView(view);
		tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		lvKindName = (ListView) view.findViewById(R.id.lvKindName);
		tvNull = (TextView) view.findViewById(R.id.tvHosNull);
		
		tvTitle.setText(type);
		// Returns early, so an empty list gets no adapter and no click listener.
		if (data.size() == 0) {
			tvNull.setVisibility(View.VISIBLE);
			tvNull.setText("暂无数据");
			lvKindName.setVisibility(View.GONE);
			return;
		}else{
			tvNull.setVisibility(View.GONE);
			lvKindName.setVisibility(View.VISIBLE);
		}
		// -1 means no preselection and leaves every flag untouched; any other value must be a
		// valid index into data.
		if(checkedItem!=-1){
			data.get(checkedItem).setSelected(true);
			for(int i=0;i<data.size();i++){
				if(i!=checkedItem){
					data.get(i).setSelected(false);
				}
			}
		}
		adapter = new DepartmentAdapter(data, context);
		lvKindName.setAdapter(adapter);

		lvKindName.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Only the tapped entry is toggled and the other flags stay as they are, so
				// tapping an entry that is already selected reports false.
				if(data.get(position).isSelected()){
					data.get(position).setSelected(false);
				}else{
					data.get(position).setSelected(true);
				}
				
				callback.getMsg(position,data.get(position).isSelected());
				dismiss();
			}
		});
		
	}

	public interface DepCallback{
		public void getMsg(int position,boolean isSelected);
	}
}
