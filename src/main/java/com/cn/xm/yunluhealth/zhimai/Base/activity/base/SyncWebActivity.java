/*
 * Shows an in-app shop page in a YouzanBrowser and keeps the page's signed-in user matched to the
 * app's stored login. When the page asks for user info through the subscribed event, the stored
 * login is synced. File choices and login results come back through onActivityResult. Back walks
 * the page history first and leaves, logging the shop user out, only when there is no page left to
 * go back to.
 */
package com.cn.xm.yunluhealth.zhimai.Base.activity.base;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

import com.cn.xm.yunluhealth.entity.Login;
import com.cn.xm.yunluhealth.util.UserUtils;
import com.lmhy001.R;
import com.youzan.sdk.YouzanSDK;
import com.youzan.sdk.YouzanUser;
import com.youzan.sdk.web.bridge.IBridgeEnv;
import com.youzan.sdk.web.event.UserInfoEvent;
import com.youzan.sdk.web.plugin.YouzanBrowser;

public class SyncWebActivity extends BaseActivity {

    public static final String SIGN_URL = "sign_url";

    /**
     * onActivityResult checks for this request code; any other code is treated as a file-choice
     * result for the browser.
     */
    public static final int REQUEST_LOGIN = 16;

    private YouzanBrowser mWebView;

    @Override
    protected void init() {
        pagename = "有赞商城";
        setContentView(R.layout.activity_web);
        initWebView();
    }

    @Override
    protected void setListener() {
        goBack("健康商城");
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initWebView() {
        mWebView = (YouzanBrowser) findViewById(R.id.webview);
        // 订阅 “查询用户登陆状态” 通知，收到后同步当前用户
        mWebView.subscribe(new UserInfoEvent() {
            @Override
            public void call(final IBridgeEnv env) {
                syncYzUser();
            }
        });
        // 网页选择文件时由本页面启动选择并接收结果
        mWebView.setOnChooseFileCallback(new YouzanBrowser.OnChooseFile() {
            @Override
            public void onWebViewChooseFile(Intent intent, int requestCode) throws ActivityNotFoundException {
                startActivityForResult(intent, requestCode);
            }
        });
        mWebView.loadUrl("https://h5.koudaitong.com/v2/showcase/feature?alias=1x9e74iz&reft=1478050515487_1478056451783&spm=f45182411_f45182411");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //接收请求登录事件返回结果
        if (requestCode == REQUEST_LOGIN) {
            // When login does not return RESULT_OK, nothing is synced and the screen goes back
            // instead, which leaves it if the page has no history.
            if (resultCode == RESULT_OK) {
                syncYzUser();
            } else {
                onBackPressed();
            }
        } else {
            mWebView.isReceiveFileForWebView(requestCode, data);
        }
    }

    private void syncYzUser() {
        YouzanUser youzanUser = new YouzanUser();
        Login login = UserUtils.getLogin(this);

        youzanUser.setUserId(login.getU_id());
        // A ue_sex of "2" maps to shop gender 0 and anything else to 1; the phone number is used
        // as both the telephone and the user name.
        if(login.getUe().getUe_sex().equals("2")){
            youzanUser.setGender(0);
        }else {
            youzanUser.setGender(1);
        }
        youzanUser.setNickName(login.getUe().getUe_rname());
        youzanUser.setTelephone(login.getUe().getUe_tel());
        youzanUser.setUserName(login.getUe().getUe_tel());

        YouzanSDK.syncRegisterUser(mWebView, youzanUser);
    }

    @Override
    public void onBackPressed() {
        if (!mWebView.pageGoBack()) {
            YouzanSDK.userLogout(this);
            super.onBackPressed();
        } else {
            // pageGoBack returned true, so a page was popped; the close button is shown so the
            // user can still leave with one tap.
            findViewById(R.id.close).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy; removes the browser's child views, destroys it and drops the reference.
        mWebView.removeAllViews();
        mWebView.destroy();
        mWebView = null;
    }
}
