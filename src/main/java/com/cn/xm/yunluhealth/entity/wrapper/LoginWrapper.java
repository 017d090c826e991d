package com.cn.xm.yunluhealth.entity.wrapper;

import com.cn.xm.yunluhealth.entity.Login;

/**
 * Login or registration response holding the signed-in user (Login) as data; status is inherited.
 */
public class LoginWrapper extends EntityWrapper {
    private Login data;

    public Login getData() {
        return data;
    }
}
