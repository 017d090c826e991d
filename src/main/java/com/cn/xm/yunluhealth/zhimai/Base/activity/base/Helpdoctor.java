package com.cn.xm.yunluhealth.zhimai.Base.activity.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cn.xm.twoversion.yunluhealth.bean.Common;
import com.cn.xm.twoversion.yunluhealth.bean.Price_plat;
import com.cn.xm.yunluhealth.activity.OrderStatusActivity;
import com.cn.xm.yunluhealth.alipay.AlipayUtil;
import com.cn.xm.yunluhealth.entity.Login;
import com.cn.xm.yunluhealth.entity.OrdinaryOdList;
import com.cn.xm.yunluhealth.entity.OrdinaryOrder;
import com.cn.xm.yunluhealth.entity.wrapper.OrderMessageWrapper;
import com.cn.xm.yunluhealth.imservice.callback.TokenCallback;
import com.cn.xm.yunluhealth.util.Apis;
import com.cn.xm.yunluhealth.util.MatchesUtil;
import com.cn.xm.yunluhealth.util.UIHelper;
import com.cn.xm.yunluhealth.util.UserUtils;
import com.cn.xm.yunluhealth.widget.MyAlertDialog;
import com.cn.xm.yunluhealth.wxpay.WXPayUtil;
import com.cn.xm.yunluhealth.zhimai.util.GlideCircleTransform;
import com.google.gson.Gson;
import com.lmhy001.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * "Help me find a doctor" (帮约医生): the patient, the complaint, when the visit is wanted and
 * photos. With "doctorId" it asks that doctor (o102, price "money", card from "name"/"head");
 * without it the platform arranges a doctor (o101, "看病") or another service such as a bed or a
 * carer (o104, "其他"), at the platform's price. With "pdd_sn" (a private
 * doctor order whose weekly free help is still unused) the order is a free one tied to that order;
 * otherwise it is created with Apis.addOrder and paid by Alipay, WeChat or wallet.
 * The order is then shown by OrderQuickActivity from the order list.
 */
public class Helpdoctor extends BaseActivity {
    private EditText etName, age, etPhone, et, etTime;
    private TextView man, woman, tvMoney, ok, tvSee, tvOther;
    private String sex = "1";
    private String money, pdd_sn, doctorId, si_id;
    private List<OrdinaryOrder> personList = new ArrayList<>();
    private OrderMessageWrapper wrapper;
    private WXPayUtil wxPayUtil;
    private MyAlertDialog dialog;

    @Override
    protected void init() {
        pagename = getString(R.string.help_about_doctors);
        setContentView(R.layout.il_helpdoctor);
        activity = this;
        EventBus.getDefault().register(this);
        pdd_sn = getInt("pdd_sn");
        money = getInt("money");
        doctorId = getInt("doctorId");
        si_id = TextUtils.isEmpty(doctorId) ? "o101" : "o102";
        etName = (EditText) findViewById(R.id.etName);
        age = (EditText) findViewById(R.id.age);
        etPhone = (EditText) findViewById(R.id.etPhone);
        et = (EditText) findViewById(R.id.et);
        etTime = (EditText) findViewById(R.id.etTime);
        man = (TextView) findViewById(R.id.man);
        woman = (TextView) findViewById(R.id.woman);
        tvMoney = (TextView) findViewById(R.id.tv_money);
        ok = (TextView) findViewById(R.id.ok);
        tvSee = (TextView) findViewById(R.id.tvSee);
        tvOther = (TextView) findViewById(R.id.tvOther);
        if (TextUtils.isEmpty(doctorId)) {
            setTypeColors();
        } else {
            findViewById(R.id.llType).setVisibility(View.GONE);
        }
        // The form starts with the logged-in user as the patient.
        Login login = UserUtils.getLogin(getApplicationContext());
        if (login != null && login.getUe() != null) {
            etName.setText(login.getUe().getUe_rname());
            etPhone.setText(login.getUe().getUe_tel());
            if (!TextUtils.isEmpty(login.getUe().getUe_birthday())) {
                age.setText(UserUtils.birthdayToAge(login.getUe().getUe_birthday()) + "");
            }
            setSex("2".equals(login.getUe().getUe_sex()) ? "2" : "1");
        }
        if (getInt("name") != null) {
            ((TextView) findViewById(R.id.tvDoctorName)).setText(getInt("name"));
            Glide.with(getApplicationContext()).load(getInt("head")).crossFade().transform(new GlideCircleTransform(this))
                    .diskCacheStrategy(DiskCacheStrategy.RESULT).into((ImageView) findViewById(R.id.ivDoctorIcon));
        } else {
            findViewById(R.id.rlInfo).setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(pdd_sn)) {
            tvMoney.setText("免费");
        } else if (money != null) {
            tvMoney.setText(money + " 元");
        } else {
            loadPlatformPrice();
        }
        gridview = (GridView) findViewById(R.id.noScrollgridview);
        dp = getResources().getDimension(R.dimen.h_ten);
        selectimg_horizontalScrollView = (HorizontalScrollView) findViewById(R.id.selectimg_horizontalScrollView);
        gridview.setSelector(new ColorDrawable(0));
        gridviewInit();
    }

    @Override
    protected void setListener() {
        goBack(getString(R.string.help_about_doctors));
        man.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSex("1");
            }
        });
        woman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSex("2");
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        tvSee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setType("o101");
            }
        });
        tvOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setType("o104");
            }
        });
    }

    /**
     * Without a doctor: o101 (see a doctor) or o104 (another service); each has its own platform
     * price, read again on every change.
     */
    private void setType(String type) {
        if (type.equals(si_id)) {
            return;
        }
        si_id = type;
        setTypeColors();
        money = null;
        tvMoney.setText("");
        loadPlatformPrice();
    }

    private void setTypeColors() {
        tvSee.setTextColor(Color.parseColor("o101".equals(si_id) ? "#008aff" : "#414753"));
        tvOther.setTextColor(Color.parseColor("o104".equals(si_id) ? "#008aff" : "#414753"));
    }

    private void setSex(String s) {
        sex = s;
        man.setTextColor(Color.parseColor("1".equals(s) ? "#008aff" : "#414753"));
        woman.setTextColor(Color.parseColor("2".equals(s) ? "#008aff" : "#414753"));
    }

    /**
     * The o101 / o104 price is the platform's, read from the service item list.
     */
    private void loadPlatformPrice() {
        UserUtils.getToken(getApplicationContext(), new TokenCallback() {
            @Override
            public void getToken(String token, String uid) {
                if (token.equals("false")) {
                    return;
                }
                Apis.doctor_price(new AjaxCallBack<String>() {
                    @Override
                    public void onSuccess(String json) {
                        super.onSuccess(json);
                        Price_plat price = new Gson().fromJson(json, Price_plat.class);
                        if (price.getData() == null || price.getData().getList() == null) {
                            return;
                        }
                        for (int i = 0; i < price.getData().getList().size(); i++) {
                            if (si_id.equals(price.getData().getList().get(i).getSi_id())) {
                                money = price.getData().getList().get(i).getSi_platform_price();
                                tvMoney.setText(money + " 元");
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        UIHelper.showToast(getApplicationContext(), R.string.network_error);
                    }
                }, token, 0, si_id, "General/get_service_items", "is_platform_price");
            }
        });
    }

    private void submit() {
        if (TextUtils.isEmpty(etName.getText().toString().trim())) {
            UIHelper.showToast(getApplicationContext(), "请输入就诊人姓名");
        } else if (TextUtils.isEmpty(age.getText().toString())) {
            UIHelper.showToast(getApplicationContext(), "请输入就诊人年龄");
        } else if (!MatchesUtil.isPhone(etPhone.getText().toString())) {
            UIHelper.showToast(getApplicationContext(), "请输入正确的手机号码");
        } else if (et.length() == 0) {
            UIHelper.showToast(getApplicationContext(), "请输入您的症状和需求");
        } else if (TextUtils.isEmpty(pdd_sn) && money == null) {
            UIHelper.showToast(getApplicationContext(), "正在获取价格，请稍后");
            loadPlatformPrice();
        } else {
            OrdinaryOrder order = new OrdinaryOrder();
            order.setOd_name(etName.getText().toString().trim());
            order.setOd_sex(sex);
            order.setOd_old(age.getText().toString());
            order.setOd_tel(etPhone.getText().toString());
            order.setOd_content(et.getText().toString());
            order.setOd_num("1");
            order.setOd_uprice(TextUtils.isEmpty(pdd_sn) ? money : "0");
            order.setP_id_str(TextUtils.join(",", drr));
            if (etTime.length() > 0) {
                OrdinaryOdList odList = new OrdinaryOdList();
                odList.setSee_time(Collections.singletonList(etTime.getText().toString()));
                order.setOd_list(odList);
            }
            personList.clear();
            personList.add(order);
            if (TextUtils.isEmpty(pdd_sn)) {
                payConsult();
                showDialogs(ok);
            } else {
                createOrder();
            }
        }
    }

    protected void payConsult() {
        backgroundAlpha(0.5f);
        View view = getLayoutInflater().inflate(R.layout.popuwindow_pay, null);
        pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(getResources().getDrawable(R.mipmap.fullscreen_share_bg));
        pop.setOutsideTouchable(true);
        pop.setAnimationStyle(R.style.popwin_anim_style);
        ((TextView) view.findViewById(R.id.money)).setText("合计：￥" + money);
        final ImageView[] checks = {(ImageView) view.findViewById(R.id.isAlipay),
                (ImageView) view.findViewById(R.id.isWxpay), (ImageView) view.findViewById(R.id.isWallet)};
        int[] rows = {R.id.alipay, R.id.wxpay, R.id.wallet};
        // Wallet is preselected on every opening; pay is 1 Alipay, 2 WeChat, 3 wallet.
        pay = 3;
        for (int i = 0; i < rows.length; i++) {
            final int choice = i + 1;
            checks[i].setBackgroundResource(choice == pay ? R.mipmap.check_pressed : R.mipmap.check_normal);
            view.findViewById(rows[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pay = choice;
                    for (int j = 0; j < checks.length; j++) {
                        checks[j].setBackgroundResource(j + 1 == pay ? R.mipmap.check_pressed : R.mipmap.check_normal);
                    }
                }
            });
        }
        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                if (pay == 3) {
                    new AlertDialog.Builder(Helpdoctor.this).setTitle("支付提示").setMessage("您此次将支付" + money + "元,是否继续支付?")
                            .setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            createOrder();
                        }
                    }).show();
                } else {
                    createOrder();
                }
            }
        });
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

    private void createOrder() {
        UserUtils.getToken(getApplicationContext(), new TokenCallback() {
            @Override
            public void getToken(String token, String uid) {
                if (token.equals("false")) {
                    return;
                }
                ok.setEnabled(false);
                waitingDialog = UIHelper.getWaitingDialog(Helpdoctor.this, "创建订单...");
                waitingDialog.show();
                String doctor = TextUtils.isEmpty(doctorId) ? "0" : doctorId;
                String json = new Gson().toJson(personList);
                if (TextUtils.isEmpty(pdd_sn)) {
                    Apis.addOrder(orderCallBack, token, pay, uid, doctor, si_id, "Ordinary", money, money, json, "");
                } else {
                    Apis.addFreeOrder(orderCallBack, token, 0, uid, doctor, si_id, "Ordinary", "0", "0", json, "", pdd_sn, "");
                }
            }
        });
    }

    AjaxCallBack<String> orderCallBack = new AjaxCallBack<String>() {
        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
            ok.setEnabled(true);
            waitingDialog.dismiss();
            UIHelper.showToast(getApplicationContext(), R.string.network_error);
        }

        @Override
        public void onSuccess(String t) {
            super.onSuccess(t);
            ok.setEnabled(true);
            waitingDialog.dismiss();
            wrapper = new Gson().fromJson(t, OrderMessageWrapper.class);
            if ("1".equals(wrapper.getStatus())) {
                if (!TextUtils.isEmpty(pdd_sn)) {
                    finished("提交成功！是否前往查看订单？", 2);
                } else if (pay == 1) {
                    aliPay();
                } else if (pay == 2) {
                    wxPay();
                } else {
                    wallet();
                }
            } else if ("2001".equals(wrapper.getStatus())) {
                reLogin(Helpdoctor.this, "您的账号已在另外一台机子登陆！请重新登陆！");
            } else {
                UIHelper.showToast(getApplicationContext(), wrapper.getMsg());
            }
        }
    };

    private void aliPay() {
        new AlipayUtil(new AlipayUtil.AlipayCallback() {
            @Override
            public void onSuccess(String data) {
                finished("支付成功！是否前往查看订单？", 2);
            }

            @Override
            public void onFail(String error) {
                finished(error + "！是否前往查看订单？", 1);
            }
        }, this, money, wrapper.getData().getSubject(), wrapper.getData().getBody(), wrapper.getData().getO_sn());
    }

    private void wxPay() {
        String fen = String.valueOf(Math.round(Float.parseFloat(money) * 100));
        wxPayUtil = new WXPayUtil(this, fen, wrapper.getData().getO_sn(), wrapper.getData().getSubject(), new WXPayUtil.WXPayInitCallback() {
            @Override
            public void onSuccess(String data) {
                // The result comes back as a "wxpay" event (onEventMainThread).
                wxPayUtil.sendPayReq();
            }

            @Override
            public void onFail(String error) {
                finished(error + "！是否前往查看订单？", 1);
            }
        });
    }

    private void wallet() {
        UserUtils.getToken(getApplicationContext(), new TokenCallback() {
            @Override
            public void getToken(String token, String uid) {
                Apis.wallet(new AjaxCallBack<String>() {
                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        Common common = new Gson().fromJson(s, Common.class);
                        if (common.getStatus() == 1) {
                            finished("支付成功！是否前往查看订单？", 2);
                        } else if (common.getStatus() == 2001 || common.getStatus() == -3) {
                            reLogin(Helpdoctor.this, "您的账号已在另外一台机子登陆！请重新登陆！");
                        } else if (common.getStatus() == -4 || common.getStatus() == -5) {
                            reLogin(Helpdoctor.this, "登录过期，请重新登录");
                        } else {
                            finished(common.getInfo() + "！是否前往查看订单？", 1);
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        finished("支付失败！是否前往查看订单？", 1);
                    }
                }, Integer.parseInt(uid), money, token, wrapper.getData().getO_sn());
            }
        });
    }

    public void onEventMainThread(Map<String, Object> map) {
        if (map.containsKey("wxpay")) {
            int code = (Integer) map.get("wxpay");
            if (code == 0) {
                finished("支付成功！是否前往查看订单？", 2);
            } else {
                finished((code == -2 ? "支付取消" : "支付失败") + "！是否前往查看订单？", 1);
            }
        }
    }

    /**
     * The order exists now (paid, free, or left unpaid): the doctor page reloads, and the user may
     * go to the order list on the paid (2) or unpaid (1) tab.
     */
    private void finished(String msg, final int selected) {
        if (selected == 2) {
            Map<String, Object> map = new HashMap<>();
            map.put("orderSuccess", "");
            EventBus.getDefault().post(map);
        }
        dialog = new MyAlertDialog(this, msg, "否", "是", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(getApplicationContext(), OrderStatusActivity.class);
                intent.putExtra("si_id", "o1");
                intent.putExtra("orderType", getString(R.string.help_about_doctors));
                intent.putExtra("selected", selected);
                startActivity(intent);
                finish();
            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        PhotoActivity.bitmap.clear();
    }
}
