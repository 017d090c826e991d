/*
 * Response carrying a single ExaTemplate object as data, plus the status and message inherited
 * from EntityWrapper.
 */
package com.cn.xm.yunluhealth.entity.wrapper;

import com.cn.xm.yunluhealth.entity.ExaTemplate;

public class ExaTemplateWrapper extends EntityWrapper{
    private ExaTemplate data;

    public ExaTemplate getData() {
        return data;
    }

    public void setData(ExaTemplate data) {
        this.data = data;
    }
}
