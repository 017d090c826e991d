package com.cn.xm.yunluhealth.entity.wrapper;

import com.cn.xm.yunluhealth.entity.Token;

/**
 * Token refresh response holding the new Token as data; status is inherited.
 */
public class TokenWrapper extends EntityWrapper {
    private Token data;

    public Token getData() {
        return data;
    }
}
