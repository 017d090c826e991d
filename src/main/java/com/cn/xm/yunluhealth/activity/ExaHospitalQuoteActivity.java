/*
 * Shows each hospital's price for the chosen exam items and lets the user act on those prices
 * through the list adapter. init lays out the views, starts one fetch and registers with EventBus.
 * obtainData reads the region from the application's Point and the item ids from the intent,
 * checks the network, gets a token and sends the request. ajaxCallBack parses the reply, fills the
 * list or reacts to the status code. The retry panel repeats obtainData, and an "exaFirstHome"
 * event closes the screen.
 */
package com.cn.xm.yunluhealth.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.android.pc.ioc.event.EventBus;
import com.cn.xm.twoversion.yunluhealth.global.BaseApplication;
import com.cn.xm.yunluhealth.adapter.ExaHospitalQuoteAdapter;
import com.cn.xm.yunluhealth.entity.Price;
import com.cn.xm.yunluhealth.entity.wrapper.PriceMapWrapper;
import com.cn.xm.yunluhealth.imservice.callback.TokenCallback;
import com.cn.xm.yunluhealth.util.Apis;
import com.cn.xm.yunluhealth.util.Common;
import com.cn.xm.yunluhealth.util.NetUtil;
import com.cn.xm.yunluhealth.util.UIHelper;
import com.cn.xm.yunluhealth.util.UserUtils;
import com.google.gson.Gson;
import com.lmhy001.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 医院体检
 */
public class ExaHospitalQuoteActivity extends com.cn.xm.yunluhealth.zhimai.Base.activity.base.BaseActivity implements View.OnClickListener {
    private ListView lvPrice;
    private String medicalId;
    private Dialog waitingDialog;
    private View rlNetWork;
    /**
     * Sent as the page parameter; nothing in this class changes it, so each request asks for page
     * 1.
     */
    private int page = 1;
    private ExaHospitalQuoteAdapter adapter;
    /**
     * Rebuilt from scratch on every successful response, so a retry replaces the old rows rather
     * than adding to them.
     */
    ArrayList<Price> priceList;

    @Override
    protected void init() {
        pagename = "医院报价页面";
        setContentView(R.layout.activity_exa_hospital_quote);
        initViews();
        obtainData();
        // Registration comes after obtainData has started; onDestroy unregisters, so events reach
        // this screen only while it exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void setListener() {
        goBack("各医院报价");
    }

    private void initViews() {
        lvPrice = (ListView) findViewById(R.id.lvPrice);
        rlNetWork = findViewById(R.id.rlNetWork);
        rlNetWork.setOnClickListener(this);
    }

    private void obtainData() {
        // The Point carries the province id in x and the city id in y; concatenating with "" turns
        // them into strings, e.g. x=35 becomes "35".
        Point point = BaseApplication.baseInstance().getPoint();
        final String provinceId = point.x + "";
        final String cityId = point.y + "";
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // When there are no extras, medicalId keeps its previous value, which is null on first
            // launch.
            medicalId = bundle.getString("medicalId");
        }

        // When offline, the retry panel is shown and no request is made; a tap on the panel calls
        // obtainData again.
        if (!NetUtil.getNetWrokState(ExaHospitalQuoteActivity.this)) {
            rlNetWork.setVisibility(View.VISIBLE);
            return;
        } else
            rlNetWork.setVisibility(View.GONE);

        UserUtils.getToken(getApplicationContext(), new TokenCallback() {

            @Override
            public void getToken(String authToken, String status) {
                // A token of "false" means no request is sent and no waiting dialog is created.
                if (!authToken.equals("false")) {
                    waitingDialog = UIHelper.getWaitingDialog(ExaHospitalQuoteActivity.this);
                    waitingDialog.show();
                    Apis.getHospitalMedicalQuote(ajaxCallBack, authToken, String.valueOf(page), provinceId, cityId, medicalId);

                }
            }
        });
        // This runs right after getToken is called, whatever the callback does.
        lvPrice.setCacheColorHint(0);
    }

    AjaxCallBack<String> ajaxCallBack = new AjaxCallBack<String>() {
        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
            Common.print(strMsg);
            waitingDialog.dismiss();
            UIHelper.showToast(getApplicationContext(), R.string.network_error);
        }

        @Override
        public void onSuccess(String t) {
            super.onSuccess(t);
            Common.print(t);
            waitingDialog.dismiss();
            // Status "1" means data, "2001" means the account is logged in elsewhere, and anything
            // else shows the server's message.
            PriceMapWrapper wrapper = new Gson().fromJson(t, PriceMapWrapper.class);
            if (wrapper.getStatus().equals("1")) {
                if (wrapper.getData().getList() != null) {
                    priceList = new ArrayList<Price>();
                    HashMap<String, Price> map = new HashMap<String, Price>();
                    // Only the values of the returned map become rows, in that map's iteration
                    // order; the keys are dropped.
                    Set<?> entries = wrapper.getData().getList().entrySet();
                    Iterator<?> iterator = entries.iterator();
                    while (iterator.hasNext()) {

                        Map.Entry entry = (Map.Entry) iterator.next();
                        Price value = (Price) entry.getValue();
                        priceList.add(value);

                    }
                    // A new adapter is built on each success and replaces the one already set on
                    // the list.
                    adapter = new ExaHospitalQuoteAdapter(priceList, ExaHospitalQuoteActivity.this, medicalId, getIntent().getStringExtra("ServiceOrderType"), getStringExtra("type"));
                    lvPrice.setAdapter(adapter);

                }

            } else if (wrapper.getStatus().equals("2001")) {
                UIHelper.Showscustomdialog(ExaHospitalQuoteActivity.this, "温馨提示：", "您的账号已在另外一台机子登陆！请重新登陆！", ExaHospitalQuoteActivity.this.getResources().getString(
                        R.string.confirm), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 主动结束tcp，这样也就能在第一时间去登录
                        Intent i = new Intent();
                        i.setAction("com.cn.xm.yunluhealth.closetcp");
                        sendBroadcast(i);
                        // After the close-TCP broadcast, the login screen opens and the dialog
                        // closes; this screen itself stays open.
                        Intent intent = new Intent();
                        intent.setClass(getApplicationContext(), LoginActivity.class);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                });
            } else {
                UIHelper.showToast(getApplicationContext(), wrapper.getMsg());
            }
        }

    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlNetWork:
                // The tap does nothing while still offline, so the panel stays visible.
                if (!NetUtil.getNetWrokState(ExaHospitalQuoteActivity.this))
                    return;
                obtainData();
                break;
        }
    }

    /**
     * EventBus calls this on the main thread for map events; any map that has the key
     * "exaFirstHome" closes the screen, whatever its value.
     */
    public void onEventMainThread(Map<String, Object> params) {// 处理事件
        if (params.containsKey("exaFirstHome")) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
