/*
 * Holds one AddArticleInfo in data; the field is public, so callers can assign it directly as well
 * as through setData.
 */
package com.cn.xm.twoversion.yunluhealth.bean.respond;

import com.cn.xm.twoversion.yunluhealth.bean.AddArticleInfo;

public class RespondAddArticleInfo {
	public  AddArticleInfo data;

	public AddArticleInfo getData() {
		return data;
	}

	public void setData(AddArticleInfo data) {
		this.data = data;
	}


}
