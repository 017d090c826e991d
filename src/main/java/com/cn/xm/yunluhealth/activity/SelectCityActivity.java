/*
 * Lets the user pick a city and returns its name, city id and province id to the caller as a
 * RESULT_OK intent. A background Runnable loads provinces and their cities from
 * DefaultCityPersistence, then posts a message to a Handler that dismisses the waiting dialog and
 * calls initData, which builds the expandable list when both sets are non-empty. The result can
 * come from tapping a city in the list, tapping one of four preset city labels, or pressing back,
 * which returns whatever was last chosen. Typing an exact city name expands its province and
 * selects that city.
 */
package com.cn.xm.yunluhealth.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.cn.xm.yunluhealth.adapter.SelectCityAdapter;
import com.cn.xm.yunluhealth.dao.DefaultCityPersistence;
import com.cn.xm.yunluhealth.entity.City;
import com.cn.xm.yunluhealth.util.UIHelper;
import com.lmhy001.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择城市页面
 */
public class SelectCityActivity extends com.cn.xm.yunluhealth.zhimai.Base.activity.base.BaseActivity implements
		View.OnClickListener {

	
	private EditText etCityName;
	private TextView tvCurrent;
	private TextView tvFuzhou;
	private TextView tvXiamen;
	private TextView tvQuanzhou;
	private TextView tvZhangzhou;
	private ExpandableListView exSelect;
	private List<City> proData;
	SelectCityAdapter adapter;
	/**
	 * Cities keyed by province name; entry i of proData gives the key for group i of the list.
	 */
	private HashMap<String, List<City>> cityData;
	DefaultCityPersistence cityDao;
	private MyThread myThread;
	/**
	 * Starts as the name passed in by the caller; cityId and cityParentId stay null until a city
	 * is picked.
	 */
	private String cityName = null;
	private String cityId = null;
	private String cityParentId = null;
	private Dialog waitingDialog;

	@Override
	protected void init() {
		pagename = "选择城市";
		setContentView(R.layout.activity_select_city);
		etCityName=(EditText) findViewById(R.id.etCityName);
		tvCurrent=(TextView) findViewById(R.id.tvCurrent);
		tvFuzhou=(TextView) findViewById(R.id.tvFuzhou);
		tvXiamen=(TextView) findViewById(R.id.tvXiamen);
		tvQuanzhou=(TextView) findViewById(R.id.tvQuan);
		tvZhangzhou=(TextView) findViewById(R.id.tvZhang);
		exSelect=(ExpandableListView) findViewById(R.id.exSelect);
		tvFuzhou.setOnClickListener(this);
		tvXiamen.setOnClickListener(this);
		tvQuanzhou.setOnClickListener(this);
		tvZhangzhou.setOnClickListener(this);
		cityName=getIntent().getStringExtra("cityName");
		tvCurrent.setText(cityName);
		cityDao = DefaultCityPersistence.getInstance();
		proData = new ArrayList<City>();
		cityData = new HashMap<String, List<City>>();
		// The data is loaded off the main thread while the waiting dialog is shown; myHandler
		// closes the dialog when loading finishes.
		myThread = new MyThread();
		new Thread(myThread).start();
		waitingDialog=UIHelper.getWaitingDialog(this, "请稍后...");
		waitingDialog.show();
	}

	@Override
	protected void setListener() {
		findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		etCityName.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// 城市数据尚未加载或为空时没有可定位的条目
				if (adapter == null) {
					return;
				}
				// Matches the typed text exactly against every city name; each match expands its
				// province and selects the city, so with duplicate names the last match stays
				// selected.
				for (int i = 0; i < adapter.getGroupCount(); i++) {
					for (int j = 0; j < adapter.getChildrenCount(i); j++) {
						String cityName=cityData.get(proData.get(i).getName()).get(j).getName();
						if (etCityName.getText().toString().equals(cityName)) {
							exSelect.expandGroup(i);
							exSelect.setSelectedChild(i, j, true);
						}
						
					}
				}
				
			}
		});
	}

	private class MyThread implements Runnable {

		@Override
		public void run() {
			// These fields are replaced from the worker thread, and the message with arg1 set to 1
			// tells the handler that loading is done.
			proData = cityDao.getProvinceData();
			cityData = cityDao.getCityData(proData);
			Message msg = new Message();
			msg.arg1 = 1;
			myHandler.sendMessage(msg);
		}

	}
	/**
	 * Created during activity construction, so handleMessage runs on the main thread and may touch
	 * views.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.arg1 == 1) {
				waitingDialog.dismiss();
				initData();
			}
		}
	};

	private void initData() {
		// With no provinces or no cities no adapter is set, and the list and name search stay
		// inert.
		if (proData.size() != 0 && cityData.size() != 0) {
			adapter = new SelectCityAdapter(this, proData,
					cityData);
			exSelect.setAdapter(adapter);
		}
		exSelect.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// The tapped group and child index into proData and cityData in the same order the
				// adapter uses.
				cityName=cityData.get(proData.get(groupPosition).getName()).get(childPosition).getName();
				cityId=cityData.get(proData.get(groupPosition).getName()).get(childPosition).getId();
				cityParentId=cityData.get(proData.get(groupPosition).getName()).get(childPosition).getParent_id();
				Intent intent=new Intent();
				intent.putExtra("cityName", cityName);
				intent.putExtra("cityId", cityId);
				intent.putExtra("provinceId", cityParentId);
				setResult(RESULT_OK, intent);
				finish();
				return true;
			}
		});
		exSelect.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {
				// Expanding a province collapses every other one, so at most one group is open.
				for (int i = 0; i < adapter.getGroupCount(); i++) {
					if (groupPosition != i) {
						exSelect.collapseGroup(i);
					}

				}
			}
		});

	
	}
	@Override
	public void onBackPressed() {
		// Back always returns RESULT_OK; if nothing was picked, the ids are null and the name is
		// the one passed in.
		Intent intent=new Intent();
		intent.putExtra("cityName", cityName);
		intent.putExtra("cityId", cityId);
		intent.putExtra("provinceId", cityParentId);
		setResult(RESULT_OK, intent);
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		Intent intent=new Intent();
		switch (v.getId()) {
		case R.id.tvFuzhou:
			// Each preset label returns a fixed city id with province id "30", the same way a tap
			// in the list does.
			cityId="395";
			cityParentId="30";
			cityName="福州";
			intent=new Intent();
			intent.putExtra("cityName", cityName);
			intent.putExtra("cityId", cityId);
			intent.putExtra("provinceId", cityParentId);
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.tvXiamen:
			cityId="403";
			cityParentId="30";
			cityName="厦门";
			intent=new Intent();
			intent.putExtra("cityName", cityName);
			intent.putExtra("cityId", cityId);
			intent.putExtra("provinceId", cityParentId);
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.tvQuan:
			cityId="400";
			cityParentId="30";
			cityName="泉州";
			intent=new Intent();
			intent.putExtra("cityName", cityName);
			intent.putExtra("cityId", cityId);
			intent.putExtra("provinceId", cityParentId);
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.tvZhang:
			cityId="404";
			cityParentId="30";
			cityName="漳州";
			intent=new Intent();
			intent.putExtra("cityName", cityName);
			intent.putExtra("cityId", cityId);
			intent.putExtra("provinceId", cityParentId);
			setResult(RESULT_OK, intent);
			finish();
			break;

		default:
			break;
		}
		
	}

	
}
