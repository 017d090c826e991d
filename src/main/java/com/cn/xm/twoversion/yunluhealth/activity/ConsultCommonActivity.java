/*
 * Hosts a ConsultCommonFragment, passing on the "fromPageFlag" value read from the launching
 * Intent. Setup happens in onCreate, while the BaseActivity hooks are left empty.
 */
package com.cn.xm.twoversion.yunluhealth.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.cn.xm.twoversion.yunluhealth.R;
import com.cn.xm.twoversion.yunluhealth.activity.fragment.ConsultCommonFragment;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.BaseActivity;

public class ConsultCommonActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consult_common);
        // The Intent must carry extras, because getExtras() is dereferenced directly. A missing
        // "fromPageFlag" key gives 0.
        fromPageFlag = getIntent().getExtras().getInt("fromPageFlag");
        initFragment();
    }

    @Override
    protected void init() {

    }

    @Override
    protected void setListener() {

    }

    private void initFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The flag must already be read, because it is passed to the fragment when the fragment is
        // created.
        transaction.add(R.id.line_consult_common_layout, ConsultCommonFragment.newInstance(fromPageFlag));
        transaction.commit();
    }

    int fromPageFlag;

}
