/*
 * Shows the signed-in user's consultation records for one list type chosen by fromPageFlag, first
 * from the local SickesDAO and then merged with the server list. onActivityCreated runs initEvent,
 * initIMData and initData in that order. initData loads local rows and asks the server for records
 * newer than the first local one; the response is merged into the database and into
 * sickesInfoList, the one list the adapter, refresh callbacks, broadcast receiver and EventBus
 * handler all read and change in place. Broadcasts and events reload the list, refresh single
 * records, mark records read or open and close the IM socket. onDestroy undoes the registrations
 * made during setup.
 */
package com.cn.xm.twoversion.yunluhealth.activity.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.cn.xm.twoversion.yunluhealth.R;
import com.cn.xm.twoversion.yunluhealth.adapter.ConsultCommonAdapter;
import com.cn.xm.twoversion.yunluhealth.bean.SickesInfo;
import com.cn.xm.twoversion.yunluhealth.bean.request.RequestSickdesInfo;
import com.cn.xm.twoversion.yunluhealth.bean.request.RequestSickdesList;
import com.cn.xm.twoversion.yunluhealth.bean.respond.RespondBase;
import com.cn.xm.twoversion.yunluhealth.bean.respond.RespondSickdesInfo;
import com.cn.xm.twoversion.yunluhealth.bean.respond.RespondSickdesList;
import com.cn.xm.twoversion.yunluhealth.db.dao.SickesDAO;
import com.cn.xm.twoversion.yunluhealth.global.Constant;
import com.cn.xm.twoversion.yunluhealth.http.HttpRequests;
import com.cn.xm.twoversion.yunluhealth.impl.RespondCallBackImpl;
import com.cn.xm.twoversion.yunluhealth.tools.AppTool;
import com.cn.xm.yunluhealth.activity.ConsultTalkActivity;
import com.cn.xm.yunluhealth.activity.LoginActivity;
import com.cn.xm.yunluhealth.entity.Login;
import com.cn.xm.yunluhealth.imservice.IMService;
import com.cn.xm.yunluhealth.imservice.IMServiceConnector;
import com.cn.xm.yunluhealth.imservice.callback.Packetlistener;
import com.cn.xm.yunluhealth.imservice.manage.IMSocketManager;
import com.cn.xm.yunluhealth.util.UIHelper;
import com.cn.xm.yunluhealth.util.UserUtils;
import com.cn.xm.yunluhealth.widget.pulltorefresh.PullToRefreshBase;
import com.cn.xm.yunluhealth.widget.pulltorefresh.PullToRefreshListView;
import com.cn.xm.yunluhealth.zhimai.Base.BaseSecondFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The fragment has only a constructor that takes an argument, so this lint check is suppressed;
 * the flag is also put in the arguments bundle, but the shown code reads only the field.
 */
@SuppressLint("ValidFragment")
public class ConsultCommonFragment extends BaseSecondFragment implements
		AdapterView.OnItemClickListener{
	/**
	 * Stays null until the IM service connector reports a connection; until then socket calls fall
	 * back to IMSocketManager.newInstance().
	 */
	IMService imService;
	Activity activity;
	Login login;
	SickesDAO sickesDAO = new SickesDAO();
	PullToRefreshListView pullToRefreshListView;
	ListView listView;
	/**
	 * Backs the adapter, so after initData it is only changed in place (add, set, clear, addAll)
	 * and the adapter is then notified.
	 */
	List<SickesInfo> sickesInfoList;
	ConsultCommonAdapter consultCommonAdapter;
	TextView tvNoData;
	/**
	 * Server page number; it starts at 1 and only grows after a pull-down that returns at least 10
	 * records.
	 */
	int page = 1;
	/**
	 * Selects the list type: 1 sets status 2, the adapter flag and no read marking; 2 sets s_from
	 * 0 and uses EventBus; 3 sets s_from 1, shows the title bar and sends updateHaveRead true.
	 */
	int fromPageFlag;
	/**
	 * True only when this fragment bound the IM service itself, so onDestroy unbinds only in that
	 * case.
	 */
	boolean imServiceBound = false;
	public static ConsultCommonFragment newInstance(int fromPageFlag){
		ConsultCommonFragment consultCommonFragment = new ConsultCommonFragment(fromPageFlag);
		Bundle bundle = new Bundle();
		bundle.putInt("fromPageFlag",fromPageFlag);
		consultCommonFragment.setArguments(bundle);
		return consultCommonFragment;
	}
	public ConsultCommonFragment(int fromPageFlag){
		this.fromPageFlag = fromPageFlag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_consult_layout,container,false);
		pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.lv_consult_list);
		tvNoData = ((TextView)view.findViewById(R.id.tv_no_data));
		// The title bar stays visible only for flag 3; the other list types hide it.
		if(fromPageFlag != 3){
			view.findViewById(R.id.title).setVisibility(View.GONE);
		}
		((TextView)view.findViewById(R.id.layout_title)).setText("私人医生");
		view.findViewById(R.id.iv_goback).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getActivity().onBackPressed();
			}
		});
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// activity and login must be set before the init steps, because registerReceiver, the DAO
		// queries and the requests all use them.
		activity = getActivity();
		login = UserUtils.getLogin(activity);
		initEvent();
		initIMData();
		initData();
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}
	/**
	 * Fills the list from the database at offset 0, attaches the adapter, then starts a server
	 * request that does not count as a pull-down.
	 */
	private void initData() {
		sickesInfoList = sickesDAO.querySickesListByUIdAndTime(login.getU_id(),0,fromPageFlag);
		/*
		 * databaseNull true: 本地没有就诊数据，ctime 传空 false: ctime 传本地最新就诊的创建时间
		 */
		String ctime = "";
		boolean databaseNull = false;
		// With no local rows the request is sent with an empty ctime and databaseNull true, so the
		// response takes the "local is empty" merge path.
		if (sickesInfoList == null || sickesInfoList.isEmpty()) {
			ctime = "";
			databaseNull = true;
			sickesInfoList = new ArrayList<>();

		} else {
			// The first row's creation time is the newest known record, so the server only needs
			// to return what came after it.
			ctime = String.valueOf(sickesInfoList.get(0).getS_ctime());
		}
		// The adapter's boolean is true only for list type 1.
		consultCommonAdapter = new ConsultCommonAdapter(activity, sickesInfoList,fromPageFlag == 1 ? true : false);
		pullToRefreshListView.setAdapter(consultCommonAdapter);
		// pullDown is false here, so neither page nor the refresh spinner is touched.
		requestSickesInfoList(ctime, databaseNull, false);
	}
	/**
	 * If the IM service is already running, offline messages are requested at once; otherwise the
	 * service is bound and the request waits for onIMServiceConnected.
	 */
	private void initIMData() {
		boolean imServiceRunning = AppTool.isServiceRunning(IMService.class
				.getName());
		if (imServiceRunning) {
			getOfflineMsg();
		} else {
			imServiceConnector.connect(activity);
			imServiceBound = true;
		}
	}
	private void getOfflineMsg() {
		IMSocketManager socketManager = imService != null ? imService
				.getCommunication() : IMSocketManager.newInstance();
		// Asks for page 1 of pending messages; all three callbacks are empty, so this screen does
		// nothing with the result.
		socketManager.getPageCommand(1, new Packetlistener() {

			@Override
			public void onSuccess(Object response) {

			}

			@Override
			public void onFaild() {

			}

			@Override
			public void onTimeout() {

			}
		});
	}
	private IMServiceConnector imServiceConnector = new IMServiceConnector() {
		public void onServiceDisconnected() {
		};

		// The service is stored first so the following getOfflineMsg uses its communication object
		// rather than a new manager.
		public void onIMServiceConnected() {
			imService = imServiceConnector.getIMService();
			getOfflineMsg();
		};
	};
	private void initEvent() {
		// Pull-down asks the server for newer records; pull-up loads more rows from the local
		// database.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView.setOnRefreshListener(listViewOnRefreshListener);
		listView = pullToRefreshListView.getRefreshableView();
		listView.setOnItemClickListener(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.cn.xm.yunluhealth.change");
		intentFilter.addAction("com.cn.xm.yunluhealth.changquestion");
		intentFilter.addAction("com.cn.xm.yunluhealth.closetcp");
		intentFilter.addAction("com.cn.xm.yunluhealth.starttcp");
		intentFilter.addAction("com.cn.xm.yunluhealth.talk.received.new.message");
		// From API 33 a runtime receiver can be registered with an export flag;
		// RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
		if (Build.VERSION.SDK_INT >= 33) {
			activity.registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			activity.registerReceiver(mReceiver, intentFilter);
		}
		// Only list type 2 takes EventBus events; onDestroy unregisters under the same condition.
		if(fromPageFlag == 2){
			EventBus.getDefault().register(this);
		}

	}
	/**
	 * handleMessage only reads msg.what; the handler is used here to post the delayed refresh
	 * runnables.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			int what = msg.what;
		}
	};
	PullToRefreshBase.OnRefreshListener2<ListView> listViewOnRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			// Waits 1000 ms, then sends the server request with the newest local time, or an empty
			// ctime if the list is empty.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					/* ctime 最新就诊的创建时间 */
					boolean databaseNull;
					String ctime = "";

					if (sickesInfoList != null && !sickesInfoList.isEmpty()) {
						ctime = String
								.valueOf(sickesInfoList.get(0).getS_ctime());
						databaseNull = false;
					} else {
						databaseNull = true;
					}

					requestSickesInfoList(ctime, databaseNull, true);

				}
			}, 1000);

		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Passes the current list size where initData passes 0; for example, with 10
					// rows shown the query asks from 10 on and the result is appended.
					List<SickesInfo> sickesInfos = sickesDAO.querySickesListByUIdAndTime(login.getU_id(),sickesInfoList != null ? sickesInfoList.size() : 0,fromPageFlag);
					if(sickesInfos != null && !sickesInfos.isEmpty()){
						if(tvNoData.getVisibility() == View.VISIBLE ){
							tvNoData.setVisibility(View.GONE);
						}
						sickesInfoList.addAll(sickesInfos);
						consultCommonAdapter.notifyDataSetChanged();
					}
					// Runs whether or not rows were found, so the pull-up spinner always stops.
					pullToRefreshListView.onRefreshComplete();
				}
			}, 1000);
		}
	};
	/**
	 * 请求就诊列表
	 * 
	 * @param ctime
	 *            本地最新就诊的创建时间
	 * @param databaseNull
	 *            本地是否没有就诊数据
	 * @param pullDown
	 *            是否是下拉刷新
	 */
	private void requestSickesInfoList(String ctime,
			final boolean databaseNull, final boolean pullDown) {
		// d_id 0 and s_did "-1" are fixed; the list type picks s_from and s_status below.
		RequestSickdesList requestSickdesList = new RequestSickdesList();
		requestSickdesList.setAccess_token(login.getLl_access_token());
		requestSickdesList.setD_id(0);
		requestSickdesList.setPage(page);
		requestSickdesList.setS_ctime(ctime);
		requestSickdesList.setS_did("-1");
		requestSickdesList.setS_uid(login.getU_id());
		// Flag 2 maps to 0, flag 3 to 1 and any other flag to -1.
		requestSickdesList.setS_from(fromPageFlag == 2 ? 0 : (fromPageFlag == 3 ? 1 : -1));
		requestSickdesList.setS_status(fromPageFlag == 1 ? 2 : 1);
		// 25 is the request code handed to HttpRequests; the single-record request uses 24.
		new HttpRequests().getSickdesList(requestSickdesList, 25,
				new RespondCallBackImpl() {
					@Override
					public void onSuccess(String response,
							RespondBase respondBase, int method) {
						// Status "1" is a usable list; "2001" shows a dialog asking the user to
						// sign in again; any other status only stops the spinner below.
						if ("1".equals(respondBase.getStatus())) {
							RespondSickdesList respondSickdesList = Constant.gson
									.fromJson(response,
											RespondSickdesList.class);

							// A null response or null data leaves sickesInfos null, which takes
							// the "no rows returned" branch.
							List<SickesInfo> sickesInfos = null;
							if (respondSickdesList != null) {
								if (respondSickdesList.getData() != null) {
									sickesInfos = respondSickdesList.getData()
											.getList();
								}
							}
							if (sickesInfos != null && !sickesInfos.isEmpty()) {
								if(tvNoData.getVisibility() == View.VISIBLE){
									tvNoData.setVisibility(View.GONE);
								}
								// Example: a pull-down that returns 10 records moves page from 1
								// to 2; one that returns 9 leaves it at 1.
								if (pullDown && sickesInfos.size() >= 10) {
									page++;
								}

								/**
								 * 本地是空数据
								 */
								if (databaseNull) {
									boolean needUpdateAdapter = false;
									for (int i = 0; i < sickesInfos.size(); i++) {
										SickesInfo sickesInfo = sickesInfos
												.get(i);
										// The nested O object is stored as JSON text in O_json
										// before any save, in both merge paths.
										if(sickesInfo.getO() != null){
											sickesInfo.setO_json(Constant.gson.toJson(sickesInfo.getO()));
										}

										/**
										 * 本地数据库存在这条就诊记录不需要保存数据，更改就诊列表的数据
										 */
										SickesInfo tempSickesInfo = sickesDAO
												.isExistSickesInfo(sickesInfo
														.getS_id());
										// Only a local row with an empty or "0" s_did, paired with
										// a server row whose s_did is set, goes on; for example,
										// local "0" and server "17" is replaced, while a local "5"
										// is skipped.
										if (tempSickesInfo != null) {
											/*
											 * 本地这条就诊的 s_did 不为空，或者服务器这条就诊的 s_did 为空时，
											 * 不需要更改就诊列表
											 */
											if ((!TextUtils
													.isEmpty(tempSickesInfo
															.getS_did()) && !"0"
														.equals(tempSickesInfo
																.getS_did()))
													|| (TextUtils
															.isEmpty(sickesInfo
																	.getS_did()) || "0"
															.equals(sickesInfo
																	.getS_did()))) {
												continue;
											}
											/*
											 * 本地这条就诊的 s_did 为空，服务器的 s_did 不为空时，删除本地的这条数据，重新添加这条数据
											 */
											sickesDAO.deleteSickesInfo(
													sickesInfo.getS_id(),
													sickesInfo.getS_uid());
											// Delete and then save swap the stored row for the
											// server version.
											sickesDAO.saveSickesInfo(sickesInfo);
											/*
											 * 在加载的就诊列表中查找这条数据，替换这条就诊；找不到时不更新列表
											 */
											boolean replaced = false;
											for (int j = 0; j < sickesInfoList
													.size(); j++) {
												SickesInfo tempSickesInfo1 = sickesInfoList
														.get(j);
												if (tempSickesInfo1
														.getS_id()
														.equals(sickesInfo
																.getS_id())) {
													sickesInfoList.set(j,
															sickesInfo);
													replaced = true;
													break;
												}
											}
											// When the row is not in the shown list the database
											// is still updated, but this row does not count toward
											// refreshing the adapter.
											if (!replaced) {
												continue;
											}
										} else {
											// A new record gets the latest news time from its
											// creation time and goes to the end of the list.
											sickesInfo
													.setLatestNewsTime(String
															.valueOf(sickesInfo
																	.getS_ctime()));
											sickesInfoList.add(sickesInfo);
											sickesDAO.saveSickesInfo(sickesInfo);
										}
										needUpdateAdapter = true;
									}

									if (needUpdateAdapter) {
										consultCommonAdapter
												.notifyDataSetChanged();
									} else {
										// When nothing was added or replaced, the empty view is
										// shown.
										tvNoData.setVisibility(View.VISIBLE);
									}

									/**
									 * 本地不是空数据
									 */
								} else {
									// Here changes go to the database only, and the shown list is
									// then rebuilt from it, so new rows take the DAO's order
									// instead of staying at the end.
									boolean needUpdateAdapter = false;
									for (int i = 0; i < sickesInfos.size(); i++) {

										SickesInfo sickesInfo = sickesInfos
												.get(i);
										if(sickesInfo.getO() != null){
											sickesInfo.setO_json(Constant.gson.toJson(sickesInfo.getO()));
										}
										/**
										 * 本地数据库存在这条就诊记录不需要保存数据，更改就诊列表的数据
										 */
										SickesInfo tempSickesInfo = sickesDAO
												.isExistSickesInfo(sickesInfo
														.getS_id());
										if (tempSickesInfo == null) {
											sickesInfo
													.setLatestNewsTime(String
															.valueOf(sickesInfo
																	.getS_ctime()));
											sickesInfoList.add(sickesInfo);
											sickesDAO.saveSickesInfo(sickesInfo);
										} else {
											/*
											 * 本地这条就诊的 s_did 不为空，或者服务器这条就诊的 s_did 为空时，
											 * 不需要更改就诊列表
											 */
											if ((!TextUtils
													.isEmpty(tempSickesInfo
															.getS_did()) && !"0"
														.equals(tempSickesInfo
																.getS_did()))
													|| (TextUtils
															.isEmpty(sickesInfo
																	.getS_did()) || "0"
															.equals(sickesInfo
																	.getS_did()))) {
												continue;
											}
											/*
											 * 本地这条就诊的 s_did 为空，服务器的 s_did 不为空时，删除本地的这条数据，重新添加这条数据
											 */
											sickesDAO.deleteSickesInfo(
													sickesInfo.getS_id(),
													sickesInfo.getS_uid());
											sickesDAO.saveSickesInfo(sickesInfo);
										}

										needUpdateAdapter = true;
									}
									/*
									 * 就诊数据有变化时，从本地数据库重新加载就诊列表
									 */
									if (needUpdateAdapter) {
										// If the reload returns nothing, the current list and
										// adapter are left as they are.
										List<SickesInfo> sickesInfoFiledList = sickesDAO.querySickesListByUIdAndTime(login.getU_id(),0,fromPageFlag);
										if (sickesInfoFiledList != null && !sickesInfoFiledList.isEmpty()) {
											sickesInfoList.clear();
											sickesInfoList.addAll(sickesInfoFiledList);
											consultCommonAdapter.notifyDataSetChanged();
										}
									}

								}

							} else {
								/**
								 * 服务器没有返回数据，问题列表是空数据的时候提示没有数据
								 */
								if (sickesInfoList == null
										|| sickesInfoList.isEmpty()) {
									tvNoData.setVisibility(View.VISIBLE);
								}
							}

						} else if ("2001".equals(respondBase.getStatus())) {
							UIHelper.Showscustomdialog(activity, "温馨提示：",
									"您的账号已在另外一台机子登陆！请重新登陆！", getResources()
											.getString(R.string.confirm),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											Intent intent = new Intent(
													activity,
													LoginActivity.class);
											startActivity(intent);
											activity.finish();
										}
									});
						}

						// Runs for every status, so a pull-down spinner stops even on "2001" or
						// unknown statuses.
						if (pullDown) {
							pullToRefreshListView.onRefreshComplete();
						}
					}

					@Override
					public void onFailure(String msg, int method) {
						// A failed pull-down also stops the spinner; the empty view is shown only
						// if the list has no rows.
						if (pullDown) {
							pullToRefreshListView.onRefreshComplete();
						}
						if (sickesInfoList == null || sickesInfoList.isEmpty()) {
							tvNoData.setVisibility(View.VISIBLE);
						}

					}

				});
	}
	@Override
	protected void init() {

	}

	@Override
	protected void lazyLoad() {

	}
	/**
	 * 获取单个就诊详情
	 *
	 * @param modify
	 *            true:替换就诊列表中的这条就诊
	 *
	 *            false：把这条就诊详情添加到就诊列表开头
	 */
	private void requestSickesInfo(String s_id, final boolean modify) {
		RequestSickdesInfo requestSickdesInfo = new RequestSickdesInfo();
		requestSickdesInfo.setS_id(s_id);
		requestSickdesInfo.setAccess_token(login.getLl_access_token());
		// 24 is the request code for the single-record call.
		new HttpRequests().getSickdesInfo(requestSickdesInfo, 24,
				new RespondCallBackImpl() {
					@Override
					public void onSuccess(String response,
							RespondBase respondBase, int method) {
						if ("1".equals(respondBase.getStatus())) {
							RespondSickdesInfo respondSickdesInfo = Constant.gson
									.fromJson(response,
											RespondSickdesInfo.class);
							if (respondSickdesInfo != null) {
								SickesInfo sickesInfo = respondSickdesInfo
										.getData();
								if (sickesInfo != null) {
									// 用于区分是否是修改就诊
									if (modify) {
										for (int i = 0; i < sickesInfoList
												.size(); i++) {
											SickesInfo sickesInfo1 = sickesInfoList
													.get(i);
											/**
											 * 本地这条就诊的 s_did 为空时，用服务器的数据替换
											 */
											if (sickesInfo1.getS_id().equals(
													sickesInfo.getS_id())
													&& (TextUtils
															.isEmpty(sickesInfo1
																	.getS_did()) || "0"
															.equals(sickesInfo1
																	.getS_did()))) {
												sickesDAO
														.deleteSickesInfo(
																sickesInfo1
																		.getS_id(),
																sickesInfo1
																		.getS_uid());
												sickesDAO
														.saveSickesInfo(sickesInfo);
												sickesInfoList.set(i,
														sickesInfo);
												consultCommonAdapter
														.notifyDataSetChanged();
												break;
											}
										}

									} else {
										sickesInfoList.add(0, sickesInfo);
										consultCommonAdapter
												.notifyDataSetChanged();
										sickesDAO.saveSickesInfo(sickesInfo);
									}

								}
							}
						} else if ("2001".equals(respondBase.getStatus())) {
							UIHelper.Showscustomdialog(activity, "温馨提示：",
									"您的账号已在另外一台机子登陆！请重新登陆！", getResources()
											.getString(R.string.confirm),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											Intent intent = new Intent(
													activity,
													LoginActivity.class);
											startActivity(intent);
											activity.finish();
										}
									});
						}
					}
				});
	}
	public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

		// The adapter is set in initData, so clicks before that are ignored.
		if(consultCommonAdapter != null){
			SickesInfo sickesInfo = consultCommonAdapter.getItem(position);
			if(sickesInfo == null) return;
			// Only list types other than 1 track read state, and only an unread row is marked: its
			// type_text icons are cleared, the model and database are updated and a read-state
			// broadcast is sent.
			if(!(fromPageFlag == 1 || sickesInfo.isRead())){
				TextView tv = (TextView) view.findViewById(R.id.type_text);
				tv.setCompoundDrawablesWithIntrinsicBounds(null,	null, null, null);
				sickesInfo.setRead(true);
				sickesDAO.updateSickesInfoToRead(sickesInfo.getS_id(),true,sickesInfo.getS_uid());
				activity.sendBroadcast(
						new Intent("com.cn.xm.twoversion.yunluhealth.update.have.read.state")
								.putExtra("updateHaveRead", fromPageFlag == 3 ? true : false));
			}
			Intent questionIntent = new Intent(activity,ConsultTalkActivity.class);
			// The whole record goes to the chat screen as JSON, with its id as a separate extra.
			questionIntent.putExtra("question", Constant.gson.toJson(sickesInfo));
			questionIntent.putExtra("sickdesid", sickesInfo.getS_id());
			startActivity(questionIntent);
		}

	}
	/**
	 * 收到 freeConsultChat 事件时重新获取这条就诊详情
	 */
	public void onEventMainThread(Map<String, Object> map) {
		if(map.containsKey("freeConsultChat")){
			requestSickesInfo((String) map.get("freeConsultChat"), true);
		}
	}
	/**
	 * 接受消息的广播
	 */
	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// 接受就诊列表变更
			if (action.equals("com.cn.xm.yunluhealth.change")) {
				// Reloads only when rows are already shown; the DAO limit becomes the larger of
				// the row count and 10, e.g. 23 rows give 23 and 4 rows give 10.
				if(sickesInfoList != null && !sickesInfoList.isEmpty()){
					int limitNumber = sickesInfoList.size();
					sickesDAO.setLimitNumber(limitNumber > 10 ? limitNumber : 10);
					List<SickesInfo>  sickesInfos = sickesDAO.querySickesListByUIdAndTime(login.getU_id(),0,fromPageFlag);
					// An empty reload keeps the current rows instead of clearing the list.
					if(sickesInfos != null && !sickesInfos.isEmpty()){
						sickesInfoList.clear();
						sickesInfoList.addAll(sickesInfos);
						if(consultCommonAdapter != null){
							consultCommonAdapter.notifyDataSetChanged();
						}
					}
				}


			} else if (action.equals("com.cn.xm.yunluhealth.starttcp")) {
				// Restart closes the socket and then connects again, each time through imService's
				// communication object when bound, otherwise through
				// IMSocketManager.newInstance().
				IMSocketManager socketManager = imService != null ? imService
						.getCommunication() : IMSocketManager.newInstance();
				socketManager.close();
				socketManager = imService != null ? imService
						.getCommunication() : IMSocketManager.newInstance();
				socketManager.connect();
			} else if (action.equals("com.cn.xm.yunluhealth.closetcp")) {
				IMSocketManager socketManager = imService != null ? imService
						.getCommunication() : IMSocketManager.newInstance();
				socketManager.close();
			} else if (action.equals("com.cn.xm.yunluhealth.changquestion")) {
				// A changed question is fetched and put at the top, except in list type 1.
				if(fromPageFlag != 1){
					requestSickesInfo(intent.getStringExtra("sickdesid"), false);
				}

			} else if("com.cn.xm.yunluhealth.talk.received.new.message".equals(action)){
				String s_id = intent.getStringExtra("sickdesid");
				// The read-state broadcast is sent before the matching row is looked up, so it
				// goes out even if no row matches.
				if(fromPageFlag != 1 && !TextUtils.isEmpty(s_id)) {
					activity.sendBroadcast(
							new Intent("com.cn.xm.twoversion.yunluhealth.update.have.read.state")
									.putExtra("updateHaveRead", fromPageFlag == 3 ? true : false));
					for(SickesInfo sickesInfo :sickesInfoList){
						// The first row with this id ends the loop; only an unread one is marked
						// read, saved and redrawn.
						if(s_id.equals(sickesInfo.getS_id())){
							if( !sickesInfo.isRead()){
								sickesInfo.setRead(true);
								sickesDAO.updateSickesInfoToRead(s_id,true,sickesInfo.getS_uid());
								if(consultCommonAdapter != null){
									consultCommonAdapter.notifyDataSetChanged();
								}
                                return;
                            }
                            break;
						}
					}


				}
			}

		}
	};
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Uses the activity stored in onActivityCreated, which registered the receiver in
		// initEvent.
		activity.unregisterReceiver(mReceiver);
		if(fromPageFlag == 2){
			EventBus.getDefault().unregister(this);
		}
		// Unbinds only when initIMData bound the service itself, then clears the flag so it is not
		// unbound twice.
		if (imServiceBound) {
			imServiceConnector.disconnect(activity);
			imServiceBound = false;
		}
	}
}
