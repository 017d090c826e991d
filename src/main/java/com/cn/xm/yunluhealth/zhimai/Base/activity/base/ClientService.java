/*
 * A manual service request form. The user enters a name and phone number, which are checked for
 * text and wrapped as a single ExaOrder in a list. The list is sent as JSON with the user's token,
 * and iCallBack reacts to the status in the reply.
 */
package com.cn.xm.yunluhealth.zhimai.Base.activity.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.cn.xm.yunluhealth.activity.LoginActivity;
import com.cn.xm.yunluhealth.entity.ExaOrder;
import com.cn.xm.yunluhealth.entity.wrapper.OrderMessageWrapper;
import com.cn.xm.yunluhealth.imservice.callback.TokenCallback;
import com.cn.xm.yunluhealth.util.Apis;
import com.cn.xm.yunluhealth.util.UIHelper;
import com.cn.xm.yunluhealth.util.UserUtils;
import com.google.gson.Gson;
import com.lmhy001.R;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

public class ClientService extends BaseActivity {

	private EditText name;
	private EditText phone;
	/**
	 * Holds the most recent parsed reply.
	 */
	protected OrderMessageWrapper wrapper;
	
	@Override
	protected void init() {
		pagename = "人工服务";
		setContentView(R.layout.il_clientservice);
		name = (EditText) findViewById(R.id.name);
		phone = (EditText) findViewById(R.id.phone);
	}

	@Override
	protected void setListener() {
		goBack("人工服务");
		findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The check is for empty text only, so spaces pass.
				if(TextUtils.isEmpty(name.getText().toString())){
					UIHelper.showToast(getApplicationContext(), "请输入真实姓名");
					return;
				}
				if(TextUtils.isEmpty(phone.getText().toString())){
					UIHelper.showToast(getApplicationContext(), "请输入手机号码");
					return;
				}
				// The server gets a JSON array with one person.
				final ArrayList<ExaOrder> personList = new ArrayList<ExaOrder>();
				ExaOrder person = new ExaOrder();
				
				person.setPd_name(name.getText().toString());
				person.setPd_tel(phone.getText().toString());
				personList.add(person);
				
				UserUtils.getToken(getApplicationContext(),
						new TokenCallback() {
							@Override
							public void getToken(String token, String uid) {
								// With a token of "false", nothing is sent and no message is
								// shown.
								if(!token.equals("false")) {
									Apis.addFreeOrder(iCallBack, token, uid, new Gson().toJson(personList));
								}
							}
						});
			}
		});
	}
	
	/**
	 * Shared by every submit. Failure shows a network error, and success branches on the status
	 * string.
	 */
	AjaxCallBack<String> iCallBack = new AjaxCallBack<String>() {
		
		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			UIHelper.showToast(getApplicationContext(), R.string.network_error);
		}
		@Override
		public void onSuccess(String t) {
			super.onSuccess(t);
			wrapper = new Gson().fromJson(t,
					OrderMessageWrapper.class);
			// The status is compared as a string; "1" confirms the submission and leaves the
			// screen.
			if (wrapper.getStatus().equals("1")) {
				UIHelper.showToast(getApplicationContext(), "提交成功");
				onBackPressed();
			}  else if (wrapper.getStatus().equals("2001")) {// 提示，显示对话框，确定后重新登录
				tipDialog = UIHelper.Showscustomdialog(
						ClientService.this, "温馨提示：",
						"您的账号已在另外一台机子登陆！请重新登陆！",
						getResources().getString(R.string.confirm),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Broadcasts closetcp, then opens the login screen and dismisses
								// the dialog.
								Intent intent = new Intent();  
								intent.setAction("com.cn.xm.yunluhealth.closetcp");  
								sendBroadcast(intent);  
								Intent intentt = new Intent();
								intentt.setClass(getApplicationContext(), LoginActivity.class);
								startActivity(intentt);
				                dialog.dismiss();
							}
						});
			} else {
				// Any other status shows the server's message.
				UIHelper.showToast(getApplicationContext(),
						wrapper.getMsg() );

			}
		}
	};

}
