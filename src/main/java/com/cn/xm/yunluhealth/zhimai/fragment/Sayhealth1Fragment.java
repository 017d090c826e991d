/*
 * Shows a paged list of spoken health articles under a header that holds three hot items and a
 * horizontal list of specials, and plays an item's audio on tap. onCreateView or lazyLoad calls
 * init, which finds the list views, builds MyRecycleAda, binds the header and calls getInfo.
 * getInfo gets a token, then loads the article page, and on page 1 it also loads the hot and
 * special data. That data goes to initHot and initSpec. playListen and playListen2 share one
 * MediaPlayer, one RotateAnimation and nowWavePlay, so only one hot item plays at a time.
 * onDestroyView unbinds the header and releases the player.
 */
package com.cn.xm.yunluhealth.zhimai.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cn.xm.yunluhealth.entity.HotSayhealth;
import com.cn.xm.yunluhealth.entity.SayhealthFragments;
import com.cn.xm.yunluhealth.imservice.callback.TokenCallback;
import com.cn.xm.yunluhealth.util.Apis;
import com.cn.xm.yunluhealth.util.Common;
import com.cn.xm.yunluhealth.util.DateUtils;
import com.cn.xm.yunluhealth.util.EncryptUtil;
import com.cn.xm.yunluhealth.util.UIHelper;
import com.cn.xm.yunluhealth.util.UserUtils;
import com.cn.xm.yunluhealth.zhimai.Base.BaseSecondFragment;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.Doctor_detail3;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.SpecialDetialActivity;
import com.cn.xm.yunluhealth.zhimai.ui.WrapContentLinearLayoutManager;
import com.cn.xm.yunluhealth.zhimai.util.GlideCircleTransform;
import com.google.gson.Gson;
import com.lmhy001.R;

import java.io.IOException;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * Feed fragment of articles with a header of three hot items and a horizontal special list. The
 * lint suppression covers the constructor that takes fragmentPage; the no-argument constructor is
 * used when the system recreates the fragment.
 */
@SuppressLint("ValidFragment")
public class Sayhealth1Fragment extends BaseSecondFragment {
    /**
     * These header fields are null until init binds them to the header_sayhealth view. They become
     * null again after ButterKnife.unbind runs in onDestroyView.
     */
    @Bind(R.id.iv_head1)
    ImageView ivHead1;
    @Bind(R.id.iv_play1)
    ImageView ivPlay1;
    @Bind(R.id.tv_title1)
    TextView tvTitle1;
    @Bind(R.id.tv_name11)
    TextView tvName11;
    @Bind(R.id.tv_name12)
    TextView tvName12;
    @Bind(R.id.iv_head2)
    ImageView ivHead2;
    @Bind(R.id.iv_play2)
    ImageView ivPlay2;
    @Bind(R.id.tv_title2)
    TextView tvTitle2;
    @Bind(R.id.tv_name21)
    TextView tvName21;
    @Bind(R.id.tv_name22)
    TextView tvName22;
    @Bind(R.id.iv_head3)
    ImageView ivHead3;
    @Bind(R.id.iv_play3)
    ImageView ivPlay3;
    @Bind(R.id.tv_title3)
    TextView tvTitle3;
    @Bind(R.id.tv_name31)
    TextView tvName31;
    @Bind(R.id.tv_name32)
    TextView tvName32;
    @Bind(R.id.h_scrollView)
    RecyclerView h_rvList;
    @Bind(R.id.rl_play1)
    RelativeLayout rlPlay1;
    @Bind(R.id.rl_play2)
    RelativeLayout rlPlay2;
    @Bind(R.id.rl_play3)
    RelativeLayout rlPlay3;
    @Bind(R.id.rl_hot1)
    RelativeLayout rlHot1;
    @Bind(R.id.rl_hot2)
    RelativeLayout rlHot2;
    @Bind(R.id.rl_hot3)
    RelativeLayout rlHot3;
    /**
     * The adapter of the main rv_list. It is created in initRecyle and carries the header view as
     * its header.
     */
    private MyRecycleAda recylerAdapter;
    /**
     * The inflated header view. It stays GONE until the hot and special request succeeds.
     */
    private View view;

    /**
     * True until lazyLoad has run once. onCreateView reads it to decide whether a page other than
     * 1 may call init right away.
     */
    private boolean isFirst = true;
    /**
     * The logged-in user's id, parsed in init. MyRecycleAda compares it with 10000 to decide the
     * price label.
     */
    private int u_id;
    /**
     * The one player shared by all three hot items. It is null whenever nothing has been started,
     * after a prepare failure, after a stop and after playback completes.
     */
    private MediaPlayer mediaPlayer;
    /**
     * The single rotation applied to whichever head image is playing. initHot creates it, and the
     * play methods start and cancel it.
     */
    private RotateAnimation animation;
    /**
     * The play icon of the item last started. playListen compares its id with the tapped icon's id
     * to tell a second tap on the same item from a tap on another item.
     */
    private ImageView nowWavePlay = null;
    RecyclerView rvList;
    SwipeRefreshLayout swipeLayout;
    LinearLayout loadingPage;
    /**
     * Selects when init runs. Page 1 initialises in onCreateView, and any other value waits for
     * lazyLoad.
     */
    private int fragmentPage;

    public Sayhealth1Fragment() {
    }

    public Sayhealth1Fragment(int fragmentPage) {
        this.fragmentPage = fragmentPage;
    }

    /**
     * Runs init at most once, and only if onCreateView has already inflated layout_refresh and
     * this is not page 1, since page 1 has already run init.
     */
    @Override
    protected void lazyLoad() {
        if (isFirst && layout_refresh != null && fragmentPage != 1) {
            init();
        }
        // Cleared even when init did not run. A view created later for a page other than 1 then
        // runs init directly in onCreateView.
        isFirst = false;
    }


    /**
     * The order matters. rvList and swipeLayout must be found before initRecyle uses them, and the
     * adapter must exist before the header is added to it. The header must be bound before
     * getInfo's callback writes to its fields.
     */
    @Override
    protected void init() {
        rvList = (RecyclerView) layout_refresh.findViewById(R.id.rv_list);
        swipeLayout = (SwipeRefreshLayout) layout_refresh.findViewById(R.id.swipe_container);
        // Requires the stored login to hold a numeric u_id. Otherwise parseInt throws and init
        // stops before building the list.
        u_id = Integer.parseInt(UserUtils.getLogin(getContext()).getU_id());
        initRecyle();

        view = View.inflate(getContext(), R.layout.header_sayhealth, null);
        // Hidden so that an empty header shows nothing until the hot and special data has been
        // filled in.
        view.setVisibility(View.GONE);
        ButterKnife.bind(this, view);
        recylerAdapter.addHeaderView(view);

        getInfo(recylerAdapter, swipeLayout);
        recyclerListener(recylerAdapter, swipeLayout);

    }

    /**
     * A two-step load. UserUtils.getToken supplies a token, and the literal "false" means no token
     * could be had, which is routed to errorGetInfo. With a token, the article page mNowPage is
     * requested. On page 1 the hot and special data is also requested with the same token, and the
     * two requests run independently.
     */
    @Override
    protected void getInfo(final BaseQuickAdapter adapter, final SwipeRefreshLayout swipeLayout) {
        super.getInfo(adapter, swipeLayout);
        UserUtils.getToken(getContext(), new TokenCallback() {
            public void getToken(final String token, String sign) {
                if (!token.equals("false")) {
                    Apis.getIndexArticle(new AjaxCallBack<String>() {
                        @Override
                        public void onFailure(Throwable t, int errorNo, String strMsg) {
                            super.onFailure(t, errorNo, strMsg);
                            errorGetInfo(recylerAdapter, swipeLayout);
                        }

                        @Override
                        public void onSuccess(String t) {
                            super.onSuccess(t);
                            // The response is parsed by Gson into SayhealthFragments, and its
                            // status chooses the branch. Status 1 hands the list and count to
                            // successGetInfo. Status 2001 or -3 forces a new login, and any other
                            // status shows the server's info text as a toast.
                            SayhealthFragments sayhealthFragments = new Gson().fromJson(t, SayhealthFragments.class);
                            if (sayhealthFragments.getStatus() == 1) {
                                successGetInfo(recylerAdapter, sayhealthFragments.getComment().getList(), sayhealthFragments.getComment().getCount(), swipeLayout, true);
                            } else if (sayhealthFragments.getStatus() == 2001 || sayhealthFragments.getStatus() == -3) {
                                reLogin(getContext(), "您的账号已在另外一台机子登陆！请重新登陆！");
                            } else {
                                UIHelper.showToast(getContext(), sayhealthFragments.getInfo());
                            }
                        }
                    }, token, mNowPage);
                    //刷新HOT X 专题
                    if (mNowPage == 1) {
                        Apis.getIndexSpecial(new AjaxCallBack<String>() {
                            @Override
                            public void onSuccess(String s) {
                                super.onSuccess(s);
                                final HotSayhealth hotSayhealth = new Gson().fromJson(s, HotSayhealth.class);
                                // The tvTitle1 check skips the header when the fragment's views
                                // were unbound before the response arrived. The header is made
                                // visible only when the data will actually be shown.
                                if (hotSayhealth.getStatus() == 1 && tvTitle1 != null) {
                                    view.setVisibility(View.VISIBLE);
                                    initHot(hotSayhealth.getHotComment().getList());
                                    initSpec(hotSayhealth.getSpecial().getList());
                                }
                            }
                        }, token);
                    }
                } else {
                    errorGetInfo(recylerAdapter, swipeLayout);
                }
            }
        });
    }

    /**
     * Must run after rvList and swipeLayout are assigned in init. It builds the adapter that init
     * then adds the header to.
     */
    private void initRecyle() {
        setRefreshOption(swipeLayout);

        rvList.setLayoutManager(new WrapContentLinearLayoutManager(getContext()));
        rvList.setHasFixedSize(true);
        recylerAdapter = new MyRecycleAda(R.layout.item_sayhealth);//设置适配器
        recylerAdapter.openLoadAnimation(4);
        rvList.setAdapter(recylerAdapter);

        //设置进度
        swipeLayout.setColorSchemeResources(R.color.loginregist3);
    }

    /**
     * Inflates a new layout and resets mNowPage to 1 on every call, so a recreated view starts
     * again from the first page.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        layout_refresh = inflater.inflate(R.layout.fragment_sayhealth1, null);
        mNowPage = 1;
        // For example, with fragmentPage 2, the first onCreateView skips init because isFirst is
        // still true, and lazyLoad runs it later. If the view is created again after lazyLoad has
        // run, isFirst is false and init runs here.
        if (fragmentPage == 1) {
            init();
        } else {
            if (!isFirst) {
                init();
            }
        }
        return layout_refresh;
    }

    /**
     * Unbinding nulls the header fields that late callbacks check. Releasing the player stops any
     * audio that is still playing, and dropping the reference lets a later tap start a new player.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }


    /**
     * Requires at least three entries in listBeans, because indexes 0 to 2 are read directly. The
     * rotation turns the head one full turn about its centre in 12 seconds at a constant speed,
     * and a repeat count of -1 makes it repeat without end. The animation is stored in the field
     * so that the play methods can start and cancel it.
     */
    private void initHot(final List<HotSayhealth.HotCommentBean.ListBean> listBeans) {
        animation = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(12000);// 设置动画持续时间
        animation.setInterpolator(new LinearInterpolator());
        animation.setFillAfter(true);// 动画执行完后是否停留在执行完的状态
        animation.setRepeatCount(-1); // 设置重复次数

        // The content is Base64-decoded, then run through Html.fromHtml twice. The first pass
        // turns escaped entities into markup, the second strips the markup to text, e.g.
        // "&lt;b&gt;hi&lt;/b&gt;" → "<b>hi</b>" → "hi".
        tvTitle1.setText(getSayHealthContent(Html.fromHtml(Html.fromHtml(EncryptUtil.decryptBASE64(listBeans.get(0).getArticle().getA_conent())).toString()).toString()));
        tvTitle2.setText(getSayHealthContent(Html.fromHtml(Html.fromHtml(EncryptUtil.decryptBASE64(listBeans.get(1).getArticle().getA_conent())).toString()).toString()));
        tvTitle3.setText(getSayHealthContent(Html.fromHtml(Html.fromHtml(EncryptUtil.decryptBASE64(listBeans.get(2).getArticle().getA_conent())).toString()).toString()));

        tvName11.setText(listBeans.get(0).getD_name());
        tvName21.setText(listBeans.get(1).getD_name());
        tvName31.setText(listBeans.get(2).getD_name());

        // Joins the two names with a single space. For example, "A" and "B" are shown as "A B".
        tvName12.setText(listBeans.get(0).getDe_name()+ " " + listBeans.get(0).getP_name() );
        tvName22.setText(listBeans.get(1).getDe_name()+ " " +listBeans.get(1).getP_name());
        tvName32.setText(listBeans.get(2).getDe_name()+ " " +listBeans.get(2).getP_name());


        // Each avatar URL first passes through Common.hasHttp, is cropped to a circle and is
        // cached on disk as the transformed result.
        Glide.with(getContext())
                .load(Common.hasHttp(listBeans.get(0).getAvatar()))
                .crossFade()
                .transform(new BitmapTransformation[]{new GlideCircleTransform(getContext())})
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(ivHead1);
        Glide.with(getContext())
                .load(Common.hasHttp(listBeans.get(1).getAvatar()))
                .crossFade()
                .transform(new BitmapTransformation[]{new GlideCircleTransform(getContext())})
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(ivHead2);
        Glide.with(getContext())
                .load(Common.hasHttp(listBeans.get(2).getAvatar()))
                .crossFade()
                .transform(new BitmapTransformation[]{new GlideCircleTransform(getContext())})
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(ivHead3);

        // playListen takes the other two play icons first, then this item's icon and head. For
        // item 2 below, that means ivPlay1 and ivPlay3 are the others, and ivPlay2 with ivHead2 is
        // the tapped item.
        rlPlay1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playListen(listBeans.get(0).getC_conent(), ivPlay2, ivPlay3, ivPlay1,ivHead1);
            }
        });
        rlPlay2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playListen(listBeans.get(1).getC_conent(), ivPlay1, ivPlay3, ivPlay2,ivHead2);
            }
        });
        rlPlay3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playListen(listBeans.get(2).getC_conent(), ivPlay1, ivPlay2, ivPlay3,ivHead3);
            }
        });

        // Opens the doctor detail screen for the hot item's author, passing its u_id as doctor_id
        // and d_name as name.
        rlHot1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getContext(), Doctor_detail3.class);
                intent.putExtra("doctor_id", listBeans.get(0).getU_id());
                intent.putExtra("name", listBeans.get(0).getD_name());
                startActivity(intent);
            }
        });

        rlHot2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getContext(), Doctor_detail3.class);
                intent.putExtra("doctor_id", listBeans.get(1).getU_id());
                intent.putExtra("name", listBeans.get(1).getD_name());
                startActivity(intent);
            }
        });
        rlHot3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getContext(), Doctor_detail3.class);
                intent.putExtra("doctor_id", listBeans.get(2).getU_id());
                intent.putExtra("name", listBeans.get(2).getD_name());
                startActivity(intent);
            }
        });
    }

    /**
     * Creates a new horizontal adapter on each page-1 load, and setNewData puts this list in place
     * of any earlier one.
     */
    private void initSpec(List<HotSayhealth.SpecialBean.ListBeanX> listBeans) {

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        h_rvList.setLayoutManager(linearLayoutManager);
        h_rvList.setHasFixedSize(true);
        H_MyRecycleAda recycleAda = new H_MyRecycleAda(R.layout.item_horzion_sayhealth);//设置适配器
        recycleAda.openLoadAnimation(2);
        h_rvList.setAdapter(recycleAda);

        recycleAda.setNewData(listBeans);
    }

    /**
     * Binds one special per card, loading its upfile image without a circle crop and setting its
     * title and name.
     */
    private class H_MyRecycleAda extends BaseQuickAdapter<HotSayhealth.SpecialBean.ListBeanX, BaseViewHolder> {
        public H_MyRecycleAda(int layoutId) {
            super(layoutId, null);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, final HotSayhealth.SpecialBean.ListBeanX item) {

            Glide.with(Sayhealth1Fragment.this.getContext())
                    .load(Common.hasHttp(item.getUpfile()))
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into((ImageView) baseViewHolder.getView(R.id.iv_head));

            baseViewHolder
                    .setText(R.id.tv_title, item.getS_title())
                    .setText(R.id.tv_name, item.getS_name());

            baseViewHolder.getView(R.id.card_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A special without an upfile does not open. It shows the in-development
                    // toast, so upfile also serves as the flag for whether a special is ready.
                    if (!TextUtils.isEmpty(item.getUpfile())) {
                        Intent intent = new Intent();
                        intent.setClass(Sayhealth1Fragment.this.getContext(), SpecialDetialActivity.class);
                        intent.putExtra("s_title", item.getS_title());
                        intent.putExtra("d_id", item.getD_id());
                        intent.putExtra("s_id", item.getS_id());
                        intent.putExtra("s_name", item.getS_name());
                        intent.putExtra("upfile", item.getUpfile());
                        intent.putExtra("content", item.getContent());
                        startActivity(intent);
                    } else {
                        UIHelper.showToast(Sayhealth1Fragment.this.getContext(), "专题正在开发中，请等待...");
                    }

                }
            });
        }
    }


    /**
     * Binds one article row: the title, time, names, listener count, voice length, avatar and
     * price label. Two click targets open the article.
     */
    private class MyRecycleAda extends BaseQuickAdapter<SayhealthFragments.CommentBean.ListBean, BaseViewHolder> {
        public MyRecycleAda(int layoutId) {
            super(layoutId, null);
        }

        @Override
        protected void convert(final BaseViewHolder helper, final SayhealthFragments.CommentBean.ListBean item) {
            final SayhealthFragments.CommentBean.ListBean.ArticleBean article = item.getArticle();
            // A non-empty a_title is shown as it is. Otherwise the row shows the Base64-decoded
            // content, cleaned by the same double Html.fromHtml pass used in initHot.
            final String content = TextUtils.isEmpty(item.getArticle().getA_title()) ?
                    getSayHealthContent(Html.fromHtml(Html.fromHtml(EncryptUtil.decryptBASE64(item.getArticle().getA_conent())).toString()).toString()) :
                    item.getArticle().getA_title();
            helper.setText(R.id.time, DateUtils.getStringDateCommon(item.getArticle().getA_ctime()))
                    .setText(R.id.title, content)
                    .setText(R.id.keshi, item.getD_name())
                    .setText(R.id.profession, item.getP_name())
                    .setText(R.id.doctor, item.getDe_name());

            //显示人数
            if (Integer.parseInt(item.getC_audience()) != 0) {
                helper.setText(R.id.num, item.getC_audience() + "人 听过");
            } else {
                helper.setText(R.id.num, "");
            }
            // The duration shows only when c_voicetime is non-empty and the audience count is
            // non-zero. For example, "30" with an audience of 5 shows "30s", and the same duration
            // with an audience of 0 shows nothing.
            if (!TextUtils.isEmpty(item.getC_voicetime()) && Integer.parseInt(item.getC_audience()) != 0) {
                helper.setText(R.id.voice_time, item.getC_voicetime() + "s");
            } else {
                helper.setText(R.id.voice_time, "");
            }

            Glide.with(Sayhealth1Fragment.this.getContext())
                    .load(Common.hasHttp(item.getAvatar()))
                    .crossFade()
                    .transform(new BitmapTransformation[]{new GlideCircleTransform(Sayhealth1Fragment.this.getContext())})
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into((ImageView) helper.getView(R.id.head));

            // Users with u_id up to 10000 always see the red free label. Above that, c_isfree of 0
            // also gives the free label. Anything else gives the blue icon and a purchase state
            // that is either item.getState() or, when that is empty, text that Common.isBuy writes
            // into the money view after a token arrives.
            if (u_id <= 10000) {
                helper.setImageResource(R.id.pop, R.mipmap.pop_red).setText(R.id.money, "免费听");
            } else {
                if (Integer.parseInt(item.getC_isfree()) == 0) {
                    helper.setImageResource(R.id.pop, R.mipmap.pop_red).setText(R.id.money, "免费听");
                } else {
                    helper.setImageResource(R.id.pop, R.mipmap.pop_blue);
                    if (TextUtils.isEmpty(item.getState())) {
                        UserUtils.getToken(Sayhealth1Fragment.this.getContext(), new TokenCallback() {
                            public void getToken(final String token, String sign) {
                                if (!token.equals("false")) {
                                    Common.isBuy(Sayhealth1Fragment.this.getContext(), item, Integer.parseInt(item.getC_id()), (TextView) helper.getView(R.id.money), token, sign);
                                }
                            }
                        });
                    } else {
                        helper.setText(R.id.money, item.getState());
                    }
                }
            }

            // Held for the click listener so that a tap reads the label as it is at that moment,
            // including text written later by Common.isBuy.
            final TextView money = (TextView) helper.getView(R.id.money);

            helper.getView(R.id.pop).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A label reading "重新获取" turns the tap into a retry. The label becomes
                    // "加载中..." and isBuy runs again, and the tap does not open the article.
                    if (money.getText().toString().equals("重新获取")) {
                        money.setText("加载中...");
                        UserUtils.getToken(Sayhealth1Fragment.this.getContext(), new TokenCallback() {
                            public void getToken(final String token, String sign) {
                                if (!token.equals("false")) {
                                    Common.isBuy(Sayhealth1Fragment.this.getContext(), item, Integer.parseInt(item.getC_id()), money, token, sign);
                                }
                            }
                        });
                    } else {
                        // An a_deid of "0" opens the plain question detail. Any other value opens
                        // the doctor variant, which also receives the whole item.
                        if (article.getA_deid().equals("0")) {
                            Common.goQuestionDetailClass(Sayhealth1Fragment.this.getContext(), content, article);
                        } else {
                            Common.goQuestionDetailDoctorClass(Sayhealth1Fragment.this.getContext(), content, article, item);
                        }
                    }
                }
            });
            // Tapping the row body always navigates, even when the price label asks for a retry.
            helper.getView(R.id.linearLayout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (article.getA_deid().equals("0")) {
                        Common.goQuestionDetailClass(Sayhealth1Fragment.this.getContext(), content, article);
                    } else {
                        Common.goQuestionDetailDoctorClass(Sayhealth1Fragment.this.getContext(), content, article, item);
                    }
                }
            });
        }
    }


    /**
     * ivPlay1 and ivHead1 are the tapped item's icon and head, and ivPlay2 and ivPlay3 are the
     * other two icons. All three icons are first reset to play. A second tap on the item that is
     * playing stops the audio and the rotation and leaves its icon on play. Any other case goes to
     * playListen2. For example, a first tap on item 1 starts it, a second tap stops it, and a tap
     * on item 2 while item 1 plays switches to item 2.
     */
    private void playListen(String cConent, ImageView ivPlay2, ImageView ivPlay3, ImageView ivPlay1, ImageView ivHead1) {
        ivPlay2.setBackgroundResource(R.mipmap.speak_tips_voice_play);
        ivPlay3.setBackgroundResource(R.mipmap.speak_tips_voice_play);
        ivPlay1.setBackgroundResource(R.mipmap.speak_tips_voice_play);
        if (mediaPlayer != null) {
            if (nowWavePlay.getId() == ivPlay1.getId()) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                    if (animation != null) {
                        animation.cancel();
                        ivHead1.clearAnimation();
                    }
                } else {
                    playListen2(cConent, ivPlay1, ivHead1);
                }
            } else {
                playListen2(cConent, ivPlay1, ivHead1);
            }
        } else {
            playListen2(cConent, ivPlay1, ivHead1);
        }

    }

    /**
     * Shows the pause icon on the tapped item, then makes sure a player exists. If another clip is
     * playing, that player is stopped, released and replaced, and the rotation is removed from all
     * three heads. Here Sayhealth1Fragment.this.ivHead1 names the field, because the parameter
     * ivHead1 hides it.
     */
    private void playListen2(String cConent, final ImageView ivPlay1, final ImageView ivHead1) {
        ivPlay1.setBackgroundResource(R.mipmap.speak_tips_voice_pause);
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        } else if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            mediaPlayer = new MediaPlayer();

            if (animation != null) {
                animation.cancel();
                Sayhealth1Fragment.this.ivHead1.clearAnimation();
                ivHead2.clearAnimation();
                ivHead3.clearAnimation();
            }
        }

        // Registered before prepare so that it is in place when preparation completes, and it then
        // starts the rotation on the tapped head.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                ivHead1.startAnimation(animation);
            }
        });
        // cConent is passed as the data source, and prepare() is synchronous, so start can follow
        // directly.
        try {
            mediaPlayer.setDataSource(cConent);
            mediaPlayer.prepare();
        } catch (IllegalArgumentException | IllegalStateException | IOException e) {
            // On any setup failure the player is released and cleared and the icon goes back to
            // play. The method returns before start, and nowWavePlay keeps its earlier value.
            mediaPlayer.release();
            mediaPlayer = null;
            ivPlay1.setBackgroundResource(R.mipmap.speak_tips_voice_play);
            return;
        }
        mediaPlayer.start();// 开始播放
        // Recorded only after a successful start, so playListen's same-item check refers to audio
        // that really began.
        nowWavePlay = ivPlay1;
        // Completion restores the play icon and stops the rotation. It also releases the player
        // and drops the reference, so the next tap takes the mediaPlayer == null branch.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                if (ivPlay1 != null) {
                    ivPlay1.setBackgroundResource(R.mipmap.speak_tips_voice_play);
                    mp.release();
                    mediaPlayer = null;
                    ivHead1.clearAnimation();
                }
            }
        });

    }
}
