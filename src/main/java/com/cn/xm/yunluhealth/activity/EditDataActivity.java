/*
 * Lets the signed-in user view and edit their profile: on start it shows the stored phone number,
 * asks for a token and loads the extended profile from the server into the form. Sex and marriage
 * state use pairs of check boxes that act like radio buttons, and the birthday comes from a date
 * wheel dialog. The avatar flow chains camera or gallery, then crop, then a saved bitmap, then an
 * upload, through onActivityResult request codes 100, 101 and 102. Saving checks the required
 * fields, sends the update with the token, and writes the same values into the stored login object
 * right away. Form values live in shared fields that the listeners, dialogs and network callbacks
 * all read and write.
 */
package com.cn.xm.yunluhealth.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cn.xm.yunluhealth.entity.Habit;
import com.cn.xm.yunluhealth.entity.Login;
import com.cn.xm.yunluhealth.entity.Symptom;
import com.cn.xm.yunluhealth.entity.UserMember;
import com.cn.xm.yunluhealth.entity.wrapper.EntityWrapper;
import com.cn.xm.yunluhealth.entity.wrapper.PhotoWrapper;
import com.cn.xm.yunluhealth.entity.wrapper.UserMemberWrapper;
import com.cn.xm.yunluhealth.imservice.callback.TokenCallback;
import com.cn.xm.yunluhealth.util.Apis;
import com.cn.xm.yunluhealth.util.BitmapUtil;
import com.cn.xm.yunluhealth.util.Common;
import com.cn.xm.yunluhealth.util.DateTimeUtil;
import com.cn.xm.yunluhealth.util.FileUtils;
import com.cn.xm.yunluhealth.util.NetUtil;
import com.cn.xm.yunluhealth.util.UIHelper;
import com.cn.xm.yunluhealth.util.UserUtils;
import com.cn.xm.yunluhealth.widget.DateWheelDialog;
import com.cn.xm.yunluhealth.widget.EditTextDialog;
import com.cn.xm.yunluhealth.widget.InquiryDialog;
import com.cn.xm.yunluhealth.widget.SelectPhotoDialog;
import com.cn.xm.yunluhealth.zhimai.util.GlideCircleTransform;
import com.google.gson.Gson;
import com.lmhy001.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * Each string field mirrors one form value and is sent as is on save, while member keeps the last
 * server profile so that values the form cannot edit, such as height and histories, are passed
 * back unchanged.
 */
public class EditDataActivity extends com.cn.xm.yunluhealth.zhimai.Base.activity.base.BaseActivity implements View.OnClickListener {
    private Calendar mCalendar;
    private LinearLayout llIcon;
    private RelativeLayout rlEditBirthday, rlEditIntro;
    private EditText etEditName, etEditPhone, etEditJob;
    private TextView tvEditBirthday, tvEditIntro;
    private ImageView ivEditIcon;
    private CheckBox cbBoy, cbGirl, cbAlready, cbNot;
    /**
     * Birthday month, 1-based, used to seed the date wheel. For example, a server birthday of
     * 1985-07-20 sets beginMonth to 7, and the wheel is opened with 6.
     */
    private int beginMonth = 1;
    private int type;
    private Context mActivity;
    private DateWheelDialog wheelDialog;
    private int beginDay = 1;
    private int beginYear = 1970;
    /**
     * The defaults match the initial check box states set in initViews: sex "1" for cbBoy and "已婚"
     * for cbAlready. Name and birthday start empty, so saving is refused until they are filled in
     * or loaded.
     */
    private String name = "", birthday = "", phone, sex = "1", isMarry = "已婚", job = "", intro = "";
    /**
     * Avatar URL. It stays null until the profile load or an upload sets it, and save turns a null
     * or empty value into "".
     */
    private String photo;
    private Login login;
    /**
     * Replaced by the server profile in getCallback. If save runs before that response arrives,
     * the fallback values below are used for height, weight and histories.
     */
    private UserMember member;
    ArrayList<Symptom> symptomsList;
    ArrayList<Habit> habitsList;
    /**
     * Fallbacks used only when the profile has no height or weight; save sends them with units,
     * such as "160cm" and "60kg".
     */
    private int height = 160, weight = 60;
    private String habits;
    private String symptoms;
    /**
     * Empty fallbacks sent on save when the profile has no personal or family history.
     */
    private String personHis = "";
    private String familyHis = "";
    private StringBuffer symptomsBuffer;
    private StringBuffer habitsBuffer;
    private EditTextDialog editTextDialog;
    /**
     * picDialog is rebuilt each time the photo picker opens, and its button handlers dismiss it
     * through this field. waitingDialog covers the avatar upload.
     */
    private Dialog picDialog, heightDialog, weightDialog, waitingDialog;
    private Intent intent;
    /**
     * Set by takePicture1 and read again in onActivityResult code 100, because the camera writes
     * the photo to this URI instead of returning it in the result intent.
     */
    private Uri outputMediaFileUri;
    /**
     * The cropped bitmap and the path it is saved to, held in fields so the delayed upload
     * runnable can read them.
     */
    private Bitmap cameraBitmap;
    private String paths;
    private Context mContext;
    private InquiryDialog.Builder tipDialog;

    @Override
    protected void init() {
        pagename = "我-编辑资料";
        setContentView(R.layout.activity_editdata);
        mCalendar = Calendar.getInstance();
        mActivity = this;
        mContext = this;
        initViews();
        initData();
    }

    /**
     * Finds the form views, registers the click handlers for avatar, birthday, intro, save and
     * back, and wires the two check box pairs.
     */
    private void initViews() {
        /**控件初始化 */
        llIcon = (LinearLayout) findViewById(R.id.llIcon);
        ivEditIcon = (ImageView) findViewById(R.id.ivEditIcon);
        etEditName = (EditText) findViewById(R.id.etEditName);
        cbBoy = (CheckBox) findViewById(R.id.cbBoy);
        cbGirl = (CheckBox) findViewById(R.id.cbGirl);
        rlEditBirthday = (RelativeLayout) findViewById(R.id.rlEditBirthday);
        tvEditBirthday = (TextView) findViewById(R.id.tvEditBirthday);
        etEditPhone = (EditText) findViewById(R.id.etEditPhone);
        cbAlready = (CheckBox) findViewById(R.id.cbAlready);
        cbNot = (CheckBox) findViewById(R.id.cbNot);
        etEditJob = (EditText) findViewById(R.id.etEditJob);
        rlEditIntro = (RelativeLayout) findViewById(R.id.rlEditIntro);
        tvEditIntro = (TextView) findViewById(R.id.tvEditIntro);

        /**注册事件 */
        llIcon.setOnClickListener(this);
        ivEditIcon.setOnClickListener(this);
        rlEditBirthday.setOnClickListener(this);
        rlEditIntro.setOnClickListener(this);
        // The defaults are checked before the listeners are attached, so they do not fire here.
        // The sex and isMarry fields already hold the matching values.
        cbBoy.setChecked(true);
        cbAlready.setChecked(true);
        // Checking one box of a pair sets the field and unchecks the other box. Unchecking a box
        // changes nothing, so if the user taps a checked box off, both boxes can be clear while
        // the field keeps its last value.
        cbBoy.setOnCheckedChangeListener(this.cbBoyListener);
        cbGirl.setOnCheckedChangeListener(this.cbGirlListener);
        cbAlready.setOnCheckedChangeListener(this.cbAlreadyListener);
        cbNot.setOnCheckedChangeListener(this.cbNotListener);
        findViewById(R.id.save).setOnClickListener(this);
        findViewById(R.id.rl_goback).setOnClickListener(this);
    }

    private void initData() {
        // Reads the launch mode, or -1 when the extra is missing; updateCallBack uses it to choose
        // where to go after a save.
        type = getIntent().getIntExtra("type", -1);
        login = UserUtils.getLogin(mContext);
        // Shows the phone from the stored login at once; a non-empty phone from the server profile
        // replaces it later.
        phone = login.getUe().getUe_tel();
        etEditPhone.setText(phone);
        habitsBuffer = new StringBuffer();
        symptomsBuffer = new StringBuffer();
        // Resets the profile and lists to empty. This matters when initData runs again from
        // onActivityResult codes 1 and 2: until the new response arrives, save sees an empty
        // member and falls back to the default height, weight and histories.
        member = new UserMember();
        habitsList = new ArrayList<Habit>();
        symptomsList = new ArrayList<Symptom>();
        UserUtils.getToken(mContext, new TokenCallback() {
            @Override
            public void getToken(String result, String ssid) {
                // A token result of "false" stops the load, and the form keeps the stored phone
                // and the defaults.
                if (result.equals("false"))
                    return;
                Apis.getUserExtended(getCallback, ssid, result);
            }
        });
    }

    /**
     * Handles the profile load. A failure does nothing beyond the base class, so the form stays as
     * initData left it.
     */
    AjaxCallBack<String> getCallback = new AjaxCallBack<String>() {
        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
        }

        @Override
        public void onSuccess(String json) {
            super.onSuccess(json);
            UserMemberWrapper wrapper = new Gson().fromJson(json, UserMemberWrapper.class);
            // On status "1", each non-empty server field is copied into its field and view. Empty
            // server fields leave the defaults in place.
            if ("1".equals(wrapper.getStatus())) {
                if (wrapper.getData() == null) return;
                member = wrapper.getData();
                if (!UIHelper.isNullOrEmpty(member.getUe_photo())) {
                    photo = member.getUe_photo();
                    // Glide draws the avatar through the circle transform, and
                    // DiskCacheStrategy.RESULT caches the transformed image rather than the
                    // source.
                    Glide.with(getApplicationContext()).load(photo).crossFade().transform(new GlideCircleTransform(EditDataActivity.this)).diskCacheStrategy(DiskCacheStrategy.RESULT).into(ivEditIcon);
                }
                if (!UIHelper.isNullOrEmpty(member.getUe_rname())) {
                    name = member.getUe_rname();
                    etEditName.setText(name);
                }
                if (!UIHelper.isNullOrEmpty(member.getUe_sex())) {
                    sex = member.getUe_sex();
                    // Any sex value other than "1" checks cbGirl, and its listener then sets sex
                    // to "2" and unchecks cbBoy.
                    if ("1".equals(sex)) {
                        cbBoy.setChecked(true);
                    } else {
                        cbGirl.setChecked(true);
                    }
                }
                if (!UIHelper.isNullOrEmpty(member.getUe_birthday())) {
                    String str = member.getUe_birthday();
                    // Keeps only the date part and splits it on dashes. For example, "1985-07-20
                    // 00:00:00" becomes "1985-07-20", so beginYear is 1985, beginMonth 7 and
                    // beginDay 20. The value is expected in yyyy-MM-dd form.
                    String[] s = str.split(" ");
                    birthday = s[0];
                    tvEditBirthday.setText(birthday);
                    String[] s1 = birthday.split("-");
                    beginYear = Integer.parseInt(s1[0]);
                    beginMonth = Integer.parseInt(s1[1]);
                    beginDay = Integer.parseInt(s1[2]);
                }
                if (!UIHelper.isNullOrEmpty(member.getUe_tel())) {
                    phone = member.getUe_tel();
                    etEditPhone.setText(phone);
                }
                if (!UIHelper.isNullOrEmpty(member.getUe_ismarry())) {
                    isMarry = member.getUe_ismarry();
                    // Any marriage value other than "已婚" checks cbNot, whose listener then stores
                    // "未婚", so every other server value ends up as "未婚".
                    if ("已婚".equals(isMarry)) {
                        cbAlready.setChecked(true);
                    } else {
                        cbNot.setChecked(true);
                    }
                }
                if (!UIHelper.isNullOrEmpty(member.getUe_job())) {
                    job = member.getUe_job();
                    etEditJob.setText(job);
                }
                if (!UIHelper.isNullOrEmpty(member.getUe_remark())) {
                    intro = member.getUe_remark();
                    tvEditIntro.setText(intro);
                }
            }else if (wrapper.getStatus().equals("2001")) {
                tipDialog = UIHelper.Showscustomdialog(mActivity,
                        "温馨提示：",
                        "您的账号已在另外一台机子登陆！请重新登陆！",
                        getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {


                                Intent mIntent = new Intent();
                                mIntent.setAction("com.cn.xm.yunluhealth.closetcp");
                                sendBroadcast(mIntent);


                                Intent intent = new Intent();
                                intent.setClass(mContext, LoginActivity.class);
                                mContext.startActivity(intent);
                                dialog.dismiss();
                            }
                        }
                );
            }
        }
    };

    /**
     * The listeners keep sex as "1" or "2" and isMarry as "已婚" or "未婚", matching whichever box of
     * each pair was checked last.
     */
    CompoundButton.OnCheckedChangeListener cbBoyListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                sex = "1";
                cbGirl.setChecked(false);
            }
        }
    };
    CompoundButton.OnCheckedChangeListener cbGirlListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                sex = "2";
                cbBoy.setChecked(false);
            }
        }
    };
    CompoundButton.OnCheckedChangeListener cbAlreadyListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                isMarry = "已婚";
                cbNot.setChecked(false);
            }
        }
    };
    CompoundButton.OnCheckedChangeListener cbNotListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                isMarry = "未婚";
                cbAlready.setChecked(false);
            }
        }
    };
    /**
     * Handles the reply to a save. The local profile has already been written by the save case in
     * onClick whether or not this succeeds.
     */
    AjaxCallBack<String> updateCallBack = new AjaxCallBack<String>() {
        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
        }

        @Override
        public void onSuccess(String json) {
            super.onSuccess(json);
            Log.e("保存成功！", json);
            EntityWrapper wrapper = new Gson().fromJson(json, EntityWrapper.class);
            if ("1".equals(wrapper.getStatus())) {
                UIHelper.showToast(mActivity, "保存成功！");
                // On success, posts a map with editFinished set to true on the event bus, so
                // screens that subscribe can refresh.
                Map<String, Object> map = new HashMap<>();
                map.put("editFinished", true);
                EventBus.getDefault().post(map);
                // Only a launch type of 1141 opens MainActivity before this screen finishes; any
                // other type just finishes.
                if (type == 1141) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, MainActivity.class);
                    mContext.startActivity(intent);
                }
                finish();
            }else if (wrapper.getStatus().equals("2001")) {
                tipDialog = UIHelper.Showscustomdialog(mActivity,
                        "温馨提示：",
                        "您的账号已在另外一台机子登陆！请重新登陆！",
                        getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {


                                Intent mIntent = new Intent();
                                mIntent.setAction("com.cn.xm.yunluhealth.closetcp");
                                sendBroadcast(mIntent);


                                Intent intent = new Intent();
                                intent.setClass(mContext, LoginActivity.class);
                                mContext.startActivity(intent);
                                dialog.dismiss();
                            }
                        }
                );
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 10:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Once storage is granted, the picker opens as it would have without the
                    // request. Its camera button calls takePicture1 directly.
                    picDialog = SelectPhotoDialog.createTakeOrSelectPhoto(EditDataActivity.this, new View.OnClickListener() {//加载对话框设置
                        @Override
                        public void onClick(View view) {
                            switch (view.getId()) {
                                case R.id.btn_take_photos:
                                    picDialog.dismiss();
                                    takePicture1();
                                    break;
                                case R.id.btn_scan_album:
                                    picDialog.dismiss();
                                    selectPhoto1();
                                    break;
                            }
                        }
                    });
                    picDialog.show();//显示对话框
                } else {
                    UIHelper.showToast(getApplicationContext(), "请开启应用的存储权限");
                }
                break;
            case 11:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    takePicture1();
                } else {
                    UIHelper.showToast(getApplicationContext(), "请开启应用的拍照权限");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivEditIcon:
                // The avatar viewer needs a photo. It opens AlbumCircleActivity with a one-item
                // list holding the profile photo URL at position 0.
                if (UIHelper.isNullOrEmpty(photo)) {
                    UIHelper.showToast(mContext, "您还没上传头像，无法查看");
                    return;
                }
                Intent intent = new Intent(mContext, AlbumCircleActivity.class);
                ArrayList<String> list = new ArrayList<>();
                intent.putExtra("position", 0);
                list.add(member.getUe_photo());
                intent.putExtra("datas", list);
                mContext.startActivity(intent);
                break;
            case R.id.llIcon:
                // On API 23 and above, storage must be granted at runtime before the picker opens.
                // A missing grant sends a request, and the picker is then shown from
                // onRequestPermissionsResult code 10. Below API 23, the picker opens directly.
                if (Build.VERSION.SDK_INT >= 23) {
                    int checkCallPhonePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION}, 10);
                        return;
                    } else {
                        picDialog = SelectPhotoDialog.createTakeOrSelectPhoto(EditDataActivity.this, new View.OnClickListener() {//加载对话框设置
                            @Override
                            public void onClick(View view) {
                                switch (view.getId()) {
                                    case R.id.btn_take_photos:
                                        picDialog.dismiss();
                                        // The camera permission is checked only when the camera
                                        // button is chosen. A missing grant resumes through
                                        // request code 11.
                                        if (Build.VERSION.SDK_INT >= 23) {
                                            int checkCallPhonePermission = checkSelfPermission(Manifest.permission.CAMERA);
                                            if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
                                                requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION}, 11);
                                                return;
                                            } else {
                                                takePicture1();
                                            }
                                        } else {
                                            takePicture1();
                                        }
                                        break;
                                    case R.id.btn_scan_album:
                                        picDialog.dismiss();
                                        selectPhoto1();
                                        break;
                                }
                            }
                        });
                        picDialog.show();//显示对话框
                    }
                } else {
                    picDialog = SelectPhotoDialog.createTakeOrSelectPhoto(EditDataActivity.this, new View.OnClickListener() {//加载对话框设置
                        @Override
                        public void onClick(View view) {
                            switch (view.getId()) {
                                case R.id.btn_take_photos:
                                    picDialog.dismiss();
                                    takePicture1();
                                    break;
                                case R.id.btn_scan_album:
                                    picDialog.dismiss();
                                    selectPhoto1();
                                    break;
                            }
                        }
                    });
                    picDialog.show();//显示对话框
                }
                break;
            case R.id.rlEditBirthday:
                // Opens the date wheel at the current birthday, passing beginMonth - 1. The
                // callback month goes straight into the date string and beginMonth.
                wheelDialog = new DateWheelDialog(mContext, "选择时间", 3,
                        new DateWheelDialog.OnDateTimeSetListener() {
                            @Override
                            public void onDateTimeSet(int year, int month, int day,
                                                      int hour, int minute) {
                                // Builds a zero-padded date; for example year 1990, month 3, day 5
                                // gives "1990-03-05".
                                String str = year + "-" + String.format("%02d", month) + "-"
                                        + String.format("%02d", day);
                                // When compareNowDate returns true, the choice is rejected with a
                                // toast saying the date cannot be later than today, and no field
                                // changes.
                                boolean compare = DateTimeUtil.compareNowDate(str);
                                if (compare) {
                                    UIHelper.showToast(mActivity, "出生日期有误！不能晚于当前日期");
                                    return;
                                }
                                birthday = str;
                                beginYear = year;
                                beginMonth = month;
                                beginDay = day;
                                tvEditBirthday.setText(birthday);
                            }
                        }, beginYear, beginMonth - 1, beginDay, 0, 0);
                wheelDialog.show();
                break;
            case R.id.rl_goback:
                onBackPressed();
                break;
            case R.id.save:
                // Only name, phone and job are read from the views here. Sex, marriage state,
                // birthday and intro come from the fields that the listeners and dialogs keep up
                // to date.
                name = etEditName.getText().toString();
                phone = etEditPhone.getText().toString();
                job = etEditJob.getText().toString();
                if (UIHelper.isNullOrEmpty(photo)) {
                    photo = "";
                }
                // Checks run in form order, and the first missing value shows its toast and stops
                // the save.
                if (UIHelper.isNullOrEmpty(name)) {
                    UIHelper.showToast(mContext, "请输入姓名");
                    return;
                }
                if (UIHelper.isNullOrEmpty(sex)) {
                    UIHelper.showToast(mContext, "请选择性别");
                    return;
                }
                if (UIHelper.isNullOrEmpty(birthday)) {
                    UIHelper.showToast(mContext, "请选择出生日期");
                    return;
                }
                if (UIHelper.isNullOrEmpty(phone)) {
                    UIHelper.showToast(mContext, "请输入联系电话");
                    return;
                }
                if (UIHelper.isNullOrEmpty(isMarry)) {
                    UIHelper.showToast(mContext, "请选择婚姻状况");
                    return;
                }

                // Values loaded from the server profile are kept; the defaults apply only when absent.
                final String heightStr = UIHelper.isNullOrEmpty(member.getUe_height()) ? height + "cm" : member.getUe_height();
                final String weightStr = UIHelper.isNullOrEmpty(member.getUe_weight()) ? weight + "kg" : member.getUe_weight();
                // Histories follow the same rule as height and weight: server values are kept, and
                // the empty fallbacks are sent only when absent.
                final String sickHis = UIHelper.isNullOrEmpty(member.getUe_sickhistory()) ? personHis : member.getUe_sickhistory();
                final String homeHis = UIHelper.isNullOrEmpty(member.getUe_homehistory()) ? familyHis : member.getUe_homehistory();
                // The update request carries every form field plus the kept height, weight and
                // histories, and its response goes to updateCallBack.
                UserUtils.getToken(mContext, new TokenCallback() {
                    @Override
                    public void getToken(String result, String ssid) {
                        Apis.UpdateUserExtended(updateCallBack, ssid, result, name, sex,
                                birthday, phone, isMarry, job, intro,
                                heightStr, weightStr, sickHis, homeHis);
                    }
                });

                //更新数据到本地
                member.setUe_rname(name);
                // These writes run right after the token request starts, not after the server
                // confirms, so the stored login always holds the edited values.
                member.setUe_sex(sex);
                member.setUe_birthday(birthday);
                member.setUe_tel(phone);
                member.setUe_ismarry(isMarry);
                member.setUe_job(job);
                member.setUe_remark(intro);
                member.setUe_height(heightStr);
                member.setUe_weight(weightStr);
                member.setUe_sickhistory(sickHis);
                member.setUe_homehistory(homeHis);
                // Lists are set only when the profile has none, so server lists are kept and
                // otherwise the empty lists from initData are stored.
                if (member.getL() == null) member.setL(habitsList);
                if (member.getS() == null) member.setS(symptomsList);
                member.setUe_photo(photo);
                // Replaces the user entity in the login object and persists it; initData reads the
                // phone from this stored login the next time the screen opens.
                login.setUe(member);
                UserUtils.setLogin(mContext, login);
                break;
        }
    }

    private void takePicture1() {
        // The camera is used only when external storage is mounted; otherwise a no-SD-card toast
        // is shown.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            outputMediaFileUri = FileUtils.getOutputMediaFileUri(1); // create a file to save the image
            // With EXTRA_OUTPUT the camera writes the full image to this URI, and request code 100
            // then crops it from there.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputMediaFileUri); // set the image file name
            startActivityForResult(intent, 100);
        } else {
            UIHelper.showToast(mActivity, R.string.no_sd_card);

        }
    }

    private void selectPhoto1() {
        // Opens the gallery picker. The chosen image URI comes back in data.getData() under
        // request code 101.
        intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 101);
    }

    private void cutPhoto1(Uri uri) {
        // Asks for a square 300 by 300 crop with return-data true, so the cropped bitmap comes
        // back in the result extras under "data" with request code 102.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        intent.putExtra("noFaceDetection", true);// no face detection
        startActivityForResult(intent, 102);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as a cancel, is ignored. Codes 1 and 2 reload the
        // profile. Codes 100, 101 and 102 are the steps of the avatar chain, and each step stops
        // silently when NetUtil reports no network.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1:
                initData();
                break;
            case 2:
                initData();
                break;
            case 100:
                if (!NetUtil.getNetWrokState(mActivity)) {
                    return;
                }
                cutPhoto1(outputMediaFileUri);
                break;
            case 101:
                if (!NetUtil.getNetWrokState(mActivity)) {
                    return;
                }
                cutPhoto1(data.getData());
                break;
            case 102:
                if (!NetUtil.getNetWrokState(mActivity)) {
                    return;
                }
                Bundle extras = data.getExtras();
                cameraBitmap = (Bitmap) extras.get("data");
                // Saving and uploading run 200 ms later on this thread's looper. An empty saved
                // path is reported as a missing SD card.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        paths = BitmapUtil.saveBitmap(cameraBitmap);
                        if (UIHelper.isNullOrEmpty(paths)) {
                            UIHelper.showToast(mContext, R.string.no_sd_card);
                            return;
                        }
                        UserUtils.getToken(mContext, new TokenCallback() {
                            @Override
                            public void getToken(String result, String ssid) {
                                if (result.equals("false"))
                                    return;
                                // The waiting dialog appears only after a valid token;
                                // photoCallBack dismisses it on both failure and success.
                                waitingDialog = UIHelper.getWaitingDialog(mContext, mContext.getResources().getString(R.string.uploading_pic));
                                waitingDialog.show();
                                Apis.Modifyphoto(photoCallBack, result, UIHelper.getPath(paths), ssid);
                            }
                        });
                    }
                }, 200);
                break;
        }
    }

    /**
     * Handles the avatar upload. On failure it shows a network error.
     */
    AjaxCallBack<String> photoCallBack = new AjaxCallBack<String>() {
        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
            waitingDialog.dismiss();
            UIHelper.showToast(mContext, R.string.network_error);
        }

        @Override
        public void onSuccess(String json) {
            super.onSuccess(json);
            Common.print(json);
            waitingDialog.dismiss();
            PhotoWrapper wrapper = new Gson().fromJson(json, PhotoWrapper.class);
            // A successful upload persists the new photo URL in the stored login at once, without
            // waiting for the save button. Status "2001" asks the user to log in again, and any
            // other status shows the server message.
            if (wrapper.getStatus().equals("1")) {
                photo = wrapper.getData().getPhoto();
                Glide.with(getApplicationContext()).load(photo).crossFade().transform(new GlideCircleTransform(EditDataActivity.this)).diskCacheStrategy(DiskCacheStrategy.RESULT).into(ivEditIcon);
                member.setUe_photo(photo);
                login.setUe(member);
                UserUtils.setLogin(mContext, login);
                UIHelper.showToast(mContext, R.string.upload_pic_success);
            } else if (wrapper.getStatus().equals("2001")) {
                tipDialog = UIHelper.Showscustomdialog(mActivity,
                        "温馨提示：",
                        "您的账号已在另外一台机子登陆！请重新登陆！",
                        getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {


                                Intent mIntent = new Intent();
                                mIntent.setAction("com.cn.xm.yunluhealth.closetcp");
                                sendBroadcast(mIntent);


                                Intent intent = new Intent();
                                intent.setClass(mContext, LoginActivity.class);
                                mContext.startActivity(intent);
                                dialog.dismiss();
                            }
                        }
                );
            } else {
                UIHelper.showToast(mContext, wrapper.getMsg());
            }
        }
    };

    @Override
    protected void setListener() {
    }
}
