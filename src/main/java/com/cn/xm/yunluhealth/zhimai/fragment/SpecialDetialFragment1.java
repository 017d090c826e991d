/*
 * Lists hot articles in a RecyclerView for a scrollable detail screen hosted by
 * SpecialDetialActivity. onCreateView inflates the layout and runs init, which looks up the list
 * and attaches an adapter that starts empty. Data arrives only through setListen, which ends the
 * activity's refresh indicator and replaces the adapter's rows, because getInfo loads nothing
 * here. A pull to refresh is passed on to the activity's refresh1. Each row shows a formatted date
 * and a title, and a tap opens a question detail page.
 */
package com.cn.xm.yunluhealth.zhimai.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cn.xm.yunluhealth.entity.SpecialDetial;
import com.cn.xm.yunluhealth.util.Common;
import com.cn.xm.yunluhealth.util.DateUtils;
import com.cn.xm.yunluhealth.util.EncryptUtil;
import com.cn.xm.yunluhealth.zhimai.Base.BaseFragment;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.SpecialDetialActivity;
import com.cn.xm.yunluhealth.zhimai.ui.WrapContentLinearLayoutManager;
import com.lmhy001.R;
import com.scrollablelayout.ScrollableHelper;

import java.util.List;

@SuppressLint("ValidFragment")
public class SpecialDetialFragment1 extends BaseFragment implements ScrollableHelper.ScrollableContainer {
    protected View layout_refresh;
    private RecyclerView rvList;
    private MyRecycleAda recylerAdapter;
    private int u_id;


    /**
     * Must run after layout_refresh is inflated, since it looks up rv_list inside that view.
     */
    protected void init() {
        rvList = (RecyclerView) layout_refresh.findViewById(R.id.rv_list);
        initRecyle();
        getInfo();
    }


    /**
     * Ends the refresh first, then clears the rows and marks load-more complete before setNewData,
     * so the list ends up holding only the given items.
     */
    public void setListen(List<SpecialDetial.HotArticleBean> listen) {
        refreshComplete();
        recylerAdapter.getData().clear();
        recylerAdapter.loadMoreComplete();
        recylerAdapter.setNewData(listen);
    }

    /**
     * setHasFixedSize tells the RecyclerView that adapter changes do not alter its own size, so it
     * can skip some layout passes.
     */
    private void initRecyle() {
        rvList.setLayoutManager(new WrapContentLinearLayoutManager(getContext()));
        rvList.setHasFixedSize(true);
        recylerAdapter = new MyRecycleAda(R.layout.item_specialdetail);
        recylerAdapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_LEFT);
        rvList.setAdapter(recylerAdapter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with no parent, and layout_refresh has to be assigned before init
        // reads it.
        layout_refresh = inflater.inflate(R.layout.fragment_specialdetail, null);
        init();
        return layout_refresh;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * Casts the host to SpecialDetialActivity, so placing this fragment in any other activity
     * throws ClassCastException here and in refreshComplete.
     */
    @Override
    public void pullToRefresh() {
        ((SpecialDetialActivity) getActivity()).refresh1();
    }


    @Override
    public void loadMore() {
    }

    @Override
    protected void refreshComplete() {
        ((SpecialDetialActivity) getActivity()).compleRefresh();
    }

    @Override
    public void loadComplete() {
    }

    protected void getInfo() {
    }

    @Override
    public View getScrollableView() {
        return rvList;
    }

    /**
     * Built with a null list, so it shows no rows until setListen supplies data.
     */
    private class MyRecycleAda extends BaseQuickAdapter<SpecialDetial.HotArticleBean, BaseViewHolder> {
        public MyRecycleAda(int id) {
            super(id, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, final SpecialDetial.HotArticleBean item) {
            String content;
            // A blank title falls back to the body. It is decoded from Base64, then passed through
            // Html.fromHtml twice: escaped markup is unescaped, then stripped. For example
            // "&lt;b&gt;hi&lt;/b&gt;" becomes "<b>hi</b>", then "hi".
            if (TextUtils.isEmpty(item.getA_title()))
                content = getSayHealthContent(Html.fromHtml(Html.fromHtml(EncryptUtil.decryptBASE64(item.getA_conent())).toString()).toString());
            else
                content = item.getA_title();
            helper.setText(R.id.tv_time, DateUtils.getStringDateCommon(item.getA_ctime()))
                    .setText(R.id.tv_title, content);
            final String finalContent = content;
            helper.getView(R.id.rela).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An a_deid of "0" opens the plain question detail. Any other value opens the
                    // doctor detail with the first comment, so that comment list must not be
                    // empty.
                    if (item.getA_deid().equals("0"))
                        Common.goQuestionDetailClass4(getContext(), finalContent, item);
                    else
                        Common.goQuestionDetailDoctorClass4(getContext(), finalContent, item, item.getComment().get(0));
                }
            });
        }
    }
}
