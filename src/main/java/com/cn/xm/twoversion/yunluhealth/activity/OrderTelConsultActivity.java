/*
 * Shows the details of a phone-consultation order and, while the order is unpaid, lets the user
 * pay by Alipay or WeChat. onCreate registers with EventBus, initViews binds the views and click
 * listeners, and initData parses the order JSON from the intent and fills the screen. The pay
 * button gets a token and queries the order status, which goes to statusAjaxCallBack. If the order
 * is still "0" it gets another token and calls updateOrder, whose reply in modifyajaxCallBack
 * starts aliPay or wxPay according to payType. WeChat results come back as a Map event in
 * onEventMainThread. The order fields, payType, wrapper and waitingDialog are shared across these
 * steps.
 */
package com.cn.xm.twoversion.yunluhealth.activity;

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

import com.android.pc.ioc.event.EventBus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cn.xm.twoversion.yunluhealth.R;
import com.cn.xm.yunluhealth.activity.BaseActivity;
import com.cn.xm.yunluhealth.activity.LoginActivity;
import com.cn.xm.yunluhealth.alipay.AlipayUtil;
import com.cn.xm.yunluhealth.entity.Doctor;
import com.cn.xm.yunluhealth.entity.Order;
import com.cn.xm.yunluhealth.entity.OrdinaryOrder;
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
import com.cn.xm.yunluhealth.zhimai.util.GlideCircleTransform;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * @ClassName: OrderTelConsultActivity
 * @Description:订单详情-电话问诊
 */
public class OrderTelConsultActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Container around the avatar; initData gives it a click listener that opens the doctor detail
     * screen, and only when the doctor has a real name.
     */
    private RelativeLayout rlDoctorIcon;//
    private ImageView ivDoctorIcon;//
    private TextView tvDoctorName;//医生名
    private TextView tvSpecialty;// 专业+职称
    private TextView tvHospital;//医院
    private TextView tvHint;//简介

    private TextView tvType;//类型
    private TextView tvPrice;//费用
    private TextView tvTelNum;//电话号
    private TextView tvTelTime;//电话时间：时间转换
    private TextView tvTelLong;//电话时长

    /**
     * Shown instead of rlInfo when the doctor has no real name; initData shows one of the two and
     * hides the other.
     */
    private TextView tvOrderType;
    private RelativeLayout rlInfo;

    private RelativeLayout rlExplain;//说明
    private ImageView ivArrow;//箭头
    private LinearLayout rlExplainText;//说明的文字

    private LinearLayout llBuy;//订单状态未支付时；显示；
    private TextView tvTotal;//总价

    private TextView tvConfirmBuy;//确定支付按钮
    private String typeName = "电话咨询";//类型名

    //付款状态：支付宝或微信
    private ImageView ivAlipay;//支付宝
    private ImageView ivWechatPay;//微信

    /**
     * Amount as text from the order. It is shown with 元, sent as both amounts to updateOrder, and
     * trimmed by aliPay, which writes the trimmed value back into this field.
     */
    private String price;// 订单支付钱
    private String orderDataString;
    private Order orderData;
    //1 支付宝 2微信
    private int payType = 1;
    /**
     * Copied from the order in initData and sent back unchanged with updateOrder; o_sn also keys
     * the status query and both payment calls.
     */
    private String si_id;
    private String o_class;
    private String o_sn;
    /**
     * Status from the intent decides only whether the pay bar shows; the pay flow rechecks the
     * status with the server rather than using this copy.
     */
    private String o_status;
    private Doctor doctor;
    private OrdinaryOrder od;

    /**
     * Holds the latest parsed server reply, and each callback overwrites it, so aliPay and wxPay
     * read subject and body from the updateOrder reply.
     */
    private OrderMessageWrapper wrapper;//返回的集合
    /**
     * Created when the status query starts; each response path of both callbacks dismisses it,
     * either directly or after updateOrder returns.
     */
    private Dialog waitingDialog;
    private InquiryDialog.Builder tipDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterTitle(typeName);
        enableBackButton(R.drawable.back_icon);
        setContentView(R.layout.activity_order_telconsult);
        EventBus.getDefault().register(this);
        initViews();
        initData();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        /**
         * 医生信息
         */
        rlDoctorIcon = (RelativeLayout) findViewById(R.id.rlDoctorIcon);
        ivDoctorIcon = (ImageView) findViewById(R.id.ivDoctorIcon);
        tvOrderType = (TextView) findViewById(R.id.tvOrderType);
        rlInfo = (RelativeLayout) findViewById(R.id.rlInfo);
        tvDoctorName = (TextView) findViewById(R.id.tvDoctorName);
        tvSpecialty = (TextView) findViewById(R.id.tvSpecialty);
        tvHospital = (TextView) findViewById(R.id.tvHospital);
        tvHint = (TextView) findViewById(R.id.tvHint);
        /**
         * 订单类型
         */
        tvType = (TextView) findViewById(R.id.tvType);

        /**
         * 订单费用
         */
        tvPrice = (TextView) findViewById(R.id.tvPrice);

        /**
         * 电话号
         */
        tvTelNum = (TextView) findViewById(R.id.tvTelNum);

        /**
         * 电话时间
         */
        tvTelTime = (TextView) findViewById(R.id.tvTelTime);

        /**
         * 时长
         */
        tvTelLong = (TextView) findViewById(R.id.tvTelLong);

        /**
         * 说明
         */
        rlExplain = (RelativeLayout) findViewById(R.id.rlExplain);
        ivArrow = (ImageView) findViewById(R.id.ivArrow);
        rlExplainText = (LinearLayout) findViewById(R.id.rlExplainText);

        /**
         * 订单状态为未支付时：显示
         */
        llBuy = (LinearLayout) findViewById(R.id.llBuy);
        tvTotal = (TextView) findViewById(R.id.tvTotal);

        /**
         * 确定支付按钮
         */
        tvConfirmBuy = (TextView) findViewById(R.id.tvConfirmBuy);

        ivAlipay = (ImageView) findViewById(R.id.ivAlipay);
        ivWechatPay = (ImageView) findViewById(R.id.ivWechatPay);
        // Alipay starts selected to match the default payType of 1.
        ivAlipay.setSelected(true);
        ivAlipay.setOnClickListener(this);
        ivWechatPay.setOnClickListener(this);
        rlExplain.setOnClickListener(this);
        tvConfirmBuy.setOnClickListener(this);
    }


    /**
     * 初始化数据
     */
    private void initData() {
        // The order arrives as a JSON string extra; without it every order field stays null, so
        // the pay bar is hidden and no doctor or call details are filled.
        orderDataString = getIntent().getStringExtra("orderData");//获取订单详情
        if (orderDataString != null) {
            orderData = new Gson().fromJson(orderDataString, Order.class);

            price = orderData.getO_pmoney();
            si_id = orderData.getSi_id();
            o_class = orderData.getO_class();
            o_sn = orderData.getO_sn();
            o_status = orderData.getO_status();
            doctor = orderData.getDe();
            // Only the first order detail entry is read; it supplies the phone number, call start
            // time and duration shown below.
            od = (OrdinaryOrder) orderData.getOd().get(0);
        }

        /**
         * 订单状态
         */
        if ("0".equals(o_status)) {
            llBuy.setVisibility(View.VISIBLE);
        } else {
            llBuy.setVisibility(View.GONE);
        }
        /**
         * 合计和 费用
         */
        tvTotal.setText(price + " 元");
        tvPrice.setText(price + " 元");

        /**
         * 订单类型
         */
        tvType.setText(typeName);

        /**
         * 医生信息
         */
        if (doctor != null) {
            // A doctor with no real name hides the doctor block and the signature and shows the
            // order type text in their place; with a name, the avatar, specialty, hospital and
            // signature are filled.
            if (doctor.getDe_rname() == null) {
                rlInfo.setVisibility(View.GONE);
                tvHint.setVisibility(View.GONE);
                tvOrderType.setVisibility(View.VISIBLE);
                tvOrderType.setText(typeName);
            } else {
                rlInfo.setVisibility(View.VISIBLE);
                tvHint.setVisibility(View.VISIBLE);
                tvOrderType.setVisibility(View.GONE);

                //显示医生图像
                Glide.with(getApplicationContext()).load(doctor.getDe_photo()).crossFade().transform(new GlideCircleTransform(this)).diskCacheStrategy(DiskCacheStrategy.RESULT).into(ivDoctorIcon);

                //医生名
                if (!UIHelper.isNullOrEmpty(doctor.getDe_rname())) {
                    tvDoctorName.setText(doctor.getDe_rname());
                }
                //专业 职位
                StringBuffer proAndPositionSb = new StringBuffer();
                if (!UIHelper.isNullOrEmpty(doctor.getD_name())) {
                    proAndPositionSb.append(doctor.getD_name());
                } else {
                    proAndPositionSb.append("未填写");
                }
                if (!UIHelper.isNullOrEmpty(doctor.getP_name())) {
                    proAndPositionSb.append("-");
                    proAndPositionSb.append(doctor.getP_name());
                } else {
                    proAndPositionSb.append("-");
                    proAndPositionSb.append("未填写");
                }
                tvSpecialty.setText(proAndPositionSb.toString());

                //医院
                if (!UIHelper.isNullOrEmpty(doctor.getH_name())) {
                    tvHospital.setText(doctor.getH_name());
                }

                //简介
                if (!UIHelper.isNullOrEmpty(doctor.getDe_gxsign())) {
                    tvHint.setText(doctor.getDe_gxsign());
                }

                //点击头像
                rlDoctorIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //医生详情
                        Intent intent = new Intent(mContext, Doctor_detail3.class);
                        intent.putExtra("doctor_id", doctor.getU_id());
                        intent.putExtra("name", doctor.getDe_rname());
                        mContext.startActivity(intent);
                    }
                });
            }

        }
        if (od != null) {
            //电话
            if (!TextUtils.isEmpty(od.getOd_tel())) {
                tvTelNum.setText(od.getOd_tel());
            }
            //时间
            if (!TextUtils.isEmpty(od.getOd_btime())) {
                // The start time is held as a numeric string, parsed to long and formatted down to
                // the minute.
                tvTelTime.setText(DateTimeUtil.parseDateByLong(Long.parseLong(od.getOd_btime()),"yyyy-MM-dd HH:mm"));
            }
            //时长
            if (!TextUtils.isEmpty(od.getOd_num())) {
                // Duration gets the minutes suffix, so "15" shows as "15分钟".
                tvTelLong.setText(od.getOd_num() + "分钟");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The two pay icons act as a radio pair: each click sets payType and keeps one of them
        // selected. The explain row toggles its text and its arrow together.
        switch (v.getId()) {
            case R.id.ivAlipay://支付宝
                payType = 1;
                ivAlipay.setSelected(true);
                ivWechatPay.setSelected(false);
                break;
            case R.id.ivWechatPay://微信
                payType = 2;
                ivAlipay.setSelected(false);
                ivWechatPay.setSelected(true);
                break;
            case R.id.rlExplain://说明
                if (rlExplainText.getVisibility() == View.VISIBLE) {
                    rlExplainText.setVisibility(View.GONE);
                    ivArrow.setSelected(false);
                } else {
                    rlExplainText.setVisibility(View.VISIBLE);
                    ivArrow.setSelected(true);
                }
                break;
            case R.id.tvConfirmBuy://去支付
                //如果网络未连接
                if (!NetUtil.getNetWrokState(mActivity)) {
                    return;
                }
                UserUtils.getToken(mContext, new TokenCallback() {
                    @Override
                    public void getToken(String token, String mi_id) {
                        if (!token.equals("false")) {
                            // Disabling the button while the query runs keeps a second tap from
                            // starting a parallel payment flow; both outcomes of the status
                            // callback re-enable it.
                            tvConfirmBuy.setEnabled(false);
                            waitingDialog = UIHelper.getWaitingDialog(mActivity);
                            waitingDialog.show();
                            // Payment proceeds only if the server still reports the order as
                            // status "0", not on the basis of the copy from the intent.
                            Apis.getorderstatus(statusAjaxCallBack, token, o_sn);
                        }
                    }
                });
                break;
        }
    }

    /**
     * Handles the order status reply. Status "1" with order status "0" leads to updateOrder with a
     * fresh token. "2001" means the account is logged in on another device. Any other status shows
     * the server's message.
     */
    AjaxCallBack<String> statusAjaxCallBack = new AjaxCallBack<String>() {
        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
            Common.print(strMsg);
            tvConfirmBuy.setEnabled(true);
            waitingDialog.dismiss();
            UIHelper.showToast(mContext, R.string.network_error);
        }

        @Override
        public void onSuccess(String strMsg) {
            super.onSuccess(strMsg);
            tvConfirmBuy.setEnabled(true);
            //请求订单信息
            wrapper = new Gson().fromJson(strMsg, OrderMessageWrapper.class);
            if (wrapper.getStatus().equals("1")) {
                if (wrapper.getData().getO_status().equals("0")) {
                    //更改订单
                    UserUtils.getToken(mContext, new TokenCallback() {
                        @Override
                        public void getToken(String token, String si_isd) {
                            if (!token.equals("false")) {
                                // payType is sent as "1" or "2", and price fills both amount
                                // arguments; the reply goes to modifyajaxCallBack.
                                Apis.updateOrder(modifyajaxCallBack, token, o_sn, o_class, si_id, payType + "", price, price, wrapper.getData().getO_status());
                            } else {
                                waitingDialog.dismiss();
                            }
                        }
                    });
                } else { // already paid or closed: the dialog closes (as OrderQuicktsActivity does)
                    waitingDialog.dismiss();
                }
            } else if (wrapper.getStatus().equals("2001")) {
                waitingDialog.dismiss();
                // Confirming broadcasts the closetcp action and opens LoginActivity; this activity
                // is not finished and stays behind it.
                tipDialog = UIHelper.Showscustomdialog(
                        mActivity, "温馨提示：", "您的账号已在另外一台机子登陆！请重新登陆！",
                        getResources().getString(R.string.confirm),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent2 = new Intent();
                                intent2.setAction("com.cn.xm.yunluhealth.closetcp");
                                sendBroadcast(intent2);
                                Intent intent = new Intent();
                                intent.setClass(mContext, LoginActivity.class);
                                mContext.startActivity(intent);
                                dialog.dismiss();
                            }
                        });
            } else {
                waitingDialog.dismiss();
                UIHelper.showToast(mActivity, wrapper.getMsg());
            }
        }
    };

    /**
     * Handles the updateOrder reply. On status "1" the payment starts for the chosen payType, and
     * any value other than 1 goes to WeChat. The waiting dialog closes first, so it is gone before
     * the payment screen opens.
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
        public void onSuccess(String strMsg) {
            super.onSuccess(strMsg);
            tvConfirmBuy.setEnabled(true);
            waitingDialog.dismiss();
            //请求订单信息
            wrapper = new Gson().fromJson(strMsg, OrderMessageWrapper.class);
            if (wrapper.getStatus().equals("1")) {
                //阿里支付
                if (payType == 1) {
                    aliPay();
                } else {
                    wxPay();
                }
            } else if (wrapper.getStatus().equals("2001")) {
                tipDialog = UIHelper.Showscustomdialog(
                        mActivity, "温馨提示：", "您的账号已在另外一台机子登陆！请重新登陆！",
                        getResources().getString(R.string.confirm),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent2 = new Intent();
                                intent2.setAction("com.cn.xm.yunluhealth.closetcp");
                                sendBroadcast(intent2);
                                Intent intent = new Intent();
                                intent.setClass(mContext, LoginActivity.class);
                                mContext.startActivity(intent);
                                dialog.dismiss();
                            }
                        });
            } else {
                UIHelper.showToast(mActivity, wrapper.getMsg());
            }
        }
    };

    /**
     * 阿里支付
     */
    private void aliPay() {
        // Drops ".00", so "30.00" becomes "30" while "30.50" is unchanged.
        price = price.replace(".00","");
        //把商品名和商品详情传给支付宝
        new AlipayUtil(new AlipayUtil.AlipayCallback() {
            @Override
            public void onSuccess(String message) {
                UIHelper.showToast(mActivity, "购买成功！");
                Map<String, Object> event = new HashMap<String, Object>();
                event.put("paySucceed", "");
                EventBus.getDefault().post(event);
                mActivity.finish();
            }

            @Override
            public void onFail(String erroInfo) {
                UIHelper.showToast(mActivity, erroInfo);
            }
        }, mActivity,price, wrapper.getData().getSubject(), wrapper.getData().getBody(), o_sn);
    }

    /**
     * Kept in a field because the init callback calls sendPayReq on it after construction has
     * returned.
     */
    private WXPayUtil wxPayUtil;

    private void wxPay() {
        // WeChat Pay takes the amount as a whole number of cents: "30.5" times 100 gives 3050,
        // rounded to the nearest cent.
        float b = Float.parseFloat(price) * 100;
        wxPayUtil = new WXPayUtil(mContext, String.valueOf(Math.round(b)), o_sn, wrapper.getData().getSubject(), new WXPayUtil.WXPayInitCallback() {
            @Override
            public void onSuccess(String message) {
                wxPayUtil.sendPayReq();
            }

            @Override
            public void onFail(String erroInfo) {
                UIHelper.showToast(mContext, erroInfo);
            }
        });
    }

    /**
     * Only maps carrying an Integer under "wxpay" are handled, so the "paySucceed" map posted
     * below passes through untouched. Code 0 counts as success, -2 as cancelled, and every other
     * code as failure.
     */
    public void onEventMainThread(Map<String, Object> event) {
        if (event.containsKey("wxpay")) {
            code = (Integer) event.get("wxpay");
            switch (code) {
                case 0:
                    UIHelper.showToast(mActivity, "购买成功！");
                    Map<String, Object> eventPaySucceed = new HashMap<String, Object>();
                    eventPaySucceed.put("paySucceed", "");
                    EventBus.getDefault().post(eventPaySucceed);
                    mActivity.finish();
                    break;
                case -1:
                    UIHelper.showToast(mActivity, "支付失败");
                    break;
                case -2:
                    UIHelper.showToast(mActivity, "支付取消");
                    break;
                case -3:
                    UIHelper.showToast(mActivity, "支付失败");
                    break;
                case -4:
                    UIHelper.showToast(mActivity, "支付失败");
                    break;
                case -5:
                    UIHelper.showToast(mActivity, "支付失败");
                    break;
                default:
                    UIHelper.showToast(mActivity, "支付失败");
            }
        }
    }

    private int code;//微信支付接口返回码

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate so the bus stops delivering payment results to this
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
