/*
 * Loads a list from the server once a login token is available and shows each entry's time, name
 * and content in a ListView. Tapping a row opens Ftf2 with that entry's fields as extras. init
 * builds the adapter and starts the load through refresh and getInfo. getInfo stores the parsed
 * list in resultList and its size in pagecount, which is what the adapter reports as its row
 * count. Statuses 2001, -4 and -5 send the user back to login, and tapping the no-network view
 * retries the load.
 */
package com.cn.xm.yunluhealth.zhimai.Base.activity.base;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.xm.twoversion.yunluhealth.tools.CommonTool;
import com.cn.xm.yunluhealth.imservice.callback.TokenCallback;
import com.cn.xm.yunluhealth.util.Apis;
import com.cn.xm.yunluhealth.util.NetUtil;
import com.cn.xm.yunluhealth.util.UIHelper;
import com.cn.xm.yunluhealth.util.UserUtils;
import com.google.gson.Gson;
import com.lmhy001.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

public class
Ftflist extends BaseActivity{
    private ListView listview;
    private MyAdapter adapter;
    private int nowpage=0;
    /**
     * Row count the adapter reports. It is set from the latest resultList, so it stays 0 until a
     * response with status 1 arrives.
     */
    private int pagecount;
    /**
     * Entries from the last successful response. Each load replaces the list rather than appending
     * to it, and both getView and the click listener index into it by position.
     */
    private List<com.cn.xm.yunluhealth.entity.Ftflist.ListBean> resultList;
    private TextView right;
    private int exaTag;
    private EditText et;
    private TextView hospitalName;
    private void refresh(){
        getInfo();
    }

    /**
     * With no network, this shows the no-network view and returns before any dialog is created.
     * Otherwise the waiting dialog stays up until the request succeeds, fails, or no token is
     * obtained.
     */
    private void getInfo(){
        if(!NetUtil.getNetWrokState(this)){
            setNonetVisi();
            return;
        }
        dialog= UIHelper.getWaitingDialog(this,"加载中...");
        dialog.show();
        UserUtils.getToken(getApplicationContext(), new TokenCallback() {
            @Override
            public void getToken(String token, String uuid) {
                // The token arrives asynchronously. The literal "false" means no token, in which
                // case nothing is requested and the dialog is dismissed.
                if(!token.equals("false")){
                    // uuid is converted with Integer.parseInt, so a non-numeric uuid throws
                    // NumberFormatException before any request is sent.
                    Apis.getFtf(new AjaxCallBack<String>() {
                        @Override
                        public void onSuccess(String t) {
                            super.onSuccess(t);
                            dialog.dismiss();
                         com.cn.xm.yunluhealth.entity.Ftflist ftflist = new Gson().fromJson(t,com.cn.xm.yunluhealth.entity.Ftflist.class);
                            // The count is compared as a string. "0" shows the no-data view, but
                            // the method goes on, so the status check below still runs.
                            if (ftflist.getCount().equals("0")){
                               setNodataVisi();
                            }
                            // Status 1 is success. pagecount is set from the new list before
                            // notifyDataSetChanged, so getCount and getView agree on the number of
                            // rows.
                            if(ftflist.getStatus()==1) {
                                setRlNoGone();
                                resultList = ftflist.getList();
                                    pagecount = resultList.size();
                                if (pagecount==0){
                                    setNodataVisi();
                                }
                                    adapter.notifyDataSetChanged();
                            }
                            else
                            {
                                // Statuses 2001, -4 and -5 each call reLogin with their own
                                // message. Any other status shows the server's info text as a
                                // toast.
                                if(ftflist.getStatus()==2001){
                                    reLogin(activity,"您的账号已在另外一台机子登陆！请重新登陆！");
                                }else  if(ftflist.getStatus()==-4||ftflist.getStatus()==-5 ){
                                    reLogin(activity,"登录过期，请重新登录");
                                }
                                else
                                {
                                    UIHelper.showToast(getApplicationContext(), ftflist.getInfo());
                                }
                            }
                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo, String strMsg) {
                            super.onFailure(t, errorNo, strMsg);
                            dialog.dismiss();
                        }
                    }, Integer.parseInt(uuid), token);
                } else {
                    dialog.dismiss();
                }
            }
        });

    }
    @Override
    public void init() {
        pagename="名医面对面列表";//页面名称统计
        setContentView(R.layout.il_ftflist);
        findview_rl_no(this);
        listview = (ListView) findViewById(R.id.mListView);
        // Starts empty so the list is never null before the first response. The adapter's count is
        // still 0 at that point.
        resultList = new ArrayList<com.cn.xm.yunluhealth.entity.Ftflist.ListBean>();
        adapter=new MyAdapter();
        listview.setAdapter(adapter);
        // The load finishes asynchronously, so the click listener below is attached before any row
        // exists.
        refresh();
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void  onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), Ftf2.class);
                // Rows map one-to-one onto resultList, so position indexes the tapped entry
                // directly. Each field goes out as a string extra.
                intent.putExtra("keshi",resultList.get(position).getD_name());
                intent.putExtra("bingzhong",resultList.get(position).getE_name());
                intent.putExtra("et",resultList.get(position).getContent());
                intent.putExtra("phone",resultList.get(position).getU_tel());
                intent.putExtra("name",resultList.get(position).getU_name());
                intent.putExtra("a_purl",resultList.get(position).getImg_url());
                startActivity(intent);
            }
        });


    }

    @Override
    protected void setListener() {
        // Tapping the no-network view runs the load again.
        rl_nonet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getInfo();
            }
        });
        goBack("名医面对面");
    }

    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Uses pagecount rather than resultList.size(). onSuccess keeps the two equal.
            return pagecount;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the entry. Callers read resultList directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder=new ViewHolder();
            if(convertView!=null){
                viewHolder = (ViewHolder) convertView.getTag();
            }else{
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_ftf, parent, false);

                viewHolder.name = (TextView) convertView.findViewById(R.id.name);
                viewHolder.content = (TextView) convertView.findViewById(R.id.content);
                viewHolder.time = (TextView) convertView.findViewById(R.id.time);
                convertView.setTag(viewHolder);
            }
            // add_time is a string of seconds, multiplied by 1000 to get milliseconds:
            // "1500000000" becomes 1500000000000, which is formatted with style argument 5.
            viewHolder.time.setText(CommonTool.getDateToString(Long.parseLong(resultList.get(position).getAdd_time())*1000, 5));
            viewHolder.name.setText(resultList.get(position).getE_name());
            viewHolder.content.setText(resultList.get(position).getContent());
            return convertView;
        }
    }
    /**
     * Holds a row's three TextViews. It is stored as the row view's tag, so recycled rows skip
     * findViewById.
     */
    private class ViewHolder {

        TextView name;
        TextView content;
        TextView time;

    }

}
