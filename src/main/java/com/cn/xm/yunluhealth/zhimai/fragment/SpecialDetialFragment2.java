/*
 * Pages through health question items for the d_id carried in the host activity's intent, showing
 * each with its doctor's answer and a free, paid or purchased label. getInfo first fetches a
 * token, then requests page mNowPage with a page size of "12". Successful pages go to
 * successGetInfo, failures go to errorGetInfo plus refreshComplete, and two login statuses go to
 * reLogin. pullToRefresh and onCreateView reset mNowPage to 1 before a fetch, while the adapter's
 * load-more listener fetches with whatever mNowPage holds. The host must be a
 * SpecialDetialActivity, and a user must be logged in, because init parses their u_id.
 */
package com.cn.xm.yunluhealth.zhimai.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.cn.xm.yunluhealth.activity.LoginActivity;
import com.cn.xm.yunluhealth.entity.Sayhealth2;
import com.cn.xm.yunluhealth.imservice.callback.TokenCallback;
import com.cn.xm.yunluhealth.util.Apis;
import com.cn.xm.yunluhealth.util.Common;
import com.cn.xm.yunluhealth.util.DateUtils;
import com.cn.xm.yunluhealth.util.EncryptUtil;
import com.cn.xm.yunluhealth.util.UIHelper;
import com.cn.xm.yunluhealth.util.UserUtils;
import com.cn.xm.yunluhealth.zhimai.Base.BaseFragment;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.SpecialDetialActivity;
import com.cn.xm.yunluhealth.zhimai.ui.WrapContentLinearLayoutManager;
import com.cn.xm.yunluhealth.zhimai.util.GlideCircleTransform;
import com.google.gson.Gson;
import com.lmhy001.R;
import com.scrollablelayout.ScrollableHelper;

import net.tsz.afinal.http.AjaxCallBack;

@SuppressLint("ValidFragment")
public class SpecialDetialFragment2 extends BaseFragment implements ScrollableHelper.ScrollableContainer {

    protected View layout_refresh;
    private RecyclerView rvList;
    private MyRecycleAda recylerAdapter;
    private int u_id;
    private int a_did;

    //刷新
    @Override
    public void pullToRefresh() {
        // Resetting to page 1 makes the refresh fetch the first page again instead of continuing
        // from the last one loaded.
        mNowPage = 1;
        getInfo();
    }

    //完成刷新
    @Override
    protected void refreshComplete() {
        ((SpecialDetialActivity) getActivity()).compleRefresh();
    }

    @Override
    public View getScrollableView() {
        return rvList;
    }

    public SpecialDetialFragment2() {
    }

    public SpecialDetialFragment2(int a_did) {
        // Stored only by this constructor; the default constructor leaves it 0.
        this.a_did = a_did;

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        layout_refresh = inflater.inflate(R.layout.fragment_specialdetail, null);
        // A recreated view restarts from page one rather than keeping the page number of the old
        // view.
        mNowPage = 1;
        init();
        return layout_refresh;
    }

    private void init() {
        rvList = (RecyclerView) layout_refresh.findViewById(R.id.rv_list);
        rvList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Throws NumberFormatException if the stored login id is not numeric. The value is
        // compared against 10000 in convert to decide free listening.
        u_id = Integer.parseInt(UserUtils.getLogin(getContext()).getU_id());
        initRecyle();
        getInfo();
        // Each load-more request reuses getInfo, so the page fetched depends on mNowPage at that
        // moment.
        recylerAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getInfo();
            }
        });
    }

    private void initRecyle() {
        rvList.setLayoutManager(new WrapContentLinearLayoutManager(getContext()));
        rvList.setHasFixedSize(true);
        recylerAdapter = new MyRecycleAda(R.layout.item_sayhealth);
        recylerAdapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_RIGHT);
        rvList.setAdapter(recylerAdapter);
    }

    protected void getInfo() {
        UserUtils.getToken(getContext(), new TokenCallback() {
            @Override
            public void getToken(String s, String u_id) {
                // A token of "false" means the request is never sent, and the loading ends.
                if (!s.equals("false")) {
                    // The request carries the token, the callback's user id, the intent extra
                    // "d_id" parsed as an int, mNowPage and a page size of "12". A missing or
                    // non-numeric "d_id" throws before anything is sent.
                    Apis.getSayHealth(new AjaxCallBack<String>() {
                        @Override
                        public void onSuccess(String s) {
                            super.onSuccess(s);
                            Sayhealth2 sayhealth = new Gson().fromJson(s, Sayhealth2.class);
                            // Status "1" passes the list and its count, parsed from a string, to
                            // successGetInfo. Status "2001" or "-3" leads to reLogin, and any
                            // other status shows the server's info text as a toast.
                            if (sayhealth.getStatus().equals("1")) {
                                successGetInfo(recylerAdapter, sayhealth.getData().getList(), Integer.parseInt(sayhealth.getData().getCount()));
                            } else if (sayhealth.getStatus().equals("2001")||sayhealth.getStatus().equals("-3"))
                                reLogin(getContext(), "您的账号已在另外一台机子登陆！请重新登陆！");
                            else
                                UIHelper.showToast(getContext(), sayhealth.getInfo());
                        }

                        // A network failure stops the adapter's loading state and the activity's
                        // refresh indicator.
                        @Override
                        public void onFailure(Throwable t, int strMsg, String errorMsg) {
                            super.onFailure(t, strMsg, errorMsg);
                            errorGetInfo(recylerAdapter);
                            refreshComplete();
                        }
                    }, s, "", 1, Integer.parseInt(u_id), "user", 3, Integer.parseInt(getActivity().getIntent().getStringExtra("d_id")), mNowPage, "12", 0, 1);
                } else {
                    errorGetInfo(recylerAdapter);
                    refreshComplete();
                }
            }
        });
    }

    @Override
    protected void reLogin(Context context, String data) {
        // The dialog has one confirm button. Confirming broadcasts the close action, opens
        // LoginActivity and then dismisses the dialog.
        UIHelper.Showscustomdialog(context, "温馨提示：", data, getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction("com.cn.xm.yunluhealth.closetcp");
                getContext().sendBroadcast(intent);
                Intent intent1 = new Intent();
                intent1.setClass(getContext(), LoginActivity.class);
                startActivity(intent1);
                dialog.dismiss();
            }
        });
    }

    @Override
    public void loadMore() {
    }

    @Override
    public void loadComplete() {
    }


    private class MyRecycleAda extends BaseQuickAdapter<Sayhealth2.DataBean.ListBean, BaseViewHolder> {


        public MyRecycleAda(int id) {
            super(id, null);
        }

        @Override
        protected void convert(final BaseViewHolder helper, final Sayhealth2.DataBean.ListBean item) {
            // The comment may be null. In that case the whole answer area is hidden and no price
            // or purchase state is set.
            final Sayhealth2.DataBean.ListBean.CommentBean comment = item.getComment();
            // A blank title falls back to the Base64-decoded body, run through Html.fromHtml
            // twice, in the same way as SpecialDetialFragment1.
            final String finalContent = TextUtils.isEmpty(item.getA_title()) ? getSayHealthContent(Html.fromHtml(Html.fromHtml(EncryptUtil.decryptBASE64(item.getA_conent())).toString()).toString()) : item.getA_title();
            helper.setText(R.id.time, DateUtils.getStringDateCommon(item.getA_ctime()))
                    .setText(R.id.title, finalContent);


            if (comment == null) {
                helper.getView(R.id.rela).setVisibility(View.GONE);
                helper.getView(R.id.rela1).setVisibility(View.GONE);
                helper.getView(R.id.doctor).setVisibility(View.GONE);
                helper.getView(R.id.num).setVisibility(View.GONE);
            } else {
                // Views are made visible again on every bind, because a recycled row may have been
                // hidden for an item that had no comment.
                helper.getView(R.id.rela).setVisibility(View.VISIBLE);
                helper.getView(R.id.rela1).setVisibility(View.VISIBLE);
                helper.getView(R.id.doctor).setVisibility(View.VISIBLE);
                helper.getView(R.id.num).setVisibility(View.VISIBLE);

                helper.setText(R.id.keshi, comment.getD_name())
                        .setText(R.id.profession, comment.getP_name())
                        .setText(R.id.doctor, comment.getDe_rname());
                // A listener count of 0 hides the count view; for example, "5" shows "5人 听过". A
                // non-numeric count throws NumberFormatException.
                if (Integer.parseInt(comment.getC_audience()) != 0)
                    helper.setText(R.id.num, comment.getC_audience() + "人 听过");
                else
                    helper.getView(R.id.num).setVisibility(View.GONE);
                // The voice length is cleared when it is empty or the count is 0, so a recycled
                // row never keeps the previous item's text.
                if (!TextUtils.isEmpty(comment.getC_voicetime()) && Integer.parseInt(comment.getC_audience()) != 0)
                    helper.setText(R.id.voice_time, comment.getC_voicetime() + "s");
                else
                    helper.setText(R.id.voice_time, "");

                // The avatar is cropped to a circle, and the transformed result is the version
                // stored in the disk cache.
                Glide.with(getContext()).load(Common.hasHttp(comment.getDe_photo())).crossFade()
                        .transform(new GlideCircleTransform(getContext()))
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .into(((ImageView) helper.getView(R.id.head)));
                //判断款项
                if (u_id <= 10000)
                    helper.setImageResource(R.id.pop, R.mipmap.pop_red)
                            .setText(R.id.money, "免费听");
                else if (Integer.parseInt(comment.getC_isfree()) == 0) {
                    // A c_isfree of 0 also marks the answer as free to hear.
                    helper.setImageResource(R.id.pop, R.mipmap.pop_red)
                            .setText(R.id.money, "免费听");
                } else {
                    // Paid answer: if the item has no cached state, isBuy3 looks up the purchase
                    // and writes the result into the money view. Otherwise the cached state text
                    // is shown.
                    helper.setImageResource(R.id.pop, R.mipmap.pop_blue);
                    //判断是否购买了答案
                    if (TextUtils.isEmpty(item.getState())) {
                        UserUtils.getToken(getContext(), new TokenCallback() {
                            @Override
                            public void getToken(String s, String u_id) {
                                if (!s.equals("false"))
                                    Common.isBuy3(getContext(), item, Integer.parseInt(comment.getC_id()), (TextView) helper.getView(R.id.money), s, u_id);
                            }

                        });
                    } else {
                        helper.setText(R.id.money, item.getState());
                    }
                }


                // The tap reads the money text. "重新获取" retries the purchase lookup after showing
                // "加载中...", and any other text opens the question detail.
                final TextView money = helper.getView(R.id.money);
                helper.getView(R.id.pop).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (money.getText().toString().equals("重新获取")) {
                            money.setText("加载中...");
                            UserUtils.getToken(getContext(), new TokenCallback() {
                                @Override
                                public void getToken(String s, String u_id) {
                                    if (!s.equals("false"))
                                        Common.isBuy3(getContext(), item, Integer.parseInt(comment.getC_id()), money, s, u_id);
                                }

                            });
                        } else {
                            if (item.getA_deid().equals("0"))
                                Common.goQuestionDetailClass3(getContext(), finalContent, item);
                            else
                                Common.goQuestionDetailDoctorClass3(getContext(), finalContent, item, comment);

                        }
                    }
                });
            }
            // The row's click is set even when comment is null, so the doctor detail can receive a
            // null comment.
            helper.getView(R.id.linearLayout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.getA_deid().equals("0"))
                        Common.goQuestionDetailClass3(getContext(), finalContent, item);
                    else
                        Common.goQuestionDetailDoctorClass3(getContext(), finalContent, item, comment);
                }
            });
        }
    }
}
