/*
 * Base callback that subclasses extend by overriding onSuccess and onFailure: an HTTP 200 body is
 * checked for emptiness, parsed into RespondBase for its status, and passed on together with the
 * raw text, while every other outcome reaches onFailure with a logged message naming the request
 * address.
 */
package com.cn.xm.twoversion.yunluhealth.impl;

import android.text.TextUtils;

import com.cn.xm.twoversion.yunluhealth.bean.respond.RespondBase;
import com.cn.xm.twoversion.yunluhealth.global.Constant;
import com.cn.xm.twoversion.yunluhealth.interfaces.IHttpListener;
import com.lidroid.xutils.util.LogUtils;
import com.yolanda.nohttp.rest.Response;

public class RespondCallBackImpl implements IHttpListener<String> {

	public String url;
	
	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public void onSucceed(int what, Response<String> response) {
		int responseCode = response.getHeaders().getResponseCode();// 服务器响应码
		// Any code other than 200 goes to onFailure with the same fixed text, whatever the real
		// code was.
		if (responseCode == 200) {
			String result = response.get();
			onReqSuccess(result, what);
		} else {
			onFailure("请求方法为HEAD，没有响应内容", what);
		}
	}

	@Override
	public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
		String errorUrl = url;// 请求失败的url地址
		String errorMsg = "请求失败，链接:[" + errorUrl + ",,,异常为:" + exception.getMessage(); // 错误信息
		LogUtils.e(errorMsg);
		onFailure(errorMsg, what);
	}
	
	private void onReqSuccess(String result, int what) {
		if (TextUtils.isEmpty(result)) {
			String errorMsg = "收到服务器原始数据为空,,,请求的链接：[" + url + "]";
			LogUtils.e(errorMsg);
			onFailure(errorMsg, what);
		} else {
			RespondBase base = null;
			try {
				base = Constant.gson.fromJson(result, RespondBase.class);
			} catch (Exception e) {
				String errorMsg = "收到结果状态json解析异常\n请求的链接：[" + url + "]\n异常为:" + e.getMessage();
				LogUtils.e(errorMsg);
				onFailure(errorMsg, what);
			}
			// After a parse exception base stays null, so onFailure has already run and nothing
			// more happens.
			if (base != null) {
				filterState(base, result, what);
			}
		}
	}

	private void filterState(RespondBase base, String result, int what) {
		// A response whose status is empty or missing reaches neither onSuccess nor onFailure.
		if (base!=null&&!TextUtils.isEmpty(base.getStatus())) {
			LogUtils.i("解析状态结果：" + base.toString());
			onSuccess(result, base, what);
		}
	}
	
	public void onSuccess(String result, RespondBase base, int what) {
		
	}
	
	public void onFailure(String msg, int what) {

	}
}
