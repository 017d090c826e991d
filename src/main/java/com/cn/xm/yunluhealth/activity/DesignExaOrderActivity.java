/*
 * Loads the current user's exam orders for one doctor into a sliding list, deletes a row after a
 * confirm dialog, and opens the report-answer screen for a tapped row when its rules allow.
 * onCreate must run initViews before obtainData, because obtainData uses the views and doctorId
 * that initViews sets. obtainData gets a token and then requests the orders, and orderCallBack
 * fills orderList and builds the adapter. Deleting runs through deleteListener, then the confirm
 * dialog, then rightListener, then deleteCallBack. These steps share orderList, holder, dialog and
 * waitingDialog, so holder has to stay unchanged from the tap until the reply arrives.
 */
package com.cn.xm.yunluhealth.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cn.xm.yunluhealth.adapter.DesignExaOrderAdapter;
import com.cn.xm.yunluhealth.entity.Order;
import com.cn.xm.yunluhealth.entity.wrapper.EntityWrapper;
import com.cn.xm.yunluhealth.entity.wrapper.OrderListWrapper;
import com.cn.xm.yunluhealth.imservice.callback.TokenCallback;
import com.cn.xm.yunluhealth.util.Apis;
import com.cn.xm.yunluhealth.util.Common;
import com.cn.xm.yunluhealth.util.NetUtil;
import com.cn.xm.yunluhealth.util.UIHelper;
import com.cn.xm.yunluhealth.util.UserUtils;
import com.cn.xm.yunluhealth.widget.InquiryDialog;
import com.cn.xm.yunluhealth.widget.MyAlertDialog;
import com.cn.xm.yunluhealth.widget.sliderlv.SliderListView;
import com.google.gson.Gson;
import com.lmhy001.R;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

public class DesignExaOrderActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private SliderListView lvObtain;
    private View rlNetWork;
    private TextView tvNullOrder;
    private String doctorId;
    private DesignExaOrderAdapter adapter;
    private ArrayList<Order> orderList;
    private MyAlertDialog dialog;
    /**
     * Index of the row picked for deletion. deleteListener sets it, rightListener uses it to look
     * up the order number, and deleteCallBack removes that same index from orderList.
     */
    private Integer holder;
    private Dialog waitingDialog;
    private InquiryDialog.Builder tipDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_design_exa_order);
        setCenterTitle("体检订单");
        enableBackButton(R.drawable.back_icon);
        initViews();
        obtainData();
    }

    private void initViews() {
        lvObtain = (SliderListView) findViewById(R.id.lvObtain);
        lvObtain.setCacheColorHint(0);
        lvObtain.setOnItemClickListener(this);
        rlNetWork = findViewById(R.id.rlNetWork);
        tvNullOrder = (TextView) findViewById(R.id.tvNullOrder);
        rlNetWork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                obtainData();
            }
        });

        // Taken from the "doctorId" extra, which DoctorExaServiceActivity puts from the doctor's
        // u_id, and sent with every order request.
        doctorId = getIntent().getStringExtra("doctorId");
        orderList = new ArrayList<>();
    }

    private void obtainData() {
        // With no network the retry panel replaces the list. Tapping the panel calls obtainData
        // again, so the request is tried once more.
        if (!NetUtil.getNetWrokState(mActivity)) {
            rlNetWork.setVisibility(View.VISIBLE);
            lvObtain.setVisibility(View.GONE);
            return;
        }
        rlNetWork.setVisibility(View.GONE);
        lvObtain.setVisibility(View.VISIBLE);

        // The request is sent only from inside the token callback, passing appKey, uid, doctorId
        // and the fixed values "p04" and "-2".
        UserUtils.getToken(mContext, new TokenCallback() {
            @Override
            public void getToken(String appKey, String uid) {
                Apis.getDesignExaOrder(orderCallBack, appKey, uid, doctorId, "p04", "-2");
            }
        });
    }

    AjaxCallBack<String> orderCallBack = new AjaxCallBack<String>() {
        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
            Common.print(strMsg);
            UIHelper.showToast(mContext, R.string.network_error);
        }

        @Override
        public void onSuccess(String t) {
            Common.print(t);
            super.onSuccess(t);
            Gson gson = new Gson();
            OrderListWrapper wrapper = gson.fromJson(t, OrderListWrapper.class);
            // On status "1" the server's list replaces orderList and a new adapter is built each
            // time, so a retry redraws every row from the reply.
            if (wrapper.getStatus().equals("1")) {
                orderList = wrapper.getData().getList();
                if (orderList != null && orderList.size() > 0) {
                    tvNullOrder.setVisibility(View.GONE);
                    adapter = new DesignExaOrderAdapter(orderList, mActivity, deleteListener);
                    lvObtain.setAdapter(adapter);
                } else {
                    tvNullOrder.setVisibility(View.VISIBLE);
                }
            } else if (wrapper.getStatus().equals("2001")) {
                tipDialog = UIHelper.Showscustomdialog(mActivity, "温馨提示：", "您的账号已在另外一台机子登陆！请重新登陆！",
                        getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, int which) {
                                Intent intent = new Intent();
                                intent.setAction("com.cn.xm.yunluhealth.closetcp");
                                sendBroadcast(intent);
                                Intent intent1 = new Intent();
                                intent1.setClass(mContext, LoginActivity.class);
                                mContext.startActivity(intent1);
                                dialog.dismiss();
                            }
                        });
            } else {
                UIHelper.showToast(mActivity, wrapper.getMsg());
            }
        }
    };

    View.OnClickListener deleteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag stored under R.id.delete_holder is read as the row's index into orderList.
            holder = (Integer) v.getTag(R.id.delete_holder);
            // The token values go unused here, and the confirm dialog appears only once the
            // callback runs.
            UserUtils.getToken(mContext, new TokenCallback() {
                @Override
                public void getToken(String t, String s1) {
                    dialog = new MyAlertDialog(mActivity, "点击删除后，您将不能再使用免费解答服务。但仍可在订单管理内查看"
                            , "取消", "确定", leftListener, rightListener);
                    dialog.show();
                }
            });
        }
    };

    View.OnClickListener leftListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }
    };

    View.OnClickListener rightListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The confirm dialog is closed before the token request, so it is gone when the
            // waiting dialog opens.
            dialog.dismiss();
            UserUtils.getToken(mContext, new TokenCallback() {
                @Override
                public void getToken(String t, String s1) {
                    waitingDialog = UIHelper.getWaitingDialog(mContext);
                    waitingDialog.show();
                    // The delete sends the token and the order number of row holder, and
                    // deleteCallBack closes the waiting dialog opened just above.
                    Apis.deleteOrder(deleteCallBack, t, orderList.get(holder).getO_sn());
                }
            });
        }
    };

    /**
     * The waiting dialog is dismissed on both outcomes, so it never stays up after a reply. Only
     * status "1" removes the row; any other status shows the server's msg.
     */
    AjaxCallBack<String> deleteCallBack = new AjaxCallBack<String>() {
        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
            waitingDialog.dismiss();
        }

        @Override
        public void onSuccess(String t) {
            super.onSuccess(t);
            waitingDialog.dismiss();
            EntityWrapper wrapper = new Gson().fromJson(t, EntityWrapper.class);
            // Putting "1" first means a null status is read as failure and shows the message, with
            // no exception.
            if (!"1".equals(wrapper.getStatus())) {
                UIHelper.showToast(mContext, wrapper.getMsg());
                return;
            }
            UIHelper.showToast(mContext, "删除成功!");
            // holder is an Integer: remove by index, then redraw the rows.
            orderList.remove(holder.intValue());
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 是否已经解答，体检日期是否已过七天

        String ReportTime = orderList.get(position).getPd().get(0).getPd_petime();
        // An empty or null pd_petime, taken from the first pd entry, makes the tap do nothing.
        // Otherwise it is read as seconds, and 604800 (seven days) is added. For example, 1000000
        // becomes 1604800, and answering is allowed only once the current time in seconds is past
        // that.
        if (!UIHelper.isNullOrEmpty(ReportTime)) {
            long endTime = Long.parseLong(ReportTime) + 7 * 24 * 3600;
            long nowTime = System.currentTimeMillis() / 1000;
            if (nowTime > endTime) {//超过七天
                // An empty s_id, or one equal to "0", opens SolveExaReportActivity with the order
                // number, the doctor info and topicType 3. Any other s_id shows the "already
                // answered" toast instead.
                if (TextUtils.isEmpty(orderList.get(position).getS_id()) || "0".equals(orderList.get(position).getS_id())) {
                    Intent intent = new Intent(mActivity, SolveExaReportActivity.class);
                    intent.putExtra("orderNo", orderList.get(position).getO_sn());
                    intent.putExtra("doctorInfo", orderList.get(position).getDe());
                    intent.putExtra("topicType", 3);
                    startActivity(intent);
                } else {
                    UIHelper.showToast(mContext, "该报告已解答，无法再次解答");
                }
            } else {
                UIHelper.showToast(mContext, "体检日期7天后，才可以解答报告哦~");
            }
        }
    }

}
