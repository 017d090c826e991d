/*
 * Shows a dialog listing the bookable time slots for one doctor on one day, with arrows that step
 * a day forward or back. showGridView first checks the caller's hashMap cache, which is keyed by
 * date string. On a miss it hides both views and calls getDoctorDtime, which gets a token and
 * requests that day's slots. The shared ajaxCallBack passes the parsed data to dealData, which
 * turns it into TimeTable items and caches them. Tapping a slot hands the current date, position,
 * list and cache to OnSetTimeListener and closes the dialog.
 */
package com.cn.xm.twoversion.yunluhealth.tools;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.xm.twoversion.yunluhealth.R;
import com.cn.xm.twoversion.yunluhealth.adapter.AppointmentTimeAdapter;
import com.cn.xm.yunluhealth.entity.OrderTime;
import com.cn.xm.yunluhealth.entity.TimeTable;
import com.cn.xm.yunluhealth.entity.wrapper.OrderTimeListWrapper;
import com.cn.xm.yunluhealth.imservice.callback.TokenCallback;
import com.cn.xm.yunluhealth.util.Apis;
import com.cn.xm.yunluhealth.util.Common;
import com.cn.xm.yunluhealth.util.DateTimeUtil;
import com.cn.xm.yunluhealth.util.NetUtil;
import com.cn.xm.yunluhealth.util.UIHelper;
import com.cn.xm.yunluhealth.util.UserUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;

public class AppointmentTimedialog extends Dialog {
    private Context context;
    private String dateStr;
    private TextView tvTitle;
    private AppointmentTimeAdapter adapter;
    private ImageView ivLeft, ivRight;
    private GridView gvTime;
    /**
     * Slots for the current dateStr; reassigned on every day change or fetch and passed to the
     * listener.
     */
    private ArrayList<TimeTable> values;
    private String doctorId;
    private TextView tvNull;
    /**
     * Cache owned by the caller; dealData stores each loaded day here, an empty list included, so
     * revisiting a day skips the request.
     */
    private HashMap<String, ArrayList<TimeTable>> hashMap;
    OnSetTimeListener setTimeListener;
    /**
     * Reads the slot index from the clicked view's R.id.position tag; with no listener set the tap
     * does nothing and the dialog stays open.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        private Integer position;

        @Override
        public void onClick(View v) {
            position = (Integer) v.getTag(R.id.position);
            if (setTimeListener != null) {
                setTimeListener.onClick(dateStr, position, values, hashMap);
                dismiss();
            }
        }
    };

    /**
     * Receives results forwarded by the per-request wrapper built in getDoctorDtime; a failure
     * only shows a toast, leaving the views as showGridView cleared them.
     */
    AjaxCallBack<String> ajaxCallBack = new AjaxCallBack<String>() {
        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
            UIHelper.showToast(context, R.string.network_error);
        }

        @Override
        public void onSuccess(String s) {
            super.onSuccess(s);
            Common.print(s);
            Gson gson = new Gson();
            OrderTimeListWrapper orderTimeListWrapper = gson.fromJson(s, OrderTimeListWrapper.class);
            // Only status "1" updates the views; any other status leaves them cleared by
            // showGridView.
            if (orderTimeListWrapper.getStatus().equals("1")) {
                dealData(orderTimeListWrapper.getData());
            }
        }
    };

    public interface OnSetTimeListener {
        void onClick(String dateStr, int position, ArrayList<TimeTable> values, HashMap<String, ArrayList<TimeTable>> hashMap);
    }

    /**
     * The values argument is replaced at once by showGridView, so what appears is decided by the
     * cache or the request, not by this list.
     */
    public AppointmentTimedialog(Context context, int theme, String doctorId, final String dateStr, ArrayList<TimeTable> values, HashMap<String, ArrayList<TimeTable>> hashMap, OnSetTimeListener setTimeListener) {
        super(context, theme);
        this.setTimeListener = setTimeListener;
        this.values = values;
        this.context = context;
        this.dateStr = dateStr;
        this.doctorId = doctorId;
        this.hashMap = hashMap;
        initDialog();
        showGridView();
    }

    private void initDialog() {
        super.setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_appointment_time, null));
        ivLeft = (ImageView) findViewById(R.id.ivLeft);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvNull = (TextView) findViewById(R.id.tvNull);
        ivRight = (ImageView) findViewById(R.id.ivRight);
        gvTime = (GridView) findViewById(R.id.gvAppointmentTime);
        // Title is the weekday name, two spaces, then the date string.
        tvTitle.setText(DateTimeUtil.getWeekDayStr(DateTimeUtil.parseDateStr(dateStr)) + "  " + dateStr);
        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dateStr = DateTimeUtil.getNextDateStr(dateStr);
                tvTitle.setText(DateTimeUtil.getWeekDayStr(DateTimeUtil.parseDateStr(dateStr)) + "  " + dateStr);
                showGridView();
            }
        });
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Going back is allowed only while the shown day is after today, so today is the
                // earliest day that can be reached.
                if (dateLimit(dateStr)) {
                    dateStr = DateTimeUtil.getForwardDateStr(dateStr);
                    tvTitle.setText(DateTimeUtil.getWeekDayStr(DateTimeUtil.parseDateStr(dateStr)) + "  " + dateStr);
                    showGridView();
                } else {
                    UIHelper.showToast(context, "预约时间不能早于当前时间");
                }
            }
        });

    }

    private void showGridView() {
        if (hashMap.containsKey(dateStr)) {
            values = hashMap.get(dateStr);
            // A cached null or empty list shows the empty-state text; the put stores back the same
            // entry it just read.
            if (values == null || values.size() < 1) {
                tvNull.setVisibility(View.VISIBLE);
                gvTime.setVisibility(View.GONE);
                hashMap.put(dateStr, values);
                return;
            } else {
                tvNull.setVisibility(View.GONE);
                gvTime.setVisibility(View.VISIBLE);
                adapter = new AppointmentTimeAdapter(values, context, onClickListener);
                gvTime.setAdapter(adapter);
            }
        } else {
            // Cache miss: both views stay hidden until a response arrives, so the previous day's
            // grid is not left on screen.
            values = new ArrayList<>();
            tvNull.setVisibility(View.GONE);
            gvTime.setVisibility(View.GONE);
            getDoctorDtime();
        }

    }

    private void getDoctorDtime() {
        // With no network nothing is requested; showGridView has already cleared the views.
        if (!NetUtil.getNetWrokState(context)) {
            return;
        }
        // The captured date lets onSuccess drop a response that comes back after the user has
        // moved to another day; failures are still reported.
        final String reqDate = dateStr;
        final AjaxCallBack<String> callBack = new AjaxCallBack<String>() {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                ajaxCallBack.onFailure(t, errorNo, strMsg);
            }

            @Override
            public void onSuccess(String s) {
                if (reqDate.equals(dateStr)) {
                    ajaxCallBack.onSuccess(s);
                }
            }
        };
        UserUtils.getToken(context, new TokenCallback() {
            @Override
            public void getToken(String token, String uid) {
                // For today the range starts at the current epoch second so slots already past are
                // left out; other days start at midnight of reqDate. Both ranges end at
                // getTimeAfter of that midnight with 1440.
                if (reqDate.equals(DateTimeUtil.getCurrDateStr())) {
                    Apis.getDoctorAppointTime(callBack, token, doctorId, System.currentTimeMillis() / 1000 + "", DateTimeUtil.getTimeAfter(reqDate + " 00:00", 1440) + "");
                } else {
                    Apis.getDoctorAppointTime(callBack, token, doctorId, DateTimeUtil.getTimeAfter(reqDate + " 00:00", 0) + "", DateTimeUtil.getTimeAfter(reqDate + " 00:00", 1440) + "");

                }
            }
        });
    }

    /**
     * Keeps the order of R.array.time_table and adds each label at most once, because the inner
     * loop stops at the first order whose a_btime contains the label. Example: labels A, B, C and
     * orders whose times contain C and A give [A, C]; B is skipped.
     */
    private void dealData(ArrayList<OrderTime> orderTimes) {
        values = new ArrayList<>();
        // Null or empty data caches an empty list, so returning to this day shows the empty text
        // without another request.
        if (orderTimes != null && orderTimes.size() >= 1) {
            tvNull.setVisibility(View.GONE);
            gvTime.setVisibility(View.VISIBLE);
            String[] time_table = context.getResources().getStringArray(R.array.time_table);
            for (int i = 0; i < time_table.length; i++) {
                for (int j = 0; j < orderTimes.size(); j++) {
                    if (orderTimes.get(j).getA_btime().contains(time_table[i])) {
                        TimeTable tmptimeTable = new TimeTable();
                        tmptimeTable.setText(time_table[i]);
                        values.add(tmptimeTable);
                        break;
                    }
                }
            }
            // dateStr still equals the requested date here, because the wrapper only forwards
            // matching responses, so the entry is stored under the right day.
            hashMap.put(dateStr, values);
            adapter = new AppointmentTimeAdapter(values, context, onClickListener);
            gvTime.setAdapter(adapter);
        } else {
            tvNull.setVisibility(View.VISIBLE);
            gvTime.setVisibility(View.GONE);
            hashMap.put(dateStr, values);
        }

    }

    /**
     * Compares whole days parsed with the yyyy-MM-dd pattern; today returns false, which blocks
     * moving earlier.
     */
    private boolean dateLimit(String date) {
        long jcdate = DateTimeUtil.getLongDate(date, "yyyy-MM-dd");
        long currdate = DateTimeUtil.getLongDate(DateTimeUtil.getCurrDateStr(), "yyyy-MM-dd");
        return jcdate > currdate;
    }
}
