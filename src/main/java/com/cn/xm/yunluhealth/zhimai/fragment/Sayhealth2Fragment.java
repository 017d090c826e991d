/*
 * Lists question posts with pull-to-refresh, a keyword, a department filter and a question-type
 * filter. Views are built lazily: onCreateView calls init right away for page 1, while other pages
 * wait until lazyLoad runs or the view is created again after it. init binds the views, builds the
 * adapter, starts the first fetch and wires the two filter dialogs. getInfo fetches a token and,
 * on page 1, also reloads the department list into hosList, then requests the posts using keyword,
 * a_did, a_isanswer and mNowPage. Every filter change and setKeyword resets mNowPage to 1 and
 * fetches again.
 */
package com.cn.xm.yunluhealth.zhimai.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cn.xm.yunluhealth.entity.Hospital;
import com.cn.xm.yunluhealth.entity.Keshi;
import com.cn.xm.yunluhealth.entity.Sayhealth2;
import com.cn.xm.yunluhealth.entity.wrapper.KeshiWrapper;
import com.cn.xm.yunluhealth.imservice.callback.TokenCallback;
import com.cn.xm.yunluhealth.util.Apis;
import com.cn.xm.yunluhealth.util.Common;
import com.cn.xm.yunluhealth.util.DateUtils;
import com.cn.xm.yunluhealth.util.EncryptUtil;
import com.cn.xm.yunluhealth.util.UIHelper;
import com.cn.xm.yunluhealth.util.UserUtils;
import com.cn.xm.yunluhealth.widget.HospitalDialog;
import com.cn.xm.yunluhealth.zhimai.Base.BaseSecondFragment;
import com.cn.xm.yunluhealth.zhimai.ui.WrapContentLinearLayoutManager;
import com.cn.xm.yunluhealth.zhimai.util.GlideCircleTransform;
import com.google.gson.Gson;
import com.lmhy001.R;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

@SuppressLint("ValidFragment")
public class Sayhealth2Fragment extends BaseSecondFragment {
    private HospitalDialog hosDialog;
    /**
     * Index of the selected department in hosList, passed back to the dialog so it opens on the
     * current choice.
     */
    private int hosIndex;
    /**
     * Stays null until the department list has loaded; the department dialog does not open before
     * then.
     */
    private ArrayList<Hospital> hosList;
    private String hosName;
    private TextView hospitalName;
    RecyclerView rvList;
    SwipeRefreshLayout swipeLayout;
    /**
     * Cleared by the first lazyLoad; while true, onCreateView skips init on pages other than 1.
     */
    private boolean isFirst = true;
    private MyRecycleAda recylerAdapter;
    /**
     * a_did 0 matches the synthetic first department entry, whose id is "0". a_isanswer starts at
     * 1 and chooseIndex at 1, so the second question-type option is preselected.
     */
    private int u_id, a_did = 0, a_isanswer = 1, chooseIndex = 1;
    private String h_id = "0";
    private String keyword = "";
    /**
     * Page 1 builds its views in onCreateView; any other value defers that to lazyLoad.
     */
    private int fragmentPage;

    @Override
    protected void lazyLoad() {
        // Runs init once, only if the view exists and page 1 has not already run it. isFirst is
        // cleared even when the view is missing, so a later onCreateView then takes its !isFirst
        // branch and runs init.
        if (isFirst && layout_refresh != null && fragmentPage != 1)
            init();
        isFirst = false;
    }

    public Sayhealth2Fragment() {
    }

    public Sayhealth2Fragment(int i) {
        fragmentPage = i;
    }

    /**
     * Restarts at page 1 with the new keyword, passing on the adapter and refresh layout that init
     * built.
     */
    public void setKeyword(String key) {
        keyword = key;
        mNowPage = 1;
        getInfo(recylerAdapter, swipeLayout);
    }

    @Override
    protected void init() {

        rvList = (RecyclerView) layout_refresh.findViewById(R.id.rv_list);
        hospitalName = (TextView) layout_refresh.findViewById(R.id.hospitalName);
        swipeLayout = (SwipeRefreshLayout) layout_refresh.findViewById(R.id.swipe_container);
        // The field keeps the logged-in user's id for the adapter's free-listening check; inside
        // token callbacks the String parameter u_id hides this field.
        u_id = Integer.parseInt(UserUtils.getLogin(getContext()).getU_id());

        initRecyle();
        getInfo(recylerAdapter, swipeLayout);
        recyclerListener(recylerAdapter, swipeLayout);

        // Two local question-type options for the second filter dialog; the chosen index maps onto
        // a_isanswer.
        final ArrayList<Hospital> hosList2 = new ArrayList<>();
        Hospital xxx = new Hospital();
        xxx.setH_name("全部问题");
        hosList2.add(xxx);
        Hospital yyy = new Hospital();
        yyy.setH_name("已解答");
        hosList2.add(yyy);
        layout_refresh.findViewById(R.id.rlHFiltrate2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hosDialog = new HospitalDialog(getContext(), chooseIndex, hosList2, "问题类型",
                        new HospitalDialog.HosCallback() {
                            @Override
                            public void getMsg(int index, boolean isZheng) {
                                chooseIndex = index;
                                // Index 0 sends a_isanswer = -1 and index 1 sends 1; the label is
                                // copied into the filter header and the list restarts at page 1.
                                if (index == 0)
                                    a_isanswer = -1;
                                else a_isanswer = 1;
                                ((TextView) layout_refresh.findViewById(R.id.choose)).
                                        setText(hosList2.get(index).getH_name());
                                mNowPage = 1;
                                getInfo(recylerAdapter, swipeLayout);
                                hosDialog.dismiss();
                            }
                        });
                hosDialog.setCanceledOnTouchOutside(true);
                hosDialog.show();
            }
        });

        layout_refresh.findViewById(R.id.rlHFiltrate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until hospitalCallBack has filled hosList.
                if (hosList != null) {
                    hosDialog = new HospitalDialog(getContext(), hosIndex, hosList, "选择科室",
                            new HospitalDialog.HosCallback() {
                                @Override
                                public void getMsg(int index, boolean isZheng) {
                                    hosIndex = index;
                                    // The id comes from the chosen entry; choosing entry 0 (the
                                    // synthetic all-departments row) gives a_did = 0.
                                    a_did = Integer.parseInt(hosList.get(index).getH_id());
                                    hosName = hosList.get(index).getH_name();
                                    hospitalName.setText(hosName);
                                    mNowPage = 1;
                                    getInfo(recylerAdapter, swipeLayout);
                                    hosDialog.dismiss();
                                }
                            });
                    hosDialog.setCanceledOnTouchOutside(true);
                    hosDialog.show();
                }
            }
        });
    }

    @Override
    protected void getInfo(final BaseQuickAdapter adapter, final SwipeRefreshLayout swipeLayout) {
        super.getInfo(adapter, swipeLayout);
        UserUtils.getToken(getContext(), new TokenCallback() {
            @Override
            public void getToken(String access_token, String u_id) {
                if (access_token.equals("false")) {
                    errorGetInfo(recylerAdapter, swipeLayout);
                    return;
                }
                // The department list is reloaded only for page 1 loads, so each refresh or filter
                // change rebuilds hosList, while load-more pages leave it alone.
                if (mNowPage == 1)
                    Apis.getKeshiList(hospitalCallBack, access_token);
                Apis.getSayHealth(new AjaxCallBack<String>() {
                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);
                        Sayhealth2 sayhealth = new Gson().fromJson(t, Sayhealth2.class);
                        // Status "1" hands the page's rows and the total count, parsed as an int,
                        // to successGetInfo. "2001" and "-3" force a re-login, and any other
                        // status shows the server's info text.
                        if (sayhealth.getStatus().equals("1")) {
                            successGetInfo(recylerAdapter, sayhealth.getData().getList(),
                                    Integer.parseInt(sayhealth.getData().getCount()),
                                    swipeLayout, true);
                        } else if (sayhealth.getStatus().equals("2001") || sayhealth.getStatus().equals("-3"))
                            reLogin(getContext(), "您的账号已在另外一台机子登陆！请重新登陆！");
                        else
                            UIHelper.showToast(getContext(), sayhealth.getInfo());
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        errorGetInfo(recylerAdapter, swipeLayout);
                    }
                }, access_token, keyword, 1, Integer.parseInt(u_id), "user",
                        3, a_did, mNowPage, "12", 0, a_isanswer);
            }
        });
    }

    /**
     * On success, replaces hosList with a synthetic first entry with id "0", followed by one entry
     * per department copying d_id and d_name. Failures change nothing.
     */
    AjaxCallBack<String> hospitalCallBack = new AjaxCallBack<String>() {
        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
        }

        @Override
        public void onSuccess(String t) {
            super.onSuccess(t);
            KeshiWrapper keshi = new Gson().fromJson(t, KeshiWrapper.class);
            if (keshi.getStatus().equals("1")) {
                hosList = new ArrayList<>();
                Hospital hos = new Hospital();
                hos.setH_name("全部科室");
                hos.setH_id("0");
                hosList.add(hos);
                for (Keshi k : keshi.getData().getList()) {
                    hos = new Hospital();
                    hos.setH_id(k.getD_id());
                    hos.setH_name(k.getD_name());
                    hosList.add(hos);
                }
            } else if (keshi.getStatus().equals("2001"))
                reLogin(getContext(), "您的账号已在另外一台机子登陆！请重新登陆！");
            else if (keshi.getStatus().equals("-4") || keshi.getStatus().equals("-5"))
                reLogin(getContext(), "登录过期，请重新登录");
            else
                UIHelper.showToast(getContext(), keshi.getMsg());
        }
    };

    /**
     * 实现RecyclerView
     */
    private void initRecyle() {
        // Needs swipeLayout and rvList bound first; init binds them before calling this.
        setRefreshOption(swipeLayout);
        rvList.setLayoutManager(new WrapContentLinearLayoutManager(getContext()));
        rvList.setHasFixedSize(true);
        // Created with no data; rows arrive later through successGetInfo.
        recylerAdapter = new MyRecycleAda(R.layout.item_sayhealth);

        recylerAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        rvList.setAdapter(recylerAdapter);
        //设置颜色
        swipeLayout.setColorSchemeResources(R.color.loginregist3);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // mNowPage goes back to 1 on every view creation. Page 1 runs init at once; other pages
        // run it here only if lazyLoad has already run (isFirst false).
        layout_refresh = inflater.inflate(R.layout.il_sayhealth, null);
        mNowPage = 1;
        if (fragmentPage == 1)
            init();
        else if (!isFirst)
            init();
        return layout_refresh;
    }

    private class MyRecycleAda extends BaseQuickAdapter<Sayhealth2.DataBean.ListBean, BaseViewHolder> {
        public MyRecycleAda(int layoutResId) {
            super(layoutResId, null);
        }

        @Override
        protected void convert(final BaseViewHolder helper, final Sayhealth2.DataBean.ListBean i) {
            final Sayhealth2.DataBean.ListBean.CommentBean bean = i.getComment();
            // An empty title falls back to the body: it is Base64-decoded, then passed through
            // Html.fromHtml twice, so entity-escaped markup is unescaped first and then reduced to
            // plain text before getSayHealthContent.
            final String content = TextUtils.isEmpty(i.getA_title()) ?
                    getSayHealthContent(Html.fromHtml(Html.fromHtml(
                            EncryptUtil.decryptBASE64(i.getA_conent())).toString()).toString())
                    : i.getA_title();
            helper.setText(R.id.time, DateUtils.getStringDateCommon(i.getA_ctime()))
                    .setText(R.id.title, content);
            // Both branches set every visibility explicitly because rows are recycled; otherwise a
            // reused row would keep the previous item's doctor section.
            if (bean == null) {
                helper.getView(R.id.rela).setVisibility(View.GONE);
                helper.getView(R.id.rela1).setVisibility(View.GONE);
                helper.getView(R.id.doctor).setVisibility(View.GONE);
                helper.getView(R.id.num).setVisibility(View.GONE);
            } else {
                helper.getView(R.id.rela).setVisibility(View.VISIBLE);
                helper.getView(R.id.rela1).setVisibility(View.VISIBLE);
                helper.getView(R.id.doctor).setVisibility(View.VISIBLE);
                helper.getView(R.id.num).setVisibility(View.VISIBLE);
                helper.setText(R.id.keshi, bean.getD_name()).
                        setText(R.id.profession, bean.getP_name())
                        .setText(R.id.doctor, bean.getDe_rname());

                // c_audience is parsed as an int: "5" shows "5人 听过", while "0" clears the text.
                if (Integer.parseInt(bean.getC_audience()) != 0)
                    helper.setText(R.id.num, bean.getC_audience() + "人 听过");
                else helper.setText(R.id.num, "");

                // The voice length is shown only when it is non-empty and the audience count is
                // non-zero.
                if (!TextUtils.isEmpty(bean.getC_voicetime()) && Integer.parseInt(bean.getC_audience()) != 0)
                    helper.setText(R.id.voice_time, bean.getC_voicetime() + "s");
                else helper.setText(R.id.voice_time, "");
                Glide.with(getContext()).load(Common.hasHttp(bean.getDe_photo()))
                        .crossFade()
                        .transform(new GlideCircleTransform(getContext()))
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .into((ImageView) helper.getView(R.id.head));

                // User ids up to 10000 always get the red icon and the free label; otherwise
                // c_isfree 0 gives the same, and any other value gives the blue icon.
                if (u_id <= 10000) {
                    helper.setImageResource(R.id.pop, R.mipmap.pop_red).setText(R.id.money, "免费听");
                } else {
                    if (Integer.parseInt(bean.getC_isfree()) == 0)
                        helper.setImageResource(R.id.pop, R.mipmap.pop_red).setText(R.id.money, "免费听");
                    else {
                        helper.setImageResource(R.id.pop, R.mipmap.pop_blue);
                        // With no cached state, the item and the money TextView are handed to
                        // Common.isBuy3 once a token is available; a "false" token skips that
                        // call.
                        if (TextUtils.isEmpty(i.getState()))
                            UserUtils.getToken(getContext(), new TokenCallback() {
                                @Override
                                public void getToken(String access_token, String u_id) {
                                    if (access_token.equals("false")) return;
                                    Common.isBuy3(getContext(), i, Integer.parseInt(bean.getC_id()),
                                            (TextView) helper.getView(R.id.money),
                                            access_token, u_id);
                                }
                            });
                        else
                            helper.setText(R.id.money, i.getState());
                    }
                }
                // Captured so the click handler reads the label as it is at tap time, after any
                // async update.
                final TextView money = (TextView) helper.getView(R.id.money);
                helper.getView(R.id.pop).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When the label reads "重新获取", a tap retries the purchase lookup and shows
                        // "加载中..." meanwhile; any other label opens the detail screen.
                        if (money.getText().toString().equals("重新获取")) {
                            money.setText("加载中...");
                            UserUtils.getToken(getContext(), new TokenCallback() {
                                @Override
                                public void getToken(String access_token, String u_id) {
                                    if (access_token.equals("false")) return;
                                    Common.isBuy3(getContext(), i, Integer.parseInt(bean.getC_id()), money, access_token, u_id);
                                }
                            });
                        } else {
                            // An a_deid of "0" opens the plain question detail; any other value
                            // opens the doctor detail with the comment bean.
                            if (i.getA_deid().equals("0"))
                                Common.goQuestionDetailClass3(getContext(), content, i);
                            else
                                Common.goQuestionDetailDoctorClass3(getContext(), content, i, bean);
                        }
                    }
                });
            }
            // A row tap uses the same a_deid choice, here with bean possibly null for posts
            // without a comment.
            helper.getView(R.id.linearLayout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (i.getA_deid().equals("0"))
                        Common.goQuestionDetailClass3(getContext(), content, i);
                    else
                        Common.goQuestionDetailDoctorClass3(getContext(), content, i, bean);
                }
            });
        }
    }
}
