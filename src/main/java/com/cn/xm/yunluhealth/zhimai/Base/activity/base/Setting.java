/*
 * Settings screen that shows the app's version name and leads to account settings, the user
 * agreement page and logout. init builds the views and fills in the version. setListener wires the
 * three clickable rows. Logout tears down the IM socket and service link, clears the stored user,
 * tells other screens to close and opens the login screen.
 */
package com.cn.xm.yunluhealth.zhimai.Base.activity.base;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.cn.xm.yunluhealth.activity.LoginActivity;
import com.cn.xm.yunluhealth.activity.WebActivity;
import com.cn.xm.yunluhealth.imservice.IMServiceConnector;
import com.cn.xm.yunluhealth.imservice.manage.IMSocketManager;
import com.cn.xm.yunluhealth.util.UserUtils;
import com.lmhy001.R;

import java.util.HashMap;

public class Setting extends BaseActivity {
    private TextView version;
    private TextView exit;
    private RelativeLayout usersetting;
    private RelativeLayout userxieyi;
    /**
     * Both callbacks are empty; this connector is used here only for unbindService during logout.
     */
    private IMServiceConnector imconnector = new IMServiceConnector() {
        @Override
        public void onIMServiceConnected() {
        }

        @Override
        public void onServiceDisconnected() {
        }
    };

    @Override
    protected void init() {
        pagename = "设置";
        setContentView(R.layout.il_setting);
        version = (TextView) findViewById(R.id.version);
        exit = (TextView) findViewById(R.id.exit);
        usersetting = (RelativeLayout) findViewById(R.id.usersetting);
        userxieyi = (RelativeLayout) findViewById(R.id.userxieyi);
        // versionName is read from the package manager for this app's own package; if the lookup
        // throws, the error is logged and the version text keeps whatever the layout gives it.
        try {
            String value = getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
            version.setText(value);
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
    }

    @Override
    protected void setListener() {
        goBack("系统设置");
        usersetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent();
                mIntent.setClass(getApplicationContext(), Usersetting.class);
                startActivity(mIntent);
            }
        });
        // Looks the agreement row up again by id instead of using the userxieyi field; both refer
        // to the same view.
        findViewById(R.id.userxieyi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(getApplicationContext(), WebActivity.class);
                mIntent.putExtra("url", "http://api.health-app.example/Uploads/app/shenming.html");
                mIntent.putExtra("title", "用户协议");
                startActivity(mIntent);
            }
        });
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Teardown runs before navigation: the IM socket closes, the service is unbound
                // and the stored login is cleared, and only then are other screens notified and
                // the login screen opened.
                IMSocketManager.newInstance().close();
                    /* 断开service的连接*/
                imconnector.unbindService(Setting.this);
                UserUtils.logout(Setting.this);
                // Any receiver registered for this action string is told to close; the EventBus
                // post below carries a map whose "logout" key marks the event for subscribers that
                // take maps.
                sendBroadcast(new Intent("com.cn.xm.yunluhealth.close.activity"));
                HashMap<String, Object> map = new HashMap<>();
                map.put("logout", "");
                EventBus.getDefault().post(map);
                Intent mIntent = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(mIntent);
                finish();
            }
        });
    }
}
