/*
 * Callbacks through which a share flow reports success, failure, cancellation or an error code.
 */
package com.cn.xm.twoversion.yunluhealth.wxapi;

public interface IConnectBack {

    void onShareError(int errorCode);

    void onShareSuccess();

    void onShareFail();

    void onShareCancel();
}
