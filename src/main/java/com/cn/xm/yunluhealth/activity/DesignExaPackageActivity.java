/*
 * Fills a one-person exam request and hands payment to PayOrderActivity. init finds the views,
 * fills name, age and sex from the stored login and starts loadDoctor. The doctor's details fill
 * the card and set price, which stays null unless the doctor has an active p02 service. submit
 * checks the form, puts a single ExaOrder into personList, then calls payConsult and showDialogs.
 * price, placeOrder and orderList override PayOrderActivity hooks, and placeOrder sends personList
 * as JSON with the order.
 */
package com.cn.xm.yunluhealth.activity;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cn.xm.yunluhealth.entity.Doctor;
import com.cn.xm.yunluhealth.entity.DoctorService;
import com.cn.xm.yunluhealth.entity.ExaOrder;
import com.cn.xm.yunluhealth.entity.Login;
import com.cn.xm.yunluhealth.entity.wrapper.DoctorInfoWrapper;
import com.cn.xm.yunluhealth.imservice.callback.TokenCallback;
import com.cn.xm.yunluhealth.util.Apis;
import com.cn.xm.yunluhealth.util.UIHelper;
import com.cn.xm.yunluhealth.util.UserUtils;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.PayOrderActivity;
import com.cn.xm.yunluhealth.zhimai.util.GlideCircleTransform;
import com.google.gson.Gson;
import com.lmhy001.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * Asks the doctor "doctorId" to design an exam package: the examinee (name, sex, age), the price
 * range, the wanted hospitals and the requirements go into a p02 order (医生设计预付款) whose price
 * is the doctor's p02 service price, paid by Alipay, WeChat or wallet. The doctor's design later
 * arrives as a p04 order (OrderDoctorDesignActivity / MedicalDetial2Activity).
 */
public class DesignExaPackageActivity extends PayOrderActivity {
    private ImageView ivDoctorIcon;
    private TextView tvDoctorName, tvSpecialty, tvHospital, tvTotal, man, woman;
    private EditText etName, age, etPriceRange, etHospital, et;
    /**
     * price is the p02 service money as the server sends it, null until loadDoctor finds an active
     * p02 service; sex is "1" or "2", matching the man and woman buttons.
     */
    private String doctorId, price;
    private String sex = "1";
    /**
     * Holds exactly one examinee: submit clears it before adding, so repeated taps never send
     * duplicates.
     */
    private List<ExaOrder> personList = new ArrayList<>();

    @Override
    protected void init() {
        pagename = "体检服务--设计套餐";
        setContentView(R.layout.activity_design_exa_package);
        // activity and ok are inherited fields assigned here; setListener attaches the submit
        // click to ok.
        activity = this;
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        // A missing extra leaves doctorId null, and that null then goes to both the doctor lookup
        // and the order.
        doctorId = getIntent().getStringExtra("doctorId");
        ivDoctorIcon = (ImageView) findViewById(R.id.ivDoctorIcon);
        tvDoctorName = (TextView) findViewById(R.id.tvDoctorName);
        tvSpecialty = (TextView) findViewById(R.id.tvSpecialty);
        tvHospital = (TextView) findViewById(R.id.tvHospital);
        tvTotal = (TextView) findViewById(R.id.tvTotal);
        man = (TextView) findViewById(R.id.man);
        woman = (TextView) findViewById(R.id.woman);
        ok = (TextView) findViewById(R.id.ok);
        etName = (EditText) findViewById(R.id.etName);
        age = (EditText) findViewById(R.id.age);
        etPriceRange = (EditText) findViewById(R.id.etPriceRange);
        etHospital = (EditText) findViewById(R.id.etHospital);
        et = (EditText) findViewById(R.id.et);
        Login login = UserUtils.getLogin(getApplicationContext());
        if (login != null && login.getUe() != null) {
            etName.setText(login.getUe().getUe_rname());
            // Age is computed only when a birthday is stored; otherwise the field stays empty and
            // submit asks for it.
            if (!TextUtils.isEmpty(login.getUe().getUe_birthday())) {
                age.setText(UserUtils.birthdayToAge(login.getUe().getUe_birthday()) + "");
            }
            // Any stored sex other than "2", including null, selects man.
            setSex("2".equals(login.getUe().getUe_sex()) ? "2" : "1");
        }
        loadDoctor();
    }

    @Override
    protected void setListener() {
        goBack("设计套餐");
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
    }

    private void setSex(String s) {
        sex = s;
        // The selected option turns blue (#008aff) and the other grey (#414753).
        man.setTextColor(Color.parseColor("1".equals(s) ? "#008aff" : "#414753"));
        woman.setTextColor(Color.parseColor("2".equals(s) ? "#008aff" : "#414753"));
    }

    /**
     * The doctor card and the p02 (design) price come from the doctor's details.
     */
    private void loadDoctor() {
        UserUtils.getToken(getApplicationContext(), new TokenCallback() {
            @Override
            public void getToken(String token, String uid) {
                // The token "false" means none was obtained: the card stays empty and price stays
                // null, so submit only shows the not-open toast.
                if (token.equals("false")) {
                    return;
                }
                Apis.getDoctorExtended(new AjaxCallBack<String>() {
                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);
                        DoctorInfoWrapper doctorWrapper = new Gson().fromJson(t, DoctorInfoWrapper.class);
                        // Status "1" with data shows the doctor; "2001" is the signed-in-elsewhere
                        // case and sends the user to log in again; any other status shows the
                        // server's msg.
                        if ("1".equals(doctorWrapper.getStatus()) && doctorWrapper.getData() != null) {
                            showDoctor(doctorWrapper.getData());
                        } else if ("2001".equals(doctorWrapper.getStatus())) {
                            reLogin(DesignExaPackageActivity.this, "您的账号已在另外一台机子登陆！请重新登陆！");
                        } else {
                            UIHelper.showToast(getApplicationContext(), doctorWrapper.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        // price also stays null here, so the order cannot be placed.
                        UIHelper.showToast(getApplicationContext(), R.string.network_error);
                    }
                }, token, doctorId, uid);
            }
        });
    }

    private void showDoctor(Doctor doctor) {
        Glide.with(getApplicationContext()).load(doctor.getDe_photo()).crossFade().transform(new GlideCircleTransform(this))
                .diskCacheStrategy(DiskCacheStrategy.RESULT).into(ivDoctorIcon);
        tvDoctorName.setText(UIHelper.isNullOrEmpty(doctor.getDe_rname()) ? "未填写" : doctor.getDe_rname());
        tvSpecialty.setText((doctor.getD() != null ? doctor.getD().getD_name() : "未填写") + "-"
                + (doctor.getP() != null ? doctor.getP().getP_name() : "未填写"));
        tvHospital.setText(doctor.getH() != null ? doctor.getH().getH_name() : "未填写");
        if (doctor.getDsp() != null) {
            for (DoctorService service : doctor.getDsp()) {
                // Only a p02 service whose dsp_status is "1" counts; if several match, the last
                // one in the list sets price.
                if ("p02".equals(service.getSi_id()) && "1".equals(service.getDsp_status())) {
                    price = service.getDsp_ordermoney();
                }
            }
        }
        // For example, a price of "200" shows 预付款￥200.
        tvTotal.setText(price == null ? "尚未开通" : "预付款￥" + price);
    }

    private void submit() {
        // Checks run in order and stop at the first failure; the name is tested after trimming,
        // while age and requirements count any characters typed.
        if (price == null) {
            UIHelper.showToast(getApplicationContext(), "该医生尚未开通设计套餐服务");
        } else if (TextUtils.isEmpty(etName.getText().toString().trim())) {
            UIHelper.showToast(getApplicationContext(), "请输入体检人姓名");
        } else if (TextUtils.isEmpty(age.getText().toString())) {
            UIHelper.showToast(getApplicationContext(), "请输入体检人年龄");
        } else if (et.length() == 0) {
            UIHelper.showToast(getApplicationContext(), "请输入您的体检需求");
        } else {
            ExaOrder person = new ExaOrder();
            person.setPd_name(etName.getText().toString().trim());
            person.setPd_sex(sex);
            // Age is stored as the typed text, not as a number.
            person.setPd_old(age.getText().toString());
            person.setPd_pricerange(etPriceRange.getText().toString());
            person.setUh_name(etHospital.getText().toString());
            person.setPd_remark(et.getText().toString());
            Login login = UserUtils.getLogin(getApplicationContext());
            if (login != null && login.getUe() != null) {
                // The phone comes from the login when one is stored; otherwise pd_tel is left
                // unset.
                person.setPd_tel(login.getUe().getUe_tel());
            }
            personList.clear();
            personList.add(person);
            payConsult();
            showDialogs(ok);
        }
    }

    @Override
    protected String price() {
        // Null until an active p02 service is found; submit refuses to reach payment while it is
        // null.
        return price;
    }

    @Override
    protected void placeOrder(String token, String uid, AjaxCallBack<String> orderCallBack) {
        // The same price fills both money arguments; pay is an inherited field; the service is p02
        // of type physical, and the examinee goes as a JSON array of one ExaOrder.
        Apis.addOrder(orderCallBack, token, pay, uid, doctorId, "p02", "physical", price, price,
                new Gson().toJson(personList), "");
    }

    @Override
    protected String[] orderList() {
        // Gives the base class the pair p0 and 体检服务.
        return new String[]{"p0", "体检服务"};
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered after super.onDestroy, balancing the register in init.
        EventBus.getDefault().unregister(this);
    }
}
