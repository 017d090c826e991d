/*
 * Runs the phone-and-password login screen and decides where the user goes afterwards. init closes
 * any open IM socket, unbinds the IM connector, registers with EventBus and starts location, and
 * initViews fills both fields from the last saved login. A valid login click sends phone, password
 * and a device id to Apis.login. loginAjaxCallBack stores the user id, credentials and Login data,
 * connects the IM service, fetches adverts once if none are cached, and opens EditDataActivity
 * when required profile fields are empty, otherwise MainActivity. onDestroy undoes the IM
 * connection and the EventBus registration.
 */
package com.cn.xm.yunluhealth.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.cn.xm.twoversion.yunluhealth.global.BaseApplication;
import com.cn.xm.yunluhealth.entity.Login;
import com.cn.xm.yunluhealth.entity.wrapper.AllItemsWrapper;
import com.cn.xm.yunluhealth.entity.wrapper.LoginWrapper;
import com.cn.xm.yunluhealth.imservice.IMService;
import com.cn.xm.yunluhealth.imservice.IMServiceConnector;
import com.cn.xm.yunluhealth.imservice.manage.IMSocketManager;
import com.cn.xm.yunluhealth.util.Apis;
import com.cn.xm.yunluhealth.util.Common;
import com.cn.xm.yunluhealth.util.Constants;
import com.cn.xm.yunluhealth.util.DeviceUuidFactory;
import com.cn.xm.yunluhealth.util.MatchesUtil;
import com.cn.xm.yunluhealth.util.NetUtil;
import com.cn.xm.yunluhealth.util.Pref;
import com.cn.xm.yunluhealth.util.UIHelper;
import com.cn.xm.yunluhealth.util.UserUtils;
import com.google.gson.Gson;
import com.lmhy001.R;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;

public class LoginActivity extends com.cn.xm.yunluhealth.zhimai.Base.activity.base.BaseActivity
        implements View.OnClickListener {


    private MaterialEditText loginTelET;
    private MaterialEditText loginPswET;
    private Button loginLoginBT;
    private String telEtString;
    private String pswEtString;
    private Login login;
    private Button loginRegistBT;
    private Activity mActivity;
    BaseApplication baseApp = BaseApplication.baseInstance();
    private Dialog waitingDialog;
    private IMService imService;
    /**
     * imService stays null until the connector reports a connection, and connect is only called
     * after a successful login.
     */
    private IMServiceConnector imconnector = new IMServiceConnector() {
        @Override
        public void onIMServiceConnected() {
            imService = imconnector.getIMService();
            if(imService == null){
                return;
            }

        }

        @Override
        public void onServiceDisconnected() {
        }
    };
    private TextView loginForgetPsw;
    private String doctorid;
    /**
     * Messages are only passed to the superclass, so whatever startLocation posts here is not
     * acted on by this screen.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    protected void init() {
        pagename="登陆页面";
        setContentView(R.layout.il_login);
        mActivity = this;
        initViews();
        // doctorid may be null when the launching intent has none; it is only forwarded unchanged
        // to RegistActivity.
        doctorid = getIntent().getStringExtra("doctorid");
        // Registration makes onEventMainThread receive events; it is paired with the unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
        // On entry imService is normally still null, since connect has not yet been called on this
        // instance, so the socket manager is closed directly.
        if(imService != null)
        {

            imService.getCommunication().close();

        }else{
            IMSocketManager.newInstance().close();
        }
        // Any previous binding is released here; a new one is made by connect in the login success
        // path.
        imconnector.unbindService(this);
        if (baseApp != null) {
            baseApp.startLocation(handler);
        }
    }

    @Override
    protected void setListener() {
        goBack("登录");
    }

    private void initViews() {
        loginTelET = (MaterialEditText) findViewById(R.id.login_telET);
        loginPswET = (MaterialEditText) findViewById(R.id.login_pswET);
        loginForgetPsw = (TextView) findViewById(R.id.login_forgetPsw);
        loginLoginBT = (Button) findViewById(R.id.login_loginBT);
        loginRegistBT = (Button) findViewById(R.id.login_registBT);
        loginForgetPsw.setOnClickListener(this);
        loginLoginBT.setOnClickListener(this);
        loginRegistBT.setOnClickListener(this);

        //一开始打开登录的时候
        String phone = Pref.getString("phone", this);
        String psw = Pref.getString("psw", this);
        loginTelET.setText(phone);
        // Moving the selection to the text length puts the cursor at the end of the prefilled
        // value.
        loginTelET.setSelection(phone.length());
        loginPswET.setText(psw);
        loginPswET.setSelection(psw.length());

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_loginBT:
                // Without a network the click returns silently.
                if (!NetUtil.getNetWrokState(mActivity)) {
                    return;
                }


                telEtString = loginTelET.getText().toString();
                pswEtString = loginPswET.getText().toString();
                //判空
                if (UIHelper.isNullOrEmpty(telEtString)) {
                    UIHelper.showToast(mActivity, getResources().getString(R.string.input_phone_num));
                    return;
                }
                if(!MatchesUtil.isPhone(telEtString)) {
                    UIHelper.showToast(mActivity,getResources().getString(R.string.phone_num_wrong));
                    return;
                }
                if (UIHelper.isNullOrEmpty(pswEtString)) {
                    UIHelper.showToast(mActivity, getResources().getString(R.string.input_psw));
                    return;
                }


                // The dialog is dismissed in both the failure and success paths of
                // loginAjaxCallBack.
                waitingDialog = UIHelper.getWaitingDialog(mActivity, "正在登录");
                waitingDialog.show();
               // Only the first ten characters of the device UUID string are kept, and the value
               // is stored in the static Constants.devId where other code can read it.
               Constants.devId = new DeviceUuidFactory(mActivity).getDeviceUuid().toString().substring(0,10);
                Apis.login( telEtString, pswEtString, "", "", Constants.devId,loginAjaxCallBack);

                break;
            // Forgotten password is handled by ModPasswordActivity; this screen stays open behind
            // it.
            case R.id.login_forgetPsw:
                Intent intent2 = new Intent();
                intent2.setClass(mActivity, ModPasswordActivity.class);
                startActivity(intent2);
                break;
            case R.id.login_registBT:

                Intent intentf = new Intent(mActivity, RegistActivity.class);
                intentf.putExtra("doctorid", doctorid);
                startActivity(intentf);

                break;


        }
    }

    /**
     * Branches on the status string: "1" completes the login, "10304" offers registration, "2001"
     * offers a fresh login screen, and anything else shows the server's msg.
     */
    AjaxCallBack<String> loginAjaxCallBack = new AjaxCallBack<String>() {
        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
            // A failed request only closes the waiting dialog; no message is shown here.
            waitingDialog.dismiss();
        }

        @Override
        public void onSuccess(String s) {
            super.onSuccess(s);
            waitingDialog.dismiss();
            LoginWrapper loginWrapper = new Gson().fromJson(s, LoginWrapper.class);
            if (loginWrapper.getStatus().equals("1")) {
                SharedPreferences settings = getSharedPreferences(
                        "config", Context.MODE_PRIVATE);
                Editor editor = settings.edit();
                // The user id is written to the "config" preferences with commit, which writes
                // synchronously before the steps below.
                editor.putString("u_id", loginWrapper.getData().getU_id());
                editor.commit();
                //拿到登陆成功以后的信息
                login = loginWrapper.getData();
                //存储电话和密码
                Pref.saveString("phone", telEtString, LoginActivity.this);
                Pref.saveString("psw", pswEtString, LoginActivity.this);

                // onIMServiceConnected will then cache the service in imService.
                imconnector.connect(mActivity);
                //每次登陆之前清空销毁所有数据
                UserUtils.logout(mActivity);
                UserUtils.setLogin(mActivity, login);

                // Adverts are requested only when nothing is cached under "advert"; once
                // advertListAjaxCallBack stores a response, later logins skip this call.
                if (TextUtils.isEmpty(Pref.getString("advert",mActivity))){
                    Apis.getAdvertList(advertListAjaxCallBack, login.getLl_access_token());
                }

                Intent intent = new Intent();
                // If any of real name, sex, photo or phone is empty, for example a user with no
                // photo, the user is sent to EditDataActivity with type 1141 instead of
                // MainActivity.
                if(TextUtils.isEmpty(login.getUe().getUe_rname()) || TextUtils.isEmpty(login.getUe().getUe_sex()) || TextUtils.isEmpty(login.getUe().getUe_photo()) || TextUtils.isEmpty(login.getUe().getUe_tel())) {
                    UIHelper.showToast(mActivity, "请填写必填资料！");
                    intent.setClass(mActivity, EditDataActivity.class);
                    intent.putExtra("type", 1141);
                }else {
                    intent.setClass(mActivity, MainActivity.class);
                }
                startActivity(intent);

                // Finishing removes the login screen so Back does not return to it after a
                // successful login.
                finish();

            }
            else if (loginWrapper.getStatus().equals("10304")) {
                UIHelper.Showscustomdialog(mActivity, "温馨提示：", "您的账号不存在！请重新注册！",
                        getResources().getString(R.string.confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(mActivity, RegistActivity.class);
                                mActivity.startActivity(intent);
                                dialog.dismiss();
                            }
                        });
            }else if (loginWrapper.getStatus().equals("2001")) {
                UIHelper.Showscustomdialog(mActivity, "温馨提示：", "您的账号已在另外一台机子登陆！请重新登陆！",
                        getResources().getString(R.string.confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The broadcast asks listeners of this action to close the TCP
                                // connection before a new LoginActivity is started and the current
                                // one is finished.
                                Intent closetcp = new Intent();
                                closetcp.setAction("com.cn.xm.yunluhealth.closetcp");
                                sendBroadcast(closetcp);
                                Intent intent = new Intent();
                                intent.setClass(mActivity, LoginActivity.class);
                                mActivity.startActivity(intent);
                                dialog.dismiss();
                                mActivity.finish();
                            }
                        });
            }
            else {
                UIHelper.showToast(mActivity, "登录失败 ：" + loginWrapper.getMsg());
            }
        }
    };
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
            AllItemsWrapper allItemsWrapper = new Gson().fromJson(s, AllItemsWrapper.class);
            if (allItemsWrapper.getStatus().equals("1")) {
                // The whole parsed wrapper is turned back into JSON and cached, which makes the
                // "advert" check in the login success path skip later requests.
                Pref.saveString("advert",new Gson().toJson(allItemsWrapper),mActivity);
            } else {
                UIHelper.showToast(mActivity, allItemsWrapper.getMsg());
            }
        }
    };

    /**
     * Called on the main thread for posted maps; any map containing the key "registSuccess" closes
     * this screen, and the value is not read.
     */
    public void onEventMainThread(Map<String, Object> m) {

        if (m.containsKey("registSuccess")) {
            mActivity.finish();
        }

    }






    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with connect in the login success path, and the unregister pairs with the
        // registration in init.
        imconnector.disconnect(mActivity);
         EventBus.getDefault().unregister(this);
    }


}
