/*
 * Shows a fixed menu of five order categories, each built in initEvent as an inner OrderInfo that
 * holds an icon resource and a name. Tapping a row opens OrderStatusActivity with that name and a
 * business code picked by the row's icon. When the qkdoctor broadcast or a refreshOrderManagerList
 * event arrives, the rows are only redrawn, never rebuilt. onActivityCreated registers both
 * listeners and onDestroy unregisters them.
 */
package com.cn.xm.twoversion.yunluhealth.activity.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.pc.ioc.event.EventBus;
import com.cn.xm.twoversion.yunluhealth.R;
import com.cn.xm.twoversion.yunluhealth.adapter.OrderManagerAdapter;
import com.cn.xm.yunluhealth.activity.OrderStatusActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 订单管理碎片
 */

public class OrderManagerFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Kept from onActivityCreated so that onDestroy can unregister the receiver from the same
     * activity.
     */
    Activity activity;

    ListView lvOrderManager;
    OrderManagerAdapter orderManagerAdapter;
    /**
     * Guards the EventBus registration, so a second onActivityCreated on the same instance does
     * not register twice.
     */
    private boolean eventRegistered;

    public static OrderManagerFragment newInstance(String param1, String param2) {
        OrderManagerFragment fragment = new OrderManagerFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_manager, container, false);

        lvOrderManager = (ListView) view.findViewById(R.id.lv_order_manager_list);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        activity = getActivity();

        initEvent();

        initReceiver();
    }

    /**
     * 注册广播接收者
     */
    private void initReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.cn.xm.yunluhealth.qkdoctor");
        // The receiver is tied to this activity, so it must be unregistered from that same
        // activity, as onDestroy does.
        activity.registerReceiver(mReceiver, intentFilter);
    }

    /**
     * 广播接受者
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only redraws the current rows; the five entries stay the same.
            if (("com.cn.xm.yunluhealth.qkdoctor").equals(intent.getAction())) {
                // 刷新界面
                if (orderManagerAdapter != null) {
                    orderManagerAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    private void initEvent() {
        //注册eventBus
        if (!eventRegistered) {
            EventBus.getDefault().register(this);
            eventRegistered = true;
        }
        // 订单管理准备数据
        List<OrderInfo> orderInfoList = new ArrayList<OrderInfo>();
        // 快速问诊 1
        OrderInfo orderInfo1 = new OrderInfo();
        // The icon resource also identifies the row: onItemClick picks the business code by it, so
        // changing an icon here needs the matching case changed there.
        orderInfo1.setImageResource(R.drawable.my_service_quick_see_doctor);// 快速问诊
        // Only this name comes from a string resource; the other four names are literal text.
        orderInfo1.setModuleName(getString(R.string.help_about_doctors));
        orderInfoList.add(orderInfo1);
        // 体检服务 2
        OrderInfo orderInfo2 = new OrderInfo();
        orderInfo2.setImageResource(R.mipmap.order_tijian);// 体检服务
        orderInfo2.setModuleName("体检服务");
        orderInfoList.add(orderInfo2);
        // 图文咨询 3
        OrderInfo orderInfo3 = new OrderInfo();
        orderInfo3.setImageResource(R.mipmap.order_pw);// 图文咨询
        orderInfo3.setModuleName("图文咨询");
        orderInfoList.add(orderInfo3);
        // 电话预约 4
        OrderInfo orderInfo4 = new OrderInfo();
        orderInfo4.setImageResource(R.mipmap.order_tel);// 电话预约
        orderInfo4.setModuleName("电话预约");
        orderInfoList.add(orderInfo4);
        // 私人医生 5
        OrderInfo orderInfo5 = new OrderInfo();
        orderInfo5.setImageResource(R.mipmap.order_pd);// 私人医生
        orderInfo5.setModuleName("私人医生");
        orderInfoList.add(orderInfo5);

        // The list is local to this method and reaches the rows only through the adapter.
        orderManagerAdapter = new OrderManagerAdapter(getActivity(), orderInfoList);
        lvOrderManager.setAdapter(orderManagerAdapter);
        lvOrderManager.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (orderManagerAdapter != null) {
            // The position is used directly as the adapter index, with no offset.
            OrderInfo orderInfo = orderManagerAdapter.getItem(position);
            if (orderInfo != null) {
                Intent orderStatusIntent = new Intent(getActivity(), OrderStatusActivity.class);
                orderStatusIntent.putExtra("orderType", orderInfo.getModuleName());
                // 按模块图标确定业务类型:
                // o1 快速问诊, p0 体检服务, o3 图文咨询, o2 电话预约, o4 私人医生
                switch (orderInfo.getImageResource()) {
                    case R.drawable.my_service_quick_see_doctor:
                        orderStatusIntent.putExtra("si_id", "o1");
                        break;
                    case R.mipmap.order_tijian:
                        orderStatusIntent.putExtra("si_id", "p0");
                        break;
                    case R.mipmap.order_pw:
                        orderStatusIntent.putExtra("si_id", "o3");
                        break;
                    case R.mipmap.order_tel:
                        orderStatusIntent.putExtra("si_id", "o2");
                        break;
                    case R.mipmap.order_pd:
                        orderStatusIntent.putExtra("si_id", "o4");
                        break;
                    // An icon outside the five cases starts the activity with no si_id extra.
                    default:
                        break;
                }
                startActivity(orderStatusIntent);
            }
        }
    }

    /**
     * 接受event的信号
     */
    public void onEventMainThread(Map<String, Object> map) {
        // Same effect as the broadcast: the rows are only redrawn.
        if (map.containsKey("refreshOrderManagerList")) {
            if (orderManagerAdapter != null) {
                orderManagerAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mReceiver != null) {
            activity.unregisterReceiver(mReceiver);// 反注册广播接收者
        }
        // Relies on initEvent having registered this fragment; eventRegistered is not checked
        // here.
        EventBus.getDefault().unregister(this);// 反注册eventBus
    }

    /**
     * Non-static inner row model, so instances are made from within the fragment; it holds only an
     * icon resource id and a display name.
     */
    public class OrderInfo {
        int imageResource;
        String moduleName;

        public int getImageResource() {
            return imageResource;
        }

        public void setImageResource(int imageResource) {
            this.imageResource = imageResource;
        }

        public String getModuleName() {
            return moduleName;
        }

        public void setModuleName(String moduleName) {
            this.moduleName = moduleName;
        }
    }
}
