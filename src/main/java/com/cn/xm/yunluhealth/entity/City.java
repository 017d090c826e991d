package com.cn.xm.yunluhealth.entity;

import com.j256.ormlite.field.DatabaseField;

/**
 * Province or city row of the local city table (ORMLite). Provinces have parent_id "0"; a city's
 * parent_id is the id of its province. Ids are kept as text, as the screens compare and store them.
 */
public class City {
    @DatabaseField(id = true)
    private String id;
    @DatabaseField(index = true)
    private String parent_id;
    @DatabaseField
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
