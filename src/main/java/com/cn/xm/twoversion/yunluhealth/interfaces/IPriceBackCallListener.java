/*
 * Callback interface that passes a changed price, as a float, to its implementer.
 */
package com.cn.xm.twoversion.yunluhealth.interfaces;

/**
 * 价格改变监听
 */
public interface IPriceBackCallListener {
    void changePrice(float price);
}
