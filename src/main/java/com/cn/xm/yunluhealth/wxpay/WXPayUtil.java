package com.cn.xm.yunluhealth.wxpay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.pc.ioc.event.EventBus;
import com.cn.xm.twoversion.yunluhealth.wxapi.WeixinPlatformTool;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Pays an order through WeChat Pay. The constructor prepares the payment (registers the app with
 * WeChat, checks that WeChat is there and that the amount is a whole positive number of fen) and
 * answers the callback on the main thread, after the constructor has returned. Callers then call
 * sendPayReq; the outcome of the payment arrives on the EventBus as {"wxpay": Integer errCode}
 * (0 paid, -2 cancelled, other codes failed).
 */
public class WXPayUtil {

    public interface WXPayInitCallback {
        void onSuccess(String result);

        void onFail(String message);
    }

    private final IWXAPI api;
    private final String orderSn;

    /**
     * @param amountFen the price in fen, e.g. "1250" for 12.50 yuan
     * @param orderSn   the order number from the server
     */
    public WXPayUtil(Context context, String amountFen, String orderSn, String subject,
                     final WXPayInitCallback callback) {
        this.orderSn = orderSn;
        api = WXAPIFactory.createWXAPI(context, WeixinPlatformTool.WEICHART_SHARE_APP_ID);
        api.registerApp(WeixinPlatformTool.WEICHART_SHARE_APP_ID);
        final String failure;
        if (!api.isWXAppInstalled()) {
            failure = "未安装微信，无法使用微信支付";
        } else if (!isWholePositiveFen(amountFen) || orderSn == null || orderSn.length() == 0) {
            failure = "订单信息有误，无法支付";
        } else {
            failure = null;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (failure == null) {
                    callback.onSuccess(WXPayUtil.this.orderSn);
                } else {
                    callback.onFail(failure);
                }
            }
        });
    }

    /** Hands the payment to WeChat; when it cannot be sent, posts the failure code at once. */
    public void sendPayReq() {
        PayReq req = new PayReq();
        req.appId = WeixinPlatformTool.WEICHART_SHARE_APP_ID;
        req.packageValue = "Sign=WXPay";
        req.nonceStr = UUID.randomUUID().toString().replace("-", "");
        req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        req.extData = orderSn;
        if (!api.sendReq(req)) {
            Map<String, Object> result = new HashMap<>();
            result.put("wxpay", BaseResp.ErrCode.ERR_SENT_FAILED);
            EventBus.getDefault().post(result);
        }
    }

    private static boolean isWholePositiveFen(String amountFen) {
        try {
            BigDecimal fen = new BigDecimal(amountFen);
            return fen.signum() > 0 && fen.stripTrailingZeros().scale() <= 0;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
