/*
 * Full-screen pager over the image URLs passed in the "datas" extra, opened at the "position"
 * extra. The title shows the current index over the total. onCreate reads the extras and sets the
 * title, initViews finds the pager, and obtainData attaches a SamplePagerAdapter that builds one
 * zoomable PhotoView page per URL and loads it with Glide. Tapping an image acts as Back, and
 * scrolling refreshes the title.
 */
package com.cn.xm.yunluhealth.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cn.xm.yunluhealth.widget.CustomViewPager;
import com.lmhy001.R;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class AlbumCircleActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

	View contentView;

	CustomViewPager viewPager;

	ArrayList<String> datas;
	private int position;
	int total;
	int currentPosition;
	private String imageUrl = null;

	/**
	 * Inflates one page per position and removes it in destroyItem. The inflated root view serves
	 * as the page key, which isViewFromObject compares by identity.
	 */
	public class SamplePagerAdapter extends PagerAdapter {
		ArrayList<String> sImagePath;
		LayoutInflater inflater = getLayoutInflater();

		public SamplePagerAdapter(ArrayList<String> paths) {
			sImagePath = paths;
		}

		@Override
		public int getCount() {
			if (sImagePath == null)
				return 0;
			return sImagePath.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			View album_iv = inflater.inflate(R.layout.activity_albums_item_loading, container, false);
			PhotoView photoview = (PhotoView) album_iv.findViewById(R.id.photoview);
			@SuppressWarnings("unused")
			ImageView simple_photo_small = (ImageView) album_iv.findViewById(R.id.simple_photo_small);
			@SuppressWarnings("unused")
			ProgressBar simple_photo_progress = (ProgressBar) album_iv.findViewById(R.id.simple_photo_progress);

			// Loads through the application context, so the request is not bound to this
			// activity's lifecycle. DiskCacheStrategy.RESULT caches the transformed image on disk.
			Glide.with(getApplicationContext()).load(sImagePath.get(position)).crossFade().diskCacheStrategy(DiskCacheStrategy.RESULT)
					.into(photoview);
			container.addView(album_iv, 0);
			// Every page shares the one tap listener, so a tap on any image closes the viewer.
			photoview.setOnViewTapListener(viewTapListener);
			photoview.setTag(position);
			return album_iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((CustomViewPager) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

	PhotoViewAttacher.OnViewTapListener viewTapListener = new PhotoViewAttacher.OnViewTapListener() {

		@Override
		public void onViewTap(View view, float x, float y) {
			onBackPressed();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pagename = "聊天图片点击页面";
		setContentView(R.layout.activity_albums_circle);
		// The extra must be present, since size is called on the list two lines later.
		datas = (ArrayList<String>) getIntent().getStringArrayListExtra("datas");
		position = getIntent().getIntExtra("position", 0);
		total = datas.size();
		// Shown one-based; for example, position 2 of 5 shows "3/5".
		setCenterTitle((position + 1) + "/" + total);
		enableBackButton(R.drawable.back_icon);

		initViews();
		obtainData();
	}

	private void initViews() {

		viewPager = (CustomViewPager) findViewById(R.id.viewpager);
		contentView = findViewById(android.R.id.content);
	}

	private void obtainData() {

		currentPosition = position;
		SamplePagerAdapter adapter = new SamplePagerAdapter(datas);
		viewPager.setAdapter(adapter);
		viewPager.addOnPageChangeListener(this);
		viewPager.setCurrentItem(position);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// ViewPager passes the leftmost visible page here. Dragging forward from index 2 keeps
		// "3/5" until the next page settles, while dragging back shows "2/5" at once.
		setCenterTitle((position + 1) + "/" + total);
	}

	@Override
	public void onPageSelected(int position) {

	}

}
