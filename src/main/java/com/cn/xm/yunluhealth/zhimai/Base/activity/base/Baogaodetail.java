/*
 * Shows one examination order's report: a list header with the order name and up to four report
 * thumbnails, and below it a list of report detail entries fetched from the server. init reads the
 * order from the launching intent, builds the header and thumbnails, binds the adapter to
 * reportDetailInfoList and, when an order number was passed, starts the first fetch. The activity
 * registers with the event bus in init and unregisters in onDestroy, and a refresh message
 * triggers the same fetch again. Each server call treats status "1" as success and status "2001"
 * as a session taken by another device, which sends the user to login.
 */
package com.cn.xm.yunluhealth.zhimai.Base.activity.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cn.xm.twoversion.yunluhealth.adapter.RecommendDoctorAdapter;
import com.cn.xm.twoversion.yunluhealth.bean.OrderInfo;
import com.cn.xm.twoversion.yunluhealth.bean.ReportDetailInfo;
import com.cn.xm.twoversion.yunluhealth.bean.SickesInfo;
import com.cn.xm.twoversion.yunluhealth.bean.request.RequestOrdersInfo;
import com.cn.xm.twoversion.yunluhealth.bean.request.RequestReportDetailInfo;
import com.cn.xm.twoversion.yunluhealth.bean.request.RequestSickdesInfo;
import com.cn.xm.twoversion.yunluhealth.bean.respond.RespondBase;
import com.cn.xm.twoversion.yunluhealth.bean.respond.RespondOrderInfo;
import com.cn.xm.twoversion.yunluhealth.bean.respond.RespondReportDetailList;
import com.cn.xm.twoversion.yunluhealth.bean.respond.RespondSickdesInfo;
import com.cn.xm.twoversion.yunluhealth.global.Constant;
import com.cn.xm.twoversion.yunluhealth.http.HttpRequests;
import com.cn.xm.twoversion.yunluhealth.impl.RespondCallBackImpl;
import com.cn.xm.twoversion.yunluhealth.tools.CommonTool;
import com.cn.xm.twoversion.yunluhealth.tools.DialogCustom;
import com.cn.xm.twoversion.yunluhealth.tools.PixelTool;
import com.cn.xm.yunluhealth.activity.AlbumCircleActivity;
import com.cn.xm.yunluhealth.activity.ConsultTalkActivity;
import com.cn.xm.yunluhealth.activity.LoginActivity;
import com.cn.xm.yunluhealth.entity.ExaOrder;
import com.cn.xm.yunluhealth.entity.OrdinaryOrder;
import com.cn.xm.yunluhealth.util.UIHelper;
import com.cn.xm.yunluhealth.util.UserUtils;
import com.lmhy001.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Relies on the intent carrying a non-null "examinationOrderInfo" extra, because init dereferences
 * it right away.
 */
public class Baogaodetail extends BaseActivity{
    private TextView name;
    private ListView lv;
    /**
     * The adapter holds this exact list instance, so updates must change its contents in place.
     * onDestroy sets it to null, and late callbacks check for that.
     */
    List<ReportDetailInfo> reportDetailInfoList = new ArrayList<ReportDetailInfo>();
    LinearLayout linearPicLayout;
    LinearLayout linearExaminationReportLayout;
    String accessToken;
    /**
     * Full URLs of the thumbnails actually shown, in display order, so a thumbnail's index matches
     * its position here when the album viewer is opened.
     */
    ArrayList<String> arrayList = new ArrayList<String>();
    ExaOrder exaOrderInfo;
    String orderNo;
    RecommendDoctorAdapter recommendDoctorAdapter;
    @Override
    protected void init() {
        pagename = "体检报告详情页";
        setContentView(R.layout.il_baogaodetail);
        EventBus.getDefault().register(this);
        // The order must be present. getPd_name on the next lines would throw if the extra were
        // missing or of another type.
        exaOrderInfo = (ExaOrder) getIntent().getSerializableExtra("examinationOrderInfo");
        lv = (ListView) this.findViewById(R.id.lv);
        View view = View.inflate(this, R.layout.header_baogaodetail, null);
        lv.addHeaderView(view);
        name = (TextView) view.findViewById(R.id.name);
        name.setText(exaOrderInfo.getPd_name());
        linearPicLayout = (LinearLayout) this.findViewById(R.id.line_examination_report_pic_layout);
        linearPicLayout.setMinimumWidth(Constant.DisplayInfo.widthPixels);
        linearExaminationReportLayout = (LinearLayout)this.findViewById(R.id.linear_show_examination_report_layout);
        accessToken = UserUtils.getLogin(Baogaodetail.this).getLl_access_token();
        // An empty or null report string hides the picture section instead of building thumbnails.
        if (!TextUtils.isEmpty(exaOrderInfo.getPd_report_str())) {
            dynamicAddWidget(exaOrderInfo.getPd_report_str());
        } else {
            linearExaminationReportLayout.setVisibility(View.GONE);
        }
        //绑定适配器
        recommendDoctorAdapter = new RecommendDoctorAdapter(this,reportDetailInfoList);
        lv.setAdapter(recommendDoctorAdapter);
        // With no order number, no detail request is made, and the list keeps only its header over
        // an empty adapter.
        orderNo =  this.getIntent().getExtras().getString("orderNo");
        if (!TextUtils.isEmpty(orderNo)) {
            requestReportDetailInfo(UserUtils.getLogin(Baogaodetail.this).getLl_access_token());
        }
    }

    /**
     * Sends the order number and token with request code 15. On success it replaces the list
     * contents and refreshes the adapter. Other statuses do nothing, except "2001", which shows
     * the re-login dialog.
     */
    private void requestReportDetailInfo(String accessToken){
        RequestReportDetailInfo requestReportDetailInfo = new RequestReportDetailInfo();
        requestReportDetailInfo.setO_sn(orderNo);
        requestReportDetailInfo.setAccess_token(accessToken);
        HttpRequests initiate = new HttpRequests();
        initiate.getFreeOrderService(requestReportDetailInfo, 15, new RespondCallBackImpl() {
            @Override
            public void onSuccess(String result, RespondBase respondBase, int mothed) {
                if ("1".equals(respondBase.getStatus())) {
                    RespondReportDetailList respondReportDetailInfo = Constant.gson.fromJson(result, RespondReportDetailList.class);
                    List<ReportDetailInfo> list = respondReportDetailInfo.getData();
                    // Returns early if the activity was destroyed (list set to null) or if the
                    // server sent no entries. An empty result therefore keeps the previously shown
                    // entries rather than clearing them.
                    if (reportDetailInfoList == null || list==null||(list!=null&&list.isEmpty())) {
                        return;
                    }
                    // Clearing and refilling the same list, instead of assigning a new one, keeps
                    // the adapter pointed at the data it displays.
                    reportDetailInfoList.clear();
                    reportDetailInfoList.addAll(list);
                    recommendDoctorAdapter.notifyDataSetChanged();
                } else {
                    if ("2001".equals(respondBase.getStatus())) {
                        // Dismissing sends the user to LoginActivity and finishes this page, so it
                        // is not left open under the login screen.
                        UIHelper.Showscustomdialog(Baogaodetail.this, "温馨提示：", "您的账号已在另外一台机子登陆！请重新登陆！", Baogaodetail.this.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent intent = new Intent(Baogaodetail.this, LoginActivity.class);
                                Baogaodetail.this.startActivity(intent);
                                Baogaodetail.this.finish();
                            }
                        });
                    }
                }
            }
        });
    }

  /**
   * Event bus handler. Only a map containing the "refreshRecommendDoctorList" key triggers a
   * refetch, and only when an order number is known. It reads a fresh token from UserUtils rather
   * than the cached field.
   */
  public void onEventMainThread(Map<String, Object> messages) {
        if (messages.containsKey("refreshRecommendDoctorList")){
            if (!TextUtils.isEmpty(orderNo)) {
                requestReportDetailInfo(UserUtils.getLogin(Baogaodetail.this).getLl_access_token());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (reportDetailInfoList != null) {
            reportDetailInfoList.clear();
            reportDetailInfoList=null;
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void setListener() {
        goBack("体检报告详情");
    }
    /**
     * 动态的添加控件显示图片
     *
     * @param PdReportStr
     */
    private void dynamicAddWidget(String PdReportStr) {
        // Java's split drops trailing empty strings, so a string of only commas such as "," yields
        // length 0 and reaches the hide branch below.
        String[] Report = PdReportStr.split(",");
        if( Report.length == 0 ) {
            linearExaminationReportLayout.setVisibility(View.GONE);
        } else{
            int padding = PixelTool.dp2px(10.0F);
            // Each thumbnail is a square a quarter of the screen wide, minus padding. For example,
            // with a 1080 px screen and padding of 30 px, width is 1080/4 − 30 = 240.
            int width = Constant.DisplayInfo.widthPixels / 4 - padding;
            // At most four thumbnails are built. Any further report entries are neither shown nor
            // added to arrayList.
            int imageViewCount = Report.length > 4 ? 4 : Report.length ;

            linearPicLayout.setMinimumWidth(Constant.DisplayInfo.widthPixels);
            for ( int i = 0 ; i < imageViewCount ; i++ ) {
                ImageView imageView = new ImageView(this);
                imageView.setPadding(padding/3, padding/3, padding/3, padding/3);
                linearPicLayout.addView(imageView);
                // The layout params exist only after addView, since the parent LinearLayout
                // creates them. Reading them before adding the view would return null.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                layoutParams.width = width;
                layoutParams.height = width;
                // With four images, the outer margins are halved. Continuing the example: 15 + 240
                // + 30 + 240 + 30 + 240 + 30 + 240 + 15 = 1080, which fills the row exactly. With
                // fewer images, each gets a full left margin and no right margin.
                layoutParams.leftMargin = (imageViewCount == 4)&&(i==0) ? padding/2: padding;
                layoutParams.rightMargin = (imageViewCount == 4)&&(i==3)?padding/2:0;
                String path = null;
                path=Report[i];
                // Entries that do not already contain the fixed host prefix are treated as
                // relative paths and have the prefix prepended.
                if(!path.contains("http://napp.example/")){
                    path = "http://napp.example/" + path;
                }
                arrayList.add(path);
                // Loading through the application context keeps the load from being bound to this
                // activity's lifecycle. The RESULT disk cache strategy stores the resized image,
                // not the source.
                Glide.with(getApplicationContext()).load(path).crossFade().diskCacheStrategy(DiskCacheStrategy.RESULT).into(imageView);
                // Picture mode with the thumbnail index, so a tap opens the album at that image.
                // topicId is unused in this mode.
                OnClickListener onClickListener = new OnClickListener(true,i,"");
                imageView.setOnClickListener(onClickListener);
            }
        }
    }
    /**
     * 请求病情详情，成功后进入咨询页
     *
     * @param s_id
     */
    private void requestSickesInfo(String s_id) {
        RequestSickdesInfo requestSickdesInfo = new RequestSickdesInfo();
        requestSickdesInfo.setS_id(s_id);
        requestSickdesInfo.setAccess_token(accessToken);
        HttpRequests initiate = new HttpRequests();
        // Request code 22. On success, the fetched case details are passed to ConsultTalkActivity
        // as JSON plus the case id. Null response or null data opens nothing.
        initiate.getSickdesInfo(requestSickdesInfo, 22, new RespondCallBackImpl() {
            @Override
            public void onSuccess(String result, RespondBase mRespondBase, int mothed) {
                if ("1".equals(mRespondBase.getStatus())) {
                    RespondSickdesInfo respondSickdesInfo = Constant.gson.fromJson(result, RespondSickdesInfo.class);
                    if (respondSickdesInfo != null) {
                        SickesInfo sickesInfo = respondSickdesInfo.getData();
                        if (sickesInfo != null) {
                            Intent intent = new Intent(Baogaodetail.this, ConsultTalkActivity.class);
                            intent.putExtra("question", Constant.gson.toJson(sickesInfo));
                            intent.putExtra("sickdesid", sickesInfo.getS_id());
                            Baogaodetail.this.startActivity(intent);
                        }
                    }
                } else {
                    if ("2001".equals(mRespondBase.getStatus())) {
                        UIHelper.Showscustomdialog(Baogaodetail.this, "温馨提示：", "您的账号已在另外一台机子登陆！请重新登陆！", Baogaodetail.this.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent intent = new Intent(Baogaodetail.this, LoginActivity.class);
                                Baogaodetail.this.startActivity(intent);
                                Baogaodetail.this.finish();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Fetches the order with request code 13 and, if its first sub-order has an appointment time,
     * shows that time in a popup.
     */
    private void requestOrderInfo(String o_sn) {
        RequestOrdersInfo requestOrdersInfo = new RequestOrdersInfo();
        requestOrdersInfo.setAccess_token(accessToken);
        requestOrdersInfo.setO_sn(o_sn);
        HttpRequests initiate = new HttpRequests();
        initiate.getOrdersInfo(requestOrdersInfo, 13, new RespondCallBackImpl() {
            @Override
            public void onSuccess(String result, RespondBase mRespondBase, int mothed) {
                // Responds only when the echoed method code matches the 13 passed above.
                if (13 == mothed) {
                    if ("1".equals(mRespondBase.getStatus())) {
                        RespondOrderInfo respondOrderInfo = Constant.gson.fromJson(result, RespondOrderInfo.class);
                        if (respondOrderInfo != null) {
                            OrderInfo orderInfo = respondOrderInfo.getData();
                            if (orderInfo != null) {
                                List<OrdinaryOrder> mOrdinaryOrderList = orderInfo.getOd();
                                if (mOrdinaryOrderList != null && !mOrdinaryOrderList.isEmpty() && !TextUtils.isEmpty(mOrdinaryOrderList.get(0).getOd_appointment_time())) {
                                    // The appointment time is stored in seconds, so it is
                                    // multiplied by 1000 for milliseconds before formatting. A
                                    // non-numeric value would make Long.valueOf throw
                                    // NumberFormatException.
                                    promptPopup(CommonTool.getDateToString(Long.valueOf(mOrdinaryOrderList.get(0).getOd_appointment_time()) * 1000L, 5));
                                }
                            }
                        }
                    } else {
                        if ("2001".equals(mRespondBase.getStatus())) {
                            UIHelper.Showscustomdialog(Baogaodetail.this, "温馨提示：", "您的账号已在另外一台机子登陆！请重新登陆！", Baogaodetail.this.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(Baogaodetail.this, LoginActivity.class);
                                    Baogaodetail.this.startActivity(intent);
                                    Baogaodetail.this.finish();
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    /**
     * One listener type serves two roles. In picture mode, position is the thumbnail index.
     * Otherwise, position selects which request is made with topicId as its key.
     */
    class OnClickListener implements View.OnClickListener {
        int position;
        boolean isOnclickPic;
        String topicId;
        OnClickListener(boolean isOnclickPic,int position,String topicId){
            this.position=position;
            this.isOnclickPic=isOnclickPic;
            this.topicId=topicId;
        }
        @Override
        public void onClick(View v) {
            if (isOnclickPic){
                // The album viewer needs at least one URL. arrayList holds every displayed
                // thumbnail, so position is always a valid index into it.
                if (arrayList!=null&&!arrayList.isEmpty()){
                    Intent intent = new Intent(getApplicationContext(), AlbumCircleActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("datas", arrayList);
                    startActivity(intent);
                }
            }else{
                // A position of exactly 100 selects the case-detail request with topicId as s_id.
                // Any other value treats topicId as an order number.
                if (position==100){//调用图文接口
                    requestSickesInfo(topicId);
                }else{//调用预约接口
                    requestOrderInfo(topicId);
                }
            }

        }
    }



    /**
     * Despite the parameter name, the value shown is the formatted appointment time from
     * requestOrderInfo.
     */
    private void promptPopup(String o_sn){
        DialogCustom mDialogCustom=new DialogCustom(this,R.layout.user_choose_dialog);
        TextView mTextView_title = (TextView) mDialogCustom.findViewById(R.id.tv_user_choose_dialog_title);
        TextView mTextView_content= (TextView) mDialogCustom.findViewById(R.id.tv_user_choose_dialog_content);
        View view = mDialogCustom.findViewById(R.id.view_choose_dialog_line);
        mTextView_title.setText("通话记录");
        // Hiding the divider and, below, the cancel button leaves a single confirm button, which
        // just dismisses the dialog.
        view.setVisibility(View.GONE);
        mTextView_content.setVisibility(View.VISIBLE);
        mTextView_content.setText("电话预约时间："+o_sn);
        Button btn_sure = (Button) mDialogCustom.findViewById(R.id.btn_user_choose_dialog_sure);
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialogCustom.getDialog().dismiss();
            }
        });
        Button btn_cancel = (Button) mDialogCustom.findViewById(R.id.btn_choose_dialog_cancel);
        btn_cancel.setVisibility(View.GONE);
        mDialogCustom.show();
    }
}
