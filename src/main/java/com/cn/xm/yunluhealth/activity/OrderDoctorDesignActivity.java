/*
 * Shows an exam package that a doctor designed for the user, passed in as order JSON, and lets the
 * user pay for it. initData reads the order, fills the person list and starts a price-list request
 * whose result fills the item list. clickListener lets the user toggle items, which changes total,
 * but items in m_rid cannot be removed. Confirming runs a chain of calls: an order-status request,
 * then an order update carrying the selected item ids, then Alipay or WeChat Pay. The WeChat
 * result comes back through the EventBus in onEventMainThread. The callbacks share total, items,
 * personList, wrapper and waitingDialog.
 */
package com.cn.xm.yunluhealth.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.cn.xm.twoversion.yunluhealth.activity.AppointDoctorDetailActivity;
import com.cn.xm.yunluhealth.adapter.ExaConfirmPayAdapter;
import com.cn.xm.yunluhealth.adapter.QuoteDetailsSelectAdapter;
import com.cn.xm.yunluhealth.alipay.AlipayUtil;
import com.cn.xm.yunluhealth.entity.ExaOrder;
import com.cn.xm.yunluhealth.entity.Examinate;
import com.cn.xm.yunluhealth.entity.Order;
import com.cn.xm.yunluhealth.entity.Price;
import com.cn.xm.yunluhealth.entity.wrapper.OrderMessageWrapper;
import com.cn.xm.yunluhealth.entity.wrapper.PriceListWrapper;
import com.cn.xm.yunluhealth.imservice.callback.TokenCallback;
import com.cn.xm.yunluhealth.util.Apis;
import com.cn.xm.yunluhealth.util.Common;
import com.cn.xm.yunluhealth.util.NetUtil;
import com.cn.xm.yunluhealth.util.UIHelper;
import com.cn.xm.yunluhealth.util.UserUtils;
import com.cn.xm.yunluhealth.widget.InScrollListView;
import com.cn.xm.yunluhealth.widget.InquiryDialog;
import com.cn.xm.yunluhealth.wxpay.WXPayUtil;
import com.google.gson.Gson;
import com.lmhy001.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 医生设计套餐（传给用户），解题报告
 */
public class OrderDoctorDesignActivity extends BaseActivity implements View.OnClickListener {

    private InScrollListView lvPersonsList;
    private TextView tvHospitalName;
    private InScrollListView lvExaItems;
    private TextView tvPrice;
    private TextView tvTotal;
    private TextView tvConfirmBuy;
    /**
     * 支付方式
     */
    private int payType = 1;
    /**
     * 微信支付回调status
     */
    private int code;
    /**
     * 微信支付
     */
    private WXPayUtil wxPayUtil;
    /**
     * 支付宝、微信
     */
    private ImageView ivAlipay, ivWechatPay;
    /**
     * Every request path creates a fresh waiting dialog here before it calls the server, and the
     * matching callback dismisses it, so a callback must never run before its own request has set
     * this field.
     */
    private Dialog waitingDialog;
    private ExaConfirmPayAdapter personAdapter;

    /**
     * Filled from the order's pd list. Only element 0 is read, and its m_list is overwritten with
     * the selected item ids just before the order update is sent.
     */
    ArrayList<ExaOrder> personList;
    /**
     * Holds at most one Examinate, built from the first person, and its size multiplies total in
     * the amounts sent by updateOrder2.
     */
    ArrayList<Examinate> dataList;
    /**
     * Price rows returned for h_id and m_id. Their selected flags drive both total and the m_list
     * sent at purchase. It stays null if the price request never succeeds.
     */
    ArrayList<Price> items;
    private QuoteDetailsSelectAdapter adapter;
    /**
     * Copied from the first person. m_rid is a comma-separated list of required item ids that
     * clickListener refuses to deselect.
     */
    private String m_id,h_id,m_rid;
    private String petime;
    private RelativeLayout rlB;
    /**
     * Starts as the order's o_pmoney and is then only changed by clickListener through
     * Common.addPrice. It stays 0 when no orderData extra was passed.
     */
    private float total;
    private Order orderData;
    private String orderDataString;
    private String o_sn;//订单号（故障号）
    /**
     * Overwritten first by the status response and then by the update response. aliPay and wxPay
     * read subject and body from the later one.
     */
    protected OrderMessageWrapper wrapper;
    private InquiryDialog.Builder tipDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        pagename="医生设计（传给用户）的体检套餐——解答报告";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_doctor_design);
        setCenterTitle("医生设计体检套餐");
        enableBackButton(R.drawable.back_icon);
        // Registration lets onEventMainThread receive the WeChat Pay result map. onDestroy undoes
        // it.
        EventBus.getDefault().register(this);
        initViews();
        // Runs after initViews because it writes to the views found there.
        initData();
    }

    private void initViews() {
        lvPersonsList = (InScrollListView) findViewById(R.id.lvPersonsList);
        tvHospitalName = (TextView) findViewById(R.id.tvHospitalName);
        lvExaItems = (InScrollListView) findViewById(R.id.lvExaItems);
        tvPrice = (TextView) findViewById(R.id.tvPrice);
        tvTotal = (TextView) findViewById(R.id.tvTotal);
        tvConfirmBuy = (TextView) findViewById(R.id.tvConfirmBuy);
        ivAlipay = (ImageView) findViewById(R.id.ivAlipay);
        ivWechatPay = (ImageView) findViewById(R.id.ivWechatPay);
        rlB = (RelativeLayout) findViewById(R.id.rlB);
        tvConfirmBuy.setOnClickListener(this);
        ivAlipay.setOnClickListener(this);
        ivWechatPay.setOnClickListener(this);
        // Matches the default payType of 1, so the highlighted icon and the value sent agree
        // before any tap.
        ivAlipay.setSelected(true);
    }

    public void initData() {
        personList = new ArrayList<>();
        dataList = new ArrayList<>();
        orderDataString = getIntent().getStringExtra("orderData");
        if (orderDataString != null) {
            orderData = new Gson().fromJson(orderDataString, Order.class);
            personList = orderData.getPd();
            // Float.parseFloat throws if o_pmoney is null or not numeric, so the order must carry
            // a numeric amount.
            total = Float.parseFloat(orderData.getO_pmoney());
            o_sn = orderData.getO_sn();
        }
        tvPrice.setText("￥" + total);
        tvTotal.setText(total + "元");
        // Only the first person in the order is shown and used for the hospital and item ids.
        if (personList != null && personList.size() > 0) {
            Examinate e = new Examinate();
            ExaOrder o = personList.get(0);
            m_id = o.getM_list();
            m_rid=o.getM_required_list();
            h_id=o.getH_id();
            petime = o.getPd_petime();
            e.setUpe_name(o.getPd_name());
            e.setUpe_sex(o.getPd_sex());
            e.setUpe_old(o.getPd_old());
            e.setUpe_ismarry(o.getPd_ismarry());
            e.setUpe_petime(petime);
            e.setUpe_tel(o.getPd_tel());
            dataList.add(e);
        }
        // Any status other than "0" hides rlB and adds a report button to the title bar. Only
        // status "0" is later treated as payable in statusAjaxCallBack.
        if (!"0".equals(orderData.getO_status())){
            rlB.setVisibility(View.GONE);
            setRightText("解答报告");
            setRightBtnClickedListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The report screen opens only for statuses "8" and "45". Every other non-zero
                    // status just shows a wait message.
                    if (!"8".equals(orderData.getO_status())
                            && !"45".equals(orderData.getO_status())){
                        UIHelper.showToast(mContext, "体检报告还未生成，请耐心等待！");
                        return;
                    }
                    Intent intent = new Intent(mActivity, AppointDoctorDetailActivity.class);
                    intent.putExtra("doctorInfo", orderData.getDe());
                    intent.putExtra("sickdesid", orderData.getS_id());
                    if (orderData.getPd() != null) {
                        // Only the first person's record goes to the report screen.
                        intent.putExtra("examinationOrderInfo", (Serializable) orderData.getPd().get(0));
                    }
                    startActivity(intent);
                }
            });
        }
        if (dataList.size() > 0) {
            personAdapter = new ExaConfirmPayAdapter(dataList, mContext);
            lvPersonsList.setAdapter(personAdapter);
        }
        // If the token comes back as "false", no request is made, so items stays null and no item
        // list appears.
        UserUtils.getToken(mContext, new TokenCallback() {
            @Override
            public void getToken(String token, String uid) {
                if (!token.equals("false")) {
                    waitingDialog = UIHelper.getWaitingDialog(mContext);
                    waitingDialog.show();
                    Apis.getmedicalQuoteDetails(priceCallBack, h_id, m_id,token);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivAlipay:
                // Tapping the option that is already selected changes nothing. payType is 1 for
                // Alipay and 2 for WeChat.
                if (!ivAlipay.isSelected()) {
                    payType = 1;
                    ivAlipay.setSelected(true);
                    ivWechatPay.setSelected(false);
                }
                break;
            case R.id.ivWechatPay:
                if (!ivWechatPay.isSelected()) {
                    payType = 2;
                    ivAlipay.setSelected(false);
                    ivWechatPay.setSelected(true);
                }
                break;
            case R.id.tvConfirmBuy:
                // Without a network connection the tap is ignored and nothing is sent.
                if (!NetUtil.getNetWrokState(mActivity)){
                    return;
                }
                UserUtils.getToken(mContext, new TokenCallback() {
                    @Override
                    public void getToken(String token, String uid) {
                        if (!token.equals("false")) {
                            // The button stays disabled until a status or update callback turns it
                            // back on, which blocks repeat taps. If the token is "false" it is
                            // never disabled.
                            tvConfirmBuy.setEnabled(false);
                            waitingDialog = UIHelper.getWaitingDialog(mContext);
                            waitingDialog.show();
                            // First step of purchase: the current order status decides whether
                            // payment may go ahead.
                            Apis.getorderstatus(statusAjaxCallBack, token, o_sn);
                        }
                    }
                });
                break;
        }
    }
    AjaxCallBack<String> priceCallBack = new AjaxCallBack<String>() {
        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
            waitingDialog.dismiss();
            UIHelper.showToast(mContext, R.string.network_error);
        }

        @Override
        public void onSuccess(String t) {
            super.onSuccess(t);
            waitingDialog.dismiss();
            Gson gson = new Gson();
            PriceListWrapper wrapper = gson.fromJson(t, PriceListWrapper.class);
            // "1" means success and "2001" forces a fresh login. Any other status only shows the
            // server message.
            if (wrapper.getStatus().equals("1")) {
                items = wrapper.getData().getList();
                if (items!=null&&items.size()>0){
                    tvHospitalName.setText(items.get(0).getH_name());
                    adapter = new QuoteDetailsSelectAdapter(items, mContext, clickListener);
                    lvExaItems.setAdapter(adapter);
                    // Every item starts selected, but total is not recomputed here, so it keeps
                    // the order's o_pmoney until the user toggles an item.
                    for (int i = 0; i < items.size(); i++) {
                        items.get(i).setSelected(true);
                    }
                }
            } else if (wrapper.getStatus().equals("2001")) {
                tipDialog = UIHelper.Showscustomdialog(mActivity, "温馨提示：", "您的账号已在另外一台机子登陆！请重新登陆！",
                        getResources().getString(R.string.confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Sends the closetcp broadcast first, then opens LoginActivity.
                                // This activity is not finished.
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
                UIHelper.showToast(mContext, wrapper.getMsg());
            }
        }
    };

    View.OnClickListener clickListener = new View.OnClickListener() {
        private Integer position;
        private Boolean isSelected;

        @Override
        public void onClick(View v) {
            // Reads the row index from the R.id.position tag and the current selection from the
            // view's plain tag. Both must be set on every clickable view the adapter hands back.
            position = (Integer) v.getTag(R.id.position);
            isSelected = (Boolean) v.getTag();

            // Selecting adds the item price. For example, with total 300 and an unselected item
            // priced 50, total becomes 350.
            if (!isSelected) {
                total = Common.addPrice(total, items.get(position).getDp_price());
                items.get(position).setSelected(!isSelected);

            } else {
                // Wrapping both sides in commas matches whole ids only. With m_rid "12,3" and item
                // id "2", ",12,3," does not contain ",2,", so the item may be removed.
                if (("," + m_rid + ",").contains("," + items.get(position).getM_id() + ",")){
                    UIHelper.showToast(mActivity,"此为医生建议必选项目，不能取消");
                }else {
                    items.get(position).setSelected(!isSelected);
                    total = Common.addPrice(total, -items.get(position).getDp_price());
                }
            }
            tvPrice.setText("￥" + total);
            tvTotal.setText(total + "元");
            // Redraws the rows so each one shows its updated selected flag.
            adapter.notifyDataSetChanged();
        }
    };



    AjaxCallBack<String> statusAjaxCallBack = new AjaxCallBack<String>() {
        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
            tvConfirmBuy.setEnabled(true);
            waitingDialog.dismiss();
            UIHelper.showToast(mContext, R.string.network_error);
        }

        @Override
        public void onSuccess(String t) {
            super.onSuccess(t);
            tvConfirmBuy.setEnabled(true);
            wrapper = new Gson().fromJson(t, OrderMessageWrapper.class);
            // Builds a comma list with a trailing comma. If items 5 and 9 are selected, str
            // becomes "5,9,". It is written into the first person before the status is checked, so
            // it goes out in the updateOrder2 JSON.
            String str = "";
            if (items != null) {
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).isSelected()) {
                        str = str + items.get(i).getM_id() + ",";
                    }
                }
                personList.get(0).setM_list (str);
            }
            if (wrapper.getStatus().equals("1")) {
                // Payment continues only while the server still reports the order as status "0".
                if (wrapper.getData().getO_status().equals("0")) {
                    //可以支付
                    UserUtils.getToken(mContext, new TokenCallback() {
                        @Override
                        public void getToken(String token, String uid) {
                            if (!token.equals("false")) {
                                // dataList holds at most one entry, so with one person both
                                // amounts equal total. The status sent back is the one just
                                // fetched, which is "0".
                                Apis.updateOrder2(modifyajaxCallBack, token, o_sn,
                                       "physical", "p04", payType+"",
                                        total * dataList.size() + "", total * dataList.size() + "",
                                        wrapper.getData().getO_status(), new Gson().toJson(personList));
                            } else {
                                // No update request is sent here, so the dialog is closed now. The
                                // button was already re-enabled when the status response arrived.
                                waitingDialog.dismiss();
                            }
                        }
                    });
                } else { // already paid or closed: the dialog closes (as OrderQuicktsActivity does)
                    waitingDialog.dismiss();
                }
            } else if (wrapper.getStatus().equals("2001")) {
                // Unlike the success path, the dialog is closed before the re-login prompt
                // appears.
                waitingDialog.dismiss();
                tipDialog = UIHelper.Showscustomdialog(mActivity, "温馨提示：", "您的账号已在另外一台机子登陆！请重新登陆！",
                        getResources().getString(R.string.confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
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
                waitingDialog.dismiss();
                UIHelper.showToast(mActivity, wrapper.getMsg());
            }
        }
    };
    /**
     * 体检订单支付更新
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
        public void onSuccess(String t) {
            super.onSuccess(t);
            tvConfirmBuy.setEnabled(true);
            waitingDialog.dismiss();
            wrapper = new Gson().fromJson(t, OrderMessageWrapper.class);
            // On success the payment method is chosen from payType as it stands now, not as it was
            // when the button was tapped.
            if (wrapper.getStatus().equals("1")) {
                if (payType == 1) {
                    aliPay();
                } else{
                    wxPay();
                }
            } else if (wrapper.getStatus().equals("2001")) {
                tipDialog = UIHelper.Showscustomdialog(mActivity, "温馨提示：", "您的账号已在另外一台机子登陆！请重新登陆！",
                        getResources().getString(R.string.confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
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
    /**
     * 支付宝支付
     */
    private void aliPay() {
        // Alipay gets the amount in yuan as Float text, for example 350.0. On success a map keyed
        // "paySucceed" is posted on the EventBus and this screen finishes.
        new AlipayUtil(new AlipayUtil.AlipayCallback() {
            @Override
            public void onSuccess(String msg) {
                UIHelper.showToast(mActivity, "购买成功！");
                Map<String, Object> map1 = new HashMap<String, Object>();
                map1.put("paySucceed", "");
                EventBus.getDefault().post(map1);
                mActivity.finish();
            }

            @Override
            public void onFail(String msg) {
                UIHelper.showToast(mActivity, msg);
            }
        }, mActivity, String.valueOf(total), wrapper.getData().getSubject(), wrapper.getData().getBody(), o_sn);
    }

    /**
     * 微信支付
     */
    private void wxPay() {
        // WeChat Pay gets the amount in fen, the smallest unit. For example, a total of 350.5
        // becomes Math.round(35050.0) = 35050.
        int ft = Math.round(total * 100);
        wxPayUtil = new WXPayUtil(mContext, String.valueOf(ft), o_sn,
                wrapper.getData().getSubject(), new WXPayUtil.WXPayInitCallback() {
            @Override
            public void onSuccess(String msg) {
                // The payment request is sent only after WXPayUtil reports that its setup
                // succeeded. On failure only a toast appears.
                wxPayUtil.sendPayReq();
            }

            @Override
            public void onFail(String msg) {
                UIHelper.showToast(mContext, msg);
            }
        });
    }

    /**
     * EventBus回调
     *
     * @param data
     */
    public void onEventMainThread(Map<String, Object> data) {
        // Only maps carrying a "wxpay" key are handled here. The "paySucceed" map this class posts
        // has no such key, so this method ignores it.
        if (data.containsKey("wxpay")) {
            // 0 means success and -2 means the user cancelled. Every other code, listed or not,
            // shows the same failure message.
            code = (Integer) data.get("wxpay");
            switch (code) {
                case 0:
                    UIHelper.showToast(mActivity, "购买成功！");
                    Map<String, Object> map1 = new HashMap<String, Object>();
                    map1.put("paySucceed", "");
                    EventBus.getDefault().post(map1);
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
        // Stops EventBus delivery to this activity once it is destroyed, which matches the
        // register call in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
