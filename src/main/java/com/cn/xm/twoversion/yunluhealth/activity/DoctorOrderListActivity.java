/*
 * Lists the user's report-interpretation orders under the "health checkup report" title, page by
 * page, with pull-to-refresh and load-more. init builds the list and adapter and starts a refresh
 * of page 1; setListener sends both pull-to-refresh and load-more into getInfo. getInfo fetches a
 * token, calls Apis.getOrderList, appends the orders to resultList and copies its size into
 * pagecount, which the adapter reports as its count. The canLoad flag is cleared when a request
 * starts and set again on each outcome, so refresh and load-more never run at the same time. Each
 * row opens the answer screen, or the order's detail screen for orders without a designated
 * doctor.
 */
package com.cn.xm.twoversion.yunluhealth.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.xm.twoversion.yunluhealth.R;
import com.cn.xm.twoversion.yunluhealth.tools.CommonTool;
import com.cn.xm.twoversion.yunluhealth.tools.DialogCustom;
import com.cn.xm.yunluhealth.entity.Hospital;
import com.cn.xm.yunluhealth.entity.Order;
import com.cn.xm.yunluhealth.entity.wrapper.OrderListWrapper;
import com.cn.xm.yunluhealth.imservice.callback.TokenCallback;
import com.cn.xm.yunluhealth.util.Apis;
import com.cn.xm.yunluhealth.util.UIHelper;
import com.cn.xm.yunluhealth.util.UserUtils;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.BaseActivity;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.Bganswer;
import com.cn.xm.yunluhealth.zhimai.pulllistview.PullableCommonListView;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

public class DoctorOrderListActivity extends BaseActivity{
    private PullableCommonListView listview;
    private MyAdapter adapter;
    private SwipeRefreshLayout mPullRefreshListView;
    /**
     * Shared by getInfo, which fills it, and the adapter, which reads rows by position.
     */
    private List<Order> resultList;

    @Override
    public void init() {
        setContentView(R.layout.activity_doctor_order_list);
        activity = this;
        listview = (PullableCommonListView) findViewById(R.id.mListView);
        mPullRefreshListView = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        resultList = new ArrayList<>();
        adapter = new MyAdapter();
        listview.setAdapter(adapter);
        mPullRefreshListView.setColorSchemeResources(R.color.loginregist2);
        // Shows the refresh spinner and loads page 1 once, 10 ms after init.
        mPullRefreshListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                //显示下拉
                mPullRefreshListView.setRefreshing(true);
                refresh();
            }
        }, 10);

    }

    /**
     * Closes this screen when it receives the back-question action.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.cn.xm.yunluhealth.backquestion")) {
                finish();
            }

        }
    };
    private int a_did = 0;
    private int k_id = 0;
    private int a_isanswer = -1;
    /**
     * The last page that loaded with status "1"; load-more asks for nowpage + 1, so a failed page
     * is asked for again next time.
     */
    private int nowpage = 0;
    private boolean isCompleted;
    /**
     * False while a request is in flight; both listeners skip their work until a callback sets it
     * back to true.
     */
    private boolean canLoad = true;
    /**
     * The adapter's row count, set to resultList.size() only after a success, so rows appear when
     * notifyDataSetChanged runs.
     */
    private int pagecount = 0;

    @Override
    protected void setListener() {
        goBack("健康体检报告");
        mPullRefreshListView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull made while a request is running is ignored.
                if (canLoad) {
                    refresh();
                }
            }
        });
        listview.setOnLoadListener(new PullableCommonListView.OnLoadListener() {
            @Override
            public void onLoad(PullableCommonListView pullableListView) {
                if (canLoad) {
                    // Cleared before calling getInfo, so a second scroll to the end cannot start a
                    // duplicate request.
                    canLoad = false;
                    getInfo(nowpage + 1);
                }
            }
        });
    }

    /**
     * Page 1 always clears resultList on success, so a refresh replaces the rows instead of
     * appending to them.
     */
    private void refresh() {
        canLoad = false;
        getInfo(1);
    }

    //请求数据
    private void getInfo(final int pageup) {
        UserUtils.getToken(getApplicationContext(), new TokenCallback() {
            @Override
            public void getToken(String payload, final String signature) {
                // A payload of "false" ends the attempt before any network call, and canLoad is
                // restored.
                if (payload.equals("false")) {
                    refreshFail(mPullRefreshListView, listview);
                    canLoad = true;
                    return;
                }
                // The page number is sent as the last argument, as a string.
                Apis.getOrderList(new AjaxCallBack<String>() {
                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);
                        OrderListWrapper wrapper = new Gson().fromJson(t, OrderListWrapper.class);
                        if (wrapper.getStatus().equals("1")) {
                            // Only page 1 clears the old rows; later pages append.
                            if (pageup == 1) {
                                clearList(resultList);
                            }
                            nowpage = pageup;
                            ArrayList<Order> orderList = wrapper.getData().getList();
                            if (orderList != null) {
                                for (Order order : orderList) {
                                    resultList.add(order);
                                }
                            }
                            pagecount = resultList.size();
                            adapter.notifyDataSetChanged();
                            finishLodingandRefresh(listview, mPullRefreshListView, true);
                            // Stops load-more once the collected rows equal the server's count.
                            // Example: a count of "10" with 10 rows on page 1 ends paging at once.
                            // A count that does not parse as a number throws here.
                            if (resultList.size() == Integer.parseInt(wrapper.getData().getCount())) {
                                noHasMoreData(listview, mPullRefreshListView);
                            }


                        } else if (wrapper.getStatus().equals("2001")) {
                            // Status "2001" means the account was logged in on another device;
                            // "-4" and "-5" mean the login has expired. Both cases send the user
                            // to log in again.
                            reLogin(activity, "您的账号已在另外一台机子登陆！请重新登陆！");
                        } else if (wrapper.getStatus().equals("-4") || wrapper.getStatus().equals("-5")) {
                            reLogin(activity, "登录过期，请重新登录");
                        } else {
                            // Any other status shows the server message and ends the refresh as
                            // failed.
                            UIHelper.showToast(getApplicationContext(), wrapper.getMsg());
                            refreshFail(mPullRefreshListView, listview);
                        }
                        // Reset after every status so the next pull or scroll can load.
                        canLoad = true;
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        // A transport error ends the refresh as failed and re-enables loading, but
                        // nowpage stays unchanged.
                        refreshFail(mPullRefreshListView, listview);
                        canLoad = true;
                    }
                }, payload, signature, "np02,p04", "50", "", "", "0", pageup + "");
            }
        });
    }


    /**
     * The count comes from pagecount rather than resultList; getItem and getItemId both return the
     * position.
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new holder is made each call but replaced by the recycled view's tag when a view
            // is reused.
            ViewHolder holder = new ViewHolder();
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                convertView = inflater.inflate(R.layout.item_baogao, parent, false);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.content = (TextView) convertView.findViewById(R.id.content);
                holder.look = (TextView) convertView.findViewById(R.id.look);
                holder.real = (LinearLayout) convertView.findViewById(R.id.real);
                convertView.setTag(holder);
            }

            // Only the first entry of pd names the row, and only when pd is not null.
            if (resultList.get(position).getPd() != null) {
                holder.name.setText(resultList.get(position).getPd().get(0).getPd_name());
            }
            // si_id "p04" reads "a designated doctor answers the report's abnormal findings" and
            // hides look; any other value reads "a non-designated doctor..." and shows look.
            if(resultList.get(position).getSi_id().equals("p04")){
                holder.content.setText("指定医生为您解答报告异常问题");
                holder.look.setVisibility(View.GONE);
            }else{
                holder.content.setText("非指定医生为您解答报告异常问题");
                holder.look.setVisibility(View.VISIBLE);
            }
            // o_ctime is multiplied by 1000 to get milliseconds, and 1000L keeps the product in
            // long arithmetic; 1,500,000,000 becomes 1,500,000,000,000.
            holder.time.setText(CommonTool.getDateToString(resultList.get(position).getO_ctime() * 1000L, 5));
            holder.real.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row opens Bganswer with the order number; the name, the report photos
                    // and the sex-and-age text are added only when pd is present.
                    Intent intent = new Intent(activity, Bganswer.class);
                    intent.putExtra("o_sn", resultList.get(position).getO_sn());
                    if (resultList.get(position).getPd() != null) {
                        intent.putExtra("name", resultList.get(position).getPd().get(0).getPd_name());
                        intent.putExtra("photos", resultList.get(position).getPd().get(0).getPd_report_str());
                        // pd_sex "1" gives "male N years"; every other value, including an empty
                        // one, gives "female N years".
                        if(resultList.get(position).getPd().get(0).getPd_sex().equals("1")){
                            intent.putExtra("sex", "男 "+resultList.get(position).getPd().get(0).getPd_old()+"岁");
                        }else{
                            intent.putExtra("sex", "女 "+resultList.get(position).getPd().get(0).getPd_old()+"岁");
                        }
                    }
                    startActivity(intent);
                }
            });
            // "look" (shown on not-designated rows) opens the order's detail, where its doctors
            // answer and more can be asked (NotAppointDoctorDetailActivity had no caller); a
            // designated order's detail is under the order (OrderDoctorDesignActivity).
            holder.look.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The order is read from resultList when the tap happens, so it reflects the
                    // list at that moment.
                    Order order = resultList.get(position);
                    Intent intent = new Intent(activity, NotAppointDoctorDetailActivity.class);
                    if (order.getPd() != null) {
                        intent.putExtra("examinationOrderInfo", (Serializable) order.getPd().get(0));
                    }
                    intent.putExtra("orderNo", order.getO_sn());
                    intent.putExtra("examinationPrice", order.getO_pmoney());
                    startActivity(intent);
                }
            });

            return convertView;
        }
    }
    /**
     * Caches the row's views in the convert view's tag so reused rows skip findViewById.
     */
    private class ViewHolder {
        TextView name;
        TextView time;
        TextView content;
        TextView look;
        LinearLayout real;

    }

    private ArrayList<Hospital> hosList;
    private ArrayList<Hospital> keshiList;
    private int exaTag;
    /**
     * Builds a dialog saying the user has already consulted this doctor. Its details button opens
     * AppointDoctorDetailActivity with the order's doctor info, s_id and first pd entry, and
     * cancel only dismisses it.
     */
    private void promptPopup(final Order orderInfo) {
        final DialogCustom dialogCustom = new DialogCustom(activity, R.layout.user_choose_dialog);
        TextView context = (TextView) dialogCustom.findViewById(R.id.tv_user_choose_dialog_content);
        context.setText("您已咨询过该医生");
        Button buttonSure = (Button) dialogCustom.findViewById(R.id.btn_user_choose_dialog_sure);
        buttonSure.setText("详情");
        buttonSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the detail screen starts, so going back returns
                // to the list without it.
                dialogCustom.getDialog().dismiss();
                Intent intent = new Intent(activity, AppointDoctorDetailActivity.class);
                intent.putExtra("doctorInfo",orderInfo.getDe());
                intent.putExtra("sickdesid",orderInfo.getS_id());
                if (orderInfo.getPd()!=null) {
                    intent.putExtra("examinationOrderInfo", (Serializable) orderInfo.getPd().get(0));
                }
                startActivity(intent);
            }
        });
        Button buttonCancel = (Button) dialogCustom.findViewById(R.id.btn_choose_dialog_cancel);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogCustom.getDialog().dismiss();
            }
        });
        dialogCustom.show();
    }
}
