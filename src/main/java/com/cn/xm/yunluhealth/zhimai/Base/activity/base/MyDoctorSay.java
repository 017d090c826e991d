/*
 * Shows three pages in a ViewPager, each a FindSecondFragment built from a key string and a
 * number, under tabs labelled "待解答", "已解答" and "已听过". A PagerSlidingTabStrip is bound to the
 * pager, so tabs and swipes stay in step.
 */
package com.cn.xm.yunluhealth.zhimai.Base.activity.base;

import android.support.v4.view.ViewPager;

import com.cn.xm.yunluhealth.zhimai.Base.BaseSecondFragment;
import com.cn.xm.yunluhealth.zhimai.adapter.MyFragmentPagerAdapter;
import com.cn.xm.yunluhealth.zhimai.fragment.FindSecondFragment;
import com.cn.xm.yunluhealth.zhimai.ui.PagerSlidingTabStrip;
import com.lmhy001.R;

import java.util.ArrayList;
import java.util.List;

public class MyDoctorSay extends BaseActivity {

    private List<BaseSecondFragment> fragmentList;
    private ViewPager vp_scroll;
    private PagerSlidingTabStrip pagerSlidingTabStrip;

    @Override
    public void init() {
        pagename="我的医生说";//页面名称统计
        setContentView(R.layout.il_mydoctorsay);
        initView();
    }

    @Override
    protected void setListener() {
        goBack("我的医生说");
    }

    /**
     * 初始化View
     */
    private void initView() {
        pagerSlidingTabStrip= (PagerSlidingTabStrip) findViewById(R.id.tabs);
        vp_scroll= (ViewPager) findViewById(R.id.ii_viewpager_find);
        fragmentList=new ArrayList<>();
        fragmentList.add(new FindSecondFragment("insurance",0)) ;
        fragmentList.add(new FindSecondFragment("finance",1)) ;
        fragmentList.add(new FindSecondFragment("property",5)) ;
        // Titles are matched to fragments by position, so the two arrays must keep the same order
        // and length.
        MyFragmentPagerAdapter fragmentPagerAdapter=new MyFragmentPagerAdapter(getSupportFragmentManager(),fragmentList,new String[]{"待解答","已解答","已听过"});
        vp_scroll.setAdapter(fragmentPagerAdapter);
        // A limit of 3 exceeds the two neighbours any page can have here, so all three fragments
        // stay alive while switching tabs.
        vp_scroll.setOffscreenPageLimit(3);
        pagerSlidingTabStrip.setViewPager(vp_scroll);

    }
}
