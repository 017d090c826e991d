/*
 * Lets the user add a new examinee or edit an existing one, then submits the form to the server.
 * init builds the views first, then obtainData reads the intent; a non-null Examinate with a
 * position above -1 pre-fills the form, and a position above -1 makes add send an update instead
 * of a new record. The date picker callback and add apply the same date rules. add also checks the
 * name, sex, age, marriage status and phone, and the ID card when tag is 2001, before it fetches a
 * token and sends the request. Both AjaxCallBack fields dismiss the waiting dialog that add
 * creates, and on status "1" they return result code 1 and finish.
 */
package com.cn.xm.yunluhealth.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.cn.xm.yunluhealth.entity.Examinate;
import com.cn.xm.yunluhealth.entity.wrapper.EntityWrapper;
import com.cn.xm.yunluhealth.entity.wrapper.ExaminateWrapper;
import com.cn.xm.yunluhealth.imservice.callback.TokenCallback;
import com.cn.xm.yunluhealth.util.Apis;
import com.cn.xm.yunluhealth.util.Common;
import com.cn.xm.yunluhealth.util.DateTimeUtil;
import com.cn.xm.yunluhealth.util.MatchesUtil;
import com.cn.xm.yunluhealth.util.NetUtil;
import com.cn.xm.yunluhealth.util.UIHelper;
import com.cn.xm.yunluhealth.util.UserUtils;
import com.cn.xm.yunluhealth.widget.DateWheelDialog;
import com.cn.xm.yunluhealth.widget.InquiryDialog;
import com.google.gson.Gson;
import com.lmhy001.R;

import java.util.Calendar;
import java.util.Date;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 添加编辑体检人信息
 */

public class ExaAddEditAcitivty extends com.cn.xm.yunluhealth.zhimai.Base.activity.base.BaseActivity implements View.OnClickListener {

    /**
     * Used for toasts and dialogs, and for starting LoginActivity when the session conflict dialog
     * is confirmed.
     */
    private Activity mActivity;

    private Dialog waitingDialog;

    /**
     * Read once in obtainData to seed today's year, month and day.
     */
    private Calendar mCalendar;

    //  体检日期
    private TextView tvExaminateDate;

    //  年月日用于选择日期时的初始年月日
    private int nowYear, nowMonth, nowDay;
    //  用于日期选择
    private DateWheelDialog dialog;

    /**
     * Holds the builder returned for the "logged in on another device" dialog shown by either
     * callback.
     */
    private InquiryDialog.Builder tipDialog;

    /**
     * Application context, used for toasts, for the token lookup and for building the
     * LoginActivity intent.
     */
    private Context mContext;

    /**
     * Passed in the "values" extra, and null when the screen opens for a new examinee.
     */
    private Examinate examinate;

    /**
     * Comes from the "position" extra and defaults to -1; any value above -1 puts the screen in
     * edit mode.
     */
    private int position;

    /**
     * Examinee id taken from the pre-filled Examinate and sent only with the update request.
     */
    private String tjrId;

    /**
     * Comes from the "tag" extra and defaults to 0; the value 2001 makes the ID card required in
     * add.
     */
    private int tag;

    private EditText etRealName, etAge, etIdentityCard, etPhone;

    private CheckBox cbBoy, cbGirl, cbMarried, cbUnMarried;

    /**
     * The currently chosen exam date with a 1-based month; it seeds the picker and is checked
     * again in add.
     */
    private int dateYear, dateMonth, dateDay;

    /**
     * examinateDate holds "yyyy-MM-dd" and stays null until a date is pre-filled or picked; petime
     * holds that date as epoch seconds in text form.
     */
    private String examinateDate = null, realName = null, age = null, idCard = null, status = "未婚",
            phone = null, sex = "1", petime = "";

    @Override
    protected void init() {
        pagename = "编辑体检人信息";
        setContentView(R.layout.activity_exa_add_edit);
        mActivity = this;
        mContext = getApplicationContext();

        // initViews must run first because obtainData writes into these views and attaches
        // listeners to them.
        initViews();

        obtainData();
    }

    @Override
    protected void setListener() {
        goBack("编辑联系人");
        // The OK button runs add, which validates every field and then submits.
        findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                add();
            }
        });
    }

    /**
     * 初始化 View
     */
    public void initViews() {
        etRealName = (EditText) findViewById(R.id.etRealName);
        cbBoy = (CheckBox) findViewById(R.id.cbBoy);
        cbGirl = (CheckBox) findViewById(R.id.cbGirl);
        cbMarried = (CheckBox) findViewById(R.id.cbMarried);
        cbUnMarried = (CheckBox) findViewById(R.id.cbUnMarried);
        etAge = (EditText) findViewById(R.id.etAge);
        etIdentityCard = (EditText) findViewById(R.id.etIdentityCard);
        etPhone = (EditText) findViewById(R.id.etPhone);
        tvExaminateDate = (TextView) findViewById(R.id.tvExaminateDate);
    }

    /**
     * 赋值
     */
    private void obtainData() {
        // Defaults to 0 when the extra is absent, so the ID card stays optional.
        tag = getIntent().getIntExtra("tag", 0);
        examinate = (Examinate) getIntent().getSerializableExtra("values");
        position = getIntent().getIntExtra("position", -1);

        mCalendar = Calendar.getInstance();
        nowYear = dateYear = mCalendar.get(Calendar.YEAR);
        nowMonth = dateMonth = mCalendar.get(Calendar.MONTH) + 1;
        // nowDay is tomorrow's day of month, not today's; the "nowDay - day == 1" checks therefore
        // catch a date equal to today. For example, on the 8th nowDay is 9, so picking the 8th
        // gives 9 - 8 = 1 and is rejected.
        nowDay = dateDay = mCalendar.get(Calendar.DAY_OF_MONTH) + 1;   //8号的时候就可以预约9号的体检

        // Pre-filling happens only in edit mode and only when an Examinate was passed.
        if (examinate != null && position > -1) {

            etAge.setText(examinate.getUpe_old());
            etRealName.setText(examinate.getUpe_name());
            etIdentityCard.setText(examinate.getUpe_ia());
            etPhone.setText(examinate.getUpe_tel());

            tjrId = examinate.getUpe_id();

            //  体检时间
            String upetime = examinate.getUpe_petime();
            // upe_petime holds epoch seconds and is multiplied by 1000 for Date's millisecond
            // constructor; a null or non-numeric value makes Long.valueOf throw
            // NumberFormatException.
            Date sourceDate = new Date(Long.valueOf(upetime) * 1000L);
            String weekDayStr = DateTimeUtil.getWeekDayStr(sourceDate);
            examinateDate = DateTimeUtil.parseDateByLong(Long.valueOf(upetime), "yyyy-MM-dd");
            tvExaminateDate.setText(examinateDate + " " + weekDayStr);
            // Splitting "yyyy-MM-dd" seeds dateYear, dateMonth and dateDay, so the picker opens on
            // the stored date; the month stays 1-based, like nowMonth.
            String[] dates = examinateDate.split("-");

            dateYear = Integer.parseInt(dates[0]);

            dateMonth = Integer.parseInt(dates[1]);

            dateDay = Integer.parseInt(dates[2]);

            //  性别
            if (!TextUtils.isEmpty(examinate.getUpe_sex())) {
                // Any code other than "1" or "2" leaves both boxes unchecked, so add will ask for
                // a choice.
                if (examinate.getUpe_sex().equals("1"))
                    cbBoy.setChecked(true);
                else if (examinate.getUpe_sex().equals("2"))
                    cbGirl.setChecked(true);
            }

            //  婚否
            if (!TextUtils.isEmpty(examinate.getUpe_ismarry())) {
                if (examinate.getUpe_ismarry().equals("已婚"))
                    cbMarried.setChecked(true);
                else if (examinate.getUpe_ismarry().equals("未婚"))
                    cbUnMarried.setChecked(true);
            }
        }

        // Listeners are attached only after the pre-fill above, so the setChecked calls made there
        // do not trigger them.
        tvExaminateDate.setOnClickListener(this);
        cbBoy.setOnCheckedChangeListener(cbBoyListener);
        cbGirl.setOnCheckedChangeListener(cbGirlListener);
        cbMarried.setOnCheckedChangeListener(cbMarriedListener);
        cbUnMarried.setOnCheckedChangeListener(cbUnMarriedListener);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            //  体检日期
            case R.id.tvExaminateDate:
                // A new picker is built on each tap and opened on the current date; the stored
                // month is 1-based, so one is subtracted for the month argument.
                dialog = new DateWheelDialog(this, "选择日期", 3, new DateWheelDialog.OnDateTimeSetListener() {
                    @Override
                    public void onDateTimeSet(int year, int month, int day, int hour, int minute) {
                        // Month and day are zero-padded to two digits; month 3 and day 5 give
                        // "-03-05" at the end of the string.
                        String chooseDate = year + "-" + String.format("%02d", month) + "-" + String.format("%02d", day);
                        // Rejects today's date within the current year and month; on a rejection
                        // the previous examinateDate and fields stay unchanged.
                        if (year == nowYear && month == nowMonth && nowDay - day == 1) {
                            UIHelper.showToast(mActivity, "体检日期至少要提前1天~请重新选择");
                            return;
                        }
                        // A false result from compareNowDate rejects the date as earlier than now.
                        if (!DateTimeUtil.compareNowDate(chooseDate)) {
                            UIHelper.showToast(mActivity, "体检日期有误！不能早于当前日期");
                            return;
                        }
                        Date date = DateTimeUtil.parseDateStr(chooseDate);
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);

                        // DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, so "> 6" catches
                        // Saturday and the second test catches Sunday.
                        if (calendar.get(Calendar.DAY_OF_WEEK) > 6 || calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                            UIHelper.showToast(mActivity, "周末不能预约体检~请重新选择");
                            return;
                        }

                        // The shared date fields change only after every check has passed.
                        examinateDate = chooseDate;
                        dateYear = year;
                        dateMonth = month;
                        dateDay = day;
                        //  周X
                        String weekDayStr = DateTimeUtil.getWeekDayStr(date);
                        tvExaminateDate.setText(examinateDate + " " + weekDayStr);
                    }
                }, dateYear, dateMonth - 1, dateDay, 0, 0);
                dialog.show();
                break;
        }
    }

    //  婚否
    CheckBox.OnCheckedChangeListener cbMarriedListener = new CheckBox.OnCheckedChangeListener() {

        // Makes the two marriage boxes act like a radio pair: checking one clears the other.
        // Unchecking does nothing, so both can end up clear, and add rejects that.
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            if (isChecked) {
                //  如果当前的状态是：已婚
                cbUnMarried.setChecked(false);
            }
        }
    };

    //  婚否
    CheckBox.OnCheckedChangeListener cbUnMarriedListener = new CheckBox.OnCheckedChangeListener() {

        // Mirror of the married listener: checking "unmarried" clears "married".
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            if (isChecked) {
                cbMarried.setChecked(false);
            }
        }
    };

    //  性别
    CheckBox.OnCheckedChangeListener cbBoyListener = new CheckBox.OnCheckedChangeListener() {

        // Checking the boy box clears the girl box; the girl listener below does the reverse.
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            if (isChecked) {
                cbGirl.setChecked(false);
            }
        }
    };

    //  性别
    CheckBox.OnCheckedChangeListener cbGirlListener = new CheckBox.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            if (isChecked) {
                cbBoy.setChecked(false);
            }
        }
    };

    /**
     * @Description 编辑联系人回调
     */
    AjaxCallBack<String> updateCallBack = new AjaxCallBack<String>() {
        // On a network failure the waiting dialog is closed and a generic network error toast is
        // shown; the form stays open so the user can retry.
        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
            Common.print(strMsg);
            waitingDialog.dismiss();
            UIHelper.showToast(mContext, R.string.network_error);
        }

        @Override
        public void onSuccess(String t) {
            super.onSuccess(t);
            Common.print(t);
            waitingDialog.dismiss();
            Gson gson = new Gson();
            // The update reply is parsed as an EntityWrapper; only status "1" counts as success
            // and returns result code 1.
            EntityWrapper wrapper = gson.fromJson(t, EntityWrapper.class);
            if ("1".equals(wrapper.getStatus())) {
                UIHelper.showToast(mContext, "修改成功！");
                Intent intent = new Intent();
                setResult(1, intent);
                finish();
            } else if (wrapper.getStatus().equals("2001")) {
                // Status "2001" means the account was logged in elsewhere; confirming the dialog
                // broadcasts the closetcp action and then opens LoginActivity, and this activity
                // is not finished.
                tipDialog = UIHelper.Showscustomdialog(mActivity, "温馨提示：", "您的账号已在另外一台机子登陆！请重新登陆！", getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction("com.cn.xm.yunluhealth.closetcp");
                        sendBroadcast(intent);
                        Intent intent2 = new Intent();
                        intent2.setClass(mContext, LoginActivity.class);
                        mActivity.startActivity(intent2);
                        dialog.dismiss();
                    }
                });
            } else {
                // Any other status shows the message sent by the server.
                UIHelper.showToast(mContext, wrapper.getMsg());
            }
        }
    };

    /**
     * @Description 添加联系人回调
     */
    AjaxCallBack<String> addCallBack = new AjaxCallBack<String>() {
        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
            Common.print(strMsg);
            waitingDialog.dismiss();
            UIHelper.showToast(mContext, R.string.network_error);
        }

        @Override
        public void onSuccess(String t) {
            super.onSuccess(t);
            Common.print(t);
            waitingDialog.dismiss();
            Gson gson = new Gson();
            // Same handling as the update callback, except that the reply is parsed as an
            // ExaminateWrapper.
            ExaminateWrapper wrapper = gson.fromJson(t, ExaminateWrapper.class);
            if ("1".equals(wrapper.getStatus())) {
                UIHelper.showToast(mContext, "添加成功！");
                Intent intent = new Intent();
                setResult(1, intent);
                finish();
            } else if (wrapper.getStatus().equals("2001")) {
                tipDialog = UIHelper.Showscustomdialog(mActivity, "温馨提示：", "您的账号已在另外一台机子登陆！请重新登陆！", getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction("com.cn.xm.yunluhealth.closetcp");
                        sendBroadcast(intent);
                        Intent intent2 = new Intent();
                        intent2.setClass(mContext, LoginActivity.class);
                        mActivity.startActivity(intent2);
                        dialog.dismiss();
                    }
                });
            } else {
                UIHelper.showToast(mContext, wrapper.getMsg());
            }
        }
    };

    /**
     * 添加体检人信息
     */
    private void add() {
        // Input is copied into fields because the token callbacks below read them later, when they
        // send the request.
        age = etAge.getText().toString();
        realName = etRealName.getText().toString();
        idCard = etIdentityCard.getText().toString();
        phone = etPhone.getText().toString();

        if (UIHelper.isNullOrEmpty(realName)) {
            UIHelper.showToast(mActivity, "真实姓名不能为空！");
            return;
        }
        if (!cbBoy.isChecked() && !cbGirl.isChecked()) {
            UIHelper.showToast(mActivity, "请选择性别！");
            return;
        }

        // Sex codes are "1" for the boy box and "2" for the girl box, the same codes obtainData
        // reads back.
        if (cbGirl.isChecked()) {
            sex = "2";
        } else if (cbBoy.isChecked()) {
            sex = "1";
        }

        if (UIHelper.isNullOrEmpty(age)) {
            UIHelper.showToast(mActivity, "年龄不能为空！");
            return;
        }
        if (!cbMarried.isChecked() && !cbUnMarried.isChecked()) {
            UIHelper.showToast(mActivity, "请选择婚姻状况！");
            return;
        }

        if (cbMarried.isChecked()) {
            status = "已婚";
        } else if (cbUnMarried.isChecked()) {
            status = "未婚";
        }

        if (UIHelper.isNullOrEmpty(phone)) {
            UIHelper.showToast(mActivity, "接听电话不能为空！");
            return;
        }
        if (!MatchesUtil.isPhone(phone)) {
            UIHelper.showToast(mActivity, "接听电话不正确");
            return;
        }
        // Outside tag 2001 the ID card is sent as typed, even when empty; inside it, only the
        // length is checked, 15 or 18 characters, not the content.
        if (tag == 2001) {
            if (UIHelper.isNullOrEmpty(idCard)) {
                UIHelper.showToast(mActivity, "身份证不能为空！");
                return;
            }
            if (idCard.length() != 15 && idCard.length() != 18) {
                UIHelper.showToast(mActivity, "身份证长度不正确");
                return;
            }
        }
        if (UIHelper.isNullOrEmpty(examinateDate)) {
            UIHelper.showToast(mActivity, "体检日期不能为空！");
            return;
        }
        // The date rules are checked again here because a pre-filled edit date never went through
        // the picker, and a date picked earlier can become too close.
        if (dateYear == nowYear && dateMonth == nowMonth && (nowDay - dateDay) == 1) {
            UIHelper.showToast(mActivity, "体检日期至少要提前1天~请重新选择");
            return;
        }
        if (!DateTimeUtil.compareNowDate(examinateDate)) {
            UIHelper.showToast(mActivity, "体检日期有误！不能早于当前日期");
            return;
        }

        Date date = DateTimeUtil.parseDateStr(examinateDate);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        // Same weekend rule as the picker: Saturday (7) and Sunday (1) are refused.
        if (calendar.get(Calendar.DAY_OF_WEEK) > 6 || calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            UIHelper.showToast(mActivity, "周末不能预约体检~请重新选择");
            return;
        }

        // The date is turned into a number, divided by 1000 and sent as a string, matching the
        // epoch-seconds form that obtainData reads.
        petime = DateTimeUtil.getLongDate(examinateDate, "yyyy-MM-dd") / 1000 + "";

        // Without a network connection add stops here and nothing is sent.
        if (!NetUtil.getNetWrokState(mActivity)) {
            return;
        }

        // Edit mode sends the update with tjrId; otherwise a new record is added.
        if (position > -1) {
            UserUtils.getToken(mContext, new TokenCallback() {
                @Override
                public void getToken(String res, String uid) {
                    // A token result of "false" means no token, so no dialog is shown and nothing
                    // is sent.
                    if (!res.equals("false")) {
                        // The waiting dialog is created just before the request, because both
                        // callbacks dismiss it.
                        waitingDialog = UIHelper.getWaitingDialog(ExaAddEditAcitivty.this, "正在提交。。。");
                        waitingDialog.show();
                        Apis.updateExaminateInfo(updateCallBack, res, uid, tjrId, realName, sex, "", age, idCard, status, phone, petime);
                    }
                }
            });
        } else {
            UserUtils.getToken(mContext, new TokenCallback() {
                @Override
                public void getToken(String res, String uid) {
                    if (!res.equals("false")) {
                        // Same flow as the update branch, but without tjrId and with addCallBack
                        // handling the reply.
                        waitingDialog = UIHelper.getWaitingDialog(ExaAddEditAcitivty.this, "正在提交。。。");
                        waitingDialog.show();
                        Apis.addExaminateInfo(addCallBack, res, uid, realName, sex, "", age, idCard, status, phone, petime);
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Back also returns result code 1, so the caller gets the same code as after a successful
        // save.
        setResult(1);
        super.onBackPressed();
    }
}
