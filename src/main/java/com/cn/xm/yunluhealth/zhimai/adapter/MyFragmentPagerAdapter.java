/*
 * Backs a fragment pager with a list of fragments and a parallel array of page titles, both handed
 * in at construction and read by position.
 */
package com.cn.xm.yunluhealth.zhimai.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cn.xm.yunluhealth.zhimai.Base.BaseSecondFragment;

import java.util.List;

public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
    private List<BaseSecondFragment> list;
    private String[] titles;

    public MyFragmentPagerAdapter(FragmentManager fm, List<BaseSecondFragment> list,
                                  String[] titles) {
        super(fm);
        this.list = list;
        this.titles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles share the fragment list's positions, so the array needs at least getCount()
        // entries or this lookup throws.
        return titles[position];
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }
}
