/*
 * Shows a pull-to-refresh list whose data comes from a token-guarded API request. onCreateView
 * inflates the layout and calls init, which binds the views, attaches the adapter, posts a first
 * refresh and installs the listeners. Pull-to-refresh asks for page 1, and scrolling to the end
 * asks for nowpage + 1 through the same getInfo path. The canLoad flag is shared by both listeners
 * and the request callbacks, so only one load-more runs at a time.
 */
package com.cn.xm.yunluhealth.zhimai.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cn.xm.twoversion.yunluhealth.bean.C;
import com.cn.xm.yunluhealth.imservice.callback.TokenCallback;
import com.cn.xm.yunluhealth.util.Apis;
import com.cn.xm.yunluhealth.util.UserUtils;
import com.cn.xm.yunluhealth.zhimai.Base.BaseSecondFragment;
import com.cn.xm.yunluhealth.zhimai.pulllistview.PullableCommonListView;
import com.lmhy001.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

@SuppressLint("ValidFragment")
public class ConsultCommonFragment extends BaseSecondFragment {

    private List<C> resultList;
    private MyAdapter adapter;
    private PullableCommonListView listview;
    /**
     * pagecount is the row count the adapter reports; nowpage is the last page requested, and it
     * starts at 0, so the first load-more asks for page 1.
     */
    private int pagecount, nowpage = 0;
    /**
     * Load-more clears this flag before it sends a request; a failed token or a failed request
     * sets it back to true.
     */
    private boolean canLoad = true;
    /**
     * Passed straight into the request; the no-argument constructor leaves it at 0.
     */
    private int type;

    /**
     * flag is the page number sent with the request: refresh passes 1 and load-more passes nowpage
     * + 1. The token is fetched first, and the request is built only inside its callback.
     */
    private void getInfo(int flag) {
        UserUtils.getToken(getContext(), new TokenCallback() {
            @Override
            public void getToken(String access_token, String u_id) {
                // A token string of "false" marks a failed token fetch: loading is re-enabled and
                // the spinner stopped without sending any request.
                if(access_token.equals("false")) {
                    canLoad = true;
                    mPullRefreshListView.setRefreshing(false);
                    return;
                }
                Apis.getSayHealth_mydoctorsay(new AjaxCallBack<String>() {
                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);

                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo,
                                          String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        canLoad = true;
                        mPullRefreshListView.setRefreshing(false);
                    }
                }, access_token, "", 1, Integer.parseInt(u_id), "user", type, 0, flag, "15", 0);
            }
        });
    }

    /**
     * The type-taking constructor is why ValidFragment is suppressed; when the system re-creates
     * the fragment it uses the no-argument constructor, and type is then 0.
     */
    public ConsultCommonFragment(int type) {
        this.type = type;
    }

    public ConsultCommonFragment() {
    }

    private void refresh() {
        getInfo(1);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without a parent and kept in layout_refresh, which init reads its
        // views from, so this must run before init.
        layout_refresh = inflater.inflate(R.layout.refresh_common, null);
        init();
        // The refresh is posted with a short delay so setRefreshing(true) runs after the layout is
        // attached and the spinner is shown.
        mPullRefreshListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPullRefreshListView.setRefreshing(true);
                refresh();
            }
        }, 10);
        return layout_refresh;
    }

    /**
     * Intentionally empty: loading starts from onCreateView and init, not on visibility.
     */
    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void init() {
        listview = (PullableCommonListView)
                layout_refresh.findViewById(R.id.mListView);
        mPullRefreshListView = (SwipeRefreshLayout)
                layout_refresh.findViewById(R.id.swipe_container);
        // The adapter's rows come from pagecount, not from this list.
        resultList = new ArrayList<>();
        adapter = new MyAdapter();
        listview.setAdapter(adapter);
        setRefreshOption(mPullRefreshListView);
        mPullRefreshListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPullRefreshListView.setRefreshing(true);
                refresh();
            }
        }, 10);
        setListener();
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    protected void setListener() {
        // A pull refreshes only while canLoad is true, so it is ignored while a load-more is in
        // flight.
        mPullRefreshListView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (canLoad)
                    refresh();
            }
        });
        listview.setOnLoadListener(new PullableCommonListView.OnLoadListener() {
            @Override
            public void onLoad(PullableCommonListView pullableCommonListView) {
                if (canLoad) {
                    // The flag is cleared before the request, so repeated end-of-list events issue
                    // a single request.
                    canLoad = false;
                    getInfo(nowpage + 1);
                }
            }
        });
    }

    /**
     * Reports pagecount rows; getItem and getItemId both just return the position.
     */
    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return pagecount;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh holder is made on each call, but a recycled view replaces it with the holder
            // stored in its tag; a newly inflated view stores the fresh one.
            ViewHolder viewHolder = new ViewHolder();
            if (convertView != null) {
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_sayhealth, parent, false);
                convertView.setTag(viewHolder);
            }
            return convertView;
        }
    }

    private class ViewHolder {
    }
}
