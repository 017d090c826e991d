/*
 * Shows two ConsultCommonFragment pages, built with 2 and 1, under the tabs "当前咨询" and "历史咨询". It
 * uses the same il_mydoctorsay layout, pager and tab strip as MyDoctorSay.
 */
package com.cn.xm.yunluhealth.zhimai.Base.activity.base;

import android.support.v4.view.ViewPager;

import com.cn.xm.twoversion.yunluhealth.activity.fragment.ConsultCommonFragment;
import com.cn.xm.yunluhealth.zhimai.Base.BaseSecondFragment;
import com.cn.xm.yunluhealth.zhimai.adapter.MyFragmentPagerAdapter;
import com.cn.xm.yunluhealth.zhimai.ui.PagerSlidingTabStrip;
import com.lmhy001.R;

import java.util.ArrayList;
import java.util.List;

public class PWConsult extends BaseActivity {

    private List<BaseSecondFragment> fragmentList;
    private ViewPager vp_scroll;
    private PagerSlidingTabStrip pagerSlidingTabStrip;

    @Override
    public void init() {
        pagename="服务-图文咨询";//页面名称统计
        setContentView(R.layout.il_mydoctorsay);
        initView();
    }

    @Override
    protected void setListener() {
        goBack("图文咨询");
    }

    /**
     * 初始化View
     */
    private void initView() {
        pagerSlidingTabStrip= (PagerSlidingTabStrip) findViewById(R.id.tabs);
        vp_scroll= (ViewPager) findViewById(R.id.ii_viewpager_find);
        fragmentList=new ArrayList<>();
        fragmentList.add(new ConsultCommonFragment(2)) ;
        fragmentList.add(new ConsultCommonFragment(1)) ;
        // Titles map to fragments by index: the fragment built with 2 gets the first tab and the
        // one built with 1 gets the second.
        MyFragmentPagerAdapter fragmentPagerAdapter=new MyFragmentPagerAdapter(getSupportFragmentManager(),fragmentList,new String[]{"当前咨询","历史咨询"});
        vp_scroll.setAdapter(fragmentPagerAdapter);
        // A limit of 3 is more than the single neighbour each page has, so both fragments are kept
        // when switching tabs.
        vp_scroll.setOffscreenPageLimit(3);
        pagerSlidingTabStrip.setViewPager(vp_scroll);

    }
}
