/*
 * Supplies the three pages of a FragmentPagerAdapter: current consults, order management and
 * consult history. getItem builds each fragment on its first request and caches it in a map keyed
 * by position. The titles array sets both the page count and the tab labels.
 */
package com.cn.xm.twoversion.yunluhealth.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cn.xm.twoversion.yunluhealth.activity.fragment.ConsultCommonFragment;
import com.cn.xm.twoversion.yunluhealth.activity.fragment.CurrentConsultFragment;
import com.cn.xm.twoversion.yunluhealth.activity.fragment.OrderManagerFragment;

import java.util.HashMap;
import java.util.Map;

public class ServiceTitleAdapter extends FragmentPagerAdapter {

    /**
     * The order must match the switch in getItem, because the array length sets getCount.
     */
    String[] titles = {"当前咨询", "订单管理", "历史咨询"};

    public ServiceTitleAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Cache of created fragments, keyed by position. An entry is filled only the first time its
     * position is requested.
     */
    Map<Integer, Fragment> baseFragmentHashMap = new HashMap<>();

    @Override
    public Fragment getItem(int position) {

        // A fragment is created only when the position has no entry yet. Positions outside 0–2
        // store nothing, so null is returned.
        if (baseFragmentHashMap.get(position) == null) {

            switch (position) {
                case 0://当前咨询
                    baseFragmentHashMap.put(position, new CurrentConsultFragment());
                    break;
                case 1://订单管理
                    baseFragmentHashMap.put(position, new OrderManagerFragment());
                    break;
                case 2://历史咨询
                    // The history page is the one fragment built through a factory, with the
                    // argument 1.
                    baseFragmentHashMap.put(position, ConsultCommonFragment.newInstance(1));
                    break;

                default:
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
    public CharSequence getPageTitle(int position) {
        return titles == null ? "" : titles[position];
    }

}
