/*
 * A screen where the user sends a doctor a medical-report question with up to four photos; it
 * shows the doctor passed in the intent, lets each slot be filled, viewed or cleared, and posts
 * the description and uploaded picture references. Filling a slot runs as a chain: a tap stores
 * the slot number in position and opens a take-or-pick dialog, the camera or gallery result goes
 * to a crop screen, and the crop result is drawn into the slot and uploaded. The upload callback
 * adds the server's p_url to picList and tags the slot's delete icon with the returned PicEntity;
 * clearing a slot asks the server to delete that entry. Sending joins picList into picidString
 * and, on success, opens the consult chat and closes this screen.
 */
package com.cn.xm.yunluhealth.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cn.xm.yunluhealth.entity.Doctor;
import com.cn.xm.yunluhealth.entity.PicEntity;
import com.cn.xm.yunluhealth.entity.wrapper.EntityWrapper;
import com.cn.xm.yunluhealth.entity.wrapper.PicWrapper;
import com.cn.xm.yunluhealth.entity.wrapper.QuestionWrapper;
import com.cn.xm.yunluhealth.imservice.callback.TokenCallback;
import com.cn.xm.yunluhealth.util.Apis;
import com.cn.xm.yunluhealth.util.BitmapUtil;
import com.cn.xm.yunluhealth.util.Common;
import com.cn.xm.yunluhealth.util.NetUtil;
import com.cn.xm.yunluhealth.util.UIHelper;
import com.cn.xm.yunluhealth.util.UserUtils;
import com.cn.xm.yunluhealth.widget.InquiryDialog;
import com.cn.xm.yunluhealth.widget.SelectPhotoDialog;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.BaseActivity;
import com.cn.xm.yunluhealth.zhimai.util.GlideCircleTransform;
import com.google.gson.Gson;
import com.lmhy001.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;

public class SolveExaReportActivity extends BaseActivity implements View.OnClickListener {

	private ImageView ivDocExaIcon, first_photo, first_del, second_photo, second_del, third_photo, third_del,
			fourth_photo, fourth_del;
	private TextView tvDocExaName, tvExaSpecialty, tvExaHospital, tvExaHint, tvSendTo;
	private EditText etDescribe;

	/**
	 * Read from the "topicType" extra and sent as a string with the question.
	 */
	int topicType;

	private String o_sn;
	private Doctor doctorInfo;
	private Uri uri = null;
	private Uri outputMediaFileUri;
	private Bitmap cameraBitmap, imBitmap;
	/**
	 * Local path of the latest crop, taken from the crop result and handed to the upload.
	 */
	private String imageURL = "";
	private Dialog picDialog;
	/**
	 * p_url strings of pictures the server accepted, in upload order; this is what gets sent with
	 * the question.
	 */
	private List picList;
	/**
	 * Entries of the form "slot,path", for example "2,/sdcard/x.jpg", linking a slot number to its
	 * cropped file; every entry is redrawn after each crop.
	 */
	private ArrayList picMapList;
	/**
	 * Slot (1 to 4) that the current pick, crop and upload chain fills; set by a photo tap and
	 * read by the crop result and the upload callback.
	 */
	private int position = 1;
	private String picidString = "";
	private String remark = "";

	@Override
	protected void init() {
		pagename = "解答体检报告";
		setContentView(R.layout.activity_solve_exa_report);
		picList = new ArrayList();
		picMapList = new ArrayList();
		// The intent must carry the "orderNo" and "topicType" extras and a serializable
		// "doctorInfo"; initViews then fills the header from that doctor.
		Bundle bundle = getIntent().getExtras();
		o_sn = bundle.getString("orderNo");
		doctorInfo = (Doctor) getIntent().getSerializableExtra("doctorInfo");
		topicType = bundle.getInt("topicType");
		initViews();
	}

	@Override
	protected void setListener() {
		goBack("解答体检报告");
	}

	private void initViews() {
		ivDocExaIcon = (ImageView) findViewById(R.id.ivDocExaIcon);
		tvDocExaName = (TextView) findViewById(R.id.tvDocExaName);
		tvExaSpecialty = (TextView) findViewById(R.id.tvExaSpecialty);
		tvExaHospital = (TextView) findViewById(R.id.tvExaHospital);
		tvExaHint = (TextView) findViewById(R.id.tvExaHint);
		etDescribe = (EditText) findViewById(R.id.etDescribe);

		first_photo = (ImageView) findViewById(R.id.first_photo);
		first_del = (ImageView) findViewById(R.id.first_del);
		second_photo = (ImageView) findViewById(R.id.second_photo);
		second_del = (ImageView) findViewById(R.id.second_del);
		third_photo = (ImageView) findViewById(R.id.third_photo);
		third_del = (ImageView) findViewById(R.id.third_del);
		fourth_photo = (ImageView) findViewById(R.id.fourth_photo);
		fourth_del = (ImageView) findViewById(R.id.fourth_del);
		tvSendTo = (TextView) findViewById(R.id.tvSendTo);

		first_photo.setOnClickListener(this);
		second_photo.setOnClickListener(this);
		third_photo.setOnClickListener(this);
		fourth_photo.setOnClickListener(this);
		first_del.setOnClickListener(this);
		second_del.setOnClickListener(this);
		third_del.setOnClickListener(this);
		fourth_del.setOnClickListener(this);
		tvSendTo.setOnClickListener(this);

		// Replaces the empty list made in init with another empty list.
		picList = new ArrayList();

		initData();

	}

	private void initData() {
		// doctorInfo must be non-null here; each empty text field falls back to "未填写" and an empty
		// photo leaves the icon as laid out.
		if (!TextUtils.isEmpty(doctorInfo.getDe_photo())) {
			Glide.with(getApplicationContext()).load(doctorInfo.getDe_photo()).crossFade()
			.transform(new GlideCircleTransform(this)).diskCacheStrategy(DiskCacheStrategy.RESULT) .into(ivDocExaIcon);
		}

		if (!TextUtils.isEmpty(doctorInfo.getDe_rname())) {
			tvDocExaName.setText(doctorInfo.getDe_rname());
		} else {
			tvDocExaName.setText("未填写");
		}

		String specialty = TextUtils.isEmpty(doctorInfo.getD_name()) ? "未填写" : doctorInfo.getD_name();
		// With d_name "X" and an empty p_name, the line reads "X-未填写".
		String speTitle = TextUtils.isEmpty(doctorInfo.getP_name()) ? specialty + "-" + "未填写"
				: specialty + "-" + doctorInfo.getP_name();
		tvExaSpecialty.setText(speTitle);

		if (!TextUtils.isEmpty(doctorInfo.getH_name())) {
			tvExaHospital.setText(doctorInfo.getH_name());
		} else {
			tvExaHospital.setText("未填写");
		}

		if (!TextUtils.isEmpty(doctorInfo.getDe_gxsign())) {
			tvExaHint.setText(doctorInfo.getDe_gxsign());
		} else {
			tvExaHint.setText("未填写");
		}

	}

	@Override
	public void onClick(View v) {
		PicEntity pe;
		switch (v.getId()) {
		case R.id.first_photo:// 第一张图片
			// A visible delete icon marks a filled slot: tapping then opens the full view of the
			// local path held in the photo's tag, otherwise it starts the picker for this slot.
			position = 1;
			if (first_del.getVisibility() == View.GONE) {
				setPhoto();
			} else {
				// 查看大图
				String imageURL = (String) first_photo.getTag();
				Intent intent = new Intent(getApplicationContext(), ImageShowerActivity.class);
				intent.putExtra("imageURL", imageURL);
				startActivity(intent);
			}
			break;
		case R.id.second_photo:
			position = 2;
			if (second_del.getVisibility() == View.GONE) {
				setPhoto();
			} else {
				// 查看大图
				String imageURL = (String) second_photo.getTag();
				Intent intent = new Intent(getApplicationContext(), ImageShowerActivity.class);
				intent.putExtra("imageURL", imageURL);
				startActivity(intent);
			}
			break;
		case R.id.third_photo:
			position = 3;
			if (third_del.getVisibility() == View.GONE) {
				setPhoto();
			} else {
				// 查看大图
				String imageURL = (String) third_photo.getTag();
				Intent intent = new Intent(getApplicationContext(), ImageShowerActivity.class);
				intent.putExtra("imageURL", imageURL);
				startActivity(intent);
			}
			break;
		case R.id.fourth_photo:
			position = 4;
			if (fourth_del.getVisibility() == View.GONE) {
				setPhoto();
			} else {
				// 查看大图
				String imageURL = (String) fourth_photo.getTag();
				Intent intent = new Intent(getApplicationContext(), ImageShowerActivity.class);
				intent.putExtra("imageURL", imageURL);
				startActivity(intent);
			}
			break;
		case R.id.first_del:
			// Clears the slot on screen first; the server delete runs only when an upload for this
			// slot has succeeded and left a PicEntity on the delete icon.
			first_photo.setImageBitmap(null);
			first_del.setVisibility(View.GONE);
			pe = (PicEntity) first_del.getTag();
			if (pe != null) {
				delphoto1(pe.getP_url());
				picList.remove(pe.getP_url());
			}
			// Removes only an entry whose text is exactly the slot number, a comma and the local
			// path stored in the photo's tag.
			picMapList.remove("1" + "," + first_photo.getTag());
			break;
		case R.id.second_del:
			second_photo.setImageBitmap(null);
			second_del.setVisibility(View.GONE);
			pe = (PicEntity) second_del.getTag();
			if (pe != null) {
				delphoto1(pe.getP_url());
				picList.remove(pe.getP_url());
			}
			picMapList.remove("2" + "," + second_photo.getTag());
			break;
		case R.id.third_del:
			third_photo.setImageBitmap(null);
			third_del.setVisibility(View.GONE);
			pe = (PicEntity) third_del.getTag();
			if (pe != null) {
				delphoto1(pe.getP_url());
				picList.remove(pe.getP_url());
			}
			picMapList.remove("3" + "," + third_photo.getTag());
			break;
		case R.id.fourth_del:
			fourth_photo.setImageBitmap(null);
			fourth_del.setVisibility(View.GONE);
			pe = (PicEntity) fourth_del.getTag();
			if (pe != null) {
				delphoto1(pe.getP_url());
				picList.remove(pe.getP_url());
			}
			picMapList.remove("4" + "," + fourth_photo.getTag());
			break;
		case R.id.tvSendTo:
			// Reads the description at send time so later edits before this tap are included.
			remark = etDescribe.getText().toString();
			// Joins picList with commas and no trailing comma, e.g. [a, b] gives "a,b". The result
			// is rebuilt in picidString on each send.
			picidString = "";
			for (int i = 0; i < picList.size(); i++) {
				picidString += i == picList.size() - 1 ? picList.get(i) : picList.get(i) + ",";
			}
			// The token arrives in a callback, so remark and picidString are read from fields when
			// it runs; a token of "false" sends nothing.
			UserUtils.getToken(getApplicationContext(), new TokenCallback() {

				@Override
				public void getToken(String token, String userId) {
					if (!token.equals("false")) {
						Apis.addSickdes("", userId, doctorInfo.getU_id(), "", "", "", "", "", remark,
								String.valueOf(topicType), o_sn, picidString, token, "", "0", addAjaxCallBack);
					}

				}
			});
			break;
		default:
			break;
		}

	}

	/**
	 * Handles the answer to the question post; any status other than "1" or "2001" is ignored
	 * without feedback.
	 */
	AjaxCallBack<String> addAjaxCallBack = new AjaxCallBack<String>() {
		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			UIHelper.showToast(getApplicationContext(), R.string.network_error);

		}

		@Override
		public void onSuccess(String strMsg) {
			super.onSuccess(strMsg);
			QuestionWrapper questionWrapper = new Gson().fromJson(strMsg, QuestionWrapper.class);
			// Status "1" means the question was created; the map event tells listeners on the bus
			// to refresh their doctor list, then the chat opens with the new sickdes id.
			if (questionWrapper.getStatus().equals("1")) {
				//已发送聊天列表界面发送刷新通知
				Map<String, Object> event = new HashMap<>();
				event.put("refreshRecommendDoctorList", true);
				EventBus.getDefault().post(event);
				UIHelper.showToast(getApplicationContext(), "发送成功！等待医生解答");
				Intent intent = new Intent(SolveExaReportActivity.this, ConsultTalkActivity.class);
				intent.putExtra("sickdesid", questionWrapper.getData().getS_id());
				startActivity(intent);
				finish();
			} else if (questionWrapper.getStatus().equals("2001")) {
				// Status "2001" means the account is logged in elsewhere: confirming broadcasts
				// the closetcp action and opens the login screen.
				tipDialog = UIHelper.Showscustomdialog(SolveExaReportActivity.this, "温馨提示：", "您的账号已在另外一台机子登陆！请重新登陆！",
						getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent();
								intent.setAction("com.cn.xm.yunluhealth.closetcp");
								sendBroadcast(intent);
								Intent intent1 = new Intent();
								intent1.setClass(getApplicationContext(), LoginActivity.class);
								startActivity(intent1);
								dialog.dismiss();
							}
						});
			}
		}

	};
	private InquiryDialog.Builder tipDialog;
	private Dialog waitingDialog;

	/**
	 * pid is the p_url of the picture to remove, taken from the PicEntity on a delete icon.
	 */
	private void delphoto1(final String pid) {
		UserUtils.getToken(getApplicationContext(), new TokenCallback() {

			@Override
			public void getToken(String token, String userId) {
				if (!token.equals("false")) {
					Apis.del_photo(delAjaxCallBack, token, pid);
				}
			}
		});

	}

	AjaxCallBack<String> delAjaxCallBack = new AjaxCallBack<String>() {
		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			Common.print(strMsg);
			// Dismisses the dialog stored by the most recent upload; delphoto1 creates no dialog
			// of its own.
			waitingDialog.dismiss();
			UIHelper.showToast(getApplicationContext(), R.string.network_error);

		}

		@Override
		public void onSuccess(String strMsg) {
			super.onSuccess(strMsg);
			Common.print(strMsg);
			// Same status scheme as the other callbacks: "1" success, "2001" logged in elsewhere,
			// anything else shows the server message.
			EntityWrapper entityWrapper = new Gson().fromJson(strMsg, EntityWrapper.class);
			if (entityWrapper.getStatus().equals("1")) {
				waitingDialog.dismiss();
				UIHelper.showToast(getApplicationContext(), "删除成功！");

			} else if (entityWrapper.getStatus().equals("2001")) {
				tipDialog = UIHelper.Showscustomdialog(SolveExaReportActivity.this, "温馨提示：", "您的账号已在另外一台机子登陆！请重新登陆！",
						getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent();
								intent.setAction("com.cn.xm.yunluhealth.closetcp");
								sendBroadcast(intent);
								Intent intent1 = new Intent();
								intent1.setClass(getApplicationContext(), LoginActivity.class);
								startActivity(intent1);
								dialog.dismiss();
							}
						});
			} else {
				waitingDialog.dismiss();
				UIHelper.showToast(getApplicationContext(), entityWrapper.getMsg());
			}

		}

	};

	@Override
	public void setPhoto() {

		// Both buttons close the dialog before starting the chosen source, whose result comes back
		// as request 11 or 12.
		picDialog = SelectPhotoDialog.createTakeOrSelectPhoto(this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_take_photos:
					picDialog.dismiss();
					takePicture1();
					break;
				// 图库获取
				case R.id.btn_scan_album:
					picDialog.dismiss();
					selectPhoto1();
					break;
				}
			}
		});
		picDialog.show();
	}

	// 拍摄获取
	private void takePicture1() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
		String d = sdf.format(new Date());
		// 先验证手机是否有sdcard
		String status = Environment.getExternalStorageState();
		// The capture intent is sent without an output URI, so request 11 gets either a data URI
		// or a small bitmap in the "data" extra.
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			Intent takeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			takeIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(takeIntent, 11);
		} else {
			UIHelper.showToast(getApplicationContext(), R.string.no_sd_card);
		}
	}

	// 选择获取
	private void selectPhoto1() {
		// Result arrives as request 12 with the chosen image's content URI.
		Intent getImage = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(getImage, 12);
	}

	// 裁剪照片
	private void cutPhoto1(Uri u) {
		// Both overloads start the crop screen as request 14: this one passes a URI under "Uri",
		// the other a bitmap under "Bit".
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), CropPhotoActivity.class);
		intent.putExtra("Uri", u);
		startActivityForResult(intent, 14);
	}

	private void cutPhoto1(Bitmap u) {
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), CropPhotoActivity.class);
		intent.putExtra("Bit", u);
		startActivityForResult(intent, 14);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Not handed on to the zhimai base: it would open the crop screen a second time and upload
		// the crop into its own picture grid, which this screen does not have.
		// Cancelled or failed results are dropped, so the slot stays as it was.
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {
		case 11:
			// When the network check returns false, the result is dropped and the slot stays
			// unchanged.
			if (!NetUtil.getNetWrokState(SolveExaReportActivity.this)) {
				return;
			}

			// A camera that returns a URI is cropped from it; otherwise the thumbnail bitmap in
			// the "data" extra is passed to the crop screen instead.
			uri = data.getData();
			if (uri != null) {
				cutPhoto1(uri);
			} else {
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap bmp = extras.getParcelable("data");
					cutPhoto1(bmp);
					BitmapUtil.releaseBitmap(bmp);
				}
			}
			break;
		case 12:
			if (!NetUtil.getNetWrokState(SolveExaReportActivity.this)) {
				return;
			}
			uri = data.getData();
			cutPhoto(uri);
			break;
		case 14:
			if (!NetUtil.getNetWrokState(SolveExaReportActivity.this)) {
				return;
			}
			// The crop screen returns the cropped file's path under "imageURL".
			imageURL = data.getStringExtra("imageURL");
			// 手动将裁剪后的照片的路径与位置关联，
			picMapList.add(position + "" + "," + imageURL);
			// 加载裁剪后的图片
			for (int i = 0; i < picMapList.size(); i++) {
				// Redraws every entry, so when one slot has several entries the last one added
				// wins, since later passes overwrite its tag and image.
				String pathPosition = (String) picMapList.get(i);
				// The slot is one character and the path starts after the comma; "3,/a/b.jpg"
				// gives slot "3" and path "/a/b.jpg". This holds because slots are only 1 to 4.
				String position = pathPosition.substring(0, 1);
				String path = pathPosition.substring(2, pathPosition.length());
				uri = Uri.parse(path);
				switch (Integer.valueOf(position)) {
				case 1:
					first_photo.setTag(path);
					first_photo.setImageURI(uri);
					first_del.setVisibility(View.VISIBLE);
					break;
				case 2:
					second_photo.setTag(path);
					second_photo.setImageURI(uri);
					second_del.setVisibility(View.VISIBLE);
					break;
				case 3:
					third_photo.setTag(path);
					third_photo.setImageURI(uri);
					third_del.setVisibility(View.VISIBLE);
					break;
				case 4:
					fourth_photo.setTag(path);
					fourth_photo.setImageURI(uri);
					fourth_del.setVisibility(View.VISIBLE);
					break;
				}
			}
			// The slot is drawn before the upload, so it shows the image even if the upload fails;
			// then its delete icon has no PicEntity and deleting skips the server call.
			UserUtils.getToken(getApplicationContext(), new TokenCallback() {

				@Override
				public void getToken(String token, String userId) {
					if (!token.equals("false")) {
						waitingDialog = UIHelper.getWaitingDialog(SolveExaReportActivity.this,
								getResources().getString(R.string.uploading_pic));
						waitingDialog.show();
						// imageURL is read when the token callback runs, so it is the path of the
						// most recent crop.
						Apis.addPicture(picajaxCallBack, token, "", "ordinary", userId, imageURL);
					}
				}
			});

			break;
		default:
			break;
		}
	}

	/**
	 * Finishes the upload started from the crop result; the waiting dialog is dismissed on success
	 * and failure alike.
	 */
	AjaxCallBack<String> picajaxCallBack = new AjaxCallBack<String>() {
		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			Common.print(strMsg);
			waitingDialog.dismiss();
			UIHelper.showToast(getApplicationContext(), R.string.network_error);

		}

		@Override
		public void onSuccess(String strMsg) {
			super.onSuccess(strMsg);
			waitingDialog.dismiss();
			Common.print(strMsg);
			PicWrapper entityWrapper = new Gson().fromJson(strMsg, PicWrapper.class);
			if (entityWrapper.getStatus().equals("1")) {
				UIHelper.showToast(getApplicationContext(), "上传成功！");
				// The same p_url string is later removed from picList by the delete handler and
				// joined into picidString on send.
				picList.add(entityWrapper.getData().getP_url());
				// The PicEntity goes to the delete icon of the slot in position when the reply
				// arrives, and the delete handler later reads it.
				if (position == 1) {
					first_del.setTag(entityWrapper.getData());
				} else if (position == 2) {
					second_del.setTag(entityWrapper.getData());
				} else if (position == 3) {
					third_del.setTag(entityWrapper.getData());
				} else if (position == 4) {
					fourth_del.setTag(entityWrapper.getData());
				}

			} else if (entityWrapper.getStatus().equals("2001")) {
				tipDialog = UIHelper.Showscustomdialog(SolveExaReportActivity.this, "温馨提示：", "您的账号已在另外一台机子登陆！请重新登陆！",
						getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent();
								intent.setAction("com.cn.xm.yunluhealth.closetcp");
								sendBroadcast(intent);
								Intent intent1 = new Intent();
								intent1.setClass(getApplicationContext(), LoginActivity.class);
								startActivity(intent1);
								dialog.dismiss();
							}
						});
			} else {
				UIHelper.showToast(getApplicationContext(), entityWrapper.getMsg());
			}

		}

	};

}
