package com.cn.xm.yunluhealth.zhimai.Base;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cn.xm.yunluhealth.activity.LoginActivity;
import com.cn.xm.yunluhealth.util.NetUtil;
import com.cn.xm.yunluhealth.util.UIHelper;
import com.cn.xm.yunluhealth.zhimai.pulllistview.PullableCommonListView;
import com.lmhy001.R;

import java.util.List;

/**
 * Base of the pager tabs and home fragments: lazy loading (lazyLoad() runs each time the fragment
 * becomes the visible page of a ViewPager, onInvisible() when it stops being it) and the list
 * helpers of the zhimai BaseActivity, for a PullableCommonListView + SwipeRefreshLayout list or a
 * BaseQuickAdapter RecyclerView list paged by mNowPage.
 */
public abstract class BaseSecondFragment extends Fragment {
    /** The inflated layout (subclasses use one or the other). */
    protected View view, layout_refresh;
    protected SwipeRefreshLayout mPullRefreshListView;
    protected SharedPreferences sp;
    /** Whether getInfo may show the "no network" view in the list. */
    protected boolean canshow = true;
    /** The page to ask for next; 1 after a refresh. */
    protected int mNowPage = 1;

    protected abstract void init();

    protected abstract void lazyLoad();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            lazyLoad();
        } else {
            onInvisible();
        }
    }

    protected void onInvisible() {
    }

    protected void setRefreshOption(SwipeRefreshLayout swp_refresh) {
        swp_refresh.setColorSchemeResources(R.color.loginregist);
    }

    /** Stops the spinner and the list's page load; hasMoreData false ends paging. */
    protected void finishLodingandRefresh(PullableCommonListView pclvContent, SwipeRefreshLayout swp_refresh, boolean hasMoreData) {
        swp_refresh.setRefreshing(false);
        pclvContent.finishLoading();
        pclvContent.setHasMoreData(hasMoreData);
    }

    protected void noHasMoreData(PullableCommonListView pclvContent, SwipeRefreshLayout swp_refresh) {
        finishLodingandRefresh(pclvContent, swp_refresh, false);
    }

    /** After a failed load: paging stays on so the user can try again. */
    protected void refreshFail(SwipeRefreshLayout swp_refresh, PullableCommonListView pclvContent) {
        finishLodingandRefresh(pclvContent, swp_refresh, true);
    }

    protected <T> void clearList(List<T> d_arrlist) {
        if (d_arrlist != null) {
            d_arrlist.clear();
        }
    }

    /** Shows msg; confirming closes the IM connection (broadcast) and opens the login screen. */
    protected void reLogin(Context context, String msg) {
        UIHelper.Showscustomdialog(context, "温馨提示：", msg, getResources().getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Context ctx = getContext();
                        if (ctx != null) {
                            Intent intent = new Intent();
                            intent.setAction("com.cn.xm.yunluhealth.closetcp");
                            ctx.sendBroadcast(intent);
                            Intent login = new Intent(ctx, LoginActivity.class);
                            startActivity(login);
                        }
                        dialog.dismiss();
                    }
                });
    }

    /** Drops trailing newlines of a text longer than one character. */
    protected String getSayHealthContent(String strtool) {
        String strformat = strtool;
        if (strformat.length() > 1) {
            while (strformat.length() > 0 && strformat.endsWith("\n")) {
                strformat = strformat.substring(0, strformat.length() - 1);
            }
        }
        return strformat;
    }

    /**
     * Start of a page load; subclasses send the request after calling this. Without a network the
     * list shows the "no network" view (tap to retry) and nothing more happens; page 1 shows the
     * refresh spinner.
     */
    protected void getInfo(final BaseQuickAdapter adapter, final SwipeRefreshLayout swipeLayout) {
        if (!NetUtil.getNetWrokState(getContext())) {
            if (canshow) {
                View noNetView = View.inflate(getContext(), R.layout.no_network, null);
                noNetView.findViewById(R.id.rlNetWork).setVisibility(View.VISIBLE);
                noNetView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getInfo(adapter, swipeLayout);
                    }
                });
                adapter.setEmptyView(noNetView);
            }
            return;
        }
        if (mNowPage == 1) {
            swipeLayout.setRefreshing(true);
        }
    }

    /** Load-more asks for the next page; pull-to-refresh starts again at page 1. */
    protected void recyclerListener(final BaseQuickAdapter adapter, final SwipeRefreshLayout swipeLayout) {
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getInfo(adapter, swipeLayout);
            }
        });
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mNowPage = 1;
                getInfo(adapter, swipeLayout);
            }
        });
    }

    /**
     * A page arrived. total is the server's row count: 0 empties the list (and shows the "no
     * data" view when showEmpty); page 1 replaces the rows, later pages append; paging ends once
     * the list holds total rows.
     */
    protected <T> void successGetInfo(BaseQuickAdapter adapter, List<T> data, int total,
                                      SwipeRefreshLayout swipeLayout, boolean showEmpty) {
        swipeLayout.setRefreshing(false);
        if (total == 0) {
            adapter.getData().clear();
            adapter.notifyDataSetChanged();
            adapter.loadMoreEnd();
            if (showEmpty) {
                noData(adapter, swipeLayout);
            }
            return;
        }
        if (mNowPage == 1) {
            adapter.setNewData(data);
            adapter.loadMoreComplete();
        } else {
            adapter.addData(data);
            adapter.loadMoreComplete();
        }
        if (total <= adapter.getData().size()) {
            adapter.loadMoreEnd();
        }
        mNowPage++;
    }

    /** A page failed: the spinner stops and load-more offers a retry of the same page. */
    protected void errorGetInfo(BaseQuickAdapter adapter, SwipeRefreshLayout swipeLayout) {
        swipeLayout.setRefreshing(false);
        adapter.loadMoreFail();
    }

    /** Empty list view "no data"; tapping it loads again. */
    protected void noData(final BaseQuickAdapter adapter, final SwipeRefreshLayout swipeLayout) {
        View emptyView = View.inflate(getContext(), R.layout.no_netdata, null);
        emptyView.findViewById(R.id.rl_nodata).setVisibility(View.VISIBLE);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getInfo(adapter, swipeLayout);
            }
        });
        adapter.setEmptyView(emptyView);
    }
}
