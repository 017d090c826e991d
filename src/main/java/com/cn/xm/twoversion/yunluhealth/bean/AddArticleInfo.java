package com.cn.xm.twoversion.yunluhealth.bean;

/**
 * Data of the add_article response; no screen reads its fields.
 */
public class AddArticleInfo {
}
