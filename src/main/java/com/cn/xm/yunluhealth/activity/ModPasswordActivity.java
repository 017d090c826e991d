/*
 * Resets the account password in two stages: a verification code sent to the phone, then the new
 * password. Tapping the code button loads an image captcha into a dialog and stores its key.
 * Finishing the captcha input sends a code request that uses that key, then starts a countdown. A
 * background thread lowers the shared counter once per second and posts messages to a main-thread
 * handler, which redraws the button. Commit sends the phone, code and new password; success closes
 * the screen, and status 2001 sends the user to the login screen.
 */
package com.cn.xm.yunluhealth.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cn.xm.yunluhealth.entity.Verifications;
import com.cn.xm.yunluhealth.entity.wrapper.EntityWrapper;
import com.cn.xm.yunluhealth.util.Apis;
import com.cn.xm.yunluhealth.util.Common;
import com.cn.xm.yunluhealth.util.DateUtils;
import com.cn.xm.yunluhealth.util.NetUtil;
import com.cn.xm.yunluhealth.util.UIHelper;
import com.cn.xm.yunluhealth.zhimai.ui.PswInputView;
import com.google.gson.Gson;
import com.lmhy001.R;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 修改密码界面
 */
public class ModPasswordActivity extends com.cn.xm.yunluhealth.zhimai.Base.activity.base.BaseActivity
        implements View.OnClickListener {

    /**
     * Length of the resend countdown in one-second ticks.
     */
    private static final int MAXTIME = 60;
    /**
     * Message code for a countdown tick; it is the only value the handler acts on.
     */
    private static final int UPDATE_TEXTVIEW = 1;
    private EditText etPhone;
    private EditText etVerification;
    private EditText etPsw;
    private TextView codeButton;
    private TextView btnCommit;
    /**
     * Seconds left in the countdown. It is written by the worker thread and by the UI thread, so
     * it is volatile.
     */
    private volatile int time = MAXTIME;
    /**
     * Pauses the countdown while true. It is cleared when a code request starts and set again when
     * the countdown ends, when a request fails or when the screen is destroyed.
     */
    private volatile boolean isStop = true;
    /**
     * Set in onDestroy so the worker thread's outer loop can exit.
     */
    private volatile boolean destroyed = false;
    /**
     * Captcha key from the latest image fetch. The code request sends it with what the user typed
     * for that image, so each image refresh replaces it.
     */
    private String key;

    @Override
    protected void init() {
        pagename = "修改密码界面";
        setContentView(R.layout.il_changepwd);
        codeButton = (TextView) findViewById(R.id.getCode);
        codeButton.setOnClickListener(this);
        etPhone = (EditText) findViewById(R.id.etPhone);
        // The phone field is pre-filled from getStringExtra("phone"). The user can still edit it, and
        // every request reads the current text.
        etPhone.setText(getStringExtra("phone"));
        btnCommit = (TextView) findViewById(R.id.btnCommit);
        etPsw = findViewById(R.id.etPsw);
        etVerification = findViewById(R.id.etVerification);
        btnCommit.setOnClickListener(this);
        // Starts the single countdown thread for this screen. It stays idle until isStop is
        // cleared.
        new Thread(new MyRunnable()).start();
    }

    @Override
    protected void setListener() {
        goBack("修改密码");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.getCode:
                // Returns without any request when NetUtil reports no network.
                if (!NetUtil.getNetWrokState(this)) {
                    return;
                }
                if (TextUtils.isEmpty(etPhone.getText().toString())) {
                    UIHelper.showToast(getApplicationContext(), "请输入您的手机号");
                    return;
                }
                // First stage: fetch the captcha image for this phone. The SMS request is only
                // sent from the dialog built below.
                Apis.getImgCode(new AjaxCallBack<String>() {
                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        final Verifications verifications = new Gson().fromJson(s, Verifications.class);
                        // A status other than 1 shows the server's info text, and no dialog opens.
                        if (verifications.getStatus() == 1) {
                            key = verifications.getKey();
                            // The response carries a relative image path on the API host
                            // (RequestUrls.URL).
                            final String imageUrl = Common.hasHttp(verifications.getUrl());
                            // The dialog is built in code so the close button and the input
                            // callback can dismiss it.
                            final AlertDialog dialog = new AlertDialog.Builder(ModPasswordActivity.this).create();
                            final View dialogView = LayoutInflater.from(ModPasswordActivity.this).inflate(R.layout.dialog_verification, null);
                            dialogView.findViewById(R.id.rl_close).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            ((PswInputView) dialogView.findViewById(R.id.psw_input)).setInputCallBack(new PswInputView.InputCallBack() {
                                @Override
                                public void onInputFinish(String code) {
                                    // Completing the captcha input closes the dialog at once and
                                    // starts the countdown before the response arrives, which
                                    // blocks double taps.
                                    dialog.dismiss();
                                    // Resets to 60 so a new countdown starts from the full length
                                    // even if an earlier one was cut short.
                                    time = MAXTIME;
                                    isStop = false;
                                    codeButton.setEnabled(false);
                                    // Sends the phone, the captured key and the typed captcha
                                    // code. The "2" argument is passed through as is.
                                    Apis.getCode(etPhone.getText().toString(), "2", new AjaxCallBack<String>() {
                                        @Override
                                        public void onFailure(Throwable t, int errorNo, String strMsg) {
                                            super.onFailure(t, errorNo, strMsg);
                                            // On a network failure the countdown stops and the
                                            // button is enabled again, so the user can retry at
                                            // once.
                                            isStop = true;
                                            codeButton.setText("重新获取");
                                            codeButton.setEnabled(true);
                                        }

                                        @Override
                                        public void onSuccess(String t) {
                                            super.onSuccess(t);
                                            EntityWrapper ew = new Gson().fromJson(t, EntityWrapper.class);
                                            // Only status "1" counts as a sent code. Any other
                                            // status also stops the countdown and restores the
                                            // button.
                                            if (ew.getStatus().equals("1")) {
                                                UIHelper.showToast(ModPasswordActivity.this, ew.getMsg());
                                            } else {
                                                UIHelper.showToast(ModPasswordActivity.this, "获取验证码：" + ew.getMsg());
                                                isStop = true;
                                                codeButton.setText("重新获取");
                                                codeButton.setEnabled(true);
                                            }
                                        }
                                    }, key, code);
                                }
                            });
                            // Tapping the image loads a new captcha into the same view without
                            // closing the dialog.
                            final ImageView iv_ver = dialogView.findViewById(R.id.iv_ver);
                            iv_ver.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Apis.getImgCode(new AjaxCallBack<String>() {
                                        @Override
                                        public void onSuccess(String s) {
                                            super.onSuccess(s);
                                            Verifications verifications = new Gson().fromJson(s, Verifications.class);
                                            if (verifications.getStatus() == 1) {
                                                // Replacing the key here keeps it paired with the
                                                // image now on screen, so the next code request
                                                // checks the right answer.
                                                key = verifications.getKey();
                                                final String imageUrl = Common.hasHttp(verifications.getUrl());
                                                // The image loads with the application context, so
                                                // loading is not tied to the activity's lifecycle.
                                                Glide.with(getApplicationContext()).load(imageUrl).crossFade().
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
                            // Loads the first captcha image before the dialog is shown.
                            Glide.with(getApplicationContext()).load(imageUrl).crossFade().
                                    diskCacheStrategy(DiskCacheStrategy.RESULT).into(iv_ver);
                            dialog.setView(dialogView);
                            dialog.show();
                            // The width is applied after show(): the dialog window's attributes
                            // are read, changed and written back. 340 dp becomes pixels through
                            // DateUtils.dip2px.
                            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                            lp.width = DateUtils.dip2px(ModPasswordActivity.this, 340);
                            dialog.getWindow().setAttributes(lp);
                        } else {
                            UIHelper.showToast(getApplicationContext(), verifications.getInfo());
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        // A failed first image fetch only shows a toast; no dialog appears and the
                        // countdown does not start.
                        UIHelper.showToast(getApplicationContext(), "网络请求失败！");
                    }
                }, etPhone.getText().toString());
                break;
            case R.id.btnCommit:
                // Checks the phone, then the code, then the password, and stops at the first empty
                // field, so only one prompt shows at a time.
                if (TextUtils.isEmpty(etPhone.getText().toString())) {
                    UIHelper.showToast(getApplicationContext(), "请输入您的手机号");
                    return;
                }
                if (TextUtils.isEmpty(etVerification.getText().toString())) {
                    UIHelper.showToast(getApplicationContext(), "请输入验证码");
                    return;
                }
                if (TextUtils.isEmpty(etPsw.getText().toString())) {
                    UIHelper.showToast(getApplicationContext(), "请输入新密码");
                    return;
                }
                // The code field is sent as typed; no check against the captcha or the countdown
                // happens here.
                Apis.getInstance().retrievePassword(new AjaxCallBack<String>() {
                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        UIHelper.showToast(getApplicationContext(),"网络请求失败！");
                    }

                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        // Logs the raw response before parsing.
                        Common.print(s);
                        EntityWrapper ew = new Gson().fromJson(s, EntityWrapper.class);
                        // Status "1" closes this screen; "2001" shows the re-login dialog; any
                        // other status shows a generic failure toast.
                        if (ew.getStatus().equals("1")) {
                            UIHelper.showToast(getApplicationContext(),"修改密码成功！");
                            finish();
                        } else if (ew.getStatus().equals("2001")) {
                            // The dialog is kept in tipDialog, a field from the base activity.
                            tipDialog = UIHelper.Showscustomdialog(ModPasswordActivity.this, "温馨提示：",
                                    "您的账号已在另外一台机子登陆！请重新登陆！",
                                    getResources().getString(R.string.confirm),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent();
                                            // Broadcasts this action first, so any receiver
                                            // registered for it can react before the login screen
                                            // opens.
                                            intent.setAction("com.cn.xm.yunluhealth.closetcp");
                                            sendBroadcast(intent);
                                            //前台跳转
                                            Intent k = new Intent();
                                            // Opens the login screen without finishing this one.
                                            k.setClass(getApplicationContext(), LoginActivity.class);
                                            startActivity(k);
                                            dialog.dismiss();
                                        }
                                    });
                        } else {
                            UIHelper.showToast(getApplicationContext(),"密码修改失败！");
                        }
                    }
                }, etPhone.getText().toString(), etVerification.getText().toString(), etPsw.getText().toString());
                break;
        }
    }

    /**
     * Countdown worker. It only reads and writes the volatile fields and hands all view updates to
     * the handler, because views must be touched on the main thread.
     */
    private class MyRunnable implements Runnable {
        @Override
        public void run() {
            // Exits once the activity is finishing or destroyed. Between countdowns it polls every
            // 100 ms instead of ending, so later code requests reuse this thread.
            while (!isFinishing() && !destroyed) {
                // Inner loop runs one tick per second while the countdown is active. The outer
                // loop waits (polling every 100 ms) for the next countdown until the screen finishes or is destroyed.
                while (!isStop) {
                    // Lowers the counter before posting, so the first label shown is 59. After 60
                    // ticks time is 0, and the handler ends the countdown.
                    time -= 1;
                    Message msg = new Message();
                    msg.what = UPDATE_TEXTVIEW;
                    // Posts a fresh Message for each tick; the handler reads time when it runs,
                    // not when the message was sent.
                    handler.sendMessage(msg);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // An interrupt while idle ends the thread. An interrupt during a tick is only
                // logged.
                try { Thread.sleep(100); } catch (InterruptedException e) { return; }
            }
        }
    }

    /**
     * Created with no Looper while the activity is built on the main thread, so handleMessage runs
     * on the main thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == UPDATE_TEXTVIEW) {
                // For time from 59 down to 1, the label shows the seconds left through the
                // get_verification_latter format string.
                if (time >= 1) {
                    codeButton.setText(getString(R.string.get_verification_latter, time));
                } else {
                    // At 0 the countdown stops here; the worker sees isStop and leaves its inner
                    // loop within a second.
                    isStop = true;
                    codeButton.setText("重新获取");
                    codeButton.setEnabled(true);
                }
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onDestroy() {
        // Stops any running countdown so no more tick messages are posted.
        isStop = true;
        // Lets the worker's outer loop end even if isFinishing() has not become true.
        destroyed = true;
        super.onDestroy();
    }
}
