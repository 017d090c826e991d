/*
 * Shows the signed-in user's orders in four swipeable tabs, each a pull-to-refresh list with its
 * own ArrayList, OrderAdapter, page counter and canLoad flag. Every list request goes through
 * getOrderList. It fetches a token, then sends the tab's status code, the shared si_id type filter
 * and a page number. On success it replaces the list (page 1) or appends to it, keeping only
 * orders with known type codes. The current tab is read back from the selected state of the four
 * tab labels, so delete and item clicks pick their list from those flags plus the row position.
 * Delete, a new type filter, a paySucceed event and the first posted load all reload from page 1,
 * while a broadcast only redraws the paid list.
 */
package com.cn.xm.yunluhealth.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.cn.xm.twoversion.yunluhealth.activity.OrderTelConsultActivity;
import com.cn.xm.twoversion.yunluhealth.tools.SharedPreferTool;
import com.cn.xm.yunluhealth.adapter.OrderAdapter;
import com.cn.xm.yunluhealth.entity.Hospital;
import com.cn.xm.yunluhealth.entity.Order;
import com.cn.xm.yunluhealth.entity.wrapper.EntityWrapper;
import com.cn.xm.yunluhealth.entity.wrapper.OrderListWrapper;
import com.cn.xm.yunluhealth.imservice.callback.TokenCallback;
import com.cn.xm.yunluhealth.util.Apis;
import com.cn.xm.yunluhealth.util.Common;
import com.cn.xm.yunluhealth.util.UIHelper;
import com.cn.xm.yunluhealth.util.UserUtils;
import com.cn.xm.yunluhealth.widget.HospitalDialog;
import com.cn.xm.yunluhealth.widget.InquiryDialog;
import com.cn.xm.yunluhealth.widget.MyAlertDialog;
import com.cn.xm.yunluhealth.zhimai.pulllistview.PullableCommonListView;
import com.google.gson.Gson;
import com.lmhy001.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * desc  : 订单状态管理
 */
public class OrderStatusActivity extends com.cn.xm.yunluhealth.zhimai.Base.activity.base.BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    public ImageView ivUser;
    public TextView tvUserName;
    private Context mContext;
    /**
     * Confirm dialog for deleting an order, kept in a field so the left and right button listeners
     * can dismiss it.
     */
    private Dialog dialog;
    /**
     * Type-filter dialog, recreated on each tap of the type label and dismissed from its own
     * callback.
     */
    private HospitalDialog hosDialog;
    private TextView tvTag1;
    private TextView tvTag2;
    private TextView tvTag3;
    private TextView tvTag4;
    /**
     * Pager index, 0 to 3, that the cursor rests on. onPageSelected animates from it to the new
     * page and then stores the new one.
     */
    private int originalIndex = 0;
    private ImageView cursor = null;
    /**
     * Pixel width of the cursor drawable, read once in initCursor.
     */
    private int cursorWidth;
    private Animation animation = null;
    /**
     * Left margin in pixels that centres the cursor under the first tab, computed in initCursor.
     */
    private int offset;
    private ViewPager vpViewPager = null;
    /**
     * Pages in ViewPager order: current, paid, cancel, finish. This order fixes what tab index 0
     * to 3 means in the rest of the activity.
     */
    private List<View> views = null;
    /**
     * One adapter per tab, each bound to the list of the same name. The string passed to each, "1"
     * to "4", follows the pager order.
     */
    private OrderAdapter currentAdapter, paidAdapter, finishAdapter, cancelAdapter;
    private PullableCommonListView currentLv, paidLv, finishLv, cancelLv;//当前订单,已支付,已完成,已取消
    private View currentView, paidView, finishView, cancelView;
    /**
     * Data behind the adapters. A page 1 response clears a list before adding rows, and later
     * pages append to it.
     */
    private ArrayList<Order> currentList, paidList, finishList, cancelList;
    /**
     * Last page loaded per tab. Load-more asks for this value plus one, and it changes only inside
     * a status "1" response, so a failed load-more asks for the same page again next time.
     */
    private int currentnowpage = 1;//当前订单页标
    private int paidnowpage = 1;//已支付页标
    private int finishnowpage = 1;//已完成页标
    private int cancelnowpage = 1;//已取消页标
    /**
     * Read from the "selected" extra, default 1. A value of 2 opens the paid page, 4 opens the
     * finish page, and any other value stays on the first page.
     */
    private int selected;//主页面传来的当前哪个选项卡
    private SwipeRefreshLayout finishRef;
    private SwipeRefreshLayout currentRef;
    private SwipeRefreshLayout paidRef;
    private SwipeRefreshLayout cancelRef;
    private boolean finishcanLoad = true;
    /**
     * Per-tab request guards, switched back to true whenever that tab's response or failure
     * arrives. These three start false, so their swipe-to-refresh and load-more do nothing until a
     * first response for that tab has come back. finishcanLoad starts true.
     */
    private boolean currentcanLoad, cancelcanLoad, paidcanLoad;
    private boolean currentloading = true;
    private boolean finishloading = true;
    private boolean cancelloading = true;
    private boolean paidloading = true;
    /**
     * Row last picked in the type dialog, passed back in so the dialog opens with that row marked.
     * It starts at 0 even when a si_id extra already filters the list.
     */
    private int chooseIndex = 0;
    /**
     * Builder for the prompt shown when a list response has status "2001".
     */
    private InquiryDialog.Builder tipDialog;
    /**
     * Six rows filled in init, of which only the names are used. The row index is what setListener
     * maps to a si_id code, so both orders must stay in step.
     */
    final ArrayList<Hospital> chooseList = new ArrayList<>();
    /**
     * Row index of the order awaiting delete confirmation, read from the tapped view's
     * R.id.position tag.
     */
    private Integer position;
    private String orderType;
    /**
     * Registered in initReceiver and unregistered in onDestroy. On the matching action it only
     * redraws the paid list from rows already held, with no request sent.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.cn.xm.yunluhealth.qkdoctor".equals(action)) {
                if (paidAdapter != null)
                    paidAdapter.notifyDataSetChanged();
            }
        }
    };
    SharedPreferTool sp = new SharedPreferTool();
    /**
     * The type filter sent with every list request. It starts as the caller's "si_id" extra (empty:
     * all), is changed by the type dialog and is kept for refreshes and load-more.
     */
    private String si_id;
    /**
     * Set on every adapter. It stores the row index first, because the confirm handler runs later
     * and reads it from the field.
     */
    View.OnClickListener deleteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            position = (Integer) v.getTag(R.id.position);
            dialog = new MyAlertDialog(mContext, "订单删除后将无法找回，您确定要删除该订单吗？", "取消", "确定",
                    leftListener, rightListener);
            dialog.show();
        }
    };
    View.OnClickListener leftListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }
    };
    /**
     * Confirms the delete. The order number comes from the list of whichever label is highlighted
     * when confirm is tapped, and position indexes that list.
     */
    View.OnClickListener rightListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialog.dismiss();
            UserUtils.getToken(mContext,new TokenCallback() {
                @Override
                public void getToken(String token, String member_id) {
                    // A new waiting dialog replaces the field, so deleteCallBack dismisses the one
                    // shown here.
                    waitingDialog = UIHelper.getWaitingDialog(mContext);
                    waitingDialog.show();
                    if (tvTag1.isSelected()) {
                        Apis.deleteOrder(deleteCallBack, token, currentList.get(position).getO_sn());
                    } else if (tvTag2.isSelected()) {
                        Apis.deleteOrder(deleteCallBack, token, paidList.get(position).getO_sn());
                    } else if (tvTag3.isSelected()) {
                        Apis.deleteOrder(deleteCallBack, token, cancelList.get(position).getO_sn());
                    } else if (tvTag4.isSelected()) {
                        Apis.deleteOrder(deleteCallBack, token, finishList.get(position).getO_sn());
                    }
                }
            });
        }
    };
    /**
     * Either way the waiting dialog is closed. On success, all tabs are reloaded from page 1 so
     * the deleted order disappears; any status other than "1" shows the server's msg instead.
     */
    AjaxCallBack<String> deleteCallBack = new AjaxCallBack<String>() {
        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
            waitingDialog.dismiss();
        }

        @Override
        public void onSuccess(String s) {
            super.onSuccess(s);
            waitingDialog.dismiss();
            EntityWrapper wrapper = new Gson().fromJson(s, EntityWrapper.class);
            if (!"1".equals(wrapper.getStatus())) {
                UIHelper.showToast(mContext, wrapper.getMsg());
                return;
            }
            UIHelper.showToast(mContext, "删除成功!");
            refresh();
        }
    };

    /**
     * Requests page 1 of all four tabs with the current filter. Status "0" fills current, "-2"
     * paid, "7" cancel and "8" finish. The requests run independently, and each tab updates when
     * its own response arrives.
     */
    private void refresh() {
        getOrderList("0", 1,si_id);
        getOrderList("-2", 1,si_id);
        getOrderList("7", 1,si_id);
        getOrderList("8", 1,si_id);
    }



    /**
     * Builds the screen in this order: type rows, tab labels, four inflated pages with their lists
     * and spinners, intent extras, adapters, pager and cursor, the first tab, the receiver, and
     * finally a posted first load. Lists and adapters must exist before any response arrives,
     * which is why the load comes last.
     */
    @Override
    protected void init() {
        pagename = "订单管理状态界面";
        setContentView(R.layout.activity_order_status);
        mContext = this;
        // Subscribes this activity so onEventMainThread receives events. It is undone in
        // onDestroy.
        EventBus.getDefault().register(this);
        waitingDialog = UIHelper.getWaitingDialog(mContext);
        findViewById(R.id.rl_goback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Row names for the type dialog. Their positions must match the index-to-si_id mapping in
        // setListener, where row 0 clears the filter.
        Hospital hospital = new Hospital();
        hospital.setH_name("全部订单");
        chooseList.add(hospital);
        hospital = new Hospital();
        hospital.setH_name("帮约医生");
        chooseList.add(hospital);

        hospital = new Hospital();
        hospital.setH_name("体检服务");
        chooseList.add(hospital);
        hospital = new Hospital();
        hospital.setH_name("图文咨询");
        chooseList.add(hospital);
        hospital = new Hospital();
        hospital.setH_name("电话咨询");
        chooseList.add(hospital);
        hospital = new Hospital();
        hospital.setH_name("私人医生");
        chooseList.add(hospital);

        tvTag1 = (TextView) findViewById(R.id.tvTag1);
        tvTag2 = (TextView) findViewById(R.id.tvTag2);
        tvTag3 = (TextView) findViewById(R.id.tvTag3);
        tvTag4 = (TextView) findViewById(R.id.tvTag4);
        // The first tab starts highlighted. The highlighted label is how delete and item clicks
        // choose their list.
        tvTag1.setSelected(true);
        tvTag1.setOnClickListener(this);
        tvTag2.setOnClickListener(this);
        tvTag3.setOnClickListener(this);
        tvTag4.setOnClickListener(this);
        views = new ArrayList<>();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Each page is a separate inflation of the same layout. Every page therefore has its own
        // mListView and swipe_container, found through its own root view.
        currentView = inflater.inflate(R.layout.refresh_common, null);
        paidView = inflater.inflate(R.layout.refresh_common, null);
        finishView = inflater.inflate(R.layout.refresh_common, null);
        cancelView = inflater.inflate(R.layout.refresh_common, null);
        currentLv = (PullableCommonListView) currentView.findViewById(R.id.mListView);
        paidLv = (PullableCommonListView) paidView.findViewById(R.id.mListView);
        cancelLv = (PullableCommonListView) cancelView.findViewById(R.id.mListView);
        finishLv = (PullableCommonListView) finishView.findViewById(R.id.mListView);
        currentRef = (SwipeRefreshLayout) currentView.findViewById(R.id.swipe_container);
        paidRef = (SwipeRefreshLayout) paidView.findViewById(R.id.swipe_container);
        cancelRef = (SwipeRefreshLayout) cancelView.findViewById(R.id.swipe_container);
        finishRef = (SwipeRefreshLayout) finishView.findViewById(R.id.swipe_container);
        // A caller may open the list already filtered: "si_id" (o1/p0/o3/o2/o4) with its "orderType" name.
        si_id = getIntent().getStringExtra("si_id") == null ? "" : getIntent().getStringExtra("si_id");
        // Only a label shown on the type button. The filter itself comes from si_id.
        orderType = (getIntent().getStringExtra("orderType"));
        if (orderType != null) ((TextView) findViewById(R.id.type)).setText(orderType);
        currentList = new ArrayList<>();
        paidList = new ArrayList<>();
        finishList = new ArrayList<>();
        cancelList = new ArrayList<>();
        // All four adapters share deleteListener. The tab the delete belongs to is worked out
        // later from the highlighted label.
        currentAdapter = new OrderAdapter(mContext, currentList, "1",deleteListener);
        currentLv.setAdapter(currentAdapter);
        paidAdapter = new OrderAdapter(mContext, paidList, "2",deleteListener);
        paidLv.setAdapter(paidAdapter);
        cancelAdapter = new OrderAdapter(mContext, cancelList, "3",deleteListener);
        cancelLv.setAdapter(cancelAdapter);
        finishAdapter = new OrderAdapter(mContext, finishList, "4",deleteListener);
        finishLv.setAdapter(finishAdapter);
        currentLv.setOnItemClickListener(this);
        paidLv.setOnItemClickListener(this);
        cancelLv.setOnItemClickListener(this);
        finishLv.setOnItemClickListener(this);
        // Added in pager order. The cancel page comes before finish, matching status "7" and "8"
        // in refresh.
        views.add(currentView);
        views.add(paidView);
        views.add(cancelView);
        views.add(finishView);
        vpViewPager = (ViewPager) findViewById(R.id.vpViewPager1);
        vpViewPager.setAdapter(new MyPagerAdapter(views));
        vpViewPager.addOnPageChangeListener(new MyOnPageChangeListener());
        // Keeps every page attached, so a list keeps its rows and scroll position when the user
        // swipes away and back.
        vpViewPager.setOffscreenPageLimit(4);
        // Must run before any setCurrentItem call, because onPageSelected uses cursor, offset and
        // cursorWidth set here.
        initCursor(views.size());
        // Labels are set by hand here, and the page listener sets them too.
        selected = getIntent().getIntExtra("selected", 1);
        if (selected == 2) {
            vpViewPager.setCurrentItem(1);
            tvTag2.setSelected(true);
            tvTag1.setSelected(false);
            tvTag3.setSelected(false);
            tvTag4.setSelected(false);
        } else if (selected == 4) {
            vpViewPager.setCurrentItem(3);
            tvTag1.setSelected(false);
            tvTag2.setSelected(false);
            tvTag3.setSelected(false);
            tvTag4.setSelected(true);
        }
        //注册广播
        initReceiver();
        // Posted rather than run inline, so the spinner and first load start after init returns.
        // Only the current tab's spinner is switched on here, though all four tabs are requested.
        currentRef.postDelayed(new Runnable() {
            @Override
            public void run() {
                currentRef.setRefreshing(true);
                refresh();
            }
        }, 10);

    }

    /**
     * Wires the type-filter dialog, four swipe-to-refresh handlers that reload page 1, and four
     * load-more handlers that ask for the next page. Each handler checks its tab's canLoad flag,
     * so it sends nothing while that flag is false.
     */
    @Override
    protected void setListener() {
        findViewById(R.id.type).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens with chooseIndex marked. Picking a row changes the filter, relabels the
                // button and reloads all four tabs from page 1.
                hosDialog = new HospitalDialog(OrderStatusActivity.this, chooseIndex, chooseList, "订单类型", new HospitalDialog.HosCallback() {
                    @Override
                    public void getMsg(int index, boolean isItem) {
                        chooseIndex = index;
                        ((TextView) findViewById(R.id.type)).setText(chooseList.get(index).getH_name());
                        // Maps the dialog row to a filter code in chooseList order. Index 0 clears
                        // it (all orders).
                        if (index == 0) {
                            si_id = "";
                        } else if (index == 1) {
                            si_id = "o1";
                        } else if (index == 2) {
                            si_id = "p0";
                        } else if (index == 3) {
                            si_id = "o3";
                        } else if (index == 4) {
                            si_id = "o2";
                        } else if (index == 5) {
                            si_id = "o4";
                        }
                        // All four spinners are switched on after a short post, while the reload
                        // itself starts at once below.
                        currentRef.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                currentRef.setRefreshing(true);
                                paidRef.setRefreshing(true);
                                cancelRef.setRefreshing(true);
                                finishRef.setRefreshing(true);
                            }
                        }, 10);
                        refresh();
                        hosDialog.dismiss();
                    }
                });
                hosDialog.show();
            }
        });
        currentRef.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Unlike the other three tabs, this refresh does not clear currentcanLoad before
                // sending.
                if (currentcanLoad) {
                    getOrderList("0", 1,si_id);
                }
            }
        });
        paidRef.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (paidcanLoad) {
                    paidcanLoad = false;
                    getOrderList("-2", 1,si_id);
                }
            }
        });
        cancelRef.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (cancelcanLoad) {
                    cancelcanLoad = false;
                    getOrderList("7", 1,si_id);
                }
            }
        });
        finishRef.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (finishcanLoad) {
                    finishcanLoad = false;
                    getOrderList("8", 1,si_id);
                }
            }
        });
        // Asks for the page after the last one loaded. With currentnowpage 2 it requests page 3,
        // and currentnowpage becomes 3 only if that response has status "1".
        currentLv.setOnLoadListener(new PullableCommonListView.OnLoadListener() {
            @Override
            public void onLoad(PullableCommonListView pullToRefreshLayout) {
                if (currentcanLoad) {
                    currentcanLoad = false;
                    getOrderList("0", currentnowpage + 1,si_id);
                }
            }
        });

        paidLv.setOnLoadListener(new PullableCommonListView.OnLoadListener() {
            @Override
            public void onLoad(PullableCommonListView pullToRefreshLayout) {
                if (paidcanLoad) {
                    paidcanLoad = false;
                    getOrderList("-2", paidnowpage + 1,si_id);
                }
            }
        });

        cancelLv.setOnLoadListener(new PullableCommonListView.OnLoadListener() {
            @Override
            public void onLoad(PullableCommonListView pullToRefreshLayout) {
                if (cancelcanLoad) {
                    cancelcanLoad = false;
                    getOrderList("7", cancelnowpage + 1,si_id);
                }
            }
        });

        finishLv.setOnLoadListener(new PullableCommonListView.OnLoadListener() {
            @Override
            public void onLoad(PullableCommonListView pullToRefreshLayout) {
                if (finishcanLoad) {
                    finishcanLoad = false;
                    getOrderList("8", finishnowpage + 1,si_id);
                }
            }
        });
    }

    /**
     * Called from init and paired with unregisterReceiver in onDestroy.
     */
    private void initReceiver() {
        // 注册广播
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.cn.xm.yunluhealth.qkdoctor"); // 只有持有相同的action的接受者才能接收此广播
        registerReceiver(mReceiver, mFilter);
    }

    /**
     * Loads one page for the tab chosen by status ("0", "-2", "7" or "8"; any other value sends
     * nothing), with type filter siid and page i. The token is fetched first, and a token of
     * "false" sends nothing and leaves any spinner as it is. The four branches differ only in the
     * list, adapter, page field, views and canLoad flag they touch.
     */
    private void getOrderList(final String status, final int i,final String siid) {
        UserUtils.getToken(mContext,new TokenCallback() {
            @Override
            public void getToken(String mylogintoken, String member_id) {
                if (!mylogintoken.equals("false")) {
                    if (status.equals("0")) {

                        Apis.getOrderList(new AjaxCallBack<String>() {
                            @Override
                            public void onSuccess(String s) {
                                super.onSuccess(s);
                                // Status "1" is success. "2001" shows a prompt saying the account
                                // has signed in on another device. Anything else shows the
                                // server's msg.
                                OrderListWrapper wrapper = new Gson().fromJson(s, OrderListWrapper.class);
                                if (wrapper.getStatus().equals("1")) {
                                    // Page 1 replaces the list. It is cleared before the new rows
                                    // are added, so a refresh never duplicates rows.
                                    if (i == 1) {
                                        clearList(currentList);
                                    }
                                    currentnowpage = i;
                                    if (wrapper.getData().getList() != null) {
                                        dealCurrentData(wrapper.getData().getList());
                                    }
                                    // Called before the count check, so that noHasMoreData, when
                                    // it applies, runs last.
                                    finishLodingandRefresh(currentLv, currentRef, true);
                                    // count arrives as a string and is parsed here, and load-more
                                    // is closed once the kept rows equal it. Example: count "12"
                                    // with 12 rows held after page 2 calls noHasMoreData.
                                    if (currentList.size() == Integer.parseInt(wrapper.getData().getCount())) {
                                        noHasMoreData(currentLv, currentRef);
                                    }
                                } else if (wrapper.getStatus().equals("2001")) {
                                    // The confirm button broadcasts
                                    // com.cn.xm.yunluhealth.closetcp, then opens LoginActivity on
                                    // top of this activity.
                                    tipDialog = UIHelper.Showscustomdialog(OrderStatusActivity.this, "温馨提示：", "您的账号已在另外一台机子登陆！请重新登陆！", getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface arg0, int arg1) {
                                            Intent it = new Intent();
                                            it.setAction("com.cn.xm.yunluhealth.closetcp");
                                            sendBroadcast(it);
                                            Intent intent = new Intent();
                                            intent.setClass(mContext, LoginActivity.class);
                                            mContext.startActivity(intent);
                                            arg0.dismiss();
                                        }
                                    });
                                } else {
                                    UIHelper.showToast(getApplicationContext(), wrapper.getMsg());
                                    refreshFail(currentRef, currentLv);
                                }
                                // Re-enabled after every parsed response, whatever its status, so
                                // the next refresh or load-more can go out.
                                currentcanLoad = true;
                            }

                            @Override
                            public void onFailure(Throwable t, int errorNo, String strMsg) {
                                super.onFailure(t, errorNo, strMsg);
                                refreshFail(currentRef, currentLv);
                                currentcanLoad = true;
                                UIHelper.showToast(mContext, R.string.network_error);
                            }
                        }, mylogintoken, member_id, siid, status, "", "", "", "" + i);
                    } else if (status.equals("-2")) {
                        // Same flow as the "0" branch, writing to the paid list, paidnowpage and
                        // paidcanLoad.
                        Apis.getOrderList(new AjaxCallBack<String>() {
                            @Override
                            public void onSuccess(String s) {
                                super.onSuccess(s);
                                OrderListWrapper wrapper = new Gson().fromJson(s, OrderListWrapper.class);
                                if (wrapper.getStatus().equals("1")) {
                                    if (i == 1) {
                                        clearList(paidList);
                                    }
                                    paidnowpage = i;
                                    if (wrapper.getData().getList() != null) {
                                        dealPaidData(wrapper.getData().getList());
                                    }
                                    finishLodingandRefresh(paidLv, paidRef, true);
                                    if (paidList.size() == Integer.parseInt(wrapper.getData().getCount())) {
                                        noHasMoreData(paidLv, paidRef);
                                    }
                                } else if (wrapper.getStatus().equals("2001")) {
                                    tipDialog = UIHelper.Showscustomdialog(OrderStatusActivity.this, "温馨提示：", "您的账号已在另外一台机子登陆！请重新登陆！", getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface arg0, int arg1) {
                                            Intent it = new Intent();
                                            it.setAction("com.cn.xm.yunluhealth.closetcp");
                                            sendBroadcast(it);
                                            Intent intent = new Intent();
                                            intent.setClass(mContext, LoginActivity.class);
                                            mContext.startActivity(intent);
                                            arg0.dismiss();
                                        }
                                    });
                                } else {
                                    UIHelper.showToast(getApplicationContext(), wrapper.getMsg());
                                    refreshFail(paidRef, paidLv);
                                }
                                paidcanLoad = true;
                            }

                            @Override
                            public void onFailure(Throwable t, int errorNo, String strMsg) {
                                super.onFailure(t, errorNo, strMsg);
                                refreshFail(paidRef, paidLv);
                                paidcanLoad = true;
                                UIHelper.showToast(mContext, R.string.network_error);
                            }
                        }, mylogintoken, member_id, siid, status, "", "", "", "" + i);
                    } else if (status.equals("7")) {
                        // Same flow for the cancel tab. Only this branch prints the raw response
                        // through Common.print before parsing.
                        Apis.getOrderList(new AjaxCallBack<String>() {
                            @Override
                            public void onSuccess(String s) {
                                super.onSuccess(s);
                                Common.print(s);
                                OrderListWrapper wrapper = new Gson().fromJson(s, OrderListWrapper.class);
                                if (wrapper.getStatus().equals("1")) {
                                    if (i == 1) {
                                        clearList(cancelList);
                                    }
                                    cancelnowpage = i;
                                    if (wrapper.getData().getList() != null) {
                                        dealCancelData(wrapper.getData().getList());
                                    }
                                    finishLodingandRefresh(cancelLv, cancelRef, true);
                                    if (cancelList.size() == Integer.parseInt(wrapper.getData().getCount())) {
                                        noHasMoreData(cancelLv, cancelRef);
                                    }
                                } else if (wrapper.getStatus().equals("2001")) {
                                    tipDialog = UIHelper.Showscustomdialog(OrderStatusActivity.this, "温馨提示：", "您的账号已在另外一台机子登陆！请重新登陆！", getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface arg0, int arg1) {
                                            Intent it = new Intent();
                                            it.setAction("com.cn.xm.yunluhealth.closetcp");
                                            sendBroadcast(it);
                                            Intent intent = new Intent();
                                            intent.setClass(mContext, LoginActivity.class);
                                            mContext.startActivity(intent);
                                            arg0.dismiss();
                                        }
                                    });
                                } else {
                                    UIHelper.showToast(getApplicationContext(), wrapper.getMsg());
                                    refreshFail(cancelRef, cancelLv);
                                }
                                cancelcanLoad = true;
                            }

                            @Override
                            public void onFailure(Throwable t, int errorNo, String strMsg) {
                                super.onFailure(t, errorNo, strMsg);
                                refreshFail(cancelRef, cancelLv);
                                cancelcanLoad = true;
                                UIHelper.showToast(mContext, R.string.network_error);
                            }
                        }, mylogintoken, member_id, siid, status, "", "", "", "" + i);
                    } else if (status.equals("8")) {
                        // Same flow for the finish tab, writing to finishList, finishnowpage and
                        // finishcanLoad.
                        Apis.getOrderList(new AjaxCallBack<String>() {
                            @Override
                            public void onSuccess(String s) {
                                super.onSuccess(s);
                                OrderListWrapper wrapper = new Gson().fromJson(s, OrderListWrapper.class);
                                if (wrapper.getStatus().equals("1")) {
                                    if (i == 1) {
                                        clearList(finishList);
                                    }
                                    finishnowpage = i;
                                    if (wrapper.getData().getList() != null) {
                                        dealFinishData(wrapper.getData().getList());
                                    }
                                    finishLodingandRefresh(finishLv, finishRef, true);
                                    if (finishList.size() == Integer.parseInt(wrapper.getData().getCount())) {
                                        noHasMoreData(finishLv, finishRef);
                                    }
                                } else if (wrapper.getStatus().equals("2001")) {
                                    tipDialog = UIHelper.Showscustomdialog(OrderStatusActivity.this, "温馨提示：", "您的账号已在另外一台机子登陆！请重新登陆！", getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface arg0, int arg1) {
                                            Intent it = new Intent();
                                            it.setAction("com.cn.xm.yunluhealth.closetcp");
                                            sendBroadcast(it);
                                            Intent intent = new Intent();
                                            intent.setClass(mContext, LoginActivity.class);
                                            mContext.startActivity(intent);
                                            arg0.dismiss();
                                        }
                                    });
                                } else {
                                    UIHelper.showToast(getApplicationContext(), wrapper.getMsg());
                                    refreshFail(finishRef, finishLv);
                                }
                                finishcanLoad = true;
                            }

                            @Override
                            public void onFailure(Throwable t, int errorNo, String strMsg) {
                                super.onFailure(t, errorNo, strMsg);
                                refreshFail(finishRef, finishLv);
                                finishcanLoad = true;
                                UIHelper.showToast(mContext, R.string.network_error);
                            }
                        }, mylogintoken, member_id, siid, status, "", "", "", "" + i);
                    }
                }
            }
        });
    }

    /**
     * Appends only orders whose si_id is one of the fourteen listed codes, eight starting with "o"
     * and six with "p". Any other code is dropped without notice. The adapter is refreshed once
     * for the whole batch.
     */
    private void dealCurrentData(ArrayList<Order> list) {
        for (Order item : list) {
            if (item.getSi_id().equals("o101") || item.getSi_id().equals("o102") || item.getSi_id().equals("o104") || item.getSi_id().equals("o201") || item.getSi_id().equals("o301") || item.getSi_id().equals("o302") || item.getSi_id().equals("o401") || item.getSi_id().equals("o402")
                    || item.getSi_id().equals("p01") || item.getSi_id().equals("p02") || item.getSi_id().equals("p03") || item.getSi_id().equals("p04") || item.getSi_id().equals("p05") || item.getSi_id().equals("p06")) {
                currentList.add(item);
            }
        }
        currentAdapter.notifyDataSetChanged();
    }

    /**
     * Same code filter as dealCurrentData, applied to rows for the paid tab.
     */
    private void dealPaidData(ArrayList<Order> list) {
        for (Order item : list) {
            if (item.getSi_id().equals("o101") || item.getSi_id().equals("o102") || item.getSi_id().equals("o104") || item.getSi_id().equals("o201") || item.getSi_id().equals("o301") || item.getSi_id().equals("o302") || item.getSi_id().equals("o401") || item.getSi_id().equals("o402")
                    || item.getSi_id().equals("p01") || item.getSi_id().equals("p02") || item.getSi_id().equals("p03") || item.getSi_id().equals("p04") || item.getSi_id().equals("p05") || item.getSi_id().equals("p06")) {
                paidList.add(item);
            }
        }
        paidAdapter.notifyDataSetChanged();
    }

    /**
     * Same code filter as dealCurrentData, applied to rows for the cancel tab.
     */
    private void dealCancelData(ArrayList<Order> list) {
        for (Order item : list) {
            if (item.getSi_id().equals("o101") || item.getSi_id().equals("o102") || item.getSi_id().equals("o104") || item.getSi_id().equals("o201") || item.getSi_id().equals("o301") || item.getSi_id().equals("o302") || item.getSi_id().equals("o401") || item.getSi_id().equals("o402")
                    || item.getSi_id().equals("p01") || item.getSi_id().equals("p02") || item.getSi_id().equals("p03") || item.getSi_id().equals("p04") || item.getSi_id().equals("p05") || item.getSi_id().equals("p06")) {
                cancelList.add(item);
            }
        }
        cancelAdapter.notifyDataSetChanged();
    }

    /**
     * Same code filter as dealCurrentData, applied to rows for the finish tab.
     */
    private void dealFinishData(ArrayList<Order> list) {
        for (Order item : list) {
            if (item.getSi_id().equals("o101") || item.getSi_id().equals("o102") || item.getSi_id().equals("o104") || item.getSi_id().equals("o201") || item.getSi_id().equals("o301") || item.getSi_id().equals("o302") || item.getSi_id().equals("o401") || item.getSi_id().equals("o402")
                    || item.getSi_id().equals("p01") || item.getSi_id().equals("p02") || item.getSi_id().equals("p03") || item.getSi_id().equals("p04") || item.getSi_id().equals("p05") || item.getSi_id().equals("p06")) {
                finishList.add(item);
            }
        }
        finishAdapter.notifyDataSetChanged();
    }

    /**
     * Places the cursor under the first of size equal-width tabs by shifting its image matrix.
     */
    public void initCursor(int size) {
        cursorWidth = BitmapFactory.decodeResource(getResources(), R.drawable.cursor).getWidth();// 获取图片宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;// 获取分辨率宽度
        // Centres the cursor within one tab. Example: a 1080 px screen with 4 tabs gives 270 per
        // tab, and a 60 px cursor gives (270 - 60) / 2 = 105.
        offset = (screenW / size - cursorWidth) / 2;// 计算偏移量
        cursor = (ImageView) findViewById(R.id.ivCursor);
        Matrix matrix = new Matrix();
        matrix.setTranslate(offset, 0);
        cursor.setImageMatrix(matrix);// 设置初始化动画
    }

    /**
     * Highlights exactly one label for pager index 0 to 3, and any other value changes nothing.
     * The highlighted label is the state that delete and onItemClick read.
     */
    private void setSelectItemTextChange(int item) {
        if (item == 0) {
            tvTag1.setSelected(true);
            tvTag2.setSelected(false);
            tvTag3.setSelected(false);
            tvTag4.setSelected(false);
        } else if (item == 1) {
            tvTag1.setSelected(false);
            tvTag2.setSelected(true);
            tvTag3.setSelected(false);
            tvTag4.setSelected(false);
        } else if (item == 2) {
            tvTag1.setSelected(false);
            tvTag2.setSelected(false);
            tvTag3.setSelected(true);
            tvTag4.setSelected(false);
        } else if (item == 3) {
            tvTag1.setSelected(false);
            tvTag2.setSelected(false);
            tvTag3.setSelected(false);
            tvTag4.setSelected(true);
        }
    }

    /**
     * Only moves the pager. Highlighting and the cursor follow from onPageSelected.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvTag1:
                vpViewPager.setCurrentItem(0);
                break;
            case R.id.tvTag2:
                vpViewPager.setCurrentItem(1);
                break;
            case R.id.tvTag3:
                vpViewPager.setCurrentItem(2);
                break;
            case R.id.tvTag4:
                vpViewPager.setCurrentItem(3);
                break;
        }
    }

    /**
     * ==============================订单管理状态界面切换动画
     * =============================================
     */
    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // one is a full tab width. With offset 105 and cursorWidth 60 it is 270, so two is 540
            // and three is 810.
            int one = offset * 2 + cursorWidth;// 图片偏移量
            int two = one * 2;
            int three = one * 3;
            setSelectItemTextChange(position);
            // Each case starts from the old page's x, its index times one, and ends at the new
            // page's x. Example: from page 0 to 3 the cursor moves from 0 to 810.
            switch (originalIndex) {
                case 0:
                    if (position == 1) {
                        animation = new TranslateAnimation(0, one, 0, 0);
                    }
                    if (position == 2) {
                        animation = new TranslateAnimation(0, two, 0, 0);
                    }
                    if (position == 3) {
                        animation = new TranslateAnimation(0, three, 0, 0);
                    }
                    break;
                case 1:
                    if (position == 0) {
                        animation = new TranslateAnimation(one, 0, 0, 0);
                    }
                    if (position == 2) {
                        animation = new TranslateAnimation(one, two, 0, 0);
                    }
                    if (position == 3) {
                        animation = new TranslateAnimation(one, three, 0, 0);
                    }
                    break;
                case 2:
                    if (position == 1) {
                        animation = new TranslateAnimation(two, one, 0, 0);
                    }
                    if (position == 0) {
                        animation = new TranslateAnimation(two, 0, 0, 0);
                    }
                    if (position == 3) {
                        animation = new TranslateAnimation(two, three, 0, 0);
                    }
                    break;
                case 3:
                    if (position == 1) {
                        animation = new TranslateAnimation(three, one, 0, 0);
                    }
                    if (position == 0) {
                        animation = new TranslateAnimation(three, 0, 0, 0);
                    }
                    if (position == 2) {
                        animation = new TranslateAnimation(three, two, 0, 0);
                    }
                    break;
            }
            // Keeps the cursor at the end position after the animation, since the image matrix
            // still holds only the initial offset.
            animation.setFillAfter(true);// True:图片停在动画结束位置
            animation.setDuration(300);
            cursor.startAnimation(animation);
            // Stored last so the next change starts from this page.
            originalIndex = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

    }

    /**
     * ViewPager适配器
     */
    class MyPagerAdapter extends PagerAdapter {
        /**
         * The four prebuilt pages, shared with the activity's views list.
         */
        private List<View> mListViews;

        public MyPagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        /**
         * Detaches the page view. The view is kept in the list, so it can be added again later.
         */
        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPager) arg0).removeView(mListViews.get(arg1));
        }

        /**
         * Adds the prebuilt page and returns the view itself as the page key, which
         * isViewFromObject then matches by identity.
         */
        @Override
        public Object instantiateItem(View arg0, int arg1) {
            ((ViewPager) arg0).addView(mListViews.get(arg1));
            return mListViews.get(arg1);
        }

        public View getItemAtPosition(int position) {
            return mListViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    /**
     * Opens a detail screen chosen by the order's si_id and passes the order as JSON in
     * "orderData". Checks run in order: exact "p04" first, then the substrings "o3", "p0", "o1",
     * "o4" and "o201". Example: "p04" opens OrderDoctorDesignActivity, while "p01" matches "p0"
     * and opens OrderExaServiceActivity. position indexes the list of the highlighted tab.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        if (tvTag1.isSelected()) {
            if (currentList.get(position).getSi_id().equals("p04")) {
                intent.setClass(mContext, OrderDoctorDesignActivity.class);
            } else if (currentList.get(position).getSi_id().contains("o3")) {
                intent.setClass(mContext, OrderPtConsultActivity.class);
            } else if (currentList.get(position).getSi_id().contains("p0")) {
                intent.setClass(mContext, OrderExaServiceActivity.class);
                // canPay is "1" only on the current tab. The other three tabs pass "0".
                intent.putExtra("canPay", "1");
            } else if (currentList.get(position).getSi_id().contains("o1")) {
                intent.setClass(mContext, OrderQuickActivity.class);
            } else if (currentList.get(position).getSi_id().contains("o4")) {
                intent.setClass(mContext, OrderPdActivity.class);
            } else if (currentList.get(position).getSi_id().contains("o201")) {
                intent.setClass(mContext, OrderTelConsultActivity.class);
            }
            intent.putExtra("orderData", new Gson().toJson(currentList.get(position)));
        } else if (tvTag2.isSelected()) {
            if (paidList.get(position).getSi_id().equals("p04")) {
                intent.setClass(mContext, OrderDoctorDesignActivity.class);
                // 已支付的私人医生订单只查看详情，不再付款
                intent.putExtra("orderStatusTagFlag", true);
            } else if (paidList.get(position).getSi_id().contains("o3")) {
                intent.setClass(mContext, OrderPtConsultActivity.class);
            } else if (paidList.get(position).getSi_id().contains("p0")) {
                intent.setClass(mContext, OrderExaServiceActivity.class);
                intent.putExtra("canPay", "0");
            } else if (paidList.get(position).getSi_id().contains("o1")) {
                intent.setClass(mContext, OrderQuickActivity.class);
            } else if (paidList.get(position).getSi_id().contains("o4")) {
                intent.setClass(mContext, OrderPdActivity.class);
            } else if (paidList.get(position).getSi_id().contains("o201")) {
                intent.setClass(mContext, OrderTelConsultActivity.class);
            }
            intent.putExtra("orderData", new Gson().toJson(paidList.get(position)));
        } else if (tvTag3.isSelected()) {
            if (cancelList.get(position).getSi_id().equals("p04")) {
                intent.setClass(mContext, OrderDoctorDesignActivity.class);
            } else if (cancelList.get(position).getSi_id().contains("o3")) {
                intent.setClass(mContext, OrderPtConsultActivity.class);
            } else if (cancelList.get(position).getSi_id().contains("p0")) {
                intent.setClass(mContext, OrderExaServiceActivity.class);
                intent.putExtra("canPay", "0");
            } else if (cancelList.get(position).getSi_id().contains("o1")) {
                intent.setClass(mContext, OrderQuickActivity.class);
            } else if (cancelList.get(position).getSi_id().contains("o4")) {
                intent.setClass(mContext, OrderPdActivity.class);
            } else if (cancelList.get(position).getSi_id().contains("o201")) {
                intent.setClass(mContext, OrderTelConsultActivity.class);
            }
            intent.putExtra("orderData", new Gson().toJson(cancelList.get(position)));
        } else if (tvTag4.isSelected()) {
            if (finishList.get(position).getSi_id().equals("p04")) {
                intent.setClass(mContext, OrderDoctorDesignActivity.class);
            } else if (finishList.get(position).getSi_id().contains("o3")) {
                intent.setClass(mContext, OrderPtConsultActivity.class);
            } else if (finishList.get(position).getSi_id().contains("p0")) {
                intent.setClass(mContext, OrderExaServiceActivity.class);
                intent.putExtra("canPay", "0");
            } else if (finishList.get(position).getSi_id().contains("o1")) {
                intent.setClass(mContext, OrderQuickActivity.class);
            } else if (finishList.get(position).getSi_id().contains("o4")) {
                intent.setClass(mContext, OrderPdActivity.class);
            } else if (finishList.get(position).getSi_id().contains("o201")) {
                intent.setClass(mContext, OrderTelConsultActivity.class);
            }
            intent.putExtra("orderData", new Gson().toJson(finishList.get(position)));
        }
        startActivity(intent);
    }

    /**
     * Undoes the EventBus registration and the receiver registration made in init.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
    }

    /**
     * Reached through the EventBus registration. A map holding "paySucceed" empties the current
     * and paid tabs at once, then refetches page 1 of both. The cancel and finish tabs are left as
     * they are.
     */
    public void onEventMainThread(Map<String, Object> map) {
        if (map.containsKey("paySucceed")) {
            currentList.clear();
            currentAdapter.notifyDataSetChanged();
            getOrderList("0", 1,si_id);
            paidList.clear();
            paidAdapter.notifyDataSetChanged();
            getOrderList("-2", 1,si_id);
        }
    }
}
