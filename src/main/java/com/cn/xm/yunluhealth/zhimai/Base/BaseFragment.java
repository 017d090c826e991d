package com.cn.xm.yunluhealth.zhimai.Base;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cn.xm.yunluhealth.activity.LoginActivity;
import com.cn.xm.yunluhealth.util.UIHelper;
import com.lmhy001.R;
import com.scrollablelayout.ScrollableHelper;

import java.util.List;

/**
 * Base of the tabs under a ScrollableLayout whose host pulls to refresh (PtrFrameLayout): the
 * host calls pullToRefresh() on the shown tab, the tab loads page mNowPage into its
 * BaseQuickAdapter and reports back through refreshComplete(). Each tab gives the host its
 * scrolling view (ScrollableContainer).
 */
public abstract class BaseFragment extends Fragment implements ScrollableHelper.ScrollableContainer {
    /** The page to ask for next; 1 after a refresh. */
    protected int mNowPage = 1;

    /** The host's pull started: reload from the first page. */
    public abstract void pullToRefresh();

    public abstract void loadMore();

    public abstract void loadComplete();

    /** Tells the host that the refresh has ended. */
    protected abstract void refreshComplete();

    /**
     * A page arrived (total: the server's row count). Page 1 replaces the rows, later pages
     * append; paging ends once the list holds total rows. Ends the host's refresh.
     */
    protected <T> void successGetInfo(BaseQuickAdapter adapter, List<T> data, int total) {
        refreshComplete();
        if (total == 0) {
            adapter.getData().clear();
            adapter.notifyDataSetChanged();
            adapter.loadMoreEnd();
            return;
        }
        if (mNowPage == 1) {
            adapter.setNewData(data);
        } else {
            adapter.addData(data);
        }
        adapter.loadMoreComplete();
        if (total <= adapter.getData().size()) {
            adapter.loadMoreEnd();
        }
        mNowPage++;
    }

    /** A page failed: load-more offers a retry of the same page. */
    protected void errorGetInfo(BaseQuickAdapter adapter) {
        adapter.loadMoreFail();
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
                            startActivity(new Intent(ctx, LoginActivity.class));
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
}
