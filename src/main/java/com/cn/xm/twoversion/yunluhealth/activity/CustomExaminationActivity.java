/*
 * Shows check-item categories as groups of an expandable list, loads each group's items only when
 * the group is clicked, and sends the items picked in the adapter to the hospital quote screen.
 * onCreate builds the views, wires the adapter and listeners, then calls requestCheckItemType,
 * which appends categories to the list the adapter shares. onGroupClick calls requestMedicalList
 * only for a group the adapter has no entry for, and the result goes back through
 * adapter.addChildItem. onGroupExpand keeps at most one group open by collapsing the one recorded
 * in lastExpandGroup.
 */
package com.cn.xm.twoversion.yunluhealth.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.cn.xm.twoversion.yunluhealth.R;
import com.cn.xm.twoversion.yunluhealth.adapter.CustomExaminationAdapter;
import com.cn.xm.twoversion.yunluhealth.bean.CheckItemTypeInfo;
import com.cn.xm.twoversion.yunluhealth.bean.MedicalInfo;
import com.cn.xm.twoversion.yunluhealth.bean.request.RequestCheckItemType;
import com.cn.xm.twoversion.yunluhealth.bean.request.RequestMedicalList;
import com.cn.xm.twoversion.yunluhealth.bean.respond.RespondBase;
import com.cn.xm.twoversion.yunluhealth.bean.respond.RespondCheckItemTypeList;
import com.cn.xm.twoversion.yunluhealth.bean.respond.RespondMedicalList;
import com.cn.xm.twoversion.yunluhealth.global.Constant;
import com.cn.xm.twoversion.yunluhealth.http.HttpRequests;
import com.cn.xm.twoversion.yunluhealth.impl.RespondCallBackImpl;
import com.cn.xm.yunluhealth.activity.BaseActivity;
import com.cn.xm.yunluhealth.activity.ExaHospitalQuoteActivity;
import com.cn.xm.yunluhealth.activity.LoginActivity;
import com.cn.xm.yunluhealth.entity.Login;
import com.cn.xm.yunluhealth.util.UIHelper;
import com.cn.xm.yunluhealth.util.UserUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义检查项
 */
public class CustomExaminationActivity extends BaseActivity implements ExpandableListView.OnGroupExpandListener, ExpandableListView.OnGroupClickListener,View.OnClickListener {


    ExpandableListView expandableListView;
    CustomExaminationAdapter customExaminationAdapter;
    /**
     * 检查项类型
     */
    List<CheckItemTypeInfo>checkItemTypeInfoList=new ArrayList<>();
    /**
     * box list 上次展开的 group
     */
    int lastExpandGroup = -1;

    /**
     * Set in requestCheckItemType and read again by requestMedicalList; group clicks that reach
     * requestMedicalList come after onCreate has called requestCheckItemType.
     */
    Login login;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_examination);
        // The order matters: initView must find the list view before initEvent sets its adapter,
        // and the adapter must exist before the category request returns and calls
        // notifyDataSetChanged.
        initView();
        initEvent();
        requestCheckItemType();


    }

    private void initEvent() {
        // The adapter gets the same list instance that requestCheckItemType later fills, so that
        // list must be appended to, never reassigned, or the adapter would not see new categories.
        customExaminationAdapter=new CustomExaminationAdapter(this,checkItemTypeInfoList);
        expandableListView.setAdapter(customExaminationAdapter);
        //监听group点击
        expandableListView.setOnGroupClickListener(this);
        expandableListView.setOnGroupExpandListener(this);
    }

    private void initView() {
        setCenterTitle(getString(R.string.exa_custom));
        enableBackButton(R.drawable.back_icon);
        setRightText(getString(R.string.commit));
        expandableListView= (ExpandableListView) findViewById(R.id.exp_examination_list);
        setRightBtnClickedListener(this);
    }

    /**
     * 项目一级分类
     */
    private void requestCheckItemType() {
        login=UserUtils.getLogin(CustomExaminationActivity.this);
        RequestCheckItemType requestCheckItemType=new RequestCheckItemType();
        requestCheckItemType.setAccess_token(login.getLl_access_token());
        HttpRequests httpRequests=new HttpRequests();
        // Only a status of "1" fills the list and "2001" forces a new login; any other status
        // leaves the list empty with no message.
        httpRequests.getCheckItemType(requestCheckItemType,31, new RespondCallBackImpl() {
            @Override
            public void onSuccess(String message, RespondBase respondBase, int relaCode) {

                if ("1".equals(respondBase.getStatus())){
                    RespondCheckItemTypeList checkItemTypeList=Constant.gson.fromJson(message,RespondCheckItemTypeList.class);
                    if (checkItemTypeList!=null){
                        List<CheckItemTypeInfo>checkitems=checkItemTypeList.getData();
                        // A null or empty data list changes nothing, so the adapter is not
                        // notified.
                        if (checkitems!=null&&!checkitems.isEmpty()){
                            // Appends rather than replaces, which is correct only because onCreate
                            // runs this request once.
                            checkItemTypeInfoList.addAll(checkitems);
                            if (customExaminationAdapter!=null){
                                customExaminationAdapter.notifyDataSetChanged();
                            }
                        }

                    }
                }else if ("2001".equals(respondBase.getStatus())){
                    // Confirming opens LoginActivity and finishes this screen, so the user cannot
                    // stay on it.
                    UIHelper.Showscustomdialog(CustomExaminationActivity.this,getString(R.string.notice),
                            getString(R.string.another_machine_login),
                            getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent iLogin = new Intent(CustomExaminationActivity.this, LoginActivity.class);
                                    startActivity(iLogin);
                                    finish();
                                }
                            });
                }
            }



        });
    }

    /**
     * 根据检查项大分类   获取对应检查项分类
     * @param cit_id  检查项分类ID
     * @param groupPosition 当前位置
     */
    private void requestMedicalList(int cit_id, final int groupPosition){
        // Shown for the whole request and dismissed on both the success and the failure callback.
        final Dialog waiteDialog = UIHelper.getWaitingDialog(this);
        waiteDialog.show();
        RequestMedicalList requestMedicalList=new RequestMedicalList();
        requestMedicalList.setAccess_token(login.getLl_access_token());
        requestMedicalList.setCit_id(cit_id);
        HttpRequests httpRequests=new HttpRequests();
        httpRequests.getMedicalList(requestMedicalList,32, new RespondCallBackImpl() {
            @Override
            public void onSuccess(String message, RespondBase respondBase, int relaCode) {
                // Stays false for every status except "1", including "2001", so the block below
                // also runs after the re-login dialog.
                boolean a=false;
                if ("1".equals(respondBase.getStatus())){
                    a=true;

                    RespondMedicalList medicalList=Constant.gson.fromJson(message,RespondMedicalList.class);
                    // With status "1" but no parsed body or data, nothing is handed to the adapter
                    // and no message is shown.
                    if (medicalList!=null && medicalList.getData()!=null){

                             List<MedicalInfo> mList = medicalList.getData().getList();
                            //列表为空时提示
                             if (mList == null || mList.isEmpty()) {
                                 UIHelper.showToast(CustomExaminationActivity.this,respondBase.getInfo());
                             }
                             if (customExaminationAdapter != null) {
                                 customExaminationAdapter.addChildItem(groupPosition, mList);
                             }

                    }


                }else if ("2001".equals(respondBase.getStatus())){
                    UIHelper.Showscustomdialog(CustomExaminationActivity.this,getString(R.string.notice),
                            getString(R.string.another_machine_login),
                            getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent iLogin = new Intent(CustomExaminationActivity.this, LoginActivity.class);
                                    startActivity(iLogin);
                                    finish();
                                }
                            });
                }

                // Failure path: show the server info, collapse the group that the default click
                // handling may already have expanded, and hand the adapter a null child list for
                // this group.
                if (!a){
                    //未请求成功
                    UIHelper.showToast(CustomExaminationActivity.this,respondBase.getInfo());
                    if (expandableListView.isGroupExpanded(groupPosition)){
                        expandableListView.collapseGroup(groupPosition);
                    }
                    if (customExaminationAdapter != null) {
                        customExaminationAdapter.addChildItem(groupPosition, null);
                    }
                }

                // Dismissed last, after the adapter and the list view have been updated.
                if (waiteDialog != null && waiteDialog.isShowing()) {
                    waiteDialog.dismiss();
                }

            }

            @Override
            public void onFailure(String message, int i) {
                if (waiteDialog != null && waiteDialog.isShowing()) {
                    waiteDialog.dismiss();
                }
            }
        });

    }




    /**
     * Accordion rule, for example: group 0 is open and lastExpandGroup is 0; expanding group 2
     * collapses 0 and records 2. Expanding the recorded group again changes nothing.
     */
    @Override
    public void onGroupExpand(int groupPosition) {


        if (lastExpandGroup != groupPosition) {
            if (lastExpandGroup != -1) {
                if (expandableListView.isGroupExpanded(lastExpandGroup)) {
                    expandableListView.collapseGroup(lastExpandGroup);
                }
            }
            lastExpandGroup = groupPosition;
        }
    }

    /**
     * Returns false so the list still does its own expand or collapse; the request runs beside it.
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        if (customExaminationAdapter != null) {
            // A group is requested only while the adapter's containsKey is false for it; after
            // that a click just checks the child count.
            if (!customExaminationAdapter.containsKey(groupPosition)) {
                CheckItemTypeInfo item = customExaminationAdapter.getGroup(groupPosition);
                // Categories with a null item or cit_id of 0 or less are never requested.
                if (null != item && item.getCit_id()>0) {
                    requestMedicalList(item.getCit_id(), groupPosition);
                }

            } else {
                // A group that is loaded but has no children shows a "no data for this item" toast
                // on each click.
                if (customExaminationAdapter.getChildrenCount(groupPosition)<=0){
                    Toast.makeText(this,"该项暂无数据",Toast.LENGTH_SHORT).show();
                }
            }
        }
        return false;
    }

    /**
     * Only the title bar's right button, set up in initView, is handled here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_title_right:
                //获取医院

                if(customExaminationAdapter!=null){
                    StringBuffer buffer=customExaminationAdapter.getStringBuffer();
                    if (!TextUtils.isEmpty(buffer)){
                        // Drops the buffer's last character before sending it as medicalId; a
                        // one-character buffer sends an empty string.
                        String medicalId=buffer.substring(0,buffer.length()-1);
                        Intent intent = new Intent(CustomExaminationActivity.this, ExaHospitalQuoteActivity.class);
                        intent.putExtra("medicalId",medicalId);
                        // The fixed service order type "p06" and its title are sent along with the ids.
                        intent.putExtra("ServiceOrderType","p06");
                        // The type title used here means "custom physical examination".
                        intent.putExtra("type","自定义体检");
                        startActivity(intent);

                        }else {
                        // Nothing chosen: a toast asks for at least one item and no screen opens.
                        UIHelper.showToast(this,getString(R.string.least_choose_one_item));
                    }
                }
                break;
        }


    }
}
