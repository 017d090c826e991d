/*
 * Shows the price breakdown of one medical quote at one hospital, using `medicalId`, `hospitalId`
 * and the service type from the intent extras. `obtainData` checks the network, gets a token and
 * requests the quote. `ajaxCallBack` fills `dataList`, marks every item selected, and shows the
 * hospital name and the summed total. The share button first saves the quote as a named template;
 * once that succeeds, a share popup is built from the template id. Confirming hands the whole list
 * to `ExaAddPersonActivity`, and the screen closes itself when an "exaFirstHome" event is posted
 * on the `EventBus`.
 */
package com.cn.xm.yunluhealth.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.cn.xm.twoversion.yunluhealth.bean.ShareInfo;
import com.cn.xm.twoversion.yunluhealth.pop.SharePopupWindow;
import com.cn.xm.yunluhealth.adapter.QuoteDetailsAdapter;
import com.cn.xm.yunluhealth.entity.Login;
import com.cn.xm.yunluhealth.entity.Price;
import com.cn.xm.yunluhealth.entity.wrapper.ExaTemplateWrapper;
import com.cn.xm.yunluhealth.entity.wrapper.PriceListWrapper;
import com.cn.xm.yunluhealth.imservice.callback.TokenCallback;
import com.cn.xm.yunluhealth.util.Apis;
import com.cn.xm.yunluhealth.util.Common;
import com.cn.xm.yunluhealth.util.NetUtil;
import com.cn.xm.yunluhealth.util.UIHelper;
import com.cn.xm.yunluhealth.util.UserUtils;
import com.cn.xm.yunluhealth.widget.EditTextDialog;
import com.cn.xm.yunluhealth.widget.InquiryDialog;
import com.cn.xm.yunluhealth.widget.MyAlertDialog;
import com.google.gson.Gson;
import com.lmhy001.R;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;

public class ExaQuoteDetailsActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvHospitalName, tvTotal;
    private String medicalId, hospitalId;
    private TextView tvConfirmBuy;
    private ListView lv;
    private int page = 1;
    private Dialog waitingDialog;
    private ArrayList<Price> dataList;
    private QuoteDetailsAdapter adapter;
    private View rlNetWork;
    private InquiryDialog.Builder tipDialog;
    private LinearLayout llHosInfo;
    private String si_id;
    private Dialog alertDialog;
    private Dialog editTextDialog;
    Login login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before `super.onCreate`, so any use of it during the base class setup already sees
        // this page name.
        super.pagename = "报价明细页面";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exa_quote_details);
        setCenterTitle("报价明细");
        enableBackButton(R.drawable.back_icon);
        // Without extras, all three ids stay null and are sent as null in the requests below.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            medicalId = bundle.getString("medicalId");
            hospitalId = bundle.getString("hospitalId");
            si_id = bundle.getString("ServiceOrderType");
        }
        // The login is read once here. The share text and picture fall back to empty strings if it
        // or its user entry is null.
        login = UserUtils.getLogin(this);

        setRightIcon(R.drawable.share);
        setRightBtnClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing first needs a template. This dialog explains that, and `leftListener`
                // and `rightListener` handle cancel and confirm.
                alertDialog = new MyAlertDialog(mContext, "创建订单模板后，才可分享体检订单", "取消", "确定", leftListener,
                        rightListener);
                alertDialog.show();
            }
        });


        initViews();
        obtainData();
        EventBus.getDefault().register(this);
    }


    View.OnClickListener leftListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            alertDialog.dismiss();
        }
    };

    /**
     * Confirm closes the alert and asks for a template name. Sharing goes on only through
     * `modifyAjaxCallBack`.
     */
    View.OnClickListener rightListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            alertDialog.dismiss();
            editTextDialog = new EditTextDialog(mActivity, "添加模板名称", "", new EditTextDialog.GetContent() {
                @Override
                public void getContent(final String strContent) {
                    // A null or empty name only shows a toast, and no request is sent.
                    if (strContent == null || strContent.equals("")) {
                        UIHelper.showToast(mActivity, "请输入模板名称");
                    } else {
                        UserUtils.getToken(mActivity, new TokenCallback() {
                            @Override
                            public void getToken(String token, String tag) {
                                // The template is created from the typed name and `medicalId`
                                // together with `si_id`; the token and tag come from the token
                                // lookup.
                                Apis.modifyExaTemplate(modifyAjaxCallBack, token, tag, "0", strContent, medicalId, "",
                                        si_id);
                            }
                        });
                    }
                }
            });
            editTextDialog.show();

        }
    };

    /**
     * Reacts only to status "1": it builds the share link from the new template's `mt_id` and
     * `hospitalId`. Other statuses and failures give no feedback here.
     */
    AjaxCallBack<String> modifyAjaxCallBack = new AjaxCallBack<String>() {
        @Override
        public void onSuccess(String t) {
            super.onSuccess(t);
            Gson gson = new Gson();
            ExaTemplateWrapper wrapper = gson.fromJson(t, ExaTemplateWrapper.class);
            String status = wrapper.getStatus();
            if ("1".equals(status)) {
                String shareUrl = "http://app.example//Wechat/User/share_order/mt_id/" + wrapper.getData().getMt_id
                        () + "/h_id/" + hospitalId;
                ShareInfo info = new ShareInfo();
                info.setShowWeiBo(false);
                info.setShareTitle("爱健康，要体检，找示例体检");
                // The description begins with the user's real name, or nothing if there is no
                // login data.
                info.setShareDescription((login != null && login.getUe() != null ? login.getUe().getUe_rname() : "") +
                        "为您设计的体检套餐\n点击查看");
                info.setSharePreviewPicture(login != null && login.getUe() != null ? login.getUe().getUe_photo() : "");
                info.setUrl(shareUrl);
                // The popup is only constructed with the activity and the share info; nothing else
                // is called on it here.
                new SharePopupWindow(ExaQuoteDetailsActivity.this, info);
            }
        }
    };

    /**
     * Handles the quote request that `obtainData` starts. Both outcomes dismiss the waiting dialog
     * that was shown just before that request.
     */
    AjaxCallBack<String> ajaxCallBack = new AjaxCallBack<String>() {
        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
            Common.print(strMsg);
            waitingDialog.dismiss();
            UIHelper.showToast(mContext, R.string.network_error);
        }

        @Override
        public void onSuccess(String t) {
            super.onSuccess(t);
            Common.print(t);
            waitingDialog.dismiss();
            Gson gson =new Gson();
            PriceListWrapper wrapper = gson.fromJson(t, PriceListWrapper.class);
            // On status "1" the list is replaced by the reply's list, and a null list becomes
            // empty. Other statuses leave `dataList` as it was, which after `obtainData` is the
            // empty list it created.
            if (wrapper.getStatus().equals("1")) {
                dataList = wrapper.getData().getList();
                if (dataList == null) {
                    dataList = new ArrayList<Price>();
                }
            } else if (wrapper.getStatus().equals("2001")) {
                tipDialog = UIHelper.Showscustomdialog(mActivity, "温馨提示：", "您的账号已在另外一台机子登陆！请重新登陆！",
                        getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                Intent intent = new Intent();
                                intent.setAction("com.cn.xm.yunluhealth.closetcp");
                                ExaQuoteDetailsActivity.this.sendBroadcast(intent);

                                Intent mIntent = new Intent();
                                mIntent.setClass(mContext, LoginActivity.class);
                                mContext.startActivity(mIntent);
                                dialog.dismiss();
                            }
                        });
            } else {
                UIHelper.showToast(mContext, wrapper.getMsg());
            }
            // With no items, nothing is shown: the hospital name, list and total keep their
            // earlier values.
            if (dataList == null || dataList.size() == 0) {
                return;
            }
            // Every item is marked selected and its price added to a float total, so the confirm
            // button passes the full list with all items selected.
            float total = 0;
            for (int i = 0; i < dataList.size(); i++) {
                dataList.get(i).setSelected(true);
                total += dataList.get(i).getDp_price();
            }
            tvHospitalName.setText(dataList.get(0).getH_name());
            // The hospital name comes from the first item only, on the basis that all items share
            // one hospital.
            adapter = new QuoteDetailsAdapter(dataList, mContext, false);
            lv.setAdapter(adapter);
            // Formatted with two decimals: 1280.5f shows
            // "总价：￥1280.50", and 300f shows "300.00".
            tvTotal.setText("总价：￥" + String.format(Locale.US, "%.2f", total));
        }
    };


    /**
     * 初始化控件
     */
    public void initViews() {
        tvHospitalName = (TextView) findViewById(R.id.tvHospitalName);
        lv = (ListView) findViewById(R.id.lv);
        tvTotal = (TextView) findViewById(R.id.tvTotal);
        tvConfirmBuy = (TextView) findViewById(R.id.tvConfirmBuy);
        tvConfirmBuy.setOnClickListener(this);
        llHosInfo = (LinearLayout) findViewById(R.id.llHosInfo);
        rlNetWork = findViewById(R.id.rlNetWork);
        rlNetWork.setOnClickListener(this);
    }

    /**
     * Also serves as the retry path from `rlNetWork`.
     */
    public void obtainData() {
        // Resets the list, so a confirm tap before a reply arrives passes an empty list instead of
        // null.
        dataList = new ArrayList<Price>();
        // The service type "p03" only changes the confirm label; the click action is the same.
        if ("p03".equals(si_id)) {
            tvConfirmBuy.setText("添加预约人");
        }
        // When offline, only the network panel is shown and the request is skipped. Tapping that
        // panel calls this method again.
        if (!NetUtil.getNetWrokState(mActivity)) {
            rlNetWork.setVisibility(View.VISIBLE);
            tvConfirmBuy.setVisibility(View.GONE);
            llHosInfo.setVisibility(View.GONE);
            return;
        } else {
            rlNetWork.setVisibility(View.GONE);
            tvConfirmBuy.setVisibility(View.VISIBLE);
            llHosInfo.setVisibility(View.VISIBLE);
        }

        UserUtils.getToken(mContext, new TokenCallback() {
            @Override
            public void getToken(String token, String tag) {
                // A token of "false" skips the request, and no waiting dialog is shown.
                if (!token.equals("false")) {
                    waitingDialog = UIHelper.getWaitingDialog(mContext);
                    waitingDialog.show();
                    Apis.getmedicalQuoteDetails(ajaxCallBack, hospitalId, medicalId, token);
                }
            }

        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvConfirmBuy:

                Intent intent = new Intent(mActivity, ExaAddPersonActivity.class);
                // Passes the current list under "price", along with tag 2001.
                intent.putExtra("price", dataList);
                intent.putExtra("tag", 2001);
                startActivity(intent);

                break;
            case R.id.rlNetWork:
                // The retry runs only once the network is reachable; otherwise the tap does
                // nothing.
                if (!NetUtil.getNetWrokState(mActivity)) {
                    return;
                } else {
                    obtainData();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Any map event with the key "exaFirstHome" finishes this screen, whatever the value.
     */
    public void onEventMainThread(Map<String, Object> event) {
        if (event.containsKey("exaFirstHome")) {
            mActivity.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the `register` in `onCreate`, so events stop reaching this screen once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }
}
