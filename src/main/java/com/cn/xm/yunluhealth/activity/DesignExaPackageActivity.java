package com.cn.xm.yunluhealth.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cn.xm.twoversion.yunluhealth.bean.Common;
import com.cn.xm.yunluhealth.alipay.AlipayUtil;
import com.cn.xm.yunluhealth.entity.Doctor;
import com.cn.xm.yunluhealth.entity.DoctorService;
import com.cn.xm.yunluhealth.entity.ExaOrder;
import com.cn.xm.yunluhealth.entity.Login;
import com.cn.xm.yunluhealth.entity.wrapper.DoctorInfoWrapper;
import com.cn.xm.yunluhealth.entity.wrapper.OrderMessageWrapper;
import com.cn.xm.yunluhealth.imservice.callback.TokenCallback;
import com.cn.xm.yunluhealth.util.Apis;
import com.cn.xm.yunluhealth.util.UIHelper;
import com.cn.xm.yunluhealth.util.UserUtils;
import com.cn.xm.yunluhealth.widget.MyAlertDialog;
import com.cn.xm.yunluhealth.wxpay.WXPayUtil;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.BaseActivity;
import com.cn.xm.yunluhealth.zhimai.util.GlideCircleTransform;
import com.google.gson.Gson;
import com.lmhy001.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * Asks the doctor "doctorId" to design an exam package: the examinee (name, sex, age), the price
 * range, the wanted hospitals and the requirements go into a p02 order (医生设计预付款) whose price
 * is the doctor's p02 service price, paid by Alipay, WeChat or wallet. The doctor's design later
 * arrives as a p04 order (OrderDoctorDesignActivity / MedicalDetial2Activity).
 */
public class DesignExaPackageActivity extends BaseActivity {
    private ImageView ivDoctorIcon;
    private TextView tvDoctorName, tvSpecialty, tvHospital, tvTotal, man, woman, ok;
    private EditText etName, age, etPriceRange, etHospital, et;
    private String doctorId, price;
    private String sex = "1";
    private List<ExaOrder> personList = new ArrayList<>();
    private OrderMessageWrapper wrapper;
    private WXPayUtil wxPayUtil;
    private MyAlertDialog dialog;

    @Override
    protected void init() {
        pagename = "体检服务--设计套餐";
        setContentView(R.layout.activity_design_exa_package);
        activity = this;
        EventBus.getDefault().register(this);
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
            if (!TextUtils.isEmpty(login.getUe().getUe_birthday())) {
                age.setText(UserUtils.birthdayToAge(login.getUe().getUe_birthday()) + "");
            }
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
                if (token.equals("false")) {
                    return;
                }
                Apis.getDoctorExtended(new AjaxCallBack<String>() {
                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);
                        DoctorInfoWrapper doctorWrapper = new Gson().fromJson(t, DoctorInfoWrapper.class);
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
                if ("p02".equals(service.getSi_id()) && "1".equals(service.getDsp_status())) {
                    price = service.getDsp_ordermoney();
                }
            }
        }
        tvTotal.setText(price == null ? "尚未开通" : "预付款￥" + price);
    }

    private void submit() {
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
            person.setPd_old(age.getText().toString());
            person.setPd_pricerange(etPriceRange.getText().toString());
            person.setUh_name(etHospital.getText().toString());
            person.setPd_remark(et.getText().toString());
            Login login = UserUtils.getLogin(getApplicationContext());
            if (login != null && login.getUe() != null) {
                person.setPd_tel(login.getUe().getUe_tel());
            }
            personList.clear();
            personList.add(person);
            payConsult();
            showDialogs(ok);
        }
    }

    protected void payConsult() {
        backgroundAlpha(0.5f);
        View view = getLayoutInflater().inflate(R.layout.popuwindow_pay, null);
        pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(getResources().getDrawable(R.mipmap.fullscreen_share_bg));
        pop.setOutsideTouchable(true);
        pop.setAnimationStyle(R.style.popwin_anim_style);
        ((TextView) view.findViewById(R.id.money)).setText("合计：￥" + price);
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
                    new AlertDialog.Builder(DesignExaPackageActivity.this).setTitle("支付提示").setMessage("您此次将支付" + price + "元,是否继续支付?")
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
                waitingDialog = UIHelper.getWaitingDialog(DesignExaPackageActivity.this, "创建订单...");
                waitingDialog.show();
                Apis.addOrder(orderCallBack, token, pay, uid, doctorId, "p02", "physical", price, price,
                        new Gson().toJson(personList), "");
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
                if (pay == 1) {
                    aliPay();
                } else if (pay == 2) {
                    wxPay();
                } else {
                    wallet();
                }
            } else if ("2001".equals(wrapper.getStatus())) {
                reLogin(DesignExaPackageActivity.this, "您的账号已在另外一台机子登陆！请重新登陆！");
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
        }, this, price, wrapper.getData().getSubject(), wrapper.getData().getBody(), wrapper.getData().getO_sn());
    }

    private void wxPay() {
        String fen = String.valueOf(Math.round(Float.parseFloat(price) * 100));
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
                            reLogin(DesignExaPackageActivity.this, "您的账号已在另外一台机子登陆！请重新登陆！");
                        } else if (common.getStatus() == -4 || common.getStatus() == -5) {
                            reLogin(DesignExaPackageActivity.this, "登录过期，请重新登录");
                        } else {
                            finished(common.getInfo() + "！是否前往查看订单？", 1);
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        finished("支付失败！是否前往查看订单？", 1);
                    }
                }, Integer.parseInt(uid), price, token, wrapper.getData().getO_sn());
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
     * The order exists now (paid or left unpaid); the user may go to the order list on the paid (2)
     * or unpaid (1) tab.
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
                intent.putExtra("si_id", "p0");
                intent.putExtra("orderType", "体检服务");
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
    }
}
