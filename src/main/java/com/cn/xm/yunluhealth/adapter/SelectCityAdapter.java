/*
 * Feeds an ExpandableListView with provinces as groups and their cities as children, using the
 * platform's simple list layouts. The cities map is keyed by province name, and citiesOf turns a
 * group position into that group's child list. A province with no entry in the map shows with zero
 * children. Both collections belong to the caller.
 */
package com.cn.xm.yunluhealth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.cn.xm.yunluhealth.entity.City;

import java.util.HashMap;
import java.util.List;

/**
 * Provinces as groups, each with its cities (looked up by province name) as children.
 */
public class SelectCityAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    private List<City> provinces;
    private HashMap<String, List<City>> cities;

    public SelectCityAdapter(Context mContext, List<City> provinces, HashMap<String, List<City>> cities) {
        this.mContext = mContext;
        this.provinces = provinces;
        this.cities = cities;
    }

    /**
     * The lookup goes by name, not id, so two provinces with the same name would share one city
     * list.
     */
    private List<City> citiesOf(int groupPosition) {
        return cities.get(provinces.get(groupPosition).getName());
    }

    @Override
    public int getGroupCount() {
        return provinces.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<City> list = citiesOf(groupPosition);
        // A missing map entry counts as zero children, so that province expands to nothing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return provinces.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return citiesOf(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions within one group only, so children of different groups share
        // ids; hasStableIds returning false tells the list not to rely on them.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating against parent with attachToRoot false applies the parent's layout params
            // without adding the view; the list view adds it itself.
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(provinces.get(groupPosition).getName());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(citiesOf(groupPosition).get(childPosition).getName());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child reports selectable so that the list delivers child click events for any
        // city.
        return true;
    }
}
