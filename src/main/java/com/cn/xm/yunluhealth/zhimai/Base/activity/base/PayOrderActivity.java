/*
 * Lets a subclass screen take a payment method, place one order and pay it, then offer the order
 * list. payConsult builds the pay popup and keeps the chosen method in pay. Its confirm button
 * calls createOrder, after an amount confirmation for the wallet only. createOrder gets a token,
 * locks ok and hands orderCallBack to the subclass's placeOrder. A successful reply is stored in
 * wrapper and sent to the Alipay, WeChat or wallet path, each of which reads wrapper's order
 * number and ends in finished. The WeChat result arrives later and separately, through
 * onEventMainThread.
 */
package com.cn.xm.yunluhealth.zhimai.Base.activity.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.cn.xm.twoversion.yunluhealth.bean.Common;
import com.cn.xm.yunluhealth.activity.OrderStatusActivity;
import com.cn.xm.yunluhealth.alipay.AlipayUtil;
import com.cn.xm.yunluhealth.entity.wrapper.OrderMessageWrapper;
import com.cn.xm.yunluhealth.imservice.callback.TokenCallback;
import com.cn.xm.yunluhealth.util.Apis;
import com.cn.xm.yunluhealth.util.UIHelper;
import com.cn.xm.yunluhealth.util.UserUtils;
import com.cn.xm.yunluhealth.widget.MyAlertDialog;
import com.cn.xm.yunluhealth.wxpay.WXPayUtil;
import com.google.gson.Gson;
import com.lmhy001.R;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * Base of the screens that place one order and pay it (Helpdoctor, DesignExaPackageActivity): the pay
 * popup (Alipay, WeChat, wallet), the order, its payment and the answer dialog that offers the order
 * list. Subclasses register on the EventBus for the WeChat answer ("wxpay").
 */
public abstract class PayOrderActivity extends BaseActivity {
    /**
     * Disabled while the order request runs and enabled again on either answer, so the order
     * cannot be sent twice; the subclass must set it before createOrder runs, since both paths
     * dereference it.
     */
    protected TextView ok;
    /**
     * The last order reply; aliPay, wxPay and wallet all read its data, so it must hold a
     * successful reply before any of them runs.
     */
    private OrderMessageWrapper wrapper;
    /**
     * Kept in a field so that the init callback can call sendPayReq on the same instance that was
     * set up with the amount and order number.
     */
    private WXPayUtil wxPayUtil;
    /**
     * Kept in a field so that the answer dialog's own button listeners can dismiss it.
     */
    private MyAlertDialog dialog;

    /** The amount to pay, in yuan. */
    protected abstract String price();

    /** Sends the order request of the user uid to cb. */
    protected abstract void placeOrder(String token, String uid, AjaxCallBack<String> cb);

    /** The order list that the answer dialog opens: its si_id filter and that filter's label. */
    protected abstract String[] orderList();

    /** A free order needs no payment. */
    protected boolean isFree() {
        return false;
    }

    /**
     * Dims the window to half alpha while the popup is up; the dismiss listener below restores
     * full alpha whichever way the popup closes.
     */
    protected void payConsult() {
        backgroundAlpha(0.5f);
        View view = getLayoutInflater().inflate(R.layout.popuwindow_pay, null);
        pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(getResources().getDrawable(R.mipmap.fullscreen_share_bg));
        pop.setOutsideTouchable(true);
        pop.setAnimationStyle(R.style.popwin_anim_style);
        ((TextView) view.findViewById(R.id.money)).setText("合计：￥" + price());
        // checks and rows are in the same order, so index i is payment choice i + 1.
        final ImageView[] checks = {(ImageView) view.findViewById(R.id.isAlipay),
                (ImageView) view.findViewById(R.id.isWxpay), (ImageView) view.findViewById(R.id.isWallet)};
        int[] rows = {R.id.alipay, R.id.wxpay, R.id.wallet};
        // Wallet is preselected on every opening; pay is 1 Alipay, 2 WeChat, 3 wallet.
        pay = 3;
        for (int i = 0; i < rows.length; i++) {
            // A final copy of the index for the listener; tapping the WeChat row (i = 1) sets pay
            // to 2 and marks only checks[1], clearing the other two.
            final int choice = i + 1;
            checks[i].setBackgroundResource(choice == pay ? R.mipmap.check_pressed : R.mipmap.check_normal);
            view.findViewById(rows[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pay = choice;
                    for (int j = 0; j < checks.length; j++) {
                        checks[j].setBackgroundResource(j + 1 == pay ? R.mipmap.check_pressed : R.mipmap.check_normal);
                    }
                }
            });
        }
        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes first, which restores the background through the dismiss
                // listener, before any dialog or request starts.
                pop.dismiss();
                // Only the wallet asks the user to confirm the amount; Alipay and WeChat go
                // straight to createOrder.
                if (pay == 3) {
                    new AlertDialog.Builder(PayOrderActivity.this).setTitle("支付提示").setMessage("您此次将支付" + price() + "元,是否继续支付?")
                            .setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            createOrder();
                        }
                    }).show();
                } else {
                    createOrder();
                }
            }
        });
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        pop.update();
        pop.setTouchable(true);
        pop.setFocusable(true);
    }

    /**
     * A token of "false" ends here silently: ok stays enabled and no waiting dialog opens.
     */
    protected void createOrder() {
        UserUtils.getToken(getApplicationContext(), new TokenCallback() {
            @Override
            public void getToken(String token, String uid) {
                if (token.equals("false")) {
                    return;
                }
                ok.setEnabled(false);
                waitingDialog = UIHelper.getWaitingDialog(PayOrderActivity.this, "创建订单...");
                waitingDialog.show();
                placeOrder(token, uid, orderCallBack);
            }
        });
    }

    /**
     * Both answers re-enable ok and close the waiting dialog before anything else. Status "1" goes
     * on to payment, "2001" forces a new login, and any other status shows the server's message.
     */
    private final AjaxCallBack<String> orderCallBack = new AjaxCallBack<String>() {
        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
            ok.setEnabled(true);
            waitingDialog.dismiss();
            UIHelper.showToast(getApplicationContext(), R.string.network_error);
        }

        @Override
        public void onSuccess(String t) {
            super.onSuccess(t);
            ok.setEnabled(true);
            waitingDialog.dismiss();
            wrapper = new Gson().fromJson(t, OrderMessageWrapper.class);
            if ("1".equals(wrapper.getStatus())) {
                // The free check comes before the pay choice, so a free order goes to the paid tab
                // (2) whatever method was selected.
                if (isFree()) {
                    finished("提交成功！是否前往查看订单？", 2);
                } else if (pay == 1) {
                    aliPay();
                } else if (pay == 2) {
                    wxPay();
                } else {
                    wallet();
                }
            } else if ("2001".equals(wrapper.getStatus())) {
                reLogin(PayOrderActivity.this, "您的账号已在另外一台机子登陆！请重新登陆！");
            } else {
                UIHelper.showToast(getApplicationContext(), wrapper.getMsg());
            }
        }
    };

    /**
     * Success leads to the paid tab (2). Failure prefixes the error text to the question and leads
     * to the unpaid tab (1), where the order stays.
     */
    private void aliPay() {
        new AlipayUtil(new AlipayUtil.AlipayCallback() {
            @Override
            public void onSuccess(String data) {
                finished("支付成功！是否前往查看订单？", 2);
            }

            @Override
            public void onFail(String error) {
                finished(error + "！是否前往查看订单？", 1);
            }
        }, this, price(), wrapper.getData().getSubject(), wrapper.getData().getBody(), wrapper.getData().getO_sn());
    }

    private void wxPay() {
        // Converts the yuan string to whole fen with rounding; for example "12.5" gives 12.5 × 100
        // = 1250, sent as "1250".
        String fen = String.valueOf(Math.round(Float.parseFloat(price()) * 100));
        wxPayUtil = new WXPayUtil(this, fen, wrapper.getData().getO_sn(), wrapper.getData().getSubject(), new WXPayUtil.WXPayInitCallback() {
            @Override
            public void onSuccess(String data) {
                // The result comes back as a "wxpay" event (onEventMainThread).
                wxPayUtil.sendPayReq();
            }

            @Override
            public void onFail(String error) {
                finished(error + "！是否前往查看订单？", 1);
            }
        });
    }

    /**
     * Fetches a token again and pays from the wallet with the parsed int uid. Status 1 counts as
     * paid; 2001 and -3 mean another device has logged in; -4 and -5 mean an expired login. Any
     * other status shows the server's info and leads to the unpaid tab, as does a network failure.
     */
    private void wallet() {
        UserUtils.getToken(getApplicationContext(), new TokenCallback() {
            @Override
            public void getToken(String token, String uid) {
                Apis.wallet(new AjaxCallBack<String>() {
                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        Common common = new Gson().fromJson(s, Common.class);
                        if (common.getStatus() == 1) {
                            finished("支付成功！是否前往查看订单？", 2);
                        } else if (common.getStatus() == 2001 || common.getStatus() == -3) {
                            reLogin(PayOrderActivity.this, "您的账号已在另外一台机子登陆！请重新登陆！");
                        } else if (common.getStatus() == -4 || common.getStatus() == -5) {
                            reLogin(PayOrderActivity.this, "登录过期，请重新登录");
                        } else {
                            finished(common.getInfo() + "！是否前往查看订单？", 1);
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        finished("支付失败！是否前往查看订单？", 1);
                    }
                }, Integer.parseInt(uid), price(), token, wrapper.getData().getO_sn());
            }
        });
    }

    /**
     * Ignores maps without a "wxpay" key, such as the "orderSuccess" map that finished posts. Code
     * 0 counts as paid, -2 reads "支付取消", and any other code, e.g. -1, reads "支付失败"; both of the
     * latter lead to tab 1.
     */
    public void onEventMainThread(Map<String, Object> map) {
        if (map.containsKey("wxpay")) {
            int code = (Integer) map.get("wxpay");
            if (code == 0) {
                finished("支付成功！是否前往查看订单？", 2);
            } else {
                finished((code == -2 ? "支付取消" : "支付失败") + "！是否前往查看订单？", 1);
            }
        }
    }

    /**
     * The order exists now (paid, free, or left unpaid): "orderSuccess" is posted when it is paid,
     * and the user may go to the order list on the paid (2) or unpaid (1) tab.
     */
    private void finished(String msg, final int selected) {
        if (selected == 2) {
            Map<String, Object> map = new HashMap<>();
            map.put("orderSuccess", "");
            EventBus.getDefault().post(map);
        }
        // Both buttons close this screen. "否" only finishes it, while "是" first opens the order
        // list on the given tab.
        dialog = new MyAlertDialog(this, msg, "否", "是", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(getApplicationContext(), OrderStatusActivity.class);
                // orderList() is called once per extra: index 0 is the si_id filter and index 1
                // its label.
                intent.putExtra("si_id", orderList()[0]);
                intent.putExtra("orderType", orderList()[1]);
                intent.putExtra("selected", selected);
                startActivity(intent);
                finish();
            }
        });
        dialog.show();
    }
}
