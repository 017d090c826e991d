/*
 * Lets the user type a health question, optionally with picked images, and submit it to the
 * server. init binds the input and the image grid. The confirm handler checks the text, joins the
 * picked image paths and trims trailing newlines. It then shows a waiting dialog, fetches a token
 * and calls Apis.question. A status of 1 returns result code 1 and closes the page, 2001, -4 and
 * -5 send the user to log in again, and any other status shows the server's message. onDestroy
 * empties the shared PhotoActivity.bitmap collection.
 */
package com.cn.xm.yunluhealth.zhimai.Base.activity.base;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;

import com.cn.xm.twoversion.yunluhealth.bean.Questions;
import com.cn.xm.yunluhealth.imservice.callback.TokenCallback;
import com.cn.xm.yunluhealth.util.Apis;
import com.cn.xm.yunluhealth.util.EncryptUtil;
import com.cn.xm.yunluhealth.util.UIHelper;
import com.cn.xm.yunluhealth.util.UserUtils;
import com.google.gson.Gson;
import com.lmhy001.R;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 提问页面
 */
public class QuestionActivity extends BaseActivity {

	private EditText et;
	private int position = 1;

	protected void init() {
		pagename = "快速提问";
		setContentView(R.layout.il_question);
		activity = this;
		et = (EditText) findViewById(R.id.et);
		gridview=(GridView) findViewById(R.id.noScrollgridview);
		// getDimension returns the dimension already converted to pixels.
		dp=getResources().getDimension(R.dimen.x5);
		selectimg_horizontalScrollView=(HorizontalScrollView)findViewById(R.id.selectimg_horizontalScrollView);
		// A transparent selector hides the highlight on tapped grid cells.
		gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridviewInit();
	}

	protected void setListener() {

		findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				if (TextUtils.isEmpty(et.getText().toString())) {
					UIHelper.showToast(
							getApplicationContext(),
							"请输入您的问题");
					return;
				}
				// drr, like gridview and dp, is inherited from BaseActivity. Joining
				// ["a.jpg","b.jpg"] gives "a.jpg,b.jpg,", and the trim below drops the last comma.
				// An empty drr leaves "".
				String imgs = "";
				for (String s : drr) {
					imgs += s + ",";
				}
				if (!imgs.equals(""))
					imgs = imgs.substring(0, imgs.length() - 1);
				//去掉所有的多余的换行符   \n
				String str = et.getText().toString();
				// Strips trailing newlines one character at a time, so "hi\n\n" becomes "hi".
				while(str.length() > 0 && (str.substring(str.length()-1, str.length()).equals("") ||
						str.substring(str.length()-1, str.length()).equals("\n"))){
					str = str.substring(0,str.length()-1);
				}
				// These final copies let the anonymous callbacks below read the values.
				final String finalEncry = str;
				final String finalImgurl = imgs;
				// The dialog is opened before the token request, and each outcome below dismisses
				// it.
				waitingDialog = UIHelper.getWaitingDialog(QuestionActivity.this, "提交问题中..");
				waitingDialog.show();
				UserUtils.getToken(getApplicationContext(),new TokenCallback() {
					@Override
					public void getToken(String s, String uid) {
						// A token of "false" marks a failed token lookup and is reported as a
						// network error.
						if (!s.equals("false")) {
								// The trimmed text is wrapped in a styled <p> and Base64-encoded.
								// uid is parsed to int, and the joined image list is sent with it.
								Apis.question(new AjaxCallBack<String>() {
									@Override
									public void onSuccess(String json) {
										Questions bean = new Gson().fromJson(json, Questions.class);
										// Prefixing "" turns the status into a string so it can be
										// compared with text codes.
										if (("" + bean.getStatus()).equals("1")) {
											UIHelper.showToast_grave(getApplicationContext(), "提交成功！");
											Intent intent = new Intent();
											intent.setClass(getApplicationContext(), SayHealthActivity.class);
											// Result code 1 tells the calling page the submission
											// succeeded.
											setResult(1, intent);
											finish();
										}else if (("" + bean.getStatus()).equals("2001")) {
											reLogin(QuestionActivity.this, "您的账号已在另外一台机子登陆！请重新登陆！");
										}else if (("" + bean.getStatus()).equals("-4")
												|| ("" + bean.getStatus()).equals("-5")) {
											reLogin(QuestionActivity.this, "登录过期，请重新登录");
										} else {
											UIHelper.showToast(getApplicationContext(), bean.getInfo());
										}
										// Runs after every status branch, including the re-login
										// ones.
										if (waitingDialog != null) {
											waitingDialog.dismiss();
										}
									}

									@Override
									public void onFailure(Throwable t,
														  int errorNo, String strMsg) {
										super.onFailure(t, errorNo, strMsg);
										UIHelper.showToast_grave(getApplicationContext(), "网路出错！");
										if (waitingDialog != null) {
											waitingDialog.dismiss();
										}
									}

								}, s, EncryptUtil.encryptBASE64("<p style=\\\"font-size:16px;color:#939292;margin:0px 0 0px 0;\\\">"+ finalEncry + "</p>"), 
										Integer.parseInt(uid), "user", finalImgurl, 1, 0,
										et.getText().toString(), "", "");
						} else {
							UIHelper.showToast_grave(getApplicationContext(), "网路出错！");
							if (waitingDialog != null) {
								waitingDialog.dismiss();
							}
						}
					}
				});
			}
		});

		findViewById(R.id.goback).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the picked bitmaps so the next question starts with no images left over.
		PhotoActivity.bitmap.clear();
	}

}
