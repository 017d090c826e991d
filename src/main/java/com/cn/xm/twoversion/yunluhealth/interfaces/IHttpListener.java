package com.cn.xm.twoversion.yunluhealth.interfaces;

import com.yolanda.nohttp.rest.Response;

/**
 * 网络访问监听接口
 * 
 * @param <T>
 *            Java对象或者JSONArray、JSONObject。
 * 
 */
public interface IHttpListener<T>{
	/**
	 * 成功回调。
	 */
	void onSucceed(int what, Response<T> response);

	/**
	 * 失败回调。
	 */
	void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis);
}
