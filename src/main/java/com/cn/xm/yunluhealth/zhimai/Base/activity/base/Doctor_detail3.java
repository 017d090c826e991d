/*
 * Shows one doctor's profile as a scrolling list. The list header holds the doctor's details and
 * one row per paid service, and the doctor's answered questions follow as list items. init builds
 * the list and header and calls getInfo. On page 1, getInfo fetches the doctor detail, stores it
 * in doctor and doctorOld, and runs changeUI, which fills the header and, through dealService,
 * prices and enables the service rows; getSayHealth then loads a page of questions into the
 * adapter. These callbacks fill the price strings, pdd_sn, freeSeeDoctor and hasAttention, which
 * onClick and the follow button read later, and a reload from page 1 starts on an orderSuccess
 * event or a set refresh flag in onResume.
 */
package com.cn.xm.yunluhealth.zhimai.Base.activity.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.cn.xm.twoversion.yunluhealth.activity.TelConsultActivity;
import com.cn.xm.twoversion.yunluhealth.bean.Doctor_details;
import com.cn.xm.yunluhealth.activity.AlbumCircleActivity;
import com.cn.xm.yunluhealth.activity.DoctorExaServiceActivity;
import com.cn.xm.yunluhealth.activity.PrivateDoctorActivity;
import com.cn.xm.yunluhealth.activity.SendHeartActivity;
import com.cn.xm.yunluhealth.entity.Doctor;
import com.cn.xm.yunluhealth.entity.Login;
import com.cn.xm.yunluhealth.entity.OrdinaryOrder;
import com.cn.xm.yunluhealth.entity.Sayhealths;
import com.cn.xm.yunluhealth.entity.wrapper.DoctorInfoWrapper;
import com.cn.xm.yunluhealth.entity.wrapper.EntityWrapper;
import com.cn.xm.yunluhealth.imservice.callback.TokenCallback;
import com.cn.xm.yunluhealth.util.Apis;
import com.cn.xm.yunluhealth.util.Common;
import com.cn.xm.yunluhealth.util.DateUtils;
import com.cn.xm.yunluhealth.util.EncryptUtil;
import com.cn.xm.yunluhealth.util.UIHelper;
import com.cn.xm.yunluhealth.util.UserUtils;
import com.cn.xm.yunluhealth.zhimai.ui.WrapContentLinearLayoutManager;
import com.cn.xm.yunluhealth.zhimai.util.GlideCircleTransform;
import com.google.gson.Gson;
import com.lmhy001.R;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The screen is its own click listener: onClick serves the icon, question link and love button
 * wired in init, and each service row that dealService turns on.
 */
public class Doctor_detail3 extends BaseActivity implements View.OnClickListener {
    private SwipeRefreshLayout swipeLayout;
    private RecyclerView rvList;
    /**
     * Numeric id of the logged-in account, parsed in init; the adapter compares it against 10000
     * to decide whether a row shows the free-listen label.
     */
    private int u_id;

    private ImageView ivDoctorIcon;
    private TextView tvDoctorName;
    private TextView tvSpecialty;
    private TextView tvHospital;
    /**
     * one to six are the header's service icons; dealService swaps each between its _s and _n
     * image depending on whether the matching service entry has status "1".
     */
    private ImageView iv_attention,one,two,three,four,five,six;
    private RelativeLayout rl_attention;
    private RelativeLayout selfCon;
    private TextView question,allQuestion;

    //快速咨询
    private TextView tvQuickPrice;
    /**
     * Quick-consult price sent as "money" to Helpdoctor; it stays "0" until dealService reads an
     * active o102 entry, and freeCallBack resets it to "0" when the free check succeeds.
     */
    private String quickPrice = "0";
    private RelativeLayout rlQuick;
    //电话咨询
    private RelativeLayout rlTelConsult;
    private TextView tvTelConsultPrice;
    /**
     * Per-minute price sent to TelConsultActivity; like the other price strings it keeps its "0"
     * default when the matching service is missing or inactive.
     */
    private String telPrice = "0";
    //图文咨询
    private RelativeLayout rlPtConsult;
    private TextView tvPtConsultPrice;
    /**
     * Price sent to both Freeconsult2 and PayConsult; dealService sets it to "0" in the free and
     * gift cases and to the entry's order money otherwise.
     */
    private String ptPrice = "0";
    //互联网检查服务
    private RelativeLayout rlExaService;
    private TextView tvExaServicePrice;
    /**
     * Exam-service price forwarded to DoctorExaServiceActivity, taken from an active p02 entry.
     */
    private String exaPrice = "0";
    //私人医生
    private RelativeLayout rlPrivateDoc;
    private TextView tvPrivateDocPrice;
    /**
     * pdPriceWeek and pdPriceMonth come from the o401 and o402 entries and both go to
     * PrivateDoctorActivity; each becomes "0" when pdd_sn is set.
     */
    private String pdPriceWeek = "0";
    private String pdPriceMonth = "0";
    //我的问题
    private RelativeLayout rlSayDoc;
    private TextView tvSayPrice;
    private MyRecycleAda recylerAdapter;
    /**
     * Parsed doctor detail read by changeUI, dealService, onClick and the adapter; it stays null
     * until the first status "1" detail response, which is why the icon and picture-consult clicks
     * check it for null.
     */
    Doctor_details doctor = null;
    /**
     * Same response parsed as DoctorInfoWrapper; this object, not doctor, is passed as the
     * doctorInfo extra to the phone, exam and private-doctor screens.
     */
    Doctor doctorOld = null;
    /**
     * Copied from the doctor data in changeUI; when non-empty it makes the picture consult free
     * and sends it as o_sn, marks the private-doctor row as bought, and triggers the free-visit
     * check.
     */
    private String pdd_sn;
    /**
     * 1 only after freeCallBack got status "1"; only then does the quick-consult click forward
     * pdd_sn to Helpdoctor.
     */
    private int freeSeeDoctor = 0;
    /**
     * Follow state: 0 until changeUI runs, 1 when the doctor is followed, 2 when not; changeUI
     * sets it from getFoucsys and the follow and unfollow callbacks flip it.
     */
    private int hasAttention = 0;

    /**
     * Closes this screen when the backquestion action is broadcast; init registers it and
     * onDestroy unregisters it.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.cn.xm.yunluhealth.backquestion")) {
                finish();
            }
        }
    };

    /**
     * The same ItemTouchHelper is attached to rvList and handed to enableDragItem, so drag and
     * swipe gestures go through one callback bound to the adapter.
     */
    private void initRecyle() {
        setRefreshOption(swipeLayout);
        rvList.setLayoutManager(new WrapContentLinearLayoutManager(this));
        rvList.setHasFixedSize(true);
        // The adapter starts with no data; rows arrive later through successGetInfo in
        // getSayHealth.
        recylerAdapter = new MyRecycleAda(R.layout.item_sayhealth);
        recylerAdapter.openLoadAnimation(4);
        ItemDragAndSwipeCallback mItemDragAndSwipeCallback = new ItemDragAndSwipeCallback(recylerAdapter);
        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(mItemDragAndSwipeCallback);
        mItemTouchHelper.attachToRecyclerView(rvList);
        // START | END lets a row be swiped away toward either side.
        mItemDragAndSwipeCallback.setSwipeMoveFlags(ItemTouchHelper.START | ItemTouchHelper.END);
        recylerAdapter.enableSwipeItem();
        recylerAdapter.enableDragItem(mItemTouchHelper);
    }

    /**
     * Setup runs in this order: layout, user id, event and broadcast registration, list, header
     * views, then the first data request; getInfo comes last because its callbacks write into the
     * header views found here.
     */
    @Override
    protected void init() {
        activity = Doctor_detail3.this;
        pagename = "医生空中诊室";
        setContentView(R.layout.il_doctor_detail);
        // Integer.parseInt needs the stored login to have a numeric u_id; otherwise init throws
        // NumberFormatException.
        u_id = Integer.parseInt(UserUtils.getLogin(this).getU_id());

        // Registered so onEventMainThread can receive orderSuccess maps; onDestroy undoes both
        // this and the receiver registration.
        EventBus.getDefault().register(this);
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.cn.xm.yunluhealth.backquestion");
        registerReceiver(mReceiver, mFilter);

        rvList = (RecyclerView) findViewById(R.id.rv_list);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        initRecyle();
        // The doctor's details and service rows live in this header, which is added above the
        // question items and scrolls with them; most lookups below go through headView, but
        // iv_attention and rl_attention are found in the activity layout.
        View headView = View.inflate(getApplicationContext(), R.layout.il_doctor_detail2, null);
        recylerAdapter.addHeaderView(headView);
        question=(TextView)headView.findViewById(R.id.question);
        allQuestion=(TextView)headView.findViewById(R.id.allQuestion);
        ivDoctorIcon = (ImageView) headView.findViewById(R.id.ivDoctorIcon);
        tvDoctorName = (TextView) headView.findViewById(R.id.tvDoctorName);
        tvSpecialty = (TextView) headView.findViewById(R.id.tvSpecialty);
        tvHospital = (TextView) headView.findViewById(R.id.tvHospital);
        selfCon= (RelativeLayout) headView.findViewById(R.id.selfCon);

        tvQuickPrice = (TextView) headView.findViewById(R.id.tvQuickPrice);
        rlQuick = (RelativeLayout) headView.findViewById(R.id.rlQuick);

        rlTelConsult = (RelativeLayout) headView.findViewById(R.id.rlTelConsult);
        tvTelConsultPrice = (TextView) headView.findViewById(R.id.tvTelConsultPrice);

        rlPtConsult = (RelativeLayout) headView.findViewById(R.id.rlPtConsult);
        tvPtConsultPrice = (TextView) headView.findViewById(R.id.tvPtConsultPrice);

        rlExaService = (RelativeLayout) headView.findViewById(R.id.rlExaService);
        tvExaServicePrice = (TextView) headView.findViewById(R.id.tvExaServicePrice);

        one= (ImageView) headView.findViewById(R.id.one);
        two= (ImageView) headView.findViewById(R.id.two);
        three = (ImageView) headView.findViewById(R.id.three);
        four= (ImageView) headView.findViewById(R.id.four);
        five= (ImageView) headView.findViewById(R.id.five);
        six= (ImageView) headView.findViewById(R.id.six);

        rlPrivateDoc = (RelativeLayout) headView.findViewById(R.id.rlPrivateDoc);
        tvPrivateDocPrice = (TextView) headView.findViewById(R.id.tvPrivateDocPrice);

        rlSayDoc = (RelativeLayout) headView.findViewById(R.id.rlSayDoc);
        tvSayPrice = (TextView) headView.findViewById(R.id.tvSayPrice);
        iv_attention = (ImageView) findViewById(R.id.iv_attention);
        rl_attention = (RelativeLayout) findViewById(R.id.rl_attention);

        // The adapter is attached only after the header has been added and every header view has
        // been looked up.
        rvList.setAdapter(recylerAdapter);
        // Only the icon, question link and love button get listeners here; service rows are wired
        // in dealService once their status is known, so an inactive entry never gives its row a
        // listener.
        ivDoctorIcon.setOnClickListener(this);
        question.setOnClickListener(this);
        findViewById(R.id.rl_love).setOnClickListener(this);
        // Starts the load that fills doctor, the header and the first page of questions.
        getInfo(recylerAdapter, swipeLayout);
    }

    /**
     * Fills the header from doctor, which must already be set; getInfo calls this only after a
     * status "1" detail response.
     */
    private void changeUI() {
        // The title switches to the name from the response only when that name is non-empty;
        // otherwise it keeps the text goBack set from the name extra in setListener.
        if (!TextUtils.isEmpty(doctor.getData().getDe_rname())) {
            ((TextView) findViewById(R.id.layout_title)).setText(doctor.getData().getDe_rname() + "的空中诊室");
        }
        if (!TextUtils.isEmpty(doctor.getData().getDe_rname())) {
            tvDoctorName.setText(doctor.getData().getDe_rname());
        } else {
            tvDoctorName.setText("未填写");
        }
        // A missing D, P or H object falls back to the 未填写 placeholder; for example, when only P
        // is absent the specialty text becomes keshi + "-未填写".
        String keshi, profession;
        if (doctor.getData().getD() != null) {
            keshi = doctor.getData().getD().getD_name();
        } else {
            keshi = "未填写";
        }
        if (doctor.getData().getP() != null) {
            profession = doctor.getData().getP().getP_name();
            tvSpecialty.setText(keshi + "-" + profession);
        } else {
            tvSpecialty.setText(keshi + "-未填写");
        }
        if (doctor.getData().getH() != null) {
            tvHospital.setText(doctor.getData().getH().getH_name());
        } else {
            tvHospital.setText("未填写");
        }
        // A non-null getFoucsys marks the doctor as followed; this is the only place hasAttention
        // leaves 0, which unlocks the follow button.
        if (doctor.getData().getFoucsys() != null) {
            iv_attention.setBackgroundResource(R.mipmap.follow_doc_s);
            hasAttention = 1;
        } else {
            iv_attention.setBackgroundResource(R.mipmap.follow_doc_n);
            hasAttention = 2;
        }
        // pdd_sn must be set before dealService, which reads it to decide the picture-consult and
        // private-doctor prices.
        pdd_sn = doctor.getData().getPdd_sn();
        // With a null or empty service list, dealService is skipped, every price keeps its "0"
        // default and no service row gets a listener.
        if (doctor.getData().getDsp() != null && doctor.getData().getDsp().size() != 0) {
            dealService();
        }
        // The free-visit request is sent after dealService has run, so a successful reply in
        // freeCallBack overwrites the quick-consult text that dealService wrote.
        if (!TextUtils.isEmpty(pdd_sn)) {
            UserUtils.getToken(getApplicationContext(), new TokenCallback() {
                @Override
                public void getToken(String secret, String token) {
                    Apis.getFreeSeeDoctor(freeCallBack, secret, pdd_sn);
                }
            });
        }
        // DiskCacheStrategy.RESULT caches the circle-transformed image rather than the downloaded
        // source.
        Glide.with(getApplicationContext()).load(doctor.getData().getDe_photo()).crossFade().transform(new GlideCircleTransform(this)).diskCacheStrategy(DiskCacheStrategy.RESULT).into(ivDoctorIcon);

        // The profile card is made visible only when all four text fields are non-empty; otherwise
        // selfCon keeps the visibility the layout gives it, though its listener is still attached.
        if(!TextUtils.isEmpty(doctor.getData().getDe_background())&&!TextUtils.isEmpty(doctor.getData().getDe_result())
                &&!TextUtils.isEmpty(doctor.getData().getDe_des())&&!TextUtils.isEmpty(doctor.getData().getDe_job())){
            selfCon.setVisibility(View.VISIBLE);
        }
        selfCon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Builds a profile dialog from dialog_shuoming and fills it with the four profile
                // texts, using the same name, D/P/H and photo rules as the header.
                final AlertDialog.Builder alertDialog = new AlertDialog.Builder(Doctor_detail3.this);
                View locationMap = View.inflate(Doctor_detail3.this, R.layout.dialog_shuoming, null);
                TextView gengduo = (TextView) locationMap.findViewById(R.id.t1);
                TextView next1 = (TextView) locationMap.findViewById(R.id.t2);
                TextView next2 = (TextView) locationMap.findViewById(R.id.t3);
                TextView next3 = (TextView) locationMap.findViewById(R.id.t4);
                TextView tvDoctorName=(TextView)locationMap.findViewById(R.id.tvDoctorName);
                TextView tvHospital=(TextView)locationMap.findViewById(R.id.tvHospital);
                TextView tvSpecialty=(TextView)locationMap.findViewById(R.id.tvSpecialty);
                ImageView ivDoctorIcon=(ImageView)locationMap.findViewById(R.id.ivDoctorIcon);

                // Concatenating with "" turns a null field into the text null instead of throwing.
                gengduo.setText(""+doctor.getData().getDe_des());
                next1.setText(""+doctor.getData().getDe_result());
                next2.setText(""+ doctor.getData().getDe_job());
                next3.setText(""+doctor.getData().getDe_background());

                Glide.with(getApplicationContext()).load(doctor.getData().getDe_photo()).crossFade().transform(new GlideCircleTransform(Doctor_detail3.this)).diskCacheStrategy(DiskCacheStrategy.RESULT).into(ivDoctorIcon);
                if (!TextUtils.isEmpty(doctor.getData().getDe_rname())) {
                    tvDoctorName.setText(doctor.getData().getDe_rname());
                } else {
                    tvDoctorName.setText("未填写");
                }
                String keshi, profession;
                if (doctor.getData().getD() != null) {
                    keshi = doctor.getData().getD().getD_name();
                } else {
                    keshi = "未填写";
                }
                if (doctor.getData().getP() != null) {
                    profession = doctor.getData().getP().getP_name();
                    tvSpecialty.setText(keshi + "-" + profession);
                } else {
                    tvSpecialty.setText(keshi + "-未填写");
                }
                if (doctor.getData().getH() != null) {
                    tvHospital.setText(doctor.getData().getH().getH_name());
                } else {
                    tvHospital.setText("未填写");
                }
                // setContentView is called on the window after show(), so the inflated layout
                // replaces the content the dialog set up while being shown.
                AlertDialog builder=alertDialog.create();
                builder.show();
                builder.getWindow().setContentView(locationMap);
            }
        });

    }

    @Override
    protected void setListener() {
        // The title starts from the name extra; changeUI may replace it once the detail arrives.
        goBack(getStringExtra("name") + "的空中诊室");
        rvList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // totalDy adds up every vertical scroll delta, so it tracks the distance scrolled
                // from the top.
                totalDy += dy;
                // alpha = 1 - 1/percent, where percent is the scrolled distance in units of 50dp:
                // two units give 0.5 and four give 0.75, so the title fades toward full opacity as
                // the list scrolls further.
                float percent = totalDy / dip2px(activity, 50);
                float alpha = 1 - 1 / percent;
                findViewById(R.id.layout_title).setAlpha(alpha);
            }
        });
        rl_attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every follow or unfollow first fetches a secret and token; a secret of "false"
                // ends the tap without any message.
                UserUtils.getToken(getApplicationContext(), new TokenCallback() {
                    @Override
                    public void getToken(String secret, String token) {
                        if (secret.equals("false")) {
                            return;
                        }
                        // hasAttention 0 means changeUI has not run yet, so the tap only shows a
                        // toast asking for a refresh.
                        if (hasAttention == 0) {
                            UIHelper.showToast(getApplicationContext(), "网络出错，请刷新!");
                            return;
                        }
                        if (hasAttention == 1) {
                            // Unfollow: on status "1" the icon switches to the unfollowed image
                            // and grows from 0 to 20dp with an overshoot over one second, and
                            // hasAttention becomes 2 so the next tap follows again; any other
                            // status changes nothing.
                            Apis.cancelFocusDoctor(new AjaxCallBack<String>() {
                                                       @Override
                                                       public void onFailure(Throwable t, int errorNo, String strMsg) {
                                                           super.onFailure(t, errorNo, strMsg);
                                                       }

                                                       @Override
                                                       public void onSuccess(String string) {
                                                           super.onSuccess(string);
                                                           EntityWrapper entityWrapper = new Gson().fromJson(string, EntityWrapper.class);
                                                           if (entityWrapper.getStatus().equals("1")) {
                                                               UIHelper.showToast_grave(getApplicationContext(), "取消关注成功");
                                                               iv_attention.setBackgroundResource(R.mipmap.follow_doc_n);
                                                               ValueAnimator anim = ValueAnimator.ofInt(0, dip2px(Doctor_detail3.this, 20));
                                                               anim.setInterpolator(new OvershootInterpolator());
                                                               anim.setDuration(1000);
                                                               anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                                                   @Override
                                                                   public void onAnimationUpdate(ValueAnimator animation) {
                                                                       ViewGroup.LayoutParams params = iv_attention.getLayoutParams();
                                                                       // The animated value is applied to both height and
                                                                       // width, so the icon stays square while it scales.
                                                                       params.height = (int) animation.getAnimatedValue();
                                                                       params.width = (int) animation.getAnimatedValue();
                                                                       iv_attention.setLayoutParams(params);
                                                                   }
                                                               });
                                                               anim.start();
                                                               hasAttention = 2;
                                                           }
                                                       }
                                                   },
                                    secret,
                                    getStringExtra("doctor_id"),
                                    token);
                        } else {
                            // Follow mirrors the unfollow path but parses with JSONObject, so it
                            // also handles 2001, -4 and -5 through reLogin and shows the server's
                            // info text for any other status; on success hasAttention becomes 1.
                            Apis.addFocusDoctor(new AjaxCallBack<String>() {
                                                    @Override
                                                    public void onSuccess(String string) {
                                                        super.onSuccess(string);
                                                        JSONObject obj = null;
                                                        try {
                                                            obj = new JSONObject(string);
                                                            if (obj.getString("status").equals("1")) {
                                                                UIHelper.showToast_grave(getApplicationContext(), "关注成功");
                                                                iv_attention.setBackgroundResource(R.mipmap.follow_doc_s);
                                                                ValueAnimator anim = ValueAnimator.ofInt(0, dip2px(Doctor_detail3.this, 20));
                                                                anim.setInterpolator(new OvershootInterpolator());
                                                                anim.setDuration(1000);
                                                                anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                                                    @Override
                                                                    public void onAnimationUpdate(ValueAnimator animation) {
                                                                        ViewGroup.LayoutParams params = iv_attention.getLayoutParams();
                                                                        params.height = (int) animation.getAnimatedValue();
                                                                        params.width = (int) animation.getAnimatedValue();
                                                                        iv_attention.setLayoutParams(params);
                                                                    }
                                                                });
                                                                anim.start();
                                                                hasAttention = 1;
                                                            } else if (obj.getString("status").equals("2001")) {
                                                                reLogin(Doctor_detail3.this, "您的账号已在另外一台机子登陆！请重新登陆！");
                                                            } else if (obj.getString("status").equals("-4") || obj.getString("status").equals("-5")) {
                                                                reLogin(Doctor_detail3.this, "登录过期，请重新登录");
                                                            } else {
                                                                UIHelper.showToast(getApplicationContext(), obj.getString("info"));
                                                            }
                                                        } catch (JSONException e) {
                                                            // A reply that is not valid JSON or lacks status or
                                                            // info is only logged, and the follow state stays as
                                                            // it was.
                                                            e.printStackTrace();
                                                        }
                                                    }

                                                    @Override
                                                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                                                        super.onFailure(t, errorNo, strMsg);
                                                    }
                                                },
                                    secret,
                                    getStringExtra("doctor_id"),
                                    token);
                        }
                    }
                });
            }
        });
        recyclerListener(recylerAdapter, swipeLayout);
    }

    /**
     * Running sum of vertical scroll deltas used for the title fade; nothing here resets it, even
     * when the data reloads.
     */
    private int totalDy = 0;


    /**
     * Result of the free-visit check started in changeUI: status "1" sets freeSeeDoctor to 1 and
     * shows the quick consult as free in red at price "0", any other status sets freeSeeDoctor to
     * 0 without touching the text, and a failure changes nothing.
     */
    AjaxCallBack<String> freeCallBack = new AjaxCallBack<String>() {
        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
        }

        @Override
        public void onSuccess(String string) {
            super.onSuccess(string);
            EntityWrapper wrapper = new Gson().fromJson(string, EntityWrapper.class);
            if ("1".equals(wrapper.getStatus())) {
                freeSeeDoctor = 1;
                quickPrice = "0";
                tvQuickPrice.setText("免费");
                tvQuickPrice.setTextColor(getResources().getColor(R.color.red));
            } else {
                freeSeeDoctor = 0;
            }
        }
    };

    @Override
    protected void getInfo(final BaseQuickAdapter mAdapter, final SwipeRefreshLayout mSwipeRefreshLayout) {
        super.getInfo(mAdapter, mSwipeRefreshLayout);
        UserUtils.getToken(getApplicationContext(), new TokenCallback() {
            @Override
            public void getToken(String secret, String token) {
                if (secret.equals("false")) {
                    return;
                }
                if (mNowPage == 1) {
                    // Both the doctor_id extra and the token go through Integer.parseInt, so both
                    // must be numeric strings here.
                    Apis.getdoctor_detail(new AjaxCallBack<String>() {
                                              @Override
                                              public void onSuccess(String t) {
                                                  super.onSuccess(t);
                                                  // The same JSON is parsed twice: Doctor_details
                                                  // feeds the UI, and DoctorInfoWrapper supplies the
                                                  // Doctor object passed on to other screens.
                                                  Doctor_details local = new Gson().fromJson(t, Doctor_details.class);
                                                  if (local.getStatus().equals("1")) {
                                                      DoctorInfoWrapper wrapper = new Gson().fromJson(t, DoctorInfoWrapper.class);
                                                      doctorOld = wrapper.getData();
                                                      // doctor must be assigned before changeUI and
                                                      // getSayHealth, because both of them and the adapter
                                                      // rows read it.
                                                      Doctor_detail3.this.doctor = local;
                                                      changeUI();
                                                      getSayHealth();
                                                  } else if (local.getStatus().equals("2001")) {
                                                      reLogin(Doctor_detail3.this, "您的账号已在另外一台机子登陆！请重新登陆！");
                                                  } else if (local.getStatus().equals("-4") || local.getStatus().equals("-5")) {
                                                      reLogin(Doctor_detail3.this, "登录过期，请重新登录");
                                                  } else {
                                                      UIHelper.showToast(getApplicationContext(), local.getInfo());
                                                  }
                                              }

                                              @Override
                                              public void onFailure(Throwable t, int errorNo, String strMsg) {
                                                  super.onFailure(t, errorNo, strMsg);
                                                  // A failed detail request reports through
                                                  // errorGetInfo with the adapter and swipe layout,
                                                  // and no header or question data is touched.
                                                  errorGetInfo(recylerAdapter, mSwipeRefreshLayout);
                                              }
                                          },
                            secret,
                            Integer.parseInt(getStringExtra("doctor_id")),
                            Integer.parseInt(token));
                } else {
                    getSayHealth();
                }
            }
        });
    }

    /**
     * Requests page mNowPage of the doctor's answered questions, ten per page, and passes the
     * result list and total count to successGetInfo; statuses other than 1, 2001, -4 and -5 are
     * ignored and leave the list unchanged.
     */
    private void getSayHealth() {
        Apis.getSayHealthDoctor(new AjaxCallBack<String>() {
                                    @Override
                                    public void onSuccess(String t) {
                                        Sayhealths sayhealths = new Gson().fromJson(t, Sayhealths.class);
                                        if (sayhealths.getStatus() == 1) {
                                            // The header shows the server's total count, not the
                                            // size of this page; a count of 23 gives 已回答了23个问题.
                                            allQuestion.setText("已回答了" + sayhealths.getCount() + "个问题");
                                            successGetInfo(recylerAdapter, sayhealths.getResult(), sayhealths.getCount(), swipeLayout, false);
                                        } else if (sayhealths.getStatus() == 2001) {
                                            reLogin(Doctor_detail3.this, "您的账号已在另外一台机子登陆！请重新登陆！");
                                        } else if (sayhealths.getStatus() == -4 || sayhealths.getStatus() == -5) {
                                            reLogin(Doctor_detail3.this, "登录过期，请重新登录");
                                        }
                                    }

                                    @Override
                                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                                        super.onFailure(t, errorNo, strMsg);
                                        errorGetInfo(recylerAdapter, swipeLayout);
                                    }
                                }, getStringExtra("doctor_id")

                , "" + mNowPage, "10");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_love:
                // The love button needs only the doctor_id extra, so it works before the detail
                // loads.
                Intent intent1=new Intent(getApplicationContext(),SendHeartActivity.class);
                intent1.putExtra("doctorId",getStringExtra("doctor_id"));
                startActivity(intent1);
                break;
            case R.id.question:
                // The question link and the rlSayDoc row open Doctor_detail with identical extras
                // built from the loaded doctor.
                Intent intent = new Intent(getApplicationContext(), Doctor_detail.class);
                intent.putExtra("name", doctor.getData().getDe_rname());
                intent.putExtra("a_deid", doctor.getData().getU_id());
                intent.putExtra("doctor_id", doctor.getData().getU_id());
                intent.putExtra("at_id", "1");
                intent.putExtra("a_id", "");
                intent.putExtra("a_did", doctor.getData().getD_id());
                intent.putExtra("a_hid", doctor.getData().getH_id());
                startActivity(intent);
                break;
            case R.id.ivDoctorIcon:
                if (doctor == null) {
                    return;
                }
                Intent intents3 = new Intent(getApplicationContext(), AlbumCircleActivity.class);
                // The photo is wrapped in a one-item list shown from position 0 in
                // AlbumCircleActivity.
                ArrayList<String> headList = new ArrayList<>();
                headList.add(doctor.getData().getDe_photo());
                intents3.putExtra("position", 0);
                intents3.putExtra("datas", headList);
                startActivity(intents3);
                break;
            case R.id.rlQuick://快速咨询
                Intent intent2 = new Intent(getApplicationContext(), Helpdoctor.class);
                // pdd_sn is forwarded only when the free-visit check succeeded, and in that case
                // the money extra is "0" because freeCallBack reset quickPrice.
                if (freeSeeDoctor == 1) {
                    intent2.putExtra("pdd_sn", pdd_sn);
                }
                intent2.putExtra("money", quickPrice);
                intent2.putExtra("doctorId", getStringExtra("doctor_id"));
                intent2.putExtra("name", doctor.getData().getDe_rname());
                intent2.putExtra("head", doctor.getData().getDe_photo());
                startActivity(intent2);
                break;
            case R.id.rlTelConsult://电话咨询
                Intent intent6 = new Intent(getApplicationContext(), TelConsultActivity.class);
                intent6.putExtra("doctorInfo", doctorOld);
                intent6.putExtra("money", telPrice);
                // A missing department, profession or hospital is passed as "未填写", as in changeUI.
                intent6.putExtra("hos", doctor.getData().getH() != null ? doctor.getData().getH().getH_name() : "未填写");
                intent6.putExtra("self", (doctor.getData().getD() != null ? doctor.getData().getD().getD_name() : "未填写") + "   " + (doctor.getData().getP() != null ? doctor.getData().getP().getP_name() : "未填写"));
                startActivity(intent6);
                break;
            case R.id.rlPtConsult://图文咨询

                if (doctor == null) {
                    return;
                }
                // The three branches follow the o301 pricing order in dealService: a pdd_sn opens
                // Freeconsult2 with it as o_sn and type 8; no follow record, or an f_use_test of
                // "1", means a paid consult sent to PayConsult as an OrdinaryOrder; otherwise the
                // gift case opens Freeconsult2 without an order number.
                if (!TextUtils.isEmpty(pdd_sn)) {
                    Intent intent3;
                    intent3 = new Intent(getApplicationContext(), Freeconsult2.class);
                    intent3.putExtra("s_from", 1);
                    intent3.putExtra("money", ptPrice);
                    intent3.putExtra("mb", "1");
                    intent3.putExtra("o_sn", pdd_sn);
                    intent3.putExtra("did", doctor.getData().getU_id());
                    intent3.putExtra("type", 8);//空中诊室图文咨询
                    intent3.putExtra("deparmentid", doctor.getData().getD_id());
                    startActivity(intent3);
                } else if (doctor.getData().getFoucsys() == null || "1".equals(doctor.getData().getFoucsys().getF_use_test())) {
                    // The order is filled from the stored login's profile, with the age derived
                    // from its birthday and a quantity of one at the picture-consult price.
                    OrdinaryOrder order = new OrdinaryOrder();
                    Login login = UserUtils.getLogin(getApplicationContext());
                    order.setOd_tel(login.getUe().getUe_tel());
                    order.setOd_name(login.getUe().getUe_rname());
                    order.setOd_sex(login.getUe().getUe_sex());
                    order.setOd_old(UserUtils.birthdayToAge(login.getUe().getUe_birthday()) + "");
                    order.setOd_uprice(ptPrice);
                    order.setOd_num("1");
                    Intent intent9 = new Intent();
                    intent9.setClass(getApplicationContext(), PayConsult.class);
                    intent9.putExtra("ordinaryOrder", order);
                    intent9.putExtra("hasDoctor", "1");
                    intent9.putExtra("money", ptPrice);
                    intent9.putExtra("type", "o301");
                    intent9.putExtra("u_id", doctor.getData().getU_id());
                    intent9.putExtra("deparmentid", doctor.getData().getD_id());
                    intent9.putExtra("name", doctor.getData().getDe_rname());
                    intent9.putExtra("d_name", doctor.getData().getD() != null ? doctor.getData().getD().getD_name() : "未填写");
                    intent9.putExtra("h_name", doctor.getData().getH() != null ? doctor.getData().getH().getH_name() : "未填写");
                    intent9.putExtra("p_name", doctor.getData().getP() != null ? doctor.getData().getP().getP_name() : "未填写");
                    intent9.putExtra("imgurl", doctor.getData().getDe_photo());
                    intent9.putExtra("money", ptPrice);
                    intent9.putExtra("mb", "1");
                    intent9.putExtra("s_type", 9);
                    startActivity(intent9);
                } else {
                    Intent intent4 = new Intent(getApplicationContext(), Freeconsult2.class);
                    intent4.putExtra("money", ptPrice);
                    intent4.putExtra("mb", "1");
                    intent4.putExtra("did", doctor.getData().getU_id());
                    intent4.putExtra("deparmentid", doctor.getData().getD_id());
                    intent4.putExtra("s_type", 9);
                    startActivity(intent4);
                }
                break;
            case R.id.rlExaService://互联网检查服务
                Intent intent7 = new Intent(getApplicationContext(), DoctorExaServiceActivity.class);
                intent7.putExtra("money", exaPrice);
                intent7.putExtra("doctorInfo", doctorOld);
                startActivity(intent7);
                break;
            case R.id.rlPrivateDoc://私人医生
                // Both weekly and monthly prices go along; this row is clickable only when
                // dealService found an active o401 or o402 entry and pdd_sn was empty.
                Intent intent8 = new Intent(getApplicationContext(), PrivateDoctorActivity.class);
                intent8.putExtra("doctorInfo", doctorOld);
                intent8.putExtra("priceWeek", pdPriceWeek);
                intent8.putExtra("priceMonth", pdPriceMonth);
                startActivity(intent8);
                break;
            case R.id.rlSayDoc://我的问题
                Intent intent5 = new Intent();
                intent5.setClass(getApplicationContext(),Doctor_detail.class);
                intent5.putExtra("name",doctor.getData().getDe_rname());
                intent5.putExtra("a_deid",doctor.getData().getU_id());
                intent5.putExtra("doctor_id",doctor.getData().getU_id());
                intent5.putExtra("at_id","1");
                intent5.putExtra("a_id", "");
                intent5.putExtra("a_did",doctor.getData().getD_id());
                intent5.putExtra("a_hid",doctor.getData().getH_id());
                startActivity(intent5);
                break;
        }
    }

    /**
     * Walks the service list once and, for each entry whose si_id it recognizes, sets that row's
     * price, text, icon and listener; entries with other ids are skipped, and if an id appears
     * twice, the later entry's price and text win.
     */
    private void dealService() {
        List<Doctor_details.DataBean.DspBean> dspList = doctor.getData().getDsp();
        for (int i = 0; i < dspList.size(); i++) {
            if ("o102".equals(dspList.get(i).getSi_id())) {           //快速咨询

                // Throughout this loop only status "1" activates a service and attaches a row
                // listener; any other value, including null, gives the row no listener from that
                // entry.
                if ("1".equals(dspList.get(i).getDsp_status())) {
                    quickPrice = dspList.get(i).getDsp_ordermoney();
                    // The order money is shown unchanged inside the label; for example, 20 reads
                    // ￥20/次.
                    tvQuickPrice.setText("￥" + quickPrice + "/次");
                    rlQuick.setOnClickListener(this);
                    one.setBackgroundResource(R.mipmap.appointment_doc_s);
                } else {
                    tvQuickPrice.setTextColor(getResources().getColor(R.color.color_a5a5a5));
                    tvQuickPrice.setText("尚未开通");
                    one.setBackgroundResource(R.mipmap.appointment_doc_n);
                }

            } else if ("o201".equals(dspList.get(i).getSi_id())) {           //电话咨询

                if ("1".equals(dspList.get(i).getDsp_status())) {
                    telPrice = dspList.get(i).getDsp_ordermoney();
                    tvTelConsultPrice.setText("￥" + telPrice + "/分");
                    rlTelConsult.setOnClickListener(this);
                    five.setBackgroundResource(R.mipmap.tel_server_s);
                } else {
                    tvTelConsultPrice.setText("尚未开通");
                    five.setBackgroundResource(R.mipmap.tel_server_n);
                }

            } else if ("o301".equals(dspList.get(i).getSi_id())) {          //图文咨询
                if ("1".equals(dspList.get(i).getDsp_status())) {
                    // Picture-consult pricing order: a set pdd_sn shows the consult as free;
                    // otherwise a follow record whose f_use_test is not "1" shows it as a gift;
                    // only if neither applies is the order money charged. onClick uses the same
                    // order to pick its target.
                    if (!TextUtils.isEmpty(pdd_sn)) {
                        ptPrice = "0";
                        tvPtConsultPrice.setText("免费");
                        tvPtConsultPrice.setTextColor(getResources().getColor(R.color.red));
                    } else if (doctor.getData().getFoucsys() != null
                            && !"1".equals(doctor.getData().getFoucsys().getF_use_test())) {    //医生赠送
                        ptPrice = "0";
                        tvPtConsultPrice.setText("赠送");
                        tvPtConsultPrice.setTextColor(getResources().getColor(R.color.red));
                    } else {
                        ptPrice = dspList.get(i).getDsp_ordermoney();
                        tvPtConsultPrice.setText("￥" + ptPrice + "/次");
                    }
                    rlPtConsult.setOnClickListener(this);
                    three.setBackgroundResource(R.mipmap.private_doc_s);
                } else {
                    three.setBackgroundResource(R.mipmap.private_doc_n);
                    tvPtConsultPrice.setText("尚未开通");
                }

            } else if ("p02".equals(dspList.get(i).getSi_id())) {           //互联网检查服务

                if ("1".equals(dspList.get(i).getDsp_status())) {
                    exaPrice = dspList.get(i).getDsp_ordermoney();
                    tvExaServicePrice.setText("￥" + exaPrice + "/次");
                    rlExaService.setOnClickListener(this);
                    four.setBackgroundResource(R.mipmap.my_phy_s);
                } else {
                    tvExaServicePrice.setText("尚未开通");
                    four.setBackgroundResource(R.mipmap.my_phy_n);
                }

            } else if ("o401".equals(dspList.get(i).getSi_id())) {           //私人医生（周）

                if ("1".equals(dspList.get(i).getDsp_status())) {
                    // With pdd_sn set, the weekly entry marks the row as bought and adds no
                    // listener, so this entry alone does not make the private-doctor screen
                    // reachable.
                    if (!TextUtils.isEmpty(pdd_sn)) {
                        pdPriceWeek = "0";
                        tvPrivateDocPrice.setText("已购买");
                        tvPrivateDocPrice.setTextColor(getResources().getColor(R.color.red));
                    } else {
                        pdPriceWeek = dspList.get(i).getDsp_ordermoney();
                        tvPrivateDocPrice.setText("￥" + pdPriceWeek + "/周");
                        rlPrivateDoc.setOnClickListener(this);
                    }
                    six.setBackgroundResource(R.mipmap.private_doc_s);
                } else {
                    tvPrivateDocPrice.setText("尚未开通");
                    six.setBackgroundResource(R.mipmap.private_doc_n);
                }

            } else if ("o402".equals(dspList.get(i).getSi_id())) {           //私人医生（月）

                // o402 only sets the monthly price and may attach the listener; the row's text and
                // icon come from o401 alone, so a list without o401 leaves them as the layout has
                // them.
                if ("1".equals(dspList.get(i).getDsp_status())) {
                    if (!TextUtils.isEmpty(pdd_sn)) {
                        pdPriceMonth = "0";
                    } else {
                        pdPriceMonth = dspList.get(i).getDsp_ordermoney();
                        rlPrivateDoc.setOnClickListener(this);
                    }
                }

            } else if ("o601".equals(dspList.get(i).getSi_id())) {

                // o601 controls both the question link and the rlSayDoc row: an inactive entry
                // hides the link, and an active one shows it with the price and makes the row
                // clickable.
                if ("1".equals(dspList.get(i).getDsp_status())) {
                    question.setVisibility(View.VISIBLE);
                    tvSayPrice.setText("￥" + dspList.get(i).getDsp_ordermoney() + "/次");
                    rlSayDoc.setOnClickListener(this);
                    two.setBackgroundResource(R.mipmap.health_say_s);
                } else {
                    question.setVisibility(View.GONE);
                    two.setBackgroundResource(R.mipmap.health_say_n);
                }
            }
        }
    }

    /**
     * EventBus handler for map events; any map containing orderSuccess restarts the load from page
     * 1, which refills the header and the first question page.
     */
    public void onEventMainThread(Map<String, Object> map) {
        if (map.containsKey("orderSuccess")) {
            mNowPage = 1;
            getInfo(recylerAdapter, swipeLayout);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the EventBus subscription and the broadcast receiver that init registered,
        // so neither calls back into a finished activity.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unregisterReceiver(mReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Another screen can request a reload by setting refresh in the config preferences; the
        // flag is cleared once the reload starts, so it triggers only one reload.
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        if (sp.getBoolean("refresh", false)) {
            mNowPage = 1;
            getInfo(recylerAdapter, swipeLayout);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("refresh", false);
            editor.commit();
        }
    }

    /**
     * Binds each answered question; every row also shows this doctor's D and P names, name and
     * photo, so it relies on doctor being loaded, which getInfo ensures by calling getSayHealth
     * only afterward.
     */
    private class MyRecycleAda extends BaseItemDraggableAdapter<Sayhealths.ResultBean, BaseViewHolder> {
        public MyRecycleAda(int item_question) {
            super(item_question, null);
        }

        @Override
        protected void convert(final BaseViewHolder helper, final Sayhealths.ResultBean item) {
            final Sayhealths.ResultBean.ArticleBean b = item.getArticle();
            // A row shows the article title when there is one; otherwise the content is
            // Base64-decoded and passed through Html.fromHtml twice, turning escaped markup such
            // as &lt;b&gt;hi&lt;/b&gt; first into <b>hi</b> and then into plain hi, before
            // getSayHealthContent processes it.
            final String content = TextUtils.isEmpty(item.getArticle().getA_title()) ? getSayHealthContent(Html.fromHtml(Html.fromHtml(EncryptUtil.decryptBASE64(item.getArticle().getA_conent())).toString()).toString()) : item.getArticle().getA_title();
            helper.setText(R.id.time, DateUtils.getStringDateCommon(item.getArticle().getA_ctime()))
                    .setText(R.id.title, content)
                    .setText(R.id.keshi, doctor.getData().getD() != null ? doctor.getData().getD().getD_name() : "未填写")
                    .setText(R.id.profession, doctor.getData().getP() != null ? doctor.getData().getP().getP_name() : "未填写")
                    .setText(R.id.doctor, doctor.getData().getDe_rname());
            // The voice length is shown only when it is non-empty and the audience count is not 0,
            // so 35 becomes 35s; c_audience must be numeric because it goes through
            // Integer.parseInt.
            if (!TextUtils.isEmpty(item.getC_voicetime()) && Integer.parseInt(item.getC_audience()) != 0) {
                helper.setText(R.id.voice_time, item.getC_voicetime() + "s");
            } else {
                helper.setText(R.id.voice_time, "");
            }
            if (Integer.parseInt(item.getC_audience()) != 0) {
                helper.setText(R.id.num, item.getC_audience() + "人 听过");
            } else {
                helper.setText(R.id.num, "");
            }

            Glide.with(getApplicationContext()).load(doctor.getData().getDe_photo()).crossFade().transform(new GlideCircleTransform(Doctor_detail3.this)).diskCacheStrategy(DiskCacheStrategy.RESULT).into((ImageView) helper.getView(R.id.head));

            // Label choice: a u_id of at most 10000 always sees the free-listen label; otherwise a
            // c_isfree of 0 is free, a stored state is shown as it is, and an empty state asks
            // Common.isBuy1 to fill the money label after fetching a token.
            if (u_id <= 10000) {
                helper.setImageResource(R.id.pop, R.mipmap.pop_red)
                        .setText(R.id.money, "免费听");
            } else {
                if (Integer.parseInt(item.getC_isfree()) == 0) {
                    helper.setImageResource(R.id.pop, R.mipmap.pop_red)
                            .setText(R.id.money, "免费听");
                } else {
                    helper.setImageResource(R.id.pop, R.mipmap.pop_red);
                    if (TextUtils.isEmpty(item.getState())) {
                        UserUtils.getToken(getApplicationContext(), new TokenCallback() {
                            @Override
                            public void getToken(String secret, String token) {
                                if (!secret.equals("false")) {
                                    Common.isBuy1(Doctor_detail3.this, item, Integer.parseInt(item.getC_id()), (TextView) helper.getView(R.id.money), secret, token);
                                }
                            }
                        });
                    } else {
                        helper.setText(R.id.money, item.getState());
                    }
                }
            }
            // The pop button reads the label text at tap time: the 重新获取 text re-runs the purchase
            // lookup with 加载中... shown meanwhile, and any other text opens the question detail.
            final TextView money = (TextView) helper.getView(R.id.money);
            helper.getView(R.id.pop).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (money.getText().toString().equals("重新获取")) {
                        money.setText("加载中...");
                        UserUtils.getToken(getApplicationContext(), new TokenCallback() {
                            @Override
                            public void getToken(String secret, String token) {
                                if (!secret.equals("false")) {
                                    Common.isBuy1(Doctor_detail3.this, item, Integer.parseInt(item.getC_id()), (TextView) helper.getView(R.id.money), secret, token);
                                }
                            }
                        });

                    } else {
                        // An a_deid of "0" opens the plain question detail; any other value opens
                        // the doctor variant with the item and doctor.
                        if (b.getA_deid().equals("0")) {
                            Common.goQuestionDetailClass1(Doctor_detail3.this, content, b);
                        } else {
                            Common.goQuestionDetailDoctorClass1(Doctor_detail3.this, content, b, item, doctor);
                        }
                    }
                }
            });
            // Tapping the row body always opens the detail using the same a_deid rule, even when
            // the label is asking for a retry.
            helper.getView(R.id.linearLayout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (b.getA_deid().equals("0")) {
                        Common.goQuestionDetailClass1(Doctor_detail3.this, content, b);
                    } else {
                        Common.goQuestionDetailDoctorClass1(Doctor_detail3.this, content, b, item, doctor);
                    }
                }
            });
        }
    }
}
