/*
 * Collects a feedback message and a contact phone number and submits them to the server. onCreate
 * fills the phone field from the stored login, then the right-hand title button checks the input
 * and the network, asks UserUtils.getToken for a token and passes everything to Apis.feedBack. The
 * reply goes to feedBackCallBack, which parses it and closes the page when the status is "1".
 */
package com.cn.xm.yunluhealth.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.cn.xm.yunluhealth.entity.wrapper.EntityWrapper;
import com.cn.xm.yunluhealth.imservice.callback.TokenCallback;
import com.cn.xm.yunluhealth.util.Apis;
import com.cn.xm.yunluhealth.util.Common;
import com.cn.xm.yunluhealth.util.MatchesUtil;
import com.cn.xm.yunluhealth.util.NetUtil;
import com.cn.xm.yunluhealth.util.UIHelper;
import com.cn.xm.yunluhealth.util.UserUtils;
import com.google.gson.Gson;
import com.lmhy001.R;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 意见反馈页面
 */
public class FeedBackActivity extends BaseActivity {
    private EditText etPhone;
    private EditText etFeedBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // pagename is assigned before super.onCreate so the base class already sees it while its
        // own onCreate runs.
        pagename = "反馈";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        setCenterTitle(R.string.feedback);
        setRightText(R.string.commit);
        enableBackButton(R.drawable.back_icon);
        // The fields must be looked up before the phone prefill below, because etPhone is null
        // until intViews runs.
        intViews();
        if (UserUtils.getLogin(mContext).getUe().getUe_tel() != null) {
            etPhone.setText(UserUtils.getLogin(mContext).getUe().getUe_tel());
        }

        setRightBtnClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The values are read once at click time into final locals so the asynchronous
                // token callback can use them; edits made after the click are not sent.
                final String userid = UserUtils.getLogin(mContext).getU_id();
                final String advice = etFeedBack.getText().toString();
                final String tel = etPhone.getText().toString();
                //判空
                if (UIHelper.isNullOrEmpty(advice)) {
                    UIHelper.showToast(mContext, R.string.opinion_null);
                    return;
                }
                // The phone is required even though it is prefilled; an empty or non-matching
                // number stops the submit with a toast.
                if(!MatchesUtil.isPhone(tel)) {
                    UIHelper.showToast(mContext,R.string.phone_num_wrong);
                    return;
                }
                // When there is no network the click does nothing further in this code.
                if (NetUtil.getNetWrokState(mActivity)){
                    UserUtils.getToken(mContext, new TokenCallback() {
                        @Override
                        public void getToken(String newToken_Str,String realNameStr) {
                            // A token of "false" means no usable token, and then nothing is sent
                            // and no message is shown.
                            if (!newToken_Str.equals("false")) {
                                Apis.feedBack(feedBackCallBack,tel,userid,advice,newToken_Str);
                            }
                        }
                    });
                }
            }
        });

    }

    /**
     * One callback instance is created with the activity and reused for every submit.
     */
    AjaxCallBack<String> feedBackCallBack = new AjaxCallBack<String>() {

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
            Common.print(strMsg);
            UIHelper.showToast(mContext, R.string.network_error);
        }

        @Override
        public void onSuccess(String s) {
            super.onSuccess(s);
            Common.print("意见反馈：feedBack()\n"+s);
            EntityWrapper interentWrapper = new Gson().fromJson(s, EntityWrapper.class);
            // Only status "1" counts as success and closes the page; any other status shows the
            // server's msg and keeps the input so the user can try again.
            if (interentWrapper.getStatus().equals("1")) {
                UIHelper.showToast(mContext, R.string.commit_succeed);
                mActivity.finish();
            }else {
                UIHelper.showToast(mContext, interentWrapper.getMsg());
            }

        }
    };

    private void intViews() {
        etFeedBack = (EditText) findViewById(R.id.etFeedBack);
        etPhone = (EditText) findViewById(R.id.etPhone);
    }
}
