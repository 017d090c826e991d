/*
 * Shows one doctor's profile page with a paged list of that doctor's answered questions, and lets
 * the user send a paid question, follow or unfollow the doctor, and pay. init builds the list and
 * its header, then getInfo fetches a token. On page 1 it loads the doctor record into the shared
 * doctor field, redraws the header through changeUI, and only then requests answers through
 * getSayHealth; later pages call getSayHealth alone. The list adapter reads the doctor field while
 * binding rows, so rows must arrive after the record is stored. Payment results arrive through the
 * overridden aliPay, wxPay and wallet hooks and through onEventMainThread.
 */
package com.cn.xm.yunluhealth.zhimai.Base.activity.base;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.cn.xm.twoversion.yunluhealth.bean.Common;
import com.cn.xm.twoversion.yunluhealth.bean.Doctor_details;
import com.cn.xm.twoversion.yunluhealth.bean.Questions;
import com.cn.xm.twoversion.yunluhealth.bean.addComments;
import com.cn.xm.yunluhealth.activity.SendHeartActivity;
import com.cn.xm.yunluhealth.alipay.AlipayUtil;
import com.cn.xm.yunluhealth.entity.Sayhealths;
import com.cn.xm.yunluhealth.entity.wrapper.EntityWrapper;
import com.cn.xm.yunluhealth.imservice.callback.TokenCallback;
import com.cn.xm.yunluhealth.util.Apis;
import com.cn.xm.yunluhealth.util.DateUtils;
import com.cn.xm.yunluhealth.util.EncryptUtil;
import com.cn.xm.yunluhealth.util.UIHelper;
import com.cn.xm.yunluhealth.util.UserUtils;
import com.cn.xm.yunluhealth.wxpay.WXPayUtil;
import com.cn.xm.yunluhealth.zhimai.ui.WrapContentLinearLayoutManager;
import com.cn.xm.yunluhealth.zhimai.util.GlideCircleTransform;
import com.google.gson.Gson;
import com.lmhy001.R;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 向医生提问页面
 */
public class Doctor_detail extends BaseActivity {
    /**
     * Header widgets are looked up on the inflated header view in init, not on the activity
     * layout, because they live inside the RecyclerView header.
     */
    private TextView name, fans, info, tvdoctor, tv_money, attention,doctor_detail2,allQuestion ;
    private RelativeLayout rl_attention, selfCon;
    private SwipeRefreshLayout swipeLayout;
    private ImageView iv_attention, head;
    private RecyclerView rvList;
    /**
     * Created in initRecyle and shared by init, getInfo, getSayHealth and setListener, so
     * initRecyle must run before any of them.
     */
    private MyRecycleAda recylerAdapter;
    //是否关注
    private int hasAttention = 0;
    //导诊是否打开 0:没有打开 ；1:打开
    private int sayDoctoropen = 1;
    private EditText et;
    private Button btn_ok;
    /**
     * Order price taken from the doctor's service entry in changeUI; shown in tv_money and passed
     * to showDialog after a question is accepted. It stays null when that entry is missing or not
     * enabled.
     */
    private String money;
    /**
     * Kept as a field so the init callback can call sendPayReq on the same instance once setup
     * succeeds.
     */
    private WXPayUtil wxPayUtil;
    //判断是否可以提问
    private boolean canOk = false;
    /**
     * Running sum of vertical scroll deltas since the activity started; it drives the title alpha
     * in the scroll listener.
     */
    private int totalDy = 0;
    /**
     * Numeric user id parsed from the stored login in init; values up to 10000 are treated as a
     * visitor when rows are bound.
     */
    private int u_id;

    /**
     * Binds one answered question per row and wires its two click targets. Every row also shows
     * the current doctor's department, title, name and photo, so doctor must be non-null before
     * any row is bound.
     */
    private class MyRecycleAda extends BaseItemDraggableAdapter<Sayhealths.ResultBean, BaseViewHolder> {

        public MyRecycleAda(int layoutResId) {
            super(layoutResId, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, final Sayhealths.ResultBean item) {
            final Sayhealths.ResultBean.ArticleBean b = item.getArticle();
            // Uses the article title when present; otherwise the content is decoded by
            // EncryptUtil.decryptBASE64 and passed through Html.fromHtml twice, so entity-escaped
            // markup such as &lt;p&gt; first becomes tags and then plain text, and the result is
            // shortened by getSayHealthContent. The result is reused by both click handlers.
            final String content = TextUtils.isEmpty(item.getArticle().getA_title()) ? getSayHealthContent(Html.fromHtml(Html.fromHtml(EncryptUtil.decryptBASE64(item.getArticle().getA_conent())).toString()).toString()) : item.getArticle().getA_title()  ;
            helper.setText(R.id.time, DateUtils.getStringDateCommon(item.getArticle().getA_ctime()))
                    .setText(R.id.title, content)
                    .setText(R.id.keshi, doctor.getData().getD() != null ? doctor.getData().getD().getD_name() : "未填写" )
                    .setText(R.id.profession, doctor.getData().getP() != null ? doctor.getData().getP().getP_name() : "未填写")
                    .setText(R.id.doctor, doctor.getData().getDe_rname());
            // Voice length is shown only when it is non-empty and the audience count is non-zero.
            // c_audience must be numeric, since Integer.parseInt throws on anything else,
            // including an empty string.
            if(!TextUtils.isEmpty(item.getC_voicetime()) && Integer.parseInt(item.getC_audience()) !=0)
                    helper.setText(R.id.voice_time, item.getC_voicetime() + "s");
            else
                    helper.setText(R.id.voice_time, "");
            // Listener count appears as e.g. "12人 听过"; a zero count leaves the label blank rather
            // than showing "0".
            if (Integer.parseInt(item.getC_audience()) !=0) {
                    helper.setText(R.id.num, item.getC_audience() + "人 听过");
            } else {
                    helper.setText(R.id.num, "");
            }


            // Loads the doctor's photo, not a per-item image, cropped to a circle through
            // GlideCircleTransform.
            Glide.with(getApplicationContext())
                    .load( doctor.getData().getDe_photo())
                    .crossFade()
                    .transform(new GlideCircleTransform(Doctor_detail.this))
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)//保存图片在磁盘上的缓存，如果该项设置为all的话，则表示保存原始图片+转换后的图片
                    .into((ImageView) helper.getView(R.id.head));

            // Visitors always see the free label, even on paid items, and no purchase lookup runs
            // for them.
            if (u_id <=10000) {//游客判断
                helper.setImageResource(R.id.pop, R.mipmap.pop_red).setText(R.id.money, "免费听" );
            } else {
                if (Integer.parseInt(item.getC_isfree()) == 0) {//不是收费的问题
                    helper.setImageResource(R.id.pop, R.mipmap.pop_red).setText(R.id.money, "免费听" );
                } else {
                    helper.setImageResource(R.id.pop, R.mipmap.pop_red);
                    // An empty state means the purchase status is still unknown, so Common.isBuy1
                    // is asked for it; the call is asynchronous and writes its result into this
                    // row's money TextView. A non-empty state is shown as is.
                    if (TextUtils.isEmpty(item.getState())) {//判断是否已有订单，是否已支付了
                        UserUtils.getToken(getApplicationContext(), new TokenCallback() {
                            @Override
                            public void getToken(String token, String userId) {
                                if (!token.equals("false")) {
                                    com.cn.xm.yunluhealth.util.Common.isBuy1(Doctor_detail.this, item, Integer.parseInt(item.getC_id()), (TextView) helper.getView(R.id.money), token, userId);
                                }
                            }
                        });
                    } else {
                        helper.setText(R.id.money, item.getState() );
                    }
                }
            }

            // Captured as final so the click handler can read the label's current text, which
            // isBuy1 may have changed after binding.
            final   TextView money= ((TextView) helper.getView(R.id.money) ) ;
            helper.getView(R.id.pop).setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // When the label reads "重新获取" (fetch again), the tap re-runs the purchase
                    // lookup instead of opening the item, first showing "加载中..." as a loading
                    // marker.
                    if( money.getText().toString().equals("重新获取")){
                        money.setText("加载中..." );
                        UserUtils.getToken(getApplicationContext(), new TokenCallback() {
                            @Override
                            public void getToken(String token, String userId) {
                                if (!token.equals("false")) {
                                    com.cn.xm.yunluhealth.util.Common.isBuy1(Doctor_detail.this, item, Integer.parseInt(item.getC_id()), (TextView) helper.getView(R.id.money), token, userId);
                                }
                            }
                        });
                    }else if(b.getA_deid().equals("0")){
                        com.cn.xm.yunluhealth.util.Common.goQuestionDetailClass1(Doctor_detail.this, content, b);
                    }else{
                        com.cn.xm.yunluhealth.util.Common.goQuestionDetailDoctorClass1(Doctor_detail.this, content,b,item,doctor);
                    }
                }
            });
            // The row body always navigates: an article whose a_deid is "0" opens the generic
            // detail screen, any other value opens the doctor detail screen with the row and
            // doctor record.
            helper.getView(R.id.linearLayout).setOnClickListener(new View.OnClickListener() {
                @Override  public void onClick(View v) {
                    if(b.getA_deid().equals("0")){
                        com.cn.xm.yunluhealth.util.Common.goQuestionDetailClass1(Doctor_detail.this, content, b);
                    }else{
                        com.cn.xm.yunluhealth.util.Common.goQuestionDetailDoctorClass1(Doctor_detail.this, content,b,item,doctor);
                    }
                }
            });




        }

    }

    /**
     * Configures the list before the adapter is attached in init: pull-to-refresh, a wrap-content
     * layout manager, the row layout, and drag plus swipe support.
     */
    private void initRecyle() {
        setRefreshOption(swipeLayout);
        rvList.setLayoutManager(new WrapContentLinearLayoutManager(this));
        rvList.setHasFixedSize(true);
        recylerAdapter = new MyRecycleAda(R.layout.item_sayhealth);
        //设置启用动画 ，第一次加载的时候有动画 ，上拉加载更多动画
        recylerAdapter.openLoadAnimation(4);
        // The callback must wrap the same adapter, and the ItemTouchHelper must be attached to
        // rvList before enableDragItem receives it.
        ItemDragAndSwipeCallback mItemDragAndSwipeCallback = new ItemDragAndSwipeCallback(recylerAdapter);
        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(mItemDragAndSwipeCallback);
        mItemTouchHelper.attachToRecyclerView(rvList);
        // Rows may be swiped toward either horizontal edge.
        mItemDragAndSwipeCallback.setSwipeMoveFlags(ItemTouchHelper.START | ItemTouchHelper.END);
        recylerAdapter.enableSwipeItem();
        recylerAdapter.enableDragItem(mItemTouchHelper);
    }

    /**
     * Runs once per activity creation. The adapter must exist before addHeaderView, and the header
     * views must be found before getInfo, because the network callbacks write into them.
     */
    @Override protected void init() {
        pagename = "向医生提问页面";
        setContentView(R.layout.il_doctor_detail);
        // Throws NumberFormatException if the stored login id is not numeric, before any view is
        // set up.
        u_id = Integer.parseInt(UserUtils.getLogin(this).getU_id());
        activity = this;
        rvList = (RecyclerView) findViewById(R.id.rv_list);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        initRecyle();
        // Inflated with a null parent, so the adapter decides its layout when it is added as a
        // header.
        View header = View.inflate(getApplicationContext(), R.layout.header_doctor_detail, null);
        recylerAdapter.addHeaderView(header);
        name = (TextView) header.findViewById(R.id.name);
        tvdoctor = (TextView) header.findViewById(R.id.doctor);
        fans = (TextView) header.findViewById(R.id.fans);
        attention = (TextView) header.findViewById(R.id.attention);
        tv_money = (TextView) header.findViewById(R.id.tv_money);
        info = (TextView) header.findViewById(R.id.info);
        allQuestion = (TextView) header.findViewById(R.id.allQuestion);
        et = (EditText) header.findViewById(R.id.et);
        btn_ok = (Button) header.findViewById(R.id.ok);
        head = (ImageView) header.findViewById(R.id.head);
        selfCon = (RelativeLayout) header.findViewById(R.id.selfCon);
        doctor_detail2 = (TextView) header.findViewById(R.id.doctor_detail2);

        // Image picker grid for question attachments; dp holds 5dp in pixels for the inherited
        // gridview code, and gridviewInit fills the grid. The selected paths end up in drr, which
        // the send button joins.
        gridview = (GridView) header. findViewById(R.id.noScrollgridview);
        dp = dip2px(this, 5);
        selectimg_horizontalScrollView = (HorizontalScrollView) header.findViewById(R.id.selectimg_horizontalScrollView);
        gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridviewInit();

        // iv_attention and rl_attention come from the activity layout rather than the header, so
        // they are looked up on the activity.
        rvList.setAdapter(recylerAdapter);
        iv_attention = (ImageView) findViewById(R.id.iv_attention);
        rl_attention = (RelativeLayout) findViewById(R.id.rl_attention);
        // First load; mNowPage is expected to be 1 here, so the doctor record is fetched before
        // the answer list.
        getInfo(recylerAdapter, swipeLayout);
    }

    /**
     * Redraws the header from a successful doctor record and derives the ask-service state.
     * Missing hospital, department or title objects show "未填写" (not filled in) instead of failing.
     */
    private void changeUI(final Doctor_details doctor_details) {
        ((TextView) findViewById(R.id.layout_title)).setText(doctor_details.getData().getDe_rname() + "的医生说");
        name.setText(doctor_details.getData().getDe_rname());
        tvdoctor.setText(doctor_details.getData().getH() != null ? doctor_details.getData().getH().getH_name() : "未填写");
        info.setText((doctor_details.getData().getD() != null ? doctor_details.getData().getD().getD_name() : "未填写") + " " + (doctor_details.getData().getP() != null ? doctor_details.getData().getP().getP_name() : "未填写"));
        // 3 marks "no matching service entry found"; it survives only if no entry's si_id equals
        // "o601". With a null list the state becomes 0; with a matching entry it becomes 1 when
        // dsp_status is "1" and 0 otherwise.
        sayDoctoropen = 3;
        if (doctor_details.getData().getDsp() == null) {
            btn_ok.setBackgroundResource(R.drawable.back_btn_send_normal);
            canOk = false;
            sayDoctoropen = 0;
        } else {
            // Every entry is checked without breaking out, so if several entries match "o601" the
            // last one decides the button, price and state.
            for (int i = 0; i < doctor_details.getData().getDsp().size(); i++) {
                if ("o601".equals(doctor_details.getData().getDsp().get(i).getSi_id())) {
                    if (doctor_details.getData().getDsp().get(i).getDsp_status().equals("1")) {
                        btn_ok.setBackgroundResource(R.drawable.back_btn_send_pressed);
                        money = doctor_details.getData().getDsp().get(i).getDsp_ordermoney();
                        tv_money.setText("￥" + money);
                        sayDoctoropen = 1;
                        canOk = true;
                    } else {
                        btn_ok.setBackgroundResource(R.drawable.back_btn_send_normal);
                        canOk = false;
                        sayDoctoropen = 0;
                    }
                }
            }
        }

        // Follower count is shown as e.g. "25人关注".
        fans.setText(doctor_details.getData().getDe_fscount() + "人关注");

        Glide.with(getApplicationContext())
                .load(doctor_details.getData().getDe_photo())
                .crossFade()
                .transform(new GlideCircleTransform(this))
                .diskCacheStrategy(DiskCacheStrategy.RESULT)//保存图片在磁盘上的缓存，如果该项设置为all的话，则表示保存原始图片+转换后的图片
                .into(head);
        // A non-null focus object means the user already follows the doctor: state 1. Otherwise
        // state 2. Either value replaces the initial 0, which the follow button treats as not yet
        // loaded.
        if (doctor_details.getData().getFoucsys() != null) {
            attention.setText("已关注");
            iv_attention.setBackgroundResource(R.mipmap.follow_doc_s);
            hasAttention = 1;
        } else {
            attention.setText("关注");
            iv_attention.setBackgroundResource(R.mipmap.follow_doc_n);
            hasAttention = 2;
        }
        // Reads the doctor field rather than the parameter, so getInfo must assign doctor before
        // calling changeUI. The profile entry is made visible only when all four text fields are
        // non-empty, and is never hidden here.
        if (!TextUtils.isEmpty(doctor.getData().getDe_background()) && !
                TextUtils.isEmpty(doctor.getData().getDe_result()) &&
                !TextUtils.isEmpty(doctor.getData().getDe_des()) &&
                !TextUtils.isEmpty(doctor.getData().getDe_job())
                ) {
            selfCon.setVisibility(View.VISIBLE);
        }

        // Opens a dialog with the doctor's full profile: four text blocks, photo, name,
        // department-title pair and hospital, each falling back to "未填写" when its source object or
        // name is missing.
        selfCon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(Doctor_detail.this);
                View view = View.inflate(Doctor_detail.this, R.layout.dialog_shuoming, null);
                TextView t1 = (TextView) view.findViewById(R.id.t1);
                TextView t2 = (TextView) view.findViewById(R.id.t2);
                TextView t3 = (TextView) view.findViewById(R.id.t3);
                TextView t4 = (TextView) view.findViewById(R.id.t4);
                TextView tvDoctorName = (TextView) view.findViewById(R.id.tvDoctorName);
                TextView tvHospital = (TextView) view.findViewById(R.id.tvHospital);
                TextView tvDoctor = (TextView) view.findViewById(R.id.tvSpecialty);
                ImageView ivDoctorIcon = (ImageView) view.findViewById(R.id.ivDoctorIcon);

                t1.setText("" + doctor.getData().getDe_des());
                t2.setText("" + doctor.getData().getDe_result());
                t3.setText("" + doctor.getData().getDe_job());
                t4.setText("" + doctor.getData().getDe_background());

                Glide.with(getApplicationContext())
                        .load(doctor.getData().getDe_photo())
                        .crossFade()
                        .transform(new GlideCircleTransform(Doctor_detail.this))
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)//保存图片在磁盘上的缓存，如果该项设置为all的话，则表示保存原始图片+转换后的图片
                        .into(ivDoctorIcon);
                if (!TextUtils.isEmpty(doctor.getData().getDe_rname())) {
                    tvDoctorName.setText(doctor.getData().getDe_rname());
                } else {
                    tvDoctorName.setText("未填写");
                }
                String name = "未填写";
                String dname = "未填写";
                if (doctor.getData().getD() != null) {
                    dname = doctor.getData().getD().getD_name();
                }
                if (doctor.getData().getP() != null) {
                    name = doctor.getData().getP().getP_name();
                    tvDoctor.setText(dname + "-" + name);
                } else {
                    tvDoctor.setText(dname + "-" + name);
                }
                if (doctor.getData().getH() != null) {
                    tvHospital.setText(doctor.getData().getH().getH_name());
                } else {
                    tvHospital.setText("未填写");
                }
                // The custom view is set on the window after show(), replacing the dialog's
                // default content rather than being passed to the builder.
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                alertDialog.getWindow().setContentView(view);
            }
        });

    }

    /**
     * Registers every click and scroll handler. It relies on the header views found in init and on
     * the doctor field being loaded before sending a question.
     */
    @Override protected void setListener() {
        rvList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // With 60dp equal to 120px, totalDy of 240 gives 240/120 = 2 by integer division,
                // so x = 0.5 and alpha = 0.5; totalDy of 120 gives x = 1 and alpha = 0. Alpha
                // changes only at whole multiples of 60dp.
                totalDy = totalDy + dy;
                // 标题透明度随滚动距离（以 60dp 为单位）变化
                float x = 1f / (float) (totalDy / dip2px(activity, 60));
                findViewById(R.id.layout_title).setAlpha(1 - x);
            }
        });
        // The title and the intent extras read "name" and "doctor_id" through getStringExtra. These values
        // are passed unchanged to the next screens.
        goBack(getStringExtra("name") + "的医生说");
        // Opens the screen for sending thanks to the doctor, passing the id under the key
        // "doctorId" rather than "doctor_id".
        findViewById(R.id.rl_love).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), SendHeartActivity.class);
                intent.putExtra("doctorId", getStringExtra("doctor_id"));
                startActivity(intent);
            }
        });

        // Opens the second doctor detail screen with the same id and name extras this screen
        // received.
        doctor_detail2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), Doctor_detail3.class);
                intent.putExtra("doctor_id", getStringExtra("doctor_id"));
                intent.putExtra("name", getStringExtra("name"));
                startActivity(intent);
            }
        });

        // Sends a question through three checks in order: the service must be open, canOk must be
        // true, and the text must be non-empty. Each failure shows its own toast and sends
        // nothing.
        btn_ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // States 3 (no entry) and 0 (entry off or list missing) both mean the doctor has
                // not enabled the service.
                if (sayDoctoropen == 3 || sayDoctoropen == 0) {//三不合法 //医助不合法
                    UIHelper.showToast_grave(getApplicationContext(), "该医生尚未开通此服务");
                } else {
                    // canOk is set only by changeUI, so it is false until the doctor record has
                    // loaded, which the toast reports as a network problem.
                    if (!canOk) {
                        UIHelper.showToast_grave(getApplicationContext(), "请检查您的网络，试着刷新一下！");
                    } else {
                        if (TextUtils.isEmpty(et.getText().toString())) {
                            UIHelper.showToast(getApplicationContext(), "请输入您的问题");
                        } else {
                            //拼接图片
                            String imgurl = "";
                            // Joins the selected image paths with commas; ["a","b"] first yields
                            // "a,b," and the trailing comma is then cut to "a,b". With no images
                            // the result stays "".
                            for (String str : drr) {
                                imgurl += str + ",";
                            }
                            // 去除字符串最后的逗号
                            if (!imgurl.equals("")) {
                                imgurl = imgurl.substring(0, imgurl.length() - 1);
                            }
                            String finalImgurl = imgurl;

                            String encry = et.getText().toString();


                            // Strips trailing newline characters, e.g. "hi\n\n" becomes "hi"; text
                            // made only of newlines ends empty and is rejected by the next check.
                            while(encry.length() > 0 && (encry.substring(encry.length() - 1, encry.length()).equals("") || encry.substring(encry.length() - 1, encry.length()).equals("\n"))   ){
                                encry =encry.substring(0, encry.length() -1  );
                            }
                            if (encry.length() == 0) {
                                UIHelper.showToast(getApplicationContext(), "请输入您的问题");
                                return;
                            }


                            // Copied into finals because the anonymous callbacks below can only
                            // capture effectively final values.
                            final String finalEncry = encry;
                            // Stored in the inherited field so every response path, and a "false"
                            // token, can dismiss it.
                            waitingDialog = UIHelper.getWaitingDialog(Doctor_detail.this, "提交问题中..");
                            waitingDialog.show();
                            UserUtils.getToken(getApplicationContext(), new TokenCallback() {
                                @Override
                                public void getToken(final String token, final String userId) {
                                    // A token of "false" means none could be obtained; the request
                                    // is skipped and only the waiting dialog is closed.
                                    if (!token.equals("false")) {
                                        //提交问题
                                        Apis.question(new AjaxCallBack<String>() {
                                            @Override
                                            public void onSuccess(String t) {
                                                // One Gson instance serves both this response and
                                                // the nested comment response.
                                                final Gson gson = new Gson();
                                                Questions questions = gson.fromJson(t, Questions.class);
                                                // Status is compared as text via "" + status, so
                                                // this works whether the bean holds a number or a
                                                // string.
                                                if (("" + questions.getStatus()).equals("1")) {
                                                    // The input is cleared only after the server accepts
                                                    // the question, so a failed send keeps the typed
                                                    // text.
                                                    et.setText("");
                                                    //加入订单
                                                    Apis.addComment(new AjaxCallBack<String>() {
                                                        @Override
                                                        public void onSuccess(String t) {
                                                            super.onSuccess(t);
                                                            // The question id returned by the first call, parsed
                                                            // as an int, links this order to the question; a
                                                            // non-numeric id would throw before the request is
                                                            // sent.
                                                            final addComments comments = gson.fromJson(t, addComments.class);
                                                            if (comments.getStatus() == 1) {
                                                                // On success the inherited payment dialog is opened
                                                                // with the price from changeUI, the doctor id and
                                                                // the new comment id, and it then calls back into
                                                                // aliPay, wxPay or wallet.
                                                                showDialog(Doctor_detail.this, money, btn_ok, getStringExtra("doctor_id"), comments.getData().getC_id());
                                                            } else if (("" + comments.getStatus()).equals("2001")) {
                                                                reLogin(Doctor_detail.this, "您的账号已在另外一台机子登陆！请重新登陆！");
                                                            } else if (("" + comments.getStatus()).equals("-4") || ("" + comments.getStatus()).equals("-5")) {
                                                                reLogin(Doctor_detail.this, "登录过期，请重新登录");
                                                            } else {
                                                                UIHelper.showToast(getApplicationContext(), comments.getInfo());
                                                            }
                                                        }

                                                        @Override
                                                        public void onFailure(Throwable t, int strMsg, String errorMsg) {
                                                            super.onFailure(t, strMsg, errorMsg);
                                                            UIHelper.showToast_grave(getApplicationContext(), "网路出错!");
                                                        }
                                                    }, token, Integer.parseInt(questions.getData().getA_id()), Integer.parseInt(getStringExtra("doctor_id")));


                                                } else if (("" + questions.getStatus()).equals("2001")) {
                                                    reLogin(Doctor_detail.this, "您的账号已在另外一台机子登陆！请重新登陆！");
                                                } else if (("" + questions.getStatus()).equals("-4") || ("" + questions.getStatus()).equals("-5")) {
                                                    reLogin(Doctor_detail.this, "登录过期，请重新登录");
                                                } else {
                                                    UIHelper.showToast(getApplicationContext(), questions.getInfo());
                                                }
                                                // Dismissed as soon as the question call answers,
                                                // while the order call may still be running.
                                                if (waitingDialog != null) {
                                                    waitingDialog.dismiss();
                                                }
                                            }

                                            @Override
                                            public void onFailure(Throwable t, int strMsg, String errorMsg) {
                                                super.onFailure(t, strMsg, errorMsg);
                                                // The question is not sent, but the typed text is
                                                // kept for a retry.
                                                UIHelper.showToast_grave(getApplicationContext(), "网路出错!");
                                                if (waitingDialog != null) {
                                                    waitingDialog.dismiss();
                                                }
                                            }
                                        }, token,
                                                EncryptUtil.encryptBASE64("<p style=\\\"font-size:16px;color:#939292;margin:0px 0 0px 0;\\\">" + finalEncry + "</p>"),
                                                Integer.parseInt(userId), "user", finalImgurl, Integer.parseInt(getStringExtra("at_id")), Integer.parseInt(doctor.getData().getU_id()),"指定医生回答",doctor.getData().getD_id(),doctor.getData().getH_id());
                                    } else if (waitingDialog != null) {
                                        // Closes the dialog when no token was obtained, since no
                                        // request callback will do it.
                                        waitingDialog.dismiss();
                                    }
                                }
                            });
                        }
                    }
                }
            }
        });

        // Toggles following. hasAttention 0 means the record has not loaded and only shows a
        // toast; 1 unfollows; any other value follows.
        rl_attention.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                UserUtils.getToken(getApplicationContext(), new TokenCallback() {
                    @Override
                    public void getToken(final String token, final String userId) {
                        if (!token.equals("false")) {

                            if (hasAttention == 0) {
                                UIHelper.showToast(getApplicationContext(), "网络出错，请刷新!");
                            } else if (hasAttention == 1) {
                                // Unfollow response is parsed as EntityWrapper; only status "1"
                                // changes the UI, and failures and other statuses show nothing.
                                Apis.cancelFocusDoctor(new AjaxCallBack<String>() {
                                    @Override
                                    public void onFailure(Throwable t, int strMsg, String errorMsg) {
                                        super.onFailure(t, strMsg, errorMsg);
                                    }

                                    @Override
                                    public void onSuccess(String s) {
                                        super.onSuccess(s);
                                        EntityWrapper wrapper = new Gson().fromJson(s, EntityWrapper.class);
                                        if (wrapper.getStatus().equals("1")) {
                                            UIHelper.showToast_grave(getApplicationContext(), "取消关注成功");
                                            iv_attention.setBackgroundResource(R.mipmap.follow_doc_n);
                                            // Grows the icon from 0 to 20dp over 1000ms with an
                                            // overshoot curve, setting both width and height on
                                            // every frame, so it briefly passes 20dp before
                                            // settling.
                                            ValueAnimator va = ValueAnimator.ofInt(0, dip2px(Doctor_detail.this, 20));
                                            va.setInterpolator(new OvershootInterpolator());
                                            va.setDuration(1000);
                                            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                                @Override public void onAnimationUpdate(ValueAnimator animator) {
                                                    ViewGroup.LayoutParams para = iv_attention.getLayoutParams();
                                                    para.height = (int) animator.getAnimatedValue();
                                                    para.width = (int) animator.getAnimatedValue();
                                                    iv_attention.setLayoutParams(para);
                                                }
                                            });
                                            va.start();
                                            // Set only after the server confirms, so a later tap
                                            // sends the follow request.
                                            hasAttention = 2;
                                            attention.setText("未关注");
                                        }
                                    }
                                }, token, getStringExtra("doctor_id"), userId);
                            } else {
                                // Follow response is read as raw JSON; besides status "1" it
                                // handles re-login codes and otherwise toasts the server's info
                                // text.
                                Apis.addFocusDoctor(new AjaxCallBack<String>() {
                                    @Override
                                    public void onSuccess(String t) {
                                        super.onSuccess(t);
                                        try {
                                            // A missing "status" key or a non-JSON body throws
                                            // JSONException, which is only printed, leaving the
                                            // state unchanged.
                                            JSONObject obj = new JSONObject(t);
                                            if (obj.getString("status").equals("1")) {
                                                UIHelper.showToast_grave(getApplicationContext(), "关注成功");
                                                iv_attention.setBackgroundResource(R.mipmap.follow_doc_s);
                                                ValueAnimator va = ValueAnimator.ofInt(0, dip2px(Doctor_detail.this, 20));
                                                va.setInterpolator(new OvershootInterpolator());
                                                va.setDuration(1000);
                                                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                                    @Override public void onAnimationUpdate(ValueAnimator animator) {
                                                        ViewGroup.LayoutParams para = iv_attention.getLayoutParams();
                                                        para.height = (int) animator.getAnimatedValue();
                                                        para.width = (int) animator.getAnimatedValue();
                                                        iv_attention.setLayoutParams(para);
                                                    }
                                                });
                                                va.start();
                                                hasAttention = 1;
                                                attention.setText("已关注");
                                            } else if (obj.getString("status").equals("2001")) {
                                                reLogin(Doctor_detail.this, "您的账号已在另外一台机子登陆！请重新登陆！");
                                            } else if (obj.getString("status").equals("-4") || obj.getString("status").equals("-5")) {
                                                reLogin(Doctor_detail.this, "登录过期，请重新登录");
                                            } else {
                                                UIHelper.showToast(getApplicationContext(), obj.getString("info"));
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Throwable t, int strMsg, String errorMsg) {
                                        // Network failure is passed to the superclass only; the
                                        // icon and state stay as they were.
                                        super.onFailure(t, strMsg, errorMsg);
                                    }
                                }, token, getStringExtra("doctor_id"), userId);
                            }
                        }

                    }
                });
            }
        });
        // Wires pull-to-refresh and load-more through the inherited helper, which calls getInfo
        // again with the page counter it manages.
        recyclerListener(recylerAdapter, swipeLayout);
    }


    /**
     * Loads one page after the superclass step and a token fetch; nothing is requested when the
     * token is "false".
     */
    @Override protected void getInfo(BaseQuickAdapter recyclerView, SwipeRefreshLayout swipeLayout) {
        super.getInfo(recyclerView, swipeLayout);
        UserUtils.getToken(getApplicationContext(), new TokenCallback() {
            @Override public void getToken(final String token, final String userId) {
                if (!token.equals("false")) {
                    // Page 1 also reloads the doctor record so the header stays current on
                    // refresh; later pages reuse the stored record.
                    if (mNowPage == 1) {
                        Apis.getdoctor_detail(new AjaxCallBack<String>() {
                            @Override public void onSuccess(String t) {
                                super.onSuccess(t);
                                Doctor_details doctor_details = new Gson().fromJson(t, Doctor_details.class);
                                if (doctor_details.getStatus().equals("1")) {
                                    // Assigned before changeUI and getSayHealth, because both, and
                                    // the row binding, read the doctor field.
                                    doctor = doctor_details;
                                    changeUI(doctor_details);
                                    getSayHealth();
                                } else if (doctor_details.getStatus().equals("2001")) {
                                    reLogin(Doctor_detail.this, "您的账号已在另外一台机子登陆！请重新登陆！");
                                } else if (doctor_details.getStatus().equals("-4") || doctor_details.getStatus().equals("-5")) {
                                    reLogin(Doctor_detail.this, "登录过期，请重新登录");
                                } else {
                                    UIHelper.showToast(getApplicationContext(), doctor_details.getInfo());
                                    // Ends the refresh or load-more state so the list does not
                                    // stay in a loading spinner.
                                    errorGetInfo(recylerAdapter, swipeLayout);
                                }
                            }

                            @Override
                            public void onFailure(Throwable t, int strMsg, String errorMsg) {
                                super.onFailure(t, strMsg, errorMsg);
                                errorGetInfo(recylerAdapter, swipeLayout);
                            }
                        }, token, Integer.parseInt(getStringExtra("doctor_id")), Integer.parseInt(userId));
                    }else{
                        // Relies on doctor having been set by an earlier page-1 load.
                        getSayHealth();
                    }
                }
            }
        });
    }

    /**
     * Requests page mNowPage of the doctor's answers, 10 per page, and hands the result to the
     * inherited list helpers.
     */
    private void getSayHealth() {
        Apis.getSayHealthDoctor(new AjaxCallBack<String>() {
            @Override public void onSuccess(String s) {
                Sayhealths sayhealths = new Gson().fromJson(s, Sayhealths.class);
                // Status is compared as an int here, unlike the string compares used for the
                // doctor record.
                if (sayhealths.getStatus() == 1) {
                    allQuestion.setText("已回答了" +   sayhealths.getCount()+"个问题" );
                    // Passes the total count with the page so the inherited helper can decide
                    // whether more pages remain.
                    successGetInfo(recylerAdapter, sayhealths.getResult(), sayhealths.getCount(), swipeLayout, false);
                } else if (sayhealths.getStatus() == 2001) {
                    reLogin(Doctor_detail.this, "您的账号已在另外一台机子登陆！请重新登陆！");
                } else if (sayhealths.getStatus() == -4 || sayhealths.getStatus() == -5) {
                    reLogin(Doctor_detail.this, "登录过期，请重新登录");
                } else {
                    errorGetInfo(recylerAdapter, swipeLayout);
                }
            }

            @Override
            public void onFailure(Throwable t, int strMsg, String errorMsg) {
                super.onFailure(t, strMsg, errorMsg);
                errorGetInfo(recylerAdapter, swipeLayout);
            }
        }, getStringExtra("doctor_id"), "" + mNowPage, "10");
    }


    /**
     * Starts an Alipay payment for the given order; subject and body come from the inherited
     * wrapper. Success and failure only show a toast and do not reload the list.
     */
    @Override protected void aliPay(final String orderSn, String money, boolean b) {
        new AlipayUtil(new AlipayUtil.AlipayCallback() {
            @Override public void onSuccess(String s) {
                UIHelper.showToast_grave(getApplicationContext(), "支付成功");
            }

            @Override
            public void onFail(String s) {
                UIHelper.showToast_grave(getApplicationContext(), s);
            }
        }, this, money, wrapper.getData().getSubject(), wrapper.getData().getBody(), orderSn);

    }


    /**
     * Builds a WeChat Pay request; the send happens only inside the init callback, after WXPayUtil
     * reports success. The final result comes back through onEventMainThread.
     */
    @Override protected void wxPay(String orderSn, String money, boolean b) {
        // The price is converted to an integer in the smallest currency unit by multiplying by 100
        // and rounding. For example "12.50" becomes 1250. money must parse as a float, or
        // NumberFormatException is thrown.
        int price = Math.round(Float.parseFloat(money) * 100);
        // Reads the order subject from the inherited wrapper, which must be populated before this
        // hook is called.
        wxPayUtil = new WXPayUtil(this, String.valueOf(price), orderSn, wrapper.getData().getSubject(), new WXPayUtil.WXPayInitCallback() {
            @Override public void onSuccess(String s) {
                wxPayUtil.sendPayReq();
            }

            @Override public void onFail(String s) {
                UIHelper.showToast_grave(getApplicationContext(), s);
            }
        });
    }

    /**
     * Pays from the in-app wallet. The user id from the token callback must be numeric, or
     * Integer.parseInt throws before the request.
     */
    @Override protected void wallet(String o_sn, String money, boolean b) {
        UserUtils.getToken(getApplicationContext(), new TokenCallback() {
            @Override public void getToken(String token, String userId) {
                Apis.wallet(new AjaxCallBack<String>() {
                    @Override public void onSuccess(String t) {
                        super.onSuccess(t);
                        Common comm = new Gson().fromJson(t, Common.class);
                        // Unlike the other handlers, status -3 is also treated as a login on
                        // another device.
                        if (comm.getStatus() == 1) {
                            UIHelper.showToast(getApplicationContext(), "支付成功");
                        } else if (comm.getStatus() == 2001 || comm.getStatus() == -3) {
                            reLogin(activity, "您的账号已在另外一台机子登陆！请重新登陆！");
                        } else if (comm.getStatus() == -4 || comm.getStatus() == -5) {
                            reLogin(activity, "登录过期，请重新登录");
                        } else {
                        UIHelper.showToast(getApplicationContext(), comm.getInfo());
                          }
                    }

                    @Override public void onFailure(Throwable t, int strMsg, String errorMsg) {
                        super.onFailure(t, strMsg, errorMsg);
                        UIHelper.showToast_grave(getApplicationContext(), errorMsg);
                    }
                }, Integer.parseInt(userId), money, token, o_sn);
            }
        });
    }


    /**
     * Receives a map of results; only the "wxpay" key is acted on. Its value must be an Integer or
     * the cast throws. 0 means success and -2 means cancelled; every other code, including
     * unlisted ones, shows a failure toast.
     */
    public void onEventMainThread(Map<String, Object> map) {
        if (map.containsKey("wxpay")) {
            switch ((int) map.get("wxpay")) {
                case 0:
                    UIHelper.showToast_grave(getApplicationContext(), "支付成功");
                    break;
                case -1:
                    UIHelper.showToast_grave(getApplicationContext(), "支付失败");
                    break;
                case -2:
                    UIHelper.showToast_grave(getApplicationContext(), "支付取消");
                    break;
                case -3:
                    UIHelper.showToast_grave(getApplicationContext(), "支付失败");
                    break;
                case -4:
                    UIHelper.showToast_grave(getApplicationContext(), "支付失败");
                    break;
                case -5:
                    UIHelper.showToast_grave(getApplicationContext(), "支付失败");
                    break;
                default:
                    UIHelper.showToast_grave(getApplicationContext(), "支付失败");
                    break;
            }
        }
    }

    /**
     * Each time the screen returns to the foreground it reloads from page 1 when the shared
     * "refresh" flag in the "config" preferences is set, then clears the flag.
     */
    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences settings = getSharedPreferences("config", Context.MODE_PRIVATE);
        // Defaults to false, so a missing key never triggers a reload.
        boolean refresh = settings.getBoolean("refresh", false);
        if (refresh) {
            mNowPage = 1;
            getInfo(recylerAdapter, swipeLayout);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("refresh", false);
            // commit writes the cleared flag synchronously, so a quick second resume does not
            // reload again.
            editor.commit();
        }
    }

    /**
     * Null until the first successful page-1 response. Row binding, changeUI, the profile dialog
     * and the send button all read it.
     */
    Doctor_details doctor = null;
}
