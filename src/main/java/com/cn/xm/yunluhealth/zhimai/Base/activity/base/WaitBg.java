/*
 * Shows a fixed waiting layout whose ok view only finishes the activity, so the user goes back to
 * the screen that opened it.
 */
package com.cn.xm.yunluhealth.zhimai.Base.activity.base;

import android.view.View;

import com.lmhy001.R;

public class WaitBg extends BaseActivity {

	@Override
	protected void init() {
		setContentView(R.layout.il_waitbg);
		
	}

	@Override
	protected void setListener() {
		goBack("专科医生解答");
		findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
	}

}
