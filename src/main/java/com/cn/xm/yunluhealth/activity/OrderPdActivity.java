/*
 * Shows a private-doctor order, passed in as JSON in the "orderData" extra, and lets the user pay
 * for it while it is unpaid or use its services once it is paid. onCreate registers on EventBus,
 * binds the views, then initData fills them from the parsed Order. Paying is a chain of async
 * steps: token, order status check, order update, then Alipay or WeChat Pay chosen by payType. The
 * fields price, o_sn, o_class, si_id, payType and wrapper carry data between those steps. A WeChat
 * result comes back through onEventMainThread; both payment success paths post a "paySucceed" map
 * event and finish the activity.
 */
package com.cn.xm.yunluhealth.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.event.EventBus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cn.xm.yunluhealth.alipay.AlipayUtil;
import com.cn.xm.yunluhealth.entity.Doctor;
import com.cn.xm.yunluhealth.entity.Order;
import com.cn.xm.yunluhealth.entity.OrdinaryOrder;
import com.cn.xm.yunluhealth.entity.wrapper.EntityWrapper;
import com.cn.xm.yunluhealth.entity.wrapper.OrderMessageWrapper;
import com.cn.xm.yunluhealth.imservice.callback.TokenCallback;
import com.cn.xm.yunluhealth.util.Apis;
import com.cn.xm.yunluhealth.util.Common;
import com.cn.xm.yunluhealth.util.DateTimeUtil;
import com.cn.xm.yunluhealth.util.NetUtil;
import com.cn.xm.yunluhealth.util.UIHelper;
import com.cn.xm.yunluhealth.util.UserUtils;
import com.cn.xm.yunluhealth.widget.InquiryDialog;
import com.cn.xm.yunluhealth.wxpay.WXPayUtil;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.Doctor_detail3;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.Freeconsult2;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.Helpdoctor;
import com.cn.xm.yunluhealth.zhimai.util.GlideCircleTransform;
import com.google.gson.Gson;
import com.lmhy001.R;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;

public class OrderPdActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rlDoctorIcon;
    private ImageView ivDoctorIcon;
    private TextView tvOrderType;
    private RelativeLayout rlInfo;
    private TextView tvDoctorName;
    private TextView tvSpecialty;
    private TextView tvHospital;
    private TextView tvHint;
    private TextView tvType;
    private TextView tvPrice;
    private TextView tvServiceContent;
    private TextView tvServiceTime;
    private LinearLayout llService;
    private TextView tvPdConsult;
    private TextView tvPdQuick;
    private LinearLayout llBuy;
    private TextView tvTotal;
    private TextView tvConfirmBuy;
    private ImageView ivAlipay;
    private ImageView ivWechatPay;

    /**
     * Order amount as text from O_pmoney; it is shown with " 元", sent to updateOrder as both
     * amounts, and rewritten in place by aliPay.
     */
    private String price;
    private  String typeName="私人医生";
    /**
     * 1 means Alipay and 2 means WeChat Pay; it starts at 1 to match ivAlipay being preselected in
     * initViews, and it goes to updateOrder as a string.
     */
    private int payType = 1;
    /**
     * Shown when the confirm button starts payment; the status and update callbacks dismiss it on
     * each of their exit paths.
     */
    private Dialog waitingDialog;
    private String si_id;
    private String o_sn;
    private String o_class;
    /**
     * Last result code taken from a "wxpay" event.
     */
    private int code;
    private WXPayUtil wxPayUtil;
    private Doctor doctor;
    private OrdinaryOrder od;
    private String o_status;
    private InquiryDialog.Builder tipDialog;
    private Order orderData;
    /**
     * Holds the status response first, then the update response; aliPay and wxPay read subject and
     * body from the update response.
     */
    private OrderMessageWrapper wrapper;
    private String orderDataString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pagename = "私人医生订单详情";
        setContentView(R.layout.activity_order_pd);
        enableBackButton(R.drawable.back_icon);
        // Registering first means WeChat result events posted while this screen is open reach
        // onEventMainThread; initViews must run before initData because initData writes into the
        // bound views.
        EventBus.getDefault().register(this);
        initViews();
        initData();
    }

    private void initViews() {
        rlDoctorIcon = (RelativeLayout) findViewById(R.id.rlDoctorIcon);
        ivDoctorIcon = (ImageView) findViewById(R.id.ivDoctorIcon);
        tvOrderType = (TextView) findViewById(R.id.tvOrderType);
        rlInfo = (RelativeLayout) findViewById(R.id.rlInfo);
        tvDoctorName = (TextView) findViewById(R.id.tvDoctorName);
        tvSpecialty = (TextView) findViewById(R.id.tvSpecialty);
        tvHospital = (TextView) findViewById(R.id.tvHospital);
        tvHint = (TextView) findViewById(R.id.tvHint);
        tvType = (TextView) findViewById(R.id.tvType);
        tvPrice = (TextView) findViewById(R.id.tvPrice);
        tvServiceContent = (TextView) findViewById(R.id.tvServiceContent);
        tvServiceTime = (TextView) findViewById(R.id.tvServiceTime);
        llService = (LinearLayout) findViewById(R.id.llService);
        tvPdConsult = (TextView) findViewById(R.id.tvPdConsult);
        tvPdQuick = (TextView) findViewById(R.id.tvPdQuick);
        llBuy = (LinearLayout) findViewById(R.id.llBuy);
        tvTotal = (TextView) findViewById(R.id.tvTotal);
        tvConfirmBuy = (TextView) findViewById(R.id.tvConfirmBuy);
        ivAlipay= (ImageView) findViewById(R.id.ivAlipay);
        ivWechatPay= (ImageView) findViewById(R.id.ivWechatPay);
        // Preselecting Alipay keeps the icon state in step with the default payType of 1.
        ivAlipay.setSelected(true);
        ivAlipay.setOnClickListener(this);
        ivWechatPay.setOnClickListener(this);
        tvConfirmBuy.setOnClickListener(this);
        tvPdConsult.setOnClickListener(this);
        tvPdQuick.setOnClickListener(this);
    }


    private String num = "1";//购买数量，默认是1
    /**
     * Everything shown comes from the Order parsed here; only the first entry of getOd() is used,
     * cast to OrdinaryOrder.
     */
    private void initData() {
        orderDataString = getIntent().getStringExtra("orderData");

        if (orderDataString != null) {
            orderData = new Gson().fromJson(orderDataString, Order.class);
            price = orderData.getO_pmoney();
            si_id = orderData.getSi_id();
            o_class = orderData.getO_class();
            o_sn = orderData.getO_sn();
            o_status=orderData.getO_status();
            doctor = orderData.getDe();
            od = (OrdinaryOrder) orderData.getOd().get(0);

        }
        // An o_status of "0" is the only value that shows the buy panel; any other value shows the
        // service buttons instead. Before updating, the payment chain checks the server's o_status
        // for the same "0".
        if("0".equals(o_status)){
            llBuy.setVisibility(View.VISIBLE);
            llService.setVisibility(View.GONE);
        }else{
            llBuy.setVisibility(View.GONE);
            llService.setVisibility(View.VISIBLE);
        }
        tvTotal.setText(price+" 元");
        tvPrice.setText(price+" 元");
        setCenterTitle(typeName);
        tvType.setText(typeName);

        // A doctor with no real name collapses the doctor card to a plain type label; otherwise
        // the card, hint and avatar click are filled in.
        if (doctor != null) {
            if(doctor.getDe_rname()==null){
                //只够买类型
                rlInfo.setVisibility(View.GONE);
                tvHint.setVisibility(View.GONE);
                tvOrderType.setVisibility(View.VISIBLE);
                tvOrderType.setText(typeName);
            }else{
                rlInfo.setVisibility(View.VISIBLE);
                tvHint.setVisibility(View.VISIBLE);
                tvOrderType.setVisibility(View.GONE);
                // Glide is given the application context, so the load is not bound to this
                // activity; it crops the photo to a circle and caches the transformed result on
                // disk.
                Glide.with(getApplicationContext()).load(doctor.getDe_photo()).crossFade().transform(new GlideCircleTransform(this)).diskCacheStrategy(DiskCacheStrategy.RESULT).into(ivDoctorIcon);

                if (!UIHelper.isNullOrEmpty(doctor.getDe_rname())) {
                    tvDoctorName.setText(doctor.getDe_rname());
                }
                // Builds "department-title" and puts "未填写" in place of each missing part, so a
                // D_name of "A" with an empty P_name gives "A-未填写".
                StringBuffer sb = new StringBuffer();
                if (!UIHelper.isNullOrEmpty(doctor.getD_name())) {
                    sb.append(doctor.getD_name());
                }else{
                    sb.append("未填写");
                }
                if (!UIHelper.isNullOrEmpty(doctor.getP_name())) {
                    sb.append("-");
                    sb.append(doctor.getP_name());

                }else{
                    sb.append("-");
                    sb.append("未填写");
                }
                tvSpecialty.setText(sb.toString());


                if (!UIHelper.isNullOrEmpty(doctor.getH_name())) {
                    tvHospital.setText(doctor.getH_name());
                }

                if (!UIHelper.isNullOrEmpty(doctor.getDe_gxsign())) {
                    tvHint.setText(doctor.getDe_gxsign());
                }
                // Tapping the avatar opens the doctor detail page with the doctor's u_id and real
                // name.
                rlDoctorIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, Doctor_detail3.class);
                        intent.putExtra("doctor_id", doctor.getU_id());
                        intent.putExtra("name", doctor.getDe_rname());
                        mContext.startActivity(intent);
                    }
                });
            }

        }
        // The service text depends on si_id: "o401" has one fixed text, while "o402" varies with
        // od_num "1", "2" or "6". Any other combination leaves the text as it is in the layout.
        if (od != null) {
            //根据服务类型显示服务内容
            if ("o401".equals(si_id)) {
                tvServiceContent.setText("一周内可免费图文咨询+1次"+getString(R.string.help_about_doctors));
            } else if ("o402".equals(si_id)) {
                if ("1".equals(od.getOd_num())) {
                    tvServiceContent.setText("一个月内可免费图文咨询+4次"+getString(R.string.help_about_doctors)+"（每周只可用1次）");
                } else if ("2".equals(od.getOd_num())) {
                    tvServiceContent.setText("两个月内可免费图文咨询+8次"+getString(R.string.help_about_doctors)+"（每周只可用1次）");
                } else if ("6".equals(od.getOd_num())) {
                    tvServiceContent.setText("六个月内可免费图文咨询+24次"+getString(R.string.help_about_doctors)+"（每周只可用1次）");
                }
            }
            // Start and end times are numeric strings parsed with Long.parseLong, formatted, and
            // joined by "至".
            tvServiceTime.setText(DateTimeUtil.parseDateByLong(Long.parseLong(od.getOd_btime()), "yyyy-MM-dd HH:mm") + "至" + DateTimeUtil.parseDateByLong(Long.parseLong(od.getOd_etime()), "yyyy-MM-dd HH:mm"));
        }
    }

    //点击事件
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ivAlipay:
                payType=1;
                ivAlipay.setSelected(true);
                ivWechatPay.setSelected(false);
                break;
            case R.id.ivWechatPay:
                payType=2;
                ivAlipay.setSelected(false);
                ivWechatPay.setSelected(true);
                break;
            // If NetUtil reports no network, the click returns before any request; a token msg of
            // "false" also stops the chain.
            case R.id.tvConfirmBuy://立即支付
                if (!NetUtil.getNetWrokState(mActivity))
                    return;
                UserUtils.getToken(mContext, new TokenCallback() {
                    @Override
                    public void getToken(String msg, String result) {
                        if (!msg.equals("false")) {
                            // Disabling the button while the waiting dialog shows blocks a second
                            // payment chain from starting on the same order.
                            tvConfirmBuy.setEnabled(false);
                            waitingDialog = UIHelper.getWaitingDialog(mActivity);
                            waitingDialog.show();
                            Apis.getorderstatus(statusAjaxCallBack, msg, o_sn);
                        }
                    }
                });
                break;
            case R.id.tvPdConsult:
                // Consulting is allowed only while od_etime, read as seconds since the epoch, is
                // later than the current time in seconds. Freeconsult2 gets s_from 1, mb "1", the
                // price, the order number, and the doctor and department ids.
                if(!TextUtils.isEmpty(od.getOd_etime())){
                    if(Long.parseLong(od.getOd_etime())>System.currentTimeMillis()/1000){
                        Intent i = new Intent(mContext, Freeconsult2.class);
                        i.putExtra("s_from", 1);
                        i.putExtra("money", price);
                        i.putExtra("mb", "1");
                        i.putExtra("o_sn", o_sn);
                        i.putExtra("did", doctor.getU_id());
                        i.putExtra("deparmentid",doctor.getD_id());
                        startActivity(i);
                    }else{
                        Toast.makeText(mActivity, "您的服务已过期~", Toast.LENGTH_SHORT).show();
                    }

                }

                break;
            // Asks the server through getFreeSeeDoctor whether the weekly help use is still
            // available; freeCallBack handles the answer.
            case R.id.tvPdQuick:
                //帮帮医生
                if (!TextUtils.isEmpty(o_sn)) {
                    //判断是否可以再次使用
                    UserUtils.getToken(mActivity, new TokenCallback() {
                        @Override
                        public void getToken(String msg, String result) {
                            Apis.getFreeSeeDoctor(freeCallBack, msg, o_sn);
                        }
                    });
                }
                break;

        }
    }

    /**
     * First step of payment: checks the order's current status on the server before changing it.
     */
    AjaxCallBack<String> statusAjaxCallBack = new AjaxCallBack<String>() {
        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
            Common.print(strMsg);
            // On failure the button is re-enabled and the dialog closed, so the user can retry.
            tvConfirmBuy.setEnabled(true);
            waitingDialog.dismiss();
            UIHelper.showToast(mContext, R.string.network_error);
        }

        @Override
        public void onSuccess(String s) {
            super.onSuccess(s);
            // The button is re-enabled at once, but the waiting dialog stays open if the chain
            // goes on to updateOrder.
            tvConfirmBuy.setEnabled(true);
            wrapper = new Gson().fromJson(s, OrderMessageWrapper.class);
            if (wrapper.getStatus().equals("1")) {
                if (wrapper.getData().getO_status().equals("0")) {
                    UserUtils.getToken(mContext, new TokenCallback() {
                        @Override
                        public void getToken(String msg, String result) {
                            if (!msg.equals("false")) {
                                // A fresh token is fetched for the update; price is passed as both
                                // amounts and payType as a string such as "1".
                                Apis.updateOrder(modifyajaxCallBack, msg, o_sn, o_class, si_id, payType + "", price, price, wrapper.getData().getO_status());
                            } else {
                                waitingDialog.dismiss();
                            }
                        }
                    });
                } else { // already paid or closed: the dialog closes (as OrderQuicktsActivity does)
                    waitingDialog.dismiss();
                }
            } else if(wrapper.getStatus().equals("2001")){
                waitingDialog.dismiss();
                tipDialog = UIHelper.Showscustomdialog(mActivity, "温馨提示：", "您的账号已在另外一台机子登陆！请重新登陆！", getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent=new Intent();
                        intent.setAction("com.cn.xm.yunluhealth.closetcp");
                        sendBroadcast(intent);
                        Intent intent2=new Intent();
                        intent2.setClass(mContext, LoginActivity.class);
                        mContext.startActivity(intent2);
                        dialog.dismiss();
                    }
                });
            }else {
                waitingDialog.dismiss();
                UIHelper.showToast(mActivity, wrapper.getMsg());
            }

        }
    };
    /**
     * Second step of payment: after the order update, dispatches to the payment method chosen by
     * payType.
     */
    AjaxCallBack<String> modifyajaxCallBack = new AjaxCallBack<String>() {
        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
            tvConfirmBuy.setEnabled(true);
            waitingDialog.dismiss();
            UIHelper.showToast(mContext, R.string.network_error);
        }

        @Override
        public void onSuccess(String s) {
            super.onSuccess(s);
            tvConfirmBuy.setEnabled(true);
            waitingDialog.dismiss();
            // Replacing the field wrapper here is what gives aliPay and wxPay the update
            // response's subject and body.
            wrapper = new Gson().fromJson(s, OrderMessageWrapper.class);
            if (wrapper.getStatus().equals("1")) {
                if (payType == 1) {
                    aliPay();
                }else{
                    wxPay();
                }
            }else if(wrapper.getStatus().equals("2001")){
                tipDialog = UIHelper.Showscustomdialog(mActivity, "温馨提示：", "您的账号已在另外一台机子登陆！请重新登陆！", getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent=new Intent();
                        intent.setAction("com.cn.xm.yunluhealth.closetcp");
                        sendBroadcast(intent);
                        Intent intent2=new Intent();
                        intent2.setClass(mContext, LoginActivity.class);
                        mContext.startActivity(intent2);
                        dialog.dismiss();
                    }
                });
            } else {
                UIHelper.showToast(mActivity, wrapper.getMsg());
            }

        }
    };
    /**
     * Handles the weekly help check. Status "1" opens Helpdoctor with the order number as pdd_sn,
     * the price and the doctor id; any other status shows the used-up toast.
     */
    AjaxCallBack<String> freeCallBack = new AjaxCallBack<String>() {
        @Override
        public void onSuccess(String s) {
            super.onSuccess(s);
            // This local wrapper shadows the field, so the help check leaves the payment chain's
            // wrapper untouched.
            EntityWrapper wrapper = new Gson().fromJson(s, EntityWrapper.class);
            if ("1".equals(wrapper.getStatus())) {
                Intent intent = new Intent(mContext, Helpdoctor.class);
                intent.putExtra("pdd_sn", o_sn);
                intent.putExtra("money", price);
                intent.putExtra("doctorId", doctor.getU_id());
                mContext.startActivity(intent);
            } else {
                Toast.makeText(mActivity, "您本周的"+getString(R.string.help_about_doctors)+"次数已用完~", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Starts an Alipay payment with the update response's subject and body. On success it shows a
     * toast, posts a map keyed "paySucceed" for other EventBus subscribers, and finishes.
     */
    private void aliPay() {
        // String.replace removes every ".00", so "99.00" becomes "99" while "99.50" stays
        // unchanged. The field itself changes, so later reads see the shortened value.
        price=price.replace(".00","");//去掉金额中的".00"
        new AlipayUtil(new AlipayUtil.AlipayCallback() {
            @Override
            public void onSuccess(String message) {
                UIHelper.showToast(mActivity, "购买成功！");
                HashMap<String, Object> updataFlag = new HashMap<>();
                updataFlag.put( "paySucceed", "");
                EventBus.getDefault().post(updataFlag);
                mActivity.finish();
            }

            @Override
            public void onFail(String message) {
                UIHelper.showToast(mActivity, message);
            }
        }, mActivity, price, wrapper.getData().getSubject(), wrapper.getData().getBody(), o_sn);
    }

    /**
     * Builds a WeChat payment through WXPayUtil; the result arrives later as a "wxpay" event, not
     * through this method.
     */
    private void wxPay() {
        //请求微信发起支付，金额以分为单位
        float money = Float.parseFloat(price);
        // Rounding absorbs float error when converting to fen: "0.29" gives 28.999… after
        // multiplying, which rounds to 29, and "99.5" gives 9950.
        int moneyInt = Math.round(money * 100);
        // The instance is kept in a field because the init callback calls sendPayReq on it once
        // WXPayUtil reports it is ready.
        wxPayUtil = new WXPayUtil(mContext, String.valueOf(moneyInt), o_sn, wrapper.getData().getSubject(), new WXPayUtil.WXPayInitCallback() {
            @Override
            public void onSuccess(String message) {
                wxPayUtil.sendPayReq();
            }

            @Override
            public void onFail(String message) {
                UIHelper.showToast(mContext, message);
            }
        });
    }

    //微信支付回调
    public void onEventMainThread(Map<String, Object> event) {
        // Every Map event on the bus can land here, including this activity's own "paySucceed"
        // post. Only maps with a "wxpay" key are handled, and their value must be an Integer for
        // the cast to work.
        if (event.containsKey("wxpay")) {
            code = (int) event.get("wxpay");
            switch (code) {
                // Code 0 follows the same path as Alipay success: a toast, a "paySucceed" post,
                // then finish.
                case 0://成功
                    UIHelper.showToast(mActivity, "购买成功！");
                    HashMap<String, Object> updataFlag = new HashMap<>();
                    updataFlag.put( "paySucceed", "");
                    EventBus.getDefault().post(updataFlag);
                    mActivity.finish();
                    break;
                case -1://其他错误
                    UIHelper.showToast(mActivity, "支付失败");
                    break;
                // Only -2 gets its own cancel message; every other non-zero code, listed or not,
                // shows "支付失败".
                case -2://取消
                    UIHelper.showToast(mActivity, "支付取消");
                    break;
                case -3://发送失败
                    UIHelper.showToast(mActivity, "支付失败");
                    break;
                case -4://认证失败
                    UIHelper.showToast(mActivity, "支付失败");
                    break;
                case -5://不支持
                    UIHelper.showToast(mActivity, "支付失败");
                    break;
                default:
                    UIHelper.showToast(mActivity, "支付失败");
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the register call in onCreate, so the bus stops delivering
        // events to this finished activity.
        EventBus.getDefault().unregister(this);
    }
}
