/*
 * Shows a paged, searchable list of health questions and opens a detail screen for the row that is
 * tapped. refresh reloads the department filter list and page 1. getInfo fetches one page using
 * the current keyword, department (a_did) and answer-state (a_isanswer) filters, and adds the
 * parsed rows to resultList, which MyAdapter renders. Rows are parsed into one of two classes, and
 * an isA flag set at parse time records which one. For paid voice rows, getView calls isBuy, which
 * may call price; each resulting label is shown and also cached on the row with setState, so a
 * later bind reuses it without a new request.
 */
package com.cn.xm.yunluhealth.zhimai.Base.activity.base;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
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
import com.cn.xm.twoversion.yunluhealth.global.BaseApplication;
import com.cn.xm.yunluhealth.entity.Hospital;
import com.cn.xm.yunluhealth.entity.Keshi;
import com.cn.xm.yunluhealth.entity.wrapper.KeshiWrapper;
import com.cn.xm.yunluhealth.imservice.callback.TokenCallback;
import com.cn.xm.yunluhealth.util.Apis;
import com.cn.xm.yunluhealth.util.DateUtils;
import com.cn.xm.yunluhealth.util.EncryptUtil;
import com.cn.xm.yunluhealth.util.UIHelper;
import com.cn.xm.yunluhealth.util.UserUtils;
import com.cn.xm.yunluhealth.widget.HospitalDialog;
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

public class SayHealthActivity extends BaseActivity {
    /**
     * Row count that MyAdapter.getCount reports. It is set to resultList.size() only after a
     * successful page, so the adapter sees new rows only from that point.
     */
    private int pagecount;
    /**
     * Shared by both filter dialogs. Each selection callback dismisses the dialog through this
     * field, which holds whichever dialog was opened last.
     */
    private HospitalDialog hosDialog;
    /**
     * Index of the chosen department in hosList, passed to the dialog so that entry is
     * preselected. It is kept when hosList is rebuilt on a later refresh.
     */
    private int hosIndex;
    private String hosName;
    /**
     * Department filter sent with every list request. The default 0 matches the fixed first
     * hosList entry, whose h_id is "0".
     */
    private int a_did = 0;
    /**
     * Answer-state filter sent with every list request. It is -1 when the first question-type
     * option is chosen and 1 for the second; the default 1 agrees with chooseIndex's default of 1.
     */
    private int a_isanswer = 1;
    private PullableCommonListView listview;
    /**
     * Last page that loaded successfully. Load-more asks for nowpage + 1, and a successful page-1
     * load resets it to 1.
     */
    private int nowpage = 0;
    private EditText et;
    private MyAdapter adapter;
    /**
     * Set false when a request starts. It is set back to true in getInfo's success and failure
     * callbacks, or when no token is available, so swipe and load-more are ignored until then.
     */
    private boolean canLoad = true;//激活上拉和下拉
    private TextView hospitalName;

    private SwipeRefreshLayout mPullRefreshListView;

    /**
     * Reloads from page 1 and fetches the department list again in parallel. getInfo(1) clears
     * resultList only when the response succeeds, so the old rows stay on screen until new ones
     * arrive or the refresh fails.
     */
    private void refresh() {
        getCityInfo();
        canLoad = false;
        getInfo(1);
    }

    /**
     * Selected index in the question-type dialog. It starts at 1 to match a_isanswer = 1.
     */
    private int chooseIndex = 1;
    private String h_id = "0";
    /**
     * Set from the launching intent's "keyword" extra, then replaced on every edit of et.
     */
    private String keyword = "";     //搜索关键词

    /**
     * Fetches page pageup once a token is obtained, passing the token, keyword, a_did, a_isanswer
     * and pageup along with fixed arguments. A token equal to "false" means no token is available;
     * the request is then skipped and the refresh ends as failed.
     */
    private void getInfo(final int pageup) {
        UserUtils.getToken(getApplicationContext(), new TokenCallback() {
            @Override
            public void getToken(String token, String doctorid) {
                if (!token.equals("false")) {
                    Apis.getSayHealth(new AjaxCallBack<String>() {
                        @Override
                        public void onSuccess(String s) {
                            super.onSuccess(s);
                            Gson gson = new Gson();
                            // The response is deserialized once here, only to read its status,
                            // info and total count. The rows themselves are parsed further down
                            // from the raw JSON string.
                            final C baseResponse = gson.fromJson(s, C.class);

                            if (baseResponse.getStatus().equals("1")) {
                                // Only a page-1 load replaces the list; later pages are appended.
                                // Clearing happens inside the success branch, so a failed refresh
                                // leaves the previous rows in place.
                                if (pageup == 1)
                                    clearList(resultList);
                                // nowpage advances only on success, so a failed load-more asks for
                                // the same page again next time.
                                nowpage = pageup;
                                JSONArray jsonArray = null;
                                try {
                                    // The rows are read from the "list" array inside "data". If
                                    // parsing fails, jsonArray stays null and this page adds no
                                    // rows, but the count and refresh state below are still
                                    // updated.
                                    jsonArray = new JSONObject(s).getJSONObject("data").getJSONArray("list");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                if (jsonArray != null) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        String json = null;
                                        try {
                                            json = jsonArray.getJSONObject(i).toString();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        try {
                                            // Each row is first parsed as A's ListBean. If Gson
                                            // throws JsonSyntaxException, it is parsed as B's
                                            // ListBean instead. isA is 1 or 0 to match, and
                                            // getView reads it to cast the row back to the right
                                            // class.
                                            final A.DataBean.ListBean data1 = gson.fromJson(json, A.DataBean.ListBean.class);
                                            data1.setIsA(1);
                                            resultList.add(data1);
                                        } catch (JsonSyntaxException e) {
                                            final B.DataBean.ListBean data = gson.fromJson(json, B.DataBean.ListBean.class);
                                            data.setIsA(0);
                                            resultList.add(data);
                                        }
                                    }
                                }

                                // pagecount must be updated before notifyDataSetChanged, because
                                // getCount returns it rather than resultList.size().
                                pagecount = resultList.size();
                                adapter.notifyDataSetChanged();
                                finishLodingandRefresh(listview, mPullRefreshListView, true);

                                // Stops load-more once the list holds as many rows as the server's
                                // count, which Integer.parseInt reads. Example: a count of "32"
                                // with pages of 15, 15 and 2 rows gives sizes of 15, 30 and 32, so
                                // load-more stops after the third page.
                                if (resultList.size() == Integer.parseInt(baseResponse.getData().getCount())) {
                                    noHasMoreData(listview, mPullRefreshListView);
                                }
                            } else if (baseResponse.getStatus().equals("2001")) {
                                reLogin(SayHealthActivity.this, "您的账号已在另外一台机子登陆！请重新登陆！");
                            } else if (baseResponse.getStatus().equals("-4") || baseResponse.getStatus().equals("-5")) {
                                reLogin(SayHealthActivity.this, "登录过期，请重新登录");
                            } else {
                                UIHelper.showToast(getApplicationContext(), baseResponse.getInfo());
                                refreshFail(mPullRefreshListView, listview);
                            }
                            // Re-enabled after every status, including the re-login ones, so
                            // gestures work again.
                            canLoad = true;
                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo, String strMsg) {
                            super.onFailure(t, errorNo, strMsg);
                            // A network failure ends the spinner and load-more state and keeps the
                            // rows already shown.
                            refreshFail(mPullRefreshListView, listview);
                            canLoad = true;
                        }
                    }, token, keyword, 1, Integer.parseInt(doctorid), "user", 3, a_did, pageup, "15", 0, a_isanswer);
                } else {
                    // With no token, the refresh is ended here; otherwise the spinner would keep
                    // turning and canLoad would stay false.
                    refreshFail(mPullRefreshListView, listview);
                    canLoad = true;
                }
            }
        });
    }

    /**
     * Requests the department list that feeds the department filter dialog; hospitalCallBack
     * handles the response. With no token nothing is requested, and hosList keeps its earlier
     * value or stays null.
     */
    private void getCityInfo() {
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        final Point point = BaseApplication.baseInstance().getPoint();
        final String provinceId = sp.getString("provinceId", point.x + "");
        final String cityId = sp.getString("cityId", point.y + "");

        UserUtils.getToken(getApplicationContext(), new TokenCallback() {
            @Override
            public void getToken(String token, String userId) {
                if (!token.equals("false")) {
                    Apis.getKeshiList(hospitalCallBack, token);
                }
            }
        });
    }

    /**
     * Rows from all loaded pages in server order. It holds instances of both A's and B's ListBean,
     * and getView picks the cast from each row's isA value.
     */
    private List<C> resultList;
    /**
     * Logged-in user's id, parsed in init. getView compares it with 10000 to choose how a voice
     * row's price label is set.
     */
    private int u_id;
    /**
     * Options for the department dialog: a fixed first entry with h_id "0", then one entry per
     * department. It is null until the first successful department response, and the department
     * filter click does nothing while it is null.
     */
    private ArrayList<Hospital> hosList;
    private TextView right;

    /**
     * Turns the department response into hosList. Each department's d_id and d_name are copied
     * into a Hospital, so the same HospitalDialog used for the question-type filter can show them.
     */
    AjaxCallBack<String> hospitalCallBack = new AjaxCallBack<String>() {

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
        }

        @Override
        public void onSuccess(String t) {
            super.onSuccess(t);
            Gson gson = new Gson();
            KeshiWrapper data = gson.fromJson(t, KeshiWrapper.class);
            if (data.getStatus().equals("1")) {
                // A new list is built on each success, so repeated refreshes do not pile up
                // duplicate entries.
                hosList = new ArrayList<>();

                // The fixed first entry's h_id "0" is parsed into a_did = 0 when chosen, which
                // puts the filter back to its default.
                Hospital hospital = new Hospital();
                hospital.setH_name("全部科室");
                hospital.setH_id("0");
                hosList.add(hospital);

                for (Keshi keshi : data.getData().getList()) {
                    Hospital hos = new Hospital();
                    hos.setH_id(keshi.getD_id());
                    hos.setH_name(keshi.getD_name());
                    hosList.add(hos);
                }
            } else if (data.getStatus().equals("2001")) {
                reLogin(SayHealthActivity.this, "您的账号已在另外一台机子登陆！请重新登陆！");
            } else if (data.getStatus().equals("-4") || data.getStatus().equals("-5")) {
                reLogin(SayHealthActivity.this, "登录过期，请重新登录");
            } else {
                UIHelper.showToast(getApplicationContext(), data.getMsg());
            }
        }
    };

    @Override
    public void init() {
        pagename = "医生健康说";
        setContentView(R.layout.il_sayhealth);
        // The views, the user, the keyword (Bganswer's) and the first load were never set: the
        // screen crashed on open. Its title bar, question button, list and search box are hidden in
        // il_sayhealth, which Sayhealth2Fragment shows with a RecyclerView.
        et = (EditText) findViewById(R.id.et);
        listview = (PullableCommonListView) findViewById(R.id.mListView);
        findViewById(R.id.title_bar).setVisibility(View.VISIBLE);
        findViewById(R.id.question).setVisibility(View.VISIBLE);
        et.setVisibility(View.VISIBLE);
        listview.setVisibility(View.VISIBLE);
        findViewById(R.id.swipe_container).setVisibility(View.GONE);
        mPullRefreshListView = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        hospitalName = (TextView) findViewById(R.id.hospitalName);
        // resultList and the adapter must exist before refresh, because the success callback
        // clears and fills resultList and then notifies the adapter.
        resultList = new ArrayList<>();
        adapter = new MyAdapter();
        listview.setAdapter(adapter);
        // u_id is read once here; Integer.parseInt throws if the stored login id is not numeric.
        u_id = Integer.parseInt(UserUtils.getLogin(this).getU_id());
        // Without a "keyword" extra, the search starts empty.
        keyword = getIntent().hasExtra("keyword") ? getStringExtra("keyword") : "";
        et.setText(keyword);
        // Starts the first load using the default filters and the keyword set above.
        refresh();
    }

    @Override
    protected void setListener() {

        // Opens QuestionActivity with request code 1. onActivityResult reloads the list when that
        // screen returns result code 1.
        findViewById(R.id.question).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), QuestionActivity.class);
                startActivityForResult(intent, 1);
            }
        });

        goBack("医生说健康");

        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every text change, including each typed character, starts a full reload from
                // page 1 with the new keyword. Unlike swipe and load-more, this path does not
                // check canLoad.
                keyword = s.toString();
                mPullRefreshListView.setRefreshing(true);
                refresh();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The two question-type options are told apart by their index, not by any id, so their
        // order must match the index-to-a_isanswer mapping in the dialog callback.
        final ArrayList<Hospital> chooseList = new ArrayList<>();
        Hospital hosss = new Hospital();
        hosss.setH_name("全部问题");
        chooseList.add(hosss);

        Hospital hosss2 = new Hospital();
        hosss2.setH_name("已解答");
        chooseList.add(hosss2);
        findViewById(R.id.rlHFiltrate2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hosDialog = new HospitalDialog(SayHealthActivity.this, chooseIndex, chooseList, "问题类型", new HospitalDialog.HosCallback() {
                    @Override
                    public void getMsg(int index, boolean isHos) {
                        chooseIndex = index;
                        // Example: choosing index 0 sets a_isanswer to -1, and choosing index 1
                        // sets it to 1. The label and chooseIndex are then updated so the dialog
                        // reopens on the same choice.
                        if (index == 0)
                            a_isanswer = -1;
                        else
                            a_isanswer = 1;

                        ((TextView) findViewById(R.id.choose)).setText(chooseList.get(index).getH_name());
                        mPullRefreshListView.setRefreshing(true);
                        refresh();
                        hosDialog.dismiss();
                    }
                });
                hosDialog.setCanceledOnTouchOutside(true);
                hosDialog.show();
            }
        });

        // The department dialog opens only after hospitalCallBack has built hosList. Taps before
        // that are ignored.
        findViewById(R.id.rlHFiltrate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hosList != null) {
                    hosDialog = new HospitalDialog(SayHealthActivity.this, hosIndex, hosList, "选择科室", new HospitalDialog.HosCallback() {
                        @Override
                        public void getMsg(int index, boolean isHos) {
                            hosIndex = index;
                            // h_id must be a numeric string, or parseInt throws. The fixed first
                            // entry's "0" gives a_did = 0.
                            a_did = Integer.parseInt(hosList.get(index).getH_id());
                            hosName = hosList.get(index).getH_name();
                            hospitalName.setText(hosName);
                            mPullRefreshListView.setRefreshing(true);
                            refresh();
                            hosDialog.dismiss();
                        }
                    });
                    hosDialog.setCanceledOnTouchOutside(true);
                    hosDialog.show();
                }
            }
        });

        mPullRefreshListView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (canLoad)
                    refresh();
            }
        });
        listview.setOnLoadListener(new PullableCommonListView.OnLoadListener() {
            @Override
            public void onLoad(PullableCommonListView v) {
                // canLoad is cleared here, before getInfo, so a second load event during the
                // request cannot ask for the same page again.
                if (canLoad) {
                    canLoad = false;
                    getInfo(nowpage + 1);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes only from the question button; result code 1 triggers the reload.
        if (requestCode == 1 && resultCode == 1) {
            refresh();
        }
    }

    /**
     * Binds resultList rows to item_sayhealth views. Each row is bound by its isA flag, and only
     * rows with isA 0 get the doctor, audience and price parts.
     */
    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Returns pagecount rather than resultList.size(), so the adapter shows only rows
            // counted after the last successful page.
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
            // A new ViewHolder is made on every call but is replaced by the recycled view's tag
            // when a convertView is given. Only freshly inflated views store a holder.
            ViewHolder holder = new ViewHolder();
            View view;
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
                view = convertView;
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sayhealth, parent, false);
                holder.title = (TextView) view.findViewById(R.id.title);
                holder.profession = (TextView) view.findViewById(R.id.profession);
                holder.doctor = (TextView) view.findViewById(R.id.doctor);
                holder.keshi = (TextView) view.findViewById(R.id.keshi);
                holder.time = (TextView) view.findViewById(R.id.time);
                holder.num = (TextView) view.findViewById(R.id.num);

                holder.head = (ImageView) view.findViewById(R.id.head);
                holder.money = (TextView) view.findViewById(R.id.money);
                holder.pop = (ImageView) view.findViewById(R.id.pop);
                holder.wave = (ImageView) view.findViewById(R.id.wave);
                holder.rela = (RelativeLayout) view.findViewById(R.id.rela);
                holder.linearLayout = (LinearLayout) view.findViewById(R.id.linearLayout);
                holder.rela1 = (RelativeLayout) view.findViewById(R.id.rela1);
                view.setTag(holder);
            }

            // Reset before binding because a recycled view still shows the previous row's label.
            // Rows whose label is set asynchronously show this text until isBuy or price writes a
            // result.
            holder.money.setText("加载中...");

            if (resultList.get(position).getIsA() == 1) {
                final A.DataBean.ListBean data1 = (A.DataBean.ListBean) resultList.get(position);
                holder.time.setText(DateUtils.getStringDateCommon(data1.getA_ctime()));

                String title = null;

                // With no title, the text is built from the content. It is Base64-decoded, passed
                // through Html.fromHtml twice (the first pass turns escaped markup such as
                // &lt;b&gt; into tags, the second reduces those to plain text), then passed to
                // getSayHealthContent.
                if (TextUtils.isEmpty(data1.getA_title())) {
                    title = Html.fromHtml(Html.fromHtml(EncryptUtil.decryptBASE64(data1.getA_conent())).toString()).toString();
                    title = getSayHealthContent(title);
                    holder.title.setText(title);
                } else {
                    title = data1.getA_title();
                    holder.title.setText(title);
                }

                // These rows are bound without doctor, audience or price data, so those areas are
                // hidden. The other branch makes them visible again, which recycled views need.
                holder.rela.setVisibility(View.GONE);
                holder.rela1.setVisibility(View.GONE);
                holder.doctor.setVisibility(View.GONE);
                holder.num.setVisibility(View.GONE);
                final String finalTitle = title;
                // Opens QuestionDetail with the list's title as the content. A missing status is
                // sent as "1" and a missing a_purl as an empty string.
                holder.linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra("name", data1.getUe_rname());
                        intent.putExtra("content", finalTitle);
                        if (!TextUtils.isEmpty(data1.getA_status()))
                            intent.putExtra("a_isanswer", data1.getA_status());
                        else
                            intent.putExtra("a_isanswer", "1");
                        intent.putExtra("a_id", data1.getA_id());

                        if (TextUtils.isEmpty(data1.getA_purl()))
                            intent.putExtra("a_purl", "");
                        else
                            intent.putExtra("a_purl", data1.getA_purl());

                        intent.putExtra("a_id", data1.getA_id());
                        intent.setClass(getApplicationContext(), QuestionDetail.class);
                        startActivity(intent);
                    }
                });

            } else {
                final B.DataBean.ListBean data = (B.DataBean.ListBean) resultList.get(position);

                String title = null;
                if (TextUtils.isEmpty(data.getA_title())) {
                    title = Html.fromHtml(Html.fromHtml(EncryptUtil.decryptBASE64(data.getA_conent())).toString()).toString();
                    title = getSayHealthContent(title);
                    holder.title.setText(title);
                } else {
                    title = data.getA_title();
                    holder.title.setText(title);
                }

                // The department, doctor name and profession come from the row's comment object,
                // which this branch assumes is present.
                holder.keshi.setText(data.getComment().getD_name());
                holder.rela.setVisibility(View.VISIBLE);
                holder.rela1.setVisibility(View.VISIBLE);
                holder.doctor.setVisibility(View.VISIBLE);
                holder.num.setVisibility(View.VISIBLE);
                holder.doctor.setText(data.getComment().getDe_rname());
                holder.profession.setText(data.getComment().getP_name());

                // The audience count is shown with its suffix only when it is not "0". A "0"
                // clears the text, which also removes an old count from a recycled view.
                if (!data.getComment().getC_audience().equals("0"))
                    holder.num.setText(data.getComment().getC_audience() + "人 听过");
                else
                    holder.num.setText("");

                // Label choice: if u_id is at most 10000, or the comment's c_isfree parses to 0,
                // the row gets the red pop and the free label. Otherwise it gets the blue pop and
                // a purchase-state label. Example: u_id 10001 with c_isfree "1" and no cached
                // state calls isBuy.
                if (u_id <= 10000) {
                    holder.pop.setBackgroundResource(R.mipmap.pop_red);
                    holder.money.setText("免费听");
                } else {
                    if ((Integer.parseInt(data.getComment().getC_isfree())) == 0) {
                        holder.pop.setBackgroundResource(R.mipmap.pop_red);
                        holder.money.setText("免费听");
                    } else {
                        holder.pop.setBackgroundResource(R.mipmap.pop_blue);
                        // No cached state yet, so the server is asked. isBuy and price write the
                        // result both to the label and to the row through setState, so the next
                        // bind shows it without another request.
                        if (TextUtils.isEmpty(data.getState())) {
                            final ViewHolder finalHolder1 = holder;
                            UserUtils.getToken(getApplicationContext(), new TokenCallback() {
                                @Override
                                public void getToken(String token, String userId) {
                                    if (!token.equals("false")) {
                                        isBuy(data, Integer.parseInt(data.getComment().getC_id()), finalHolder1.money, token, userId);
                                    }
                                }
                            });
                        } else {
                            holder.money.setText(data.getState());
                        }
                    }
                }

                // The doctor's photo is cropped to a circle, and the transformed image is cached
                // on disk.
                Glide.with(getApplicationContext()).load(data.getComment().getDe_photo()).crossFade().transform(new GlideCircleTransform(SayHealthActivity.this)).diskCacheStrategy(DiskCacheStrategy.RESULT).into(holder.head);

                final ViewHolder finalHolder = holder;
                final String finalTitle = title;
                // Tapping the pop either retries a failed price lookup or opens the detail screen.
                // The retry case is detected by comparing the label text with the failure label
                // that isBuy and price write, so the label text also serves as state.
                holder.pop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (finalHolder.money.getText().toString().equals("重新获取")) {
                            finalHolder.money.setText("加载中...");
                            UserUtils.getToken(getApplicationContext(), new TokenCallback() {
                                @Override
                                public void getToken(String token, String userId) {
                                    if (!token.equals("false")) {
                                        isBuy(data, Integer.parseInt(data.getComment().getC_id()), finalHolder.money, token, userId);
                                    }
                                }
                            });
                        } else {
                            // An a_deid of "0" opens the plain QuestionDetail. Any other value
                            // opens QuestionDetail_Doctor with the doctor, voice, pricing and
                            // location extras taken from the row and its comment.
                            if (data.getA_deid().equals("0")) {
                                Intent intent = new Intent();
                                intent.putExtra("name", data.getUe_rname());
                                intent.putExtra("content", finalTitle);
                                intent.putExtra("a_id", data.getA_id());
                                if (!TextUtils.isEmpty(data.getA_status()))
                                    intent.putExtra("a_isanswer", data.getA_status());
                                else
                                    intent.putExtra("a_isanswer", "1");

                                if (TextUtils.isEmpty(data.getA_purl()))
                                    intent.putExtra("a_purl", "");
                                else
                                    intent.putExtra("a_purl", data.getA_purl());

                                intent.setClass(getApplicationContext(), QuestionDetail.class);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent();
                                intent.putExtra("name", data.getUe_rname());
                                intent.putExtra("content", finalTitle);
                                if (!TextUtils.isEmpty(data.getA_status()))
                                    intent.putExtra("a_isanswer", data.getA_status());
                                else
                                    intent.putExtra("a_isanswer", "1");

                                if (TextUtils.isEmpty(data.getA_purl()))
                                    intent.putExtra("a_purl", "");
                                else
                                    intent.putExtra("a_purl", data.getA_purl());
                                intent.putExtra("at_id", data.getAt_id());
                                intent.putExtra("a_deid", data.getA_deid());
                                intent.putExtra("voice_url", data.getComment().getC_conent());
                                intent.putExtra("u_id", data.getU_id());
                                intent.putExtra("doctor_id", data.getComment().getU_id());
                                intent.putExtra("c_id", data.getComment().getC_id());
                                intent.putExtra("a_id", data.getA_id());
                                intent.putExtra("keshi", data.getComment().getD_name());
                                intent.putExtra("isfree", data.getComment().getC_isfree());
                                intent.putExtra("doctor", data.getComment().getDe_rname());
                                intent.putExtra("profession", data.getComment().getP_name());
                                intent.putExtra("num", data.getComment().getC_audience());
                                intent.putExtra("head", data.getComment().getDe_photo());
                                intent.putExtra("time", DateUtils.getStringDateCommon(data.getA_ctime()));
                                intent.putExtra("hospital", data.getComment().getH_name());
                                intent.putExtra("voicetime", data.getComment().getC_voicetime());
                                intent.putExtra("a_did", data.getA_did());
                                intent.putExtra("a_hid", data.getA_hid());
                                intent.setClass(getApplicationContext(), QuestionDetail_Doctor.class);
                                startActivity(intent);
                            }
                        }
                    }
                });

                // Tapping the row body opens the same two screens as the pop, chosen by a_deid in
                // the same way, but it never retries the price lookup.
                holder.linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (data.getA_deid().equals("0")) {
                            Intent intent = new Intent();
                            intent.putExtra("name", data.getUe_rname());
                            intent.putExtra("content", finalTitle);
                            if (!TextUtils.isEmpty(data.getA_status()))
                                intent.putExtra("a_isanswer", data.getA_status());
                            else
                                intent.putExtra("a_isanswer", "1");

                            if (TextUtils.isEmpty(data.getA_purl()))
                                intent.putExtra("a_purl", "");
                            else
                                intent.putExtra("a_purl", data.getA_purl());

                            intent.putExtra("a_id", data.getA_id());
                            intent.setClass(getApplicationContext(), QuestionDetail.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("name", data.getUe_rname());
                            intent.putExtra("isfree", data.getComment().getC_isfree());
                            intent.putExtra("content", finalTitle);
                            if (!TextUtils.isEmpty(data.getA_status()))
                                intent.putExtra("a_isanswer", data.getA_status());
                            else
                                intent.putExtra("a_isanswer", "1");

                            if (TextUtils.isEmpty(data.getA_purl()))
                                intent.putExtra("a_purl", "");
                            else
                                intent.putExtra("a_purl", data.getA_purl());

                            intent.putExtra("u_id", data.getU_id());
                            intent.putExtra("voice_url", data.getComment().getC_conent());
                            intent.putExtra("doctor_id", data.getComment().getU_id());
                            intent.putExtra("a_deid", data.getA_deid());
                            intent.putExtra("at_id", data.getAt_id());
                            intent.putExtra("a_id", data.getA_id());
                            intent.putExtra("keshi", data.getComment().getD_name());
                            intent.putExtra("doctor", data.getComment().getDe_rname());
                            intent.putExtra("profession", data.getComment().getP_name());
                            intent.putExtra("num", data.getComment().getC_audience());
                            intent.putExtra("head", data.getComment().getDe_photo());
                            intent.putExtra("time", DateUtils.getStringDateCommon(data.getA_ctime()));
                            intent.putExtra("hospital", data.getComment().getH_name());
                            intent.putExtra("voicetime", data.getComment().getC_voicetime());
                            intent.putExtra("c_id", data.getComment().getC_id());
                            intent.putExtra("a_did", data.getA_did());
                            intent.putExtra("a_hid", data.getA_hid());
                            intent.setClass(getApplicationContext(), QuestionDetail_Doctor.class);
                            startActivity(intent);
                        }
                    }
                });
            }

            return view;
        }
    }

    /**
     * Holds one item view's child views so a recycled row does not look them up again; it is
     * stored as the view's tag.
     */
    private class ViewHolder {
        TextView title;
        TextView doctor;
        TextView keshi;
        TextView time;
        ImageView head;
        TextView money;
        ImageView pop;
        RelativeLayout rela;
        ImageView wave;
        LinearLayout linearLayout;
        TextView profession;
        TextView num;
        RelativeLayout rela1;
    }

    /**
     * Asks whether the current user has bought the answer with id c_id, and sets the row's label
     * from the reply. Status 0 leads to a price lookup and status 1 reads the order status. The
     * re-login statuses, any other status, a JSON error and a network failure all set the failure
     * label that the pop click retries on.
     */
    private void isBuy(final B.DataBean.ListBean data, int c_id, final TextView money, String token, final String userId) {

        Apis.isBuy(new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Not bought, so a price is chosen. A doctor, a user viewing someone else's
                    // question, or a user's own question with a_deid "0" gets the platform price
                    // for item o602 with doctor id 0. Only a user's own question with a nonzero
                    // a_deid gets item o601 from the answering doctor, keyed by the comment's
                    // u_id.
                    if (jsonObject.getInt("status") == 0) {//未购买
                        if (data.getU_role().equals("doctor")) {//医生
                            price(money, "o602", 0, "General/get_service_items", token, userId, "is_platform_price", data);
                        } else {//用户
                            if (data.getU_id().equals(userId)) {//自己
                                if (data.getA_deid().equals("0")) {
                                    price(money, "o602", 0, "General/get_service_items", token, userId, "is_platform_price", data);
                                } else {
                                    price(money, "o601", Integer.parseInt(data.getComment().getU_id()), "Doctor/get_service_price", token, userId, "doctor_id", data);
                                }
                            } else {//别人
                                price(money, "o602", 0, "General/get_service_items", token, userId, "is_platform_price", data);
                            }
                        }
                    } else if (jsonObject.getInt("status") == 1) {
                        Gson gson = new Gson();
                        Price_has price_has = gson.fromJson(s, Price_has.class);
                        // Order status "0" and "8" set two different labels. Any other value
                        // leaves the loading label and caches no state, so the next bind asks
                        // again.
                        if (price_has.getData().getO_status().equals("0")) {
                            money.setText("未支付");
                            data.setState("未支付");
                        } else if (price_has.getData().getO_status().equals("8")) {
                            money.setText("已购买");
                            data.setState("已购买");
                        }
                    } else if (jsonObject.getInt("status") == 2001) {
                        // After the re-login prompt, the failure label is set so that a tap can
                        // retry once the user is logged in again.
                        SayHealthActivity.this.reLogin(SayHealthActivity.this, "您的账号已在另外一台机子登陆！请重新登陆！");
                        money.setText("重新获取");
                        data.setState("重新获取");
                    } else if (jsonObject.getInt("status") == -4 || jsonObject.getInt("status") == -5) {
                        SayHealthActivity.this.reLogin(SayHealthActivity.this, "登录过期，请重新登录");
                        money.setText("重新获取");
                        data.setState("重新获取");
                    } else {
                        UIHelper.showToast(getApplicationContext(), jsonObject.getString("info"));
                        money.setText("重新获取");
                        data.setState("重新获取");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    money.setText("重新获取");
                    data.setState("重新获取");
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                money.setText("重新获取");
                data.setState("重新获取");
            }

        }, token, c_id, Integer.parseInt(userId));
    }

    /**
     * Fetches a price list and shows the matching item's amount with ".00" removed. url picks both
     * the parser and the item: for Doctor/get_service_price the reply is read as Price and
     * searched for o601; for any other url it is read as Price_plat and searched for o602.
     */
    private void price(final TextView money, String si_id, int doctorid, final String url, String token, String userId, String doctor_id, final B.DataBean.ListBean data) {
        Apis.doctor_price(new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                if (url.equals("Doctor/get_service_price")) {
                    Gson gson = new Gson();
                    Price price = gson.fromJson(s, Price.class);
                    // Example: an amount of "30.00" becomes "30元听听", while "30.50" contains no
                    // ".00" and stays as it is. If several items match, the last one wins. If none
                    // match, the loading label stays and no state is cached.
                    for (int i = 0; i < price.getData().size(); i++) {
                        if (price.getData().get(i).getSi_id().equals("o601")) {
                            String price1 = price.getData().get(i).getDsp_ordermoney().replace(".00", "");
                            money.setText(price1 + "元听听");
                            data.setState(price1 + "元听听");
                        }
                    }
                } else {
                    Gson gson = new Gson();
                    Price_plat price_plat = gson.fromJson(s, Price_plat.class);
                    for (int i = 0; i < price_plat.getData().getList().size(); i++) {
                        if (price_plat.getData().getList().get(i).getSi_id().equals("o602")) {
                            String price = price_plat.getData().getList().get(i).getSi_platform_price().replace(".00", "");
                            money.setText(price + "元听听");
                            data.setState(price + "元听听");
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // A network failure sets the failure label, which the pop click uses to retry
                // through isBuy.
                money.setText("重新获取");
                data.setState("重新获取");
            }
        }, token, doctorid, si_id, url, doctor_id);
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        if (sp.getBoolean("refresh", false)) {
            refresh();
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("refresh", false);
            editor.commit();
        }
    }
}
