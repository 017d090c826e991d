/*
 * Shows a paginated order list for the service type given by the Intent extra "si_id".
 * getOrderList first gets a token through UserUtils, then asks Apis.getOrderList for the current
 * page with status "-2". The shared ajaxCallBack parses the reply into OrderListWrapper: a status
 * of "1" hands the list to dealData, "2001" prompts a new login, and any other status shows the
 * server message. The fields page, loading and values hold the paging state. dealData advances
 * that state, onLastItemVisible reads it to fetch the next page, and onRefreshData resets it
 * before reloading page 1.
 */
package com.cn.xm.yunluhealth.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.xm.twoversion.yunluhealth.global.BaseApplication;
import com.cn.xm.yunluhealth.adapter.OrderTraceAdapter;
import com.cn.xm.yunluhealth.entity.Order;
import com.cn.xm.yunluhealth.entity.wrapper.OrderListWrapper;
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
import com.google.gson.Gson;
import com.lmhy001.R;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

public class ServiceTraceActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView>,
        PullToRefreshBase.OnLastItemVisibleListener {
    private PullToRefreshListView mListView;
    private Context mContext;
    private String pnameString;
    private String provIdString;
    private String cityIdString;
    private String si_id;
    private String departmentId;
    private String hospitalId;
    private String professionId;
    private BaseListFooter footer;
    private OrderTraceAdapter adapter;
    /**
     * One-based number of the next page to request; it advances only after a full page of 10
     * arrives.
     */
    private int page = 1;
    /**
     * True while more pages may exist; a short page clears it and a refresh sets it again.
     */
    private boolean loading = true;
    private TextView tvNullDoctor;
    private InquiryDialog.Builder tipDialog;
    /**
     * Backing list the adapter was built with; it is changed in place and followed by
     * notifyDataSetChanged.
     */
    private ArrayList<Order> values;
    private Dialog waitingDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_trace);
        enableBackButton(R.drawable.back_icon);
        mContext = this;
        mListView = (PullToRefreshListView) findViewById(R.id.doctorlistview);
        tvNullDoctor = (TextView) findViewById(R.id.tvNullDoctor);
        footer = new BaseListFooter(mContext, mListView.getRefreshableView());
        footer.hide();
        values =new ArrayList<Order>();
        adapter = new OrderTraceAdapter(mContext,values);
        mListView.setAdapter(adapter);
        mListView.setOnRefreshListener(this);
        mListView.setOnLastItemVisibleListener(this);
        // The application's Point is stored as two strings, x as the province id and y as the city
        // id.
        Point point = BaseApplication.baseInstance().getPoint();
        provIdString = point.x+"";
        cityIdString = point.y+"";
        // Expects the launching Intent to carry extras with "si_id"; the value picks the title and
        // is sent with every request.
        si_id = getIntent().getExtras().getString("si_id");
        if (si_id.equals("o1")) {
            pnameString = getString(R.string.help_about_doctors);
        } else if (si_id.equals("p0")) {
            pnameString = "体检服务";
        } else if (si_id.equals("o4")) {
            pnameString = "私人医生";
        }
        setCenterTitle(pnameString+"-服务追踪");
        departmentId = getIntent().getExtras().getString("departmentId");
        hospitalId = getIntent().getExtras().getString("hospitalId");
        professionId = getIntent().getExtras().getString("professionId");
        // First load: page 1, the same "-2" status used by every later request.
        getOrderList("-2", page,si_id);
    }


    /**
     * The page parameter shadows the field, so each request uses the value the caller passed at
     * call time. If the token comes back as the string "false", no request is made, and the
     * spinner and footer are reset so the list is not left in a loading state.
     */
    private void getOrderList(final String status,final int page, final String siid) {
        UserUtils.getToken(mContext, new TokenCallback() {
            @Override
            public void getToken(String token, String userId) {
                if (!token.equals("false")) {
                    // A new waiting dialog is created for each request and replaces the field that
                    // the callback later dismisses.
                    waitingDialog =UIHelper.getWaitingDialog(mContext);
                    waitingDialog.show();
                    Apis.getOrderList(ajaxCallBack, token, userId, siid,  status, "", "" ,  "", page+"");
                } else {
                    mListView.onRefreshComplete();
                    footer.hide();
                }
            }
        });
    }
    /**
     * One callback instance serves every page request; both paths dismiss the waiting dialog and
     * end the pull-to-refresh animation.
     */
    AjaxCallBack<String> ajaxCallBack = new AjaxCallBack<String>() {

        @Override
        public void onFailure(Throwable error, int errorNo, String strMsg) {
            super.onFailure(error, errorNo, strMsg);
            Common.print(strMsg);
            waitingDialog.dismiss();
            mListView.onRefreshComplete();
            footer.hide();
            UIHelper.showToast(mContext,R.string.network_error);
        }

        @Override
        public void onSuccess(String t) {
            super.onSuccess(t);
            Common.print("====getDoctorlist====", t);
            mListView.onRefreshComplete();
            waitingDialog.dismiss();
            OrderListWrapper wrapper = new Gson().fromJson(t, OrderListWrapper.class);
            // A status of "2001" is handled as the account having been logged in on another
            // device.
            if (wrapper.getStatus().equals("1")) {
                dealData(wrapper.getData().getList());
            }else if (wrapper.getStatus().equals("2001")) {
                tipDialog = UIHelper.Showscustomdialog(mActivity, "温馨提示：",
                        "您的账号已在另外一台机子登陆！请重新登陆！",
                        getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Broadcasts the "closetcp" action before opening LoginActivity.
                                Intent intent =new Intent();
                                intent.setAction("com.cn.xm.yunluhealth.closetcp");
                                sendBroadcast(intent);
                                Intent intent2=new Intent();
                                intent2.setClass(mContext,LoginActivity.class);
                                mContext.startActivity(intent2);
                                dialog.dismiss();
                            }
                        });
            } else{
                UIHelper.showToast(mActivity,wrapper.getMsg());
            }
        }
    };

    /**
     * Example: a batch of 10 raises page from 1 to 2 and keeps loading true, so reaching the list
     * end fetches page 2. A batch of 7 sets loading to false and stops paging. A null list only
     * hides the footer and changes no state.
     */
    private void dealData(ArrayList<Order> list) {
        footer.hide();
        if (list == null) return;
        if (list.size() < 10) {
            loading = false;
        } else {
            page++;
            footer.hide();
        }
        values.addAll(list);
        adapter.notifyDataSetChanged();
        // The empty-state text depends on the total rows shown, not just on this batch.
        if (values.size() > 0) {
            tvNullDoctor.setVisibility(View.GONE);
        } else {
            tvNullDoctor.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLastItemVisible() {
        // Once a short page has arrived, scrolling to the end does nothing until a refresh sets
        // loading back to true.
        if (loading) {
            footer.show();
            footer.setReadMore();
            getOrderList("-2", page,si_id);
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // With no network the list is left as it is, and the refresh animation is ended after 200
        // ms.
        if (!NetUtil.getNetWrokState(mContext)) {
            //判断无网络的提醒
            new Handler().postDelayed(new Runnable() {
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
        // Resets before the request: page returns to 1, and the old rows are cleared and redrawn
        // at once. Paging is enabled again, and the empty text stays hidden until dealData
        // decides.
        page = 1;
        values.clear();
        adapter.notifyDataSetChanged();
        loading = true;
        tvNullDoctor.setVisibility(View.GONE);
        getOrderList("-2", page,si_id);
    }
}
