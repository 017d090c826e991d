/*
 * Shows one assisted-appointment order fetched from the server by the order number passed in the
 * launching intent, and lets the user pay for it while it is still unpaid. onCreate obtains a
 * token and requests the order through orderCallBack; on success initData copies the order fields
 * into this activity's state, fills the doctor card and service texts, then dealOrderDetail fills
 * the patient section. Payment runs as a chain: the confirm button checks the order status, an
 * unpaid order is updated with the chosen pay type, and the update response's subject and body
 * feed either the Alipay or the WeChat Pay helper. The shared wrapper field carries each response
 * to the next step, and one waitingDialog stays open from the status check until the update
 * finishes. WeChat Pay results come back as Map events on the EventBus registered in onCreate and
 * released in onDestroy.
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

import com.android.pc.ioc.event.EventBus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cn.xm.twoversion.yunluhealth.tools.SharedPreferTool;
import com.cn.xm.yunluhealth.alipay.AlipayUtil;
import com.cn.xm.yunluhealth.entity.Doctor;
import com.cn.xm.yunluhealth.entity.Order;
import com.cn.xm.yunluhealth.entity.OrdinaryOrder;
import com.cn.xm.yunluhealth.entity.wrapper.OrderMessageWrapper;
import com.cn.xm.yunluhealth.entity.wrapper.OrderWrapper;
import com.cn.xm.yunluhealth.imservice.callback.TokenCallback;
import com.cn.xm.yunluhealth.util.Apis;
import com.cn.xm.yunluhealth.util.DateTimeUtil;
import com.cn.xm.yunluhealth.util.NetUtil;
import com.cn.xm.yunluhealth.util.UIHelper;
import com.cn.xm.yunluhealth.util.UserUtils;
import com.cn.xm.yunluhealth.widget.InquiryDialog;
import com.cn.xm.yunluhealth.wxpay.WXPayUtil;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.Doctor_detail3;
import com.cn.xm.yunluhealth.zhimai.util.GlideCircleTransform;
import com.google.gson.Gson;
import com.lmhy001.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * Acts as its own click listener for the two pay icons, the explanation row and the confirm
 * button, dispatching on view id in onClick.
 */
public class OrderQuicktsActivity extends BaseActivity implements View.OnClickListener{

    private RelativeLayout rlDoctorIcon;
    private LinearLayout llDoctorTime;
    private TextView doctortime1;
    private ImageView ivDoctorIcon;
    private TextView tvOrderType;
    private RelativeLayout rlInfo;
    private TextView tvDoctorName;
    private TextView tvSpecialty;
    private TextView tvHospital;
    private TextView tvHint;
    private TextView tvType;
    private TextView tvPrice;
    private TextView userName;
    private TextView userSex;
    private TextView userOld;
    private TextView userDes;
    private LinearLayout llPicture;
    private ImageView picOne;
    private ImageView picTwo;
    private ImageView picThree;
    private ImageView picFour;
    private TextView time1;
    private TextView time2;
    private TextView time3;

    private TextView isAgree;

    private RelativeLayout rlExplain;
    private ImageView ivArrow;
    private LinearLayout rlExplainText;
    private TextView tvServiceIntro;
    private TextView tvServiceContent;
    private TextView tvServiceTime;

    private LinearLayout llBuy;
    private TextView tvTotalText;
    private TextView tvTotal;
    private TextView tvConfirmBuy;
    private ImageView ivAlipay;
    private ImageView ivWechatPay;

    private Dialog waitingDialog;
    /**
     * Order number: first read from the launching intent for the fetch, then replaced by the
     * server's value in initData, and used by every later request and by both payment helpers.
     */
    private String o_sn;
    private String o_class;
    private String o_status;
    private String si_id;
    /**
     * Last parsed status or update response. statusAjaxCallBack sets it and modifyajaxCallBack
     * overwrites it, so aliPay and wxPay read the subject and body from the update response.
     */
    private OrderMessageWrapper wrapper;
    private Order orderData;
    private Doctor doctor;
    private InquiryDialog.Builder tipDialog;
    /**
     * Order amount as the server sends it. It is shown in two labels and passed twice to the
     * update request, and aliPay strips a trailing ".00" from it before handing it on.
     */
    private String price;
    private String typeName;
    private String serviceIntro;
    private String serviceContent;
    private String serviceTime;
    private WXPayUtil wxPayUtil;
    /**
     * Last WeChat Pay result code received in onEventMainThread.
     */
    private int code;
    private int payType = 1;//支付方式； 1支付宝，2微信
    /**
     * Patient entries of the order; dealOrderDetail shows only the first one.
     */
    private ArrayList<OrdinaryOrder> od;
    private OrdinaryOrder ordinaryOrder;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pagename = "帮约医生详情";
        setContentView(R.layout.activity_order_quick);
        enableBackButton(R.drawable.back_icon);
        // Registration must come before any payment so that the WeChat Pay result event reaches
        // onEventMainThread; onDestroy removes it.
        EventBus.getDefault().register(this);

        // Views are bound before the request starts, because the response handlers write into
        // them.
        iniViews();
        o_sn = getIntent().getStringExtra("o_sn");
        UserUtils.getToken(mContext, new TokenCallback() {
            @Override
            public void getToken(String code, String des) {
                // A "false" code means no token was obtained. In that case no request is made, no
                // waiting dialog is shown, and the page keeps its layout defaults.
                if (!code.equals("false")) {
                    waitingDialog = UIHelper.getWaitingDialog(mContext);
                    waitingDialog.show();
                    // orderCallBack dismisses this dialog on both success and failure.
                    Apis.getOrderInfo(orderCallBack, o_sn, code);
                }
            }
        });
    }

    /**
     * Binds every view by id and wires the clicks that onClick handles.
     */
    private void iniViews() {
        rlDoctorIcon = (RelativeLayout) findViewById(R.id.rlDoctorIcon);
        llDoctorTime = findViewById(R.id.llDoctorTime);
        doctortime1 = findViewById(R.id.doctortime1);
        ivDoctorIcon = (ImageView) findViewById(R.id.ivDoctorIcon);
        tvOrderType = (TextView) findViewById(R.id.tvOrderType);
        rlInfo = (RelativeLayout) findViewById(R.id.rlInfo);
        tvDoctorName = (TextView) findViewById(R.id.tvDoctorName);
        tvSpecialty = (TextView) findViewById(R.id.tvSpecialty);
        tvHospital = (TextView) findViewById(R.id.tvHospital);
        tvHint = (TextView) findViewById(R.id.tvHint);
        tvType = (TextView) findViewById(R.id.tvType);
        tvPrice = (TextView) findViewById(R.id.tvPrice);
        userName = (TextView) findViewById(R.id.user_name);
        userSex = (TextView) findViewById(R.id.user_sex);
        userOld = (TextView) findViewById(R.id.user_old);
        userDes = (TextView) findViewById(R.id.user_des);
        llPicture = (LinearLayout) findViewById(R.id.llPicture);
        picOne = (ImageView) findViewById(R.id.pic_one);
        picTwo = (ImageView) findViewById(R.id.pic_two);
        picThree = (ImageView) findViewById(R.id.pic_three);
        picFour = (ImageView) findViewById(R.id.pic_four);
        time1 = findViewById(R.id.time1);
        time2 = findViewById(R.id.time2);
        time3 = findViewById(R.id.time3);

        isAgree = findViewById(R.id.isAgree);

        rlExplain = (RelativeLayout) findViewById(R.id.rlExplain);
        ivArrow = (ImageView) findViewById(R.id.ivArrow);
        rlExplainText = findViewById(R.id.rlExplainText);
        tvServiceIntro = (TextView) findViewById(R.id.tvServiceIntro);
        tvServiceContent = (TextView) findViewById(R.id.tvServiceContent);
        tvServiceTime = (TextView) findViewById(R.id.tvServiceTime);
        llBuy = (LinearLayout) findViewById(R.id.llBuy);
        tvTotalText = (TextView) findViewById(R.id.tvTotalText);
        tvTotal = (TextView) findViewById(R.id.tvTotal);
        tvConfirmBuy = (TextView) findViewById(R.id.tvConfirmBuy);
        ivAlipay = (ImageView) findViewById(R.id.ivAlipay);
        ivWechatPay = (ImageView) findViewById(R.id.ivWechatPay);

        // Pre-selecting the Alipay icon keeps the UI in step with the starting value of payType.
        ivAlipay.setSelected(true);
        ivAlipay.setOnClickListener(this);
        ivWechatPay.setOnClickListener(this);
        rlExplain.setOnClickListener(this);
        tvConfirmBuy.setOnClickListener(this);
    }

    /**
     * Runs once the order response has status "1". It copies the order fields into activity state,
     * renders the price, service texts and doctor card, then hands off to dealOrderDetail.
     * orderData must already be set.
     */
    private void initData() {
        price = orderData.getO_pmoney();
        si_id = orderData.getSi_id();
        o_class = orderData.getO_class();
        o_sn = orderData.getO_sn();
        o_status = orderData.getO_status();
        doctor = orderData.getDe();
        od = orderData.getOd();

        // drop this doctor's id from the stored comma-separated list
        SharedPreferTool sharedPreferTool = new SharedPreferTool();
        String doctorIds = sharedPreferTool.getString("doctorId");
        // Acts only when a doctor is present, the stored list is non-empty, and the list text
        // contains the doctor's id.
        if(doctor != null&&!TextUtils.isEmpty(doctorIds)&&doctorIds.contains(doctor.getU_id())){
            if(doctorIds.contains(",")){
                String[] doctorList = doctorIds.split(",");
                String docId = "";
                // Rebuilds the list without this id, adding a comma only before entries after the
                // first kept one. For "12,34,56" and id "34", the loop yields "12", skips "34",
                // then gives "12,56", which is written back.
                for(int i = 0;i<doctorList.length;i++){
                    if(!doctorList[i].equals(doctor.getU_id())){
                        docId = docId+((!TextUtils.isEmpty(docId)) ? "," : "")+doctorList[i];
                    }
                }
                sharedPreferTool.putString("doctorId",docId);
            }else if(doctorIds.equals(doctor.getU_id())){
                // With no comma the list holds a single entry, so the whole key is dropped when it is this id.
                sharedPreferTool.removeKey("doctorId");
            }
        }

        // The buy bar is shown only for status "0", which the inline note marks as unpaid. Any
        // other status, null included, hides it.
        if ("0".equals(o_status)) {//未付款
            llBuy.setVisibility(View.VISIBLE);
        } else {
            llBuy.setVisibility(View.GONE);
        }
        tvTotal.setText(price + " 元");
        tvPrice.setText(price + " 元");
        // Each known service id picks a title suffix and its intro texts. Any other id, or null,
        // falls back to the bare help title with the default texts.
        String helpTitle = getString(R.string.help_about_doctors);
        if ("o101".equals(si_id)) {//帮约看病
            typeName = helpTitle + "—看病";
            serviceIntro = "六脉合医为您安排医生进行相关的医疗服务。";
            serviceContent = "包含" + helpTitle + "、体检服务、私人医生等。";
            serviceTime = "请填写何时需要此项服务，以便六脉合医为您安排！";
        } else if ("o102".equals(si_id)) {//帮约指定
            typeName = helpTitle + "—指定";
            serviceIntro = "用户可以指定医生为其进行相关的医疗服务。";
            serviceContent = "包含" + helpTitle + "、体检服务、私人医生等。";
            serviceTime = "请填写何时需要此项服务，以便六脉合医为您安排！";
        } else if ("o104".equals(si_id)) {
            typeName = helpTitle + "—其他";
            serviceIntro = "用户可以在此功能模块输入需求服务，六脉合医将竭诚问您提供相应服务。";
            serviceContent = "包括预约床位、预约陪护等服务。";
            serviceTime = "请填写何时需要此项服务，以便六脉合医为您安排！";
        } else {
            typeName = helpTitle;
            serviceIntro = "六脉合医为您安排医生进行相关的医疗服务。";
            serviceContent = "包含" + helpTitle + "、体检服务、私人医生等。";
            serviceTime = "请填写何时需要此项服务，以便六脉合医为您安排！";
        }
        // The same title goes to the toolbar and the type label, and is reused below when the
        // doctor has no real name.
        setCenterTitle(typeName);
        tvType.setText(typeName);
        tvServiceIntro.setText(serviceIntro);
        tvServiceContent.setText(serviceContent);
        tvServiceTime.setText(serviceTime);
        // With no doctor object, neither branch runs, and the card and label keep their layout
        // state.
        if (doctor != null) {
            // A null real name is treated as no specific doctor: the info card and hint are hidden
            // and only the order-type label shows.
            if (doctor.getDe_rname() == null) {
                rlInfo.setVisibility(View.GONE);
                tvHint.setVisibility(View.GONE);
                tvOrderType.setVisibility(View.VISIBLE);
                tvOrderType.setText(typeName);
            } else {
                rlInfo.setVisibility(View.VISIBLE);
                tvHint.setVisibility(View.VISIBLE);
                tvOrderType.setVisibility(View.GONE);

                // The photo loads through the application context and is cropped by
                // GlideCircleTransform. With the RESULT strategy, the transformed image is what
                // gets disk-cached.
                Glide.with(getApplicationContext())
                        .load(doctor.getDe_photo())
                        .crossFade()
                        .transform(new GlideCircleTransform(this))
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .into(ivDoctorIcon);
                if (!UIHelper.isNullOrEmpty(doctor.getDe_rname())) {
                    tvDoctorName.setText(doctor.getDe_rname());
                }
                // Builds "first-second" from the two name fields, replacing each empty one with
                // 未填写. For example, a first value "A" with an empty second gives "A-未填写".
                StringBuffer stringBuffer = new StringBuffer();
                if (!UIHelper.isNullOrEmpty(doctor.getD_name())) {
                    stringBuffer.append(doctor.getD_name());
                } else {
                    stringBuffer.append("未填写");
                }
                if (!UIHelper.isNullOrEmpty(doctor.getP_name())) {
                    stringBuffer.append("-");
                    stringBuffer.append(doctor.getP_name());
                } else {
                    stringBuffer.append("-");
                    stringBuffer.append("未填写");
                }
                tvSpecialty.setText(stringBuffer.toString());
                // Hospital and hint are set only when non-empty; otherwise they keep the text the
                // layout gives them.
                if (!UIHelper.isNullOrEmpty(doctor.getH_name())) {
                    tvHospital.setText(doctor.getH_name());
                }
                if (!UIHelper.isNullOrEmpty(doctor.getDe_gxsign())) {
                    tvHint.setText(doctor.getDe_gxsign());
                }
                // Tapping the avatar area opens the doctor detail page with the doctor's user id
                // and real name. The listener is attached only in this named-doctor branch.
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
        // Runs after the doctor section, so both halves of the page are filled from the same
        // orderData.
        dealOrderDetail();

    }

    /**
     * Fills the patient section from the first OrdinaryOrder only, and does nothing when the list
     * is null or empty.
     */
    private void dealOrderDetail() {
        if (od!=null && od.size()>0) {
            ArrayList<OrdinaryOrder> od = orderData.getOd();
            ordinaryOrder = od.get(0);
            userName.setText(ordinaryOrder.getOd_name());
            userDes.setText(ordinaryOrder.getOd_content());
            // Age is shown as the raw value with 岁 appended.
            userOld.setText(ordinaryOrder.getOd_old() + "岁");
            // Sex "1" shows 男 and "2" shows 女; any other value leaves the label unchanged.
            if ("1".equals(ordinaryOrder.getOd_sex())) {
                userSex.setText("男");
            } else if ("2".equals(ordinaryOrder.getOd_sex())) {
                userSex.setText("女");
            }
            if (ordinaryOrder.getOd_list() != null) {
                // Shows up to three preferred times in time1 to time3, making each visible only
                // when its index exists. Entries past the third are ignored, and with two times
                // time3 is left untouched.
                for (int j = 0; j < ordinaryOrder.getOd_list().getSee_time().size(); j++) {
                    if (j == 0) {
                        time1.setVisibility(View.VISIBLE);
                        time1.setText(ordinaryOrder.getOd_list().getSee_time().get(j).toString());
                    }
                    if (j == 1) {
                        time2.setVisibility(View.VISIBLE);
                        time2.setText(ordinaryOrder.getOd_list().getSee_time().get(j).toString());
                    }
                    if (j == 2) {
                        time3.setVisibility(View.VISIBLE);
                        time3.setText(ordinaryOrder.getOd_list().getSee_time().get(j).toString());
                    }
                }

                // The appointment row appears only for a non-null value other than "0". The value
                // must parse as a long, which DateTimeUtil formats as yyyy-MM-dd HH:mm.
                if (ordinaryOrder.getOd_appointment_time() != null && !ordinaryOrder.getOd_appointment_time().equals("0")) {// 指定医生帮约时间
                    llDoctorTime.setVisibility(View.VISIBLE);
                    doctortime1.setText(DateTimeUtil.parseDateByLong(Long.valueOf(ordinaryOrder.getOd_appointment_time()), "yyyy-MM-dd HH:mm"));
                }

                // is_agree 0 shows 不同意 and 1 shows 同意; other values leave the label as laid out.
                if (ordinaryOrder.getOd_list().getIs_agree() == 0) {
                    isAgree.setText("不同意");
                } else if (ordinaryOrder.getOd_list().getIs_agree() == 1) {
                    isAgree.setText("同意");
                }
            }


            // Picture ids arrive as one comma-separated string, and the row is shown only when
            // that string is non-empty.
            if(!(UIHelper.isNullOrEmpty(ordinaryOrder.getP_id_str()))){
                llPicture.setVisibility(View.VISIBLE);
                String[] listPic = ordinaryOrder.getP_id_str().split(",");

                if (listPic.length == 0) {
                    llPicture.setVisibility(View.VISIBLE);
                }
                if (ordinaryOrder.getP_id_str().equals("")) {
                    llPicture.setVisibility(View.VISIBLE);
                }

                // Unused slots are made INVISIBLE rather than GONE, so the filled thumbnails keep
                // their positions. With two ids, for example, slots three and four are blanked.
                if(listPic.length == 1){
                    picTwo.setVisibility(View.INVISIBLE);
                    picThree.setVisibility(View.INVISIBLE);
                    picFour.setVisibility(View.INVISIBLE);
                }else if(listPic.length == 2){
                    picThree.setVisibility(View.INVISIBLE);
                    picFour.setVisibility(View.INVISIBLE);
                }else if(listPic.length == 3){
                    picFour.setVisibility(View.INVISIBLE);
                }

                // Loads each id into the slot that matches its index, prefixing the image host. A
                // fifth or later id has no slot and is skipped.
                for (int j = 0; j < listPic.length; j++) {
                    if (j == 0) {
                        Glide.with(getApplicationContext())
                                .load("http://images.example/"+listPic[j])
                                .crossFade()
                                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                .into(picOne);
                    }
                    if (j == 1) {
                        Glide.with(getApplicationContext())
                                .load("http://images.example/"+listPic[j])
                                .crossFade()
                                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                .into(picTwo);
                    }
                    if (j == 2) {
                        Glide.with(getApplicationContext())
                                .load("http://images.example/"+listPic[j])
                                .crossFade()
                                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                .into(picThree);
                    }
                    if (j == 3) {
                        Glide.with(getApplicationContext())
                                .load("http://images.example/"+listPic[j])
                                .crossFade()
                                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                .into(picFour);
                    }
                }
            }
        }
    }

    /**
     * Handles the pay-method icons, the explanation toggle and the confirm button.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivAlipay:
                // Choosing a method records it in payType and keeps exactly one icon selected.
                // payType is read both when the update request is sent and when the update
                // succeeds.
                payType = 1;
                ivAlipay.setSelected(true);
                ivWechatPay.setSelected(false);
                break;
            case R.id.ivWechatPay:
                payType = 2;
                ivAlipay.setSelected(false);
                ivWechatPay.setSelected(true);
                break;
            case R.id.rlExplain:
                // Toggles the explanation text, with the arrow's selected state tracking whether
                // it is open.
                if (rlExplainText.getVisibility() == View.VISIBLE) {
                    rlExplainText.setVisibility(View.GONE);
                    ivArrow.setSelected(false);
                } else {
                    rlExplainText.setVisibility(View.VISIBLE);
                    ivArrow.setSelected(true);
                }
                break;
            case R.id.tvConfirmBuy://确认购买，先查询订单状态
                // Without a network connection, the tap is dropped before any token request is
                // made.
                if (!NetUtil.getNetWrokState(mActivity)){
                    return;
                } else {
                    UserUtils.getToken(mContext, new TokenCallback() {
                        @Override
                        public void getToken(String code, String des) {
                            if (!code.equals("false")) {
                                // The button stays disabled until a status or update callback
                                // re-enables it, so a second tap cannot start a parallel check.
                                // With a "false" token it is never disabled.
                                tvConfirmBuy.setEnabled(false);
                                waitingDialog = UIHelper.getWaitingDialog(mContext);
                                waitingDialog.show();
                                // The status is checked before paying, so the payment chain
                                // continues only while the server still reports the order as
                                // unpaid.
                                Apis.getorderstatus(statusAjaxCallBack, code, o_sn);
                            }
                        }
                    });
                }
                break;
            default:
                break;

        }

    }

    /**
     * Handles the order fetch started in onCreate. Status "1" stores the data and renders it,
     * "2001" offers a re-login dialog, and any other status shows the server message.
     */
    AjaxCallBack<String> orderCallBack = new AjaxCallBack<String>() {
        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
            waitingDialog.dismiss();
            UIHelper.showToast(mContext, R.string.network_error);
        }

        @Override
        public void onSuccess(String result) {
            super.onSuccess(result);
            waitingDialog.dismiss();
            // The response is parsed as JSON by Gson into an OrderWrapper.
            OrderWrapper wrapper = new Gson().fromJson(result, OrderWrapper.class);
            if (wrapper.getStatus().equals("1")) {
                orderData = wrapper.getData();
                initData();
            } else if (wrapper.getStatus().equals("2001")) {
                // The dialog says the account has signed in on another device. Confirming
                // broadcasts the com.cn.xm.yunluhealth.closetcp action, then opens LoginActivity.
                tipDialog = UIHelper.Showscustomdialog(mActivity, "温馨提示：", "您的账号已在另外一台机子登陆！请重新登陆！",
                        getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent i = new Intent();
                                i.setAction("com.cn.xm.yunluhealth.closetcp");
                                sendBroadcast(i);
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
     * Handles the status check. For status "1" with order status "0", it fetches a token and sends
     * the update, leaving the waiting dialog open for modifyajaxCallBack to close; every other
     * outcome closes the dialog here.
     */
    AjaxCallBack<String> statusAjaxCallBack = new AjaxCallBack<String>() {
        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
            tvConfirmBuy.setEnabled(true);
            waitingDialog.dismiss();
            UIHelper.showToast(mContext, R.string.network_error);
        }

        @Override
        public void onSuccess(String result) {
            super.onSuccess(result);
            // The button is re-enabled as soon as the check returns, even while the update request
            // may still be running.
            tvConfirmBuy.setEnabled(true);
            wrapper = new Gson().fromJson(result, OrderMessageWrapper.class);
            if (wrapper.getStatus().equals("1")) {
                //未支付状态
                if (wrapper.getData().getO_status().equals("0")) {
                    UserUtils.getToken(mContext, new TokenCallback() {
                        @Override
                        public void getToken(String code, String des) {
                            if (!code.equals("false")) {
                                // The amount is sent as both money arguments and payType is sent
                                // as text, "1" or "2". The order status passed is read from
                                // wrapper, which still holds this status response.
                                Apis.updateOrder(modifyajaxCallBack, code, o_sn, o_class, si_id, payType + "", price, price, wrapper.getData().getO_status());
                            } else {
                                waitingDialog.dismiss();
                            }
                        }
                    });
                } else {
                    // An order that is no longer unpaid ends the chain quietly, with the dialog
                    // closed.
                    waitingDialog.dismiss();
                }
            } else if (wrapper.getStatus().equals("2001")) {
                waitingDialog.dismiss();
                tipDialog = UIHelper.Showscustomdialog(mActivity, "温馨提示：", "您的账号已在另外一台机子登陆！请重新登陆！",
                        getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent i = new Intent();
                                i.setAction("com.cn.xm.yunluhealth.closetcp");
                                sendBroadcast(i);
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
     * Handles the update response. On status "1", payType picks the gateway, and the parsed
     * response stays in wrapper so the gateway call can read its subject and body.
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
        public void onSuccess(String result) {
            super.onSuccess(result);
            tvConfirmBuy.setEnabled(true);
            waitingDialog.dismiss();
            wrapper = new Gson().fromJson(result, OrderMessageWrapper.class);
            if (wrapper.getStatus().equals("1")) {
                // payType 1 goes to Alipay; any other value goes to WeChat Pay.
                if (payType == 1) {
                    aliPay();
                } else {
                    wxPay();
                }
            } else if (wrapper.getStatus().equals("2001")) {
                tipDialog = UIHelper.Showscustomdialog(mActivity, "温馨提示：", "您的账号已在另外一台机子登陆！请重新登陆！",
                        getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent i = new Intent();
                                i.setAction("com.cn.xm.yunluhealth.closetcp");
                                sendBroadcast(i);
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
     * Starts Alipay with the order amount, subject, body and number. On success it shows a toast,
     * closes this page and posts a paySucceed map for other listeners.
     */
    private void aliPay() {
        // Removes ".00" from the amount, so "30.00" becomes "30" while "30.50" stays as it is. The
        // result is written back to price.
        price = price.replace(".00", "");
        new AlipayUtil(new AlipayUtil.AlipayCallback() {
            @Override
            public void onSuccess(String s) {
                UIHelper.showToast(mActivity, "购买成功！");
                mActivity.finish();
                // onEventMainThread acts only on maps with a "wxpay" key, so this map causes no
                // action in this activity.
                HashMap map = new HashMap();
                map.put("paySucceed", "");
                EventBus.getDefault().post(map);
            }

            @Override
            public void onFail(String s) {
                UIHelper.showToast(mActivity, s);
            }
        }, mActivity, price, wrapper.getData().getSubject(), wrapper.getData().getBody(), o_sn);
    }

    /**
     * Starts WeChat Pay in two steps: WXPayUtil is built with the amount in the smallest unit, and
     * once its init callback succeeds the request is sent. The outcome arrives later through
     * onEventMainThread.
     */
    private void wxPay() {
        // amount in fen
        int price_int = Math.round(Float.parseFloat(price) * 100);
        wxPayUtil = new WXPayUtil(mContext, String.valueOf(price_int), o_sn, wrapper.getData().getSubject(), new WXPayUtil.WXPayInitCallback() {
            @Override
            public void onSuccess(String s) {
                // wxPayUtil is kept in a field so this callback can reach the instance that was
                // just built.
                wxPayUtil.sendPayReq();
            }

            @Override
            public void onFail(String s) {
                UIHelper.showToast(mContext, s);
            }
        });
    }


    /**
     * Receives Map events from the EventBus and handles only maps that carry a "wxpay" integer.
     * Code 0 posts paySucceed, shows a success toast and finishes; -2 shows a cancel toast; every
     * other code shows a failure toast.
     */
    public void onEventMainThread(Map<String, Object> map) {
        if (map.containsKey("wxpay")) {
            // The value is cast to int, so the "wxpay" entry must hold an Integer.
            code = (int) map.get("wxpay");
            switch (code) {
                case 0:
                    HashMap m = new HashMap();
                    m.put("paySucceed", "");
                    EventBus.getDefault().post(m);
                    UIHelper.showToast(mActivity, "购买成功！");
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
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
