package com.cn.xm.yunluhealth.imservice.callback;

/** Receives the access token and user id; "false" as the token means none is available. */
public interface TokenCallback {
    void getToken(String accessToken, String userId);
}
