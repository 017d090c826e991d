package com.cn.xm.yunluhealth.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

/**
 * Pays an order through Alipay. The constructor starts at once: it builds the order string, runs
 * the SDK's blocking PayTask.pay on a worker thread and reports the outcome to the callback on the
 * main thread. Status 9000 is paid (onSuccess gets the SDK's result); any other status goes to
 * onFail with a message for the user.
 */
public class AlipayUtil {

    public interface AlipayCallback {
        void onSuccess(String result);

        void onFail(String message);
    }

    /**
     * @param amount  the price in yuan, e.g. "12.50"
     * @param orderSn the order number from the server
     */
    public AlipayUtil(final AlipayCallback callback, final Activity activity, String amount,
                      String subject, String body, String orderSn) {
        final String orderInfo = "out_trade_no=\"" + orderSn + "\"&subject=\"" + subject
                + "\"&body=\"" + body + "\"&total_fee=\"" + amount + "\"";
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String answer = new PayTask(activity).pay(orderInfo, true);
                final String status = field(answer, "resultStatus");
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if ("9000".equals(status)) {
                            callback.onSuccess(field(answer, "result"));
                        } else if ("8000".equals(status)) {
                            callback.onFail("支付结果确认中");
                        } else if ("6001".equals(status)) {
                            callback.onFail("支付取消");
                        } else {
                            callback.onFail("支付失败");
                        }
                    }
                });
            }
        }).start();
    }

    /** Reads key={value} out of the SDK's answer "resultStatus={..};memo={..};result={..}". */
    private static String field(String answer, String key) {
        if (answer == null) {
            return "";
        }
        for (String part : answer.split(";")) {
            if (part.startsWith(key + "={") && part.endsWith("}")) {
                return part.substring(key.length() + 2, part.length() - 1);
            }
        }
        return "";
    }
}
