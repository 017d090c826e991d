/*
 * Holds one AudibleVoiceInfo in the private field data, which is read and replaced only through
 * getData and setData.
 */
package com.cn.xm.twoversion.yunluhealth.bean.respond;

import com.cn.xm.twoversion.yunluhealth.bean.AudibleVoiceInfo;

public class RespondAudibleVoiceInfo {
	private AudibleVoiceInfo data;

    public AudibleVoiceInfo getData() {
        return data;
    }

    public void setData(AudibleVoiceInfo data) {
        this.data = data;
    }

}
