/*
 * Builds the rows of a list of recommended doctors, one per ReportDetailInfo, and gives each row a
 * picture-consult button and a phone-consult button. getView reuses rows through ViewHolder and
 * sets a rank badge on the first three rows. It loads a round avatar with Glide and attaches a new
 * OnClickListener, bound to that row's item, to both buttons. The listener branches on the clicked
 * view's id. Picture consult either reopens an existing chat by fetching its questionnaire record,
 * or opens the question screen. Phone consult asks for confirmation, gets a token, places a free
 * order, and reports the server's answer in a dialog or toast.
 */
package com.cn.xm.twoversion.yunluhealth.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cn.xm.twoversion.yunluhealth.R;
import com.cn.xm.twoversion.yunluhealth.bean.ReportDetailInfo;
import com.cn.xm.twoversion.yunluhealth.bean.SickesInfo;
import com.cn.xm.twoversion.yunluhealth.bean.request.RequestSickdesInfo;
import com.cn.xm.twoversion.yunluhealth.bean.respond.RespondBase;
import com.cn.xm.twoversion.yunluhealth.bean.respond.RespondSickdesInfo;
import com.cn.xm.twoversion.yunluhealth.global.Constant;
import com.cn.xm.twoversion.yunluhealth.http.HttpRequests;
import com.cn.xm.twoversion.yunluhealth.impl.RespondCallBackImpl;
import com.cn.xm.twoversion.yunluhealth.tools.CommonTool;
import com.cn.xm.twoversion.yunluhealth.tools.StreamTool;
import com.cn.xm.yunluhealth.activity.ConsultTalkActivity;
import com.cn.xm.yunluhealth.activity.LoginActivity;
import com.cn.xm.yunluhealth.activity.SolveExaReportActivity;
import com.cn.xm.yunluhealth.entity.Doctor;
import com.cn.xm.yunluhealth.entity.OrdinaryOrder;
import com.cn.xm.yunluhealth.entity.wrapper.OrderMessageWrapper;
import com.cn.xm.yunluhealth.imservice.callback.TokenCallback;
import com.cn.xm.yunluhealth.util.Apis;
import com.cn.xm.yunluhealth.util.UIHelper;
import com.cn.xm.yunluhealth.util.UserUtils;
import com.cn.xm.yunluhealth.widget.MyAlertDialog;
import com.cn.xm.yunluhealth.zhimai.util.GlideCircleTransform;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 体检报告之推荐医生
 */

public class RecommendDoctorAdapter extends BaseAdapter {

    /**
     * Host activity used to inflate rows, show dialogs and toasts, start screens, and be finished
     * when the user is sent back to login.
     */
    private Activity activity;
    /**
     * Kept by reference, not copied. When it is null, getCount reports 0 rows.
     */
    private List<ReportDetailInfo> reportDetailInfoList;


    /**
     * getView creates one instance per button per bind. Each instance keeps its own item, expiry
     * time and current dialog.
     */
    class OnClickListener implements View.OnClickListener {


        ReportDetailInfo reportDetailInfo;
        /**
         * Expiry in seconds, compared against System.currentTimeMillis() / 1000. When fos_etime is
         * empty it stays 0, so 0 > now is false and the recommendation counts as expired.
         */
        long time = 0l;
        /**
         * The dialog currently shown by this listener. The anonymous button handlers read this
         * field when clicked, so it must be assigned before show() is called.
         */
        Dialog dialog;
        private OrdinaryOrder ordinaryOrder;

        public OnClickListener(ReportDetailInfo reportDetailInfo) {
            this.reportDetailInfo = reportDetailInfo;
        }


        @Override
        public void onClick(View v) {

            // Parsed on every click, before the switch, so both branches test the same expiry.
            if (!TextUtils.isEmpty(reportDetailInfo.getFos_etime())) {
                time = Long.parseLong(reportDetailInfo.getFos_etime());
            }
            switch (v.getId()) {
                case R.id.adapter_line_pic_consult:

                    // This route opens existing chat history and does not check expiry; only the
                    // new-question route below does.
                    if (!TextUtils.isEmpty(reportDetailInfo.getS_id()) && !"0".equals(reportDetailInfo.getS_id())) {
                        // The cancel button only dismisses. The confirm button dismisses and then
                        // fetches the record.
                        dialog = new MyAlertDialog(activity, "您已咨询过该医生，是否要查看聊天记录？", activity.getResources().getString(R.string.cancel),
                                activity.getResources().getString(R.string.confirm), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                dialog.dismiss();


                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {


                                // Dismiss first; the record is fetched with the logged-in user's
                                // token, and navigation happens only in that request's success
                                // callback.
                                dialog.dismiss();
                                //s_id不为空且不为0，表示已经咨询过该医生了，应该进入到询问记录页面

                                requestSickesInfo(UserUtils.getLogin(activity).getLl_access_token(), reportDetailInfo.getS_id());


                            }
                        });
                        dialog.show();


                    } else {

                        //s_id为空说明未咨询过，应该进入到提问页面


                        if (time > (System.currentTimeMillis() / 1000)) {
                            // The recommendation is still valid: a Doctor is built from the row's
                            // fields and passed to the question screen with the report's order
                            // number and topic type 7.
                            Intent intent = new Intent(activity, SolveExaReportActivity.class);
                            intent.putExtra("orderNo", reportDetailInfo.getO_sn());
                            intent.putExtra("topicType", 7);
                            Doctor doctor = new Doctor();
                            // The Doctor's u_id is taken from the report's de_id.
                            doctor.setU_id(reportDetailInfo.getDe_id());
                            doctor.setDe_photo(reportDetailInfo.getDe_photo());
                            doctor.setDe_rname(reportDetailInfo.getDe_rname());
                            doctor.setD_name(reportDetailInfo.getD_name());
                            doctor.setP_name(reportDetailInfo.getP_name());
                            doctor.setH_name(reportDetailInfo.getH_name());
                            doctor.setDe_gxsign(reportDetailInfo.getDe_gxsign());
                            intent.putExtra("doctorInfo", doctor);

                            activity.startActivity(intent);
                        } else {
                            // Reached both when fos_etime was empty and when its time has passed.
                            Toast.makeText(activity, "推荐的该医生已过期", Toast.LENGTH_LONG).show();
                        }

                    }
                    break;
                case R.id.adapter_line_tel_consult:

                    // An empty fos_psn means the phone consult is still unused. Any non-empty
                    // value sends the user to the used-up toast instead.
                    if (TextUtils.isEmpty(reportDetailInfo.getFos_psn())) { //未使用状态

                        if (time > (System.currentTimeMillis() / 1000)) {

                            //发起订单
                            dialog = new MyAlertDialog(activity, "医生可能在繁忙中没有接听您的电话，请勿持续拨打；待医生看到未接电话后，会回拨给您。建议您在早上11点过后再拨打医生电话。", activity.getResources().getString(R.string.cancel),
                                    activity.getResources().getString(R.string.confirm),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    }
                                    , new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();

                                    // The order is built only after the user confirms. The
                                    // patient's name, phone and sex are copied from the report.
                                    ordinaryOrder = new OrdinaryOrder();
                                    ordinaryOrder.setOd_name(reportDetailInfo.getUe_rname());
                                    ordinaryOrder.setOd_tel(reportDetailInfo.getUe_tel());
                                    ordinaryOrder.setOd_sex(reportDetailInfo.getUe_sex());
                                    ordinaryOrder.setOd_num("6");
                                    // The appointment time is now in seconds plus 20, sent as a
                                    // string; for example, a clock of 1000000 s gives "1000020".
                                    ordinaryOrder.setOd_appointment_time((System.currentTimeMillis() / 1000 + 20) + "");
                                    // Final so the token callback can capture it. It is serialized
                                    // with Gson as a one-element JSON array.
                                    final List<OrdinaryOrder> personList = new ArrayList<>();
                                    personList.add(ordinaryOrder);
                                    // The token arrives asynchronously. The order request is sent
                                    // only from this callback, using its access_token and ll_id.
                                    UserUtils.getToken(activity, new TokenCallback() {
                                        @Override
                                        public void getToken(String access_token, String ll_id) {

                                            // The result comes back in iCallBack. The report's
                                            // o_sn is passed along with the fixed literals.
                                            Apis.addFreeOrder(iCallBack, access_token, 0, ll_id,
                                                    reportDetailInfo.getDe_id(), "o202", "Ordinary", "0", "0",
                                                    new Gson().toJson(personList), "", reportDetailInfo.getO_sn(), "");
                                        }
                                    });

                                }
                            });
                            dialog.show();


                        } else {

                            UIHelper.showToast(activity, "推荐的该医生已过期");
                        }

                    } else { //已经使用过

                        UIHelper.showToast(activity, "电话咨询次数已用光");
                    }
                    break;


            }
        }

        /**
         * Handles replies to this listener's order request. Only onSuccess acts: it parses the
         * body as OrderMessageWrapper.
         */
        AjaxCallBack<String> iCallBack = new AjaxCallBack<String>() {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);

            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                OrderMessageWrapper wrapper = new Gson().fromJson(t, OrderMessageWrapper.class);
                // Status "1" shows a confirm-only dialog, since the cancel text and handler are
                // null. Any other status shows the server's msg as a toast.
                if ("1".equals(wrapper.getStatus())) {

                    // This reuses the dialog field, replacing the reference to the confirmation
                    // dialog, which was already dismissed.
                    dialog = new MyAlertDialog(activity, "通话将于30秒后开始，请注意接听!", null, activity.getResources().getString(R.string.confirm), null,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                    dialog.show();

                } else {

                    UIHelper.showToast(activity, wrapper.getMsg());
                }
            }
        };


        /**
         * 查询单条的问卷信息
         */
        private void requestSickesInfo(String access_token, String s_id) {
            // Builds the lookup request from the row's s_id and the caller's token.
            RequestSickdesInfo requestSickdesInfo = new RequestSickdesInfo();
            requestSickdesInfo.setS_id(s_id);
            requestSickdesInfo.setAccess_token(access_token);
            HttpRequests httpRequests = new HttpRequests();
            // The flag 23 is passed to getSickdesInfo.
            httpRequests.getSickdesInfo(requestSickdesInfo, 23, new RespondCallBackImpl() {
                @Override
                public void onSuccess(String result, RespondBase respond, int flag) {
                    // On status "1", the raw result is parsed again as RespondSickdesInfo.
                    // ConsultTalkActivity opens only when both the wrapper and its data are
                    // non-null, and it receives the record as JSON plus its s_id. Otherwise
                    // nothing visible happens.
                    if ("1".equals(respond.getStatus())) {
                        RespondSickdesInfo sickdesInfo = Constant.gson.fromJson(result, RespondSickdesInfo.class);
                        if (sickdesInfo != null) {
                            SickesInfo sickesInfo = sickdesInfo.getData();
                            if (sickesInfo != null) {

                                Intent intent = new Intent(activity, ConsultTalkActivity.class);
                                intent.putExtra("question", Constant.gson.toJson(sickesInfo));
                                intent.putExtra("sickdesid", sickesInfo.getS_id());
                                activity.startActivity(intent);
                            }
                        }


                    } else if ("2001".equals(respond.getStatus())) {


                        // Status "2001" shows a dialog whose confirm opens LoginActivity and
                        // finishes the host activity. Other statuses are ignored.
                        UIHelper.Showscustomdialog(activity, "温馨提示：", "您的账号已在另外一台机子登陆！请重新登陆！",
                                activity.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        dialog.dismiss();
                                        Intent intent = new Intent(activity, LoginActivity.class);
                                        activity.startActivity(intent);
                                        activity.finish();
                                    }
                                });

                    }
                }
            });
        }

    }


    /**
     * Both references are stored as given, so later changes to the list show up once the adapter
     * is notified.
     */
    public RecommendDoctorAdapter(Activity activity, List<ReportDetailInfo> reportDetailInfoList) {
        this.activity = activity;
        this.reportDetailInfoList = reportDetailInfoList;
    }

    @Override
    public int getCount() {
        return reportDetailInfoList != null ? reportDetailInfoList.size() : 0;
    }

    @Override
    public ReportDetailInfo getItem(int position) {
        // Returns null when there is no list. The position is passed straight to List.get without
        // a range check.
        return reportDetailInfoList != null ? reportDetailInfoList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates and looks up views only when no recycled row is offered. A recycled row gets
        // its holder from the view's tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_baogaodetail, null);
            holder = new ViewHolder();
            holder.tvExaminationReportDescribe = (TextView) convertView.findViewById(R.id.question);//体检报告描述
            holder.ivDoctorIcon = (ImageView) convertView.findViewById(R.id.head);//医生头像
            holder.type = (ImageView) convertView.findViewById(R.id.type);//1,2,3
            holder.tvDoctorName = (TextView) convertView.findViewById(R.id.name);//医生姓名
            holder.tvDoctorJobTitle = (TextView) convertView.findViewById(R.id.profession);//医生工作
            holder.tvHospitalName = (TextView) convertView.findViewById(R.id.hos);//工作医院
            holder.tvPersonalizedSignature = (TextView) convertView.findViewById(R.id.tv_personalized_signature);//个性签名
            holder.linePicConsult = (RelativeLayout) convertView.findViewById(R.id.adapter_line_pic_consult);//图文咨询
            holder.lineTelConsult = (RelativeLayout) convertView.findViewById(R.id.adapter_line_tel_consult);//电话咨询
            //设置点击背景选择器
            GradientDrawable drawable_norma = CommonTool.getGradientDrawable(StreamTool.getInstance().resourceToColor(R.color.transparent),
                    getColor(false), 0, 0);
            // The two backgrounds differ only in the color from getColor: white normally, the
            // pressed color when pressed. The same two drawable objects are given to both buttons.
            GradientDrawable drawable_press = CommonTool.getGradientDrawable(StreamTool.getInstance().resourceToColor(R.color.transparent),
                    getColor(true), 0, 0);
            holder.linePicConsult.setBackgroundDrawable(CommonTool.selectorState(drawable_norma, drawable_press));
            holder.lineTelConsult.setBackgroundDrawable(CommonTool.selectorState(drawable_norma, drawable_press));
            // Storing the holder in the tag lets recycled rows skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ReportDetailInfo reportDetailInfo = getItem(position);

        // Only the first three positions set a badge. Later positions clear it, so a recycled row
        // does not keep the badge it last showed.
        if (position == 0) {
            holder.type.setBackgroundResource(R.mipmap.one);
        } else if (position == 1) {
            holder.type.setBackgroundResource(R.mipmap.two);
        } else if (position == 2) {
            holder.type.setBackgroundResource(R.mipmap.three);
        } else {
            holder.type.setBackgroundResource(0);
        }


        // Numbering is 1-based. For example, position 0 with content "X" gives "体检报告问题1:X", and
        // empty content leaves the text empty.
        holder.tvExaminationReportDescribe.setText(!TextUtils.isEmpty(reportDetailInfo.getFos_content()) ? "体检报告问题" + (position + 1) + ":" + reportDetailInfo.getFos_content() : "");

        Glide.with(activity)
                .load(reportDetailInfo.getDe_photo())
                .crossFade()
                .transform(new GlideCircleTransform(activity))
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(holder.ivDoctorIcon);

        holder.tvDoctorName.setText(reportDetailInfo.getDe_rname());
        // Joins d_name and p_name with "-", dropping the dash when p_name is empty. For example,
        // "A" and "B" give "A-B", while "A" and "" give "A".
        holder.tvDoctorJobTitle.setText(reportDetailInfo.getD_name() + (!TextUtils.isEmpty(reportDetailInfo.getP_name()) ? "-" + reportDetailInfo.getP_name() : ""));
        holder.tvHospitalName.setText(reportDetailInfo.getH_name());
        // The same content, followed by its 1-based question number in parentheses, or empty when
        // there is no content.
        holder.tvPersonalizedSignature.setText(!TextUtils.isEmpty(reportDetailInfo.getFos_content()) ? reportDetailInfo.getFos_content() + "(问题" + (position + 1) + ")" : "");

        // New listeners are set on every bind, so a recycled row always acts on the item it now
        // shows.
        holder.linePicConsult.setOnClickListener(new OnClickListener(reportDetailInfo));
        holder.lineTelConsult.setOnClickListener(new OnClickListener(reportDetailInfo));

        return convertView;
    }

    /**
     * Returns the pressed color when ispress is true and white otherwise. Both are resolved
     * through StreamTool.
     */
    private int getColor(boolean ispress) {

        return ispress ? StreamTool.getInstance().resourceToColor(R.color.pressed) : StreamTool.getInstance().resourceToColor(R.color.white);
    }

    /**
     * Caches a row's child views. One is created per inflated row and kept in its tag.
     */
    private class ViewHolder {

        TextView tvExaminationReportDescribe;
        ImageView ivDoctorIcon;
        TextView tvDoctorName;
        TextView tvDoctorJobTitle;
        TextView tvHospitalName;
        TextView tvPersonalizedSignature;
        RelativeLayout linePicConsult;
        RelativeLayout lineTelConsult;
        ImageView type;


    }

}
