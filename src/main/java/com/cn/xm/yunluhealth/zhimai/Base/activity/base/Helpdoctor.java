/*
 * Builds one help order and hands it to the payment flow of PayOrderActivity. init reads the
 * extras, chooses the service id si_id and the shown price, and fills the patient from the stored
 * login. setListener wires sex, type and submit. submit checks the form, puts one OrdinaryOrder in
 * personList and starts either the paid flow (payConsult, then showDialogs) or createOrder for a
 * free order. The overrides give the base class the price, the order request and the free flag.
 * money is null while the price is unknown, and submit will not start a paid order until
 * loadPlatformPrice fills it.
 */
package com.cn.xm.yunluhealth.zhimai.Base.activity.base;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cn.xm.twoversion.yunluhealth.bean.Price_plat;
import com.cn.xm.yunluhealth.entity.Login;
import com.cn.xm.yunluhealth.entity.OrdinaryOdList;
import com.cn.xm.yunluhealth.entity.OrdinaryOrder;
import com.cn.xm.yunluhealth.imservice.callback.TokenCallback;
import com.cn.xm.yunluhealth.util.Apis;
import com.cn.xm.yunluhealth.util.MatchesUtil;
import com.cn.xm.yunluhealth.util.UIHelper;
import com.cn.xm.yunluhealth.util.UserUtils;
import com.cn.xm.yunluhealth.zhimai.util.GlideCircleTransform;
import com.google.gson.Gson;
import com.lmhy001.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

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
public class Helpdoctor extends PayOrderActivity {
    private EditText etName, age, etPhone, et, etTime;
    private TextView man, woman, tvMoney, tvSee, tvOther;
    private String sex = "1";
    /**
     * money is the price in yuan as text: from the "money" extra or the platform list, or null
     * while unknown. si_id is o101, o102 or o104.
     */
    private String money, pdd_sn, doctorId, si_id;
    /**
     * Holds exactly the one order built by the last submit. placeOrder sends it as JSON.
     */
    private List<OrdinaryOrder> personList = new ArrayList<>();

    @Override
    protected void init() {
        pagename = getString(R.string.help_about_doctors);
        setContentView(R.layout.il_helpdoctor);
        activity = this;
        EventBus.getDefault().register(this);
        pdd_sn = getStringExtra("pdd_sn");
        money = getStringExtra("money");
        doctorId = getStringExtra("doctorId");
        // With a doctor this stays o102. Without one it starts as o101 and the type buttons may
        // switch it to o104.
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
        // Without a doctor the type row stays visible and the default o101 is highlighted. With a
        // doctor the row is hidden.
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
                // The age is filled only when a birthday is stored; otherwise the field stays
                // empty for the user.
                age.setText(UserUtils.birthdayToAge(login.getUe().getUe_birthday()) + "");
            }
            // Any stored sex other than "2", such as "" or "0", selects man.
            setSex("2".equals(login.getUe().getUe_sex()) ? "2" : "1");
        }
        // The doctor card appears only when a "name" extra is given; the "head" image is drawn as
        // a circle.
        if (getStringExtra("name") != null) {
            ((TextView) findViewById(R.id.tvDoctorName)).setText(getStringExtra("name"));
            Glide.with(getApplicationContext()).load(getStringExtra("head")).crossFade().transform(new GlideCircleTransform(this))
                    .diskCacheStrategy(DiskCacheStrategy.RESULT).into((ImageView) findViewById(R.id.ivDoctorIcon));
        } else {
            findViewById(R.id.rlInfo).setVisibility(View.GONE);
        }
        // Price order: a pdd_sn shows 免费, else a given money, else the platform price. For
        // example, a doctorId with money "50" shows "50 元".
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
        // Tapping the type already chosen does nothing, so no price reload is made.
        if (type.equals(si_id)) {
            return;
        }
        si_id = type;
        setTypeColors();
        // money is cleared so that a submit made while the new price loads cannot use the old
        // type's price. For example, switching from o101 to o104 and submitting at once shows
        // 正在获取价格.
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
                // On a token failure money stays unchanged, so a paid submit keeps asking for the
                // price.
                if (token.equals("false")) {
                    return;
                }
                Apis.doctor_price(new AjaxCallBack<String>() {
                    @Override
                    public void onSuccess(String json) {
                        super.onSuccess(json);
                        Price_plat price = new Gson().fromJson(json, Price_plat.class);
                        // A reply without a list leaves money unchanged; the price is not updated.
                        if (price.getData() == null || price.getData().getList() == null) {
                            return;
                        }
                        // Every item is scanned; if several match si_id, the last one sets the
                        // price.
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
        // Checks run in order, and only the first failing one shows a message. The name is
        // trimmed, the phone number must pass MatchesUtil.isPhone, and the complaint must not be
        // empty.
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
            // A free order is priced "0" whatever money holds.
            order.setOd_uprice(TextUtils.isEmpty(pdd_sn) ? money : "0");
            order.setP_id_str(TextUtils.join(",", drr));
            // The visit time is optional. When given, it is sent as a one-element see_time list.
            if (etTime.length() > 0) {
                OrdinaryOdList odList = new OrdinaryOdList();
                odList.setSee_time(Collections.singletonList(etTime.getText().toString()));
                order.setOd_list(odList);
            }
            // Cleared first so that repeated submits, for example after leaving the pay dialog,
            // still send a single patient.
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

    @Override
    protected String price() {
        return money;
    }

    @Override
    protected void placeOrder(String token, String uid, AjaxCallBack<String> orderCallBack) {
        // "0" stands for no chosen doctor in both requests.
        String doctor = TextUtils.isEmpty(doctorId) ? "0" : doctorId;
        String json = new Gson().toJson(personList);
        if (TextUtils.isEmpty(pdd_sn)) {
            // money fills both price arguments, matching one unit at od_uprice: money "80" sends
            // "80" and "80".
            Apis.addOrder(orderCallBack, token, pay, uid, doctor, si_id, "Ordinary", money, money, json, "");
        } else {
            // The free request sends "0" for both prices and ties the new order to pdd_sn.
            Apis.addFreeOrder(orderCallBack, token, 0, uid, doctor, si_id, "Ordinary", "0", "0", json, "", pdd_sn, "");
        }
    }

    @Override
    protected boolean isFree() {
        // Uses the same empty-pdd_sn test as submit and placeOrder, so the three always agree on
        // whether the order is free.
        return !TextUtils.isEmpty(pdd_sn);
    }

    @Override
    protected String[] orderList() {
        return new String[]{"o1", getString(R.string.help_about_doctors)};
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Empties the photo list kept in PhotoActivity.bitmap, which lives outside this activity,
        // after the EventBus registration from init is dropped.
        PhotoActivity.bitmap.clear();
    }
}
