/*
 * Runs the phone-consultation booking screen. The caller supplies the per-minute price and the
 * doctor; the user adjusts a call duration of 10 to 30 minutes, picks a slot in
 * AppointmentTimedialog and confirms through a payment popup. Confirming fetches a token, builds
 * one OrdinaryOrder and posts it with Apis.addOrder. payCallBack then stores the reply in wrapper
 * and hands off to aliPay, wxPay or wallet according to pay. Every success path ends in a
 * MyAlertDialog whose buttons either close the screen or open OrderStatusActivity with the
 * selected value.
 */
package com.cn.xm.twoversion.yunluhealth.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cn.xm.twoversion.yunluhealth.R;
import com.cn.xm.twoversion.yunluhealth.bean.Common;
import com.cn.xm.twoversion.yunluhealth.tools.AppointmentTimedialog;
import com.cn.xm.yunluhealth.activity.OrderStatusActivity;
import com.cn.xm.yunluhealth.alipay.AlipayUtil;
import com.cn.xm.yunluhealth.entity.Doctor;
import com.cn.xm.yunluhealth.entity.Login;
import com.cn.xm.yunluhealth.entity.OrdinaryOrder;
import com.cn.xm.yunluhealth.entity.TimeTable;
import com.cn.xm.yunluhealth.entity.wrapper.OrderMessageWrapper;
import com.cn.xm.yunluhealth.imservice.callback.TokenCallback;
import com.cn.xm.yunluhealth.util.Apis;
import com.cn.xm.yunluhealth.util.DateTimeUtil;
import com.cn.xm.yunluhealth.util.MatchesUtil;
import com.cn.xm.yunluhealth.util.NetUtil;
import com.cn.xm.yunluhealth.util.UIHelper;
import com.cn.xm.yunluhealth.util.UserUtils;
import com.cn.xm.yunluhealth.widget.MyAlertDialog;
import com.cn.xm.yunluhealth.wxpay.WXPayUtil;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.BaseActivity;
import com.cn.xm.yunluhealth.zhimai.util.GlideCircleTransform;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 电话咨询页面
 */
public class TelConsultActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivDoctorIcon;
    private TextView tvName;
    private TextView tvPerPrice;
    private EditText etPhone;
    private TextView tvDate;
    private TextView btnSelect;
    private TextView tvDuration;
    private ImageButton ibMinus;
    private ImageButton ibPlus;
    private TextView tvTotal;

    /**
     * Call length in minutes. It starts at 10, and the minus and plus handlers keep it between 10
     * and 30. Each change also redraws the total, price * duration.
     */
    private int duration = 10;

    private Dialog dialog;
    /**
     * Date, slot list and date-to-slots map shown in the time dialog. onSetTimeListener writes
     * them back and the next btnSelect click passes them in again, so the previous choice survives
     * a reopen.
     */
    private String dateStr;
    private ArrayList<TimeTable> timeTable;
    private HashMap<String, ArrayList<TimeTable>> hashMap;

    /**
     * 每分钟价格
     */
    private double price;

    /**
     * 医生信息
     */
    private Doctor doctor;
    /**
     * The order from the latest confirmation. It is rebuilt inside each token callback before
     * being wrapped in personList for Apis.addOrder.
     */
    private OrdinaryOrder ordinaryOrder;
    private ArrayList<OrdinaryOrder> personList;

    /**
     * 预约日期时间
     */
    private String beginTime;

    private TextView hos;
    private TextView self;
    /**
     * Last result code received under the wxpay key in onEventMainThread.
     */
    private int code;
    private Context mContext = this;
    /**
     * Server reply to addOrder. aliPay and wxPay read the order number, subject and body from it,
     * so it must be set by payCallBack before either of them runs.
     */
    private OrderMessageWrapper wrapper;
    private WXPayUtil wxPayUtil;
    private Dialog waitingDialog;

    /**
     * Handles the addOrder reply. Both branches first dismiss the waiting dialog that was shown
     * just before the request.
     */
    AjaxCallBack<String> payCallBack = new AjaxCallBack<String>() {
        @Override
        public void onFailure(Throwable error, int errorNo, String strMsg) {
            super.onFailure(error, errorNo, strMsg);
            waitingDialog.dismiss();
            UIHelper.showToast(mContext, R.string.network_error);
        }

        @Override
        public void onSuccess(String response) {
            super.onSuccess(response);
            waitingDialog.dismiss();
            Gson gson = new Gson();
            wrapper = gson.fromJson(response, OrderMessageWrapper.class);
            // Only the string status "1" moves on to payment. Any other status shows the server's
            // message and no payment starts.
            if (wrapper.getStatus().equals("1")) {
                // pay still holds the method chosen in the popup: 1 goes to aliPay, 2 goes to
                // wxPay, and any other value goes to the wallet call with the new order number.
                if (pay == 1) {
                    aliPay();
                } else if (pay == 2) {
                    wxPay();
                } else {
                    wallet(wrapper.getData().getO_sn());
                }
            } else {
                UIHelper.showToast(getApplicationContext(), wrapper.getMsg());
            }
        }
    };


    @Override
    protected void init() {
        // The EventBus registration here is what lets onEventMainThread receive the wxpay result;
        // onDestroy undoes it.
        setContentView(R.layout.il_telservice);
        EventBus.getDefault().register(this);
        initViews();
        initData();
    }

    @Override
    protected void setListener() {
        goBack("电话咨询");
    }

    private void initViews() {
        ivDoctorIcon = (ImageView) findViewById(R.id.ivDoctorIcon);
        tvName = (TextView) findViewById(R.id.tvName);
        tvPerPrice = (TextView) findViewById(R.id.tvPerPrice);
        etPhone = (EditText) findViewById(R.id.etPhone);
        tvDate = (TextView) findViewById(R.id.tvDate);
        btnSelect = (TextView) findViewById(R.id.btnSelect);
        tvDuration = (TextView) findViewById(R.id.tvDuration);
        ibMinus = (ImageButton) findViewById(R.id.ibMinus);
        ibPlus = (ImageButton) findViewById(R.id.ibPlus);
        tvTotal = (TextView) findViewById(R.id.tvTotal);
        hos = (TextView) findViewById(R.id.tvHospital);
        self = (TextView) findViewById(R.id.tvSpecialty);

        ibMinus.setOnClickListener(this);
        ibPlus.setOnClickListener(this);
        btnSelect.setOnClickListener(this);

        findViewById(R.id.ok).setOnClickListener(this);
        // Shows the starting duration before any tap, for example "10分钟".
        tvDuration.setText(duration + "分钟");
    }

    /**
     * Fills the screen from the launching intent. The money extra must be a numeric string,
     * because Double.parseDouble throws on anything else. The doctorInfo extra must be present,
     * since its name, photo and id are read with no null check.
     */
    private void initData() {

        // 当前日期
        dateStr = DateTimeUtil.getCurrDateStr();

        timeTable = new ArrayList<>();
        hashMap = new HashMap<>();

        price = Double.parseDouble(getIntent().getStringExtra("money"));
        doctor = (Doctor) getIntent().getSerializableExtra("doctorInfo");

        UIHelper.setText(tvName, doctor.getDe_rname());
        // Pre-fills the answering phone with the logged-in user's number. The user can still edit
        // it before the checks in onClick.
        UIHelper.setText(etPhone, UserUtils.getLogin(mContext).getUe().getUe_tel());

        Glide.with(getApplicationContext())
                .load(doctor.getDe_photo())
                .crossFade()
                .transform(new GlideCircleTransform(this))
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(ivDoctorIcon);
        tvPerPrice.setText(price + "元/分钟");
        // With price 2.5 and the default 10 minutes this reads "25.0元".
        tvTotal.setText(String.valueOf(price * duration) + "元");
        hos.setText(getStringExtra("hos"));
        self.setText(getStringExtra("self"));
    }

    /**
     * Builds and wires the payment popup. It does not display the popup itself; onClick calls
     * showDialogs right after it. Dimming the background here pairs with the dismiss listener,
     * which restores alpha 1.
     */
    protected void payConsult() {

        //改变背景透明度
        backgroundAlpha(0.5f);
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        // 自定义布局
        View layout = inflater.inflate(R.layout.popuwindow_pay, null);
        pop = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // 支付方式：1-》支付宝 2-》微信 3-》钱包，默认钱包
        pay = 3;
        // Wallet is the default: pay is reset to 3 every time the popup is built.
        pop.setBackgroundDrawable(getResources().getDrawable(
                R.mipmap.fullscreen_share_bg));
        pop.setOutsideTouchable(true);
        pop.setAnimationStyle(R.style.popwin_anim_style);
        TextView money = (TextView) layout.findViewById(R.id.money);
        money.setText("合计：￥" + price * duration);
        final ImageView isAlipay = (ImageView) layout.findViewById(R.id.isAlipay);
        final ImageView isWxpay = (ImageView) layout.findViewById(R.id.isWxpay);
        final ImageView isWallet = (ImageView) layout.findViewById(R.id.isWallet);


        // pay was just set to 3, so at build time only the last branch runs and the wallet icon
        // starts checked. The other branches repeat the icon states used by the three click
        // handlers.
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


        // Each method row checks its own icon, unchecks the other two and records its code in pay.
        // Tapping the row that is already chosen changes nothing.
        layout.findViewById(R.id.alipay).setOnClickListener(new View.OnClickListener() {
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
        layout.findViewById(R.id.wxpay).setOnClickListener(new View.OnClickListener() {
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
        layout.findViewById(R.id.wallet).setOnClickListener(new View.OnClickListener() {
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
        // Confirm closes the popup first, so its dismiss listener restores the background even
        // when the network check stops the flow.
        layout.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                if (!NetUtil.getNetWrokState(getApplicationContext())) {
                    return;
                }

                personList = new ArrayList<>();
                if (ordinaryOrder != null) {
                    personList.add(ordinaryOrder);
                }
                // Wallet payment needs one more confirmation that shows the amount, for example
                // "您此次将支付25.0元". The other two methods go straight to order creation.
                if (pay == 3) {

                    new AlertDialog.Builder(TelConsultActivity.this)
                            .setMessage("您此次将支付" + price * duration + "元,是否继续支付?")
                            .setNegativeButton("取消", null)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    UserUtils.getToken(getApplicationContext(), new TokenCallback() {
                                        @Override
                                        public void getToken(String token, String userId) {

                                            // A token equal to the string "false" ends the flow
                                            // with no message. Otherwise the order is built from
                                            // the current screen values.
                                            if (!token.equals("false")) {
                                                beginTime = tvDate.getText().toString();
                                                Login login = UserUtils.getLogin(mContext);
                                                ordinaryOrder = new OrdinaryOrder();
                                                ordinaryOrder.setOd_uprice(price + "");
                                                ordinaryOrder.setOd_num(duration + "");
                                                ordinaryOrder.setOd_tel(etPhone.getText().toString());
                                                ordinaryOrder.setOd_name(login.getUe().getUe_rname());
                                                ordinaryOrder.setOd_sex(login.getUe().getUe_sex());
                                                ordinaryOrder.setOd_old(UserUtils.birthdayToAge(login.getUe().getUe_birthday()) + "");
                                                // Start time and appointment time both use an offset
                                                // of 0 from the chosen date text. The end time uses
                                                // the same text with duration as the offset, so the
                                                // booked span follows the current duration.
                                                ordinaryOrder.setOd_btime(DateTimeUtil.getTimeAfter(beginTime, 0) + "");
                                                ordinaryOrder.setOd_etime(DateTimeUtil.getTimeAfter(beginTime, duration) + "");
                                                ordinaryOrder.setOd_appointment_time(DateTimeUtil.getTimeAfter(beginTime, 0) + "");
                                                Log.e("Log", "开始时间：" + DateTimeUtil.getTimeAfter(beginTime, 0) + "，结束时间：" + DateTimeUtil.getTimeAfter(beginTime, duration));
                                                personList = new ArrayList<>();
                                                personList.add(ordinaryOrder);
                                                // A second token request comes before the network
                                                // call, and the order is only sent if it also
                                                // succeeds. The waiting dialog shown here is the one
                                                // payCallBack dismisses.
                                                UserUtils.getToken(mContext, new TokenCallback() {
                                                    @Override
                                                    public void getToken(String token, String userId) {
                                                        if (!token.equals("false")) {
                                                            waitingDialog = UIHelper.getWaitingDialog(mContext, "创建订单。。。");
                                                            waitingDialog.show();
                                                            // The total is sent twice as price * duration in
                                                            // string form, and the order list is sent as JSON
                                                            // through Gson. The chosen pay code goes along too,
                                                            // and payCallBack later reads it to pick the payment
                                                            // path.
                                                            Apis.addOrder(payCallBack, token, pay, userId, doctor.getDe_id(), "o201", "Ordinary", price * duration + "", price * duration + "", new Gson().toJson(personList), "");
                                                        }
                                                    }
                                                });
                                            }
                                        }
                                    });
                                }
                            })
                            .setTitle("支付提示")
                            .show();
                } else {
                    // Same order-building and addOrder sequence as the wallet branch, but with no
                    // confirmation dialog first.
                    UserUtils.getToken(getApplicationContext(), new TokenCallback() {
                        @Override
                        public void getToken(String token, String userId) {

                            if (!token.equals("false")) {
                                beginTime = tvDate.getText().toString();
                                Login login = UserUtils.getLogin(mContext);
                                ordinaryOrder = new OrdinaryOrder();
                                ordinaryOrder.setOd_uprice(price + "");
                                ordinaryOrder.setOd_num(duration + "");
                                ordinaryOrder.setOd_tel(etPhone.getText().toString());
                                ordinaryOrder.setOd_name(login.getUe().getUe_rname());
                                ordinaryOrder.setOd_sex(login.getUe().getUe_sex());
                                ordinaryOrder.setOd_old(UserUtils.birthdayToAge(login.getUe().getUe_birthday()) + "");
                                ordinaryOrder.setOd_btime(DateTimeUtil.getTimeAfter(beginTime, 0) + "");
                                ordinaryOrder.setOd_etime(DateTimeUtil.getTimeAfter(beginTime, duration) + "");
                                ordinaryOrder.setOd_appointment_time(DateTimeUtil.getTimeAfter(beginTime, 0) + "");
                                Log.e("Log", "开始时间：" + DateTimeUtil.getTimeAfter(beginTime, 0) + "，结束时间：" + DateTimeUtil.getTimeAfter(beginTime, duration));
                                personList = new ArrayList<>();
                                personList.add(ordinaryOrder);
                                UserUtils.getToken(mContext, new TokenCallback() {
                                    @Override
                                    public void getToken(String token, String userId) {
                                        if (!token.equals("false")) {
                                            waitingDialog = UIHelper.getWaitingDialog(mContext, "创建订单。。。");
                                            waitingDialog.show();
                                            Apis.addOrder(payCallBack, token, pay, userId, doctor.getDe_id(), "o201", "Ordinary", price * duration + "", price * duration + "", new Gson().toJson(personList), "");
                                        }
                                    }
                                });
                            }
                        }
                    });
                }

            }
        });

        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        // Applies the popup settings made above, then makes it touchable and focusable so its rows
        // and confirm button take input.
        pop.update();
        pop.setTouchable(true);
        pop.setFocusable(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSelect:
                // The dialog gets the doctor id together with the stored date, slot list and map,
                // and reports the user's choice through onSetTimeListener.
                dialog = new AppointmentTimedialog(this, R.style.dialog, doctor.getDe_id(), dateStr, timeTable, hashMap, onSetTimeListener);
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.show();

                break;
            case R.id.ibMinus:
                // The lower bound is 10: a tap at 10 changes nothing, and a tap at 11 drops to 10
                // and redraws the total and label.
                if (duration > 10) {
                    duration--;
                    tvTotal.setText(String.valueOf(price * duration) + "元");
                    tvDuration.setText(duration + "分钟");
                }
                break;
            case R.id.ibPlus:
                // The upper bound is 30. For example, at price 2.0 going from 29 to 30 shows
                // "60.0元".
                if (duration < 30) {
                    duration++;
                    tvTotal.setText(String.valueOf(price * duration) + "元");
                    tvDuration.setText(duration + "分钟");
                }
                break;
            case R.id.ok:
                // Checks run in order (phone present, phone format, date chosen, network up), and
                // the first failure stops the flow. So the popup is built only when all four pass.
                if (UIHelper.isNullOrEmpty(etPhone.getText().toString())) {
                    UIHelper.showToast(mContext, "请填写接听电话");
                    return;
                }
                if (!MatchesUtil.isPhone(etPhone.getText().toString())) {
                    UIHelper.showToast(getApplicationContext(), getResources().getString(R.string.phone_num_wrong));
                    return;
                }
                if (UIHelper.isNullOrEmpty(tvDate.getText().toString())) {
                    UIHelper.showToast(mContext, "请选择预约时间");
                    return;
                }
                if (!NetUtil.getNetWrokState(this)) {
                    return;
                }
                payConsult();
                showDialogs(findViewById(R.id.ok));
                break;
            default:
                break;
        }
    }


    /**
     * Receives the chosen date, slot index and lists from the time dialog and keeps them as the
     * activity's own state.
     */
    AppointmentTimedialog.OnSetTimeListener onSetTimeListener
            = new AppointmentTimedialog.OnSetTimeListener() {

        @Override
        public void onClick(String dateStr, int curPostion, ArrayList<TimeTable> timeTable, HashMap<String, ArrayList<TimeTable>> hashMap) {
            TelConsultActivity.this.dateStr = dateStr;
            TelConsultActivity.this.timeTable = timeTable;
            TelConsultActivity.this.hashMap = hashMap;

            // The chosen slot is marked selected and every other slot on that date is cleared, so
            // only one slot of the current day stays selected.
            TelConsultActivity.this.timeTable.get(curPostion).setSelected(true);

            for (int i = 0; i < TelConsultActivity.this.timeTable.size(); i++) {
                if (i != curPostion) {
                    TelConsultActivity.this.timeTable.get(i).setSelected(false);
                }
            }

            ArrayList<TimeTable> listTemp = new ArrayList<>();

            // 清除其他日期的选中状态
            for (Map.Entry<String, ArrayList<TimeTable>> entry : hashMap.entrySet()) {
                if (!TelConsultActivity.this.dateStr.equals(entry.getKey())) {
                    listTemp = entry.getValue();
                    for (int j = 0; j < listTemp.size(); j++) {
                        listTemp.get(j).setSelected(false);
                    }
                }
            }

            // The date label shown to the user is the date, a space and the slot's text. Its text
            // is later the beginTime used for the order times.
            tvDate.setText(TelConsultActivity.this.dateStr + " " + TelConsultActivity.this.timeTable.get(curPostion).getText());
        }

    };

    /**
     * The result dialog shared by every payment outcome. leftListener and rightListener both
     * dismiss it.
     */
    private MyAlertDialog alertDialog;
    /**
     * Passed to OrderStatusActivity as the "selected" extra. Payment success paths set it to 2 and
     * failure paths set it to 1 before the dialog appears.
     */
    private int selected;

    /**
     * 对话框左边点击事件（返回）
     */
    View.OnClickListener leftListener = new View.OnClickListener() {
        // "否" closes the dialog and leaves the screen.
        @Override
        public void onClick(View view) {
            alertDialog.dismiss();
            finish();
        }
    };

    /**
     * 对话框右边点击事件（前往订单）
     */
    View.OnClickListener rightListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // "是" closes this screen and opens the order list with type o2, the phone-consultation
            // label and the selected value.
            alertDialog.dismiss();
            finish();
            Intent intent = new Intent(getApplicationContext(), OrderStatusActivity.class);
            intent.putExtra("si_id", "o2");
            intent.putExtra("orderType", "电话咨询");
            intent.putExtra("selected", selected);
            startActivity(intent);
        }
    };

    /**
     * Starts the payment with the amount price * duration as a string, plus the subject, body and
     * order number from wrapper. Both outcomes open the same two-button dialog, with selected set
     * to 2 on success and 1 on failure.
     */
    private void aliPay() {
        new AlipayUtil(new AlipayUtil.AlipayCallback() {
            @Override
            public void onSuccess(String msg) {
                selected = 2;
                alertDialog = new MyAlertDialog(mContext, "支付成功！是否前往查看订单？", "否", "是", leftListener, rightListener);
                alertDialog.show();
            }

            @Override
            public void onFail(String errMsg) {
                selected = 1;
                alertDialog = new MyAlertDialog(mContext, errMsg + "！是否前往查看订单？", "否", "是", leftListener, rightListener);
                alertDialog.show();
            }
        }, this, (price * duration) + "", wrapper.getData().getSubject(), wrapper.getData().getBody(), wrapper.getData().getO_sn());
    }

    private void wxPay() {
        int price1;
        // 金额单位：分
        price1 = (int) Math.round(price * duration * 100);
        // The amount is converted to whole fen and rounded so a product like 0.1 * 3 * 100, which
        // comes out as 30.000000000000004, is sent as 30. For example, 2.5 per minute over 10
        // minutes gives 2500.
        wxPayUtil = new WXPayUtil(mContext, price1 + "", wrapper.getData().getO_sn(), wrapper.getData().getSubject(), new WXPayUtil.WXPayInitCallback() {
            @Override
            public void onSuccess(String msg) {
                // Setup success only sends the payment request. The final result comes back later
                // through onEventMainThread under the wxpay key.
                wxPayUtil.sendPayReq();
            }

            @Override
            public void onFail(String errMsg) {
                selected = 1;
                alertDialog = new MyAlertDialog(mContext, errMsg + "！是否前往查看订单？", "否", "是", leftListener, rightListener);
                alertDialog.show();
            }
        });
    }

    /**
     * Pays an existing order from the account balance after getting a fresh token. The order
     * number comes from wrapper in payCallBack.
     */
    protected void wallet(String o_sn) {
        UserUtils.getToken(getApplicationContext(), new TokenCallback() {
            @Override
            public void getToken(final String token, String userId) {
                // The arguments after the callback are the numeric user id (parsed with
                // Integer.parseInt), the total as a string, the token and the order number.
                Apis.wallet(new AjaxCallBack<String>() {

                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        Common common = new Gson().fromJson(response, Common.class);
                        // Status 1 opens the success dialog. 2001 or -3 means the account was
                        // logged in on another device, and -4 or -5 means the login expired; both
                        // send the user to re-login. Any other status shows the server's info
                        // text.
                        if (common.getStatus() == 1) {
                            TelConsultActivity.this.selected = 2;
                            TelConsultActivity.this.alertDialog = new MyAlertDialog(TelConsultActivity.this.mContext, "支付成功！是否前往查看订单？", "否", "是", TelConsultActivity.this.leftListener, TelConsultActivity.this.rightListener);
                            TelConsultActivity.this.alertDialog.show();
                        } else if (common.getStatus() == 2001 || common.getStatus() == -3) {
                            reLogin(activity, "您的账号已在另外一台机子登陆！请重新登陆！");
                        } else if (common.getStatus() == -4 || common.getStatus() == -5) {
                            reLogin(activity, "登录过期，请重新登录");
                        } else {
                            UIHelper.showToast(getApplicationContext(), common.getInfo());
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, int errorNo, String strMsg) {
                        super.onFailure(error, errorNo, strMsg);
                        UIHelper.showToast(getApplicationContext(), "支付失败");
                    }
                }, Integer.parseInt(userId),
                        price * duration + "", token, o_sn);
            }
        });
    }

    /**
     * Only maps containing the wxpay key are handled. Their Integer value is the payment result
     * delivered on the main thread.
     */
    public void onEventMainThread(Map<String, Object> map) {
        if (map.containsKey("wxpay")) {
            code = (Integer) map.get("wxpay");
            // Only 0 counts as success and opens the order dialog. -2 reports a cancel, and every
            // other code, listed or not, shows a failure toast.
            switch (code) {
                case -1:
                    UIHelper.showToast(getApplicationContext(), "支付失败");
                    break;
                case 0:
                    selected = 2;
                    alertDialog = new MyAlertDialog(mContext, "支付成功！是否前往查看订单？", "否", "是", leftListener, rightListener);
                    alertDialog.show();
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
                default:
                    UIHelper.showToast(getApplicationContext(), "支付失败");
            }
        }
    }


    @Override
    protected void onDestroy() {
        // Undoes the registration made in init, so this activity stops receiving payment events
        // once it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
