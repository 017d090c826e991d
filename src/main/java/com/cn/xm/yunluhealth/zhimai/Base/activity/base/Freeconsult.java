/*
 * Collects the free-question form and submits it. init binds the views and shows the reward row,
 * and setListener wires the sex choice, the 120-character limit and the submit button. submit
 * checks the form, takes the one-submit lock (cango), fetches a token and calls
 * Apis.addSickdesnew. sickdesCallBack then opens the chat or builds the reward order for
 * PayConsult. The callback reads sex, money, age and et again when the response arrives, not when
 * submit ran.
 */
package com.cn.xm.yunluhealth.zhimai.Base.activity.base;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.cn.xm.twoversion.yunluhealth.global.Constant;
import com.cn.xm.yunluhealth.activity.ConsultTalkActivity;
import com.cn.xm.yunluhealth.entity.Login;
import com.cn.xm.yunluhealth.entity.OrdinaryOrder;
import com.cn.xm.yunluhealth.entity.Question;
import com.cn.xm.yunluhealth.entity.wrapper.QuestionWrapper;
import com.cn.xm.yunluhealth.imservice.callback.TokenCallback;
import com.cn.xm.yunluhealth.util.Apis;
import com.cn.xm.yunluhealth.util.Common;
import com.cn.xm.yunluhealth.util.UIHelper;
import com.cn.xm.yunluhealth.util.UserUtils;
import com.google.gson.Gson;
import com.lmhy001.R;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * Free consultation addressed to no doctor (the home tile 免费咨询): symptoms, age, sex, photos and
 * an optional reward of 1-3 yuan. The question is created with Apis.addSickdesnew (s_type "1" free,
 * "2" reward); a reward question is then paid in PayConsult (o302), a free one opens its chat.
 * Same form as Freeconsult2, which hides the reward row.
 */
public class Freeconsult extends BaseActivity implements View.OnClickListener {
    private TextView man, woman, textWatch, tvOne, tvTwo, tvThree;
    private EditText et, age;
    /**
     * "1" for man and "2" for woman, as the two listeners set it. It starts as "1", but neither
     * label is coloured until one is tapped.
     */
    private String sex = "1";
    /**
     * The reward in whole yuan: "0" for none, or "1" to "3" as set by onClick. It chooses both the
     * question type sent and the branch taken after success.
     */
    private String money = "0";
    /**
     * Guards against a double submit. submit clears it before asking for a token. A token failure,
     * a network failure or any non-success status sets it back; success finishes the activity and
     * leaves it false.
     */
    private boolean cango = true;

    @Override
    protected void init() {
        pagename = "免费咨询";
        setContentView(R.layout.il_freeconsult);
        activity = this;
        man = (TextView) findViewById(R.id.man);
        woman = (TextView) findViewById(R.id.woman);
        textWatch = (TextView) findViewById(R.id.textWatch);
        tvOne = (TextView) findViewById(R.id.tvOne);
        tvTwo = (TextView) findViewById(R.id.tvTwo);
        tvThree = (TextView) findViewById(R.id.tvThree);
        tvOne.setOnClickListener(this);
        tvTwo.setOnClickListener(this);
        tvThree.setOnClickListener(this);
        et = (EditText) findViewById(R.id.et);
        age = (EditText) findViewById(R.id.age);
        findViewById(R.id.t).setVisibility(View.VISIBLE);
        // The reward row is shown on this form. money stays "0" until one of its buttons is
        // tapped.
        findViewById(R.id.moneytype).setVisibility(View.VISIBLE);
        gridview = (GridView) findViewById(R.id.noScrollgridview);
        dp = getResources().getDimension(R.dimen.h_ten);
        selectimg_horizontalScrollView = (HorizontalScrollView) findViewById(R.id.selectimg_horizontalScrollView);
        // A ColorDrawable of colour 0 is fully transparent, so tapping a grid cell shows no
        // selection highlight.
        gridview.setSelector(new ColorDrawable(0));
        gridviewInit();
    }

    @Override
    protected void setListener() {
        goBack("免费咨询");
        man.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text typed or pasted past 120 characters is cut back to the first 120. For
                // example, pasting 12 characters into 118 gives 130, and 10 are deleted. The
                // delete runs this method again, which then only sets the counter to "120/120".
                if (s.length() > 120) {
                    UIHelper.showToast(getApplicationContext(), "输入长度过长");
                    s.delete(120, s.length());
                }
                textWatch.setText(s.length() + "/120");
            }
        });
        findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        // Only the first missing field is reported. The lock is taken only after both checks pass,
        // so a rejected form can still be sent again.
        if (et.length() == 0) {
            UIHelper.showToast(getApplicationContext(), "请输入您的症状和就诊经历");
            return;
        }
        if (TextUtils.isEmpty(age.getText().toString())) {
            UIHelper.showToast(getApplicationContext(), "请输入您的年龄");
            return;
        }
        if (!cango) {
            return;
        }
        cango = false;
        // drr is joined before the asynchronous token call. Entries a and b give "a,b"; an empty
        // drr gives "".
        final String imgs = TextUtils.join(",", drr);
        UserUtils.getToken(getApplicationContext(), new TokenCallback() {
            @Override
            public void getToken(String token, String uid) {
                // "false" is the token callback's failure value. The lock is released and nothing
                // is sent or shown.
                if (token.equals("false")) {
                    cango = true;
                    return;
                }
                waitingDialog = UIHelper.getWaitingDialog(Freeconsult.this, "提交中...");
                waitingDialog.show();
                // No doctor and no department ("0"), no order, s_from 0.
                Apis.addSickdesnew(et.getText().toString(), uid, "0", sex, age.getText().toString(),
                        "0".equals(money) ? "1" : "2", "", imgs, token, "0", "0", sickdesCallBack);
            }
        });
    }

    /**
     * Runs only after the waiting dialog was shown in the token callback, so both branches can
     * dismiss it.
     */
    AjaxCallBack<String> sickdesCallBack = new AjaxCallBack<String>() {
        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
            Common.print(strMsg);
            waitingDialog.dismiss();
            cango = true;
            UIHelper.showToast(getApplicationContext(), R.string.network_error);
        }

        @Override
        public void onSuccess(String json) {
            super.onSuccess(json);
            Common.print(json);
            waitingDialog.dismiss();
            QuestionWrapper wrapper = new Gson().fromJson(json, QuestionWrapper.class);
            // Status "1" is success and "2001" means the account logged in elsewhere; any other
            // status shows the server's msg. Every non-success path releases the lock so the user
            // can retry.
            if ("1".equals(wrapper.getStatus())) {
                Question question = wrapper.getData();
                Intent intent;
                if ("0".equals(money)) {
                    UIHelper.showToast(getApplicationContext(), "免费咨询提交成功！");
                    intent = new Intent(Freeconsult.this, ConsultTalkActivity.class);
                    // The question travels to the chat as JSON built by the shared Constant.gson.
                    intent.putExtra("question", Constant.gson.toJson(question));
                } else {
                    // The reward is paid as an o302 order tied to the question (c_id = s_id).
                    OrdinaryOrder order = new OrdinaryOrder();
                    Login login = UserUtils.getLogin(getApplicationContext());
                    // With no stored login or user entry, the order goes out without a phone
                    // number or name.
                    if (login != null && login.getUe() != null) {
                        order.setOd_tel(login.getUe().getUe_tel());
                        order.setOd_name(login.getUe().getUe_rname());
                    }
                    order.setOd_sex(sex);
                    order.setOd_old(age.getText().toString());
                    order.setOd_content(et.getText().toString());
                    // One unit at the reward price: money "2" gives od_uprice "2" and od_num "1".
                    order.setOd_uprice(money);
                    order.setOd_num("1");
                    order.setS_id(question.getS_id());
                    intent = new Intent(Freeconsult.this, PayConsult.class);
                    intent.putExtra("ordinaryOrder", order);
                    // "0" for both hasDoctor and u_id marks a question with no doctor attached.
                    intent.putExtra("hasDoctor", "0");
                    intent.putExtra("money", money);
                    intent.putExtra("type", "o302");
                    intent.putExtra("u_id", "0");
                }
                // Both branches carry the new question's s_id, so the chat or the payment screen
                // can find it.
                intent.putExtra("sickdesid", question.getS_id());
                startActivity(intent);
                // The form closes after success, which is why cango is not released on this path.
                finish();
            } else if ("2001".equals(wrapper.getStatus())) {
                cango = true;
                reLogin(Freeconsult.this, "您的账号已在另外一台机子登陆！请重新登陆！");
            } else {
                cango = true;
                UIHelper.showToast(getApplicationContext(), wrapper.getMsg());
            }
        }
    };

    /**
     * The reward buttons are a toggle group: picking one selects 1, 2 or 3 yuan, tapping the
     * selected one again goes back to no reward.
     */
    @Override
    public void onClick(View v) {
        // Tapping tvTwo while tvOne is selected deselects tvOne, selects tvTwo and sets money to
        // "2". Tapping tvTwo again deselects it and sets money back to "0".
        TextView[] buttons = {tvOne, tvTwo, tvThree};
        for (int i = 0; i < buttons.length; i++) {
            if (buttons[i] == v) {
                boolean select = !v.isSelected();
                v.setSelected(select);
                money = select ? String.valueOf(i + 1) : "0";
            } else {
                buttons[i].setSelected(false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // PhotoActivity.bitmap is reached through the class, so it outlives this screen; it is
        // emptied when the form is destroyed.
        PhotoActivity.bitmap.clear();
    }
}
