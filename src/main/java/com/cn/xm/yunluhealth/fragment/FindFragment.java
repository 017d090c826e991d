/*
 * Shows the discovery screen: onCreateView inflates fragment_find into the inherited view field
 * and then calls init, which gives one entry a tap that opens SayHealthActivity and another a tap
 * that only shows a not-yet-available toast.
 */
package com.cn.xm.yunluhealth.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cn.xm.yunluhealth.util.UIHelper;
import com.cn.xm.yunluhealth.zhimai.Base.BaseSecondFragment;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.SayHealthActivity;
import com.lmhy001.R;

public class FindFragment extends BaseSecondFragment {
    @Override
    protected void init() {
        view.findViewById(R.id.sayhealth).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getContext(), SayHealthActivity.class);
                startActivity(intent);
            }
        });
        view.findViewById(R.id.daikaifa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.showToast_grave(getContext(),"待开发!");
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflation must come before init, because init finds both buttons through view and would
        // fail on a null field.
        view=inflater.inflate(R.layout.fragment_find,null);
        init();
        return view;
    }



    @Override
    protected void lazyLoad() {

    }
}
