/*
 * Shows one question with its text, an optional strip of its images and a paged list of doctors'
 * voice answers, and lets the user play, buy or share those answers. init reads the question from
 * intent extras, builds the header and image grid, and starts a first load; getInfo then fetches
 * pages into resultList, and pagecount tells the list adapter how many rows to draw. For each paid
 * row, isBuy and then price fill in the row label and the row's ListBean, and the bubble's click
 * handler acts on that label text. The canLoad flag keeps a pull-to-refresh or load-more from
 * starting while one is in flight. Every payment path, and the WeChat result arriving through
 * EventBus, reloads page 1 in some or all of its outcomes.
 */
package com.cn.xm.yunluhealth.zhimai.Base.activity.base;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cn.xm.twoversion.yunluhealth.bean.Common;
import com.cn.xm.twoversion.yunluhealth.bean.Commons;
import com.cn.xm.twoversion.yunluhealth.bean.Price_has;
import com.cn.xm.twoversion.yunluhealth.bean.Price_plat;
import com.cn.xm.twoversion.yunluhealth.bean.VoiceList;
import com.cn.xm.twoversion.yunluhealth.global.BaseApplication;
import com.cn.xm.yunluhealth.alipay.AlipayUtil;
import com.cn.xm.yunluhealth.imservice.callback.TokenCallback;
import com.cn.xm.yunluhealth.util.Apis;
import com.cn.xm.yunluhealth.util.UIHelper;
import com.cn.xm.yunluhealth.util.UserUtils;
import com.cn.xm.yunluhealth.wxpay.WXPayUtil;
import com.cn.xm.yunluhealth.zhimai.pulllistview.PullableCommonListView;
import com.cn.xm.yunluhealth.zhimai.util.GlideCircleTransform;
import com.google.gson.Gson;
import com.lmhy001.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for a single question, identified by the a_id extra; it also receives WeChat pay
 * results through EventBus and opens the image viewer for grid taps.
 */
public class QuestionDetail extends BaseActivity implements AdapterView.OnItemClickListener {
    private TextView delete;
    private TextView content;
    /**
     * Wave image of the row whose audio was started last, kept so its animation can be reset to
     * the static image when another row starts playing.
     */
    ImageView list_wave;
    private WXPayUtil wxPayUtil;
    private HorizontalScrollView selectimg_horizontalScrollView;
    /**
     * Size of the x5 dimension in pixels; each image cell in the grid is 9.4 times this wide.
     */
    private float dp;
    private GridView gridview;
    private GridAdapter adapter;
    private PullableCommonListView listview;
    private SwipeRefreshLayout mPullRefreshListView;
    private MyAdapter myAdapter;
    /**
     * Logged-in user id; ids of 10000 or less see every answer as free.
     */
    private int u_id;
    private List<VoiceList.DataBean.ListBean> resultList;
    /**
     * Row count the answer adapter reports; it is set to resultList.size() only after a page has
     * been merged, so rows appear together with the notify.
     */
    private int pagecount = 0;
    /**
     * Cleared when a load-more starts and set again when any response, failure or missing token
     * ends it; both load-more and pull-to-refresh check it first.
     */
    private boolean canLoad = true;
    /**
     * Last page that loaded successfully; load-more asks for the page after it, and it only
     * changes on a status "1" response.
     */
    private int nowpage = 0;
    private MediaPlayer mediaPlayer;
    /**
     * Image URLs of the question in their order in the a_purl extra; the grid draws them and the
     * viewer is opened with an index into this order.
     */
    public List<String> drr = new ArrayList<>();

    @Override
    protected void init() {
        setContentView(R.layout.il_question_detail);
        // The stored login id must be numeric text, since Integer.parseInt throws on anything
        // else.
        u_id = Integer.parseInt(UserUtils.getLogin(this).getU_id());
        // Registered here so onEventMainThread receives payment results; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        listview = (PullableCommonListView) findViewById(R.id.mListView);
        resultList = new ArrayList<>();
        mPullRefreshListView = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        mPullRefreshListView.setColorSchemeResources(R.color.loginregist3);
        View header = View.inflate(this, R.layout.header_question_detail, null);
        delete = (TextView) header.findViewById(R.id.delete);
        // The header is added before setAdapter, which ListView requires on older Android
        // versions.
        listview.addHeaderView(header);
        content = (TextView) header.findViewById(R.id.content);
        // The delete action is shown unless a_isanswer is exactly "1".
        if (!getStringExtra("a_isanswer").equals("1")) {
            delete.setVisibility(View.VISIBLE);
        } else {
            delete.setVisibility(View.GONE);
        }
        content.setText(getStringExtra("content"));

        // An empty a_purl hides the image strip. Otherwise it is split on commas, so "a.jpg,b.jpg"
        // gives two cells, and each URL also goes into the static PhotoActivity.bitmap list, which
        // onDestroy clears again.
        if (getStringExtra("a_purl").equals("")) {
            findViewById(R.id.lin_a_purl).setVisibility(View.GONE);
        } else {
            for (String string : getStringExtra("a_purl").split(",")) {
                drr.add(string);
                PhotoActivity.bitmap.add(string);
            }
            findViewById(R.id.lin_a_purl).setVisibility(View.VISIBLE);
            gridview = (GridView) findViewById(R.id.noScrollgridview);
            // dp must be set before gridviewInit, which sizes the cells from it.
            dp = getResources().getDimension(R.dimen.x5);
            selectimg_horizontalScrollView = (HorizontalScrollView) findViewById(R.id.selectimg_horizontalScrollView);
            gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
            gridviewInit();
        }
        myAdapter = new MyAdapter();
        listview.setAdapter(myAdapter);
        // The first load runs from the message queue after init returns: the spinner is switched
        // on and page 1 is requested.
        mPullRefreshListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPullRefreshListView.setRefreshing(true);
                refresh();
            }
        }, 10);
    }
//刷新界面
    private void refresh() {
        // Page 1 always replaces the list contents, so a refresh discards pages loaded before it.
        getInfo(1);
    }
    //从网络请求数据
    private void getInfo(final int pageup) {
        // A fresh token is obtained before each request, and the answer list is fetched inside its
        // callback.
        UserUtils.getToken(getApplicationContext(), new TokenCallback() {
            @Override
            public void getToken(final String token, final String userId) {
                // A token of "false" means none was obtained: nothing is requested, and the
                // spinner stops.
                if (!token.equals("false"))
                Apis.getVoiceList(new AjaxCallBack<String>() {
                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        VoiceList voiceList = new Gson().fromJson(s, VoiceList.class);
                        // Only status "1" changes the list; page 1 clears it first, while later
                        // pages append.
                        if (voiceList.getStatus().equals("1")) {
                            if (pageup == 1)
                                clearList(resultList);
                            nowpage = pageup;
                            List<VoiceList.DataBean.ListBean> temp = voiceList.getData().getList();
                            if (temp != null) {
                                for (VoiceList.DataBean.ListBean list : temp) {
                                    resultList.add(list);
                                }
                            }
                            // pagecount must match resultList before the notify, because getCount
                            // returns pagecount.
                            pagecount = resultList.size();
                            myAdapter.notifyDataSetChanged();
                            finishLodingandRefresh(listview, mPullRefreshListView, true);
                            // When the rows held equal the server's total count (for example 20 of
                            // 20), load-more is turned off; the count arrives as text and is
                            // parsed here.
                            if (resultList.size() == Integer.parseInt(voiceList.getData().getCount())) {
                                noHasMoreData(listview, mPullRefreshListView);
                            }
                        } else if (voiceList.getStatus().equals("2001")) {
                            reLogin(QuestionDetail.this, "您的账号已在另外一台机子登陆！请重新登陆！");
                        } else if (voiceList.getStatus().equals("-4") || voiceList.getStatus().equals("-5")) {
                            reLogin(QuestionDetail.this, "登录过期，请重新登录");
                        } else {
                            UIHelper.showToast(getApplicationContext(), voiceList.getInfo());
                            refreshFail(mPullRefreshListView, listview);
                        }
                        // The guard is released whatever the status, so the next load can run.
                        canLoad = true;
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        refreshFail(mPullRefreshListView, listview);
                        canLoad = true;
                    }
                }, token, Integer.parseInt(userId), Integer.parseInt(getStringExtra("a_id")), pageup);
                else {
                    refreshFail(mPullRefreshListView, listview);
                    canLoad = true;
                }
            }
        });
    }

    @Override
    protected void setListener() {
        // The delete button asks for confirmation first; on confirm it gets a token and deletes
        // the item with id a_id.
        delete.setOnClickListener(onClick -> new AlertDialog.Builder(this).setMessage("确定删除该文章").setNegativeButton("取消", null).setPositiveButton("确定", (dialog, which) -> {
            UserUtils.getToken(getApplicationContext(), new TokenCallback() {
                @Override
                public void getToken(String token, String userId) {
                    if (!token.equals("false"))
                    Apis.delArticle(new AjaxCallBack<String>() {
                        @Override
                        public void onSuccess(String s) {
                            super.onSuccess(s);
                            Commons commons = new Gson().fromJson(s, Commons.class);
                            // On success a refresh=true flag is written to the "config"
                            // preferences, a toast is shown and the screen is closed.
                            if (commons.getStatus() == 1) {
                                SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sp.edit();
                                editor.putBoolean("refresh", true);
                                // commit writes the flag synchronously, so it is stored before
                                // onBackPressed leaves the screen.
                                editor.commit();
                                UIHelper.showToast_grave(getApplicationContext(), "删除成功");
                                onBackPressed();
                            } else if ((commons.getStatus() + "").equals("2001")) {
                                reLogin(QuestionDetail.this, "您的账号已在另外一台机子登陆！请重新登陆！");
                            } else if ((commons.getStatus() + "").equals("-4") || (commons.getStatus() + "").equals("-5")) {
                                reLogin(QuestionDetail.this, "登录过期，请重新登录");
                            } else {
                                UIHelper.showToast(getApplicationContext(), commons.getInfo());
                            }
                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo, String strMsg) {
                            super.onFailure(t, errorNo, strMsg);
                        }
                    }, token, Integer.parseInt(getStringExtra("a_id")));
                }
            });
        }).setTitle("问题详情").show());
        findViewById(R.id.goback).setOnClickListener(onClick -> onBackPressed());
        findViewById(R.id.share).setOnClickListener(View -> {
            // The share text is a fixed sentence plus the question content; the share dialog is
            // anchored on the share button.
            share(QuestionDetail.this, getStringExtra("a_id"), "我的提问刚被三甲医院医生语音回复了，值得信任，你也能提问！", getStringExtra("content"));
            showDialogs((RelativeLayout) findViewById(R.id.share));
        });
        listview.setOnLoadListener(new PullableCommonListView.OnLoadListener() {

            @Override
            public void onLoad(PullableCommonListView pullToRefreshView) {
                // Only one load-more runs at a time: after page 2 has loaded, it asks for page 3
                // and clears canLoad until the reply arrives.
                if (canLoad) {
                    canLoad = false;
                    getInfo(nowpage + 1);
                }
            }
        });
        mPullRefreshListView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull is ignored while a load is in flight; refresh itself does not clear
                // canLoad.
                if (canLoad)
                    refresh();
            }
        });
    }

    @Override
    public void gridviewInit() {
        adapter = new GridAdapter(this);
        adapter.setSelectedPosition(0);
        int size = drr.size();
        int length = (int) (9.4F * dp);
        ViewGroup.LayoutParams params = gridview.getLayoutParams();
        params.width = length * size;
        gridview.setLayoutParams(params);
        int columnWidth = (int) (9.4F * dp);
        gridview.setColumnWidth(columnWidth);
        gridview.setStretchMode(GridView.NO_STRETCH);
        gridview.setNumColumns(size);
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(this);
        final int width = params.width;
        ViewTreeObserver vto2 = selectimg_horizontalScrollView.getViewTreeObserver();
        // One-shot pre-draw hook: once layout exists it scrolls the strip to the grid's width,
        // then removes itself; returning false skips drawing that single frame.
        vto2.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                selectimg_horizontalScrollView.scrollTo(width, 0);
                selectimg_horizontalScrollView.getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        InputMethodManager manager = ((InputMethodManager) getSystemService(QuestionDetail.this.INPUT_METHOD_SERVICE));
        // The keyboard is hidden only when some view has focus, since getCurrentFocus gives the
        // window token.
        if (getCurrentFocus() != null)
            manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        Intent intent1 = new Intent(getApplicationContext(), PhotoActivity.class);
        // The tapped position is passed as ID and lines up with drr and PhotoActivity.bitmap,
        // which init filled in the same order.
        intent1.putExtra("ID", position);
        startActivity(intent1);
    }

    /**
     * Views of one answer row, stored in the row's tag so a recycled row skips the findViewById
     * lookups.
     */
    private class ViewHolder {
        ImageView head;
        ImageView wave;
        ImageView pop;
        TextView money;
        TextView keshi;
        TextView num;
        TextView doctor;
        TextView profession;
        TextView voicetime;
    }

    /**
     * Draws one answer per row from resultList, but takes its count from pagecount.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return pagecount;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the ListBean.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new holder is built on every call, but for a recycled row it is replaced by the
            // one stored in the tag.
            ViewHolder viewHolder = new ViewHolder();
            if (convertView != null) {
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_question_detail, parent, false);
                viewHolder.keshi = (TextView) convertView.findViewById(R.id.keshi);
                viewHolder.profession = (TextView) convertView.findViewById(R.id.profession);
                viewHolder.doctor = (TextView) convertView.findViewById(R.id.doctor);
                viewHolder.head = (ImageView) convertView.findViewById(R.id.head);
                viewHolder.wave = (ImageView) convertView.findViewById(R.id.wave);
                viewHolder.pop = (ImageView) convertView.findViewById(R.id.pop);
                viewHolder.voicetime = (TextView) convertView.findViewById(R.id.voicetime);
                viewHolder.num = (TextView) convertView.findViewById(R.id.num);
                viewHolder.money = (TextView) convertView.findViewById(R.id.money);
                convertView.setTag(viewHolder);
            }
            final ViewHolder finalViewHolder = viewHolder;
            // The money label is tagged with the bean it now shows; the async status and price
            // callbacks compare this tag with their own bean and drop replies for a row that has
            // since been reused.
            viewHolder.money.setTag(resultList.get(position));
            viewHolder.keshi.setText(resultList.get(position).getD_name());
            viewHolder.doctor.setText(resultList.get(position).getDe_rname());
            viewHolder.profession.setText(resultList.get(position).getP_name());
            viewHolder.voicetime.setText(resultList.get(position).getC_voicetime() + "s");
            // An audience count of "0" leaves the text empty; for example, "12" shows as "12人 听过".
            if (!resultList.get(position).getC_audience().equals("0"))
                viewHolder.num.setText(resultList.get(position).getC_audience() + "人 听过");
            else
                viewHolder.num.setText("");
            // Free is chosen first by user id, then by c_isfree "0"; every other row is a paid row
            // with the blue bubble.
            if (u_id <= 10000) {
                viewHolder.pop.setBackgroundResource(R.mipmap.pop_red);
                viewHolder.money.setText("免费听");
            } else if (Integer.parseInt(resultList.get(position).getC_isfree()) == 0) {
                viewHolder.pop.setBackgroundResource(R.mipmap.pop_red);
                viewHolder.money.setText("免费听");
            } else {
                viewHolder.pop.setBackgroundResource(R.mipmap.pop_blue);
                // An empty state means no price has been stored yet, so the label shows "加载中..."
                // and the status query starts; once price() stores a state, later binds show the
                // saved money text.
                if (TextUtils.isEmpty(resultList.get(position).getState())) {
                    viewHolder.money.setText("加载中...");
                    UserUtils.getToken(getApplicationContext(), new TokenCallback() {
                        @Override
                        public void getToken(String token, String userId) {
                            // The row's money TextView is passed along, so the status answer
                            // writes straight into it while the row still shows this item. The ListBean gets the same text, so the
                            // label survives rebinding.
                            if (!token.equals("false"))
                                isBuy(Integer.parseInt(resultList.get(position).getC_id()), finalViewHolder.money, token, userId, resultList.get(position));
                        }
                    });
                } else {
                    viewHolder.money.setText(resultList.get(position).getMoney());
                }
            }
            // The doctor photo is loaded through Glide with a circular transform.
            Glide.with(getApplicationContext()).load(resultList.get(position).getDe_photo()).crossFade().transform(new GlideCircleTransform(QuestionDetail.this)).diskCacheStrategy(DiskCacheStrategy.RESULT).into(viewHolder.head);
            viewHolder.head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The doctor's user id is passed under three keys, along with the answer's
                    // a_id and c_id and a fixed at_id of "1".
                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(), Doctor_detail.class);
                    intent.putExtra("name", resultList.get(position).getDe_rname());
                    intent.putExtra("a_id", resultList.get(position).getA_id());
                    intent.putExtra("doctor_id", resultList.get(position).getU_id());
                    intent.putExtra("c_id", resultList.get(position).getC_id());
                    intent.putExtra("at_id", "1");
                    intent.putExtra("a_deid", resultList.get(position).getU_id());
                    intent.putExtra("a_hid", resultList.get(position).getU_id());
                    ((BaseApplication) getApplication()).goDoctor_detail();
                    startActivity(intent);
                }
            });
            // Acts on the label text. "加载中..." is ignored, "重新获取" reruns the status query, "已购买"
            // and "免费听" play the audio, "未支付" pays with the saved order number, and anything else,
            // such as "9元听听", starts a new payment without one.
            viewHolder.pop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (finalViewHolder.money.getText().toString().equals("加载中..."))
                        return;
                    if (finalViewHolder.money.getText().toString().equals("重新获取")) {
                        finalViewHolder.money.setText("加载中...");
                        UserUtils.getToken(getApplicationContext(), new TokenCallback() {
                            @Override
                            public void getToken(String token, String userId) {
                                if (!token.equals("false"))
                                    isBuy(Integer.parseInt(resultList.get(position).getC_id()), finalViewHolder.money, token, userId, resultList.get(position));
                            }
                        });
                    } else if (finalViewHolder.money.getText().toString().equals("已购买") || finalViewHolder.money.getText().toString().equals("免费听")) {
                        // The wave animation of the row played before is set back to the static
                        // image before this row's animation starts.
                        if (list_wave != null)
                            list_wave.setBackgroundResource(R.mipmap.wave3);
                        finalViewHolder.wave.setBackgroundResource(R.mipmap.wave1);
                        finalViewHolder.wave.setImageResource(R.drawable.listener);
                        ((AnimationDrawable) finalViewHolder.wave.getDrawable()).start();
                        list_wave = finalViewHolder.wave;
                        // c_conent holds the audio URL passed to the player.
                        playListen(resultList.get(position).getC_conent(), finalViewHolder.wave);
                    } else {
                        if (finalViewHolder.money.getText().equals("未支付")) {
                            // The amount comes from state with ".00" removed, so "9.00" becomes
                            // "9", while "9.50" stays unchanged.
                            pay(QuestionDetail.this, resultList.get(position).getState().replace(".00", ""), true, resultList.get(position).getU_id(), resultList.get(position).getC_id(), resultList.get(position).getO_sn(), "o602");
                            showDialogs(finalViewHolder.pop);
                        } else {
                            pay(QuestionDetail.this, resultList.get(position).getState().replace(".00", ""), false, resultList.get(position).getU_id(), resultList.get(position).getC_id(), "", "o602");
                            showDialogs(finalViewHolder.pop);
                        }
                    }
                }
            });
            return convertView;
        }
    }

    //查询语音是否已购买
    private void isBuy(int consultId, final TextView item, final String token, final String doctorid, final VoiceList.DataBean.ListBean listBean) {
        Apis.isBuy(new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                // The reply is dropped if the label now belongs to another item, so a reused row
                // is not overwritten.
                if (item.getTag() != listBean)
                    return;
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getInt("status") == 0) {
                        price("o602", 0, "General/get_service_items", token, doctorid, "is_platform_price", item, listBean, 0);
                    } else if (jsonObject.getInt("status") == 1) {
                        Price_has price_has = new Gson().fromJson(s, Price_has.class);
                        if (price_has.getData().getO_status().equals("0")) {
                            item.setText("未支付");
                            listBean.setMoney("未支付");
                            listBean.setO_sn(price_has.getData().getO_sn());
                            price("o602", 0, "General/get_service_items", token, doctorid, "is_platform_price", item, listBean, 1);
                        } else if (price_has.getData().getO_status().equals("8")) {
                            item.setText("已购买");
                            listBean.setMoney("已购买");
                        }
                    } else if (jsonObject.getInt("status") == 2001) {
                        reLogin(QuestionDetail.this, "您的账号已在另外一台机子登陆！请重新登陆！");
                        // The label and the bean both get "重新获取", so a tap on the bubble starts
                        // the status query again.
                        item.setText("重新获取");
                        listBean.setMoney("重新获取");
                    } else if (jsonObject.getInt("status") == -4 || jsonObject.getInt("status") == -5) {
                        reLogin(QuestionDetail.this, "登录过期，请重新登录");
                        item.setText("重新获取");
                        listBean.setMoney("重新获取");
                    } else {
                        item.setText("重新获取");
                        listBean.setMoney("重新获取");
                        UIHelper.showToast(getApplicationContext(), jsonObject.getString("info"));
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON also falls back to the retry label.
                    e.printStackTrace();
                    item.setText("重新获取");
                    listBean.setMoney("重新获取");
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                if (item.getTag() != listBean)
                    return;
                item.setText("重新获取");
                listBean.setMoney("重新获取");
            }
        }, token, consultId, Integer.parseInt(doctorid));
    }

    /**
     * Fetches the service price list and uses the entry whose si_id is "o602". With isInit 0 it
     * writes the label, for example "9.00" becomes "9元听听". The amount is stored as state in either
     * case, and the payment call reads it from there. If no entry matches, state stays empty, so
     * the next bind of the row asks again.
     */
    private void price(String si_id, final int type, String path, String token, String doctorId, String price_type, final TextView item, final VoiceList.DataBean.ListBean listBean, final int isInit) {
        Apis.doctor_price(new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                // Same stale-row guard as in isBuy; a reply for a reused row changes neither the
                // label nor the bean.
                if (item.getTag() != listBean)
                    return;
                Price_plat price_plat = new Gson().fromJson(s, Price_plat.class);
                for (int i = 0; i < price_plat.getData().getList().size(); i++) {
                    if ((price_plat.getData().getList().get(i).getSi_id()).equals("o602")) {
                        String money = price_plat.getData().getList().get(i).getSi_platform_price().replace(".00", "");
                        if (isInit == 0) {
                            item.setText(money + "元听听");
                            listBean.setMoney(money + "元听听");
                        }
                        listBean.setState(money);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                if (item.getTag() != listBean)
                    return;
                item.setText("重新获取");
                listBean.setMoney("重新获取");
            }
        }, token, type, si_id, path, price_type);
    }

    //播放语音
    private void playListen(String url, final ImageView wave) {
        if (mediaPlayer == null)
            mediaPlayer = new MediaPlayer();
        else {
            if (mediaPlayer.isPlaying())
                mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = new MediaPlayer();
        }
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IllegalArgumentException e) {

        } catch (IllegalStateException e) {
        } catch (IOException e) {
        }
        // When playback ends, the wave view passed in loses its animation and gets the static
        // wave3 image again.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                wave.setImageDrawable(null);
                wave.setBackgroundResource(R.mipmap.wave3);
            }
        });
    }

    @Override
    protected void aliPay(String o_sn, String money, final boolean refresh) {
        new AlipayUtil(new AlipayUtil.AlipayCallback() {
            @Override
            public void onSuccess(String result) {
                UIHelper.showToast_grave(getApplicationContext(), "支付成功");
                refresh();
            }

            @Override
            public void onFail(String message) {
                UIHelper.showToast_grave(getApplicationContext(), message);
                if (refresh)
                    refresh();
            }
        }, QuestionDetail.this, money, wrapper.getData().getSubject(), wrapper.getData().getBody(), o_sn);
    }

    @Override
    protected void wxPay(String o_sn, String money, final boolean refresh) {
        // Converts yuan to fen for WeChat Pay. For example, "12.5" becomes 1250. The amount is
        // rounded to the nearest fen.
        int price = Math.round(Float.parseFloat(money) * 100);
        // The amount is sent as a string of fen. The init callback only sends the pay request, and
        // the final result arrives later through onEventMainThread.
        wxPayUtil = new WXPayUtil(QuestionDetail.this, String.valueOf(price), o_sn, wrapper.getData().getSubject(), new WXPayUtil.WXPayInitCallback() {
            @Override
            public void onSuccess(String result) {
                wxPayUtil.sendPayReq();
            }

            @Override
            public void onFail(String message) {
                UIHelper.showToast_grave(getApplicationContext(), message);
                if (refresh)
                    refresh();
            }
        });
    }

    //钱包支付
    @Override
    protected void wallet(final String o_sn, final String money, final boolean refresh) {
        UserUtils.getToken(getApplicationContext(), new TokenCallback() {
            @Override
            public void getToken(String token, String userId) {
                Apis.wallet(new AjaxCallBack<String>() {
                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        Common common = new Gson().fromJson(s, Common.class);
                        if (common.getStatus() == 1) {
                            UIHelper.showToast(getApplicationContext(), "支付成功");
                        } else if (common.getStatus() == 2001 || common.getStatus() == -3) {
                            reLogin(activity, "您的账号已在另外一台机子登陆！请重新登陆！");
                        } else if (common.getStatus() == -4 || common.getStatus() == -5) {
                            reLogin(activity, "登录过期，请重新登录");
                        } else {
                            UIHelper.showToast(getApplicationContext(), common.getInfo());
                        }
                        refresh();
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        UIHelper.showToast_grave(getApplicationContext(), strMsg);
                        if (refresh)
                            refresh();
                    }
                }, Integer.parseInt(userId), money, token, o_sn);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is stopped, released and dropped with the activity, so audio does not keep
        // playing after it closes.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        PhotoActivity.bitmap.clear();
        EventBus.getDefault().unregister(this);

    }

    /**
     * EventBus main-thread handler; it only reacts to maps with a "wxpay" key, whose value must be
     * an Integer for the cast. Page 1 is reloaded first, then 0 shows success, -2 shows cancelled
     * and every other code shows failure.
     */
    public void onEventMainThread(Map<String, Object> map) {
        if (map.containsKey("wxpay")) {
            refresh();
            switch ((int) map.get("wxpay")) {
                case 0: // 成功
                    UIHelper.showToast_grave(getApplicationContext(), "支付成功");
                    break;
                case -5: // 错误
                    UIHelper.showToast_grave(getApplicationContext(), "支付失败");
                    break;
                case -4: // 错误
                    UIHelper.showToast_grave(getApplicationContext(), "支付失败");
                    break;
                case -3: // 错误
                    UIHelper.showToast_grave(getApplicationContext(), "支付失败");
                    break;
                case -2: // 取消
                    UIHelper.showToast_grave(getApplicationContext(), "支付取消");
                    break;
                case -1: // 错误
                    UIHelper.showToast_grave(getApplicationContext(), "支付失败");
                    break;
                default: // 支付失败
                    UIHelper.showToast_grave(getApplicationContext(), "支付失败");
                    break;
            }
        }
    }

    /**
     * Feeds the image strip from drr, one cell per URL. getItem and getItemId return null and 0,
     * so clicks are handled by position only.
     */
    public class GridAdapter extends BaseAdapter {
        private LayoutInflater listContainer;

        public boolean isShape() {
            return shape;
        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }

        private boolean shape;

        /**
         * 记录选中的item
         */
        private int selectedPosition = -1;

        public GridAdapter(Context context) {
            listContainer = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return drr.size();
        }

        @Override
        public Object getItem(int arg0) {

            return null;
        }

        @Override
        public long getItemId(int arg0) {

            return 0;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = listContainer.inflate(R.layout.grid_item_freeconsult, null);
                holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
                holder.bt = (Button) convertView.findViewById(R.id.item_grida_bt);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The button in each cell is hidden, so the strip only displays images.
            holder.bt.setVisibility(View.GONE);
            Glide.with(getApplicationContext()).load(drr.get(position)).crossFade().diskCacheStrategy(DiskCacheStrategy.RESULT).into(holder.image);
            return convertView;
        }

        public class ViewHolder {
            public ImageView image;
            public Button bt;
        }
    }
}
