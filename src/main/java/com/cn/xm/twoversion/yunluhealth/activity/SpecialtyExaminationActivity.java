/*
 * Loads exam packages for the pet whose id arrives in the launching intent's "petId" extra, and
 * lists them. onCreate wires the list's click listener and then fires the request. The response
 * callback decides by status: on success it parses the raw JSON into a package list and installs
 * an adapter, and on 2001 it sends the user to login. A tap on a row hands the chosen item's
 * pet_id to ExaItemsActivity through shared preferences rather than an intent extra.
 */
package com.cn.xm.twoversion.yunluhealth.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.cn.xm.twoversion.yunluhealth.R;
import com.cn.xm.twoversion.yunluhealth.adapter.PhysicalExaminationAdapter;
import com.cn.xm.twoversion.yunluhealth.bean.SpecialtyExaminationInfo;
import com.cn.xm.twoversion.yunluhealth.bean.request.RequestPhysicalExamination;
import com.cn.xm.twoversion.yunluhealth.bean.respond.RespondBase;
import com.cn.xm.twoversion.yunluhealth.bean.respond.RespondPhysicalExaminationList;
import com.cn.xm.twoversion.yunluhealth.global.Constant;
import com.cn.xm.twoversion.yunluhealth.http.HttpRequests;
import com.cn.xm.twoversion.yunluhealth.impl.RespondCallBackImpl;
import com.cn.xm.twoversion.yunluhealth.widget.CustomListView;
import com.cn.xm.yunluhealth.activity.BaseActivity;
import com.cn.xm.yunluhealth.activity.ExaItemsActivity;
import com.cn.xm.yunluhealth.activity.LoginActivity;
import com.cn.xm.yunluhealth.util.Pref;
import com.cn.xm.yunluhealth.util.UIHelper;
import com.cn.xm.yunluhealth.util.UserUtils;

import java.util.List;

/**
 * 专属检查套餐页面
 */
public class SpecialtyExaminationActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Stays null until a successful response with a non-empty list, so onItemClick checks it
     * before use.
     */
    PhysicalExaminationAdapter physicalExaminationAdapter;
    CustomListView customListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_specialty_examination);
        setCenterTitle(getString(R.string.specialist_physical_examination));
        enableBackButton(R.drawable.back_icon);
        customListView = (CustomListView) findViewById(R.id.lv_specialty_examination);
        // The listener is registered before the request is sent, and the null check in onItemClick
        // covers taps that arrive before data does.
        customListView.setOnItemClickListener(this);
        requestPhysicalExamination();
    }

    /**
     * 请求查询套餐列表接口
     */
    private void requestPhysicalExamination() {
        RequestPhysicalExamination requestPhysicalExamination = new RequestPhysicalExamination();
        // Uses the access token of the stored login, so this screen expects a user to already be
        // signed in.
        requestPhysicalExamination.setAccess_token(UserUtils.getLogin(this).getLl_access_token());
        requestPhysicalExamination.setPet_sex(0);
        requestPhysicalExamination.setPet_pid(getIntent().getExtras().getInt("petId"));
        HttpRequests httpRequests = new HttpRequests();
        // The callback receives both the raw JSON string and a pre-parsed RespondBase. Only the
        // status is read from the base object.
        httpRequests.getPhysicalExaminationPackages(requestPhysicalExamination, 26, new RespondCallBackImpl() {
            @Override
            public void onSuccess(String result, RespondBase respondBase, int requestCode) {
                if ("1".equals(respondBase.getStatus())) {
                    // Parses the same raw string a second time into the full list type, because
                    // RespondBase exposes only the status.
                    RespondPhysicalExaminationList respondPhysicalExaminationList = Constant.gson.fromJson(result, RespondPhysicalExaminationList.class);
                    if (respondPhysicalExaminationList != null && respondPhysicalExaminationList.getData() != null) {
                        List<SpecialtyExaminationInfo> list = respondPhysicalExaminationList.getData().getList();
                        // A null or empty list installs no adapter, so the list view stays blank.
                        if (list != null && !list.isEmpty()) {
                            physicalExaminationAdapter = new PhysicalExaminationAdapter(SpecialtyExaminationActivity.this, list);
                            customListView.setAdapter(physicalExaminationAdapter);
                        }
                    }
                } else if ("2001".equals(respondBase.getStatus())) {
                    // The dialog tells the user the account was logged in on another device and
                    // asks them to log in again.
                    UIHelper.Showscustomdialog(SpecialtyExaminationActivity.this,
                            "温馨提示：", "您的账号已在另外一台机子登陆！请重新登陆！",
                            getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent it = new Intent(SpecialtyExaminationActivity.this, LoginActivity.class);
                                    startActivity(it);
                                    // Finishes this screen after starting LoginActivity, so that
                                    // back does not return to a list whose session is invalid.
                                    finish();
                                }
                            });
                }
            }
        });
    }


    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
        if (physicalExaminationAdapter != null) {
            SpecialtyExaminationInfo item = physicalExaminationAdapter.getItem(position);
            if (item != null) {
                // Stores the tapped package's pet_id under "pet_id" before starting
                // ExaItemsActivity. This preference is the only data passed to that screen.
                Pref.saveString("pet_id", String.valueOf(item.getPet_id()), mActivity);
                startActivity(new Intent(mActivity, ExaItemsActivity.class));
            }
        }
    }
}
