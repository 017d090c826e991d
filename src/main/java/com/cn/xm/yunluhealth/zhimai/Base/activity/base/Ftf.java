/*
 * Runs the booking form for a face-to-face visit with a doctor. On start it gets a token and asks
 * for the department list, which hospitalCallBack turns into hosList. Choosing a department stores
 * a_did, clears any chosen disease and requests that department's diseases, which
 * bingzhongCallBack turns into hosList2. The ok button checks the fields in a fixed order, joins
 * the drr entries with commas and sends the booking. The submitting flag blocks a second request
 * until addCallBack answers, and on success Ftf2 opens with the entered values as extras and this
 * screen finishes.
 */
package com.cn.xm.yunluhealth.zhimai.Base.activity.base;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.cn.xm.twoversion.yunluhealth.bean.Addftf;
import com.cn.xm.twoversion.yunluhealth.global.BaseApplication;
import com.cn.xm.yunluhealth.entity.BingzhongWrapper;
import com.cn.xm.yunluhealth.entity.Hospital;
import com.cn.xm.yunluhealth.entity.Keshi;
import com.cn.xm.yunluhealth.entity.wrapper.KeshiWrapper;
import com.cn.xm.yunluhealth.imservice.callback.TokenCallback;
import com.cn.xm.yunluhealth.util.Apis;
import com.cn.xm.yunluhealth.util.UIHelper;
import com.cn.xm.yunluhealth.util.UserUtils;
import com.cn.xm.yunluhealth.widget.HospitalDialog;
import com.google.gson.Gson;
import com.lmhy001.R;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

public class Ftf extends BaseActivity {

    /**
     * a_did and e_id stay 0 until a department or disease is picked, and the ok button treats 0 as
     * "not chosen". hosIndex and hosIndex2 are the rows each dialog opens at. sex is "1" for man
     * and "2" for woman, and starts as "1". iu keeps the joined image string from the last submit
     * so the success path can pass it on.
     */
    private TextView tv_keshi, tv_bingzhong, textWatch;
    private EditText et, et_name, et_phone, age;
    private TextView man, woman;
    private HospitalDialog hosDialog, hosDialog2;
    private ArrayList<Hospital> hosList, hosList2;
    private int a_did = 0, e_id = 0, hosIndex, hosIndex2;
    private String hosName, hosName2, sex = "1";
    String iu;
    /**
     * True while a booking request is under way, so a second tap does not send another.
     */
    private boolean submitting;

    @Override
    protected void init() {
        pagename = "名医面对面";
        setContentView(R.layout.il_facetoface);
        getCityInfo();
        activity = this;

        tv_keshi = (TextView) findViewById(R.id.tv_keshi);
        tv_bingzhong = (TextView) findViewById(R.id.tv_bingzhong);
        et = (EditText) findViewById(R.id.et);
        textWatch = (TextView) findViewById(R.id.textWatch);

        man = (TextView) findViewById(R.id.man);
        woman = (TextView) findViewById(R.id.woman);

        findViewById(R.id.rl_bingzhong).setVisibility(View.GONE);

        et_name = (EditText) findViewById(R.id.et_name);
        et_phone = (EditText) findViewById(R.id.et_phone);
        age = (EditText) findViewById(R.id.age);

        gridview = (GridView) findViewById(R.id.noScrollgridview);
        dp = getResources().getDimension(R.dimen.h_ten);
        selectimg_horizontalScrollView = (HorizontalScrollView) findViewById(R.id.selectimg_horizontalScrollView);
        gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridviewInit();
    }


    /**
     * provinceId and cityId are read from the "config" preferences, with the application's point
     * as fallback. The department request is sent only when the token is not "false". With no
     * request, hosList stays null and taps on the department row do nothing.
     */
    private void getCityInfo() {
        SharedPreferences pre = getSharedPreferences("config", Context.MODE_PRIVATE);
        Point point = BaseApplication.baseInstance().getPoint();
        String provinceId = pre.getString("provinceId", point.x + "");
        String cityId = pre.getString("cityId", point.y + "");
        UserUtils.getToken(getApplicationContext(), new TokenCallback() {
            @Override
            public void getToken(String token, String userId) {
                if (!token.equals("false")) {
                    Apis.getKeshiList(hospitalCallBack, token);
                }
            }
        });

    }

    /**
     * The status arrives as a string here. Each Keshi is copied into a Hospital, with d_id as h_id
     * and d_name as h_name, so HospitalDialog can list it. Status "2001", "-4" and "-5" lead to
     * re-login, and any other status shows the server message. A failure leaves hosList as it was.
     */
    AjaxCallBack<String> hospitalCallBack = new AjaxCallBack<String>() {
        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);

        }

        @Override
        public void onSuccess(String t) {
            super.onSuccess(t);
            KeshiWrapper hospitalWrapper = new Gson().fromJson(t, KeshiWrapper.class);
            if (hospitalWrapper.getStatus().equals("1")) {
                hosList = new ArrayList<Hospital>();
                for (Keshi hos : hospitalWrapper.getData().getList()) {
                    Hospital hospital = new Hospital();
                    hospital.setH_id(hos.getD_id());
                    hospital.setH_name(hos.getD_name());
                    hosList.add(hospital);
                }
            } else if (hospitalWrapper.getStatus().equals("2001")) {
                reLogin(Ftf.this, "您的账号已在另外一台机子登陆！请重新登陆！");
            } else if (hospitalWrapper.getStatus().equals("-4")
                    || hospitalWrapper.getStatus().equals("-5")) {
                reLogin(Ftf.this, "登录过期，请重新登录");
            } else {
                UIHelper.showToast(getApplicationContext(), hospitalWrapper.getMsg());
            }
        }
    };

    /**
     * Unlike the department reply, this status is an int and the name comes from getContent. The
     * disease row becomes visible as soon as any reply parses, before the status is checked, so it
     * can show while hosList2 is still null.
     */
    AjaxCallBack<String> bingzhongCallBack = new AjaxCallBack<String>() {
        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
        }

        @Override
        public void onSuccess(String t) {
            super.onSuccess(t);
            findViewById(R.id.rl_bingzhong).setVisibility(View.VISIBLE);
            BingzhongWrapper bingzhongWrapper = new Gson().fromJson(t, BingzhongWrapper.class);
            if (bingzhongWrapper.getStatus() == 1) {
                hosList2 = new ArrayList<Hospital>();
                for (BingzhongWrapper.ListBean hos : bingzhongWrapper.getList()) {
                    Hospital hospital = new Hospital();
                    hospital.setH_id(hos.getD_id());
                    hospital.setH_name(hos.getContent());
                    hosList2.add(hospital);
                }
            } else if (bingzhongWrapper.getStatus() == 2001) {
                reLogin(Ftf.this, "您的账号已在另外一台机子登陆！请重新登陆！");
            } else if (bingzhongWrapper.getStatus() == -4 || bingzhongWrapper.getStatus() == -5) {
                reLogin(Ftf.this, "登录过期，请重新登录");
            } else {
                UIHelper.showToast(getApplicationContext(), bingzhongWrapper.getInfo());
            }
        }
    };

    /**
     * Both paths clear submitting so the ok button works again after an answer.
     */
    AjaxCallBack<String> addCallBack = new AjaxCallBack<String>() {
        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
            submitting = false;
            UIHelper.showToast(getApplicationContext(), "预约失败，请检查网络后重试");
        }

        @Override
        public void onSuccess(String t) {
            super.onSuccess(t);
            submitting = false;
            Addftf addwonderfulCaseOK = new Gson().fromJson(t, Addftf.class);
            // Only status 1 counts as success. The extras are read back by key in Ftf2, and
            // "a_purl" carries the comma-joined image list, which is empty when no images were
            // attached. finish() removes the form from the back stack.
            if (addwonderfulCaseOK.getStatus() == 1) {
                UIHelper.showToast(getApplicationContext(), "预约成功");
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), Ftf2.class);
                intent.putExtra("keshi", hosName);
                intent.putExtra("bingzhong", tv_bingzhong.getText().toString());
                intent.putExtra("et", et.getText().toString());
                intent.putExtra("phone", et_phone.getText().toString());
                intent.putExtra("name", et_name.getText().toString());
                intent.putExtra("a_purl", iu);
                startActivity(intent);
                finish();
            } else if (addwonderfulCaseOK.getStatus() == 2001) {
                reLogin(Ftf.this, "您的账号已在另外一台机子登陆！请重新登陆！");
            } else if (addwonderfulCaseOK.getStatus() == -4 || addwonderfulCaseOK.getStatus() == -5) {
                reLogin(Ftf.this, "登录过期，请重新登录");
            } else {
                UIHelper.showToast(getApplicationContext(), addwonderfulCaseOK.getInfo());
            }
        }
    };

    @Override
    protected void setListener() {
        goBack("名医面对面");
        findViewById(R.id.rl_keshi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hosList != null) {
                    // The dialog opens at the last chosen row. It is built only after the
                    // department list has arrived.
                    hosDialog = new HospitalDialog(Ftf.this, hosIndex, hosList, "选择科室", new HospitalDialog.HosCallback() {
                        @Override
                        public void getMsg(int i, boolean refesh) {
                            hosIndex = i;
                            // h_id is parsed as an int, so an id that is not numeric throws
                            // NumberFormatException here.
                            a_did = Integer.parseInt(hosList.get(i).getH_id());
                            hosName = hosList.get(i).getH_name();
                            tv_keshi.setText(hosName);
                            e_id = 0; // a disease of the former department no longer applies
                            // Clearing hosList2 makes the disease row ignore taps until the new
                            // department's list arrives.
                            hosList2 = null;
                            hosIndex2 = 0;
                            tv_bingzhong.setText("");
                            hosDialog.dismiss();
                            UserUtils.getToken(getApplicationContext(), new TokenCallback() {
                                @Override
                                public void getToken(String token, String userId) {
                                    if (!token.equals("false")) {
                                        Apis.getBingzhong(bingzhongCallBack, token, a_did + "");
                                    }
                                }
                            });
                        }
                    });
                    hosDialog.setCanceledOnTouchOutside(true);
                    hosDialog.setCancelable(true);
                    hosDialog.show();
                }
            }
        });
        findViewById(R.id.rl_bingzhong).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hosList2 != null) {
                    // Picking a disease sets e_id, the last value the ok button needs.
                    hosDialog2 = new HospitalDialog(Ftf.this, hosIndex2, hosList2, "选择病种", new HospitalDialog.HosCallback() {
                        @Override
                        public void getMsg(int i, boolean refesh) {
                            hosIndex2 = i;
                            e_id = Integer.parseInt(hosList2.get(i).getH_id());
                            hosName2 = hosList2.get(i).getH_name();
                            tv_bingzhong.setText(hosName2);
                            hosDialog2.dismiss();
                        }
                    });
                    hosDialog2.setCanceledOnTouchOutside(true);
                    hosDialog2.setCancelable(true);
                    hosDialog2.show();
                }
            }
        });
        man.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen option turns blue and the other turns grey.
                man.setTextColor(Color.parseColor("#008aff"));
                woman.setTextColor(Color.parseColor("#414753"));
                sex = "1";
            }
        });
        woman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                woman.setTextColor(Color.parseColor("#008aff"));
                man.setTextColor(Color.parseColor("#414753"));
                sex = "2";
            }
        });
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Once the text holds 120 or more characters, the next edit shows a toast.
                if (et.length() > 119) {
                    UIHelper.showToast(getApplicationContext(), "输入长度过长");
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Below 120 the counter shows e.g. "37/120". At 120 or more the counter keeps its
                // old value and the toast is shown instead. Text past 120 characters is removed.
                if (et.length() < 120) {
                    textWatch.setText(et.length() + "/120");
                } else {
                    if (s.length() > 120) {
                        s.delete(120, s.length());
                    }
                    UIHelper.showToast(getApplicationContext(), "输入长度过长");
                }

            }
        });
        findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While a request is in flight, further taps are ignored.
                if (submitting) {
                    return;
                }
                // Only the first failing check shows its toast. The phone check only requires at
                // least 11 characters, so a 12-character entry passes.
                if (a_did == 0) {
                    UIHelper.showToast(getApplicationContext(), "请选择科室");
                } else if (e_id == 0) {
                    UIHelper.showToast(getApplicationContext(), "请选择病种");
                } else if (TextUtils.isEmpty(et_name.getText().toString())) {
                    UIHelper.showToast(getApplicationContext(), "请输入姓名");
                } else if (TextUtils.isEmpty(et_phone.getText().toString())) {
                    UIHelper.showToast(getApplicationContext(), "请输入手机号码");
                } else if (et_phone.getText().toString().length() < 11) {
                    UIHelper.showToast(getApplicationContext(), "请输入正确的手机号码");
                } else if (TextUtils.isEmpty(et.getText().toString())) {
                    UIHelper.showToast(getApplicationContext(), "请描述您的症状");
                } else {
                    // Example: drr ["a.jpg", "b.jpg"] builds "a.jpg,b.jpg," and the trailing comma
                    // is then cut, giving "a.jpg,b.jpg". An empty drr leaves "", which Ftf2 treats
                    // as no images.
                    String imgurl = "";
                    for (String name : drr) {
                        imgurl += name + ",";
                    }
                    if (!imgurl.equals("")) {
                        imgurl = imgurl.substring(0, imgurl.length() - 1);
                    }
                    iu = imgurl;
                    // The anonymous callback below can only capture a final local variable, so the
                    // string is copied here.
                    final String finalImgurl = imgurl;
                    // The flag is set before the token lookup, so taps are blocked while the token
                    // is fetched. It is cleared again right here if no token comes back.
                    submitting = true;
                    //添加
                    UserUtils.getToken(getApplicationContext(), new TokenCallback() {
                        @Override
                        public void getToken(String token, String userId) {
                            if (!token.equals("false")) {
                                // userId is parsed as an int, and the text fields are read at the
                                // time the token arrives.
                                Apis.addFace(addCallBack, token, a_did, e_id, Integer.parseInt(userId),
                                        et_phone.getText().toString(), et.getText().toString(), finalImgurl, age.getText().toString(), sex, et_name.getText().toString());
                            } else {
                                submitting = false;
                            }
                        }
                    });
                }
            }
        });
    }
}
