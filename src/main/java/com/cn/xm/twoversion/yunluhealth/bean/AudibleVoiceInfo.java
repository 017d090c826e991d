package com.cn.xm.twoversion.yunluhealth.bean;

/**
 * Data of the judge_audible_voice response; no screen reads its fields.
 */
public class AudibleVoiceInfo {
}
