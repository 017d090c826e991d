/*
 * Lists the doctors recommended for one order. The order number from the intent extras and the
 * login access token go through getFreeOrderService, and a status "1" reply replaces the contents
 * of the list the adapter was built on, then notifies the adapter. A "refreshRecommendDoctorList"
 * map event on the EventBus repeats the request, and status "2001" sends the user to log in.
 * onDestroy clears the list and unregisters from the bus.
 */
package com.cn.xm.twoversion.yunluhealth.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.pc.ioc.event.EventBus;
import com.cn.xm.twoversion.yunluhealth.R;
import com.cn.xm.twoversion.yunluhealth.adapter.RecommendDoctorAdapter;
import com.cn.xm.twoversion.yunluhealth.bean.ReportDetailInfo;
import com.cn.xm.twoversion.yunluhealth.bean.request.RequestReportDetailInfo;
import com.cn.xm.twoversion.yunluhealth.bean.respond.RespondBase;
import com.cn.xm.twoversion.yunluhealth.bean.respond.RespondReportDetailList;
import com.cn.xm.twoversion.yunluhealth.global.Constant;
import com.cn.xm.twoversion.yunluhealth.http.HttpRequests;
import com.cn.xm.twoversion.yunluhealth.impl.RespondCallBackImpl;
import com.cn.xm.twoversion.yunluhealth.widget.CustomListView;
import com.cn.xm.yunluhealth.activity.BaseActivity;
import com.cn.xm.yunluhealth.activity.LoginActivity;
import com.cn.xm.yunluhealth.util.UIHelper;
import com.cn.xm.yunluhealth.util.UserUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 推荐医生
 */

public class RecommendDoctorActivity extends BaseActivity {
    CustomListView customListView;
    RecommendDoctorAdapter recommendDoctorAdapter;
    /**
     * The adapter holds this same list object, so results are applied in place with clear and
     * addAll rather than by assigning a new list.
     */
    List<ReportDetailInfo> reportDetailInfoList = new ArrayList<>();
    String orderNo = "";
    int itemPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_doctor);
        setCenterTitle("推荐医生");
        enableBackButton(R.drawable.back_icon);
        EventBus.getDefault().register(this);
        initEvent();
    }

    private void initEvent() {
        customListView = (CustomListView) findViewById(R.id.lv_recommend_doctor);
        recommendDoctorAdapter = new RecommendDoctorAdapter(this, reportDetailInfoList);
        customListView.setAdapter(recommendDoctorAdapter);

        Bundle bundle = getIntent().getExtras();
        // When orderNo is empty no request is made and the list stays empty; the refresh handler
        // checks the same condition.
        orderNo = bundle.getString("orderNo");
        itemPosition = bundle.getInt("itemPosition");
        if (!TextUtils.isEmpty(orderNo)) {
            // The token is read from the stored login on each request, so a later refresh uses
            // whatever token is current then.
            requestReportDetailInfo(UserUtils.getLogin(this).getLl_access_token());
        }
    }

    /**
     * 请求订单的推荐医生列表
     */
    private void requestReportDetailInfo(String accessToken) {
        RequestReportDetailInfo requestReportDetailInfo = new RequestReportDetailInfo();
        requestReportDetailInfo.setO_sn(orderNo);
        requestReportDetailInfo.setAccess_token(accessToken);

        HttpRequests requests = new HttpRequests();
        requests.getFreeOrderService(requestReportDetailInfo, 15, new RespondCallBackImpl() {

            @Override
            public void onSuccess(String result, RespondBase base, int resultCode) {
                if ("1".equals(base.getStatus())) {
                    RespondReportDetailList respondReportDetailList =
                            Constant.gson.fromJson(result, RespondReportDetailList.class);
                    List<ReportDetailInfo> serviceDataList = respondReportDetailList.getData();
                    // A null or empty data list leaves the doctors already shown in place. The
                    // null check on reportDetailInfoList also keeps a reply that arrives after
                    // onDestroy from touching the list.
                    if (null != reportDetailInfoList && null != serviceDataList && !serviceDataList.isEmpty()) {
                        reportDetailInfoList.clear();
                        reportDetailInfoList.addAll(serviceDataList);
                        recommendDoctorAdapter.notifyDataSetChanged();
                    }
                } else if ("2001".equals(base.getStatus())) {
                    UIHelper.Showscustomdialog(
                            RecommendDoctorActivity.this,
                            "温馨提示：",
                            "您的账号已在另外一台机子登陆！请重新登陆！",
                            getResources().getString(R.string.confirm),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(RecommendDoctorActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            }
                    );
                }
            }

        });
    }

    /**
     * Re-queries whenever a refresh event arrives, as long as an order number was given.
     */
    public void onEventMainThread(Map<String, Object> event) {
        if (event.containsKey("refreshRecommendDoctorList") && !TextUtils.isEmpty(orderNo)) {
            requestReportDetailInfo(UserUtils.getLogin(this).getLl_access_token());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the list is what the null check in the response handler guards against.
        if (null != reportDetailInfoList) {
            reportDetailInfoList.clear();
            reportDetailInfoList = null;
        }
        EventBus.getDefault().unregister(this);
    }
}
