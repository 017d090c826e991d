/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk, not served by a registry). There is no
 * Alipay app or Alipay server here, so no order is ever paid: pay() checks the order string and
 * answers "resultStatus={6001}" (the payment was not completed) for a well-formed order, or
 * "resultStatus={4001}" (bad order data) when the order lacks its number or a positive amount.
 * The answer has the SDK's form: resultStatus={...};memo={...};result={...}.
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.os.Looper;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Blocking, so it must not run on the main thread. */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("PayTask.pay must not run on the main thread");
        }
        Map<String, String> order = parse(orderInfo);
        if (isEmpty(order.get("out_trade_no")) || !isPositiveAmount(order.get("total_fee"))) {
            return "resultStatus={4001};memo={订单参数错误};result={}";
        }
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }

    private static Map<String, String> parse(String orderInfo) {
        Map<String, String> order = new HashMap<>();
        if (orderInfo == null) {
            return order;
        }
        for (String pair : orderInfo.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                order.put(pair.substring(0, eq), pair.substring(eq + 1).replace("\"", ""));
            }
        }
        return order;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    private static boolean isPositiveAmount(String s) {
        try {
            return !isEmpty(s) && new BigDecimal(s).signum() > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
