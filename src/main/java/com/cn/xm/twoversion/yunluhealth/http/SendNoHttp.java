/*
 * Turns a request object into a NoHttp form POST and queues it: the object is serialised to JSON
 * with the shared Gson, each top-level JSON key becomes a form parameter, and the request is added
 * to the CallServer queue under the caller's what id with the given callback. The single instance
 * also keeps a query-string copy of the last built parameters, used only for the debug log line.
 */
package com.cn.xm.twoversion.yunluhealth.http;

import android.text.TextUtils;
import android.util.Log;

import com.cn.xm.twoversion.yunluhealth.global.Constant;
import com.cn.xm.twoversion.yunluhealth.impl.RespondCallBackImpl;
import com.cn.xm.yunluhealth.util.Common;
import com.lidroid.xutils.util.LogUtils;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * No Http类封装的请求发送
 *
 */
public class SendNoHttp {

	private static SendNoHttp sendNoHttp;
	
	/**
	 * Created on first call and reused afterwards, so splitJsonString is shared by every caller.
	 */
	public static SendNoHttp getInstance() {
		if (sendNoHttp == null) {
			sendNoHttp = new SendNoHttp();
		}
		return sendNoHttp;
	}

	/**
	 * 获取各种post请求参数
	 * 
	 * @param url
	 *            请求地址
	 * @param object
	 *            请求参数对象
	 * @param requestMethod
	 *            请求方式
	 * @return
	 */
	private Request<String> getRequestParams(String url, Object object, RequestMethod requestMethod) {
		// A null object, or one serialising to empty text, gives null, and sendRequestForPost then
		// sends nothing and never calls the callback.
		if (object != null) {
			String json = Constant.gson.toJson(object);
			if (!TextUtils.isEmpty(json)) {
				return getRequestParamsForJson(url, json, requestMethod);
	        }
		}
		return null;	
   }
	
	String splitJsonString = "";
	/**
	 * 解析json  获取信息
	 * 
	 * @param url 地址
	 * @param bodyString 详细参数
	 * @param rm 请求方式
	 * @return
	 */
	public Request<String> getRequestParamsForJson(String url, String bodyString, RequestMethod rm){
		try {
			JSONObject jsonObject = new JSONObject(bodyString);
			Iterator<String> it = jsonObject.keys();
			
			Request<String> request = NoHttp.createStringRequest(url, rm);
			request.setConnectTimeout(10000);

			if (!TextUtils.isEmpty(splitJsonString)) {
				splitJsonString = "";
			}

			while (it.hasNext()) {
				String key = it.next();
				// Nested objects and arrays are sent as their JSON text, and numbers or booleans
				// as their string form.
				String value = String.valueOf(jsonObject.get(key));
				request.add(key, value);
				// This is a substring test on the log string only: after uid=5 has been written, a
				// later key id is left out of the log, yet request.add above still sends it.
				if (!splitJsonString.contains(key)) { // 排除重复key值
					splitJsonString += key + "=" + value + (it.hasNext() ? "&" : "");
				}
			}
			return request;
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.e(e.toString());
		}
		return null;
	}
	
	/**
	 * 各种类型的Post请求
	 * @param url
	 * @param params
	 * @param what
	 * @param callback
	 */
	public void sendRequestForPost(String url, Object params, int what, RespondCallBackImpl callback) {
		Request<String> mRequestIm = getRequestParams(url, params, RequestMethod.POST);
		if (mRequestIm != null) {
			if (callback != null) {
				// Set before queueing so the callback's error messages can name the address.
				callback.setUrl(url);
			}
			Common.printf(Log.DEBUG, "请求地址："+url + "?" + splitJsonString);
			CallServer.getRequestInstance().add(what, mRequestIm, callback);
		}
	}
	

	
}
