package com.cn.xm.yunluhealth.zhimai.Base.activity.base;

/**
 * The same picture pager, opened from a question's own (read-only) pictures. Those are the first
 * entries of PhotoActivity.bitmap, so the grid index "ID" points at the same picture.
 */
public class PhotoActivity2 extends PhotoActivity {
}
