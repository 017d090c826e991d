package com.cn.xm.yunluhealth.imservice.callback;

/**
 * 网络访问数据返回 回调基类
 *
 * @param <T>
 */
public interface IMListener<T> {

    public void onFaild();

    public void onTimeout();

    public void onSuccess(T t);
}
