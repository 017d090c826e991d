/*
 * Shows the examination items for the disease id in the "sickid" extra, all preselected, and
 * forwards the chosen item ids to ExaHospitalQuoteActivity. The base class's init builds the
 * screen, starts the load and registers with EventBus; setListener wires the back title and the OK
 * button to commit. iCallBack fills medicalList and builds the adapter, whose rows call
 * clickListener to flip one item's flag. An "exaFirstHome" event closes the screen.
 */
package com.cn.xm.yunluhealth.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.cn.xm.yunluhealth.adapter.ExaItemsSelectAdapter;
import com.cn.xm.yunluhealth.entity.ExaItem;
import com.cn.xm.yunluhealth.entity.wrapper.ExaItemWrapper;
import com.cn.xm.yunluhealth.imservice.callback.TokenCallback;
import com.cn.xm.yunluhealth.util.Apis;
import com.cn.xm.yunluhealth.util.Common;
import com.cn.xm.yunluhealth.util.UIHelper;
import com.cn.xm.yunluhealth.util.UserUtils;
import com.google.gson.Gson;
import com.lmhy001.R;

import java.util.ArrayList;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;

public class ExaFormActivity extends com.cn.xm.yunluhealth.zhimai.Base.activity.base.BaseActivity {

    private TextView text;
    private int page = 1;
    private Dialog waitingDialog;
    private ListView lvSickItem;
    private ArrayList<ExaItem> medicalList;
    private ExaItemsSelectAdapter adapter;
    private StringBuffer buffer;
    private String medicalid;
    private String sickid;

    @Override
    protected void init() {
        pagename = "智能体检表单";
        setContentView(R.layout.activity_exa_form);

        initViews();
        obtainData();
        EventBus.getDefault().register(this);
    }


    @Override
    protected void setListener() {

        goBack("体检项目");
        findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });
    }

    private void initViews() {

        lvSickItem = (ListView) findViewById(R.id.lvSickItem);
        lvSickItem.setCacheColorHint(0);

        text = (TextView) findViewById(R.id.text);
        // The disease name from the caller is shown as the header text.
        text.setText(getStringExtra("sickname"));
    }

    private void obtainData() {

        sickid = getIntent().getStringExtra("sickid");
        UserUtils.getToken(getApplicationContext(), new TokenCallback() {
            @Override
            public void getToken(String mtoken, String mobile) {
                // A token of "false" skips both the waiting dialog and the request.
                if (!mtoken.equals("false")) {
                    waitingDialog = UIHelper.getWaitingDialog(ExaFormActivity.this, "正在加载...");
                    waitingDialog.show();
                    Apis.getSickMedical(iCallBack, mtoken, sickid, page + "");
                }
            }
        });
    }

    private void commit() {

        buffer = new StringBuffer("");
        int mark = 0;
        // medicalList stays null until the first successful response, so a null list is reported
        // as a network failure.
        if (medicalList != null) {
            for (int i = 0; i < medicalList.size(); i++) {
                if (medicalList.get(i).isSelected()) {
                    mark++;
                    buffer.append(medicalList.get(i).getM_id() + ",");
                }
            }
            // Strips the trailing comma: selected ids 3 and 7 build "3,7," and become "3,7".
            if (!buffer.toString().equals("")) {
                medicalid = buffer.substring(0, buffer.length() - 1);
            } else {
                medicalid = "";
            }
            // mark counts the selected items; with none selected no screen is opened.
            if (mark == 0) {
                UIHelper.showToast(getApplicationContext(), getString(R.string.least_choose_one_item));
            } else {
                Intent intent = new Intent(getApplicationContext(), ExaHospitalQuoteActivity.class);
                intent.putExtra("medicalId", medicalid);
                // Starts the quote screen with order type "p05" and its display label.
                intent.putExtra("ServiceOrderType", "p05");
                intent.putExtra("type", "智能体检");
                startActivity(intent);
            }
        } else {
            UIHelper.showToast(getApplicationContext(), "网络请求失败，请检查您的网络！");
        }
    }

    AjaxCallBack<String> iCallBack = new AjaxCallBack<String>() {
        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
            Common.print(strMsg);
            waitingDialog.dismiss();
            UIHelper.showToast(getApplicationContext(), R.string.network_error);
        }

        @Override
        public void onSuccess(String result) {
            super.onSuccess(result);
            Common.print(result);
            waitingDialog.dismiss();
            ExaItemWrapper wrapper = new Gson().fromJson(result, ExaItemWrapper.class);
            // Reset to an empty list before the status check, so after a failed status commit
            // reports no selection rather than a network failure.
            medicalList = new ArrayList<>();
            if (wrapper.getStatus().equals("1")) {
                medicalList = wrapper.getData().getList();
                // With an empty list no adapter is set, so the list view keeps whatever it showed
                // before.
                if (medicalList != null && medicalList.size() > 0) {
                    for (int i = 0; i < medicalList.size(); i++) {
                        // Every item starts selected, so the user deselects what is not wanted.
                        medicalList.get(i).setSelected(true);
                    }
                    adapter = new ExaItemsSelectAdapter(medicalList, ExaFormActivity.this, clickListener);
                    lvSickItem.setAdapter(adapter);
                }
            } else {
                UIHelper.showToast(getApplicationContext(), wrapper.getMsg());
            }
        }
    };

    View.OnClickListener clickListener = new View.OnClickListener() {

        private Integer position;
        private Boolean isSelected;

        @Override
        public void onClick(View v) {

            position = (Integer) v.getTag(R.id.position);
            isSelected = (Boolean) v.getTag();
            // The view's plain tag holds the row's current flag and the R.id.position tag its
            // index; the flag is inverted, then the list is redrawn.
            medicalList.get(position).setSelected(!isSelected);
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * 接收事件，finish掉页面
     */
    public void onEventMainThread(Map<String, Object> o) {
        // Any posted map containing the "exaFirstHome" key finishes this screen.
        if (o.containsKey("exaFirstHome")) {
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
