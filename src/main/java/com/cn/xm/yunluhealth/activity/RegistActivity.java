/*
 * Registers a new account from a phone number, password and SMS code, then stores the login and
 * opens the profile editor. Tapping the code button checks the phone and fetches an image captcha,
 * whose key is kept in a field. Once the captcha is typed, it requests the SMS code with that key
 * and starts a 60-second countdown. A background thread decrements the shared volatile time while
 * isStop is false and posts messages to the main-thread handler, which updates the button text and
 * re-enables it at zero. The register button validates input, sends it with the device id and last
 * known coordinates, and its callback may first fetch and cache advert data before moving on.
 */
package com.cn.xm.yunluhealth.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.android.pc.ioc.event.EventBus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cn.xm.twoversion.yunluhealth.bean.LocationInfo;
import com.cn.xm.twoversion.yunluhealth.global.BaseApplication;
import com.cn.xm.yunluhealth.entity.Login;
import com.cn.xm.yunluhealth.entity.Verifications;
import com.cn.xm.yunluhealth.entity.wrapper.AllItemsWrapper;
import com.cn.xm.yunluhealth.entity.wrapper.EntityWrapper;
import com.cn.xm.yunluhealth.entity.wrapper.LoginWrapper;
import com.cn.xm.yunluhealth.util.Apis;
import com.cn.xm.yunluhealth.util.Common;
import com.cn.xm.yunluhealth.util.Constants;
import com.cn.xm.yunluhealth.util.DateUtils;
import com.cn.xm.yunluhealth.util.DeviceUuidFactory;
import com.cn.xm.yunluhealth.util.MatchesUtil;
import com.cn.xm.yunluhealth.util.NetUtil;
import com.cn.xm.yunluhealth.util.Pref;
import com.cn.xm.yunluhealth.util.UIHelper;
import com.cn.xm.yunluhealth.util.UserUtils;
import com.cn.xm.yunluhealth.zhimai.ui.PswInputView;
import com.google.gson.Gson;
import com.lmhy001.R;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;

public class RegistActivity extends com.cn.xm.yunluhealth.zhimai.Base.activity.base.BaseActivity implements View.OnClickListener{
    /**
     * Length of the SMS countdown in seconds; time is reset to this value before each code
     * request.
     */
    private static final int MAXTIME = 60;
    private Activity mActivity;
    private Dialog waitingDialog;
    private MaterialEditText etPhone;
    private MaterialEditText etPsw,etVerification;
    private Button tvVerificationRepeat;
    private Button btnRegist;
    private String phoneNum;
    private Login login;
    private String psw;
    private static final int UPDATE_TEXTVIEW = 1;
    /**
     * These volatile flags are shared by the main thread and MyRunnable. isStop starts true, so
     * the worker thread idles until a code is requested.
     */
    private volatile int time = MAXTIME;
    private volatile boolean isStop = true;
    /**
     * Set only in onDestroy, so the worker thread's outer loop can end.
     */
    private volatile boolean destroyed = false;
    private String doctorid;
    /**
     * Captcha key from the latest successful getImgCode response, sent along with getCode. Each
     * image refresh replaces it, so the typed text is checked against the image now shown.
     */
    private String key;

    @Override
    protected void init() {
        pagename="注册页面";
        setContentView(R.layout.il_regist);
        mActivity = this;
        locationInfo = baseApp.locationInfo;
        // The handler's what-0 branch re-reads baseApp.locationInfo, so the value copied just
        // above is only a starting point and may be null.
        baseApp.startLocation(handler);
        initViews();
        // Null when the starting Intent carries no such extra.
        doctorid = getIntent().getStringExtra("doctorid");
        // 定义一个线程，通过一个boolean变量控制倒计时的进行与停止；
        new Thread(new MyRunnable()).start();
    }

    @Override
    protected void setListener() {
        goBack("注册");
    }

    private void initViews() {
        etPhone = (MaterialEditText)findViewById(R.id.etPhone);
        etPsw = (MaterialEditText)findViewById(R.id.etPsw);
        etVerification = (MaterialEditText)findViewById(R.id.etVerification);
        tvVerificationRepeat = (Button) findViewById(R.id.tvVerificationRepeat);
        btnRegist = (Button) findViewById(R.id.btnRegist);
        btnRegist.setOnClickListener(this);
        tvVerificationRepeat.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnRegist:
                // Without a network, the click stops here, before any input is read.
                if(!NetUtil.getNetWrokState(mActivity)){
                    return;
                }
                phoneNum = etPhone.getText().toString();
                psw = etPsw.getText().toString();
                String verificationCode = etVerification.getText().toString();
                // The checks run in order and the first failure shows its toast and returns. For
                // example, a bad phone with an empty password only reports the phone.
                if(UIHelper.isNullOrEmpty(phoneNum)){
                    UIHelper.showToast(mActivity, getResources().getString(R.string.input_phone_num));
                    return;
                }
                if(!MatchesUtil.isPhone(phoneNum)){
                    UIHelper.showToast(mActivity, getResources().getString(R.string.phone_num_wrong));
                    return;
                }
                if(UIHelper.isNullOrEmpty(psw)){
                    UIHelper.showToast(mActivity, getResources().getString(R.string.psw_null));
                    return;
                }
                // A password of at least six characters is required: "12345" is rejected and
                // "123456" passes.
                if(psw.length()<6){
                    UIHelper.showToast(mActivity, getResources().getString(R.string.psw_short));
                    return;
                }
                if(UIHelper.isNullOrEmpty(verificationCode)){
                    UIHelper.showToast(mActivity, getResources().getString(R.string.input_verification));
                    return;
                }
                //调注册接口
                waitingDialog = UIHelper.getWaitingDialog(mActivity, "正在注册");
                waitingDialog.show();
                // Overwrites the global device id on every attempt with the first 10 characters of
                // the device UUID string.
                Constants.devId = new DeviceUuidFactory(mActivity).getDeviceUuid().toString().substring(0,10);
                // Coordinates are turned into strings by concatenation and sent as empty strings
                // while no location is known.
                Apis.regist(phoneNum, psw, verificationCode, locationInfo!=null?(locationInfo.getLongitude()+""):"", locationInfo!=null?(locationInfo.getLatitude()+""):
                        "", Constants.devId, registAjaxCallBack);
                break;
            case R.id.tvVerificationRepeat:
                //验证码
                if(!NetUtil.getNetWrokState(mActivity)){
                    return;
                }
                //调发验证码接口
                if(UIHelper.isNullOrEmpty(etPhone.getText().toString())){
                    UIHelper.showToast(mActivity, getResources().getString(R.string.input_phone_num));
                    return;
                }
                if(!MatchesUtil.isPhone(etPhone.getText().toString())){
                    UIHelper.showToast(mActivity, getResources().getString(R.string.phone_num_wrong));
                    return;
                }

                // The captcha request is keyed by the phone number currently in the field, which
                // was validated just above.
                Apis.getImgCode(new AjaxCallBack<String>() {
                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        Verifications verifications = new Gson().fromJson(s, Verifications.class);
                        // Here the status is compared as an int, while the other responses in this
                        // class compare the string "1".
                        if (verifications.getStatus() == 1) {
                            key = verifications.getKey();
                            String fulUrl = Common.hasHttp(verifications.getUrl());
                            final AlertDialog dialog = new AlertDialog.Builder(RegistActivity.this).create();

                            View v = LayoutInflater.from(RegistActivity.this).inflate(R.layout.dialog_verification, null);
                            v.findViewById(R.id.rl_close).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            PswInputView pswInputView = (PswInputView) v.findViewById(R.id.psw_input);
                            pswInputView.setInputCallBack(new PswInputView.InputCallBack() {
                                @Override
                                public void onInputFinish(String psw) {
                                    dialog.dismiss();
                                    // time is reset before isStop is cleared. Otherwise the thread
                                    // could decrement a leftover 0 to -1, and the handler would
                                    // end the countdown at once.
                                    time = MAXTIME;
                                    //调发验证码接口
                                    isStop = false;
                                    // The button stays disabled until the countdown reaches zero
                                    // or the request fails.
                                    tvVerificationRepeat.setEnabled(false);

                                    Apis.getCode(etPhone.getText().toString(), "1", new AjaxCallBack<String>() {
                                        @Override
                                        public void onFailure(Throwable t, int errorNo, String strMsg) {
                                            super.onFailure(t, errorNo, strMsg);
                                            // A failed request stops the countdown and restores
                                            // the button at once.
                                            isStop = true;
                                            tvVerificationRepeat.setText("重新获取");
                                            tvVerificationRepeat.setEnabled(true);

                                        }

                                        @Override
                                        public void onSuccess(String s) {
                                            super.onSuccess(s);
                                            EntityWrapper loginInfo = new Gson().fromJson(s, EntityWrapper.class);
                                            // On success the countdown keeps running, and only the
                                            // server message is shown.
                                            if (loginInfo.getStatus().equals("1")) {
                                                UIHelper.showToast(mActivity, loginInfo.getMsg());
                                            } else {
                                                UIHelper.showToast(mActivity, "获取验证码：" + loginInfo.getMsg());
                                                isStop = true;
                                                tvVerificationRepeat.setText("重新获取");
                                                tvVerificationRepeat.setEnabled(true);
                                            }
                                        }
                                    }, key, psw);
                                }
                            });
                            ImageView iv_ver = (ImageView) v.findViewById(R.id.iv_ver);
                            // Tapping the image fetches a new captcha, replaces key and loads the
                            // new picture into the same view.
                            iv_ver.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Apis.getImgCode(new AjaxCallBack<String>() {
                                       @Override
                                       public void onSuccess(String s) {
                                           super.onSuccess(s);
                                           Verifications verifications = new Gson().fromJson(s, Verifications.class);
                                           if (verifications.getStatus() == 1) {
                                               key = verifications.getKey();
                                               String fulUrl1 = Common.hasHttp(verifications.getUrl());
                                               Glide.with(getApplicationContext()).load(fulUrl1).crossFade().
                                                       diskCacheStrategy(DiskCacheStrategy.RESULT).into(iv_ver);
                                           } else {
                                               UIHelper.showToast(getApplicationContext(), verifications.getInfo());
                                           }
                                       }

                                       @Override
                                       public void onFailure(Throwable t, int errorNo, String strMsg) {
                                           super.onFailure(t, errorNo, strMsg);
                                       }
                                   }, etPhone.getText().toString());
                                }
                            });
                            // DiskCacheStrategy.RESULT caches the decoded and transformed image,
                            // not the source bytes.
                            Glide.with(getApplicationContext()).load(fulUrl).crossFade().diskCacheStrategy(DiskCacheStrategy.RESULT).into(iv_ver);

                            dialog.setView(v);
                            dialog.show();
                            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                            // The dialog window is widened to 340 dp, converted to pixels for this
                            // screen.
                            lp.width = DateUtils.dip2px(mActivity, 340);
                            dialog.getWindow().setAttributes(lp);
                        } else {
                            UIHelper.showToast(getApplicationContext(), verifications.getInfo());
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        UIHelper.showToast(getApplicationContext(), "网络请求失败！");
                    }
                }, etPhone.getText().toString());


                break;
        }
    }

    /**
     * Field initialisers run at construction, so baseApp and a null locationInfo exist before
     * init() reads and replaces them.
     */
    BaseApplication baseApp = BaseApplication.baseInstance();
    LocationInfo locationInfo = null;
    /**
     * Handles the register response. Status "1" leads to the profile editor, either directly or
     * through the advert fetch; "2001" sends the user to login; anything else shows the server
     * message.
     */
    AjaxCallBack<String> registAjaxCallBack = new AjaxCallBack<String>() {
        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
            UIHelper.showToast(mActivity, "strMsg" + strMsg);
            waitingDialog.dismiss();
        }

        @Override
        public void onSuccess(String s) {
            super.onSuccess(s);
            Common.print(s);
            LoginWrapper loginInfo = new Gson().fromJson(s, LoginWrapper.class);
            // login is kept in a field because advertListAjaxCallBack needs it after the second
            // request.
            login = loginInfo.getData();
            if (loginInfo.getStatus().equals("1")) {
                // A cached "advert" value lets registration finish now. Otherwise the adverts are
                // fetched first, and that callback repeats the same save-and-navigate steps.
                if(!UIHelper.isNullOrEmpty(Pref.getString("advert", mActivity))){
                    waitingDialog.dismiss();
                    Pref.saveString("phone",phoneNum, mActivity);
                    Pref.saveString("psw", psw, mActivity);
                    UserUtils.setLogin(mActivity, login);
                    //拿到信息，跳转个人资料填写
                    HashMap<String, String> map = new HashMap<>();
                    // Listeners on the event bus receive a map whose only key is "registSuccess".
                    map.put("registSuccess", "");
                    EventBus.getDefault().post(map);

                    Intent intent = new Intent(mActivity, EditDataActivity.class);
                    intent.putExtra("type", 1141);
                    mActivity.startActivity(intent);
                    mActivity.finish();
                }else {
                    //获取广告位信息
                    Apis.getAdvertList(advertListAjaxCallBack, login.getLl_access_token());
                }

            }else if(loginInfo.getStatus().equals("2001")){
                // "2001" broadcasts the closetcp action and opens LoginActivity, but this activity
                // is not finished.
                waitingDialog.dismiss();
                UIHelper.Showscustomdialog(mActivity,"温馨提示：", "您的账号已在另外一台机子登陆！请重新登陆！",
                        getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent();
                                intent.setAction("com.cn.xm.yunluhealth.closetcp");
                                sendBroadcast(intent);
                                Intent intent1 = new Intent();
                                intent1.setClass(getApplicationContext(),LoginActivity.class);
                                startActivity(intent1);
                                dialog.dismiss();
                            }
                        });
            }
            else {
                waitingDialog.dismiss();
                UIHelper.showToast(mActivity, "注册失败 ：" + loginInfo.getMsg());
            }
        }
    };

    /**
     * Completes registration once adverts are fetched, using the login and credentials saved in
     * fields by registAjaxCallBack.
     */
    AjaxCallBack<String> advertListAjaxCallBack = new AjaxCallBack<String>() {
        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
            UIHelper.showToast(mActivity, R.string.network_error);
            waitingDialog.dismiss();
        }

        @Override
        public void onSuccess(String s) {
            super.onSuccess(s);

            Common.print(s);
            // Dismissing first closes the waiting dialog on every branch below.
            waitingDialog.dismiss();
            AllItemsWrapper loginInfo = new Gson().fromJson(s, AllItemsWrapper.class);
            if(loginInfo.getStatus().equals("1")){
                // Stores the whole wrapper as JSON under "advert", so a later registration takes
                // the direct path in registAjaxCallBack.
                Pref.saveString("advert", new Gson().toJson(loginInfo), mActivity);
                Pref.saveString("phone",phoneNum, mActivity);
                Pref.saveString("psw", psw, mActivity);
                UserUtils.setLogin(mActivity, login);
                //拿到信息，跳转个人资料填写
                HashMap<String, String> map = new HashMap<>();
                map.put("registSuccess", "");
                EventBus.getDefault().post(map);

                Intent intent = new Intent(mActivity, EditDataActivity.class);
                intent.putExtra("type", 1141);
                mActivity.startActivity(intent);
                mActivity.finish();
            }else if(loginInfo.getStatus().equals("2001")){
                UIHelper.Showscustomdialog(mActivity,"温馨提示：", "您的账号已在另外一台机子登陆！请重新登陆！",
                        getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent();
                                intent.setAction("com.cn.xm.yunluhealth.closetcp");
                                sendBroadcast(intent);
                                Intent intent1 = new Intent();
                                intent1.setClass(getApplicationContext(),LoginActivity.class);
                                startActivity(intent1);
                                dialog.dismiss();
                            }
                        });
            }else{
                UIHelper.showToast(mActivity, loginInfo.getMsg());
            }
        }
    };

    /**
     * Runs on the main thread. UPDATE_TEXTVIEW messages come from MyRunnable, and what 0 refreshes
     * the cached location.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == UPDATE_TEXTVIEW) {
                // With time values 59 down to 1, the count is shown. At 0, the countdown stops and
                // the button is re-enabled.
                if(time >= 1){
                    tvVerificationRepeat.setText(getString(R.string.get_verification_latter, time));
                }else {
                    isStop = true;
                    tvVerificationRepeat.setText("重新获取");
                    tvVerificationRepeat.setEnabled(true);
                }
            } else if (msg.what == 0) {
                LocationInfo myLocationInfo = baseApp.locationInfo;
                if (myLocationInfo != null) {
                    // locationInfo is replaced only when the city name differs. A null
                    // locationInfo compares as "", so the first fix with a non-empty city is
                    // taken, and later fixes in the same city are ignored.
                    if (!myLocationInfo.getCity().equals(locationInfo!=null?locationInfo.getCity():"")) {
                        locationInfo = myLocationInfo;
                    }
                }
            }
        }
    };

    private class MyRunnable implements Runnable {
        @Override
        public void run() {
            // The thread lives until the activity is finishing or destroyed and only counts while
            // isStop is false.
            while (!isFinishing() && !destroyed) {
                while (!isStop) {
                    // time is decremented before posting, so the first text shown is 59 and the
                    // 60th tick posts 0, which makes the handler set isStop.
                    time--;
                    Message message = new Message();
                    message.what = UPDATE_TEXTVIEW;
                    handler.sendMessage(message);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // While idle, the thread polls every 100 ms, and an interrupt here ends it.
                try { Thread.sleep(100); } catch (InterruptedException e) { return; }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Setting isStop and destroyed lets the worker leave both loops within about one sleep
        // interval.
        isStop = true;
        destroyed = true;
        super.onDestroy();
    }
}
