/*
 * Lets the user pick examinees from a list fetched from the server, then either send them on to
 * payment or hand one back to the caller, depending on the integer "tag" extra. obtainData gets a
 * token and requests the list. ajaxCallBack replaces values and rebuilds the adapter, whose row
 * buttons call positionListener to toggle a selection after date checks, or deleteListener to
 * delete on the server. Adding or editing a person opens ExaAddEditAcitivty, and a result code of
 * 1 reloads the list. The title-bar button runs commit, and an EventBus map event with key
 * "exaFirstHome" closes the screen.
 */
package com.cn.xm.yunluhealth.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.cn.xm.yunluhealth.adapter.ExaAddPersonAdapter;
import com.cn.xm.yunluhealth.entity.Examinate;
import com.cn.xm.yunluhealth.entity.Price;
import com.cn.xm.yunluhealth.entity.wrapper.EntityWrapper;
import com.cn.xm.yunluhealth.entity.wrapper.ExaminateWrapper;
import com.cn.xm.yunluhealth.imservice.callback.TokenCallback;
import com.cn.xm.yunluhealth.util.Apis;
import com.cn.xm.yunluhealth.util.Common;
import com.cn.xm.yunluhealth.util.DateTimeUtil;
import com.cn.xm.yunluhealth.util.NetUtil;
import com.cn.xm.yunluhealth.util.Pref;
import com.cn.xm.yunluhealth.util.UIHelper;
import com.cn.xm.yunluhealth.util.UserUtils;
import com.cn.xm.yunluhealth.widget.InquiryDialog;
import com.cn.xm.yunluhealth.widget.sliderlv.SliderListView;
import com.google.gson.Gson;
import com.lmhy001.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;

public class ExaAddPersonActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvSelect;
    private TextView tvAdd;
    private SliderListView lvObtain;
    private int page = 1;
    private ArrayList<Examinate> values;
    private ExaAddPersonAdapter adapter;
    private Dialog loadDialog;
    int index;
    private View rlNetWork;
    private Dialog deleteDialog;
    /**
     * Chooses what commit does: 2001 sends the selected people to ExaConfirmPayActivity, and 2002
     * returns exactly one as this activity's result. It is also passed to the edit screen.
     */
    private int tag;
    private String si_id;
    private StringBuffer buffer;
    /**
     * Price list from the caller; it is only passed through to the payment screen in commit.
     */
    private ArrayList<Price> price;
    Examinate examinate;
    private RelativeLayout rlSelect;
    private InquiryDialog.Builder tipDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        pagename = "添加体检人";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exa_addperson);
        setCenterTitle(getResources().getString(R.string.exa_add_person));
        enableBackButton(R.drawable.back_icon);
        setRightText("提交");
        setRightBtnClickedListener(this);
        initViews();
        obtainData();
        // Registered after the first load starts and unregistered in onDestroy, so events arrive
        // only while the activity exists.
        EventBus.getDefault().register(this);
    }

    private void initViews() {
        tag = getIntent().getIntExtra("tag", 0);
        price = (ArrayList<Price>) getIntent().getSerializableExtra("price");
        tvSelect = (TextView) findViewById(R.id.tvSelect);
        tvAdd = (TextView) findViewById(R.id.tvAdd);
        lvObtain = (SliderListView) findViewById(R.id.lvObtain);
        lvObtain.setCacheColorHint(0);
        tvAdd.setOnClickListener(this);
        rlSelect = (RelativeLayout) findViewById(R.id.rlSelect);
        rlNetWork = findViewById(R.id.rlNetWork);
        rlNetWork.setOnClickListener(this);
    }

    private void obtainData() {
        // Each reload keeps the current list until the request succeeds, so clicks still match
        // the rows on screen.
        if (values == null) {
            values = new ArrayList<>();
        }
        si_id = Pref.getString("si_id", mActivity);
        // The "p03" service id read from Pref switches the title and both labels to the order
        // wording; any other value keeps the layout defaults.
        if ("p03".equals(si_id)) {
            setCenterTitle(getResources().getString(R.string.order_add_person));
            tvSelect.setText(getResources().getString(R.string.order_select_person));
            tvAdd.setText(getResources().getString(R.string.order_add_person));
        }
        // When offline, only the retry panel is shown; tapping it calls obtainData again once the
        // network is back.
        if (!NetUtil.getNetWrokState(mActivity)) {
            rlNetWork.setVisibility(View.VISIBLE);
            rlSelect.setVisibility(View.GONE);
            lvObtain.setVisibility(View.GONE);
            return;
        }
        rlNetWork.setVisibility(View.GONE);
        rlSelect.setVisibility(View.VISIBLE);
        lvObtain.setVisibility(View.VISIBLE);
        UserUtils.getToken(mContext, new TokenCallback() {
            @Override
            public void getToken(String mtoken, String mobile) {
                // A token of "false" means no usable token, so no dialog is shown and no request
                // is sent.
                if (!mtoken.equals("false")) {
                    loadDialog = UIHelper.getWaitingDialog(mContext);
                    loadDialog.show();
                    Apis.getExaminatorList(ajaxCallBack, String.valueOf(page), mtoken, mobile);
                }
            }
        });

        // setOnItemClickListener replaces any earlier listener, so repeated reloads leave one. It
        // reads values at click time, so it follows whichever list was loaded last.
        lvObtain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (values.get(position) == null) {
                    return;
                }
                Intent intent = new Intent(mActivity, ExaAddEditAcitivty.class);
                intent.putExtra("values", (Serializable) values.get(position));
                intent.putExtra("position", position);
                intent.putExtra("tag", tag);
                startActivityForResult(intent, 0);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_title_right:
                commit();
                break;
            case R.id.tvAdd:
                Intent intent = new Intent(mActivity, ExaAddEditAcitivty.class);
                // Position -1 tells the edit screen to create a new person rather than edit a row.
                intent.putExtra("position", -1);
                intent.putExtra("tag", tag);
                startActivityForResult(intent, 0);
                break;
            case R.id.rlNetWork:
                if (!NetUtil.getNetWrokState(mActivity)) {
                    return;
                }
                obtainData();
                break;
        }
    }

    AjaxCallBack<String> ajaxCallBack = new AjaxCallBack<String>() {
        @Override
        public void onFailure(Throwable t, int errorNo,
                              String strMsg) {
            super.onFailure(t, errorNo, strMsg);
            Common.print(strMsg);
            // The dialog was created in the token callback just before the request, so it exists
            // whenever this callback runs.
            loadDialog.dismiss();
            UIHelper.showToast(mContext, R.string.network_error);
        }

        @Override
        public void onSuccess(String result) {
            super.onSuccess(result);
            Common.print("log====体检人列表", result);
            loadDialog.dismiss();
            ExaminateWrapper wrapper = new Gson().fromJson(result, ExaminateWrapper.class);
            if ("1".equals(wrapper.getStatus())) {
                // The rows are fresh objects from the response, so selections made on the old list
                // do not carry over to the new adapter.
                values = wrapper.getData().getList();
                adapter = new ExaAddPersonAdapter(values, mActivity, positionListener, deleteListener);
                lvObtain.setAdapter(adapter);

            } else if (wrapper.getStatus().equals("2001")) {
                tipDialog= UIHelper.Showscustomdialog(mActivity, "温馨提示：", "您的账号已在另外一台机子登陆！请重新登陆！", getResources().getString(R.string.confirm),new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                       /* 发送广播，关闭tcp */
                        Intent intent = new Intent();
                        intent.setAction("com.cn.xm.yunluhealth.closetcp");
                        sendBroadcast(intent);

                        /* 跳转登陆 */
                        Intent intent1 = new Intent();
                        intent1.setClass(mContext, LoginActivity.class);
                        mContext.startActivity(intent1);

			    /* 关闭dialog */
                        dialog.dismiss();
                    }
                });
            } else {
                // Any other status shows the server's message and leaves the current list in
                // place.
                UIHelper.showToast(mContext, wrapper.getMsg());
            }
        }

    };

    AjaxCallBack<String> deleteCallBack = new AjaxCallBack<String>() {
        @Override
        public void onFailure(Throwable t, int errorNo,
                              String strMsg) {
            super.onFailure(t, errorNo, strMsg);
            UIHelper.showToast(mContext, R.string.network_error);
        }

        @Override
        public void onSuccess(String result) {
            super.onSuccess(result);
            EntityWrapper wrapper = new Gson().fromJson(result, EntityWrapper.class);
            if ("1".equals(wrapper.getStatus())) {
                UIHelper.showToast(mContext, wrapper.getMsg());
                // A successful delete reloads the whole list from the server instead of removing
                // the row locally; a failed delete shows a network error.
                obtainData();
            } else if (wrapper.getStatus().equals("2001")) {
                // Same session handling as the list callback; statuses other than "1" and "2001"
                // are ignored here.
                tipDialog= UIHelper.Showscustomdialog(mActivity, "温馨提示：", "您的账号已在另外一台机子登陆！请重新登陆！", getResources().getString(R.string.confirm),new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                		/* 发送广播，关闭tcp */
                        Intent intent = new Intent();
                        intent.setAction("com.cn.xm.yunluhealth.closetcp");
                        sendBroadcast(intent);

                        /* 跳转登陆 */
                        Intent intent1 = new Intent();
                        intent1.setClass(mContext, LoginActivity.class);
                        mContext.startActivity(intent1);

			    /* 关闭dialog */
                        dialog.dismiss();
                    }
                });
            }
        }
    };

    View.OnClickListener deleteListener = new View.OnClickListener() {
        private Integer holder;

        @Override
        public void onClick(View v) {
            // The tag under R.id.delete_holder is read as the row's index into values.
            holder = (Integer) v.getTag(R.id.delete_holder);
            UserUtils.getToken(mContext, new TokenCallback() {
                @Override
                public void getToken(String mtoken, String mobile) {
                    // values.get(holder) is evaluated only when the token arrives, and the row's
                    // upe_id identifies the person to delete.
                    Apis.deleteExaminate(deleteCallBack, mtoken, values.get(holder).getUpe_id());
                }
            });
        }
    };

    View.OnClickListener positionListener = new View.OnClickListener() {
        private int dateDay;
        private int dateMonth;
        private int dateYear;
        private Calendar mCalendar;
        private int nowYear;
        private int nowMonth;
        private int nowDay;
        private Boolean isSelected;
        private Integer position;

        @Override
        public void onClick(View v) {
            position = (Integer) v.getTag(R.id.position);
            // The view's plain tag holds the row's current selection as a Boolean, and the
            // R.id.position tag holds its index.
            isSelected = (Boolean) v.getTag();
            String s = DateTimeUtil.parseDateByLong(Long.valueOf(values.get(position).getUpe_petime()), "yyyy-MM-dd");
            // An empty result or the epoch date 1970-01-01 is treated as no examination date
            // chosen yet.
            if (UIHelper.isNullOrEmpty(s) || "1970-01-01".equals(s)) {
                UIHelper.showToast(mActivity, "请选择体检日期");
                return;
            }
            String[] split = s.split("-");
            dateYear = Integer.parseInt(split[0]);
            dateMonth = Integer.parseInt(split[1]);
            dateDay = Integer.parseInt(split[2]);
            mCalendar = Calendar.getInstance();
            nowYear = mCalendar.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, so 1 is added to match the parsed yyyy-MM-dd month.
            nowMonth = mCalendar.get(Calendar.MONTH) + 1;
            nowDay = mCalendar.get(Calendar.DAY_OF_MONTH) + 1;
            // nowDay is tomorrow's day number, so a difference of 1 means the date is today. For
            // example, on the 10th nowDay is 11 and dateDay 10, so 11 - 10 = 1 and the row is
            // deselected.
            if (dateYear == nowYear && dateMonth == nowMonth && (nowDay - dateDay) == 1) {
                values.get(position).setSelected(false);
                UIHelper.showToast(mActivity, "体检日期至少要提前1天~请重新选择");
                return;
            }
            // A false result from compareNowDate rejects dates before the current date.
            boolean b = DateTimeUtil.compareNowDate(s);
            if (!b) {
                UIHelper.showToast(mActivity, "体检日期有误！不能早于当前日期");
                return;
            }
            Date date = DateTimeUtil.parseDateStr(s);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so this rejects Saturday and
            // Sunday.
            if (calendar.get(Calendar.DAY_OF_WEEK) > 6 || calendar.get(Calendar.DAY_OF_WEEK) == 1) {
                UIHelper.showToast(mActivity, "周末不能预约体检~请重新选择");
                return;
            }
            // The flag is flipped from the view's tag value, and the adapter is refreshed to
            // redraw the row.
            values.get(position).setSelected(!isSelected);
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 from the edit screen reloads the list; other codes change nothing.
        if (resultCode == 1) {
            obtainData();
        }
    }

    private void commit() {
        // Collects the selected rows in list order; if no list has loaded yet, it stays empty.
        ArrayList<Examinate> examinates = new ArrayList<Examinate>();
        if (values != null) {
            for (int i = 0; i < values.size(); i++) {
                if (values.get(i).isSelected()) {
                    examinates.add(values.get(i));
                }
            }
        }
        // Tag 2001 needs at least one person and sends the whole selection plus the price list
        // onward. For any tag other than 2001 or 2002, commit does nothing.
        if (tag == 2001) {
            if (examinates.size() == 0) {
                UIHelper.showToast(mActivity, "请至少选择一位体检人");
                return;
            }
            Intent intent = new Intent(this, ExaConfirmPayActivity.class);
            intent.putExtra("examinates", examinates);
            intent.putExtra("price", price);
            startActivity(intent);
        } else if (tag == 2002) {
            if (examinates.size() == 0) {
                UIHelper.showToast(mActivity, "请选择一位体检人");
                return;
            } else if (examinates.size() > 1) {
                UIHelper.showToast(mActivity, "只能选择一位体检人");
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("person", (Serializable) examinates.get(0));
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * 接收事件，finish掉页面
     */
    public void onEventMainThread(Map<String, Object> o) {
        // Any posted map holding the "exaFirstHome" key closes this screen, whatever the value.
        if (o.containsKey("exaFirstHome")) {
            mActivity.finish();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
