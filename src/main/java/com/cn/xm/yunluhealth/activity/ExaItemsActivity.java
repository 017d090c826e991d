/*
 * Lists exam items for the pet id stored in preferences, with pull-to-refresh and a load-more
 * footer. obtainData makes the first load, behind a network check and a waiting dialog. loadData
 * serves refresh and load-more without a dialog. Both send the same request and share
 * ajaxCallBack, which passes the rows to dealData; dealData appends them and moves page forward.
 * The flags loading and requesting decide whether reaching the last row fetches another page.
 * commit joins the m_id of every loaded item and opens ExaHospitalQuoteActivity with the result.
 */
package com.cn.xm.yunluhealth.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.android.pc.ioc.event.EventBus;
import com.cn.xm.yunluhealth.adapter.ExaItemsAdapter;
import com.cn.xm.yunluhealth.entity.ExaItem;
import com.cn.xm.yunluhealth.entity.wrapper.ExaItemWrapper;
import com.cn.xm.yunluhealth.imservice.callback.TokenCallback;
import com.cn.xm.yunluhealth.util.Apis;
import com.cn.xm.yunluhealth.util.Common;
import com.cn.xm.yunluhealth.util.NetUtil;
import com.cn.xm.yunluhealth.util.Pref;
import com.cn.xm.yunluhealth.util.UIHelper;
import com.cn.xm.yunluhealth.util.UserUtils;
import com.cn.xm.yunluhealth.widget.InquiryDialog;
import com.cn.xm.yunluhealth.widget.pulltorefresh.BaseListFooter;
import com.cn.xm.yunluhealth.widget.pulltorefresh.PullToRefreshBase;
import com.cn.xm.yunluhealth.widget.pulltorefresh.PullToRefreshListView;
import com.google.gson.Gson;
import com.lmhy001.R;

import java.util.ArrayList;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 体检项目
 */
public class ExaItemsActivity extends com.cn.xm.yunluhealth.zhimai.Base.activity.base.BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView>, PullToRefreshBase.OnLastItemVisibleListener {
    private PullToRefreshListView mListView;
    private ArrayList<ExaItem> itemsList;
    private View rlNetWork;
    private Dialog waitingDialog;
    private BaseListFooter footer;
    /**
     * The next page to request; it starts at 1, rises each time dealData gets a full page of 10 or
     * more, and onRefresh sets it back to 1.
     */
    private int page = 1;
    /**
     * True while more pages may exist; dealData sets it false once a page comes back null or with
     * fewer than 10 items, and onRefresh sets it true again.
     */
    private boolean loading = true;
    /**
     * Set by onLastItemVisible and cleared by any response, or by loadData when no token is
     * available.
     */
    private boolean requesting = false;
    private ExaItemsAdapter adapter;
    private ExaItem item;
    private StringBuffer buffer;
    private String sbString;
    private InquiryDialog.Builder tipDialog;
    private String pet_id;

    @Override
    protected void init() {
        pagename = "体检项目";
        setContentView(R.layout.activity_exa_items);
        initViews();
        obtainData();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void setListener() {
        goBack("体检项目");
        findViewById(R.id.ok).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        commit();
                    }
                }
        );
    }

    public void initViews() {
        // Read once here and sent with every request this screen makes.
        pet_id = Pref.getString("pet_id", getApplicationContext());
        itemsList = new ArrayList<ExaItem>();
        mListView = (PullToRefreshListView) findViewById(R.id.lvItem);
        footer = new BaseListFooter(this,
                mListView.getRefreshableView());
        // Kept hidden until load-more starts; dealData hides it again after each successful
        // response.
        footer.hide();
        mListView.setOnRefreshListener(this);
        mListView.setOnLastItemVisibleListener(this);
        rlNetWork = findViewById(R.id.rlNetWork);
        rlNetWork.setOnClickListener(this);


    }

    private void obtainData() {

        if (!NetUtil.getNetWrokState(ExaItemsActivity.this)) {
            // When offline, the list is hidden and only the retry panel shows.
            mListView.setVisibility(View.GONE);
            rlNetWork.setVisibility(View.VISIBLE);
            return;
        } else

            rlNetWork.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);

        UserUtils.getToken(getApplicationContext(), new TokenCallback() {

            @Override
            public void getToken(String authToken, String status) {
                if (!authToken.equals("false")) {
                    waitingDialog = UIHelper.getWaitingDialog(ExaItemsActivity.this);
                    waitingDialog.show();
                    Apis.getPackageItems(ajaxCallBack, authToken, String.valueOf(page), pet_id);
                }
            }
        });
    }

    /**
     * Unlike obtainData, this does no network check and shows no dialog; if no token is available
     * it clears requesting so a later scroll can try again.
     */
    private void loadData() {

        UserUtils.getToken(getApplicationContext(), new TokenCallback() {

            @Override
            public void getToken(String authToken, String status) {
                if (!authToken.equals("false")) {
                    Apis.getPackageItems(ajaxCallBack, authToken, String.valueOf(page), pet_id);
                } else {
                    requesting = false;
                }
            }
        });
    }

    AjaxCallBack<String> ajaxCallBack = new AjaxCallBack<String>() {
        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
            Common.print(strMsg);
            // The waiting dialog is assigned only in obtainData, so it may still be null here.
            requesting = false;
            if (waitingDialog != null) waitingDialog.dismiss();
            // Stops the pull-to-refresh indicator even when the request fails.
            mListView.onRefreshComplete();
            UIHelper.showToast(getApplicationContext(), R.string.network_error);
        }

        @Override
        public void onSuccess(String t) {
            super.onSuccess(t);
            Common.print(t);
            mListView.onRefreshComplete();
            requesting = false;
            if (waitingDialog != null) waitingDialog.dismiss();
            ExaItemWrapper wrapper = new Gson().fromJson(t, ExaItemWrapper.class);
            if ("1".equals(wrapper.getStatus())) {
                // Rows are handed to dealData, which appends them and updates page and loading.
                ExaItemsActivity.this.dealData(wrapper.getData().getList());
            } else if (wrapper.getStatus().equals("2001")) {
                // The dialog builder is kept in tipDialog.
                tipDialog = UIHelper.Showscustomdialog(ExaItemsActivity.this, "温馨提示：", "您的账号已在另外一台机子登陆！请重新登陆！", ExaItemsActivity.this.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 主动结束tcp，这样也就能在第一时间去登录
                        Intent i = new Intent();
                        i.setAction("com.cn.xm.yunluhealth.closetcp");
                        sendBroadcast(i);
                        Intent intent = new Intent();
                        intent.setClass(getApplicationContext(), LoginActivity.class);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                });
            } else {
                UIHelper.showToast(getApplicationContext(), wrapper.getMsg());
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.rlNetWork:
                if (!NetUtil.getNetWrokState(ExaItemsActivity.this))
                    return;
                obtainData();
                break;
            case R.id.btn_title_right:
                commit();
                break;
        }
    }


    private void commit() {
        // Every item in itemsList is joined; for m_ids 3 and 7 the buffer becomes "3,7," and the
        // substring drops the last comma, giving "3,7".
        buffer = new StringBuffer("");
        int k = 0;
        for (int i = 0; i < itemsList.size(); i++) {

            k++;

            buffer.append(itemsList.get(i).getM_id() + ",");

        }
        if (!buffer.toString().equals("")) {
            sbString = buffer.substring(0, buffer.length() - 1);

        } else {
            sbString = "";

        }

        // k equals the number of loaded items, so the toast appears only when the list is empty.
        if (k == 0) {
            UIHelper.showToast(getApplicationContext(), "请至少选择一项");
        } else {
            Intent intent = new Intent(getApplicationContext(), ExaHospitalQuoteActivity.class);
            intent.putExtra("medicalId", sbString);
            // The order type is always "p01"; "type" is passed on from this activity's own intent.
            intent.putExtra("ServiceOrderType", "p01");
            intent.putExtra("type", getIntent().getStringExtra("type"));
            startActivity(intent);
        }
    }

    /**
     * The adapter wraps itemsList itself, so later pages only need addAll plus a notify. After a
     * refresh clears the list, the next non-empty page builds a new adapter.
     */
    private void dealData(ArrayList<ExaItem> list) {
        footer.hide();
        if (list != null && list.size() > 0) {
            if (itemsList != null && itemsList.size() != 0) {
                itemsList.addAll(list);
                adapter.notifyDataSetChanged();
            } else {
                itemsList.addAll(list);
                adapter = new ExaItemsAdapter(itemsList, ExaItemsActivity.this);
                mListView.setAdapter(adapter);
            }
        }
        // Ten items count as a full page. For example, 10 rows move page from 1 to 2, while 7 rows
        // or a null list set loading false and end load-more.
        if (list != null && list.size() >= 10) {
            page++;
        } else {
            loading = false;
        }
    }

    public void onEventMainThread(Map<String, Object> params) {// 处理事件
        if (params.containsKey("exaFirstHome")) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {

        if (!NetUtil.getNetWrokState(ExaItemsActivity.this)) {

            // When offline, page and rows are left as they are; the indicator is closed after 200
            // ms.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    mListView.onRefreshComplete();
                }
            }, 200);
            return;
        }
        mListView.setRefreshing();
        // The list is emptied and shown empty before page 1 is requested again; loading is set
        // true so load-more works again once the rows arrive.
        page = 1;
        itemsList.clear();
        if (adapter != null) adapter.notifyDataSetChanged();
        loadData();
        loading = true;
    }

    @Override
    public void onLastItemVisible() {
        // When the last row becomes visible while loading is true and no page request is pending,
        // the footer is shown and the current page is requested.
        if (loading && !requesting) {
            // Set before the request, so further last-row callbacks during scrolling don't start a
            // second load.
            requesting = true;
            footer.show();

            footer.setReadMore();

            loadData();
        }
    }

}
