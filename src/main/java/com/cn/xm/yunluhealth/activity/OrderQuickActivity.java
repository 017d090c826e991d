/*
 * Shows one help-appointment order, parsed from the JSON extra "orderData", and lets the user pay
 * for it while its status is "0". initData fills in the doctor card, the service texts, the
 * patient details and the photo strip. The ok button opens a payment popup, and the chosen method
 * is kept in pay. Confirming queries the order status through statusAjaxCallBack, which calls
 * updateOrder for an unpaid order. modifyajaxCallBack then starts Alipay, WeChat Pay or wallet
 * payment according to pay; WeChat results come back to onEventMainThread as EventBus maps, and
 * each success path posts a "paySucceed" map and finishes.
 */
package com.cn.xm.yunluhealth.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cn.xm.twoversion.yunluhealth.bean.Common;
import com.cn.xm.yunluhealth.alipay.AlipayUtil;
import com.cn.xm.yunluhealth.entity.Doctor;
import com.cn.xm.yunluhealth.entity.Order;
import com.cn.xm.yunluhealth.entity.OrdinaryOrder;
import com.cn.xm.yunluhealth.entity.wrapper.OrderMessageWrapper;
import com.cn.xm.yunluhealth.imservice.callback.TokenCallback;
import com.cn.xm.yunluhealth.util.Apis;
import com.cn.xm.yunluhealth.util.DateTimeUtil;
import com.cn.xm.yunluhealth.util.NetUtil;
import com.cn.xm.yunluhealth.util.UIHelper;
import com.cn.xm.yunluhealth.util.UserUtils;
import com.cn.xm.yunluhealth.widget.InquiryDialog;
import com.cn.xm.yunluhealth.wxpay.WXPayUtil;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.Doctor_detail3;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.PhotoActivity;
import com.cn.xm.yunluhealth.zhimai.util.GlideCircleTransform;
import com.google.gson.Gson;
import com.lmhy001.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;

public class OrderQuickActivity extends com.cn.xm.yunluhealth.zhimai.Base.activity.base.BaseActivity {
    /**
     * Created when a status query starts. Every branch of statusAjaxCallBack dismisses it, except
     * the updateOrder branch, which leaves it open for modifyajaxCallBack to dismiss.
     */
    private Dialog waitingDialog;
    /**
     * Holds the most recently parsed server reply. modifyajaxCallBack overwrites it with the
     * updateOrder reply before dispatching, so aliPay and wxPay read subject and body from that
     * reply.
     */
    private OrderMessageWrapper wrapper;

    /**
     * Stored in a field so that its own init callback can reach the instance and call sendPayReq.
     */
    private WXPayUtil wxPayUtil;
    // 1,alipay 2,wxpay 3,wallet
    private int pay = 1;
    /**
     * Last result code received in a "wxpay" event.
     */
    private int code;
    /**
     * Filled from the parsed order. price is shown and sent in every payment request, and o_sn
     * names the order in every server and payment call. All of them stay null when the intent has
     * no "orderData" extra.
     */
    private String price, si_id, o_class, o_sn, o_status;
    /**
     * typeName and the three service texts are chosen by si_id in initData.
     */
    private String typeName;
    private String serviceIntro;
    private String serviceContent;
    private String serviceTime;
    private String orderDataString;
    private ImageView ivDoctorIcon, picOne, picTwo, picThree, picFour;
    private TextView doctortime1;
    private TextView tvDoctorName;
    private TextView tvOrderType;
    private TextView tvSpecialty;
    private TextView tvHospital;
    private TextView tvHint;
    private TextView userName, userSex, userOld, userDes;
    private TextView usertime;
    private TextView tvServiceIntro;
    private TextView tvServiceContent;
    private TextView tvServiceTime;
    private TextView tvTotal;
    private TextView tvTotalText;
    private RelativeLayout rlInfo, rlDoctorIcon;
    private HorizontalScrollView selectimg_horizontalScrollView;
    private Doctor doctor;
    private Order orderData;
    /**
     * Patient entries of the order; only the first one is displayed, and it is kept in
     * ordinaryOrder.
     */
    private ArrayList<OrdinaryOrder> od;
    private OrdinaryOrder ordinaryOrder;
    /**
     * Builder returned when the "logged in elsewhere" dialog is shown.
     */
    private InquiryDialog.Builder tipDialog;

    /**
     * setContentView must run before iniViews, because findViewById needs the layout. iniViews
     * must run before initData, which writes into those views. The EventBus registration here is
     * paired with unregister in onDestroy.
     */
    @Override
    protected void init() {
        pagename = "帮约医生订单详情";
        setContentView(R.layout.il_helpdocorder);
        activity = this;
        EventBus.getDefault().register(this);
        iniViews();
        initData();
    }

    @Override
    protected void setListener() {
        // This is the ok button of the activity layout; the popup's own button with the same id is
        // looked up in its inflated view instead.
        findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without network the click stops here, and no popup is built.
                if (!NetUtil.getNetWrokState(activity)) {
                    return;
                }

                // payConsult builds the popup into pop and resets pay to 3 before showDialogs
                // receives the button.
                payConsult();
                showDialogs(findViewById(R.id.ok));
            }
        });
    }

    private void iniViews() {
        rlDoctorIcon = (RelativeLayout) findViewById(R.id.rlDoctorIcon);
        doctortime1 = (TextView) findViewById(R.id.doctortime1);
        ivDoctorIcon = (ImageView) findViewById(R.id.ivDoctorIcon);
        tvOrderType = (TextView) findViewById(R.id.tvOrderType);
        rlInfo = (RelativeLayout) findViewById(R.id.rlInfo);
        tvDoctorName = (TextView) findViewById(R.id.tvDoctorName);
        tvSpecialty = (TextView) findViewById(R.id.tvSpecialty);
        tvHospital = (TextView) findViewById(R.id.tvHospital);
        tvHint = (TextView) findViewById(R.id.tvHint);
        userName = (TextView) findViewById(R.id.user_name);
        userSex = (TextView) findViewById(R.id.user_sex);
        userOld = (TextView) findViewById(R.id.user_old);
        userDes = (TextView) findViewById(R.id.user_des);
        picOne = (ImageView) findViewById(R.id.pic_one);
        picTwo = (ImageView) findViewById(R.id.pic_two);
        picThree = (ImageView) findViewById(R.id.pic_three);
        picFour = (ImageView) findViewById(R.id.pic_four);
        usertime = (TextView) findViewById(R.id.usertime);
        tvServiceIntro = (TextView) findViewById(R.id.tvServiceIntro);
        tvServiceContent = (TextView) findViewById(R.id.tvServiceContent);
        tvServiceTime = (TextView) findViewById(R.id.tvServiceTime);
        tvTotalText = (TextView) findViewById(R.id.tvTotalText);
        tvTotal = (TextView) findViewById(R.id.tv_money);
    }

    private void initData() {
        // Starts as an empty Order so the field is never null; dealOrderDetail reads it only when
        // od is non-empty.
        orderData = new Order();
        orderDataString = getIntent().getStringExtra("orderData");
        if (orderDataString != null) {
            orderData = new Gson().fromJson(orderDataString, Order.class);
            price = orderData.getO_pmoney();
            si_id = orderData.getSi_id();
            o_class = orderData.getO_class();
            o_sn = orderData.getO_sn();
            o_status = orderData.getO_status();
            doctor = orderData.getDe();
            od = orderData.getOd();
        }
        // Only status "0" shows the pay bar, which matches the check in statusAjaxCallBack. A null
        // status (no extra) hides it.
        if ("0".equals(o_status)) {
            findViewById(R.id.llBottom).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.llBottom).setVisibility(View.GONE);
        }
        tvTotal.setText(price + " 元");

        String title = getString(R.string.help_about_doctors);
        // si_id picks the title suffix and the three texts. Any value other than o101, o102 or
        // o104 leaves all four null, so goBack and the three text views receive null.
        if ("o101".equals(si_id)) {
            typeName = title + "—看病";
            serviceIntro = "六脉合医为您安排医生进行相关的医疗服务。";
            serviceContent = "包含" + title + "、体检服务、私人医生等。";
            serviceTime = "请填写何时需要此项服务，以便小鹭为您安排！";
        } else if ("o102".equals(si_id)) {
            typeName = title + "—指定";
            serviceIntro = "用户可以指定医生为其进行相关的医疗服务。";
            serviceContent = "包含" + title + "、体检服务、私人医生等。";
            serviceTime = "请填写何时需要此项服务，以便小鹭为您安排！";
        } else if ("o104".equals(si_id)) {
            typeName = title + "—其他";
            serviceIntro = "用户可以在此功能模块输入需求服务，六脉合医将竭诚问您提供相应服务。";
            serviceContent = "包括预约床位、预约陪护等服务。";
            serviceTime = "请填写何时需要此项服务，以便小鹭为您安排！";
        }

        goBack(typeName);
        tvServiceIntro.setText(serviceIntro);
        tvServiceContent.setText(serviceContent);
        tvServiceTime.setText(serviceTime);

        // A null de_rname means no particular doctor is shown: the info card and hint are hidden,
        // and only the order type label appears.
        if (doctor != null) {
            if (doctor.getDe_rname() == null) {
                rlInfo.setVisibility(View.GONE);
                tvHint.setVisibility(View.GONE);
                tvOrderType.setVisibility(View.VISIBLE);
                tvOrderType.setText(typeName);
            } else {
                rlInfo.setVisibility(View.VISIBLE);
                tvHint.setVisibility(View.VISIBLE);
                tvOrderType.setVisibility(View.GONE);

                // Loads the photo cropped to a circle. The request uses the application context,
                // so it is tied to the application rather than to this activity.
                Glide.with(getApplicationContext()).load(doctor.getDe_photo()).crossFade().transform(new GlideCircleTransform(this)).diskCacheStrategy(DiskCacheStrategy.RESULT).into(ivDoctorIcon);

                if (!UIHelper.isNullOrEmpty(doctor.getDe_rname())) {
                    tvDoctorName.setText(doctor.getDe_rname());
                }

                // Builds "<d_name>-<p_name>", with the placeholder used for any missing part. For
                // example, d_name "A" with an empty p_name gives "A-未填写".
                StringBuffer sb = new StringBuffer();

                if (!UIHelper.isNullOrEmpty(doctor.getD_name())) {
                    sb.append(doctor.getD_name());
                } else {
                    sb.append("未填写");
                }
                if (!UIHelper.isNullOrEmpty(doctor.getP_name())) {
                    sb.append("-");
                    sb.append(doctor.getP_name());
                } else {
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

                // Set only when the card is shown. It opens Doctor_detail3 with the doctor's u_id
                // and name.
                rlDoctorIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getApplicationContext(), Doctor_detail3.class);
                        intent.putExtra("doctor_id", doctor.getU_id());
                        intent.putExtra("name", doctor.getDe_rname());
                        startActivity(intent);
                    }
                });
            }
        }

        dealOrderDetail();
    }

    private void dealOrderDetail() {
        // A null or empty od leaves the patient views as the layout defines them.
        if (od != null && od.size() > 0) {
            ordinaryOrder = orderData.getOd().get(0);
            userName.setText(ordinaryOrder.getOd_name());
            userDes.setText(ordinaryOrder.getOd_content());
            // For example, od_old "30" becomes "30岁".
            userOld.setText(ordinaryOrder.getOd_old() + "岁");
            // "1" gives 男 and "2" gives 女; any other value leaves the sex text unchanged.
            if ("1".equals(ordinaryOrder.getOd_sex())) {
                userSex.setText("男");
            } else if ("2".equals(ordinaryOrder.getOd_sex())) {
                userSex.setText("女");
            }
            if (ordinaryOrder.getOd_list() != null) {
                String e = "";
                // Appends the entries at indices 0, 1 and 2 with no separator and skips later
                // ones. For example, ["A","B","C","D"] gives "ABC", and an empty list gives "".
                for (int i = 0; i < ordinaryOrder.getOd_list().getSee_time().size(); i++) {
                    if (i == 0) {
                        e += ordinaryOrder.getOd_list().getSee_time().get(i).toString();
                    }
                    if (i == 1) {
                        e += ordinaryOrder.getOd_list().getSee_time().get(i).toString();
                    }
                    if (i == 2) {
                        e += ordinaryOrder.getOd_list().getSee_time().get(i).toString();
                    }
                }
                usertime.setText(e);

                // Null and "0" both mean no appointment time, and the row keeps its layout
                // visibility. Any other value is parsed with Long.valueOf, which throws on
                // non-numeric text.
                if (ordinaryOrder.getOd_appointment_time() != null && !ordinaryOrder.getOd_appointment_time().equals("0")) {
                    findViewById(R.id.rlDoctortime).setVisibility(View.VISIBLE);
                    doctortime1.setText(DateTimeUtil.parseDateByLong(Long.valueOf(ordinaryOrder.getOd_appointment_time()), "yyyy-MM-dd HH:mm"));
                }
            }
            // An empty id string hides the photo section. Otherwise it is split on commas, for
            // example "a,b" gives two entries appended to both drr and PhotoActivity.bitmap in the
            // same order, without clearing either list first.
            if (UIHelper.isNullOrEmpty(ordinaryOrder.getP_id_str())) {
                findViewById(R.id.lin_a_purl).setVisibility(View.GONE);
            } else {
                String strd[] = ordinaryOrder.getP_id_str().split(",");
                for (String str : strd) {
                    drr.add(str);
                    PhotoActivity.bitmap.add(str);
                }
                findViewById(R.id.lin_a_purl).setVisibility(View.VISIBLE);
                gridview = (GridView) findViewById(R.id.noScrollgridview);
                // dp must be read before gridviewInit, which sizes the columns from it.
                dp = getResources().getDimension(R.dimen.x5);
                selectimg_horizontalScrollView = (HorizontalScrollView) findViewById(R.id.selectimg_horizontalScrollView);
                // A transparent selector, so tapping a photo draws no highlight.
                gridview.setSelector(new ColorDrawable(0));
                gridviewInit();
            }
        }
    }

    /**
     * 支付宝支付
     */
    private void aliPay() {
        // Strips ".00" before calling Alipay: "12.00" becomes "12" and "12.50" is unchanged. price
        // itself is overwritten, so any later use in this activity sees the stripped form.
        price = price.replace(".00", "");
        // Payment is started by constructing AlipayUtil with the subject and body from the
        // updateOrder reply in wrapper and o_sn as the order number. Success follows the shared
        // path: a toast, finish, then a "paySucceed" post.
        new AlipayUtil(new AlipayUtil.AlipayCallback() {
            @Override
            public void onSuccess(String data) {
                UIHelper.showToast(getApplicationContext(), "购买成功！");
                finish();
                Map<String, Object> map = new HashMap<>();
                map.put("paySucceed", "");
                EventBus.getDefault().post(map);
            }

            @Override
            public void onFail(String error) {
                UIHelper.showToast(getApplicationContext(), error);
            }
        }, OrderQuickActivity.this, price, wrapper.getData().getSubject(), wrapper.getData().getBody(), o_sn);
    }

    private void wxPay() {
        // Converts yuan to cents for WeChat Pay, for example "12.5" gives 12.5 × 100 = 1250.
        // Math.round absorbs small float error around whole cents, and parseFloat throws on a null
        // or non-numeric price.
        int money = Math.round(Float.parseFloat(price) * 100);
        wxPayUtil = new WXPayUtil(this, String.valueOf(money), o_sn, wrapper.getData().getSubject(), new WXPayUtil.WXPayInitCallback() {
            @Override
            public void onSuccess(String data) {
                // The pay request is sent only once init succeeds. Its outcome arrives later as a
                // "wxpay" map in onEventMainThread.
                wxPayUtil.sendPayReq();
            }

            @Override
            public void onFail(String error) {
                UIHelper.showToast(getApplicationContext(), error);
            }
        });
    }

    /**
     * 钱包支付
     */
    protected void wallet() {
        // A token and user id are fetched first, and u_id is parsed as an int for the wallet
        // request, which also carries price and o_sn.
        UserUtils.getToken(getApplicationContext(), new TokenCallback() {
            @Override
            public void getToken(String result, String u_id) {
                Apis.wallet(new AjaxCallBack<String>() {
                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        Common common = new Gson().fromJson(s, Common.class);
                        // Status 1 means paid. 2001 or -3 means the account was used on another
                        // device, and -4 or -5 means the login expired; both cases go to reLogin
                        // with different messages. Any other status shows the server's info text.
                        if (common.getStatus() == 1) {
                            UIHelper.showToast(getApplicationContext(), "购买成功！");
                            finish();
                            Map<String, Object> map = new HashMap<>();
                            map.put("paySucceed", "");
                            EventBus.getDefault().post(map);
                        } else if (common.getStatus() == 2001 || common.getStatus() == -3) {
                            reLogin(activity, "您的账号已在另外一台机子登陆！请重新登陆！");
                        } else if (common.getStatus() == -4 || common.getStatus() == -5) {
                            reLogin(activity, "登录过期，请重新登录");
                        } else {
                            UIHelper.showToast(getApplicationContext(), common.getInfo());
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        // A transport failure shows only a generic failure toast; the order is
                        // left as it was.
                        UIHelper.showToast(getApplicationContext(), "支付失败");
                    }
                }, Integer.parseInt(u_id), price, result, o_sn);
            }
        });
    }

    /**
     * First server step of payment. It re-checks the order status before updating the order, so an
     * order that has become non-"0" is not charged.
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
            wrapper = new Gson().fromJson(t, OrderMessageWrapper.class);
            // Outer status "1" means the request succeeded. Only an order whose inner status is
            // still "0" moves on to updateOrder.
            if (wrapper.getStatus().equals("1")) {
                if (wrapper.getData().getO_status().equals("0")) {

                    UserUtils.getToken(getApplicationContext(), new TokenCallback() {

                        @Override
                        public void getToken(String result, String u_id) {
                            if (!result.equals("false")) {
                                // Sends the chosen method as text, for example "2" for WeChat,
                                // with price passed as both amounts. waitingDialog stays open
                                // until modifyajaxCallBack dismisses it.
                                Apis.updateOrder(modifyajaxCallBack, result, o_sn, o_class, si_id, pay + "", price, price, wrapper.getData().getO_status());
                            } else {
                                // No token is available, so the flow ends here and only the
                                // waiting dialog is closed.
                                waitingDialog.dismiss();
                            }
                        }
                    });
                } else { // already paid or closed: the dialog closes (as OrderQuicktsActivity does)
                    waitingDialog.dismiss();
                }

            } else {
                // 2001 means the session was taken over. Confirming the dialog broadcasts the
                // closetcp action and then opens LoginActivity.
                if (wrapper.getStatus().equals("2001")) {
                    waitingDialog.dismiss();
                    tipDialog = UIHelper.Showscustomdialog(activity, "温馨提示：", "您的账号已在另外一台机子登陆！请重新登陆！", getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {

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
        }
    };

    /**
     * Second server step. It dismisses the waiting dialog first, because every outcome ends the
     * wait.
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
            wrapper = new Gson().fromJson(t, OrderMessageWrapper.class);
            if (wrapper.getStatus().equals("1")) {
                // Dispatches on pay: 1 goes to Alipay, 2 to WeChat Pay, and any other value to the
                // wallet.
                if (pay == 1) {
                    aliPay();
                } else if (pay == 2) {
                    wxPay();
                } else {
                    wallet();
                }
            } else {
                if (wrapper.getStatus().equals("2001")) {
                    tipDialog = UIHelper.Showscustomdialog(activity, "温馨提示：", "您的账号已在另外一台机子登陆！请重新登陆！", getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {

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
        }
    };

    /**
     * EventBus calls this on the main thread for every posted Map, including this activity's own
     * "paySucceed" map, which has no "wxpay" key and is ignored here.
     */
    @SuppressWarnings("unchecked")
    public void onEventMainThread(Map<String, Object> map) {
        if (map.containsKey("wxpay")) {
            code = (int) map.get("wxpay");
            // 0 takes the same success path as Alipay and wallet, -2 is reported as cancelled, and
            // every other value is reported as a failure.
            switch (code) {
                case 0:
                    UIHelper.showToast(getApplicationContext(), "购买成功！");
                    finish();
                    Map<String, Object> m = new HashMap<>();
                    m.put("paySucceed", "");
                    EventBus.getDefault().post(m);
                    break;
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

                default:
                    UIHelper.showToast(getApplicationContext(), "支付失败");
                    break;
            }

        }
    }

    /**
     * Pairs with the registration in init. Until this runs, the activity keeps receiving maps even
     * after finish().
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Dims the window and inflates the payment popup into pop. Each of the three rows updates the
     * check icons and pay. The popup's ok dismisses it and starts the status query, and for the
     * wallet it first asks for confirmation.
     */
    protected void payConsult() {
        backgroundAlpha(0.5f);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View loginwindow = inflater.inflate(R.layout.popuwindow_pay, null);
        pop = new PopupWindow(loginwindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Reset each time the popup is built, so the wallet option is preselected on every open
        // and the icons below follow it.
        pay = 3;
        pop.setBackgroundDrawable(getResources().getDrawable(R.mipmap.fullscreen_share_bg));
        // Together with the background drawable set above, this lets a touch outside the popup
        // close it.
        pop.setOutsideTouchable(true);
        pop.setAnimationStyle(R.style.popwin_anim_style);

        TextView money = (TextView) loginwindow.findViewById(R.id.money);
        money.setText("合计：￥" + price);

        final ImageView isAlipay = (ImageView) loginwindow.findViewById(R.id.isAlipay);
        final ImageView isWxpay = (ImageView) loginwindow.findViewById(R.id.isWxpay);
        final ImageView isWallet = (ImageView) loginwindow.findViewById(R.id.isWallet);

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

        loginwindow.findViewById(R.id.alipay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the option that is already selected changes nothing; the same holds for
                // the other two rows.
                if (pay != 1) {
                    isAlipay.setBackgroundResource(R.mipmap.check_pressed);
                    isWxpay.setBackgroundResource(R.mipmap.check_normal);
                    isWallet.setBackgroundResource(R.mipmap.check_normal);
                    pay = 1;
                }
            }
        });
        loginwindow.findViewById(R.id.wxpay).setOnClickListener(new View.OnClickListener() {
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
        loginwindow.findViewById(R.id.wallet).setOnClickListener(new View.OnClickListener() {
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

        loginwindow.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first fires the dismiss listener, which restores the background
                // before any dialog appears.
                pop.dismiss();

                // Wallet payment shows the amount in a confirm dialog before the status query;
                // "取消" just closes the dialog and nothing is sent.
                if (pay == 3) {
                    new AlertDialog.Builder(OrderQuickActivity.this).setMessage("您此次将支付" + price + "元,是否继续支付?").setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            UserUtils.getToken(getApplicationContext(), new TokenCallback() {

                                @Override
                                public void getToken(String result, String u_id) {
                                    // A result of "false" means no token: no waiting dialog is
                                    // shown and no request is sent.
                                    if (!result.equals("false")) {
                                        waitingDialog = UIHelper.getWaitingDialog(OrderQuickActivity.this);
                                        waitingDialog.show();
                                        Apis.getorderstatus(statusAjaxCallBack, result, o_sn);
                                    }
                                }
                            });

                        }
                    }).setTitle("支付提示").show();
                } else {

                    UserUtils.getToken(getApplicationContext(), new TokenCallback() {

                        @Override
                        public void getToken(String result, String u_id) {
                            if (!result.equals("false")) {
                                waitingDialog = UIHelper.getWaitingDialog(OrderQuickActivity.this);
                                waitingDialog.show();
                                Apis.getorderstatus(statusAjaxCallBack, result, o_sn);
                            }
                        }
                    });
                }
            }
        });

        // Restores full opacity on every dismiss, whether from ok or from a tap outside.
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

    private GridAdapter adapter;

    @Override
    public void gridviewInit() {
        adapter = new GridAdapter(this);
        adapter.setSelectedPosition(0);
        int size = drr.size();
        // For example, dp = 10 px gives length = 94. With 3 photos, wid = 282, so the grid is 282
        // px wide with 3 columns.
        int length = (int) (9.4f * dp);
        int wid = length * size;
        ViewGroup.LayoutParams params = gridview.getLayoutParams();
        params.width = wid;
        gridview.setLayoutParams(params);
        gridview.setColumnWidth(length);
        gridview.setStretchMode(GridView.NO_STRETCH);
        gridview.setNumColumns(size);
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(this);
        // A one-shot pre-draw listener scrolls to the end of the strip once layout is known. It
        // removes itself so it runs only once. Returning false cancels that frame, so the next
        // draw shows the scrolled position.
        selectimg_horizontalScrollView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            public boolean onPreDraw() {
                selectimg_horizontalScrollView.scrollTo(wid, 0);
                selectimg_horizontalScrollView.getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The keyboard is closed before the photo viewer opens when a view holds focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View focused = getCurrentFocus();
        if (focused != null) {
            imm.hideSoftInputFromWindow(focused.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        Intent intent = new Intent(getApplicationContext(), PhotoActivity.class);
        // The clicked position is passed as "ID"; drr and PhotoActivity.bitmap received each
        // parsed entry in the same order.
        intent.putExtra("ID", position);
        startActivity(intent);
    }

    /**
     * One cell per entry in drr. getItem and getItemId return constants because clicks use only
     * the position.
     */
    public class GridAdapter extends BaseAdapter {
        private int selectedPosition = -1;
        private LayoutInflater listContainer;
        private boolean shape;

        public boolean isShape() {
            return shape;
        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }

        public int getCount() {
            return drr.size();
        }

        public Object getItem(int arg0) {
            return null;
        }

        public long getItemId(int arg0) {
            return 0;
        }

        public GridAdapter(Context context) {
            listContainer = LayoutInflater.from(context);
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        /**
         * Inflates a cell only when no recycled view is supplied, and keeps its views in a
         * ViewHolder tag for reuse.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = listContainer.inflate(R.layout.grid_item_freeconsult, null);
                holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
                holder.bt = (Button) convertView.findViewById(R.id.item_grida_bt);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Hidden on every bind, including recycled views, so no cell on this screen shows the
            // button.
            holder.bt.setVisibility(View.GONE);

            // Loads the drr entry at this position, with Glide's resized result cached on disk.
            Glide.with(getApplicationContext()).load(drr.get(position)).crossFade().diskCacheStrategy(DiskCacheStrategy.RESULT).into(holder.image);

            return convertView;
        }

        public class ViewHolder {
            public ImageView image;
            public Button bt;
        }
    }
}
