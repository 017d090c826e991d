/*
 * Builds the settings and help screen, where a single onClick switch on the view id handles each
 * row. Help and the user agreement open WebActivity with "url" and "title" extras, and the contact
 * row shows a dialog whose confirm button opens the dialer. Clearing the cache deletes record
 * files on a background thread and then messages a main-thread Handler to show a toast. Logout
 * tears down the IM socket and service binding, logs the user out, broadcasts a close action and
 * posts a "logout" event before opening LoginActivity.
 */
package com.cn.xm.yunluhealth.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.cn.xm.yunluhealth.imservice.IMServiceConnector;
import com.cn.xm.yunluhealth.imservice.manage.IMSocketManager;
import com.cn.xm.yunluhealth.util.DataCleanManager;
import com.cn.xm.yunluhealth.util.UIHelper;
import com.cn.xm.yunluhealth.util.UserUtils;
import com.cn.xm.yunluhealth.widget.InquiryDialog;
import com.lmhy001.R;

import java.util.HashMap;

public class SettingHelpActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rlAlerts;
    private RelativeLayout rlModifyPsw;
    private RelativeLayout rlHelp;
    private RelativeLayout rlStatement;
    private RelativeLayout rlClean;
    private TextView tvLogout;
    private Intent intent;
    private RelativeLayout rlCallUs;
    private InquiryDialog.Builder tipDialog;

    @Override
    protected void onCreate(Bundle arg0) {
        // Assigned before super.onCreate, so the value is already set while the base class's
        // onCreate runs.
        pagename="设置与帮助";
        super.onCreate(arg0);
        setContentView(R.layout.activity_setting_help);
        setCenterTitle(R.string.setting_help);
        enableBackButton(R.drawable.back_icon);
        intViews();

    }

    /**
     * Registers this activity as the click listener of seven views; the switch in onClick decides
     * what each id does.
     */
    private void intViews() {

        rlAlerts = (RelativeLayout) findViewById(R.id.rlAlerts);
        rlModifyPsw = (RelativeLayout) findViewById(R.id.rlModifyPsw);
        rlHelp = (RelativeLayout) findViewById(R.id.rlHelp);
        rlStatement = (RelativeLayout) findViewById(R.id.rlStatement);
        rlClean = (RelativeLayout) findViewById(R.id.rlClean);
        tvLogout = (TextView) findViewById(R.id.tvLogout);
        rlCallUs = (RelativeLayout) findViewById(R.id.rlCallUs);

        rlCallUs.setOnClickListener(this);
        rlAlerts.setOnClickListener(this);
        rlModifyPsw.setOnClickListener(this);
        rlHelp.setOnClickListener(this);
        rlStatement.setOnClickListener(this);
        rlClean.setOnClickListener(this);
        tvLogout.setOnClickListener(this);
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.rlCallUs:
                // The dialog only displays the number. Confirming opens the dialer with it
                // (ACTION_DIAL needs no CALL_PHONE grant).
                tipDialog = UIHelper.Showscustomdialog(mActivity,
                        "示例客服电话","0000-5550100" ,
                        getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The dialer receives the number as a "tel:" URI and waits for the
                                // user to place the call.
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "00005550100"));
                                startActivity(intent);
                                dialog.dismiss();
                            }
                        });
                break;
            case R.id.rlModifyPsw:
                // The shared intent field is overwritten by each navigation case before it is
                // started.
                intent = new Intent(mActivity, ModPasswordActivity.class);
                mActivity.startActivity(intent);
                break;
            case R.id.rlHelp:
                intent = new Intent(mActivity, WebActivity.class);
                intent.putExtra("url", "http://api.health-app.example/Uploads/app/help.html");
                intent.putExtra("title", "帮助");
                mActivity.startActivity(intent);
                break;
            case R.id.rlStatement:
                intent = new Intent(mActivity, WebActivity.class);
                intent.putExtra("url", "http://api.health-app.example/Uploads/app/shenming.html");
                intent.putExtra("title", "用户协议");
                mActivity.startActivity(intent);
                break;
            case R.id.rlClean:
                clearCache();
                break;
            case R.id.tvLogout:
                // Order of teardown: close the socket, unbind the IM service, then clear the user
                // state through UserUtils.logout.
                IMSocketManager.newInstance().close();
                imconnector.unbindService(this);
                UserUtils.logout(mContext);
                // Sends the "close.activity" broadcast action.
                sendBroadcast(new Intent("com.cn.xm.yunluhealth.close.activity"));
                // The event is a raw HashMap whose "logout" key carries an empty value, posted on
                // the default EventBus.
                HashMap map = new HashMap();
                map.put("logout", "");
                EventBus.getDefault().post(map);
                startActivity(new Intent(mActivity, LoginActivity.class));
                finish();
                break;
        }
    }
    /**
     * Both connection callbacks are empty; onClick uses this connector to unbind the service at
     * logout.
     */
    private IMServiceConnector imconnector = new IMServiceConnector() {
        @Override
        public void onIMServiceConnected() {

        }

        @Override
        public void onServiceDisconnected() {

        }
    };
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            UIHelper.showToast(mContext, R.string.clean_finish);
        }
    };

    /**
     * File deletion runs off the main thread, and sendEmptyMessage(0) signals the toast once
     * cleaning has returned. Each tap starts its own thread.
     */
    private void clearCache() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DataCleanManager.cleanRecordFiles(mContext);
                handler.sendEmptyMessage(0);
            }
        }).start();
    }

}
