/*
 * Lets the user pick one age group and any number of symptoms from two tag grids filled by a
 * single server request, then submit them to ExaFormActivity. init creates both lists and attaches
 * an adapter to each grid through initCloud, then obtainData fetches a token and requests the
 * list. ajaxCallBack splits the response between the two lists and refreshes both grids. Each
 * selection is stored on the Symptom objects themselves; the tag click listeners set it and commit
 * reads it. A right-side drawer, opened from ht_dl, and several buttons lead to other screens.
 */
package com.cn.xm.yunluhealth.zhimai.Base.activity.base;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn.xm.twoversion.yunluhealth.activity.AccordHospitalChoiceActivity;
import com.cn.xm.twoversion.yunluhealth.activity.CustomExaminationActivity;
import com.cn.xm.twoversion.yunluhealth.activity.DoctorOrderListActivity;
import com.cn.xm.yunluhealth.activity.ExaFormActivity;
import com.cn.xm.yunluhealth.activity.ExaPackageActivity;
import com.cn.xm.yunluhealth.entity.ExaItem;
import com.cn.xm.yunluhealth.entity.Symptom;
import com.cn.xm.yunluhealth.entity.wrapper.SymptomWrapper;
import com.cn.xm.yunluhealth.imservice.callback.TokenCallback;
import com.cn.xm.yunluhealth.util.Apis;
import com.cn.xm.yunluhealth.util.Common;
import com.cn.xm.yunluhealth.util.NetUtil;
import com.cn.xm.yunluhealth.util.UIHelper;
import com.cn.xm.yunluhealth.util.UserUtils;
import com.cn.xm.yunluhealth.zhimai.ui.MyGridView;
import com.google.gson.Gson;
import com.lmhy001.R;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

public class Healthtj extends BaseActivity {
    /**
     * Grid for the symptom entries in sickList, driven by tagAdapter.
     */
    private MyGridView mContainer;
    /**
     * Grid for the age-group entries in sickList1, driven by tagAdapter1.
     */
    private MyGridView mContainer1;
    private ArrayList<ExaItem> medicalList;
    /**
     * Backgrounds for selected and unselected tags. Both are loaded once in initCloud and shared
     * by every tag in both grids.
     */
    private Drawable select, normal;
    /**
     * Age-group entries; MyTagAdapter1 allows at most one of them to be selected.
     */
    private ArrayList<Symptom> sickList1;
    private DrawerLayout drawer;
    private MyTagAdapter1 tagAdapter1;
    private MyTagAdapter tagAdapter;
    /**
     * Comma-separated ids of the selected entries, rebuilt on every commit.
     */
    private StringBuffer buffer;
    private String sickid;
    private Dialog waitingDialog;
    /**
     * Comma-separated names matching buffer's ids in the same order.
     */
    private StringBuffer bufferStr;
    /**
     * Symptom entries, any number of which can be selected.
     */
    private ArrayList<Symptom> sickList;
    private int page=1;
    @Override
    protected void init() {
        pagename="健康体检";//页面名称统计
        setContentView(R.layout.il_healthtj);
        drawer= (DrawerLayout) findViewById(R.id.drawer_layout);
        mContainer = (MyGridView) findViewById(R.id.container);
        mContainer1 = (MyGridView) findViewById(R.id.container1);
        sickList=new ArrayList<>();
        sickList1=new ArrayList<>();
        initCloud();
        obtainData();
    }

    @Override
    protected void setListener() {
        // dl4 opens ClientService.
        findViewById(R.id.dl4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.setClass(getApplicationContext(), ClientService.class);
                startActivity(intent);
            }
        });
        goBack("健康体检");
        findViewById(R.id.baogao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent= new Intent(getApplicationContext(), DoctorOrderListActivity.class);
                startActivity(intent);
            }
        });
        // The back button closes the right-hand drawer if it is open, and leaves the screen only
        // when the drawer is already closed.
        findViewById(R.id.iv_goback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(drawer.isDrawerOpen(Gravity.END)){
                    drawer.closeDrawer(Gravity.END);
                }else{
                    onBackPressed();
                }

            }
        });
        findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });
        // ht_dl toggles the right-hand (END) drawer.
        findViewById(R.id.ht_dl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(drawer.isDrawerOpen(Gravity.END)){
                    drawer.closeDrawer(Gravity.END);
                }else{
                    drawer.openDrawer(Gravity.END);
                }
            }
        });
        findViewById(R.id.dl1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.setClass(getApplicationContext(), ExaPackageActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.dl2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.setClass(getApplicationContext(), AccordHospitalChoiceActivity.class);
                // Forwards this screen's cityName, cityId and provinceId extras unchanged.
                intent.putExtra("cityName",getStringExtra("cityName"));
                intent.putExtra("cityId", getStringExtra("cityId"));
                intent.putExtra("provinceId", getStringExtra("provinceId"));
                startActivity(intent);
            }
        });
        findViewById(R.id.dl3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), CustomExaminationActivity.class));
            }
        });
    }
    /**
     * The waiting dialog is created only once a token arrives. If the token is "false", nothing is
     * requested and no dialog is shown, so ajaxCallBack's dismiss calls only follow a show.
     */
    private void obtainData() {
        
        UserUtils.getToken(getApplicationContext(), new TokenCallback() {
            @Override
            public void getToken(String token, String uuid) {
                if(!token.equals("false")){
                    waitingDialog = UIHelper.getWaitingDialog(Healthtj.this);
                    waitingDialog.show();
                    Apis.getSickList(token, ajaxCallBack);
                }
            }
        });
    }
    /**
     * Kept as a field so obtainData can pass it to Apis.getSickList. It dismisses the dialog on
     * both success and failure.
     */
    AjaxCallBack<String> ajaxCallBack=new AjaxCallBack<String>() {
        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
            Common.print(strMsg);
            waitingDialog.dismiss();
            // Any network failure shows the generic network error string.
            UIHelper.showToast(getApplicationContext(),R.string.network_error);
        }

        @Override
        public void onSuccess(String t) {
            super.onSuccess(t);
            Common.print(t);
            waitingDialog.dismiss();
            SymptomWrapper symptomWrapper=new Gson().fromJson(t, SymptomWrapper.class);
            // Status is compared as the string "1"; any other value shows the server's message.
            if(symptomWrapper.getStatus().equals("1")){
                // the first eight entries are the age groups, the rest are symptoms
                for (int i = 0; i <symptomWrapper.getData().getList().size() ; i++) {
                    // With 20 entries, indexes 0–7 go to sickList1 and 8–19 go to sickList; with 8
                    // or fewer, sickList stays empty. Entries are appended, so a second successful
                    // load would add them again.
                    if(i<8){
                       sickList1.add(symptomWrapper.getData().getList().get(i));
                    }else {
                        sickList.add(symptomWrapper.getData().getList().get(i));
                    }
                }
                // Both adapters are notified when either list has entries.
                if((sickList!=null&&sickList.size()>0)||(sickList1!=null&&sickList1.size()>0)){
                    tagAdapter.notifyDataSetChanged();
                    tagAdapter1.notifyDataSetChanged();
                }
            }else{
                UIHelper.showToast(getApplicationContext(), symptomWrapper.getMsg());
            }
        }
    };

    /**
     * Must run before any notifyDataSetChanged call, because ajaxCallBack uses both adapters.
     */
    public void initCloud() {
        select = ContextCompat.getDrawable(getApplicationContext(), R.drawable.tag_view_select);
        normal = ContextCompat.getDrawable(getApplicationContext(), R.drawable.tag_view_normal);
        tagAdapter=new MyTagAdapter();
        mContainer.setAdapter(tagAdapter);
        tagAdapter1=new MyTagAdapter1();
        mContainer1.setAdapter(tagAdapter1);
    }




    /**
     * Walks age groups first, then symptoms, appending "id," and "name," for each selected entry.
     * With age id 3 and symptom ids 10 and 12 selected, buffer is "3,10,12," and sickid becomes
     * "3,10,12".
     */
    private void commit() {
        buffer=new StringBuffer("");
        bufferStr=new StringBuffer("");
        // Counts selected age groups. Submission needs at least one.
        int temp = 0;
        for (int i = 0; i <sickList1.size() ; i++) {
            if(sickList1.get(i).isSelected()){
                temp++;
                bufferStr.append(sickList1.get(i).getS_name()+",");
                buffer.append(sickList1.get(i).getS_id()+",");
            }
        }
        for (int i = 0; i <sickList.size() ; i++) {
            if(sickList.get(i).isSelected()){
                bufferStr.append(sickList.get(i).getS_name()+",");
                buffer.append(sickList.get(i).getS_id()+",");
            }
        }
        // Drops the trailing comma. With nothing selected, sickid is "".
        if(!buffer.toString().equals("")){
            sickid = buffer.substring(0,buffer.length()-1);
        }else{
            sickid="";
        }
        // Without network this returns silently, after the strings are built but before any
        // message or navigation.
        if(!NetUtil.getNetWrokState(this)){
            return;
        }
        // When temp is non-zero, bufferStr holds at least one "name,", so trimming its last
        // character is in range.
        if(temp==0){
            UIHelper.showToast(getApplicationContext(), "请选择属于您的年龄段！");
        }else{
            Intent intent = new Intent(getApplicationContext(), ExaFormActivity.class);
            intent.putExtra("sickid",sickid);
            intent.putExtra("sickname",bufferStr.substring(0,bufferStr.length()-1));
            startActivity(intent);
        }
    }
    /**
     * Adapter for the age-group grid. Its click handling enforces a single selection.
     */
    private class MyTagAdapter1 extends BaseAdapter {
        @Override
        public int getCount() {
            return sickList1.size();
        }

        @Override
        public String getItem(int position) {
            return sickList1.get(position).getS_name();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.tagview, null);
                viewHolder = new ViewHolder();
                viewHolder.tagBtn = (TextView) convertView.findViewById(R.id.tag_btn);
                convertView.setTag(viewHolder);
            } else viewHolder = (ViewHolder) convertView.getTag();
            String text = getItem(position);
            // Selected entries get the select background and white text when their view is built.
            if(sickList1.get(position).isSelected()){
                viewHolder.tagBtn.setBackground(select);
                viewHolder.tagBtn.setTextColor(Color.parseColor("#ffffff"));
            }
            viewHolder.tagBtn.setText(text);
            final ViewHolder holder = viewHolder;
            // The listener is rebound on every getView, so it always refers to the position the
            // view currently shows.
            viewHolder.tagBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int sick_sel=0;
                    // Selecting first counts the entries already selected, and this one is
                    // selected only if that count is 0. Tapping a selected entry clears it, which
                    // allows another to be picked.
                    if(!sickList1.get(position).isSelected()){
                        //当前没选择
                        for (int i = 0; i < sickList1.size(); i++) {
                            if(sickList1.get(i).isSelected()){
                               sick_sel++;
                            }
                        }
                        if(sick_sel==0){
                            sickList1.get(position).setSelected(true);
                            holder.tagBtn.setBackground(select);
                            holder.tagBtn.setTextColor(Color.parseColor("#ffffff"));
                        }else {
                            UIHelper.showToast(getApplicationContext(),"年龄段最多选择一项！");
                        }
                    }else{
                        //取消
                        sickList1.get(position).setSelected(false);
                        holder.tagBtn.setBackground(normal);
                        holder.tagBtn.setTextColor(Color.parseColor("#333333"));
                    }
                }
            });
            return convertView;
        }
    }
    /**
     * Adapter for the symptom grid. Each tap toggles one entry with no limit on how many are
     * selected.
     */
    private class MyTagAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return sickList.size();
        }

        @Override
        public String getItem(int position) {
            return sickList.get(position).getS_name();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.tagview, null);
                viewHolder = new ViewHolder();
                viewHolder.tagBtn = (TextView) convertView.findViewById(R.id.tag_btn);
                convertView.setTag(viewHolder);
            } else viewHolder = (ViewHolder) convertView.getTag();
            String text = getItem(position);
            if(sickList.get(position).isSelected()){
                viewHolder.tagBtn.setBackground(select);
                viewHolder.tagBtn.setTextColor(Color.parseColor("#ffffff"));
            }
            viewHolder.tagBtn.setText(text);
            final ViewHolder holder = viewHolder;
            viewHolder.tagBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!sickList.get(position).isSelected()){
                        sickList.get(position).setSelected(true);
                        holder.tagBtn.setBackground(select);
                        holder.tagBtn.setTextColor(Color.parseColor("#ffffff"));
                    }else{
                        sickList.get(position).setSelected(false);
                        holder.tagBtn.setBackground(normal);
                        // Unselected symptom text uses #999999, while the age grid uses #333333.
                        holder.tagBtn.setTextColor(Color.parseColor("#999999"));
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Shared by both adapters. It caches the single tag TextView as the row view's tag.
     */
    private class ViewHolder {
        TextView tagBtn;
    }
}
