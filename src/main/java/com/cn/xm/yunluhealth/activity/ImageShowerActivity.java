package com.cn.xm.yunluhealth.activity;

import android.os.Bundle;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lmhy001.R;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Shows the one image passed as "imageURL" (a local path or a URL) full screen, zoomable, as a
 * page of AlbumCircleActivity does. Tapping the image closes the screen.
 */
public class ImageShowerActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pagename = "查看大图";
        setContentView(R.layout.activity_albums_item_loading);
        setCenterTitle("查看大图");
        enableBackButton(R.drawable.back_icon);
        PhotoView photoview = (PhotoView) findViewById(R.id.photoview);
        Glide.with(getApplicationContext()).load(getIntent().getStringExtra("imageURL")).crossFade()
                .diskCacheStrategy(DiskCacheStrategy.RESULT).into(photoview);
        photoview.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                onBackPressed();
            }
        });
    }
}
