/*
 * Screen that starts a WeChat web-page share from the serialized "shareInfo" extra and closes
 * itself once a result is known. onCreate builds a WeixinPlatformTool with connectBack and sends
 * the share. The result comes back through onNewIntent, which passes the intent to the tool; the
 * tool maps the response onto one of connectBack's methods. Each of those methods ends in
 * showToast, which finishes the activity.
 */
package com.cn.xm.twoversion.yunluhealth.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.cn.xm.twoversion.yunluhealth.R;
import com.cn.xm.twoversion.yunluhealth.bean.ShareInfo;

public class WXEntryActivity extends Activity {

	private WeixinPlatformTool weixinPlatformTool;

	private IConnectBack connectBack = new IConnectBack() {
		public void onShareError(int errorCode) {
			// An error gives an empty hint, so showToast shows no toast and only finishes.
			showToast("");
		}

		public void onShareSuccess() {
			showToast(getString(R.string.share_success));
		}

		public void onShareFail() {
			showToast(getString(R.string.share_fail));
		}

		public void onShareCancel() {
			showToast(getString(R.string.share_cancel));
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ShareInfo shareInfo = (ShareInfo) this.getIntent().getSerializableExtra("shareInfo");
		if (shareInfo != null) {
			// Platform 3 sends nothing here, so the screen stays open until a later resume
			// triggers the delayed finish in onResume.
			if (shareInfo.getSharePlatform() != 3) {
				weixinPlatformTool = new WeixinPlatformTool(this, connectBack);
				weixinPlatformTool.shareWebPage(shareInfo);
			}
		} else {
			Toast.makeText(this, "分享异常", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	private void showToast(String hint) {
		if (!TextUtils.isEmpty(hint)) {
			Toast toast = Toast.makeText(this, hint, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		// Runs whether or not a toast was shown, so every callback outcome closes the screen.
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Keeps getIntent returning the latest intent before the tool reads it.
		setIntent(intent);
		if (weixinPlatformTool != null) {
			weixinPlatformTool.onNewIntent(intent);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first resume follows onCreate and is skipped. Any later resume closes the screen
		// after 300 ms unless it is already finishing.
		if (!isFirst) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!isFinishing()) {
						finish();
					}
				}
			}, 300);
		} else {
			isFirst = false;
		}
	}

	boolean isFirst = true;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

}
