/*
 * Lets the user pick a hospital in the city named by the launching intent, browse that hospital's
 * priced check items grouped by category, and go on to payment. On start it loads the hospital
 * list and shows a prompt that opens the hospital dialog. Choosing a hospital resets the adapter
 * and, the first time, fills the category list that the adapter shares. Clicking a category group
 * requests that group's quotes for the chosen hospital, and the adapter reports the new total back
 * to the price label. Server status "1" means success, and "2001" shows a notice that leads to the
 * login screen.
 */
package com.cn.xm.twoversion.yunluhealth.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.xm.twoversion.yunluhealth.R;
import com.cn.xm.twoversion.yunluhealth.adapter.AccordHospitalChoiceAdapter;
import com.cn.xm.twoversion.yunluhealth.bean.CheckItemTypeInfo;
import com.cn.xm.twoversion.yunluhealth.bean.HospitalInfo;
import com.cn.xm.twoversion.yunluhealth.bean.MedicalQuoteDetailedInfo;
import com.cn.xm.twoversion.yunluhealth.bean.request.RequestCheckItemType;
import com.cn.xm.twoversion.yunluhealth.bean.request.RequestHospitalList;
import com.cn.xm.twoversion.yunluhealth.bean.request.RequestMedicalQuoteDetailed;
import com.cn.xm.twoversion.yunluhealth.bean.respond.RespondBase;
import com.cn.xm.twoversion.yunluhealth.bean.respond.RespondCheckItemTypeList;
import com.cn.xm.twoversion.yunluhealth.bean.respond.RespondHospitalList;
import com.cn.xm.twoversion.yunluhealth.bean.respond.RespondMedicalQuoteDetailedList;
import com.cn.xm.twoversion.yunluhealth.global.Constant;
import com.cn.xm.twoversion.yunluhealth.http.HttpRequests;
import com.cn.xm.twoversion.yunluhealth.impl.RespondCallBackImpl;
import com.cn.xm.twoversion.yunluhealth.interfaces.IPriceBackCallListener;
import com.cn.xm.yunluhealth.activity.ExaConfirmPayActivity;
import com.cn.xm.yunluhealth.activity.LoginActivity;
import com.cn.xm.yunluhealth.entity.Login;
import com.cn.xm.yunluhealth.util.UIHelper;
import com.cn.xm.yunluhealth.util.UserUtils;
import com.cn.xm.yunluhealth.widget.HospitalDialog;
import com.cn.xm.yunluhealth.widget.MyAlertDialog;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 按医院选择
 *
 */
public class AccordHospitalChoiceActivity extends BaseActivity implements ExpandableListView.OnGroupExpandListener,
        ExpandableListView.OnGroupClickListener, View.OnClickListener {
    TextView tvHospitalName;
    TextView tvTotalPrice;
    ExpandableListView expandableListView;
    Button tvCommit;

    /**
     * Built once in initEvent over checkItemTypeInfoList; it holds per-group quote data, the
     * current selection and the running total.
     */
    AccordHospitalChoiceAdapter accordHospitalChoiceAdapter;
    /**
     * Stays null until the hospital-list request returns status "1"; the selection callback
     * indexes into it by the dialog's index.
     */
    List<HospitalInfo> hospitalInfoList;                    //列表信息
    /**
     * Passed to the adapter as its group list, so it is filled in place by requestCheckItemType
     * and never reassigned here.
     */
    List<CheckItemTypeInfo> checkItemTypeInfoList = new ArrayList<>();          //体检分类列表

    private HospitalDialog hosDialog;
    /**
     * Index of the chosen hospital in hospitalInfoList, -1 until one is picked; each new
     * HospitalDialog receives it.
     */
    private int hosIndex = -1;

    /**
     * Start-up prompt; its confirm handler dismisses it and clears this field.
     */
    MyAlertDialog dialog;
    /**
     * Shared by the category and quote requests; each of their callbacks dismisses it and sets it
     * back to null.
     */
    Dialog waitingDialog;
    Login login;

    /**
     * Id of the selected hospital, 0 until a choice is made; sent with every quote request and
     * forwarded on commit.
     */
    int hospitalId = 0;

    @Override
    protected void init() {
        setContentView(R.layout.activity_accord_hospital_choice);
        // Order matters: initView binds the views that initEvent uses, and initEvent loads the
        // login whose token requestHospitalList reads.
        initView();
        initEvent();
        requestHospitalList();
    }

    @Override
    protected void setListener() {
        goBack("按医院设计");
    }

    private void initEvent() {
        //得到登录信息
        login = UserUtils.getLogin(this);

        // Start-up prompt; confirming it opens the hospital chooser.
        dialog = new MyAlertDialog(this, getString(R.string
                .hospital_not_selected_please_select), null, getString(R.string
                .confirm), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialog = null;
                showHospitalDialog();
            }
        });
        dialog.show();

        accordHospitalChoiceAdapter = new AccordHospitalChoiceAdapter(this, checkItemTypeInfoList, new
                IPriceBackCallListener() {

                    // Called by the adapter with the new total; e.g. 120.5 is shown as "120.5"
                    // through string concatenation.
                    @Override
                    public void changePrice(float price) {
                        tvTotalPrice.setText("" + price);
                    }
                });
        expandableListView.setAdapter(accordHospitalChoiceAdapter);
        // Group clicks reach onGroupClick before the list expands the group, so the quote fetch
        // starts first and onGroupExpand then checks any data already stored.
        expandableListView.setOnGroupClickListener(this);
        expandableListView.setOnGroupExpandListener(this);

        tvCommit.setOnClickListener(this);
        tvHospitalName.setOnClickListener(this);
    }

    private void showHospitalDialog() {
        // When the list has not arrived yet, another fetch is started; the request is
        // asynchronous, and the dialog below is still built right away.
        if (hospitalInfoList == null) {
            requestHospitalList();
        }
        hosDialog = new HospitalDialog(this, hosIndex, hospitalInfoList, getString(R.string.choose_hospital), new
                HospitalDialog.HosCallback() {
                    @Override
                    public void getMsg(int index, boolean isToHosOrRateActivity) {
                        // Index, name and id are stored together so later quote requests and the
                        // commit intent refer to the same hospital.
                        hosIndex = index;
                        tvHospitalName.setText(hospitalInfoList.get(index).getH_name());
                        hospitalId = hospitalInfoList.get(index).getH_id();
                        // Loaded quotes and selections belong to the previous hospital, so the
                        // price label and adapter data are cleared and every expanded group is
                        // collapsed, sending the next click through onGroupClick again.
                        if (accordHospitalChoiceAdapter != null) {
                            tvTotalPrice.setText("");
                            accordHospitalChoiceAdapter.clearData();
                            int count = expandableListView.getCount();
                            for (int i = 0; i < count; i++) {
                                boolean expanded = expandableListView.isGroupExpanded(i);
                                if (expanded) {
                                    expandableListView.collapseGroup(i);
                                }
                            }

                        }

                        // The category request carries only the token and no hospital id, so
                        // categories are loaded only while the shared list is empty, behind a
                        // waiting dialog that the request callbacks close.
                        if (checkItemTypeInfoList == null || checkItemTypeInfoList.isEmpty()) {
                            waitingDialog = UIHelper.getWaitingDialog(AccordHospitalChoiceActivity.this);
                            waitingDialog.show();
                            requestCheckItemType();
                        }
                        hosDialog.dismiss();
                    }
                });
        hosDialog.show();
    }

    private void initView() {
        tvHospitalName = (TextView) findViewById(R.id.tv_hospital_name);
        tvTotalPrice = (TextView) findViewById(R.id.tv_money);
        expandableListView = (ExpandableListView) findViewById(R.id.exp_hospital_examination_list);
        tvCommit = (Button) findViewById(R.id.ok);
        TextView tvLocationCity = (TextView) findViewById(R.id.tv_location_city);

        // 设置默认体检费用
        tvTotalPrice.setText("");
        // The intent supplies the city's display name here; requestHospitalList reads the matching
        // ids from the same intent.
        Intent intent = getIntent();
        String cityName = intent.getStringExtra("cityName");
        tvLocationCity.setText(cityName);
    }

    /**
     * 获取医院列表
     */
    private void requestHospitalList() {
        Intent intent = getIntent();
        String cityId = intent.getStringExtra("cityId");
        String proId = intent.getStringExtra("provinceId");

        // login is set in initEvent, which init runs before this method.
        String token = login.getLl_access_token();
        RequestHospitalList requestHospitalList = new RequestHospitalList();
        requestHospitalList.setAccess_token(token);
        // Integer.valueOf throws NumberFormatException when the provinceId or cityId extra is
        // missing or not numeric, so the launching intent must supply both as digit strings.
        requestHospitalList.setProvince_id(Integer.valueOf(proId));
        requestHospitalList.setCity_id(Integer.valueOf(cityId));

        HttpRequests httpRequests = new HttpRequests();
        // 33 is the request id handed back to the callback, which does not use it.
        httpRequests.getHospitalList(requestHospitalList, 33, new RespondCallBackImpl() {
            @Override
            public void onSuccess(String result, RespondBase base, int requestId) {
                // 请求成功
                if ("1".equals(base.getStatus())) {
                    RespondHospitalList respondHospitalList = Constant.gson.fromJson(result, RespondHospitalList
                            .class);
                    if (respondHospitalList != null && respondHospitalList.getData() != null) {
                        hospitalInfoList = respondHospitalList.getData().getList();
                    }
                } else if ("2001".equals(base.getStatus())) {
                    UIHelper.Showscustomdialog(AccordHospitalChoiceActivity.this, getString(R.string
                            .notice), getString(R.string.another_machine_login),
                            getString(R.string.confirm),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(AccordHospitalChoiceActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                    finish();
                                }

                            });
                }

            }
        });
    }

    //体检分类列表
    private void requestCheckItemType() {
        RequestCheckItemType requestCheckItemType = new RequestCheckItemType();
        requestCheckItemType.setAccess_token(login.getLl_access_token());
        HttpRequests httpRequests = new HttpRequests();
        // 34 is this request's id; the callback does not use it.
        httpRequests.getCheckItemType(requestCheckItemType, 34, new RespondCallBackImpl() {

            @Override
            public void onSuccess(String result, RespondBase base, int requestId) {
                // 请求成功
                if ("1".equals(base.getStatus())) {
                    RespondCheckItemTypeList checkItemTypeList = Constant.gson.fromJson(result,
                            RespondCheckItemTypeList.class);
                    if (checkItemTypeList != null) {
                        List<CheckItemTypeInfo> list = checkItemTypeList.getData();
                        if (list != null && !list.isEmpty()) {
                            // Appends into the list the adapter already holds, then notifies it;
                            // an empty or missing list changes nothing, and the groups stay empty.
                            checkItemTypeInfoList.addAll(list);
                            accordHospitalChoiceAdapter.notifyDataSetChanged();
                        }
                    }

                } else if ("2001".equals(base.getStatus())) {
                    UIHelper.Showscustomdialog(AccordHospitalChoiceActivity.this, getString(R.string
                            .notice), getString(R.string.another_machine_login),
                            getString(R.string.confirm),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(AccordHospitalChoiceActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                    finish();
                                }

                            });
                }
                // Any status other than "1", including 2001, also toasts the server's info text.
                if (!"1".equals(base.getStatus())) {
                    UIHelper.showToast(AccordHospitalChoiceActivity.this, base.getInfo());
                }

                // The waiting dialog from the hospital selection is closed here and in onFailure,
                // so it does not stay open after a reply.
                if (waitingDialog != null && waitingDialog.isShowing()) {
                    waitingDialog.dismiss();
                    waitingDialog = null;
                }
            }

            @Override
            public void onFailure(String result, int requestId) {
                if (waitingDialog != null && waitingDialog.isShowing()) {
                    waitingDialog.dismiss();
                    waitingDialog = null;
                }
            }

        });
    }

    /**
     * position is the group index, under which the result is stored in the adapter; citId is the
     * category id sent with the selected hospital.
     */
    private void requestMedicalQuoteDetailed(final int position, int citId) {
        // Shown until one of the callbacks below closes it.
        waitingDialog = UIHelper.getWaitingDialog(this);
        waitingDialog.show();
        RequestMedicalQuoteDetailed requestMedicalQuoteDetailed = new RequestMedicalQuoteDetailed();
        requestMedicalQuoteDetailed.setAccess_token(login.getLl_access_token());
        // hospitalId is sent as a string and is 0 if no hospital has been picked.
        requestMedicalQuoteDetailed.setH_id(String.valueOf(hospitalId));
        requestMedicalQuoteDetailed.setCit_id(citId);
        requestMedicalQuoteDetailed.setIs_display_zero_price(1);
        HttpRequests httpRequests = new HttpRequests();
        httpRequests.getHospitalMedicalQuoteDetailed(requestMedicalQuoteDetailed, 35, new RespondCallBackImpl() {
            @Override
            public void onSuccess(String result, RespondBase base, int requestId) {
                // isSuccess separates status "1" from every other status; the shared error path
                // below also runs for 2001, so that case shows both the login notice and a toast.
                boolean isSuccess = false;
                if ("1".equals(base.getStatus())) {
                    isSuccess = true;
                    RespondMedicalQuoteDetailedList respondMedicalQuoteDetailedList = Constant.gson.fromJson(result,
                            RespondMedicalQuoteDetailedList.class);
                    // With status "1" but no data object, the adapter is not updated for this
                    // position.
                    if (respondMedicalQuoteDetailedList.getData() != null) {
                        List<MedicalQuoteDetailedInfo> list = respondMedicalQuoteDetailedList.getData()
                                .getList();
                        // With status "1" and a null or empty list, the group is collapsed and the
                        // server's info is toasted, and that list is still handed to the adapter
                        // for this position.
                        if (list == null || list.isEmpty()) {
                            if (expandableListView.isGroupExpanded(position)) {
                                expandableListView.collapseGroup(position);
                            }
                            UIHelper.showToast(AccordHospitalChoiceActivity.this, base.getInfo());
                        }
                        if (accordHospitalChoiceAdapter != null) {
                            accordHospitalChoiceAdapter.addChildItem(position, list);
                        }
                    }
                } else if ("2001".equals(base.getStatus())) {
                    UIHelper.Showscustomdialog(AccordHospitalChoiceActivity.this, getString(R.string
                            .notice), getString(R.string.another_machine_login),
                            getResources().getString(R.string.confirm),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(AccordHospitalChoiceActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                    finish();
                                }

                            });
                }
                // On any status but "1", the info is toasted, the group is collapsed and null is
                // handed to the adapter for the position.
                if (!isSuccess) {
                    UIHelper.showToast(AccordHospitalChoiceActivity.this, base.getInfo());
                    if (expandableListView.isGroupExpanded(position)) {
                        expandableListView.collapseGroup(position);
                    }
                    if (accordHospitalChoiceAdapter != null) {
                        accordHospitalChoiceAdapter.addChildItem(position, null);
                    }
                }

                if (waitingDialog != null && waitingDialog.isShowing()) {
                    waitingDialog.dismiss();
                    waitingDialog = null;
                }
            }

            // A transport failure only closes the waiting dialog; the adapter and the group's
            // expansion are left as they are.
            @Override
            public void onFailure(String result, int requestId) {
                if (waitingDialog != null && waitingDialog.isShowing()) {
                    waitingDialog.dismiss();
                    waitingDialog = null;
                }
            }

        });
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Fetches only groups the adapter has no key for and whose category id is positive, so a
        // group whose key is already stored is not fetched again.
        if (accordHospitalChoiceAdapter != null && !accordHospitalChoiceAdapter.containsKey(groupPosition)) {
            CheckItemTypeInfo itemTypeInfo = accordHospitalChoiceAdapter.getGroup(groupPosition);
            if (itemTypeInfo != null && itemTypeInfo.getCit_id() > 0) {
                requestMedicalQuoteDetailed(groupPosition, itemTypeInfo.getCit_id());
            }
        }
        // Returning false lets the list perform its default expand or collapse after this handler.
        return false;
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        // Runs after onGroupClick; when data is already stored for the group with no children,
        // e.g. an earlier reply with an empty list, it shows a no-data toast and collapses the
        // group again.
        if (accordHospitalChoiceAdapter.containsKey(groupPosition)) {
            int childrenCount = accordHospitalChoiceAdapter.getChildrenCount(groupPosition);
            if (childrenCount <= 0) {
                Toast.makeText(this, "该项暂无数据", Toast.LENGTH_SHORT).show();
                expandableListView.collapseGroup(groupPosition);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ok) {
            if (accordHospitalChoiceAdapter != null) {
                // The adapter builds this buffer from the chosen items; an empty buffer means
                // nothing was selected.
                StringBuffer stringBuffer = accordHospitalChoiceAdapter.getStringBuffer();
                if (!TextUtils.isEmpty(stringBuffer)) {
                    // Drops the buffer's last character; e.g. a 9-character buffer yields its
                    // first 8 characters as medicalId.
                    String medicalId = stringBuffer.substring(0, stringBuffer.length() - 1);
                    Intent intent = new Intent(this, ExaConfirmPayActivity.class);
                    // The hospital id travels as a string, "0" if none was chosen.
                    intent.putExtra("hospitalId", String.valueOf(hospitalId));
                    intent.putExtra("medicalId", medicalId);
                    // The order-type, tag and type extras are fixed values for orders started from
                    // this screen.
                    intent.putExtra("orderType", "p06");
                    intent.putExtra("ServiceOrderType", "p06");
                    intent.putExtra("tag", 2001);
                    intent.putExtra("type", "按医院选择体检");
                    startActivity(intent);
                } else {
                    // Shown when no item is selected, and the screen stays open.
                    UIHelper.showToast(AccordHospitalChoiceActivity.this, getString(R.string.least_choose_one_item));
                }
            }
        } else if (id == R.id.tv_hospital_name) {
            // Tapping the hospital name reopens the chooser with the current hosIndex.
            showHospitalDialog();

        }
    }

}
