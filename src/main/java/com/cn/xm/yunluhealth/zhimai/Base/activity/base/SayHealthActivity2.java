/*
 * Shows two pages in a ViewPager: page 0 holds Sayhealth1Fragment and page 1 holds
 * Sayhealth2Fragment. The two tab labels change size while swiping and colour on selection.
 * Tapping a label switches to its page. Search mode swaps the title bar for a search bar, moves to
 * page 1 and sends every change of the input to that page's fragment as a keyword. Back leaves
 * search mode first and only then closes the activity. The confirm button opens QuestionActivity.
 */
package com.cn.xm.yunluhealth.zhimai.Base.activity.base;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cn.xm.yunluhealth.zhimai.Base.BaseSecondFragment;
import com.cn.xm.yunluhealth.zhimai.adapter.MyFragmentPagerAdapter;
import com.cn.xm.yunluhealth.zhimai.fragment.Sayhealth1Fragment;
import com.cn.xm.yunluhealth.zhimai.fragment.Sayhealth2Fragment;
import com.lmhy001.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 说一说  页面
 */
public class SayHealthActivity2 extends BaseActivity {

	private List<BaseSecondFragment> fragmentList;
	private TextView tv_main,tv_lookquestion;
	
	private ViewPager vp_scroll;
	private EditText et;
	/**
	 * Kept as a field so the search watcher can push keywords to page 1.
	 */
	private Sayhealth2Fragment fragment;
	@Override
	public void init() {
		pagename="医生说";
		setContentView(R.layout.activity_sayhealth);

		 tv_main=(TextView)findViewById(R.id.tv_main);
		 tv_lookquestion=(TextView)findViewById(R.id.tv_lookquestion);
		 et=(EditText) findViewById(R.id.et);
		// vp_scroll and fragment are assigned in initView, and the listeners in setListener use
		// both.
		initView();
	}


	@Override
	protected void setListener(){
		vp_scroll.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				float density = getResources().getDisplayMetrics().scaledDensity;
				// While swiping from page 0 to page 1, the offset runs from 0 to 1, so ee runs
				// from 0 to 2.5. At offset 0.4, ee is 1.0, so the sizes become 15.5 and 16.
				float ee = positionOffset*2.5f;
				// Only swipes reported with position 0 change the sizes, so on page 1 the labels
				// keep their last sizes.
				if(position == 0){
					tv_main.setTextSize(16.5f-ee);
					tv_lookquestion.setTextSize(15f+ee);
				}
			}

			@Override
			public void onPageSelected(int position) {
				// The selected page's label turns dark and the other turns grey.
				if(position == 0){
					tv_main.setTextColor(Color.parseColor("#333333"));
					tv_lookquestion.setTextColor(Color.parseColor("#999999"));
				}else{
					tv_lookquestion.setTextColor(Color.parseColor("#333333"));
					tv_main.setTextColor(Color.parseColor("#999999"));
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		// 看问题
		tv_lookquestion.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				vp_scroll.setCurrentItem(1, true);
			}
		});
		// 精选
				tv_main.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						vp_scroll.setCurrentItem(0, true);
					}
				});
		//返回
		findViewById(R.id.iv_goback).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// 去快速提问
		findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SayHealthActivity2.this, QuestionActivity.class);
				startActivity(intent);
			}
		});
		//查找
		findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Entering search mode hides the search icon and title, shows the search bar and
				// cancel, and moves to the questions page.
				findViewById(R.id.iv_search).setVisibility(View.GONE);
				findViewById(R.id.tv_title).setVisibility(View.GONE);
				findViewById(R.id.ll_title).setVisibility(View.VISIBLE);
				findViewById(R.id.tv_cancel).setVisibility(View.VISIBLE);
				vp_scroll.setCurrentItem(1, true);
			}
		});
		//屏蔽
		findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				findViewById(R.id.iv_search).setVisibility(View.VISIBLE);
				findViewById(R.id.tv_title).setVisibility(View.VISIBLE);
				findViewById(R.id.ll_title).setVisibility(View.GONE);
				findViewById(R.id.tv_cancel).setVisibility(View.GONE);
			}
		});
		et.addTextChangedListener(new TextWatcher(){
			public void afterTextChanged(Editable arg0) {
			}
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// Each edit sends the full current text, not just the changed part.
				fragment.setKeyword(s.toString());
			}
		});
	}

	@Override
	public void onBackPressed() {
		// tv_cancel being visible serves as the flag for search mode. Back then restores the
		// normal title bar instead of leaving the page.
		if(findViewById(R.id.tv_cancel).getVisibility()==View.VISIBLE){
			findViewById(R.id.iv_search).setVisibility(View.VISIBLE);
			findViewById(R.id.tv_title).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_title).setVisibility(View.GONE);
			findViewById(R.id.tv_cancel).setVisibility(View.GONE);
		}else{
			super.onBackPressed();
		}
	}

	private void initView() {

		vp_scroll = (ViewPager)findViewById(R.id.vp);
		fragmentList = new ArrayList<BaseSecondFragment>();
			// 精选
		Sayhealth1Fragment fe = new Sayhealth1Fragment(1);
		// 看问题
		fragment = new Sayhealth2Fragment(2);

		fragmentList.add(fe);
		fragmentList.add(fragment);
		// The adapter gets the list in page order, so the page index equals the list index: 0 is
		// the picks page and 1 is the questions page.
		vp_scroll.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(),fragmentList,null));
		// A limit of 3 with only two pages keeps both fragments alive while swiping.
		vp_scroll.setOffscreenPageLimit(3);
	}
}
