/*
 * Lets the user top up an account. The user enters an amount, chooses Alipay or WeChat Pay and
 * confirms. The app then creates a recharge order through Apis.addOrder_recharge and starts the
 * chosen payment with the returned order data. payType, price and wrapper are shared across the
 * pay-method handlers, the order callback and the two pay methods. They carry the selection, the
 * amount and the order from one step to the next. WeChat Pay results come back as EventBus map
 * events, so the activity registers in init and unregisters in onDestroy.
 */
package com.cn.xm.yunluhealth.zhimai.Base.activity.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.pc.ioc.event.EventBus;
import com.cn.xm.yunluhealth.activity.LoginActivity;
import com.cn.xm.yunluhealth.alipay.AlipayUtil;
import com.cn.xm.yunluhealth.entity.OrdinaryOrder;
import com.cn.xm.yunluhealth.entity.wrapper.OrderMessageWrapper;
import com.cn.xm.yunluhealth.imservice.callback.TokenCallback;
import com.cn.xm.yunluhealth.util.Apis;
import com.cn.xm.yunluhealth.util.NetUtil;
import com.cn.xm.yunluhealth.util.UIHelper;
import com.cn.xm.yunluhealth.util.UserUtils;
import com.cn.xm.yunluhealth.wxpay.WXPayUtil;
import com.google.gson.Gson;
import com.lmhy001.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;

public class Recharge extends BaseActivity {
    private EditText edit;
    private String price;
    /**
     * Holds the server's reply for the created order. aliPay and wxPay read its subject, body and
     * order number, so they run only after onSuccess has set it.
     */
    private OrderMessageWrapper wrapper;
    /**
     * 1 makes the order callback run aliPay and 2 makes it run wxPay. The value starts at 1.
     */
    private int payType = 1;
    private WXPayUtil wxPayUtil;
    /**
     * The last WeChat Pay result code taken from an event.
     */
    private int code;

    @Override
    protected void init() {
        setContentView(R.layout.il_charge);
        // Without this registration onEventMainThread gets no events. It is paired with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
        edit = (EditText) findViewById(R.id.et);
    }

    @Override
    protected void setListener() {
        goBack("充值");
        edit.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable arg0) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Keeps at most two decimals. For "12.345" the dot is at index 2, and 6-1-2=3 is
                // more than 2, so the text is cut to "12.34" and the cursor moved to the end.
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        edit.setText(s);
                        edit.setSelection(s.length());
                    }
                }
                // A lone "." becomes "0." with the cursor after both characters.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    edit.setText(s);
                    edit.setSelection(2);
                }
                // A leading zero may only be followed by a dot. "05" is cut back to "0", while
                // "0.5" is kept.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        edit.setText(s.subSequence(0, 1));
                        edit.setSelection(1);
                    }
                }
            }
        });
        final ImageView isAlipay = (ImageView) findViewById(R.id.isAlipay);
        final ImageView isWxpay = (ImageView) findViewById(R.id.isWxpay);
        findViewById(R.id.alipay).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The selection changes only when the other method was active, and the two check
                // icons are swapped.
                if (payType == 2) {
                    isAlipay.setBackgroundResource(R.mipmap.check_pressed);
                    isWxpay.setBackgroundResource(R.mipmap.check_normal);
                    payType = 1;
                }
            }
        });
        findViewById(R.id.wxpay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (payType == 1) {
                    isAlipay.setBackgroundResource(R.mipmap.check_normal);
                    isWxpay.setBackgroundResource(R.mipmap.check_pressed);
                    payType = 2;
                }
            }
        });

        findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Stored in the field because aliPay and wxPay read the amount after the server
                // replies.
                price = edit.getText().toString();
                if (TextUtils.isEmpty(price)) {
                    UIHelper.showToast(getApplicationContext(), "请输入金额");
                    return;
                } else if (Float.parseFloat(price) < 6) {
                    UIHelper.showToast(getApplicationContext(), "充值金额不能少于6元");
                    return;
                }

                // Only the positive button goes on to create an order. Cancel just closes the
                // dialog.
                new AlertDialog.Builder(Recharge.this)
                        .setMessage(
                                "此次充值将支付您" + edit.getText().toString()
                                        + "元").setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0,
                                                int arg1) {
                                // Stops without creating an order when the network check fails.
                                if (!NetUtil.getNetWrokState(getApplicationContext()))
                                    return;
                                UserUtils.getToken(getApplicationContext(), new TokenCallback() {
                                    @Override
                                    public void getToken(String s, String uid) {
                                        // When the token is "false" nothing else happens here, and
                                        // no waiting dialog has been shown yet.
                                        if (!s.equals("false")) {
                                            UserUtils.getLogin(
                                                    getApplicationContext()
                                            );
                                            // The order list holds one empty OrdinaryOrder and is
                                            // sent as JSON. The amount is passed twice.
                                            OrdinaryOrder order = new OrdinaryOrder();
                                            List<OrdinaryOrder> list = new ArrayList<OrdinaryOrder>();
                                            list.add(order);
                                            // ajaxCallBack dismisses this dialog on both success
                                            // and failure.
                                            waitingDialog = UIHelper.getWaitingDialog(Recharge.this, "创建订单...");
                                            waitingDialog.show();
                                            Apis.addOrder_recharge(ajaxCallBack, s,
                                                    payType, uid, "0", "pu" + 0, "money", price, price,
                                                    new Gson().toJson(list), "", 1
                                            );
                                        }
                                    }
                                });
                            }
                        }).setTitle("支付信息").show();
            }
        });
    }

    /**
     * One callback is shared by every order request. It reads payType when the reply arrives, not
     * when the order was confirmed.
     */
    AjaxCallBack<String> ajaxCallBack = new AjaxCallBack<String>() {
        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
            waitingDialog.dismiss();
            UIHelper.showToast(getApplicationContext(), R.string.network_error);
        }

        @Override
        public void onSuccess(String t) {
            super.onSuccess(t);
            waitingDialog.dismiss();
            wrapper = new Gson().fromJson(t, OrderMessageWrapper.class);
            // Status "1" starts payment, "2001" shows the logged-in-elsewhere dialog, and anything
            // else shows the server's message.
            if (wrapper.getStatus().equals("1")) {
                if (payType == 1) {
                    aliPay();
                } else {
                    wxPay();
                }
            }else if (wrapper.getStatus().equals("2001")) {
				Recharge.this.tipDialog = UIHelper.Showscustomdialog(Recharge.this, "温馨提示：", "您的账号已在另外一台机子登陆！请重新登陆！", getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Sends the closetcp broadcast before opening LoginActivity.
						Intent closetcp = new Intent();
						closetcp.setAction("com.cn.xm.yunluhealth.closetcp");
						sendBroadcast(closetcp);
						Intent localIntent = new Intent();
						localIntent.setClass(Recharge.this.getApplicationContext(), LoginActivity.class);
						Recharge.this.startActivity(localIntent);
						dialog.dismiss();
					}
				});
            } else {
                UIHelper.showToast(getApplicationContext(), wrapper.getMsg());
            }
        }
    };

    private void aliPay() {
        // Removes every ".00", so "10.00" becomes "10" while "10.5" stays as it is.
        price = price.replace(".00", "");

        new AlipayUtil(new AlipayUtil.AlipayCallback() {
            public void onSuccess(String result) {
                UIHelper.showToast(getApplicationContext(), "支付成功");
                finish();
            }

            public void onFail(String result) {
            }
        }, Recharge.this, price, wrapper.getData().getSubject(), wrapper
                .getData().getBody(), wrapper.getData().getO_sn());
    }

    private void wxPay() {
        // Converts the amount to the smallest currency unit: "12.34" times 100 gives 1234.
        // Rounding rather than truncating keeps float results just under a whole number from
        // losing one unit.
        int amount = Math.round(Float.parseFloat(price) * 100);
        wxPayUtil = new WXPayUtil(this, String.valueOf(amount), wrapper
                .getData().getO_sn(), wrapper.getData().getSubject(),
                new WXPayUtil.WXPayInitCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // The pay request is sent only after WXPayUtil reports that setup
                        // succeeded.
                        wxPayUtil.sendPayReq();
                    }

                    @Override
                    public void onFail(String result) {
                        UIHelper.showToast(getApplicationContext(), "支付失败请重新支付");
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Handles only events whose map contains the key "wxpay". The value is cast to Integer.
     */
    public void onEventMainThread(Map<String, Object> event) {
        if (event.containsKey("wxpay")) {
            code = (Integer) event.get("wxpay");
            // 0 shows success and closes the page, -2 shows a cancellation, and every other code
            // shows a failure.
            switch (code) {
                case -5:
                    UIHelper.showToast(getApplicationContext(), "支付失败");
                    break;
                case -4:
                    UIHelper.showToast(getApplicationContext(), "支付失败");
                    break;
                case -3:
                    UIHelper.showToast(getApplicationContext(), "支付失败");
                    break;
                case -2:
                    UIHelper.showToast(getApplicationContext(), "支付取消");
                    break;
                case -1:
                    UIHelper.showToast(getApplicationContext(), "支付失败");
                    break;
                case 0:
                    UIHelper.showToast(getApplicationContext(), "支付成功");
                    finish();
                    break;
                default:
                    UIHelper.showToast(getApplicationContext(), "支付失败");
                    break;
            }
        }
    }
}
