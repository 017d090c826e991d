/*
 * Lets the user pick a hospital for a medical exam, load that hospital's priced exam items, tick
 * items to build a running total, and hand the chosen item ids to ExaConfirmPayActivity. onCreate
 * binds the views and always shows a "no hospital chosen" prompt, then initData gets a token and
 * asks for the hospital list for the province and city held in the application's Point. Choosing a
 * hospital resets the item list and total, then getExaItemList requests that hospital's quotes,
 * and priceCallBack builds the list adapter from them. The item click listener and the commit
 * button both work on the shared items list, whose selected flags carry the user's choices from
 * one to the other.
 */
package com.cn.xm.twoversion.yunluhealth.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.xm.twoversion.yunluhealth.R;
import com.cn.xm.twoversion.yunluhealth.global.BaseApplication;
import com.cn.xm.yunluhealth.activity.BaseActivity;
import com.cn.xm.yunluhealth.activity.ExaConfirmPayActivity;
import com.cn.xm.yunluhealth.adapter.QuoteDetailsSelectAdapter;
import com.cn.xm.yunluhealth.entity.Hospital;
import com.cn.xm.yunluhealth.entity.Price;
import com.cn.xm.yunluhealth.entity.wrapper.HospitalWrapper;
import com.cn.xm.yunluhealth.entity.wrapper.PriceListWrapper;
import com.cn.xm.yunluhealth.imservice.callback.TokenCallback;
import com.cn.xm.yunluhealth.util.Apis;
import com.cn.xm.yunluhealth.util.Common;
import com.cn.xm.yunluhealth.util.UIHelper;
import com.cn.xm.yunluhealth.util.UserUtils;
import com.cn.xm.yunluhealth.widget.HospitalDialog;
import com.cn.xm.yunluhealth.widget.MyAlertDialog;
import com.google.gson.Gson;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 选择体检医院
 */
public class ExaHospitalActivity extends BaseActivity implements View.OnClickListener
{
    private TextView tvLocate; // 所在的市区

    private TextView tvHosName; // 选择的医院名称

    private ArrayList<Hospital> hosList; // 医院列表

    private HospitalDialog hosDialog; // 选择医院对话框

    private Dialog dialog; // 没有选择医院的提示

    private Dialog waitingDialog; // 加载等待

    /**
     * Kept as a running sum that each tap changes by one item's price, not recomputed from items;
     * it is reset to 0 only when a new hospital is chosen.
     */
    private float total; // 总报价

    private TextView tvTotalPrice; // 总价格

    private QuoteDetailsSelectAdapter adapter;

    private StringBuffer buffer;

    private String sbString; // 逗号拼接

    private String hosName;

    private ListView lvItem;

    private TextView tvCommit;

    /**
     * Stays "0" until a hospital is picked; it is sent both in the quote request and as the
     * hospitalId extra on commit.
     */
    private String h_id = "0"; // 选中的医院id

    /**
     * Null before any quote response and right after a hospital switch; commit reads its selected
     * flags to build the order.
     */
    ArrayList<Price> items;

    /**
     * -1 means no hospital has been picked yet; it is handed to HospitalDialog as the current
     * choice.
     */
    private int hosIndex = -1; // 选择的医院索引

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        enableBackButton(R.drawable.back_icon);
        setCenterTitle(getResources().getString(R.string.exa_hospital));
        setContentView(R.layout.activity_exa_hospital);

        initViews();

        initData();
    }

    private void initViews()
    {
        tvLocate = (TextView) findViewById(R.id.tvLocate);
        tvHosName = (TextView) findViewById(R.id.tvHosName);
        tvTotalPrice = (TextView) findViewById(R.id.tvTotalPrice);
        lvItem = (ListView) findViewById(R.id.lvItem);
        tvCommit = (TextView) findViewById(R.id.tvCommit);

        tvHosName.setOnClickListener(this);
        tvCommit.setOnClickListener(this);

        // Shown on every launch because no hospital can be selected yet; its only button just
        // closes it.
        dialog = new MyAlertDialog(mContext, "当前还未选择医院，请先选择", null, "确定", null, new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void initData()
    {
        // The x of the application-wide Point is used as the province id and y as the city id,
        // both sent as decimal strings.
        Point point = BaseApplication.baseInstance().getPoint();

        final String provinceId = point.x + "";
        final String cityId = point.y + "";

        UserUtils.getToken(mContext, new TokenCallback()
        {
            @Override
            public void getToken(String token, String uid)
            {
                // A token of "false" means no token was obtained, so no request is sent and
                // hosList keeps its current value.
                if (!token.equals("false"))
                    Apis.getHospitalList(hospitalCallBack, token, provinceId, cityId);
            }
        });

    }

    AjaxCallBack<String> hospitalCallBack = new AjaxCallBack<String>()
    {
        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg)
        {
            super.onFailure(t, errorNo, strMsg);
            UIHelper.showToast(mContext, R.string.network_error);
        }

        @Override
        public void onSuccess(String t)
        {
            super.onSuccess(t);
            Gson gson = new Gson();
            HospitalWrapper info = gson.fromJson(t, HospitalWrapper.class);

            // Only status "1" stores the list; any other status is dropped without a message.
            if (info.getStatus().equals("1"))
            {
                hosList = info.getData().getList();
            }

        }
    };

    private void getExaItemList()
    {
        // A new waiting dialog is made for each fetch, and the token-failure, network-failure and
        // success paths all dismiss it.
        waitingDialog = UIHelper.getWaitingDialog(mContext);
        waitingDialog.show();

        UserUtils.getToken(mContext, new TokenCallback()
        {
            @Override
            public void getToken(String token, String uid)
            {
                if (!token.equals("false"))
                    Apis.getmedicalQuoteDetails(priceCallBack, h_id, "", token);
                else
                    waitingDialog.dismiss();
            }
        });
    }

    AjaxCallBack<String> priceCallBack = new AjaxCallBack<String>()
    {
        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg)
        {
            super.onFailure(t, errorNo, strMsg);
            waitingDialog.dismiss();
            UIHelper.showToast(mContext, R.string.network_error);
        }

        @Override
        public void onSuccess(String t)
        {
            super.onSuccess(t);
            waitingDialog.dismiss();

            Gson gson = new Gson();
            PriceListWrapper info = gson.fromJson(t, PriceListWrapper.class);

            if (info.getStatus().equals("1"))
            {
                items = info.getData().getList();

                if (items != null && items.size() > 0)
                {
                    // The name shown is replaced by the hospital name carried on the first quote
                    // item.
                    tvHosName.setText(items.get(0).getH_name());
                    lvItem.setVisibility(View.VISIBLE);

                    adapter = new QuoteDetailsSelectAdapter(items, mContext, clickListener);
                    lvItem.setAdapter(adapter);

                }
                else
                {
                    // Hiding the list keeps rows from a previous load from showing when the new
                    // hospital has no items.
                    lvItem.setVisibility(View.GONE);
                    Toast.makeText(mContext, "暂无该医院的体检项目", Toast.LENGTH_SHORT).show();
                }

            }
            else
            {
                Toast.makeText(mContext, info.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Expects each clicked row view to carry its item position under the R.id.position tag and its
     * current selected state as the plain tag, and reads both on every click.
     */
    View.OnClickListener clickListener = new View.OnClickListener()
    {
        private Boolean isSelected;

        private Integer position;

        @Override
        public void onClick(View v)
        {
            position = (Integer) v.getTag(R.id.position);
            isSelected = (Boolean) v.getTag();

            // Unselected items add their price and selected ones subtract it; for example, with
            // total 0 and a price of 120, the first tap gives 120 and a second tap adds -120,
            // giving 0.
            if (!isSelected)
            {
                total = Common.addPrice(total, items.get(position).getDp_price());
            }
            else
            {
                total = Common.addPrice(total, -items.get(position).getDp_price());
            }
            items.get(position).setSelected(!isSelected);
            tvTotalPrice.setText("当前已选项目总价：￥" + total);
            // Refreshing the adapter redraws the row so that it shows the flipped selected flag.
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tvHosName:
                // The dialog opens with hosIndex as its current choice; the callback ignores
                // isSure and applies whichever index it receives.
                hosDialog = new HospitalDialog(mActivity, hosIndex, hosList, "选择医院", new HospitalDialog.HosCallback()
                {
                    @Override
                    public void getMsg(int index, boolean isSure)
                    {
                        hosIndex = index;
                        h_id = hosList.get(index).getH_id();
                        hosName = hosList.get(index).getH_name();
                        tvHosName.setText(hosName);
                        // Clearing items, hiding the list and zeroing the total before the new
                        // request stops choices from the old hospital being counted or submitted
                        // while the new quotes load.
                        items = null;
                        lvItem.setVisibility(View.GONE);
                        total = 0;
                        tvTotalPrice.setText("当前已选项目总价：￥" + total);
                        getExaItemList();
                        hosDialog.dismiss();
                    }

                });
                hosDialog.show();
                break;

            case R.id.tvCommit:
                // With no loaded items, the else branch explains why nothing can be submitted.
                if (items != null && !items.isEmpty())
                {
                    buffer = new StringBuffer("");
                    int count = items.size();
                    int num = 0;
                    // Appends the m_id of each selected item followed by a comma; for example,
                    // selected ids 3 and 7 give "3,7,".
                    for (int i = 0; i < count; i++)
                    {
                        if (items.get(i).isSelected())
                        {
                            num++;
                            buffer.append(items.get(i).getM_id() + ",");
                        }
                    }

                    // The trailing comma is cut only when something was appended, so "3,7,"
                    // becomes "3,7" and an empty buffer stays "".
                    if (!buffer.toString().equals(""))
                    {
                        sbString = buffer.substring(0, buffer.length() - 1);
                    }
                    else
                    {
                        sbString = "";
                    }

                    // num counts the ticked items; zero means there is nothing to order, so a
                    // toast is shown instead of moving on.
                    if (num == 0)
                    {
                        UIHelper.showToast(mContext, getString(R.string.least_choose_one_item));
                    }
                    else
                    {
                        // Passes the hospital id, the comma-joined medical ids and fixed
                        // order-type values to the payment confirmation screen.
                        Intent intent = new Intent(mActivity, ExaConfirmPayActivity.class);
                        intent.putExtra("hospitalId", h_id);
                        intent.putExtra("medicalId", sbString);
                        intent.putExtra("ServiceOrderType", "p06");
                        intent.putExtra("orderType", "p06");
                        intent.putExtra("tag", 2001);
                        intent.putExtra("type", "按医院选择体检");
                        startActivity(intent);
                    }
                }
                else
                {
                    // An empty hospital name means none was chosen; otherwise the chosen hospital
                    // returned no items.
                    if (TextUtils.isEmpty(tvHosName.getText()))
                    {
                        UIHelper.showToast(mContext, "请选择医院后提交");
                    }
                    else
                    {
                        UIHelper.showToast(mContext, "该医院无项目可供选择");
                    }
                }
                break;

            default:
                break;
        }
    }

}
