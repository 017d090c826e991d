/*
 * Shows an image in a crop view and returns the cropped result to the caller. The image comes from
 * the "Uri" extra, or from the "Bit" bitmap extra when no Uri was passed. The right title button
 * saves the clipped bitmap to a file and returns its path as "imageURL" with result code -1. An
 * empty path keeps the screen open and shows a no-SD-card toast. The options menu item returns the
 * bitmap itself with code 14.
 */
package com.cn.xm.yunluhealth.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.cn.xm.yunluhealth.util.BitmapUtil;
import com.cn.xm.yunluhealth.util.UIHelper;
import com.cn.xm.yunluhealth.widget.ClipImageLayout;
import com.lmhy001.R;

public class CropPhotoActivity extends BaseActivity {

	private Uri uri;
	private String imageURL = null;
	private ClipImageLayout mClipImageLayout;
	private Bitmap bitmap;
	private int resultCode = 0;
	private Dialog waitingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop_photo);

		mClipImageLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
		uri = getIntent().getParcelableExtra("Uri");
		bitmap = getIntent().getParcelableExtra("Bit");

		// 没有Uri时直接使用传入的Bitmap
		if (uri == null) {
			mClipImageLayout.setCropUri(bitmap);
		} else {
			mClipImageLayout.setCropUri(uri);
		}
		enableBackButton(R.drawable.back_icon);
		setRightText("裁剪");
		setRightBtnClickedListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				waitingDialog = UIHelper.getWaitingDialog(mActivity);
				waitingDialog.show();
				// The Handler posts to the main looper; the 200 ms delay lets the waiting dialog
				// draw before clipping and saving run on that thread.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						imageURL = BitmapUtil.saveBitmap(mClipImageLayout.clip());
						if (UIHelper.isNullOrEmpty(imageURL)) {
							waitingDialog.dismiss();
							UIHelper.showToast(mContext, R.string.no_sd_card);
						} else {
							Intent intent = new Intent();
							intent.putExtra("imageURL", imageURL);
							// -1 is the value of Activity.RESULT_OK.
							setResult(-1, intent);
							waitingDialog.dismiss();
							finish();
						}

					}
				}, 200);

			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.crop_photo, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.action_settings) {
			// The bitmap goes into the result intent under "bitmap" with code 14, and this path
			// does not finish the activity.
			Bitmap bitmap = mClipImageLayout.clip();
			Intent intent = new Intent();
			intent.putExtra("bitmap", bitmap);
			setResult(14, intent);
		}
		return super.onOptionsItemSelected(item);
	}
}
