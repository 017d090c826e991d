/*
 * Shows an examination-service order that arrives as JSON in the "orderData" extra, and lets the
 * user pay for it. initData parses the order into fields and picks a type label from si_id.
 * dealOrderDetail then either fills person and item lists, fetching item quotes over the network,
 * or, for p02, fills a one-person summary. Payment runs as a chain: the popup from payConsult sets
 * pay, its OK button checks the order status, an order with status "0" is updated, and a
 * successful update calls aliPay, wxPay or wallet. WeChat results come back through EventBus into
 * onEventMainThread, so registration in init is paired with unregistration in onDestroy.
 */
package com.cn.xm.yunluhealth.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.cn.xm.twoversion.yunluhealth.bean.Common;
import com.cn.xm.yunluhealth.adapter.ExaConfirmPayAdapter;
import com.cn.xm.yunluhealth.adapter.QuoteDetailsAdapter;
import com.cn.xm.yunluhealth.alipay.AlipayUtil;
import com.cn.xm.yunluhealth.entity.Doctor;
import com.cn.xm.yunluhealth.entity.ExaOrder;
import com.cn.xm.yunluhealth.entity.Examinate;
import com.cn.xm.yunluhealth.entity.Order;
import com.cn.xm.yunluhealth.entity.Price;
import com.cn.xm.yunluhealth.entity.wrapper.OrderMessageWrapper;
import com.cn.xm.yunluhealth.entity.wrapper.PriceListWrapper;
import com.cn.xm.yunluhealth.imservice.callback.TokenCallback;
import com.cn.xm.yunluhealth.util.Apis;
import com.cn.xm.yunluhealth.util.NetUtil;
import com.cn.xm.yunluhealth.util.UIHelper;
import com.cn.xm.yunluhealth.util.UserUtils;
import com.cn.xm.yunluhealth.widget.InScrollListView;
import com.cn.xm.yunluhealth.wxpay.WXPayUtil;
import com.google.gson.Gson;
import com.lmhy001.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 订单 - 订单详情
 */
public class OrderExaServiceActivity extends com.cn.xm.yunluhealth.zhimai.Base.activity.base.BaseActivity {
    /**
     * Shared by the popup's tick listeners and read later by modifyajaxCallBack to choose the
     * payment call; it is also sent to the server as a string in updateOrder.
     */
    private int pay = 1;                                //1:支付宝   2：微信    3：钱包
    private InScrollListView lvExaPersons, lvExaItems;//体检人员和体检项目
    private TextView tv_price;                            //合计
    private ExaConfirmPayAdapter personAdapter;
    ArrayList<Price> items;
    ArrayList<Examinate> persons;
    /**
     * Running total of one person's item prices, summed in itemsCallBack; it is multiplied by the
     * person count to give the total label.
     */
    private float exaPrice = 0;
    private String o_class, si_id, o_sn, o_status, midString, hidString;
    private TextView type, tvpeName;
    /**
     * Order amount in yuan parsed from o_pmoney; it is the figure shown in the popup and in the
     * wallet confirmation, and it is passed to every payment channel.
     */
    private double price;
    private String serviceContent, serviceTime, serviceIntro, orderDataString;

    private Doctor doctor;
    private Order orderData;
    private TextView name, sex, old, des, range_price, hos;
    private ArrayList<ExaOrder> exaOrders;
    private QuoteDetailsAdapter itemAdapter;
    private String typeName;

    @Override
    protected void init() {
        pagename = "订单->体检服务详情";
        setContentView(R.layout.activity_order_exa_service);
        // Without this registration, onEventMainThread never receives the WeChat result map posted
        // after a WeChat payment.
        EventBus.getDefault().register(this);// 注册
        initViews();
        initData();
    }

    @Override
    protected void setListener() {
        goBack("订单详情");
        findViewById(R.id.tvConfirmBuy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // payConsult runs first because it creates pop and wires its buttons before
                // showDialogs is called with the confirm button.
                payConsult();
                showDialogs(findViewById(R.id.tvConfirmBuy));
            }
        });
    }

    private void initViews() {
        // The payment callbacks dismiss this dialog; a p02 order never loads items, which made it.
        waitingDialog = UIHelper.getWaitingDialog(this);
        // Only the value "1" shows the bottom pay bar; any other value hides it, so the order can
        // be viewed but not paid.
        if (getStringExtra("canPay").equals("1")) {
            findViewById(R.id.rlBottom).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.rlBottom).setVisibility(View.GONE);
        }
        name = (TextView) findViewById(R.id.user_name);
        sex = (TextView) findViewById(R.id.user_sex);
        old = (TextView) findViewById(R.id.user_old);
        des = (TextView) findViewById(R.id.user_des);
        range_price = (TextView) findViewById(R.id.user_price);
        hos = (TextView) findViewById(R.id.user_hos);

        lvExaPersons = (InScrollListView) findViewById(R.id.lvExaPersons);
        tv_price = (TextView) findViewById(R.id.tvTotal);
        lvExaItems = (InScrollListView) findViewById(R.id.lvExaItems);
        type = (TextView) findViewById(R.id.type);
        tvpeName = (TextView) findViewById(R.id.tvHospitalName);
    }

    private void initData() {
        persons = new ArrayList<>();
        orderData = new Order();
        // Without this extra, orderData stays an empty Order and si_id, o_sn, price and the other
        // fields are left at their defaults.
        orderDataString = getIntent().getStringExtra("orderData");
        if (orderDataString != null) {
            orderData = new Gson().fromJson(orderDataString, Order.class);
            // o_pmoney must hold a numeric string, or Double.parseDouble throws
            // NumberFormatException here.
            price = Double.parseDouble(orderData.getO_pmoney());
            si_id=orderData.getSi_id();
            o_class=orderData.getO_class();
            o_sn=orderData.getO_sn();
            o_status=orderData.getO_status();
            doctor = orderData.getDe();
            exaOrders = orderData.getPd();
        }
        // Maps the service code to its label; a code that matches none of the five leaves typeName
        // null.
        if (si_id.equals("p01")){
            typeName="套餐体检";
        }else if (si_id.equals("p02")){
            typeName="医生设计预付款";
        }else if (si_id.equals("p03")){
            typeName="预约检查";
        }else if (si_id.equals("p05")){
            typeName="智能体检";
        }else if (si_id.equals("p06")){
            typeName="自定义体检";
        }
        type.setText(typeName);
        dealOrderDetail();
    }

    /**
     * Does nothing when the order has no pd entries. Every branch that shows people or a price
     * depends on exaOrders being non-empty.
     */
    private void dealOrderDetail() {
        if (exaOrders != null && exaOrders.size() > 0) {
            // Every code except p02 takes the list path, which needs both a hospital id and an
            // m_list value to request quotes.
            if (!si_id.equals("p02")) {//非医生设计预付款
                findViewById(R.id.ll).setVisibility(View.GONE);
                // Keeps the latest non-empty m_list and h_id seen, and stops once both are set.
                // For example, if entry 0 has only m_list and entry 1 has only h_id, midString
                // comes from 0 and hidString from 1, and the loop stops at entry 1.
                for (ExaOrder exaOrder : exaOrders) {
                    if (!TextUtils.isEmpty(exaOrder.getM_list())) {
                        midString = exaOrder.getM_list();
                    }
                    if (!TextUtils.isEmpty(exaOrder.getH_id())) {
                        hidString = exaOrder.getH_id();
                    }
                    if (!TextUtils.isEmpty(midString) && !TextUtils.isEmpty(hidString)) {
                        break;
                    }
                }
                // Each order entry becomes one Examinate row, so the person count used for the
                // total equals the number of entries.
                for (int i = 0; i < exaOrders.size(); i++) {
                    Examinate person = new Examinate();
                    ExaOrder exaOrder = exaOrders.get(i);
                    person.setUpe_name(exaOrder.getPd_name());
                    person.setUpe_sex(exaOrder.getPd_sex());
                    person.setUpe_old(exaOrder.getPd_old());
                    person.setUpe_ismarry(exaOrder.getPd_ismarry());
                    person.setUpe_petime(exaOrder.getPd_petime());
                    person.setUpe_tel(exaOrder.getPd_tel());
                    persons.add(person);
                }
                if (persons.size() > 0) {
                    personAdapter = new ExaConfirmPayAdapter(persons, this);
                    lvExaPersons.setAdapter(personAdapter);
                }
                // Quotes are requested only when a token comes back; a "false" result sends no
                // request and leaves the total label unset.
                UserUtils.getToken(getApplicationContext(), new TokenCallback() {
                    @Override
                    public void getToken(String result, String httpcode) {
                        if (!result.equals("false")) {
                            waitingDialog = UIHelper.getWaitingDialog(OrderExaServiceActivity.this);
                            waitingDialog.show();
                            // The reply goes to itemsCallBack, which fills lvExaItems and computes
                            // the total label.
                            Apis.getmedicalQuoteDetails(itemsCallBack, hidString, midString, result);
                        }
                    }
                });

            } else {
                // Doctor-designed prepayment shows only the first entry's details, and its total
                // label is the fixed text "￥20.0" rather than a computed value.
                findViewById(R.id.ll).setVisibility(View.VISIBLE);
                name.setText(exaOrders.get(0).getPd_name());
                sex.setText(exaOrders.get(0).getPd_sex());
                old.setText(exaOrders.get(0).getPd_old());
                range_price.setText(exaOrders.get(0).getPd_pricerange());
                des.setText(exaOrders.get(0).getPd_remark());
                tv_price.setText("￥" + "20.0");
                if(!TextUtils.isEmpty(exaOrders.get(0).getUh_name())){
                    StringBuffer sb=new StringBuffer();
                    // Puts each comma-separated hospital name on its own line and drops the
                    // trailing newline. For example, "A,B" builds "A\nB\n" and displays "A\nB".
                    String[] hosNames=exaOrders.get(0).getUh_name().split(",");
                    for (int i=0;i<hosNames.length; i++){
                        sb.append(hosNames[i]+"\n");
                    }
                    if (sb.length()>0){
                        hos.setText(sb.substring(0,sb.length()-1));
                    }
                }


            }
        }
    }

    /**
     * Handles the quote list for the non-p02 path; it ticks every item and adds up their prices.
     */
    AjaxCallBack<String> itemsCallBack = new AjaxCallBack<String>() {
        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
            waitingDialog.dismiss();
            UIHelper.showToast(getApplicationContext(), R.string.network_error);
        }

        @Override
        public void onSuccess(String t) {
            waitingDialog.dismiss();
            Gson gson = new Gson();
            PriceListWrapper wrapper = gson.fromJson(t, PriceListWrapper.class);
            // Status strings: "1" is success, "2001" triggers the re-login dialog, and anything
            // else shows the server message.
            if (wrapper.getStatus().equals("1")) {
                items = wrapper.getData().getList();
                if (items != null && items.size() > 0) {
                    tvpeName.setText("体检医院：" + items.get(0).getH_name());
                    // Example: items priced 100 and 50 give exaPrice 150; with two persons, the
                    // label reads "￥300.0" because the float product is concatenated.
                    for (int i = 0; i < items.size(); i++) {
                        items.get(i).setSelected(true);
                        exaPrice = exaPrice + items.get(i).getDp_price();
                    }
                }
                // The adapter is built even when the list is null or empty. In that case the total
                // stays at ￥0.0 times the person count.
                itemAdapter = new QuoteDetailsAdapter(items, OrderExaServiceActivity.this, false);
                lvExaItems.setAdapter(itemAdapter);
                tv_price.setText("￥" + exaPrice * persons.size());
            } else if (wrapper.getStatus().equals("2001")) {
                // Confirming broadcasts the "com.cn.xm.yunluhealth.closetcp" action and then opens
                // LoginActivity; this activity stays open.
                UIHelper.Showscustomdialog(OrderExaServiceActivity.this, "温馨提示：", "您的账号已在另外一台机子登陆！请重新登陆！",
                        getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent();
                                intent.setAction("com.cn.xm.yunluhealth.closetcp");
                                sendBroadcast(intent);
                                Intent intent2 = new Intent();
                                intent2.setClass(getApplication(), LoginActivity.class);
                                startActivity(intent2);
                                dialog.dismiss();
                            }
                        });
            } else {
                UIHelper.showToast(getApplicationContext(), wrapper.getMsg());
            }
        }
    };

    /**
     * Builds the payment popup and dims the window to half opacity; the dismiss listener below
     * restores full opacity.
     */
    protected void payConsult() {
        backgroundAlpha(0.5f);
        View view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popuwindow_pay, null);
        pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Because pay is set to 3 here, the wallet tick starts pressed each time the popup is
        // built, whatever channel was chosen before.
        pay = 3;
        pop.setBackgroundDrawable(getResources().getDrawable(R.mipmap.fullscreen_share_bg));
        pop.setOutsideTouchable(true);
        pop.setAnimationStyle(R.style.popwin_anim_style); // 设置动画
        TextView money_tv = (TextView) view.findViewById(R.id.money);
        // Shows price from o_pmoney, not the item total computed in itemsCallBack.
        money_tv.setText("合计："+"￥" + price);
        ImageView isAlipay = (ImageView) view.findViewById(R.id.isAlipay);
        ImageView isWxpay = (ImageView) view.findViewById(R.id.isWxpay);
        ImageView isWallet = (ImageView) view.findViewById(R.id.isWallet);
        if (pay == 1) {
            isAlipay.setBackgroundResource(R.mipmap.check_pressed);
            isWxpay.setBackgroundResource(R.mipmap.check_normal);
            isWallet.setBackgroundResource(R.mipmap.check_normal);
        } else if (pay == 2) {
            isAlipay.setBackgroundResource(R.mipmap.check_normal);
            isWxpay.setBackgroundResource(R.mipmap.check_pressed);
            isWallet.setBackgroundResource(R.mipmap.check_normal);
        } else {
            isAlipay.setBackgroundResource(R.mipmap.check_normal);
            isWxpay.setBackgroundResource(R.mipmap.check_normal);
            isWallet.setBackgroundResource(R.mipmap.check_pressed);
        }

        // Each option swaps the three tick images and sets pay; clicking the option already chosen
        // changes nothing.
        view.findViewById(R.id.alipay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (pay != 1) {
                    isAlipay.setBackgroundResource(R.mipmap.check_pressed);
                    isWxpay.setBackgroundResource(R.mipmap.check_normal);
                    isWallet.setBackgroundResource(R.mipmap.check_normal);
                    pay = 1;
                }

            }
        });
        view.findViewById(R.id.wxpay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                if (pay != 2) {
                    isAlipay.setBackgroundResource(R.mipmap.check_normal);
                    isWxpay.setBackgroundResource(R.mipmap.check_pressed);
                    isWallet.setBackgroundResource(R.mipmap.check_normal);
                    pay = 2;
                }

            }
        });
        view.findViewById(R.id.wallet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (pay != 3) {
                    isAlipay.setBackgroundResource(R.mipmap.check_normal);
                    isWxpay.setBackgroundResource(R.mipmap.check_normal);
                    isWallet.setBackgroundResource(R.mipmap.check_pressed);
                    pay = 3;
                }

            }
        });
        // The popup closes before the network check, so without a network the tap ends with the
        // popup gone and no request sent.
        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                if (!NetUtil.getNetWrokState(getApplicationContext()))
                    return;
                // The wallet channel asks for a second confirmation showing the amount; the other
                // channels go straight to the status check. Both routes query the status of o_sn
                // through statusAjaxCallBack.
                if (pay == 3) {
                    new AlertDialog.Builder(OrderExaServiceActivity.this).setMessage("您此次将支付" + price + "元,是否继续支付?")
                            .setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            UserUtils.getToken(getApplicationContext(), new TokenCallback() {
                                @Override
                                public void getToken(String result, String httpcode) {
                                    if (!result.equals("false")) {
                                        Apis.getorderstatus(statusAjaxCallBack, result, o_sn);
                                    }
                                }
                            });

                        }
                    }).setTitle("支付提示").show();
                } else {
                    UserUtils.getToken(getApplicationContext(), new TokenCallback() {
                        @Override
                        public void getToken(String result, String httpcode) {
                            if (!result.equals("false")) {
                                Apis.getorderstatus(statusAjaxCallBack, result, o_sn);
                            }
                        }
                    });
                }
            }
        });
        // Runs on every dismissal, whether from OK or from a touch outside the popup, so the
        // dimming is always undone.
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        pop.update();
        pop.setTouchable(true);
        pop.setFocusable(true);


    }

    /**
     * Holds the last WeChat result code received in onEventMainThread.
     */
    private int code; // 微信支付后返回的code
    /**
     * Checks the server-side order status before any charge; only status "0" goes on to
     * updateOrder, and every other status or failure ends the chain here.
     */
    AjaxCallBack<String> statusAjaxCallBack = new AjaxCallBack<String>() {
        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
            waitingDialog.dismiss();
            UIHelper.showToast(getApplicationContext(), R.string.network_error);

        }

        @Override
        public void onSuccess(String t) {
            super.onSuccess(t);
            Gson gson = new Gson();
            wrapper = gson.fromJson(t, OrderMessageWrapper.class);
            if (wrapper.getStatus().equals("1")) {
                if (wrapper.getData().getO_status().equals("0")) {
                    UserUtils.getToken(getApplicationContext(), new TokenCallback() {
                        @Override
                        public void getToken(String result, String httpcode) {
                            if (!result.equals("false")) {
                                // Sends the chosen pay type with the price as both amounts and the
                                // order's current status. A successful update then starts the chosen
                                // payment in modifyajaxCallBack.
                                Apis.updateOrder(modifyajaxCallBack, result, o_sn, o_class, si_id, pay + "", price + "", price + "", wrapper.getData().getO_status());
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
                UIHelper.Showscustomdialog(OrderExaServiceActivity.this, "温馨提示：", "您的账号已在另外一台机子登陆！请重新登陆！",
                        getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent();
                                intent.setAction("com.cn.xm.yunluhealth.closetcp");
                                sendBroadcast(intent);
                                Intent intent2 = new Intent();
                                intent2.setClass(getApplicationContext(), LoginActivity.class);
                                startActivity(intent2);
                                dialog.dismiss();
                            }
                        });
            } else {
                waitingDialog.dismiss();
                UIHelper.showToast(getApplicationContext(), wrapper.getMsg());
            }

        }
    };
    /**
     * Created in initViews and created again before the quote request; the network callbacks
     * dismiss it.
     */
    private Dialog waitingDialog;
    /**
     * Shared between callbacks: statusAjaxCallBack stores the status reply here, then
     * modifyajaxCallBack overwrites it with the update reply. aliPay and wxPay read the subject
     * and body from that later reply.
     */
    private OrderMessageWrapper wrapper;
    private WXPayUtil wxPayUtil;
    private String money = "0.00";

    /**
     * Receives the updateOrder reply; only status "1" starts a payment, dispatched on the channel
     * in pay.
     */
    AjaxCallBack<String> modifyajaxCallBack = new AjaxCallBack<String>() {
        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
            waitingDialog.dismiss();
            UIHelper.showToast(getApplicationContext(), R.string.network_error);

        }

        @Override
        public void onSuccess(String t) {
            super.onSuccess(t);
            waitingDialog.dismiss();
            Gson gson = new Gson();

            wrapper = gson.fromJson(t, OrderMessageWrapper.class);

            if (wrapper.getStatus().equals("1")) { // 成功
                // Dispatch order matters: pay must still hold the popup's choice, since a new
                // popup resets it to 3.
                if (pay == 1) { // 支付宝支付
                    aliPay();
                } else if (pay == 2) { // 微信支付
                    wxPay();
                } else {
                    wallet();
                }
            } else if (wrapper.getStatus().equals("2001")) {
                UIHelper.Showscustomdialog(OrderExaServiceActivity.this, "温馨提示：", "您的账号已在另外一台机子登陆！请重新登陆！",
                        getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent();
                                intent.setAction("com.cn.xm.yunluhealth.closetcp");
                                sendBroadcast(intent);
                                Intent intent2 = new Intent();
                                intent2.setClass(getApplicationContext(), LoginActivity.class);
                                startActivity(intent2);
                                dialog.dismiss();
                            }
                        });
            } else {
                UIHelper.showToast(getApplicationContext(), wrapper.getMsg());
            }
        }

    };

    /**
     * 支付宝支付
     */
    private void aliPay() {
        // Alipay receives the price as a string, the subject and body from the update reply, and
        // o_sn. On success it shows a toast, posts a "paySucceed" map and finishes; on failure it
        // only shows the message and stays open.
        new AlipayUtil(new AlipayUtil.AlipayCallback() {
            @Override
            public void onSuccess(String result) {
                UIHelper.showToast(getApplicationContext(), "购买成功！");
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("paySucceed", "");
                EventBus.getDefault().post(map);// 发送支付成功消息
                finish();
            }

            @Override
            public void onFail(String result) {
                UIHelper.showToast(getApplicationContext(), result);
            }
        }, OrderExaServiceActivity.this, String.valueOf(price), wrapper.getData().getSubject(),
                wrapper.getData().getBody(), o_sn);
    }

    private void wxPay() {
        // Converts the yuan amount to whole fen for the WeChat request, rounded to the nearest
        // fen. For example, a price of 12.5 gives 1250.
        int wxprice = (int) Math.round(price * 100.0f);
        // The amount is in whole fen as a string, for example "1250".
        wxPayUtil = new WXPayUtil(getApplicationContext(), String.valueOf(wxprice), o_sn,
                wrapper.getData().getSubject(), new WXPayUtil.WXPayInitCallback() {
            @Override
            public void onSuccess(String result) {
                // The request is sent only after WXPayUtil initialises successfully; the outcome
                // arrives later as a "wxpay" event in onEventMainThread.
                wxPayUtil.sendPayReq();
            }

            @Override
            public void onFail(String result) {
                UIHelper.showToast(getApplicationContext(), result);
            }
        });
    }

    /**
     * Pays from the wallet after fetching a token. httpcode is parsed with Integer.parseInt and
     * passed first, so a non-numeric value throws.
     */
    protected void wallet() {
        UserUtils.getToken(getApplicationContext(), new TokenCallback() {
            @Override
            public void getToken(String result, String httpcode) {
                Apis.wallet(new AjaxCallBack<String>() {
                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);
                        Common common = new Gson().fromJson(t, Common.class);
                        // Common.getStatus is an integer here, unlike the string statuses above: 1
                        // is success, 2001 or -3 means logged in elsewhere, and -4 or -5 means the
                        // login has expired. Any other status shows nothing.
                        if (common.getStatus() == 1) {
                            UIHelper.showToast(getApplicationContext(), "购买成功！");
                            HashMap<String, Object> map = new HashMap<String, Object>();
                            map.put("paySucceed", "");
                            EventBus.getDefault().post(map);// 发送支付成功消息
                            finish();

                        } else if (common.getStatus() == 2001 || common.getStatus() == -3) {
                            reLogin(activity, "您的账号已在另外一台机子登陆！请重新登陆！");
                        } else if (common.getStatus() == -4 || common.getStatus() == -5) {
                            reLogin(activity, "登录过期，请重新登录");
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        UIHelper.showToast(getApplicationContext(), "支付失败");
                    }
                }, Integer.parseInt(httpcode), String.valueOf(price), result, o_sn);
            }
        });
    }

    /**
     * Only maps with a "wxpay" key are handled. The "paySucceed" map this activity posts itself
     * also reaches this method, but it has no such key and is ignored.
     */
    public void onEventMainThread(Map<String, Object> mapString) {
        if (mapString.containsKey("wxpay")) {
            // The value must be an Integer, or the cast throws ClassCastException.
            code = (Integer) mapString.get("wxpay");
            switch (code) {
                // 0 is the only success code. It finishes the activity just as the Alipay and
                // wallet success paths do; every other code only shows a toast and leaves the user
                // on this page.
                case 0: // 支付成功

                    UIHelper.showToast(getApplicationContext(), "购买成功！");
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("paySucceed", "");
                    EventBus.getDefault().post(map);// 发送支付成功消息
                    finish();
                    break;
                case -1: // 支付失败
                    UIHelper.showToast(getApplicationContext(), "支付失败");
                    break;
                case -2: // 支付取消
                    UIHelper.showToast(getApplicationContext(), "支付取消");
                    break;
                case -3:
                    UIHelper.showToast(getApplicationContext(), "支付失败");
                    break;
                case -4:
                    UIHelper.showToast(getApplicationContext(), "支付失败");

                    break;
                case -5:
                    UIHelper.showToast(getApplicationContext(), "支付失败");

                    break;
                default:
                    UIHelper.showToast(getApplicationContext(), "支付失败");
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in init so EventBus no longer delivers events to this
        // finished activity.
        EventBus.getDefault().unregister(this);// 注销
    }
}
