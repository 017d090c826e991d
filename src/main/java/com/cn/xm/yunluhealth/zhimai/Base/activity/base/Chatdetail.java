/*
 * Shows a symptom description from the intent extras: the sex, the text, and up to four pictures
 * from the comma-separated "picstr" extra. Each visible picture loads through Glide. Tapping a
 * picture opens ImageShowerActivity with that entry, and the ok button goes back.
 */
package com.cn.xm.yunluhealth.zhimai.Base.activity.base;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cn.xm.yunluhealth.activity.ImageShowerActivity;
import com.lmhy001.R;

public class Chatdetail extends BaseActivity implements View.OnClickListener{

	private TextView sex;
	Intent intent;
	/**
	 * Raw entries from picstr. onClick passes these, without the host prefix that is added for
	 * loading.
	 */
	private String[] picStrings;
	private LinearLayout piclist;
	private TextView content;
	private ImageView first_img,two_img,three_img,four_img;
	
	
	
	@Override
	protected void init() {
		pagename="我的症状描述";
		setContentView(R.layout.il_chatdetail);
		
		sex = (TextView) findViewById(R.id.sex);
		piclist=(LinearLayout) findViewById(R.id.piclist);
		content=(TextView) findViewById(R.id.content);
		first_img=(ImageView) findViewById(R.id.pic_first);
		two_img=(ImageView) findViewById(R.id.pic_two);
		three_img=(ImageView) findViewById(R.id.pic_three);
		four_img=(ImageView) findViewById(R.id.pic_four);
		first_img.setOnClickListener(this);
		two_img.setOnClickListener(this);
		three_img.setOnClickListener(this);
		four_img.setOnClickListener(this);
		sex.setText(getStringExtra("sex"));
		content.setText(getStringExtra("content"));
		String picstr= getStringExtra("picstr");
		// The picture row is shown only when picstr has text; otherwise picStrings stays null.
		if (!TextUtils.isEmpty(picstr)){
			piclist.setVisibility(View.VISIBLE);
			picStrings=picstr.split(",");
			// One view is made visible per entry; with four or more, all four show the first four.
			if (picStrings.length==1){
				first_img.setVisibility(View.VISIBLE);
			}else if (picStrings.length==2){
				first_img.setVisibility(View.VISIBLE);
				two_img.setVisibility(View.VISIBLE);
			}else if (picStrings.length==3){
				first_img.setVisibility(View.VISIBLE);
				two_img.setVisibility(View.VISIBLE);
				three_img.setVisibility(View.VISIBLE);
			}else if (picStrings.length>=4){
				first_img.setVisibility(View.VISIBLE);
				two_img.setVisibility(View.VISIBLE);
				three_img.setVisibility(View.VISIBLE);
				four_img.setVisibility(View.VISIBLE);
			}
			// Entries past the fourth are looped over but never loaded.
			for (int i = 0; i < picStrings.length; i++) {
				String url = picStrings[i];
				// Bare paths get the image host prepended; full URLs are used as is.
				if(!url.startsWith("http")){
					url="http://img.clinicapp.example/"+url;
				}
				if (i==0){
					Glide.with(this)
							.load(url).crossFade()
							.diskCacheStrategy(DiskCacheStrategy.RESULT)
							.into(first_img);
				}
				if (i==1){
					Glide.with(this)
							.load(url).crossFade()
							.diskCacheStrategy(DiskCacheStrategy.RESULT)
							.into(two_img);
				}
				if (i==2){
					Glide.with(this)
							.load(url).crossFade()
							.diskCacheStrategy(DiskCacheStrategy.RESULT)
							.into(three_img);
				}
				if (i==3){
					Glide.with(this)
							.load(url).crossFade()
							.diskCacheStrategy(DiskCacheStrategy.RESULT)
							.into(four_img);
				}

			}
		}
	}
	
	

	@Override
	protected void setListener() {
		goBack("我的症状描述");
		// The ok button acts like the back key.
		findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

	}



	@Override
	public void onClick(View v) {
		// Each image view maps to a fixed index in picStrings and sends that raw entry as
		// imageURL, if it is not empty.
		switch (v.getId()){
			case R.id.pic_first:
				String picstr=picStrings[0];
				if (!TextUtils.isEmpty(picstr)){
					intent = new Intent(getApplicationContext(), ImageShowerActivity.class);
					intent.putExtra("imageURL", picstr);
					startActivity(intent);
				}
				break;
			case R.id.pic_two:
				String picstr2=picStrings[1];
				if (!TextUtils.isEmpty(picstr2)){
					intent = new Intent(getApplicationContext(), ImageShowerActivity.class);
					intent.putExtra("imageURL", picstr2);
					startActivity(intent);
				}
				break;
			case R.id.pic_three:
				String picstr3=picStrings[2];
				if (!TextUtils.isEmpty(picstr3)){
					intent = new Intent(getApplicationContext(), ImageShowerActivity.class);
					intent.putExtra("imageURL", picstr3);
					startActivity(intent);
				}
				break;
			case R.id.pic_four:
				String picstr4=picStrings[3];
				if (!TextUtils.isEmpty(picstr4)){
					intent = new Intent(getApplicationContext(), ImageShowerActivity.class);
					intent.putExtra("imageURL", picstr4);
					startActivity(intent);
				}
				break;
		}
	}
}
