/*
 * Shows a paged, pull-to-refresh list of doctors that match the name, hospital, department and
 * profession passed in the launching intent, plus the province and city held by the application.
 * Every request first obtains a token through UserUtils.getToken and then calls Apis.getDoctorlist
 * with the shared ajaxCallBack, which parses the JSON and hands the list to dealData. The fields
 * page, loading and requesting are shared across the first load, load-more on reaching the last
 * item, and pull-to-refresh, which resets them. A broadcast receiver registered in onCreate and
 * unregistered in onDestroy closes the screen on request.
 */
package com.cn.xm.yunluhealth.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.xm.twoversion.yunluhealth.global.BaseApplication;
import com.cn.xm.yunluhealth.adapter.DoctorListAdapter;
import com.cn.xm.yunluhealth.entity.Doctor;
import com.cn.xm.yunluhealth.entity.wrapper.DoctorListWrapper;
import com.cn.xm.yunluhealth.imservice.callback.TokenCallback;
import com.cn.xm.yunluhealth.util.Apis;
import com.cn.xm.yunluhealth.util.Common;
import com.cn.xm.yunluhealth.util.NetUtil;
import com.cn.xm.yunluhealth.util.UIHelper;
import com.cn.xm.yunluhealth.util.UserUtils;
import com.cn.xm.yunluhealth.widget.InquiryDialog;
import com.cn.xm.yunluhealth.widget.pulltorefresh.BaseListFooter;
import com.cn.xm.yunluhealth.widget.pulltorefresh.PullToRefreshBase;
import com.cn.xm.yunluhealth.widget.pulltorefresh.PullToRefreshListView;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.Doctor_detail3;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.Helpdoctor;
import com.google.gson.Gson;
import com.lmhy001.R;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

public class SeeDoctorListActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener<ListView>,
		PullToRefreshBase.OnLastItemVisibleListener {
	private Context mContext;
	private TextView tvNullDoctor;
	private PullToRefreshListView mListView;
	private BaseListFooter footer;
	private Dialog waitingDialog;
	/**
	 * Next page number to ask for; it starts at 1 and dealData moves it forward only after a full
	 * page.
	 */
	private int page = 1;
	private DoctorListAdapter adapter;
	private ArrayList<Doctor> values;
	/**
	 * True while more pages may exist; dealData sets it false once a page holds fewer than 10
	 * doctors, which stops load-more.
	 */
	private boolean loading = true;
	/**
	 * Stops overlapping load-more requests; it is set in onLastItemVisible and cleared in both
	 * callback paths and when no token is obtained.
	 */
	private boolean requesting = false;

	private String name;
	private String departmentId;
	private String hospitalId;
	private String professionId;
	// 请求省份ID
	private String provIdString;
	private String cityIdString;
	/**
	 * Dialog shown when a successful search returns no doctors at all.
	 */
	private InquiryDialog.Builder dialog;
	private InquiryDialog.Builder tipDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quick_doctor_list);
		setCenterTitle("匹配医生");
		// This receiver must be unregistered in onDestroy; the two calls are paired.
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction("com.cn.xm.yunluhealth.backquestion");
		registerReceiver(mReceiver, intentfilter);
		enableBackButton(R.drawable.back_icon);
		mContext = SeeDoctorListActivity.this;
		mListView = (PullToRefreshListView) findViewById(R.id.lv);
		tvNullDoctor = (TextView) findViewById(R.id.tvNullDoctor);
		// The footer hangs off the inner ListView and is shown only while a load-more request is
		// running.
		footer = new BaseListFooter(mContext, mListView.getRefreshableView());
		footer.hide();
		values = new ArrayList<Doctor>();
		adapter = new DoctorListAdapter(mContext, values);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(onItemClickListenernew);
		mListView.setOnRefreshListener(this);
		mListView.setOnLastItemVisibleListener(this);
		// 获取全局变量的省份和城市
		Point point = BaseApplication.baseInstance().getPoint();
		// The application's point holds the province id in x and the city id in y, sent as
		// strings.
		provIdString = point.x + "";
		cityIdString = point.y + "";
		// The launching intent must carry extras, because getExtras() is used without a null
		// check.
		name = getIntent().getExtras().getString("name");
		departmentId = getIntent().getExtras().getString("departmentId");
		hospitalId = getIntent().getExtras().getString("hospitalId");
		professionId = getIntent().getExtras().getString("professionId");
		UserUtils.getToken(mContext, new TokenCallback() {

			@Override
			public void getToken(String response, String openID) {
				if (!response.equals("false")) {
					// token不为"false"就表示已经获取了token，下一步请求医生列表

					waitingDialog = UIHelper.getWaitingDialog(mContext);
					// Only this first request shows the blocking waiting dialog; load-more and
					// refresh requests rely on the footer or the refresh header instead.
					waitingDialog.show();
					Apis.getDoctorlist(response, ajaxCallBack,
							String.valueOf(page), name, hospitalId,
							departmentId, professionId, provIdString,
							cityIdString, "0", "o102");
				}
			}
		});
	}

	/**
	 * 处理数据
	 *
	 * @param tmp
	 *            请求到的数据
	 */
	private void dealData(ArrayList<Doctor> tmp) {

		footer.hide();
		if (tmp == null) {
			return;
		}

		// A page shorter than 10 is taken as the last one. For example, 10 results move page from
		// 1 to 2 and keep loading true, while 7 results leave page unchanged and turn loading off.
		if (tmp.size() < 10) {
			loading = false;

		} else {
			page++;
			footer.hide();
		}

		// Results are appended, so a refresh must clear values first, as onRefreshData does.
		values.addAll(tmp);
		adapter.notifyDataSetChanged();

		// The empty-list label is updated from the whole list, not from this page.
		if (values.size() > 0) {
			tvNullDoctor.setVisibility(View.GONE);
		} else {
			tvNullDoctor.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * One callback serves the first load, load-more and refresh, so each path ends the same way:
	 * requesting is cleared, the refresh header and waiting dialog are closed, then the body is
	 * handled.
	 */
	AjaxCallBack<String> ajaxCallBack = new AjaxCallBack<String>() {

		public void onSuccess(String t) {
			super.onSuccess(t);
			Common.print("====getDoctorlist====", t);
			requesting = false;
			mListView.onRefreshComplete();
			if (waitingDialog != null) {
				waitingDialog.dismiss();
			}

			Gson gson = new Gson();
			// Status "1" passes the data on, status "2001" shows the logged-in-elsewhere dialog,
			// and any other status shows the server message as a toast.
			DoctorListWrapper DoctorListWrapper = gson.fromJson(t,
					DoctorListWrapper.class);
			if (DoctorListWrapper.getStatus().equals("1")) {
				dealData(DoctorListWrapper.getData().getList());
			} else if (DoctorListWrapper.getStatus().equals("2001")) {
				tipDialog = UIHelper.Showscustomdialog(mActivity, "温馨提示：",
						"您的账号已在另外一台机子登陆！请重新登陆！",getResources()
                                        .getString(R.string.confirm),
                                new DialogInterface.OnClickListener() {
                                    // Confirming sends the close-TCP broadcast first and then
                                    // opens the login screen.
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // 关闭长链接
                                        Intent intent = new Intent(
                                                "com.cn.xm.yunluhealth.closetcp");
                                        sendBroadcast(intent);
                                        // 跳转到登录页面
                                        Intent intent2 = new Intent();
                                        intent2.setClass(mContext,
                                                LoginActivity.class);
                                        mContext.startActivity(intent2);
                                        dialog.dismiss();
                                    }
                                });
			}else{
                UIHelper.showToast(mActivity,DoctorListWrapper.getMsg());
            }
			// A successful reply that leaves the whole list empty offers the Helpdoctor screen;
			// confirming opens it and closes this one.
			if (DoctorListWrapper.getStatus().equals("1") && values.isEmpty()){

				dialog = UIHelper.Showscustomdialog(mActivity,
						"温馨提示：",
						"没有搜索到您查找的医生，请您重新选择条件或者确定直接就医！",getResources()
                                        .getString(R.string.confirm),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        Intent intent = new Intent(mActivity,Helpdoctor.class);
                                        startActivity(intent);
                                        dialog.dismiss();
                                        finish();
                                    }
                                });

            }
		}

		// Failures also clear requesting and hide the footer, so a later scroll to the bottom can
		// retry.
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			Common.print(strMsg);
			requesting = false;
			footer.hide();
			if (waitingDialog != null) {
				waitingDialog.dismiss();
			}
			mListView.onRefreshComplete();
			UIHelper.showToast(mContext, R.string.network_error);
		}
	};
	AdapterView.OnItemClickListener onItemClickListenernew = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// List positions are one past the index in values, so position 1 opens values.get(0).
			if (position > values.size()) {
				return;
			}
			Intent i = new Intent(mContext, Doctor_detail3.class);
			i.putExtra("doctor_id", values.get(position - 1).getU_id());
			i.putExtra("name", values.get(position - 1).getDe_rname());
			mContext.startActivity(i);
		}
	};

	@Override
	public void onLastItemVisible() {
		// A new page is fetched only when more pages may exist and no load-more request is already
		// running.
		if (loading && !requesting) {
			requesting = true;
			footer.show();
			footer.setReadMore();
			getDoctorList();
		}
	}

	/**
	 * Requests the current page without a waiting dialog; the result arrives through ajaxCallBack.
	 */
	private void getDoctorList() {
		UserUtils.getToken(mContext, new TokenCallback() {

			@Override
			public void getToken(String response, String openID) {
				if (!response.equals("false")) {
					// token不为"false"就表示已经获取了token，下一步请求医生列表

					Apis.getDoctorlist(response, ajaxCallBack,
							String.valueOf(page), name, hospitalId,
							departmentId, professionId, provIdString,
							cityIdString, "0", "o102");
				} else {
					// If no token is obtained, no callback will run, so requesting is cleared here
					// to allow another attempt.
					requesting = false;
				}
			}
		});
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// With no network, no request is made and the refresh header is closed after 200 ms.
		if (!NetUtil.getNetWrokState(mContext)) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					mListView.onRefreshComplete();
				}
			}, 200);
			return;
		}
		mListView.setRefreshing();
		onRefreshData();
	}

	private void onRefreshData() {
		mListView.setRefreshing();
		// Resetting page, clearing values and turning loading back on makes the next reply rebuild
		// the list from page 1.
		page = 1;
		values.clear();
		loading = true;
		tvNullDoctor.setVisibility(View.GONE);
		getDoctorList();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any broadcast with the back-question action closes this screen.
			String action=intent.getAction();
			// 退出当前页面
			if (action.equals("com.cn.xm.yunluhealth.backquestion")){
				finish();
			}
		}

	};}
