/*
 * Shows the details of an order placed with a chosen doctor. The doctor's profile and the
 * patient's details come from the launching Intent, and the patient details become the first rows
 * of a list. Two network requests then add examination items to that list and fill in a case
 * description with up to four pictures. The row list, its adapter and the picture URL list are
 * shared by the request callbacks and the click handlers. A "2001" status in either request sends
 * the user to login and closes the screen.
 */
package com.cn.xm.twoversion.yunluhealth.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cn.xm.twoversion.yunluhealth.R;
import com.cn.xm.twoversion.yunluhealth.adapter.AppointDoctorDetailAdapter;
import com.cn.xm.twoversion.yunluhealth.bean.MedicalQuoteDetailedInfo;
import com.cn.xm.twoversion.yunluhealth.bean.SickesInfo;
import com.cn.xm.twoversion.yunluhealth.bean.request.RequestMedicalQuoteDetailed;
import com.cn.xm.twoversion.yunluhealth.bean.request.RequestSickdesInfo;
import com.cn.xm.twoversion.yunluhealth.bean.respond.RespondBase;
import com.cn.xm.twoversion.yunluhealth.bean.respond.RespondMedicalQuoteDetailedList;
import com.cn.xm.twoversion.yunluhealth.bean.respond.RespondSickdesInfo;
import com.cn.xm.twoversion.yunluhealth.global.Constant;
import com.cn.xm.twoversion.yunluhealth.http.HttpRequests;
import com.cn.xm.twoversion.yunluhealth.impl.RespondCallBackImpl;
import com.cn.xm.twoversion.yunluhealth.tools.CommonTool;
import com.cn.xm.twoversion.yunluhealth.tools.PixelTool;
import com.cn.xm.twoversion.yunluhealth.tools.StreamTool;
import com.cn.xm.twoversion.yunluhealth.widget.CustomListView;
import com.cn.xm.yunluhealth.activity.AlbumCircleActivity;
import com.cn.xm.yunluhealth.activity.ConsultTalkActivity;
import com.cn.xm.yunluhealth.activity.LoginActivity;
import com.cn.xm.yunluhealth.entity.Doctor;
import com.cn.xm.yunluhealth.entity.ExaOrder;
import com.cn.xm.yunluhealth.util.Common;
import com.cn.xm.yunluhealth.util.UIHelper;
import com.cn.xm.yunluhealth.util.UserUtils;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.BaseActivity;
import com.cn.xm.yunluhealth.zhimai.util.CircleRoundTransform;
import com.cn.xm.yunluhealth.zhimai.util.GlideCircleTransform;

import java.util.ArrayList;
import java.util.List;

public class AppointDoctorDetailActivity extends BaseActivity implements View.OnClickListener{

    ImageView ivDoctorIcon;
    TextView tvDoctorName;
    TextView tvDoctorJobTitle;
    TextView tvHospitalName;
    TextView tvPersonalizedSignature;
    TextView tvExaminationProjectDetailEvent;
    CustomListView customListView;
    TextView tvExaminationReportProblemDescriptionEvent;
    LinearLayout linearExaminationReportLayout;
    TextView tvExaminationReportProblemDescription;
    LinearLayout linearPicLayout;
    Button btnHistoricalAnswers;
    View viewLine;
    Doctor doctorInfo;
    ExaOrder exaOrderInfo;
    SickesInfo sickesInfo;
    /**
     * Rows shown by the adapter: the four personal-data rows built in initEvent come first, and
     * the server's examination items are appended after them.
     */
    List<MedicalQuoteDetailedInfo> medicalQuoteDetailedInfoList = new ArrayList<>();
    AppointDoctorDetailAdapter appointDoctorDetailAdapter;
    /**
     * URLs of the pictures actually displayed, in display order, so index i here matches the
     * position given to the ImageOnClickListener of the i-th picture.
     */
    ArrayList<String> arrayList = new ArrayList<>();

    @Override
    protected void init() {
        setContentView(R.layout.activity_appoint_doctor_detail);
        initView();
        initEvent();
    }

    @Override
    protected void setListener() {
        goBack("指定医生订单详情");
    }

    private void initEvent() {
        Intent intent = getIntent();
        // Either extra may be absent; each block below checks for null, so a missing doctor or
        // order only leaves that part of the screen empty.
        doctorInfo = (Doctor) intent.getSerializableExtra("doctorInfo");
        exaOrderInfo = (ExaOrder) intent.getSerializableExtra("examinationOrderInfo");
        String sickdesId = intent.getStringExtra("sickdesid");

        if(doctorInfo != null){
            Glide.with(getApplicationContext())
                    .load(doctorInfo.getDe_photo()).crossFade()
                    .transform(new GlideCircleTransform(this))
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(ivDoctorIcon);
            tvDoctorName.setText(doctorInfo.getDe_rname());
            // Shows d_name alone, or d_name and p_name joined by a dash when p_name is not empty;
            // for example "A" and "B" give "A-B", while "A" and "" give "A".
            tvDoctorJobTitle.setText("" + doctorInfo.getD_name() + (!TextUtils.isEmpty(doctorInfo.getP_name()) ? "-" + doctorInfo.getP_name() : ""));
            tvHospitalName.setText(doctorInfo.getH_name());
            tvPersonalizedSignature.setText(doctorInfo.getDe_gxsign());
        }
        if(exaOrderInfo != null){
            // Each row is flagged as personal data so the adapter can tell it apart from
            // examination items; the four rows carry name, age, sex and phone.
            MedicalQuoteDetailedInfo medicalQuoteDetailedInfo = new MedicalQuoteDetailedInfo();
            medicalQuoteDetailedInfo.setM_name("姓名：");
            medicalQuoteDetailedInfo.setM_remark(exaOrderInfo.getPd_name());
            medicalQuoteDetailedInfo.setPersonData(true);
            medicalQuoteDetailedInfoList.add(medicalQuoteDetailedInfo);

            MedicalQuoteDetailedInfo medicalQuoteDetailedInfo_2 = new MedicalQuoteDetailedInfo();
            medicalQuoteDetailedInfo_2.setM_name("年龄：");
            medicalQuoteDetailedInfo_2.setM_remark(exaOrderInfo.getPd_old());
            medicalQuoteDetailedInfo_2.setPersonData(true);
            medicalQuoteDetailedInfoList.add(medicalQuoteDetailedInfo_2);

            MedicalQuoteDetailedInfo medicalQuoteDetailedInfo_3 = new MedicalQuoteDetailedInfo();
            medicalQuoteDetailedInfo_3.setM_name("性别：");
            // Only the exact string "1" shows 男; any other value, including null, shows 女.
            medicalQuoteDetailedInfo_3.setM_remark("1".equals(exaOrderInfo.getPd_sex()) ? "男" : "女");
            medicalQuoteDetailedInfo_3.setPersonData(true);
            medicalQuoteDetailedInfoList.add(medicalQuoteDetailedInfo_3);

            MedicalQuoteDetailedInfo medicalQuoteDetailedInfo_4 = new MedicalQuoteDetailedInfo();
            medicalQuoteDetailedInfo_4.setM_name("联系电话：");
            medicalQuoteDetailedInfo_4.setM_remark(exaOrderInfo.getPd_tel());
            medicalQuoteDetailedInfo_4.setPersonData(true);
            medicalQuoteDetailedInfoList.add(medicalQuoteDetailedInfo_4);
        }
        // The adapter is given the same list object, so the later addAll plus notifyDataSetChanged
        // updates what is shown without building a new adapter.
        appointDoctorDetailAdapter = new AppointDoctorDetailAdapter(this,medicalQuoteDetailedInfoList);
        customListView.setAdapter(appointDoctorDetailAdapter);
        tvExaminationProjectDetailEvent.setOnClickListener(this);
        btnHistoricalAnswers.setOnClickListener(this);

        // Two drawables that differ only in their orange colour are combined by
        // CommonTool.selectorState into a state-dependent background for the button.
        GradientDrawable gradientDrawable = CommonTool.getGradientDrawable(
                StreamTool.getInstance().resourceToColor(R.color.transparent),
                StreamTool.getInstance().resourceToColor(R.color.orange_fa620f),
                0,5);
        GradientDrawable gradientDrawable1 = CommonTool.getGradientDrawable(
                StreamTool.getInstance().resourceToColor(R.color.transparent),
                StreamTool.getInstance().resourceToColor(R.color.orange_fa7933),
                0,5);
        btnHistoricalAnswers.setBackgroundDrawable(CommonTool.selectorState(gradientDrawable,gradientDrawable1));

        // The same access token from the stored login is used for both requests below.
        String accessToken = UserUtils.getLogin(this).getLl_access_token();
        if(exaOrderInfo != null) {
            // Examination items are requested only when an order was passed, using its hospital id
            // and m_list.
            requestMedicalQuoteDetailed(accessToken, exaOrderInfo.getH_id(), exaOrderInfo.getM_list());
        }
        // The case details request runs only when a non-empty case id was passed in the Intent.
        if(!TextUtils.isEmpty(sickdesId))
            requestSickesInfo(accessToken, sickdesId);

    }

    private void initView(){
        ivDoctorIcon = (ImageView) findViewById(R.id.iv_doctor_order_icon);
        tvDoctorName = (TextView) findViewById(R.id.tv_doctor_name);
        tvDoctorJobTitle = (TextView) findViewById(R.id.tv_doctor_job_title);
        tvHospitalName = (TextView) findViewById(R.id.tv_hospital_name);
        tvPersonalizedSignature = (TextView) findViewById(R.id.tv_personalized_signature);
        tvExaminationProjectDetailEvent = (TextView) findViewById(R.id.tv_examination_project_detail);
        customListView = (CustomListView) findViewById(R.id.lv_project_detail);
        tvExaminationReportProblemDescriptionEvent = (TextView) findViewById(R.id.tv_examination_report_problem_description);
        linearExaminationReportLayout = (LinearLayout) findViewById(R.id.line_examination_report_problem_description_layout);
        tvExaminationReportProblemDescription = (TextView) findViewById(R.id.tv_report_problem_description);
        linearPicLayout = (LinearLayout) findViewById(R.id.line_examination_report_pic_layout);
        btnHistoricalAnswers = (Button) findViewById(R.id.btn_historical_answers);
        viewLine = findViewById(R.id.view_lv_project_detail_bottom_line);
        customListView.setSlipping(false);
    }

    /**
     * 获取检验项目详情
     */
    private void requestMedicalQuoteDetailed(final String access_token, String hId, String m_id) {
        // Request code 20 identifies this call in the callback.
        RequestMedicalQuoteDetailed requestMedicalQuoteDetailed = new RequestMedicalQuoteDetailed();
        requestMedicalQuoteDetailed.setAccess_token(access_token);
        requestMedicalQuoteDetailed.setH_id(hId);
        requestMedicalQuoteDetailed.setM_id(m_id);

        new HttpRequests().getHospitalMedicalQuoteDetailed(requestMedicalQuoteDetailed, 20, new RespondCallBackImpl() {

            @Override
            public void onSuccess(String info, RespondBase respondBase,int requestCode) {
                // Status "1" means success. Any status other than "1" or "2001" falls through
                // without changing the list or its height.
                if("1".equals(respondBase.getStatus())){
                    RespondMedicalQuoteDetailedList respondMedicalQuoteDetailedList = Constant.gson.fromJson(info, RespondMedicalQuoteDetailedList.class);
                    if(respondMedicalQuoteDetailedList != null && respondMedicalQuoteDetailedList.getData() != null){
                        List<MedicalQuoteDetailedInfo> datas = respondMedicalQuoteDetailedList.getData().getList();
                        if (datas != null && datas.isEmpty() == false) {
                            // 计算listView的高度
                            int height = PixelTool.dp2px(40) * (medicalQuoteDetailedInfoList.size() + datas.size());
                            customListView.setMinimumHeight(height);
                            // 加载数据
                            medicalQuoteDetailedInfoList.addAll(datas);
                            appointDoctorDetailAdapter.notifyDataSetChanged();
                        }else {
                            // With no items, the list is sized for the personal rows alone, for
                            // example 4 × 40dp = 160dp.
                            customListView.setMinimumHeight(PixelTool.dp2px(40) * medicalQuoteDetailedInfoList.size());
                        }
                    }else{
                        customListView.setMinimumHeight(PixelTool.dp2px(40) * medicalQuoteDetailedInfoList.size());
                    }

                }else if("2001".equals(respondBase.getStatus())){
                    // Another device has logged into the account, so confirming the dialog opens
                    // the login screen and finishes this one.
                    UIHelper.Showscustomdialog(AppointDoctorDetailActivity.this, getString(R.string.notice), getString(R.string.another_machine_login), getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(AppointDoctorDetailActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    });
                }
            }

            @Override
            public void onFailure(String error,int requestCode) {
                // On failure the list is only sized for the rows it already holds; no message is
                // shown.
                customListView.setMinimumHeight(PixelTool.dp2px(40) * medicalQuoteDetailedInfoList.size());
            }
        });
    }


    /**
     * 获取病例明细
     */
    private void requestSickesInfo(final String access_token,String s_id){
        // Request code 21. Only onSuccess is overridden here, so this method adds no handling of
        // its own for a failed request.
        RequestSickdesInfo requestSickdesInfo = new RequestSickdesInfo();
        requestSickdesInfo.setS_id(s_id);
        requestSickdesInfo.setAccess_token(access_token);
        new HttpRequests().getSickdesInfo(requestSickdesInfo, 21, new RespondCallBackImpl() {
            @Override
            public void onSuccess(String info, RespondBase respondBase, int requestCode) {
                if("1".equals(respondBase.getStatus())){
                    RespondSickdesInfo respondSickdesInfo = Constant.gson.fromJson(info, RespondSickdesInfo.class);
                    if(respondSickdesInfo != null){
                        sickesInfo = respondSickdesInfo.getData();
                        if(sickesInfo != null){
                            tvExaminationReportProblemDescription.setText(sickesInfo.getS_remark());
                            // p_id_str holds a comma-separated list of picture paths; a null or
                            // empty value gives no pictures.
                            String[] strings = TextUtils.isEmpty(sickesInfo.getP_id_str()) ? new String[0] : sickesInfo.getP_id_str().split(",");
                            // 4 是屏幕可一次显示的图片张数
                            int padding = PixelTool.dp2px(10);
                            // Four square pictures fit across the screen. For example, a screen
                            // 1080px wide where dp2px(10) is 30 gives 1080 / 4 − 30 = 240px per
                            // side.
                            int defaultW = Constant.DisplayInfo.widthPixels / 4 - padding;
                            int maxView = 0;
                            // At most four pictures are shown. Entries beyond the fourth are
                            // neither displayed nor added to arrayList.
                            if(strings.length > 4){
                                maxView = 4;
                            }else {
                                maxView = strings.length;
                            }
                            linearPicLayout.setMinimumWidth(Constant.DisplayInfo.widthPixels);
                            for(int i=0;i<maxView;i++){
                                ImageView imageView = new ImageView(AppointDoctorDetailActivity.this);
                                imageView.setPadding(padding/3,padding/3,padding/3,padding/3);
                                // The view is added first because LinearLayout assigns its
                                // LayoutParams on addView; getLayoutParams would return null
                                // before that.
                                linearPicLayout.addView(imageView);
                                // 设置图片控件宽高
                                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)imageView.getLayoutParams();
                                layoutParams.width = defaultW;
                                layoutParams.height = defaultW;
                                // With four pictures, the first gets half the left margin (5dp)
                                // and the last gets a 5dp right margin, which keeps the row within
                                // the screen width. With fewer pictures, each gets a 10dp left
                                // margin and no right margin.
                                layoutParams.leftMargin = maxView == 4 && i == 0 ? padding / 2 : padding;
                                layoutParams.rightMargin = maxView == 4 && i == 3 ? padding / 2 : 0;
                                String picUrl = strings[i];
                                // Bare paths become addresses on the server; full URLs are kept as
                                // they are.
                                picUrl = Common.hasHttp(picUrl);
                                // Added in the same loop that creates the views, so the list index
                                // equals i.
                                arrayList.add(picUrl);
                                Glide.with(getApplicationContext())
                                        .load(picUrl).crossFade()
                                        .transform(new CircleRoundTransform(AppointDoctorDetailActivity.this, padding/2))
                                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                        .into(imageView);
                                // Each picture remembers its own index, so the album can open on
                                // the picture that was tapped.
                                imageView.setOnClickListener(new ImageOnClickListener(i));
                            }
                        }
                    }

                }else if("2001".equals(respondBase.getStatus())){
                    // Same re-login handling as in the examination request, with the dialog text
                    // written inline rather than taken from resources.
                    UIHelper.Showscustomdialog(AppointDoctorDetailActivity.this,"温馨提示：","您的账号已在另外一台机子登陆！请重新登陆！",getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(AppointDoctorDetailActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    });
                }
            }
        });
    }

    /**
     * Opens the album screen with every displayed picture URL and the index of the tapped one.
     */
    class ImageOnClickListener implements View.OnClickListener {

        int position;

        ImageOnClickListener(int position){
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Does nothing when no picture URLs were collected.
            if(arrayList != null && arrayList.isEmpty() == false){
                Intent intentAlbum = new Intent(getApplicationContext(), AlbumCircleActivity.class);
                intentAlbum.putExtra("position",position);
                intentAlbum.putExtra("datas",arrayList);
                startActivity(intentAlbum);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_examination_project_detail:
                // The arrow points down after collapsing and up after expanding; it is drawn on
                // the left of the header text.
                int resId = R.drawable.arrow_down;
                if(View.GONE == customListView.getVisibility()){
                    resId = R.drawable.arrow_up;
                    customListView.setVisibility(View.VISIBLE);
                    // The divider under the list is shown or hidden together with the list, but
                    // only when the list has rows; with no rows it is left as it is.
                    if(customListView.getCount() > 0)
                        viewLine.setVisibility(View.VISIBLE);
                }else{
                    customListView.setVisibility(View.GONE);
                    if(customListView.getCount() > 0)
                        viewLine.setVisibility(View.GONE);
                }
                tvExaminationProjectDetailEvent.setCompoundDrawablesWithIntrinsicBounds(StreamTool.getInstance().resourceToDrawable(resId),null,null,null);
                break;
            case R.id.btn_historical_answers:
                // The button does nothing until the case details request has stored sickesInfo.
                if(sickesInfo != null){
                    Intent intent = new Intent(this, ConsultTalkActivity.class);
                    // The whole case is passed as JSON, together with its id as a separate extra.
                    intent.putExtra("question",Constant.gson.toJson(sickesInfo));
                    intent.putExtra("sickdesid",sickesInfo.getS_id());
                    startActivity(intent);
                }
                break;
        }
    }
}
