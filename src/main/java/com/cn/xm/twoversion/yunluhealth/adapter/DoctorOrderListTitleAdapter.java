/*
 * Supplies the two tabs of a ViewPager, titled 未完成 and 已完成. Page 0 holds
 * DoctorOrderListCommonFragment.newInstance(false) and page 1 holds newInstance(true). getItem
 * creates each fragment the first time it is asked for and then returns the same instance from a
 * map.
 */
package com.cn.xm.twoversion.yunluhealth.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cn.xm.twoversion.yunluhealth.activity.fragment.DoctorOrderListCommonFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * 描    述 : 用于ViewPager的标题适配器
 */

public class DoctorOrderListTitleAdapter extends FragmentPagerAdapter{
    String[] titles = new String[]{"未完成", "已完成"};

    /**
     * Keyed by page position, so repeated getItem calls for a position return one fragment instead
     * of a new one each time.
     */
    Map<Integer, Fragment> baseFragmentHashMap = new HashMap<>();

    public DoctorOrderListTitleAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (baseFragmentHashMap.get(position) == null) {
            // Only positions 0 and 1 are filled. getCount is 2, so other positions are not
            // expected, and they would return null.
            switch (position) {
                case 0:
                    baseFragmentHashMap.put(position, DoctorOrderListCommonFragment.newInstance(false));
                    break;
                case 1:
                    baseFragmentHashMap.put(position, DoctorOrderListCommonFragment.newInstance(true));
                    break;
            }
        }
        return baseFragmentHashMap.get(position);
    }

    @Override
    public int getCount() {
        return titles == null ? 0 : titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {//这个是ViewPage得TitleBar的标题
        return titles == null ? "" : titles[position];
    }
}
