/*
 * Account settings screen that shows the phone number stored in preferences under "phone" and
 * opens the password change screen when its row is tapped.
 */
package com.cn.xm.yunluhealth.zhimai.Base.activity.base;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.xm.yunluhealth.activity.ModPasswordActivity;
import com.cn.xm.yunluhealth.util.Pref;
import com.lmhy001.R;

public class Usersetting extends BaseActivity {
    private TextView phone;
    private RelativeLayout changpwd;

    @Override
    protected void init() {
        pagename = "账号设置";
        setContentView(R.layout.il_usersetting);
        phone = (TextView) findViewById(R.id.phone);
        changpwd = (RelativeLayout) findViewById(R.id.changpwd);
        // The shown text is whatever Pref.getString returns for the "phone" key, including
        // whatever it returns when the key is absent.
        phone.setText(Pref.getString("phone", this));
    }

    @Override
    protected void setListener() {
        goBack("账号设置");
        changpwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent();
                mIntent.setClass(getApplicationContext(), ModPasswordActivity.class);
                startActivity(mIntent);
            }
        });
    }
}
