/*
 * Shows a paged, pull-to-refresh list of question rows that Apis.getSayHealth_mydoctorsay returns
 * once UserUtils.getToken has supplied a token and an id. getInfo parses each element of data.list
 * into one of two bean types and appends it to resultList, and the inner adapter renders each row
 * by that type; the adapter's count is pagecount, which is updated after each load. For paid rows
 * of the second type, getView starts isBuy, which either reads an order status or falls through to
 * price. Both write their label into the row's money view through setMoneyText and cache it on the
 * row with setState. canLoad stops load-more requests from overlapping, nowpage tracks the last
 * page loaded, and isFirst decides whether setup runs in onCreateView or in lazyLoad.
 */
package com.cn.xm.yunluhealth.zhimai.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cn.xm.twoversion.yunluhealth.bean.A;
import com.cn.xm.twoversion.yunluhealth.bean.B;
import com.cn.xm.twoversion.yunluhealth.bean.C;
import com.cn.xm.twoversion.yunluhealth.bean.Price;
import com.cn.xm.twoversion.yunluhealth.bean.Price_has;
import com.cn.xm.twoversion.yunluhealth.bean.Price_plat;
import com.cn.xm.yunluhealth.imservice.callback.TokenCallback;
import com.cn.xm.yunluhealth.util.Apis;
import com.cn.xm.yunluhealth.util.DateUtils;
import com.cn.xm.yunluhealth.util.EncryptUtil;
import com.cn.xm.yunluhealth.util.UIHelper;
import com.cn.xm.yunluhealth.util.UserUtils;
import com.cn.xm.yunluhealth.zhimai.Base.BaseSecondFragment;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.QuestionDetail;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.QuestionDetail_Doctor;
import com.cn.xm.yunluhealth.zhimai.pulllistview.PullableCommonListView;
import com.cn.xm.yunluhealth.zhimai.util.GlideCircleTransform;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lmhy001.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Suppresses the lint warning that a fragment should only have a default constructor; this class
 * also has one that takes industry and type.
 */
@SuppressLint("ValidFragment")
public class FindSecondFragment extends BaseSecondFragment {

    /**
     * The list itself reports load-more requests through its OnLoadListener, while
     * mPullRefreshListView handles pull-to-refresh.
     */
    private PullableCommonListView listview;
    /**
     * Row count that the adapter reports. It is set to resultList.size() only after a successful
     * load, so rows added during parsing appear together when notifyDataSetChanged runs.
     */
    private int pagecount;
    /**
     * Last page loaded with a success status. Load-more asks for nowpage + 1, and refresh always
     * asks for page 1.
     */
    private int nowpage=0;
    private MyAdapter adapter;
    /**
     * Holds rows of both bean types in load order. A new list is created on each init, so rows
     * loaded earlier are dropped.
     */
    private List<C> resultList;
    /**
     * Set to false only by load-more before it sends a request, and set back to true on every
     * completion path of getInfo. Pull-to-refresh checks it but does not clear it.
     */
    private boolean canLoad=true;
    /**
     * True until lazyLoad has run once; after that, onCreateView does the setup itself.
     */
    boolean isFirst=true;
    /**
     * "insurance" makes onCreateView set up and load immediately instead of waiting for lazyLoad.
     */
    private String industry;
    /**
     * Passed unchanged into the list request.
     */
    private int type;

    /**
     * Loads page pageup. Page 1 replaces the current rows and any other page appends. Every
     * outcome stops the refresh or load indicator, either directly or through the helpers called
     * here.
     */
    private void getInfo(final int pageup) {

        UserUtils.getToken(getContext(), new TokenCallback() {
            @Override
            public void getToken(String token, String doctorid) {
                // "false" is the token value meaning none is available. In that case no request is
                // sent; the refresh indicator is stopped and canLoad reopened instead.
                if (!token.equals("false")) {
                    // The request carries the token, the numeric doctor id, type and pageup, along
                    // with the fixed values shown in the argument list.
                    Apis.getSayHealth_mydoctorsay(new AjaxCallBack<String>() {
                        @Override
                        public void onSuccess(String json) {
                            super.onSuccess(json);
                            System.out.print(json);
                            Gson gson = new Gson();
                            // Used only for status, count and info; the rows are parsed again from
                            // the raw JSON below.
                            C response = gson.fromJson(json, C.class);
                            if (response.getStatus().equals("1")) {
                                // Clearing only for page 1 makes a refresh replace the list, while
                                // a load-more adds to the rows already shown.
                                if (pageup == 1) {
                                    clearList(resultList);
                                }
                                // nowpage advances only under a success status, so a failed
                                // load-more asks for the same page again next time.
                                nowpage = pageup;
                                //获取JsonArray
                                // The rows are read from the "list" array inside "data". If it is
                                // absent, parsing fails, jsonArray stays null and no rows are added.
                                JSONArray jsonArray = null;
                                try {
                                    jsonArray = new JSONObject(json).getJSONObject("data").getJSONArray("list");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if (jsonArray != null) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        String str = null;
                                        try {
                                            str = jsonArray.getJSONObject(i).toString();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        System.out.println(str);
                                        // Each row is first parsed as the first bean type; if Gson
                                        // throws JsonSyntaxException, the same string is parsed as
                                        // the second type. setIsA(1) or setIsA(0) records which,
                                        // and getView casts by that flag.
                                        try {
                                            A.DataBean.ListBean base = gson.fromJson(str, A.DataBean.ListBean.class);
                                            base.setIsA(1);
                                            resultList.add(base);
                                        } catch (JsonSyntaxException e) {
                                            B.DataBean.ListBean base = gson.fromJson(str, B.DataBean.ListBean.class);
                                            base.setIsA(0);
                                            resultList.add(base);
                                        }
                                    }
                                }
                                // Rows from every page loaded so far count here, because the list
                                // is only cleared for page 1.
                                pagecount = resultList.size();
                                adapter.notifyDataSetChanged();
                                finishLodingandRefresh(listview, mPullRefreshListView, true);
                                // Stops load-more once the rows held equal the server's total. For
                                // example, with count "32" and pages of 15, 15 and 2 rows, sizes
                                // 15, 30 and 32 follow, and paging stops after the third page.
                                // count is parsed as an int, so it must be numeric.
                                if (resultList.size() == Integer.parseInt(response.getData().getCount())) {
                                    noHasMoreData(listview, mPullRefreshListView);
                                }
                            } else if (response.getStatus().equals("2001")) {
                                reLogin(getContext(), "您的账号已在另外一台机子登陆！请重新登陆！");
                            } else if (response.getStatus().equals("-4") || response.getStatus().equals("-5")) {
                                reLogin(getContext(), "登录过期，请重新登录");
                            } else {
                                // For any other status the server's info text is shown as a toast
                                // and the refresh is marked as failed.
                                UIHelper.showToast(getContext(), response.getInfo());
                                refreshFail(mPullRefreshListView, listview);
                            }
                            // Reopened after every status branch, so a later load-more can run.
                            canLoad = true;
                        }

                        @Override
                        public void onFailure(Throwable t, int strMsg, String content) {
                            super.onFailure(t, strMsg, content);
                            // A network failure marks the refresh as failed and reopens loading
                            // without changing the rows.
                            refreshFail(mPullRefreshListView, listview);
                            canLoad = true;
                        }
                    }, token, "", 1, Integer.parseInt(doctorid), "user",type,0, pageup, "15",0);
                } else {
                    refreshFail(mPullRefreshListView, listview);
                    canLoad = true;
                }
            }
        });
    }

    /**
     * Stores the values that choose the loading path (industry) and the request filter (type).
     */
    public FindSecondFragment(String industry, int type) {
        this.industry=industry;
        this.type=type;
    }

    /**
     * Leaves industry null and type 0, so an instance made this way waits for lazyLoad before
     * loading.
     */
    public FindSecondFragment() {



    }

    /**
     * Always asks for page 1, which clears resultList when the response succeeds.
     */
    private void refresh(){
        this.getInfo(1);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        /**初始化*/
        layout_refresh = inflater.inflate(R.layout.refresh_common, null);
        // For "insurance" the view is set up and loaded as soon as it is created.
        if("insurance".equals(industry)){
            init();
            // Posted so that it runs after onCreateView returns and the view is in place;
            // setRefreshing shows the indicator before the request starts.
            mPullRefreshListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPullRefreshListView.setRefreshing(true);
                    refresh();
                }
            }, 10);
        }else{
            // For other industries, the first creation leaves setup to lazyLoad. Once lazyLoad has
            // run and cleared isFirst, a recreated view is set up here instead.
            if(!isFirst) {
                init();
                mPullRefreshListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPullRefreshListView.setRefreshing(true);
                        refresh();
                    }
                }, 10);
            }
        }
        return layout_refresh;
    }

    @Override
    protected void lazyLoad() {
        // If lazyLoad fires before onCreateView has inflated layout_refresh, nothing loads here,
        // but isFirst is still cleared below, so the later onCreateView does the setup.
        if (isFirst && layout_refresh!=null && !"insurance".equals(industry)) {
            init();
            /**第一次加载数据 */
            mPullRefreshListView.setRefreshing(true);
            refresh();
        }
        isFirst=false;
    }

    @Override
    protected void init() {
        //初始化控件
        listview = (PullableCommonListView) layout_refresh.findViewById(R.id.mListView);
        mPullRefreshListView = (SwipeRefreshLayout) layout_refresh.findViewById(R.id.swipe_container);
        resultList=new ArrayList<>();
        adapter = new MyAdapter();
        listview.setAdapter(adapter);
        setRefreshOption(mPullRefreshListView);

        // Posting lets the refresh indicator and the request start after the current call returns.
        mPullRefreshListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPullRefreshListView.setRefreshing(true);
                refresh();
            }
        }, 10);
        //设置监听器
        setListener();
    }

    /**
     * 可见状态被销毁之前的操作
     */
    @Override
    protected void onInvisible() {
        super.onInvisible();
    }

    /**
     * 完全被销毁
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    /**
     * 为控件设置监听器
     */
    protected void setListener() {
        // Pull-to-refresh reloads page 1 only while no load-more is in flight.
        mPullRefreshListView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (canLoad){
                    refresh();
                }
            }
        });
        // canLoad is cleared before the request, so further scroll-triggered loads are ignored
        // until getInfo reopens it.
        listview.setOnLoadListener(new PullableCommonListView.OnLoadListener() {
            @Override
            public void onLoad(PullableCommonListView pullToRefreshListView) {
                if (canLoad) {

                    canLoad=false;

                    getInfo(nowpage+1);
                }
            }
        });
    }

    /**
     * Caches a row's child views on the row view through setTag, so a recycled view skips
     * findViewById.
     */
    private class ViewHolder {
        TextView title,profession,doctor,keshi,time,num,money;

        ImageView head,pop,wave;

        RelativeLayout rela;

        LinearLayout linearLayout;

    }
    /**
     * Renders resultList, using pagecount as the count, with a different layout branch for each
     * bean type.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Uses pagecount rather than resultList.size(), so rows appended during parsing stay
            // hidden until pagecount is updated.
            return pagecount;
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself, not the row object.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, final ViewGroup viewGroup) {
            final ViewHolder holder;
            // A recycled view carries its ViewHolder in its tag, set when the view was first
            // inflated below.
            if (view != null) {
                holder = (ViewHolder) view.getTag();
            } else {
                LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
                view = inflater.inflate(R.layout.item_sayhealth, viewGroup, false);
                holder = new ViewHolder();
                holder.title = (TextView) view.findViewById(R.id.title);
                holder.profession = (TextView) view.findViewById(R.id.profession);
                holder.doctor = (TextView) view.findViewById(R.id.doctor);
                holder.keshi = (TextView) view.findViewById(R.id.keshi);
                holder.time= (TextView) view.findViewById(R.id.time);
                holder.num= (TextView) view.findViewById(R.id.num);
                holder.head= (ImageView) view.findViewById(R.id.head);
                holder.money= (TextView) view.findViewById(R.id.money);
                holder.pop= (ImageView) view.findViewById(R.id.pop);
                holder.wave= (ImageView) view.findViewById(R.id.wave);
                holder.rela= (RelativeLayout) view.findViewById(R.id.rela);
                holder.linearLayout= (LinearLayout) view.findViewById(R.id.linearLayout);
                view.setTag(holder);
            }
            //设置文本
            holder.money.setText("加载中...");
            holder.money.setTag(resultList.get(i));
            if (resultList.get(i).getIsA()==1){
                final A.DataBean.ListBean item= (A.DataBean.ListBean) resultList.get(i);
                holder.time.setText(DateUtils.getStringDateCommon(item.getA_ctime()));
                //话题
                String content = null;
                // With no title, the content is Base64-decoded, stripped of HTML and trimmed of
                // trailing newlines by getSayHealthContent. With a title, the title is shown
                // unchanged.
                if (TextUtils.isEmpty(item.getA_title())){
                    content = EncryptUtil.decryptBASE64(item.getA_conent());
                    // Html.fromHtml runs twice on purpose. The first pass turns escaped entities
                    // into markup text and the second strips that markup, so
                    // "&lt;p&gt;hi&lt;/p&gt;" becomes "<p>hi</p>" and then "hi".
                    content =  Html.fromHtml(content).toString();
                    content =  Html.fromHtml(content).toString();
                    content= getSayHealthContent(content);
                    holder.title.setText(content);
                }else {
                    content = item.getA_title();
                    holder.title.setText(content);
                }

                // Rows of this type hide the doctor block and the audience count, which a recycled
                // view may still show from a row of the other type.
                holder.rela.setVisibility(View.GONE);
                holder.num.setVisibility(View.GONE);

                // Copied into a final local so the click listener can pass the shown text on as
                // the "content" extra.
                final String finalContent = content;
                holder.linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.putExtra("name",item.getUe_rname());
                        intent.putExtra("content", finalContent);
                        intent.putExtra("a_id", item.getA_id());
                        // An empty status is sent as a_isanswer "1", and an empty purl as an empty
                        // string, so the detail screen always receives both extras.
                        if (TextUtils.isEmpty(item.getA_status())){
                            intent.putExtra("a_isanswer", "1");
                        }else {
                            intent.putExtra("a_isanswer", item.getA_status());
                        }
                        if (TextUtils.isEmpty(item.getA_purl())){
                            intent.putExtra("a_purl", "");
                        }else {
                            intent.putExtra("a_purl", item.getA_purl());
                        }
                        intent.putExtra("a_id", item.getA_id());
                        intent.setClass(getContext(), QuestionDetail.class);
                        startActivity(intent);
                    }
                });
            }else{
                // Rows of the second type read the doctor fields from getComment() and must have a
                // comment object.
                final B.DataBean.ListBean item= (B.DataBean.ListBean) resultList.get(i);
                holder.time.setText(DateUtils.getStringDateCommon(item.getA_ctime()));
                //话题
                String content = null;
                if (TextUtils.isEmpty(item.getA_title())){
                    content = EncryptUtil.decryptBASE64(item.getA_conent());
                    content =  Html.fromHtml(content).toString();
                    content =  Html.fromHtml(content).toString();
                    content= getSayHealthContent(content);
                    holder.title.setText(content);
                }else {
                    content = item.getA_title();
                    holder.title.setText(content);
                }
                //科室
                holder.keshi.setText(item.getComment().getD_name());
                holder.rela.setVisibility(View.VISIBLE);
                holder.num.setVisibility(View.VISIBLE);
                //医生姓名
                holder.doctor.setText(item.getComment().getDe_rname());
                holder.profession.setText(item.getComment().getP_name());
                // An audience of "0" shows empty text; any other value is shown with the listened
                // suffix.
                if (!item.getComment().getC_audience().equals("0")){
                    holder.num.setText(item.getComment().getC_audience()+"人 听过");
                }else{
                    holder.num.setText("");
                }
                //价格
                if (Integer.parseInt(item.getComment().getC_isfree()) == 0){
                    holder.pop.setBackgroundResource(R.mipmap.pop_red);
                    holder.money.setText("限时免费听");
                }else{
                    holder.pop.setBackgroundResource(R.mipmap.pop_blue);
                    // An empty state means no lookup has finished for this row yet, so isBuy is
                    // started. Otherwise the cached label from an earlier lookup is shown without
                    // a request.
                    if (TextUtils.isEmpty(item.getState())){
                        // Captured for the token callback; the label it points at is still checked
                        // against its tag in setMoneyText before writing.
                        final ViewHolder h = holder;
                        UserUtils.getToken(getContext(), new TokenCallback() {
                            @Override
                            public void getToken(String token, String doctorid) {
                                if (!token.equals("false")) {
                                    isBuy(item,Integer.parseInt(item.getComment().getC_id()), h.money,token,doctorid);
                                }
                            }
                        });
                    }else{
                        holder.money.setText(item.getState());
                    }
                }
                // Loads the doctor photo with a circular transform and caches the transformed
                // result on disk.
                Glide.with(getContext()).load(item.getComment().getDe_photo()).crossFade().transform(new GlideCircleTransform(getContext())).diskCacheStrategy(DiskCacheStrategy.RESULT).into(holder.head);

                final String finalContent = content;
                // Tapping the pop either retries a failed price lookup or opens the detail screen,
                // depending on the label shown.
                holder.pop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The retry label is the text every failure path writes. Tapping it shows
                        // loading again and repeats isBuy instead of navigating.
                        if (holder.money.getText().toString().equals("重新获取")){
                            holder.money.setText("加载中...");
                            UserUtils.getToken(getContext(), new TokenCallback() {
                                @Override
                                public void getToken(String token, String doctorid) {
                                    if (!token.equals("false")) {
                                        isBuy(item, Integer.parseInt(item.getComment().getC_id()),holder.money,token,doctorid);
                                    }
                                }
                            });
                        }else{
                            // An a_deid of "0" opens the plain detail screen with only the
                            // question extras. Any other value opens the doctor detail screen with
                            // the comment, price and doctor extras.
                            if (item.getA_deid().equals("0")){
                                Intent intent = new Intent();
                                intent.putExtra("name",item.getUe_rname());
                                intent.putExtra("content", finalContent);
                                intent.putExtra("a_id", item.getA_id());
                                if (TextUtils.isEmpty(item.getA_status())){
                                    intent.putExtra("a_isanswer", "1");
                                }else {
                                    intent.putExtra("a_isanswer", item.getA_status());
                                }
                                if (TextUtils.isEmpty(item.getA_purl())){
                                    intent.putExtra("a_purl", "");
                                }else {
                                    intent.putExtra("a_purl", item.getA_purl());
                                }
                                intent.setClass(getContext(), QuestionDetail.class);
                                startActivity(intent);
                            }else{
                                Intent intent = new Intent();
                                intent.putExtra("name",item.getUe_rname());
                                intent.putExtra("content", finalContent);
                                if (TextUtils.isEmpty(item.getA_status())){
                                    intent.putExtra("a_isanswer", "1");
                                }else {
                                    intent.putExtra("a_isanswer", item.getA_status());
                                }
                                if (TextUtils.isEmpty(item.getA_purl())){
                                    intent.putExtra("a_purl", "");
                                }else {
                                    intent.putExtra("a_purl", item.getA_purl());
                                }
                                intent.putExtra("at_id",item.getAt_id());
                                intent.putExtra("a_deid", item.getA_deid());
                                intent.putExtra("voice_url", item.getComment().getC_conent());
                                intent.putExtra("u_id", item.getU_id());
                                intent.putExtra("doctor_id", item.getComment().getU_id());
                                intent.putExtra("c_id", item.getComment().getC_id());
                                intent.putExtra("a_id", item.getA_id());
                                // An empty c_isfree is sent as "100", so the isfree extra is never
                                // empty.
                                if (!TextUtils.isEmpty(item.getComment().getC_isfree())){
                                    intent.putExtra("isfree", item.getComment().getC_isfree());
                                }else{
                                    intent.putExtra("isfree", "100");
                                }
                                intent.putExtra("keshi", item.getComment().getD_name());
                                intent.putExtra("doctor", item.getComment().getDe_rname());
                                intent.putExtra("profession", item.getComment().getP_name());
                                intent.putExtra("num", item.getComment().getC_audience());
                                intent.putExtra("head", item.getComment().getDe_photo());
                                intent.putExtra("time", DateUtils.getStringDateCommon(item.getA_ctime()));
                                intent.putExtra("hospital", item.getComment().getH_name());
                                intent.putExtra("voicetime", item.getComment().getC_voicetime());
                                intent.putExtra("a_did",item.getA_did());
                                intent.putExtra("a_hid",item.getA_hid());
                                intent.setClass(getContext(), QuestionDetail_Doctor.class);
                                startActivity(intent);
                            }
                        }
                    }
                });
                // Tapping the row body routes the same way as the pop, on a_deid, but never
                // retries the price lookup.
                holder.linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (item.getA_deid().equals("0")){
                            Intent intent = new Intent();
                            intent.putExtra("name",item.getUe_rname());
                            intent.putExtra("content", finalContent);
                            if (TextUtils.isEmpty(item.getA_status())){
                                intent.putExtra("a_isanswer", "1");
                            }else {
                                intent.putExtra("a_isanswer", item.getA_status());
                            }
                            if (TextUtils.isEmpty(item.getA_purl())){
                                intent.putExtra("a_purl", "");
                            }else {
                                intent.putExtra("a_purl", item.getA_purl());
                            }
                            intent.putExtra("a_id", item.getA_id());
                            intent.setClass(getContext(), QuestionDetail.class);
                            startActivity(intent);
                        }else{
                            Intent intent = new Intent();
                            intent.putExtra("name",item.getUe_rname());
                            intent.putExtra("content", finalContent);
                            if (TextUtils.isEmpty(item.getA_status())){
                                intent.putExtra("a_isanswer", "1");
                            }else {
                                intent.putExtra("a_isanswer", item.getA_status());
                            }
                            if (TextUtils.isEmpty(item.getA_purl())){
                                intent.putExtra("a_purl", "");
                            }else {
                                intent.putExtra("a_purl", item.getA_purl());
                            }
                            intent.putExtra("u_id", item.getU_id());
                            intent.putExtra("voice_url", item.getComment().getC_conent());
                            intent.putExtra("doctor_id", item.getComment().getU_id());
                            intent.putExtra("a_deid", item.getA_deid());
                            intent.putExtra("at_id",item.getAt_id());
                            if (!TextUtils.isEmpty(item.getComment().getC_isfree())){
                                intent.putExtra("isfree", item.getComment().getC_isfree());
                            }else{
                                intent.putExtra("isfree", "100");
                            }
                            intent.putExtra("a_id",item.getA_id());
                            intent.putExtra("keshi", item.getComment().getD_name());
                            intent.putExtra("doctor", item.getComment().getDe_rname());
                            intent.putExtra("profession", item.getComment().getP_name());
                            intent.putExtra("num", item.getComment().getC_audience());
                            intent.putExtra("head", item.getComment().getDe_photo());
                            intent.putExtra("time", DateUtils.getStringDateCommon(item.getA_ctime()));
                            intent.putExtra("hospital", item.getComment().getH_name());
                            intent.putExtra("voicetime", item.getComment().getC_voicetime());
                            intent.putExtra("c_id", item.getComment().getC_id());
                            intent.putExtra("a_did",item.getA_did());
                            intent.putExtra("a_hid",item.getA_hid());
                            intent.setClass(getContext(), QuestionDetail_Doctor.class);
                            startActivity(intent);
                        }
                    }
                });
            }
            return view;
        }
    }
    //判断是否已购买
    private void isBuy(final B.DataBean.ListBean item, final int cId, final TextView t, final String token, final String doctorid) {

        // Asks whether the user already holds an order for comment cId. status 1 shows the order
        // state, status 0 falls through to a price lookup, and the other replies leave the retry
        // label. Every label is also cached on the row through setState, so getView reuses it.
        Apis.isBuy(new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                try {
                    JSONObject object=new JSONObject(json);
                    // With no order, doctor-role posters and users other than the poster get the
                    // "o602" platform price. Only the poster whose row has a non-zero a_deid gets
                    // the "o601" price of the comment's doctor.
                    if (object.getInt("status")==0){
                        if (item.getU_role().equals("doctor")){
                            price(t,"o602",0, "General/get_service_items",token,doctorid,"is_platform_price",item);

                        }else{
                            if (item.getU_id().equals(doctorid)){
                                if (item.getA_deid().equals("0")){
                                    price(t,"o602",0, "General/get_service_items",token,doctorid,"is_platform_price",item);
                                }else{
                                    price(t,"o601",Integer.parseInt(item.getComment().getU_id()),"Doctor/get_service_price",token,doctorid,"doctor_id",item);
                                }
                            }else{
                                price(t,"o602",0, "General/get_service_items",token,doctorid,"is_platform_price",item);
                            }
                        }

                    }else if(object.getInt("status")==1){
                        // status 1 carries an order. o_status "0" shows unpaid and "8" shows
                        // bought; any other value leaves the loading label unchanged.
                        Price_has price=new Gson().fromJson(json,Price_has.class);
                        if (price.getData().getO_status().equals("0")){
                            setMoneyText(t, item, "未支付");
                            item.setState("未支付");
                        }else if (price.getData().getO_status().equals("8")){
                            setMoneyText(t, item, "已购买");
                            item.setState("已购买");
                        }
                    }else if (object.getInt("status") == 2001) {
                        // After a re-login prompt the row gets the retry label, so the user can
                        // tap the pop to try again.
                        reLogin(getContext(), "您的账号已在另外一台机子登陆！请重新登陆！");
                        setMoneyText(t, item, "重新获取");
                        item.setState("重新获取");
                    } else if (object.getInt("status") == -4 || object.getInt("status") == -5) {
                        reLogin(getContext(), "登录过期，请重新登录");
                        setMoneyText(t, item, "重新获取");
                        item.setState("重新获取");
                    } else {
                        UIHelper.showToast(getContext(), object.getString("info"));
                        setMoneyText(t, item, "重新获取");
                        item.setState("重新获取");
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON, or that lacks a status field, also ends on
                    // the retry label.
                    e.printStackTrace();
                    setMoneyText(t, item, "重新获取");
                    item.setState("重新获取");
                }
            }

            @Override
            public void onFailure(Throwable t1, int strMsg, String content) {
                super.onFailure(t1, strMsg, content);
                // A network failure leaves the retry label, which the pop click recognises.
                setMoneyText(t, item, "重新获取");
                item.setState("重新获取");
            }
        },token, cId, Integer.parseInt(doctorid));
    }
    //获取价格
    private void price(final TextView t, final String siId, final int ownerId, final String url, final String token, final String doctorid, final String str, final B.DataBean.ListBean item){

        // Fetches a price list from url and writes a label for the entry whose si_id equals the
        // item code for that url. If several entries match, the last one wins; if none match, the
        // label stays at loading.
        Apis.doctor_price(new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                // The doctor price endpoint returns a flat list under data, while the platform
                // endpoint nests it under data.list, so each is parsed with its own bean.
                if (url.equals("Doctor/get_service_price")){
                    Price price=new Gson().fromJson(json,Price.class);
                    for (int a=0;a<price.getData().size();a++){
                        if (price.getData().get(a).getSi_id().equals("o601")){
                            // Removes ".00" before adding the suffix: "12.00" becomes "12" and the
                            // label reads "12元听听". A value such as "12.50" is kept as it is.
                            String a_price=price.getData().get(a).getDsp_ordermoney().replace(".00","");
                            setMoneyText(t, item, a_price+"元听听");
                            item.setState(a_price+"元听听");
                        }
                    }
                }else{
                    Price_plat price=new Gson().fromJson(json,Price_plat.class);

                    for (int b=0;b<price.getData().getList().size();b++){
                        if (price.getData().getList().get(b).getSi_id().equals("o602")){
                            String b_price=price.getData().getList().get(b).getSi_platform_price().replace(".00","");
                            setMoneyText(t, item, b_price+"元听听");
                            item.setState(b_price+"元听听");
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable t1, int strMsg, String content) {
                super.onFailure(t1, strMsg, content);
                // Only network failures reach the retry label here; a success reply with an
                // unexpected layout is not caught in this method.
                setMoneyText(t, item, "重新获取");
                item.setState("重新获取");
            }
        },token, ownerId, siId,url, str);
    }

    /**
     * Writes text only if the label is still tagged with this item. A view recycled for another
     * row keeps that row's label, while the caller still caches the text on the item.
     */
    private void setMoneyText(TextView t, B.DataBean.ListBean item, String text) {
        // Reference comparison against the tag set in getView, so only the same row object counts.
        if (t.getTag() == item) {
            t.setText(text);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("config", Context.MODE_PRIVATE);
        boolean refresh = sharedPreferences.getBoolean("refresh", false);
        // adapter is non-null only after init has run, so no reload is attempted before the views
        // exist.
        if (refresh && adapter != null) {
            refresh();
            SharedPreferences.Editor edit = sharedPreferences.edit();//获取编辑器
            edit.putBoolean("refresh", false);
            // commit writes synchronously, so the flag is cleared before this method returns.
            edit.commit();
        }
    }

    @Override
    protected String getSayHealthContent(String str) {
        // Strings of length 0 or 1 are returned unchanged, so a lone "\n" stays as it is.
        if (str.length()>1){
            // Compares one-character substrings of the end of the string and stops at the first
            // character that matches neither test, or when the string is empty.
            while (str.length() > 0 && (str.substring(str.length() - 1, str.length()).equals("") || str.substring(str.length() - 1, str.length()).equals("\n"))) {
                str = str.substring(0, str.length() - 1);
            }
            return str;
        }
        return str;
    }
}
