package com.cn.xm.yunluhealth.zhimai.Base.activity.base;

import android.os.Bundle;

import com.cn.xm.yunluhealth.activity.AlbumCircleActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pager over the pictures of the current form or order: the URLs that screens put in
 * the shared static list {@link #bitmap} (uploaded photos, a question's or an order's pictures),
 * opened at index "ID". Paging and zoom are AlbumCircleActivity's.
 */
public class PhotoActivity extends AlbumCircleActivity {

    public static List<String> bitmap = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getIntent().putStringArrayListExtra("datas", new ArrayList<String>(bitmap));
        getIntent().putExtra("position", getIntent().getIntExtra("ID", 0));
        super.onCreate(savedInstanceState);
    }
}
