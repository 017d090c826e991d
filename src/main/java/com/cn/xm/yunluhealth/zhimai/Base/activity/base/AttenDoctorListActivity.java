/*
 * Shows the doctors the user follows as a paged list, with swipe-to-refresh and load-more at the
 * bottom. getInfo fetches one page: page 1 clears resultList first, and later pages are appended.
 * After each load, pagecount is copied from resultList.size() and drives the adapter's count. The
 * canLoad flag is cleared before a request and set again in every callback path, so refresh,
 * restart and load-more never overlap. Each row's cancel button unfollows that doctor and removes
 * the row locally.
 */
package com.cn.xm.yunluhealth.zhimai.Base.activity.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cn.xm.yunluhealth.activity.LoginActivity;
import com.cn.xm.yunluhealth.entity.Attention;
import com.cn.xm.yunluhealth.entity.Hospital;
import com.cn.xm.yunluhealth.entity.wrapper.AttentionWrapper;
import com.cn.xm.yunluhealth.entity.wrapper.EntityWrapper;
import com.cn.xm.yunluhealth.imservice.callback.TokenCallback;
import com.cn.xm.yunluhealth.util.Apis;
import com.cn.xm.yunluhealth.util.UIHelper;
import com.cn.xm.yunluhealth.util.UserUtils;
import com.cn.xm.yunluhealth.widget.HospitalDialog;
import com.cn.xm.yunluhealth.zhimai.pulllistview.PullableCommonListView;
import com.cn.xm.yunluhealth.zhimai.util.GlideCircleTransform;
import com.google.gson.Gson;
import com.lmhy001.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

public class AttenDoctorListActivity extends BaseActivity {

    private EditText et;
    private TextView hospitalName;
    private PullableCommonListView listview;
    private SwipeRefreshLayout mPullRefreshListView;
    private MyAdapter adapter;
    /**
     * Row count reported by MyAdapter. It is kept equal to resultList.size() after every load and
     * every unfollow.
     */
    private int pagecount;
    private List<Attention> resultList;
    //搜索条件
    private int a_did = 0, k_id = 0, a_isanswer = -1;
    //开始为0，表示尚未分页查询过，没有翻过页
    private int nowpage = 0;
    //正在翻页，将其置为false，防止同时多次翻页
    private boolean canLoad = true;
    private String provinceId, cityId;
    //医院dialog
    private HospitalDialog hosDialog;
    private ArrayList<Hospital> hosList;
    private ArrayList<Hospital> keshiList;
    private int hosIndex;
    private TextView right;
    private int exaTag = 0;

    /**
     * getCount returns pagecount rather than resultList.size(), so every change to resultList must
     * be followed by resyncing pagecount before notifying.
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
            // Holder reuse: the new holder is replaced by the tagged one when the view is
            // recycled. The tag is set only right after inflating.
            ViewHolder viewHolder = new ViewHolder();
            if (convertView != null) {
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_attdoctorlist, parent, false);
                viewHolder.head = (ImageView) convertView.findViewById(R.id.head);
                viewHolder.detail = (Button) convertView.findViewById(R.id.detail);
                viewHolder.name = (TextView) convertView.findViewById(R.id.name);
                viewHolder.cancel = (TextView) convertView.findViewById(R.id.cancel);
                viewHolder.hos = (TextView) convertView.findViewById(R.id.hos);
                viewHolder.selfcod = (TextView) convertView.findViewById(R.id.selfcod);
                viewHolder.zhiye=(TextView)convertView.findViewById(R.id.zhiye);
                viewHolder.rela=(RelativeLayout)convertView.findViewById(R.id.real);
                convertView.setTag(viewHolder);
            }
            //显示头像
            Glide.with(getApplicationContext())
                    .load(resultList.get(position).getDe_photo())
                    .crossFade().transform(new GlideCircleTransform(AttenDoctorListActivity.this))
                    .diskCacheStrategy(DiskCacheStrategy.RESULT).
                    into(viewHolder.head);
            // Name, hospital and signature each fall back to the same placeholder text when the
            // value is null or empty.
            if (!UIHelper.isNullOrEmpty(resultList.get(position).getDe_rname())) {
                viewHolder.name.setText(resultList.get(position).getDe_rname());
            } else {
                viewHolder.name.setText("未填写");
            }
            //职称
            StringBuffer stringBuffer=new StringBuffer();
            if (!UIHelper.isNullOrEmpty(resultList.get(position).getD_name())) {
                stringBuffer.append(resultList.get(position).getD_name());
            }else{
                stringBuffer.append("未填写");
            }
            if (!UIHelper.isNullOrEmpty(resultList.get(position).getP_name())) {
                stringBuffer.append("  ");
                stringBuffer.append(resultList.get(position).getP_name());
            }else{
                stringBuffer.append("  ");
                stringBuffer.append("未填写");
            }
            viewHolder.zhiye.setText(stringBuffer.toString());
            if (!UIHelper.isNullOrEmpty(resultList.get(position).getH_name())) {
                viewHolder.hos.setText(resultList.get(position).getH_name());
            } else {
                viewHolder.hos.setText("未填写");
            }
            if (!UIHelper.isNullOrEmpty(resultList.get(position).getDe_gxsign())) {
                viewHolder.selfcod.setText(resultList.get(position).getDe_gxsign());
            } else {
                viewHolder.selfcod.setText("未填写");
            }
            // Tapping the row body opens Doctor_detail3 with the doctor's id and real name.
            viewHolder.rela.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it = new Intent();
                    it.setClass(getApplicationContext(), Doctor_detail3.class);
                    it.putExtra("doctor_id", resultList.get(position).getD_id());
                    it.putExtra("name", resultList.get(position).getDe_rname());
                    startActivity(it);
                }
            });
            viewHolder.cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The Attention is captured when the button is clicked. Removal then targets
                    // that object, not the index, which may point elsewhere after a refresh
                    // finishes before this response does.
                    final Attention item = resultList.get(position);
                    UserUtils.getToken(getApplicationContext(), new TokenCallback() {
                        @Override
                        public void getToken(String token, String userid) {
                            Apis.cancelFocusDoctor(new AjaxCallBack<String>() {
                                // On failure, nothing beyond super is done, and the row stays
                                // listed.
                                @Override
                                public void onFailure(Throwable t, int errorNo, String strMsg) {
                                    super.onFailure(t, errorNo, strMsg);
                                }

                                @Override
                                public void onSuccess(String t) {
                                    super.onSuccess(t);
                                    EntityWrapper wrapper = new Gson().fromJson(t, EntityWrapper.class);
                                    // Status "1" removes the row. "2001" shows the re-login
                                    // dialog. Any other status leaves the list unchanged and shows
                                    // no message.
                                    if (wrapper.getStatus().equals("1")) {
                                        UIHelper.showToast(getApplicationContext(), "取消关注成功");
                                        // Removes the row captured when it was clicked, if still
                                        // listed, then resyncs pagecount before notifying.
                                        resultList.remove(item);
                                        pagecount = resultList.size();
                                        adapter.notifyDataSetChanged();
                                    } else if (wrapper.getStatus().equals("2001")) {
                                        tipDialog = UIHelper.Showscustomdialog(getApplicationContext()
                                                , "温馨提示：", "您的账号已在另外一台机子登陆！请重新登陆！", getResources().getString(R.string.confirm)
                                                , new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // The confirm button sends the closetcp broadcast,
                                                        // starts LoginActivity, then dismisses the dialog.
                                                        Intent it3 = new Intent();
                                                        it3.setAction("com.cn.xm.yunluhealth.closetcp");
                                                        sendBroadcast(it3);
                                                        Intent localIntent3 = new Intent();
                                                        localIntent3.setClass(getApplicationContext(), LoginActivity.class);
                                                        startActivity(localIntent3);
                                                        dialog.dismiss();
                                                    }
                                                });
                                    }
                                }
                            }, token, item.getD_id(), userid);
                        }
                    });
                }
            });
            return convertView;
        }

    }

    private class ViewHolder {
        ImageView head;
        TextView name, zhiye,hos, cancel, selfcod;
        Button detail;
        RelativeLayout rela;
    }

    /**
     * Clears canLoad before requesting page 1, so swipe, onRestart and load-more all skip while
     * this request is running.
     */
    private void refresh() {
        canLoad = false;
        getInfo(1);
    }


    /**
     * pageup is sent as a string page number. On status "1", page 1 empties resultList before new
     * rows are appended, and other pages are added to the end. nowpage changes only on success, so
     * a failed load-more asks for the same page again. For example, with nowpage 2 a failed
     * request for page 3 leaves nowpage at 2, and the next onLoad asks for 3 again.
     */
    private void getInfo(final int pageup) {
        UserUtils.getToken(getApplicationContext(), new TokenCallback() {
            @Override
            public void getToken(String token, String userid) {
                if (!token.equals("false")) {
                    Apis.getFocusDoctorlists(new AjaxCallBack<String>() {
                        @Override
                        public void onSuccess(String t) {
                            super.onSuccess(t);
                            AttentionWrapper wrapper = new Gson().fromJson(t, AttentionWrapper.class);
                            if (wrapper.getStatus().equals("1")) {
                                if (pageup == 1) {
                                    clearList(resultList);
                                }
                                nowpage = pageup;
                                ArrayList<Attention> attentions = wrapper.getData().getList();
                                // A null list in the response adds nothing, but pagecount, the
                                // adapter and the loading state are still updated below.
                                if (attentions != null)
                                    for (Attention attention : attentions) {
                                        resultList.add(attention);
                                    }
                                pagecount = resultList.size();
                                adapter.notifyDataSetChanged();
                                finishLodingandRefresh(listview, mPullRefreshListView, true);
                                // Once the listed rows reach the server's count, load-more is
                                // switched off. For example, count "12" with 12 rows loaded stops
                                // further pages.
                                if (resultList.size() == Integer.parseInt(wrapper.getData().getCount())) {
                                    noHasMoreData(listview, mPullRefreshListView);
                                }
                            } else if (wrapper.getStatus().equals("2001")) {
                                // Statuses "-4" and "-5" share a second reLogin message, separate
                                // from the one for "2001".
                                reLogin(AttenDoctorListActivity.this, "您的账号已在另外一台机子登陆！请重新登陆！");
                            } else if (wrapper.getStatus().equals("-4") || wrapper.getStatus().equals("-5")) {
                                reLogin(AttenDoctorListActivity.this, "登录过期，请重新登录");
                            } else {
                                UIHelper.showToast(getApplicationContext(), wrapper.getMsg());
                                refreshFail(mPullRefreshListView, listview);
                            }
                            // Every status branch reaches this reset, including the reLogin ones,
                            // so later loads are never blocked by a finished request.
                            canLoad = true;

                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo, String strMsg) {
                            super.onFailure(t, errorNo, strMsg);
                            // Network failure ends the refresh or load UI and re-enables loading.
                            // Without the reset, canLoad would stay false and no further loads
                            // would start.
                            refreshFail(mPullRefreshListView, listview);
                            canLoad = true;
                        }
                    }, String.valueOf(pageup), token, userid);
                } else {
                    // A "false" token sends no request, so this branch must end the UI and reset
                    // canLoad itself.
                    refreshFail(mPullRefreshListView, listview);
                    canLoad = true;
                }
            }

        });
    }


    @Override
    public void init() {
        pagename = "关注医生的列表";
        setContentView(R.layout.activity_attention_doctor);
        listview = (PullableCommonListView) findViewById(R.id.mListView);
        mPullRefreshListView = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        resultList = new ArrayList<>();
        adapter = new MyAdapter();
        listview.setAdapter(adapter);
        hospitalName=(TextView)findViewById(R.id.hospitalName);
        et = (EditText) findViewById(R.id.etSearch);
        setRefreshOption(mPullRefreshListView);
        // Posted with a 10 ms delay, this shows the refresh spinner and starts the first page-1
        // load.
        mPullRefreshListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPullRefreshListView.setRefreshing(true);
                refresh();
            }
        }, 10);
    }

    /**
     * Back from a doctor's page (where the user may have followed or unfollowed): the list is
     * loaded again from page 1.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // If a load is still in flight, no second reload is started.
        if (canLoad) {
            refresh();
        }
    }

    @Override
    protected void setListener() {
        goBack("关注的医生");
        mPullRefreshListView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe while canLoad is false starts no request.
                if (canLoad) {
                    refresh();
                }
            }
        });
        listview.setOnLoadListener(new PullableCommonListView.OnLoadListener() {
            @Override
            public void onLoad(PullableCommonListView pullToRefreshLayout) {
                // Asks for the page after nowpage. Before any successful load, nowpage is 0, so
                // this requests page 1, which also clears the list.
                if (canLoad) {
                    canLoad = false;
                    getInfo(nowpage + 1);
                }
            }
        });
    }


}
