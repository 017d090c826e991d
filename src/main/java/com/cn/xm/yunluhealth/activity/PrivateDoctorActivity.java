/*
 * Runs the purchase screen for a private-doctor service and carries it from choosing a period to
 * payment. initData reads the doctor and the weekly and monthly prices from the launching intent
 * and fills a grid of four periods. Tapping a period updates the shared fields position, num,
 * unitPrice and price. The buy button builds a payment popup; its confirm button creates an order
 * through Apis.addOrder, and ajaxCallBack then hands the order to Alipay, WeChat Pay or the wallet
 * according to pay. Each outcome shows a MyAlertDialog whose listeners close the screen,
 * optionally opening the order status screen. EventBus is registered in init and unregistered in
 * onDestroy so that WeChat results reach onEventMainThread.
 */
package com.cn.xm.yunluhealth.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cn.xm.twoversion.yunluhealth.bean.Common;
import com.cn.xm.yunluhealth.adapter.PrivateDoctorTimeAdapter;
import com.cn.xm.yunluhealth.alipay.AlipayUtil;
import com.cn.xm.yunluhealth.entity.Doctor;
import com.cn.xm.yunluhealth.entity.Login;
import com.cn.xm.yunluhealth.entity.OrdinaryOrder;
import com.cn.xm.yunluhealth.entity.Symptom;
import com.cn.xm.yunluhealth.entity.wrapper.OrderMessageWrapper;
import com.cn.xm.yunluhealth.imservice.callback.TokenCallback;
import com.cn.xm.yunluhealth.util.Apis;
import com.cn.xm.yunluhealth.util.NetUtil;
import com.cn.xm.yunluhealth.util.UIHelper;
import com.cn.xm.yunluhealth.util.UserUtils;
import com.cn.xm.yunluhealth.widget.InquiryDialog;
import com.cn.xm.yunluhealth.widget.MyAlertDialog;
import com.cn.xm.yunluhealth.widget.MyGridView;
import com.cn.xm.yunluhealth.wxpay.WXPayUtil;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.BaseActivity;
import com.cn.xm.yunluhealth.zhimai.util.GlideCircleTransform;
import com.google.gson.Gson;
import com.lmhy001.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;

public class PrivateDoctorActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvTotal,tvName,tvMoney;
    private TextView tvConfirmBuy;
    private TextView jsContent,nrContent,timeContent;
    private ImageView ivIcon;
    private Doctor doctor;
    /**
     * Service id sent with the order: set in the popup's confirm handler to "o401" for the
     * one-week period and "o402" for the other three.
     */
    private String si_id = "";
    private Dialog waitingDialog;
    private InquiryDialog.Builder tipDialog;
    private OrdinaryOrder ordinaryOrder;
    /**
     * Holds the single order built on confirm; the server receives it as a one-element JSON array.
     */
    private ArrayList<OrdinaryOrder> personList;
    /**
     * price is the total as a two-decimal string (unitPrice times num); priceWeek and priceMonth
     * come unchanged from the intent extras.
     */
    private String price, priceWeek, priceMonth;
    private WXPayUtil wxPayUtil;
    private OrderMessageWrapper wrapper;
    private String unitPrice;  //单次价格
    /**
     * Last WeChat Pay result code received in onEventMainThread.
     */
    private int code;
    /**
     * Payment method: 1 Alipay, 2 WeChat Pay, anything else the wallet. The popup's rows change
     * it, and ajaxCallBack reads it after the order is created.
     */
    private int pay = 1;
    /**
     * Multiplier applied to unitPrice: 1 for the week and one-month periods, 2 and 6 for the two-
     * and six-month periods.
     */
    private int num = 1;
    private MyGridView gvTime;
    private PrivateDoctorTimeAdapter adapter;
    /**
     * Period labels; each index here matches the position handled in onClickListener and in the
     * end-time branch of the popup confirm.
     */
    String []time = new String[]{"1周","1个月",  "2个月", "6个月"};
    private ArrayList<Symptom> data;
    private Boolean isSelect;
    private Dialog dialog;
    /**
     * Passed to OrderStatusActivity by rightListener; set to 4 after a successful payment and to 1
     * after a failure.
     */
    private int selected;
    /**
     * Index of the chosen period; starts at 0, matching the first grid item selected in initData.
     */
    private Integer position = 0;

    @Override
    protected void init() {
        pagename = "购买私人医生";
        setContentView(R.layout.il_pdservice);
        // Registration is needed for onEventMainThread to receive WeChat results; onDestroy undoes
        // it.
        EventBus.getDefault().register(this);
        initViews();
        initData();
    }

    @Override
    protected void setListener() {
        goBack("私人医生");
    }

    private void initViews() {
        tvTotal = (TextView) findViewById(R.id.tvTotal);
        tvMoney = (TextView) findViewById(R.id.tvPdPrice);
        tvConfirmBuy = (TextView) findViewById(R.id.ok);
        ivIcon = (ImageView) findViewById(R.id.ivDoctorIcon);
        tvName = (TextView) findViewById(R.id.tvDoctorName);
        jsContent = (TextView) findViewById(R.id.jsContent);
        nrContent = (TextView) findViewById(R.id.nrContent);
        timeContent = (TextView) findViewById(R.id.timeContent);
        gvTime = (MyGridView) findViewById(R.id.gvTime);
        tvConfirmBuy.setOnClickListener(this);
    }

    private void initData() {
        jsContent.setText(getResources().getString(R.string.pd_service_intro));
        nrContent.setText(getResources().getString(R.string.pd_service_content));
        timeContent.setText(getResources().getString(R.string.pd_service_time));
        // The doctor extra is required: its photo and name are read below without a null check.
        doctor = (Doctor) getIntent().getSerializableExtra("doctorInfo");
        priceWeek = getIntent().getStringExtra("priceWeek");
        priceMonth = getIntent().getStringExtra("priceMonth");
        // Loads the doctor photo cropped to a circle, caching the transformed result on disk.
        Glide.with(getApplicationContext()).load(doctor.getDe_photo()).crossFade().transform(new GlideCircleTransform(this)).diskCacheStrategy(DiskCacheStrategy.RESULT).into(ivIcon);
        if (!UIHelper.isNullOrEmpty(doctor.getDe_rname())) {
            tvName.setText(doctor.getDe_rname());
        } else {
            tvName.setText("未填写");
        }
        StringBuffer sb = new StringBuffer();
        if (doctor.getD()!=null) {
            sb.append(doctor.getD().getD_name());
        } else {
            sb.append("未填写");
        }
        if (doctor.getP()!=null) {
            sb.append("-").append(doctor.getP().getP_name());
        } else {
            sb.append("-").append("未填写");
        }

        // The screen opens on the one-week period, so the first total is priceWeek times 1.
        // Float.parseFloat throws if the extra is missing or not numeric.
        unitPrice = priceWeek;
        // Example: priceWeek "49.9" with num 1 gives "49.90", shown in both total views.
        price = String.format("%.2f", Float.parseFloat(unitPrice)*num);
        tvTotal.setText(price + " 元");
        tvMoney.setText(price + " 元");

        // Each label becomes a Symptom so the grid adapter can track its name and selected flag.
        data = new ArrayList<>();
        for (int i = 0; i < time.length; i++) {
            Symptom symptom = new Symptom();
            symptom.setS_name(time[i]);
            data.add(symptom);
        }

        // Marks the first period selected so the grid agrees with position 0 and the weekly price
        // above.
        data.get(0).setSelected(true);
        // onClickListener is handed to the adapter, so taps on grid items reach it.
        adapter = new PrivateDoctorTimeAdapter(getApplicationContext(), data, onClickListener);
        gvTime.setAdapter(adapter);
    }
   
    /**
     * Builds the payment popup into the inherited pop field but does not show it. The onClick
     * handler calls this before showDialogs.
     */
    protected void payConsult() {
        // Dims the screen behind the popup; the dismiss listener set at the end restores full
        // opacity.
        backgroundAlpha(0.5f);//0.0-1.0
        LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popview = mLayoutInflater.inflate(R.layout.popuwindow_pay, null);
        pop = new PopupWindow(popview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Each time the popup is built the choice resets to the wallet, so the block below marks
        // the wallet row.
        pay = 3;
        pop.setBackgroundDrawable(getResources().getDrawable(R.mipmap.fullscreen_share_bg));
        pop.setOutsideTouchable(true);
        pop.setAnimationStyle(R.style.popwin_anim_style);

        TextView money = (TextView) popview.findViewById(R.id.money);
        money.setText("合计：￥" + price);
        final ImageView isAlipay = (ImageView) popview.findViewById(R.id.isAlipay);
        final ImageView isWxpay = (ImageView) popview.findViewById(R.id.isWxpay);
        final ImageView isWallet = (ImageView) popview.findViewById(R.id.isWallet);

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

        // Each of the three row listeners changes the check marks and pay only when a different
        // method is tapped, so tapping the current choice does nothing.
        popview.findViewById(R.id.alipay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pay != 1) {
                    isAlipay.setBackgroundResource(R.mipmap.check_pressed);
                    isWxpay.setBackgroundResource(R.mipmap.check_normal);
                    isWallet.setBackgroundResource(R.mipmap.check_normal);
                    pay = 1;
                }
            }
        });

        popview.findViewById(R.id.wxpay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pay != 2) {
                    isAlipay.setBackgroundResource(R.mipmap.check_normal);
                    isWxpay.setBackgroundResource(R.mipmap.check_pressed);
                    isWallet.setBackgroundResource(R.mipmap.check_normal);
                    pay = 2;
                }
            }
        });

        popview.findViewById(R.id.wallet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pay != 3) {
                    isAlipay.setBackgroundResource(R.mipmap.check_normal);
                    isWxpay.setBackgroundResource(R.mipmap.check_normal);
                    isWallet.setBackgroundResource(R.mipmap.check_pressed);
                    pay = 3;
                }
            }
        });

        popview.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first runs the dismiss listener, so the background is restored before
                // any dialog or order request starts.
                pop.dismiss();
                // Without a network connection nothing more happens once the popup has closed.
                if (!NetUtil.getNetWrokState(PrivateDoctorActivity.this)){

                } else {
                    ordinaryOrder = new OrdinaryOrder();
                    // Patient name, phone, sex and age on the order come from the stored login;
                    // age is derived from the birthday.
                    Login login = UserUtils.getLogin(getApplicationContext());
                    ordinaryOrder.setOd_tel(login.getUe().getUe_tel());
                    ordinaryOrder.setOd_name(login.getUe().getUe_rname());
                    ordinaryOrder.setOd_sex(login.getUe().getUe_sex());
                    ordinaryOrder.setOd_old(UserUtils.birthdayToAge(login.getUe().getUe_birthday())+"");
                    ordinaryOrder.setOd_uprice(unitPrice);
                    ordinaryOrder.setOd_num(num+"");
                    // Start time is in whole seconds since the epoch. The end time adds the period
                    // length in seconds: 604800 is 7 days, 2592000 is 30, 5184000 is 60 and
                    // 15552000 is 180. Example: start 1000 with position 1 gives an end of
                    // 2593000.
                    long cbtime = System.currentTimeMillis()/1000;
                    ordinaryOrder.setOd_btime(cbtime+"");
                    if (position == 0){
                        si_id = "o401";
                            ordinaryOrder.setOd_etime(cbtime+604800+"");
                    } else if (position == 1){
                        si_id = "o402";
                            ordinaryOrder.setOd_etime(cbtime+2592000+"");
                    } else if (position == 2){
                        si_id = "o402";
                            ordinaryOrder.setOd_etime(cbtime+5184000+"");
                    } else if (position == 3){
                        si_id = "o402";
                            ordinaryOrder.setOd_etime(cbtime+15552000+"");
                    }

                    personList = new ArrayList<>();
                    personList.add(ordinaryOrder);
                    // Wallet payment first asks for confirmation with the amount shown; the other
                    // methods create the order straight away.
                    if (pay == 3){
                        new AlertDialog.Builder(PrivateDoctorActivity.this).setMessage("您此次将支付"+price+"元,是否继续支付?").setNegativeButton("取消",null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                UserUtils.getToken(getApplicationContext(), new TokenCallback() {
                                    @Override
                                    public void getToken(String token, String userid) {
                                        // Creates no order when the token callback reports the
                                        // string false.
                                        if (!token.equals("false")) {
                                            // The buy button stays disabled while the request is
                                            // pending; both branches of ajaxCallBack enable it
                                            // again.
                                            tvConfirmBuy.setEnabled(false);
                                            // waitingDialog must be assigned before addOrder,
                                            // because ajaxCallBack dismisses it in both outcomes.
                                            waitingDialog = UIHelper.getWaitingDialog(PrivateDoctorActivity.this, "创建订单。。。");
                                            waitingDialog.show();

                                            Apis.addOrder(ajaxCallBack,
                                                    token,
                                                    pay,
                                                    userid,
                                                    doctor.getU_id(),
                                                    si_id,
                                                    "Ordinary",
                                                    price,
                                                    price,
                                                    new Gson().toJson(personList),
                                                    ordinaryOrder.getS_id());
                                        }
                                    }
                                });
                            }
                        }).setTitle("支付提示").show();
                    }else{
                        UserUtils.getToken(getApplicationContext(), new TokenCallback() {
                            @Override
                            public void getToken(String token, String userid) {
                                if (!token.equals("false")) {
                                    tvConfirmBuy.setEnabled(false);
                                    waitingDialog = UIHelper.getWaitingDialog(PrivateDoctorActivity.this, "创建订单。。。");
                                    waitingDialog.show();

                                    Apis.addOrder(ajaxCallBack,
                                            token,
                                            pay,
                                            userid,
                                            doctor.getU_id(),
                                            si_id,
                                            "Ordinary",
                                            price,
                                            price,
                                            new Gson().toJson(personList),
                                            ordinaryOrder.getS_id());
                                }
                            }
                        });
                    }
                }
            }
        });
        // Runs for every kind of dismissal, whether by confirm or by a touch outside, so the
        // dimming never stays.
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // payConsult builds pop first; showDialogs is then called with the buy button once the
            // popup exists.
            case R.id.ok://立即支付
                payConsult();
                showDialogs(tvConfirmBuy);
                break;
        }
    }

    /**
     * Handles taps on period items. The adapter stores the item index under R.id.position and the
     * item's current selected flag as the plain tag.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            position = (Integer) view.getTag(R.id.position);
            isSelect = (Boolean) view.getTag();
            // Tapping the already-selected item changes nothing but still refreshes the grid.
            // Otherwise the tapped item becomes the only selected one.
            if (!isSelect) {// 当前组未选中，设置选中，其他设置未选中
                data.get(position).setSelected(!isSelect);
                for (int i = 0; i < data.size(); i++) {
                    if (i != position) {
                        data.get(i).setSelected(isSelect);
                    }
                }
                // Chooses price basis and count. Example: priceMonth "300" with position 3 gives
                // num 6 and price "1800.00", while position 0 switches back to priceWeek times 1.
                if (position == 0) {
                    num = 1;
                    unitPrice = priceWeek;
                } else if (position == 1) {
                    num = 1;
                    unitPrice = priceMonth;
                } else if (position == 2) {
                    num = 2;
                    unitPrice = priceMonth;
                } else if (position == 3) {
                    num = 6;
                    unitPrice = priceMonth;
                }
                price = String.format("%.2f", Float.parseFloat(unitPrice)*num);
                tvTotal.setText(price + " 元");
                tvMoney.setText(price + " 元");
            }
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Handles the order-creation response. Both outcomes close the waiting dialog and re-enable
     * the buy button before anything else.
     */
    AjaxCallBack<String> ajaxCallBack = new AjaxCallBack<String>() {
        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
            tvConfirmBuy.setEnabled(true);
            waitingDialog.dismiss();
            UIHelper.showToast(getApplicationContext(), R.string.network_error);
        }

        @Override
        public void onSuccess(String t) {
            super.onSuccess(t);
            tvConfirmBuy.setEnabled(true);
            waitingDialog.dismiss();
            // The parsed wrapper is kept in a field because aliPay and wxPay read the order
            // number, subject and body from it afterwards.
            wrapper = new Gson().fromJson(t, OrderMessageWrapper.class);
            // Status "1" means the order exists; the payment step is then chosen by pay, and the
            // wallet path gets the order number directly.
            if (wrapper.getStatus().equals("1")) {
                if (pay == 1) {
                    aliPay();
                } else if (pay == 2) {
                    wxPay();
                } else {
                    wallet(wrapper.getData().getO_sn());
                }
            } else if (wrapper.getStatus().equals("2001")) {
                tipDialog = UIHelper.Showscustomdialog(PrivateDoctorActivity.this, "温馨提示：", "您的账号已在另外一台机子登陆！请重新登陆！",
                        getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent2 = new Intent();
                                intent2.setAction("com.cn.xm.yunluhealth.closetcp");
                                sendBroadcast(intent2);

                                Intent intent = new Intent();
                                intent.setClass(getApplicationContext(), LoginActivity.class);
                                startActivity(intent);
                                dialog.dismiss();
                            }
                        });
            } else {
                // Any other status shows the server's message as a toast.
                UIHelper.showToast(getApplicationContext(), wrapper.getMsg());
            }
        }
    };

    /**
     * Dialog "no" button: closes the result dialog and this screen.
     */
    View.OnClickListener leftListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialog.dismiss();
            PrivateDoctorActivity.this.finish();
        }
    };

    /**
     * Dialog "yes" button: closes this screen and opens the order status screen with service id
     * "o4", the private-doctor order type and the selected value set by the payment outcome.
     */
    View.OnClickListener rightListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialog.dismiss();
            PrivateDoctorActivity.this.finish();
            Intent intent = new Intent(getApplicationContext(), OrderStatusActivity.class);
            intent.putExtra("si_id", "o4");
            intent.putExtra("orderType", "私人医生");
            intent.putExtra("selected", selected);
            PrivateDoctorActivity.this.startActivity(intent);
        }
    };

    /**
     * Starts Alipay with the created order. Success posts an orderSuccess map on EventBus, and
     * either outcome offers the order view through the shared dialog.
     */
    private void aliPay() {
        //支付宝支付
        price = price.replace(".00", "");
        new AlipayUtil(new AlipayUtil.AlipayCallback() {
            @Override
            public void onSuccess(String outTradeNo) {
                HashMap<String, Object> mapOrderSuccess = new HashMap();
                mapOrderSuccess.put("orderSuccess", "");
                EventBus.getDefault().post(mapOrderSuccess);
                selected = 4;
                dialog = new MyAlertDialog(PrivateDoctorActivity.this, "支付成功！是否前往查看订单？", "否", "是", leftListener, rightListener);
                dialog.show();
            }

            @Override
            public void onFail(String resultStatus) {
                selected = 1;
                dialog = new MyAlertDialog(PrivateDoctorActivity.this, resultStatus + "！是否前往查看订单？", "否", "是", leftListener, rightListener);
                dialog.show();
            }
        }, this, price, wrapper.getData().getSubject(), wrapper.getData().getBody(), wrapper.getData().getO_sn());
    }

    /**
     * Sets up WeChat Pay for the created order. Success here only means setup succeeded; the
     * payment result arrives later as a wxpay entry in onEventMainThread.
     */
    private void wxPay() {
        // WeChat takes the amount in cents: "29.90" becomes 2990, rounding absorbs float error.
        int pr = Math.round(Float.parseFloat(price) * 100);
        // wxPayUtil is stored in a field because the init callback uses it to send the payment
        // request.
        wxPayUtil = new WXPayUtil(getApplicationContext(), String.valueOf(pr), wrapper.getData().getO_sn(), wrapper.getData().getSubject(), new WXPayUtil.WXPayInitCallback() {
            @Override
            public void onSuccess(String appid) {
                wxPayUtil.sendPayReq();
            }

            @Override
            public void onFail(String info) {
                selected = 1;
                dialog = new MyAlertDialog(PrivateDoctorActivity.this, info + "！是否前往查看订单？", "否", "是", leftListener, rightListener);
                dialog.show();
            }
        });
    }

    /**
     * 钱包支付
     *
     * @param orderNo 订单号
     */
    protected void wallet(final String orderNo) {
        // Gets a fresh token and user id, then asks the server to pay the given order from the
        // wallet.
        UserUtils.getToken(getApplicationContext(), new TokenCallback() {
            @Override
            public void getToken(String token, String userid) {
                Apis.wallet(new AjaxCallBack<String>() {
                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        Common common = new Gson().fromJson(s, Common.class);
                        // Status 1 is a success and is handled as in the other payment paths: an
                        // orderSuccess event, selected set to 4 and the order-view dialog.
                        if (common.getStatus() == 1) {
                            // 支付成功，提示是否查看订单
                            HashMap<String, Object> mapOrderSuccess = new HashMap();
                            mapOrderSuccess.put("orderSuccess", "");
                            EventBus.getDefault().post(mapOrderSuccess);
                            selected = 4;
                            dialog = new MyAlertDialog(PrivateDoctorActivity.this, "支付成功！是否前往查看订单？", "否", "是", leftListener, rightListener);
                            dialog.show();
                        } else if (common.getStatus() == 2001 || common.getStatus() == -3) {
                            reLogin(activity, "您的账号已在另外一台机子登陆！请重新登陆！");
                        } else if (common.getStatus() == -4 || common.getStatus() == -5) {
                            reLogin(activity, "登录过期，请重新登录");
                        } else {
                            // Other statuses show the server's info text in the order-view dialog,
                            // with selected set to 1.
                            selected = 1;
                            dialog = new MyAlertDialog(PrivateDoctorActivity.this, common.getInfo() + "！是否前往查看订单？", "否", "是", leftListener, rightListener);
                            dialog.show();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        selected = 1;
                        dialog = new MyAlertDialog(PrivateDoctorActivity.this, strMsg + "！是否前往查看订单？", "否", "是", leftListener, rightListener);
                        dialog.show();
                    }
                }, Integer.parseInt(userid), price, token, orderNo);
            }
        });
    }

    /**
     * Receives map events on the main thread and acts only on a wxpay key, so other maps such as
     * orderSuccess are ignored.
     */
    public void onEventMainThread(Map<String, Object> map) {
        if (map.containsKey("wxpay")) {
            code = (Integer) map.get("wxpay");
            switch (code) {
                // Codes -1, -3, -4, -5 and any unlisted code all show the same failure toast; only
                // -2 is reported as cancelled.
                case -1:
                    UIHelper.showToast(getApplicationContext(), "支付失败");
                    break;
                case -2:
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
                // Code 0 is the success path: it announces the order, sets selected to 4 and
                // offers the order view, as Alipay and wallet success do.
                case 0:
                    // 支付成功，提示是否查看订单
                    HashMap<String, Object> mapOrderSuccess = new HashMap();
                    mapOrderSuccess.put("orderSuccess", "");
                    EventBus.getDefault().post(mapOrderSuccess);
                    selected = 4;
                    dialog = new MyAlertDialog(this, "支付成功！是否前往查看订单？", "否", "是",
                            leftListener, rightListener);
                    dialog.show();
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
        // Pairs with the registration in init so that events no longer reach this destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }
}
