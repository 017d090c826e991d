/*
 * Shows one paged list of a doctor's orders inside DoctorOrderListActivity, either the completed
 * or the unfinished set, chosen by the isCompleted argument that newInstance stores.
 * onActivityCreated reads that flag, registers with EventBus only for the unfinished list, and
 * calls initEvent, which connects the pull-to-refresh list to an adapter over orderInfoList and
 * makes the first request. Pull-down and pull-up both wait one second and then call
 * requestOrderInfoList, and they share the page and dataCount fields to decide which page to fetch
 * and when to stop. Tapping a row opens a detail or consultation screen, or a dialog for orders
 * already consulted.
 */
package com.cn.xm.twoversion.yunluhealth.activity.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.cn.xm.twoversion.yunluhealth.R;
import com.cn.xm.twoversion.yunluhealth.activity.AppointDoctorDetailActivity;
import com.cn.xm.twoversion.yunluhealth.activity.DoctorOrderListActivity;
import com.cn.xm.twoversion.yunluhealth.adapter.DoctorOrderListCommonAdapter;
import com.cn.xm.twoversion.yunluhealth.bean.OrderInfo;
import com.cn.xm.twoversion.yunluhealth.bean.request.RequestDoctorOrderList;
import com.cn.xm.twoversion.yunluhealth.bean.respond.RespondBase;
import com.cn.xm.twoversion.yunluhealth.bean.respond.RespondDoctorOrderList;
import com.cn.xm.twoversion.yunluhealth.global.Constant;
import com.cn.xm.twoversion.yunluhealth.http.HttpRequests;
import com.cn.xm.twoversion.yunluhealth.impl.RespondCallBackImpl;
import com.cn.xm.twoversion.yunluhealth.tools.DialogCustom;
import com.cn.xm.yunluhealth.activity.LoginActivity;
import com.cn.xm.yunluhealth.activity.SolveExaReportActivity;
import com.cn.xm.yunluhealth.entity.Login;
import com.cn.xm.yunluhealth.util.UIHelper;
import com.cn.xm.yunluhealth.util.UserUtils;
import com.cn.xm.yunluhealth.widget.pulltorefresh.PullToRefreshBase;
import com.cn.xm.yunluhealth.widget.pulltorefresh.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 医生主页订单列表常用界面所在的碎片
 */

public class DoctorOrderListCommonFragment extends Fragment implements AdapterView.OnItemClickListener {

    // 底层列表数据源
    List<OrderInfo> orderInfoList = new ArrayList<OrderInfo>();
    // 按钮状态
    Map<Integer, Boolean> consultMap = new HashMap<Integer, Boolean>();

    /**
     * Inner list taken from pullToRefreshListView in initEvent; it carries the item click
     * listener.
     */
    ListView listView;
    // 下拉刷新相关
    PullToRefreshListView pullToRefreshListView;
    TextView tvNoData;
    DoctorOrderListCommonAdapter doctorOrderListCommonAdapter;

    /**
     * Set in onActivityCreated by casting the host, so this fragment works only inside
     * DoctorOrderListActivity; any other host makes the cast throw.
     */
    DoctorOrderListActivity activity;
    // 是否为已完成的订单列表
    boolean isCompleted;

    /**
     * Page number used by pull-up and the first load. It is raised before a pull-up request,
     * lowered again if that request fails, and reset to 1 when a pull-down succeeds with data.
     */
    int page = 1;
    // 数据的总个数，用于上拉刷新的时候做判断(根据请求完之后的总数是否保持一致)
    int dataCount = 0;
    Login login;

    /**
     * The flag goes into the argument Bundle, which the fragment keeps when it is re-created;
     * onActivityCreated reads it back under the same key.
     */
    public static DoctorOrderListCommonFragment newInstance(boolean isCompleted) {
        DoctorOrderListCommonFragment doctorOrderListCommonFragment = new DoctorOrderListCommonFragment();
        Bundle arg = new Bundle();
        arg.putBoolean("isCompleted", isCompleted);
        doctorOrderListCommonFragment.setArguments(arg);
        return doctorOrderListCommonFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_doctor_order_list_common, container, false);

        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.lv_doctor_order_list);
        tvNoData = (TextView) view.findViewById(R.id.tv_doctor_order_no_data);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        activity = (DoctorOrderListActivity) getActivity();

        // 获取传递过来的数据
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments the flag keeps its default false, so the fragment acts as the
            // unfinished list and registers for events.
            isCompleted = bundle.getBoolean("isCompleted");
        }
        // Only the unfinished list listens for refresh events; onDestroy unregisters under the
        // same condition, so the flag must not change in between.
        if (!isCompleted) {
            EventBus.getDefault().register(this);
        }

        initEvent();
    }

    /**
     * Must run after activity is set, because the login lookup and the adapter both use it; it
     * ends with the first load, which passes null so that no refresh indicator is closed.
     */
    private void initEvent() {
        // 设置用户登录信息
        login = UserUtils.getLogin(activity);

        //使上下拉（拉到头的时候可显示刷新）都可以用
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        //设置监听可以上拉下拉
        pullToRefreshListView.setOnRefreshListener(listViewOnRefreshListener);
        //设置适配器 (it was never created; rows show the order's doctor)
        doctorOrderListCommonAdapter = new DoctorOrderListCommonAdapter(activity, orderInfoList, true);
        pullToRefreshListView.setAdapter(doctorOrderListCommonAdapter);
        // getRefreshableView returns the wrapped ListView, which receives the row clicks handled
        // in onItemClick.
        listView = pullToRefreshListView.getRefreshableView();
        listView.setOnItemClickListener(this);

        requestOrderInfoList(null);
    }

    /**
     * 请求医生订单列表
     *
     * @param pullDown 是否是下拉刷新，false为上拉刷新，null为首次加载
     */
    private void requestOrderInfoList(Boolean pullDown) {
        RequestDoctorOrderList requestDoctorOrderList = new RequestDoctorOrderList();
        requestDoctorOrderList.setAccess_token(login != null ? login.getLl_access_token() : "");
        // The status code sent depends only on isCompleted, so both kinds of list call the same
        // endpoint and differ only in this value.
        requestDoctorOrderList.setO_status(isCompleted ? "8" : "45");
        requestDoctorOrderList.setO_uid(login != null ? login.getU_id() : "");
        requestDoctorOrderList.setO_did("0");
        // Pull-down always asks for page 1 without touching the page field, while the first load
        // and pull-up send the current page, which pull-up has already raised. Example: after two
        // pull-ups page is 3; a pull-down sends 1, and page becomes 1 only when that response
        // brings rows.
        requestDoctorOrderList.setPage(pullDown != null && pullDown ? 1 : page);

        // The adapter gets the same token each time a request is built, so it stays in step with
        // the stored login.
        doctorOrderListCommonAdapter.setAccessToken(login != null ? login.getLl_access_token() : "");

        // The list and views change only inside the callbacks below, so nothing on screen moves
        // until the response comes back.
        new HttpRequests().getOrdersList(requestDoctorOrderList, 17, new RespondCallBackImpl() {
            @Override
            public void onSuccess(String result, RespondBase respondBase, int tag) {
                // onDestroy sets orderInfoList to null, so a response that arrives after the
                // fragment is destroyed is dropped here.
                if (orderInfoList == null) {
                    return;
                }
                if ("1".equals(respondBase.getStatus())) {
                    RespondDoctorOrderList respondDoctorOrderList = Constant.gson.fromJson(result, RespondDoctorOrderList.class);
                    if (respondDoctorOrderList != null && respondDoctorOrderList.getData() != null) {
                        List<OrderInfo> tempOrderInfoList = respondDoctorOrderList.getData().getList();
                        // The total is taken from the first response that reports a nonzero count
                        // and from every pull-down. Pull-up compares the loaded size against it.
                        if (dataCount == 0 || (pullDown != null && pullDown)) {
                            dataCount = respondDoctorOrderList.getData().getCount();// 数据的总条数
                        }
                        // An empty page neither clears the list nor resets page, so a pull-down
                        // that returns nothing leaves the old rows on screen.
                        if (tempOrderInfoList != null && !tempOrderInfoList.isEmpty()) {
                            if (tvNoData.getVisibility() == View.VISIBLE) {
                                tvNoData.setVisibility(View.GONE);
                            }
                            if (pullDown != null && pullDown) {
                                orderInfoList.clear();
                                page = 1;
                            }
                            // Pull-up adds the new page after the existing rows; a pull-down has
                            // just cleared them, so its rows replace the list.
                            orderInfoList.addAll(tempOrderInfoList);
                            doctorOrderListCommonAdapter.notifyDataSetChanged();
                        }
                    }
                    // Reached only for status "1": the empty text is shown when the list is still
                    // empty after this response.
                    if (orderInfoList == null || orderInfoList.isEmpty()) {
                        tvNoData.setVisibility(View.VISIBLE);
                    }
                } else if ("2001".equals(respondBase.getStatus())) { //  账号异地登录
                    // The dialog's confirm button opens LoginActivity and finishes the host
                    // activity.
                    UIHelper.Showscustomdialog(activity, getString(R.string.notice), getString(R.string.another_machine_login), getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(activity, LoginActivity.class);
                            startActivity(intent);
                            activity.finish();
                        }
                    });
                }

                // The first load passes null and starts no refresh gesture, so only pull-down and
                // pull-up close the indicator.
                if (pullDown != null) {
                    pullToRefreshListView.onRefreshComplete();//上拉或者下拉完毕之后关闭加载状态
                }
            }

            @Override
            public void onFailure(String result, int tag) {
                // Undoes the rise made in onPullUpToRefresh, so the next pull-up asks for the same
                // page again.
                if (pullDown != null && !pullDown) {
                    --page;
                }
                if (pullDown != null) {
                    pullToRefreshListView.onRefreshComplete();//上拉或者下拉完毕之后关闭加载状态
                }
                if (orderInfoList == null || orderInfoList.isEmpty()) {
                    tvNoData.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Used to delay the refresh requests by posting runnables; it is created with the fragment and
     * so posts to the thread that built it.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            int what = msg.what;
        }

        ;
    };

    /**
     * 上拉下拉控制
     */
    PullToRefreshBase.OnRefreshListener2<ListView> listViewOnRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Each pull-down waits one second before its request, which then fetches page 1.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 下拉刷新请求新数据
                    requestOrderInfoList(true);
                }
            }, 1000);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 上拉加载更多数据，已加载全部时只提示
                    boolean isNoData = false;
                    // The size starts at 0, so an empty list never equals a nonzero dataCount and
                    // always leads to a request for the next page.
                    int orderInfoListSize = 0;
                    if (orderInfoList == null || orderInfoList.isEmpty()) {
                        isNoData = true;
                    } else {
                        orderInfoListSize = orderInfoList.size();
                    }

                    // Stops when the loaded row count equals the server total. Example: dataCount
                    // 25 with 25 rows loaded shows the toast and sends nothing; with 20 rows it
                    // raises page and fetches. A dataCount of 0 means no total is known yet, so a
                    // fetch always follows.
                    if (dataCount != 0 && orderInfoListSize == dataCount) {
                        pullToRefreshListView.onRefreshComplete();//上拉或者下拉完毕之后关闭加载状态
                        if (!isNoData) {
                            UIHelper.showToast(activity, "已是最新数据！");
                        }
                    } else {
                        ++page;
                        // 请求数据
                        requestOrderInfoList(false);
                    }
                }
            }, 1000);
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (doctorOrderListCommonAdapter != null) {
            // One is subtracted from the list position before reading the adapter, so row
            // positions count one ahead of adapter indices.
            OrderInfo orderInfo = doctorOrderListCommonAdapter.getItem(position - 1);
            if (orderInfo != null) {
                Intent intent = null;
                // Completed orders open the doctor detail screen and pass the first entry of getPd
                // when that list exists.
                if (isCompleted) {
                    intent = new Intent(activity, AppointDoctorDetailActivity.class);
                    intent.putExtra("doctorInfo", orderInfo.getDe());
                    intent.putExtra("sickdesid", orderInfo.getS_id());
                    if (orderInfo.getPd() != null) {
                        intent.putExtra("examinationOrderInfo", (Serializable) orderInfo.getPd().get(0));
                    }
                } else {
                    // An order whose s_id is set and not "0" counts as already consulted and gets
                    // the dialog; intent stays null, so nothing is started below.
                    if (!TextUtils.isEmpty(orderInfo.getS_id()) && !"0".equals(orderInfo.getS_id())) {
                        // 已咨询过，弹窗提示
                        promptPopup(orderInfo);
                    } else {
                        // Otherwise a consultation screen opens for this order number and doctor.
                        intent = new Intent(activity, SolveExaReportActivity.class);
                        intent.putExtra("orderNo", orderInfo.getO_sn());
                        intent.putExtra("doctorInfo", orderInfo.getDe());
                        intent.putExtra("topicType", 3);
                    }
                }
                if (intent != null) {
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * 提示已咨询过该医生的弹窗
     */
    private void promptPopup(final OrderInfo orderInfo) {
        // The renamed confirm button opens the same detail screen, with the same extras, as a tap
        // on a completed order; cancel only dismisses.
        final DialogCustom dialogCustom = new DialogCustom(activity, R.layout.user_choose_dialog);
        ((TextView) dialogCustom.findViewById(R.id.tv_user_choose_dialog_content)).setText("您已咨询过该医生");
        Button sure = (Button) dialogCustom.findViewById(R.id.btn_user_choose_dialog_sure);// 确定按钮
        sure.setText("详情");
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogCustom.getDialog().dismiss();
                Intent intent = new Intent(activity, AppointDoctorDetailActivity.class);
                intent.putExtra("doctorInfo", orderInfo.getDe());
                intent.putExtra("sickdesid", orderInfo.getS_id());
                if (orderInfo.getPd() != null) {
                    intent.putExtra("examinationOrderInfo", (Serializable) orderInfo.getPd().get(0));
                }
                startActivity(intent);
            }
        });
        // 取消按钮
        Button cancle = (Button) dialogCustom.findViewById(R.id.btn_choose_dialog_cancel);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogCustom.getDialog().dismiss();
            }
        });
        dialogCustom.show();
    }

    /**
     * 接受event的信号
     */
    public void onEventMainThread(Map<String, Object> map) {
        // This key makes the unfinished list reload from page 1, as a pull-down does.
        if (map.containsKey("refreshRecommendDoctorList")) {
            if (!isCompleted) {// 说明是未完成的
                requestOrderInfoList(true);
            }
        } else if (map.containsKey("modifyRecommendDoctorItemState")) {
            // The value must be an Integer, since the cast unboxes it; only positions already in
            // consultMap are changed, and any other position is ignored.
            int position = (int) map.get("modifyRecommendDoctorItemState");
            if (consultMap.containsKey(position)) {
                consultMap.put(position, false);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Setting the list to null here is what makes late network callbacks return early.
        if (orderInfoList != null) {
            orderInfoList.clear();
            orderInfoList = null;
        }
        if (consultMap != null) {
            consultMap.clear();
            consultMap = null;
        }
        if (!isCompleted) {
            EventBus.getDefault().unregister(this);
        }
    }
}
