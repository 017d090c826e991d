/*
 * Shows a static page: onCreateView only inflates the service layout and onActivityCreated adds
 * nothing to the default, so this fragment holds no state, data or listeners.
 */
package com.cn.xm.twoversion.yunluhealth.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cn.xm.twoversion.yunluhealth.R;

/**
 * 服务碎片
 * A simple {@link Fragment} subclass.
 */
public class ServiceFragment extends Fragment{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_service_page, container, false);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
