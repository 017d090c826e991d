/*
 * Shows the detail page of an examination order with no assigned doctor: the patient's data, the
 * priced examination items, any uploaded report pictures, the report questions and, for completed
 * orders, the doctors who answered, with links to their chat or phone records. init inflates the
 * layout and binds views in initView, then initEvent reads the intent extras, fills the list with
 * four patient rows and starts two network requests. Those callbacks run later and write into the
 * same medicalQuoteDetailedInfoList and layouts, which is why the adapter is built before either
 * request starts. Clicks on pictures and record buttons go through the inner OnClickListener,
 * which opens the album or starts another request whose result opens a chat screen or a call-time
 * dialog. A response with status 2001 shows a dialog that sends the user to LoginActivity and
 * closes this page.
 */
package com.cn.xm.twoversion.yunluhealth.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cn.xm.twoversion.yunluhealth.R;
import com.cn.xm.twoversion.yunluhealth.adapter.AppointDoctorDetailAdapter;
import com.cn.xm.twoversion.yunluhealth.bean.MedicalQuoteDetailedInfo;
import com.cn.xm.twoversion.yunluhealth.bean.OrderInfo;
import com.cn.xm.twoversion.yunluhealth.bean.ReportDetailInfo;
import com.cn.xm.twoversion.yunluhealth.bean.SickesInfo;
import com.cn.xm.twoversion.yunluhealth.bean.request.RequestMedicalQuoteDetailed;
import com.cn.xm.twoversion.yunluhealth.bean.request.RequestOrdersInfo;
import com.cn.xm.twoversion.yunluhealth.bean.request.RequestReportDetailInfo;
import com.cn.xm.twoversion.yunluhealth.bean.request.RequestSickdesInfo;
import com.cn.xm.twoversion.yunluhealth.bean.respond.RespondBase;
import com.cn.xm.twoversion.yunluhealth.bean.respond.RespondMedicalQuoteDetailedList;
import com.cn.xm.twoversion.yunluhealth.bean.respond.RespondOrderInfo;
import com.cn.xm.twoversion.yunluhealth.bean.respond.RespondReportDetailList;
import com.cn.xm.twoversion.yunluhealth.bean.respond.RespondSickdesInfo;
import com.cn.xm.twoversion.yunluhealth.global.Constant;
import com.cn.xm.twoversion.yunluhealth.http.HttpRequests;
import com.cn.xm.twoversion.yunluhealth.impl.RespondCallBackImpl;
import com.cn.xm.twoversion.yunluhealth.tools.CommonTool;
import com.cn.xm.twoversion.yunluhealth.tools.DialogCustom;
import com.cn.xm.twoversion.yunluhealth.tools.PixelTool;
import com.cn.xm.twoversion.yunluhealth.tools.StreamTool;
import com.cn.xm.twoversion.yunluhealth.widget.CustomListView;
import com.cn.xm.yunluhealth.activity.AlbumCircleActivity;
import com.cn.xm.yunluhealth.activity.ConsultTalkActivity;
import com.cn.xm.yunluhealth.activity.LoginActivity;
import com.cn.xm.yunluhealth.entity.ExaOrder;
import com.cn.xm.yunluhealth.entity.OrdinaryOrder;
import com.cn.xm.yunluhealth.util.Common;
import com.cn.xm.yunluhealth.util.UIHelper;
import com.cn.xm.yunluhealth.util.UserUtils;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.BaseActivity;
import com.cn.xm.yunluhealth.zhimai.util.GlideCircleTransform;

import java.util.ArrayList;
import java.util.List;

public class NotAppointDoctorDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Order passed in as the "examinationOrderInfo" extra; when it is null, no patient rows,
     * pictures or quote request are produced, and only the report request runs.
     */
    ExaOrder exaOrderInfo;
    /**
     * Rows shown by the project list: the first four are the patient rows built in initEvent, and
     * the items from the quote request are appended after them.
     */
    List<MedicalQuoteDetailedInfo> medicalQuoteDetailedInfoList = new ArrayList<>();
    AppointDoctorDetailAdapter appointDoctorDetailAdapter;
    /**
     * Read from the "isFromComplete" extra; getBoolean gives false when the key is absent. It
     * decides whether the answering doctors are shown or the seek-solutions button is offered.
     */
    boolean isComplete;
    /**
     * Login token taken once in initEvent and sent with every request this page makes.
     */
    String accessToken;
    /**
     * Replaced by the "orderNo" extra, which is null when absent; the report request and the
     * seek-solutions click both key on it.
     */
    String orderNo = "";
    /**
     * Full picture addresses in the same order as the thumbnails, so a thumbnail's index is also
     * its index here when the album is opened.
     */
    ArrayList<String> arrayList = new ArrayList<>();
    //=============================控件===============================================
    ImageView ivDoctorIcon;
    TextView tvDoctorName;
    TextView tvDoctorJobTitle;
    TextView tvHospitalName;
    TextView tvPersonalizedSignature;
    TextView tvPrice;
    TextView tvExaminationProjectDetailEvent;
    CustomListView customListView;
    View viewLine;
    TextView tvExaminationReportProblemDescriptionEvent;
    LinearLayout linearExaminationReportLayout;
    LinearLayout linearReportProblemDescriptionLayout;
    LinearLayout linearPicLayout;
    Button btnSeekSolutions;
    //原医生信息
    TextView tvChooseDoctorEvent;
    LinearLayout linearChooseDoctorLayout;

    @Override
    protected void init() {
        // The layout must be inflated first, because initView looks every view up in it and
        // initEvent then writes into those views.
        setContentView(R.layout.activity_not_appoint_doctor_detail);
        initView();
        initEvent();
    }

    @Override
    protected void setListener() {
        goBack("非指定医生订单详情");
    }

    /**
     * Reads the extras, fills the header and patient rows, wires the list and button, then starts
     * the quote request (only with an order) and the report request (always).
     */
    private void initEvent() {
        Intent intent = getIntent();
        exaOrderInfo = (ExaOrder) intent.getSerializableExtra("examinationOrderInfo");
        orderNo = intent.getStringExtra("orderNo");
        if (exaOrderInfo != null) {
            // A drawable resource id of 0 means no icon was passed, so the layout's default image
            // is kept.
            int drawableResId = intent.getExtras().getInt("doctorIcon");
            if (drawableResId != 0) {
                ivDoctorIcon.setImageResource(drawableResId);
            }
            tvDoctorName.setText(exaOrderInfo.getPet_name());
            tvHospitalName.setText(exaOrderInfo.getH_name());
            tvDoctorJobTitle.setText("");
            tvPersonalizedSignature.setText("");
            // The price comes from its own extra rather than from the order, and only a currency
            // sign is prefixed to it.
            tvPrice.setText("￥" + intent.getStringExtra("examinationPrice"));
            MedicalQuoteDetailedInfo medicalInfo = new MedicalQuoteDetailedInfo();
            medicalInfo.setM_name("姓名：");
            medicalInfo.setM_remark(exaOrderInfo.getPd_name());
            // Marked as person data so the adapter can tell these four fixed patient rows apart
            // from the quote items appended later.
            medicalInfo.setPersonData(true);
            medicalQuoteDetailedInfoList.add(medicalInfo);

            MedicalQuoteDetailedInfo medicalInfo2 = new MedicalQuoteDetailedInfo();
            medicalInfo2.setM_name("年龄：");
            medicalInfo2.setM_remark(exaOrderInfo.getPd_old());
            medicalInfo2.setPersonData(true);
            medicalQuoteDetailedInfoList.add(medicalInfo2);

            MedicalQuoteDetailedInfo medicalInfo3 = new MedicalQuoteDetailedInfo();
            medicalInfo3.setM_name("性别：");
            // Only the string "1" shows as male; any other value, null included, shows as female.
            medicalInfo3.setM_remark("1".equals(exaOrderInfo.getPd_sex()) ? "男" : "女");
            medicalInfo3.setPersonData(true);
            medicalQuoteDetailedInfoList.add(medicalInfo3);

            MedicalQuoteDetailedInfo medicalInfo4 = new MedicalQuoteDetailedInfo();
            medicalInfo4.setM_name("联系电话：");
            medicalInfo4.setM_remark(exaOrderInfo.getPd_tel());
            medicalInfo4.setPersonData(true);
            medicalQuoteDetailedInfoList.add(medicalInfo4);
            // The report string holds comma-separated picture paths; with no string at all the
            // whole picture section is hidden.
            if (!TextUtils.isEmpty(exaOrderInfo.getPd_report_str())) {
                dynamicAddWidget(exaOrderInfo.getPd_report_str());
            } else {
                linearExaminationReportLayout.setVisibility(View.GONE);
            }
        }
        // Created before the requests start so their callbacks can add to the list and notify this
        // adapter.
        appointDoctorDetailAdapter = new AppointDoctorDetailAdapter(this, medicalQuoteDetailedInfoList);
        customListView.setAdapter(appointDoctorDetailAdapter);

        tvExaminationProjectDetailEvent.setOnClickListener(this);
        btnSeekSolutions.setOnClickListener(this);
        // Completed orders hide the seek-solutions button; open orders instead hide the
        // choose-doctor header, since no answering doctors are listed for them.
        isComplete = intent.getExtras().getBoolean("isFromComplete");
        if (isComplete) {
            btnSeekSolutions.setVisibility(View.GONE);
        } else {
            tvChooseDoctorEvent.setVisibility(View.GONE);
            // Rounded selector with a 5-pixel corner, using the title colours for the normal and
            // pressed states.
            btnSeekSolutions.setBackgroundDrawable(getBgDrawable(StreamTool.getInstance().resourceToColor(R.color.title_bg),
                    StreamTool.getInstance().resourceToColor(R.color.title_pressed), 5));
        }
        accessToken = UserUtils.getLogin(this).getLl_access_token();
        if (exaOrderInfo != null) {
            requestMedicalQuoteDetailed(accessToken, exaOrderInfo.getH_id(), exaOrderInfo.getM_list());
        }
        // Runs even when no order object was passed, because it needs only the order number.
        requestReportDetailInfo(accessToken, orderNo);
    }


    /**
     * Binds every view field; must run before initEvent, which dereferences them.
     */
    private void initView() {
        ivDoctorIcon = (ImageView) findViewById(R.id.iv_doctor_order_icon);
        tvDoctorName = (TextView) findViewById(R.id.tv_doctor_name);
        tvDoctorJobTitle = (TextView) findViewById(R.id.tv_doctor_job_title);
        tvHospitalName = (TextView) findViewById(R.id.tv_hospital_name);
        tvPersonalizedSignature = (TextView) findViewById(R.id.tv_personalized_signature);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        tvExaminationProjectDetailEvent = (TextView) findViewById(R.id.tv_examination_project_detail);
        customListView = (CustomListView) findViewById(R.id.lv_project_detail);
        tvExaminationReportProblemDescriptionEvent = (TextView) findViewById(R.id.tv_examination_report_problem_description);
        linearExaminationReportLayout = (LinearLayout) findViewById(R.id.linear_show_examination_report_layout);
        linearReportProblemDescriptionLayout = (LinearLayout) findViewById(R.id.line_report_problem_description_layout);
        linearPicLayout = (LinearLayout) findViewById(R.id.line_examination_report_pic_layout);
        btnSeekSolutions = (Button) findViewById(R.id.btn_seek_solutions);
        viewLine = findViewById(R.id.view_lv_project_detail_bottom_line);
        tvChooseDoctorEvent = (TextView) findViewById(R.id.tv_choose_doctor);
        linearChooseDoctorLayout = (LinearLayout) findViewById(R.id.line_choose_doctor_layout);

        customListView.setSlipping(false);
    }

    //动态添加
    private void dynamicAddWidget(String pdReportStr) {
        // String.split drops trailing empty strings, so a value made only of commas, such as ",,",
        // gives zero parts and hides the section.
        String[] pdReportParts = pdReportStr.split(",");
        if (pdReportParts.length == 0) {
            linearExaminationReportLayout.setVisibility(View.GONE);
        } else {
            int pixels = PixelTool.dp2px(10);
            // Each thumbnail is a quarter of the screen width less 10dp. On a 1080-pixel screen
            // where 10dp is 30 pixels, each side is 240 pixels.
            int width = Constant.DisplayInfo.widthPixels / 4 - pixels;
            int length;
            // At most four thumbnails are shown; further parts are neither shown nor added to
            // arrayList, so the album gets only these.
            if (pdReportParts.length > 4) {
                length = 4;
            } else {
                length = pdReportParts.length;
            }
            this.linearPicLayout.setMinimumWidth(Constant.DisplayInfo.widthPixels);
            for (int i = 0; i < length; i++) {
                ImageView imageView = new ImageView(this);
                // Inner padding is a third of the 10dp step, for example 10 pixels when the step
                // is 30.
                int padding = pixels / 3;
                imageView.setPadding(padding, padding, padding, padding);
                linearPicLayout.addView(imageView);
                // LinearLayout.addView without params gives the child default
                // LinearLayout.LayoutParams, so the cast and the size changes work only after the
                // view has been added.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                params.width = width;
                params.height = width;
                int leftMargin = pixels;
                // With exactly four thumbnails the outer margins are halved so everything fills
                // the width: with 1080 pixels and a 30-pixel step, 4 × 240 + 15 + 30 + 30 + 30 +
                // 15 = 1080. With fewer thumbnails every one gets a full left margin and no right
                // margin.
                if (length == 4 && i == 0) {
                    leftMargin /= 2;
                }
                params.leftMargin = leftMargin;
                int rightMargin = 0;
                if (length == 4 && i == 3) {
                    rightMargin = pixels / 2;
                }
                params.rightMargin = rightMargin;
                String pic = pdReportParts[i];
                // Relative paths become addresses on the server; full addresses are kept as they are.
                pic = Common.hasHttp(pic);
                // Added in loop order so the index i given to the click listener below points at
                // this same address.
                arrayList.add(pic);
                Glide.with(getApplicationContext()).load(pic)
                        .crossFade().transform(new GlideCircleTransform(NotAppointDoctorDetailActivity.this))
                        .diskCacheStrategy(DiskCacheStrategy.RESULT).into(imageView);
                // True marks a picture click; i becomes the album's starting position and the
                // empty topic is not used.
                imageView.setOnClickListener(new OnClickListener(true, i, ""));
            }
        }
    }

    /**
     * Builds a pressed/normal selector from two rounded gradient drawables that differ only in
     * fill colour, with roundPixels as the corner radius.
     */
    private StateListDrawable getBgDrawable(int normalColor, int pressedColor, int roundPixels) {
        return CommonTool.selectorState(CommonTool.getGradientDrawable(StreamTool.getInstance().resourceToColor(R.color.transparent),
                normalColor, 0, roundPixels), CommonTool.getGradientDrawable(StreamTool.getInstance().resourceToColor(R.color.transparent),
                pressedColor, 0, roundPixels));

    }

    /**
     * Fetches the report entries for the order (request type 14). Each entry always adds a
     * numbered question row, and when the order is complete it also adds a doctor card above it in
     * the choose-doctor layout.
     */
    private void requestReportDetailInfo(String accessToken, String orderNo) {
        RequestReportDetailInfo reportDetailInfo = new RequestReportDetailInfo();
        reportDetailInfo.setO_sn(orderNo);
        reportDetailInfo.setAccess_token(accessToken);
        new HttpRequests().getFreeOrderService(reportDetailInfo, 14, new RespondCallBackImpl() {
            @Override
            public void onSuccess(String response, RespondBase baseInfo, int type) {
                if ("1".equals(baseInfo.getStatus())) {
                    RespondReportDetailList reportDetailList = Constant.gson.fromJson(response, RespondReportDetailList.class);
                    List<ReportDetailInfo> reportDetailInfos = reportDetailList.getData();
                    if (reportDetailInfos != null && !reportDetailInfos.isEmpty()) {
                        int size = reportDetailInfos.size();
                        // One 5dp padding is computed once and reused for every doctor card.
                        int padding = PixelTool.dp2px(5);
                        for (int index = 0; index < size; index++) {
                            ReportDetailInfo reportDetailInfo1 = reportDetailInfos.get(index);
                            if (isComplete) {
                                View inflate = LayoutInflater.from(NotAppointDoctorDetailActivity.this).inflate(R.layout.item_doctor_info, null);
                                ImageView ivDoctorIcon = (ImageView) inflate.findViewById(R.id.iv_doctor_order_icon);
                                TextView tvDoctorName = (TextView) inflate.findViewById(R.id.tv_doctor_name);
                                TextView tvJobTitle = (TextView) inflate.findViewById(R.id.tv_doctor_job_title);
                                TextView tvHospitalName = (TextView) inflate.findViewById(R.id.tv_hospital_name);
                                TextView tvPersonalizeSignature = (TextView) inflate.findViewById(R.id.tv_personalized_signature);
                                // The card is added before its padding and content are set; the
                                // order does not change the result, since the same view object is
                                // filled in afterwards.
                                linearChooseDoctorLayout.addView(inflate);
                                inflate.setPadding(padding, padding, padding, padding);

                                // A record row appears only when the entry has a chat id, a
                                // phone-consult order number or both; with neither, the card shows
                                // just the doctor.
                                if (!TextUtils.isEmpty(reportDetailInfo1.getS_id()) || !TextUtils.isEmpty(reportDetailInfo1.getFos_psn())) {
                                    View chatTelView = LayoutInflater.from(NotAppointDoctorDetailActivity.this).inflate(R.layout.item_chat_tel, null);
                                    TextView tvConsultRecord = (TextView) chatTelView.findViewById(R.id.tv_consult_record);
                                    TextView tvTelConsultExhausted = (TextView) chatTelView.findViewById(R.id.tv_tel_consult_exhausted);
                                    ((LinearLayout) inflate).addView(chatTelView);
                                    // Code read back by the inner OnClickListener: 100 means an
                                    // online chat keyed by the chat id, and 99 means a phone
                                    // consult keyed by the consult order number.
                                    int value = 100;
                                    String str;
                                    // A chat id takes priority for the main button; the second
                                    // button is then shown only if a phone consult also exists, so
                                    // both kinds can be reached from one card.
                                    if (!TextUtils.isEmpty(reportDetailInfo1.getS_id())) {
                                        str = reportDetailInfo1.getS_id();
                                        //线上咨询
                                        tvConsultRecord.setText(getString(R.string.chat_record));
                                        tvConsultRecord.setBackgroundDrawable(getBgDrawable(StreamTool.getInstance().resourceToColor(R.color.orange_fa620f),
                                                StreamTool.getInstance().resourceToColor(R.color.orange_fa7933), 20));
                                        if (!TextUtils.isEmpty(reportDetailInfo1.getFos_psn())) {
                                            tvTelConsultExhausted.setVisibility(View.VISIBLE);
                                            tvTelConsultExhausted.setOnClickListener(new OnClickListener(false, 99, reportDetailInfo1.getFos_psn()));
                                        } else {
                                            tvTelConsultExhausted.setVisibility(View.GONE);
                                        }
                                    } else {
                                        // With only a phone consult, the main button itself
                                        // becomes the green phone-record button and the second
                                        // button stays hidden.
                                        value = 99;
                                        str = reportDetailInfo1.getFos_psn();
                                        tvConsultRecord.setText(getString(R.string.tel_record));
                                        //电话咨询
                                        tvConsultRecord.setBackgroundDrawable(getBgDrawable(StreamTool.getInstance().resourceToColor(R.color.green_8bd96c),
                                                StreamTool.getInstance().resourceToColor(R.color.green_6fbf4f), 20));
                                        tvTelConsultExhausted.setVisibility(View.GONE);
                                    }
                                    tvConsultRecord.setOnClickListener(new OnClickListener(false, value, str));
                                }
                                // One-pixel divider after each card. Its params are changed only
                                // after addView, for the same reason as the thumbnails.
                                View view = new View(NotAppointDoctorDetailActivity.this);
                                linearChooseDoctorLayout.addView(view);
                                view.setBackgroundResource(R.color.line_color);
                                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                params.height = 1;
                                Glide.with(NotAppointDoctorDetailActivity.this.getApplicationContext()).load(reportDetailInfo1.getDe_photo())
                                        .crossFade().transform(new GlideCircleTransform(NotAppointDoctorDetailActivity.this)).diskCacheStrategy(DiskCacheStrategy.RESULT).into(ivDoctorIcon);
                                tvDoctorName.setText(reportDetailInfo1.getDe_rname());
                                // Joins department and position with a dash, for example "内科" and
                                // "主任医师" give "内科-主任医师"; an empty position leaves the department
                                // alone.
                                String posTitle = !TextUtils.isEmpty(reportDetailInfo1.getP_name()) ? "-" + reportDetailInfo1.getP_name() : "";
                                tvJobTitle.setText(reportDetailInfo1.getD_name() + posTitle);
                                tvHospitalName.setText(reportDetailInfo1.getH_name());
                                tvPersonalizeSignature.setText(reportDetailInfo1.getDe_gxsign());
                            }
                            View examinationReport = LayoutInflater.from(NotAppointDoctorDetailActivity.this).inflate(R.layout.item_examination_report_question_describe, null);
                            TextView tvExaminationReportDesc = (TextView) examinationReport.findViewById(R.id.tv_examination_report_describe);
                            linearReportProblemDescriptionLayout.addView(examinationReport);
                            // Question numbers start at 1, so the third entry reads "体检报告问题3",
                            // followed by its content in a different colour.
                            tvExaminationReportDesc.setText(Html.fromHtml("<font color='#088fed'>体检报告问题" + (index + 1) + ":  </font>" + "<font color='#333333'>" + reportDetailInfo1.getFos_content() + "</font>"));
                        }
                    }
                } else if ("2001".equals(baseInfo.getStatus())) {
                    UIHelper.Showscustomdialog(NotAppointDoctorDetailActivity.this, "温馨提示：", "您的账号已在另外一台机子登陆！请重新登陆！", getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(NotAppointDoctorDetailActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    });
                }
            }
        });
    }

    /**
     * Fetches the hospital's priced items for the order's item list (request type 19) and appends
     * them to the project list, sizing the list to 40dp per row.
     */
    private void requestMedicalQuoteDetailed(String accessToken, String h_id, String m_id) {
        RequestMedicalQuoteDetailed quote = new RequestMedicalQuoteDetailed();
        quote.setAccess_token(accessToken);
        quote.setH_id(h_id);
        quote.setM_id(m_id);
        new HttpRequests().getHospitalMedicalQuoteDetailed(quote, 19, new RespondCallBackImpl() {
            @Override
            public void onSuccess(String response, RespondBase baseInfo, int type) {
                if ("1".equals(baseInfo.getStatus())) {
                    RespondMedicalQuoteDetailedList medicalQuoteDetailed = Constant.gson.fromJson(response, RespondMedicalQuoteDetailedList.class);
                    if (medicalQuoteDetailed != null && medicalQuoteDetailed.getData() != null) {
                        List<MedicalQuoteDetailedInfo> list = medicalQuoteDetailed.getData().getList();
                        if (list != null && !list.isEmpty()) {
                            int low = PixelTool.dp2px(40);
                            // Computed before addAll so it counts both the new items and the rows
                            // already present: four patient rows plus three items give 7 × 40dp =
                            // 280dp.
                            int height = low * (list.size() + medicalQuoteDetailedInfoList.size());
                            customListView.setMinimumHeight(height);
                            medicalQuoteDetailedInfoList.addAll(list);
                            appointDoctorDetailAdapter.notifyDataSetChanged();
                        } else {
                            // With no items, or no data, only the existing rows are counted, for
                            // example four patient rows give 160dp.
                            customListView.setMinimumHeight(PixelTool.dp2px(40) * medicalQuoteDetailedInfoList.size());
                        }
                    } else {
                        customListView.setMinimumHeight(PixelTool.dp2px(40) * medicalQuoteDetailedInfoList.size());
                    }
                } else if ("2001".equals(baseInfo.getStatus())) {
                    UIHelper.Showscustomdialog(NotAppointDoctorDetailActivity.this, "温馨提示：", "您的账号已在另外一台机子登陆！请重新登陆！", getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(NotAppointDoctorDetailActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    });
                }
            }

            @Override
            public void onFailure(String error, int type) {
                customListView.setMinimumHeight(PixelTool.dp2px(40) * medicalQuoteDetailedInfoList.size());
            }
        });
    }

    /**
     * Reuses the two-button choice dialog as a one-button notice: the divider and cancel button
     * are hidden, and the confirm button only dismisses it.
     */
    private void promptPopup(String createTime) {
        final DialogCustom dialogCustom = new DialogCustom(this, R.layout.user_choose_dialog);
        TextView tvTitle = (TextView) dialogCustom.findViewById(R.id.tv_user_choose_dialog_title);
        TextView tvContent = (TextView) dialogCustom.findViewById(R.id.tv_user_choose_dialog_content);
        View viewLine = dialogCustom.findViewById(R.id.view_choose_dialog_line);
        tvTitle.setText("通话记录");
        viewLine.setVisibility(View.GONE);
        tvContent.setVisibility(View.VISIBLE);
        tvContent.setText("电话预约时间：" + createTime);

        Button btnSure = (Button) dialogCustom.findViewById(R.id.btn_user_choose_dialog_sure);
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogCustom.getDialog().dismiss();
            }
        });
        Button btnCancel = (Button) dialogCustom.findViewById(R.id.btn_choose_dialog_cancel);
        btnCancel.setVisibility(View.GONE);
        dialogCustom.show();
    }

    /**
     * Loads the chat topic for a chat id (request type 22) and, when data comes back, opens
     * ConsultTalkActivity with the topic as JSON and its id; with no data nothing opens.
     */
    private void requestSickesInfo(String topicId) {
        RequestSickdesInfo sickdesInfo = new RequestSickdesInfo();
        sickdesInfo.setS_id(topicId);
        sickdesInfo.setAccess_token(accessToken);
        new HttpRequests().getSickdesInfo(sickdesInfo, 22, new RespondCallBackImpl() {
            @Override
            public void onSuccess(String response, RespondBase baseInfo, int type) {
                if ("1".equals(baseInfo.getStatus())) {
                    RespondSickdesInfo informationList = Constant.gson.fromJson(response, RespondSickdesInfo.class);
                    if (informationList != null) {
                        SickesInfo sickesInfo = informationList.getData();
                        if (sickesInfo != null) {
                            Intent intent = new Intent(NotAppointDoctorDetailActivity.this, ConsultTalkActivity.class);
                            intent.putExtra("question", Constant.gson.toJson(sickesInfo));
                            intent.putExtra("sickdesid", sickesInfo.getS_id());
                            startActivity(intent);
                        }
                    }
                } else if ("2001".equals(baseInfo.getStatus())) {
                    UIHelper.Showscustomdialog(NotAppointDoctorDetailActivity.this, "温馨提示：", "您的账号已在另外一台机子登陆！请重新登陆！", getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(NotAppointDoctorDetailActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    });
                }
            }
        });
    }

    /**
     * Loads the phone-consult order (request type 13) and shows its appointment time in a popup.
     * Only the first ordinary order is read, and nothing shows when the list or its time is empty.
     */
    private void requestOrderInfo(String fosPsn) {
        RequestOrdersInfo ordersInfo = new RequestOrdersInfo();
        ordersInfo.setAccess_token(accessToken);
        ordersInfo.setO_sn(fosPsn);
        new HttpRequests().getOrdersInfo(ordersInfo, 13, new RespondCallBackImpl() {
            @Override
            public void onSuccess(String response, RespondBase baseInfo, int type) {
                // The callback checks that the response type matches the request type before
                // handling it.
                if (13 == type) {
                    if ("1".equals(baseInfo.getStatus())) {
                        RespondOrderInfo respondOrderInfo = Constant.gson.fromJson(response, RespondOrderInfo.class);
                        if (respondOrderInfo != null) {
                            OrderInfo orderInfo = respondOrderInfo.getData();
                            if (orderInfo != null) {
                                List<OrdinaryOrder> orderList = orderInfo.getOd();
                                if (orderList != null && !orderList.isEmpty() && !TextUtils.isEmpty(orderList.get(0).getOd_appointment_time())) {
                                    // The appointment time is in seconds and is multiplied by 1000
                                    // into milliseconds before formatting with style 5 of
                                    // CommonTool.getDateToString.
                                    String createTime = CommonTool.getDateToString(Long.valueOf(orderList.get(0).getOd_appointment_time()) * 1000, 5);
                                    promptPopup(createTime);
                                }
                            }
                        }
                    } else if ("2001".equals(baseInfo.getStatus())) {
                        UIHelper.Showscustomdialog(NotAppointDoctorDetailActivity.this, "温馨提示：", "您的账号已在另外一台机子登陆！请重新登陆！", getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent intent = new Intent(NotAppointDoctorDetailActivity.this, LoginActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_examination_project_detail:
                int resourceId;
                // Toggles the project list. The arrow points up while it is expanded and down
                // while it is collapsed.
                if (View.GONE == customListView.getVisibility()) {
                    resourceId = R.drawable.arrow_up;
                    customListView.setVisibility(View.VISIBLE);
                    // The divider under the list changes only when the list has rows, so an empty
                    // list never shows a line beneath it.
                    if (customListView.getCount() > 0) {
                        viewLine.setVisibility(View.VISIBLE);
                    }
                } else {
                    customListView.setVisibility(View.GONE);
                    if (customListView.getCount() > 0) {
                        viewLine.setVisibility(View.GONE);
                    }
                    resourceId = R.drawable.arrow_down;
                }
                tvExaminationProjectDetailEvent.setCompoundDrawablesWithIntrinsicBounds(StreamTool.getInstance().resourceToDrawable(resourceId), null, null, null);
                break;
            case R.id.btn_seek_solutions:
                // Without an order number there is nothing to recommend doctors for, so the click
                // does nothing.
                if (!TextUtils.isEmpty(orderNo)) {
                    Intent intent = new Intent(this, RecommendDoctorActivity.class);
                    intent.putExtra("orderNo", orderNo);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Its name hides View.OnClickListener inside this activity, so a plain "new
     * OnClickListener(...)" here builds this class. It serves both picture thumbnails and consult
     * record buttons.
     */
    class OnClickListener implements View.OnClickListener {
        /**
         * For pictures this is the album start index; for record buttons it is the code 100 (chat)
         * or 99 (phone).
         */
        int position;
        boolean isOnclickPic;
        /**
         * Chat id or phone-consult order number, depending on the position code; unused for
         * pictures.
         */
        String topicId;

        OnClickListener(boolean isOnclickPic, int position, String topicId) {
            this.position = position;
            this.isOnclickPic = isOnclickPic;
            this.topicId = topicId;
        }

        @Override
        public void onClick(View v) {
            if (isOnclickPic) {
                // The whole list of addresses is passed, with position choosing which picture the
                // album opens first.
                if (arrayList != null && !arrayList.isEmpty()) {
                    Intent intent = new Intent(getApplicationContext(), AlbumCircleActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("datas", arrayList);
                    startActivity(intent);
                }
            } else {
                // Any code other than 100 is treated as a phone consult.
                if (position == 100) {
                    requestSickesInfo(topicId);
                } else {
                    requestOrderInfo(topicId);
                }
            }
        }
    }
}
