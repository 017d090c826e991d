/*
 * Shows a payment screen for a paid consultation. It reads the amount, doctor details and order
 * from intent extras, then lets the user pick Alipay, WeChat Pay or wallet in a popup. Confirming
 * fetches a token and sends an order-creation request through Apis.addOrder. ajaxCallBack then
 * routes the created order to aliPay, wxPay or wallet according to the shared pay field. The
 * wrapper field is set only when that request succeeds, and all later payment steps read the order
 * number from it. Each successful payment opens Freeconsult2 or ConsultTalkActivity and finishes;
 * WeChat results arrive as an EventBus map, and a "backquestion" broadcast closes the screen.
 */
package com.cn.xm.yunluhealth.zhimai.Base.activity.base;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cn.xm.twoversion.yunluhealth.bean.Common;
import com.cn.xm.yunluhealth.activity.ConsultTalkActivity;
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
import com.cn.xm.yunluhealth.zhimai.util.GlideCircleTransform;
import com.google.gson.Gson;
import com.lmhy001.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;

public class PayConsult extends BaseActivity {
    private ImageView head;
    private TextView tv_money;
    private TextView name;
    private TextView ok;
    private WXPayUtil wxPayUtil;
    /**
     * Waiting dialog created when the order request starts; ajaxCallBack dismisses it on both
     * success and failure.
     */
    private Dialog dialog;
    private int code; //返回的微信支付状态
    private OrderMessageWrapper wrapper;
    private OrdinaryOrder ordinaryOrder; //详细订单信息
    /**
     * Rebuilt on each confirmation and serialized with Gson into the order request. It holds the
     * single order passed in, or stays empty when no order extra was given.
     */
    private  ArrayList<OrdinaryOrder> personList;
    /**
     * Selected payment method: 1 is Alipay, 2 is WeChat Pay and 3 is wallet. ajaxCallBack reads it
     * after the order request returns, so changing it while a request is in flight changes which
     * payment path runs.
     */
    private int pay=3;

    private RelativeLayout doctorInfo;
    @Override
    protected void init() {
        // Registers the receiver and the EventBus subscription here; onDestroy releases both, so
        // each registration has a matching release over the activity's life.
        pagename="图文咨询或悬赏咨询";
        setContentView(R.layout.il_payconsult);
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("com.cn.xm.yunluhealth.backquestion");
        registerReceiver(mReceiver,intentFilter);
        EventBus.getDefault().register(this);
        head = (ImageView) findViewById(R.id.head);
        tv_money= (TextView) findViewById(R.id.tv_money);
        name = (TextView) findViewById(R.id.name);
        ok = (TextView) findViewById(R.id.ok);
        doctorInfo= (RelativeLayout) findViewById(R.id.doctorInfo);
        // Hidden by default so that the doctor block appears only when a doctor was specified.
        doctorInfo.setVisibility(View.GONE);
        // getStringExtra returns a String here and is compared with equals. Only "1" shows the doctor
        // block.
        if(getStringExtra("hasDoctor").equals("1")){   //有指定医生时显示医生信息
            doctorInfo.setVisibility(View.VISIBLE);
            initData();
        }
        // The order from the intent is sent with the order request, both inside personList and
        // through its s_id.
        ordinaryOrder= (OrdinaryOrder) getIntent().getSerializableExtra("ordinaryOrder"); //获取详细订单信息
        // The same money string is shown here, sent as the order amount and passed to every
        // payment method.
        tv_money.setText(getStringExtra("money")+"元");

    }

    /**
     * Builds the payment-method popup but does not show it; setListener calls showDialogs right
     * after this. The window is dimmed to 0.5 first, and the dismiss listener restores full
     * brightness, so any dismissal undoes the dimming.
     */
    protected void payConsult(){
        backgroundAlpha(0.5f);
        final View view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.popuwindow_pay, null);

        // A height of -2 equals LayoutParams.WRAP_CONTENT, so the popup spans the full width and
        // is as tall as its content.
        pop = new PopupWindow(view, RelativeLayout.LayoutParams.MATCH_PARENT,
                -2);
        // Resets the choice on every build so each opening starts with the wallet ticked. As a
        // result, the if chain below always takes its final branch.
        pay=3;
        pop.setBackgroundDrawable(getResources().getDrawable(
                R.mipmap.fullscreen_share_bg)); // 点击外面的区域可以退出效果
        pop.setOutsideTouchable(true);// 点击外部可以消失
        pop.setAnimationStyle(R.style.popwin_anim_style);
        TextView money= (TextView) view.findViewById(R.id.money);
        money.setText("合计："+"￥" + getStringExtra("money"));
        final ImageView isAlipay= (ImageView) view.findViewById(R.id.isAlipay);
        final ImageView isWxpay= (ImageView) view.findViewById(R.id.isWxpay);
        final ImageView isWallet= (ImageView) view.findViewById(R.id.isWallet);
        //默认选钱包支付
        if(pay==1){
            isAlipay.setBackgroundResource(R.mipmap.check_pressed);
            isWxpay.setBackgroundResource(R.mipmap.check_normal);
            isWallet.setBackgroundResource(R.mipmap.check_normal);
        }else if(pay==2){
            isAlipay.setBackgroundResource(R.mipmap.check_normal);
            isWxpay.setBackgroundResource(R.mipmap.check_pressed);
            isWallet.setBackgroundResource(R.mipmap.check_normal);
        }else {
            isAlipay.setBackgroundResource(R.mipmap.check_normal);
            isWxpay.setBackgroundResource(R.mipmap.check_normal);
            isWallet.setBackgroundResource(R.mipmap.check_pressed);
        }

        // Each option listener ticks its own icon and clears the other two, and sets pay in the
        // same step so the icons and the field stay in step. A tap on the option already chosen
        // changes nothing.
        view.findViewById(R.id.alipay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(pay!=1){
                    isAlipay.setBackgroundResource(R.mipmap.check_pressed);
                    isWxpay.setBackgroundResource(R.mipmap.check_normal);
                    isWallet.setBackgroundResource(R.mipmap.check_normal);
                    pay = 1;
                }
            }
        });
        view.findViewById(R.id.wxpay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(pay!=2){
                    isAlipay.setBackgroundResource(R.mipmap.check_normal);
                    isWxpay.setBackgroundResource(R.mipmap.check_pressed);
                    isWallet.setBackgroundResource(R.mipmap.check_normal);
                    pay = 2;
                }

            }
        });


        view.findViewById(R.id.wallet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(pay!=3){
                    isAlipay.setBackgroundResource(R.mipmap.check_normal);
                    isWxpay.setBackgroundResource(R.mipmap.check_normal);
                    isWallet.setBackgroundResource(R.mipmap.check_pressed);
                    pay=3;
                }
            }
        });

        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismissing first also fires onDismiss, which restores the background. When there
                // is no network, nothing is sent and the button stays enabled.
                pop.dismiss();
                if(!NetUtil.getNetWrokState(getApplicationContext())){
                    return;
                }
                personList= new ArrayList<OrdinaryOrder>();
                if(ordinaryOrder!=null){
                    personList.add(ordinaryOrder);
                }
                //如果是钱包支付，需要选择提示
                if (pay == 3) {
                    // Only the wallet path asks for confirmation, showing the amount; for money
                    // "30" the message reads 您此次将支付30元,是否继续支付?. Cancel closes the prompt with no
                    // request.
                    new AlertDialog.Builder(PayConsult.this)
                            .setMessage("您此次将支付"+ getStringExtra("money") + "元,是否继续支付?")
                            .setNegativeButton("取消", null)
                            .setPositiveButton("确定",new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialogInterface, int which) {
                                    UserUtils.getToken(getApplicationContext(), new TokenCallback() {
                                        @Override
                                        public void getToken(String token, String userId) {
                                            // When the token string is "false", no order is sent
                                            // and no waiting dialog appears.
                                            if(!token.equals("false")){
                                                // Disables the screen's pay button so repeated taps
                                                // cannot create duplicate orders; ajaxCallBack
                                                // enables it again when the request ends.
                                                ok.setEnabled(false);
                                                dialog = UIHelper.getWaitingDialog(
                                                        PayConsult.this, "创建订单...");
                                                dialog.show();
                                                // Both amount arguments receive the same money
                                                // string. The payment choice travels with the order,
                                                // and the serialized personList carries the order
                                                // details.
                                                Apis.addOrder(
                                                        ajaxCallBack,
                                                        token,
                                                        pay,
                                                        userId,
                                                        getStringExtra("u_id"),
                                                        getStringExtra("type"),
                                                        "Ordinary",
                                                        getStringExtra("money"),
                                                        getStringExtra("money"),
                                                        new Gson().toJson(personList),
                                                        ordinaryOrder.getS_id());
                                            }
                                        }
                                    });
                                }
                            }).setTitle("支付提示").show();
                }else {
                    // Alipay and WeChat Pay skip the confirmation and go straight to the same
                    // token and order request as the wallet branch.
                    UserUtils.getToken(getApplicationContext(), new TokenCallback() {
                        @Override
                        public void getToken(String token, String userId) {
                            if(!token.equals("false")){
                                ok.setEnabled(false);
                                dialog = UIHelper.getWaitingDialog(
                                        PayConsult.this, "创建订单...");
                                dialog.show();
                                Apis.addOrder(
                                        ajaxCallBack,
                                        token,
                                        pay,
                                        userId,
                                        getStringExtra("u_id"),
                                        getStringExtra("type"),
                                        "Ordinary",
                                        getStringExtra("money"),
                                        getStringExtra("money"),
                                        new Gson().toJson(personList),
                                        ordinaryOrder.getS_id());
                            }
                        }
                    });
                }
            }
        });
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);//弹框消失时背景变亮
            }
        });
        // Setting touchable and focusable lets the popup take taps on its options and buttons once
        // it is shown.
        pop.update();
        pop.setTouchable(true);
        pop.setFocusable(true);
    }
    /**
     * Called only when a doctor is specified. The name and avatar come from extras, and Glide
     * crops the avatar to a circle and caches the transformed result on disk.
     */
    private void initData() {
        name.setText(getStringExtra("name"));
        Glide.with(getApplicationContext())
                .load(getStringExtra("imgurl"))
                .crossFade() // 设置淡入淡出效果，默认300ms，可以传入另一个时间，单位毫秒
                .transform( new GlideCircleTransform(this)) // 圆形裁剪
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(head);
    }

    @Override
    protected void setListener() {
        // Each tap rebuilds the popup, which resets the choice to wallet, before showDialogs is
        // called.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payConsult();
                PayConsult.this.showDialogs(ok);
            }
        });
        // A type of "o301" gives the title 图文咨询; any other value gives 悬赏咨询.
        if(getStringExtra("type").equals("o301")) {
            goBack("图文咨询");
        }else {
            goBack("悬赏咨询");
        }
    }

    /**
     * Runs only after a successful order creation, because it reads the subject, body and order
     * number from wrapper. On failure, the message returned by AlipayUtil is shown as a toast.
     */
    private void aliPay() {
        new AlipayUtil(new AlipayUtil.AlipayCallback() {
            @Override
            public void onSuccess(String datas) {
                UIHelper.showToast(getApplicationContext(), "购买成功！");
                Intent intent;
                // This success routing is repeated in aliPay, wallet and onEventMainThread. With a
                // doctor, Freeconsult2 receives the amount, order number, doctor id and
                // department; without one, a paySucceed event is posted and ConsultTalkActivity
                // opens for the sick description.
                if (getStringExtra("hasDoctor").equals("1")) {
                    intent= new Intent(getApplicationContext(), Freeconsult2.class);
                    intent.putExtra("money", getStringExtra("money"));
                    intent.putExtra("mb", "1"); //mb为1时表示是有指定医生的付款成功
                    intent.putExtra("o_sn", wrapper.getData().getO_sn());
                    intent.putExtra("did", getStringExtra("u_id"));
                    intent.putExtra("deparmentid", getStringExtra("deparmentid"));
                } else{   //进入接收消息界面
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("paySucceed", ""); //表示支付成功
                    // This activity is also subscribed to Map events, but onEventMainThread acts
                    // only on the "wxpay" key, so it ignores this post.
                    EventBus.getDefault().post(map);
                    intent = new Intent(PayConsult.this, ConsultTalkActivity.class);
                    intent.putExtra("sickdesid", getStringExtra("sickdesid"));
                }
                startActivity(intent);
                finish();
            }

            @Override
            public void onFail(String datas) {UIHelper.showToast(getApplicationContext(),datas);
            }
        },this, getStringExtra("money"),wrapper.getData().getSubject() ,wrapper.getData().getBody() ,wrapper.getData().getO_sn() );
    }

    private void wxPay() {
        // Converts yuan to fen for WeChat Pay: "12.5" becomes 12.5 × 100 = 1250. Math.round rounds
        // to the nearest value rather than truncating, so float error in the product cannot drop a
        // fen.
        int total_fee =Math.round(Float.parseFloat(getStringExtra("money"))*100); //订单价格
        // The util is kept in a field because the init callback calls sendPayReq on it. The
        // payment result comes back later as an EventBus map under "wxpay", not through this
        // callback.
        wxPayUtil = new WXPayUtil(getApplicationContext(), String.valueOf(total_fee), wrapper.getData().getO_sn(), wrapper.getData().getSubject(), new WXPayUtil.WXPayInitCallback() {
            @Override
            public void onSuccess(String datas) {
                wxPayUtil.sendPayReq();
            }

            @Override
            public void onFail(String datas) {
                UIHelper.showToast(getApplicationContext(), datas);
            }
        });
    }

    /**
     * Pays the created order from the wallet balance using a fresh token, and parses userId to an
     * int for the request. Status 1 routes like the other successes; -3 or 2001 report a login
     * from another device; -4 or -5 report an expired login; any other status shows the server's
     * info text.
     */
    protected void wallet(final String o_sn) {
        UserUtils.getToken(getApplicationContext(), new TokenCallback() {
            @Override
            public void getToken(String token, String userId) {
                Apis.wallet(
                        new AjaxCallBack<String>() {
                            @Override
                            public void onSuccess(String t) {
                                super.onSuccess(t);
                                Common common= new Gson().fromJson(t,Common.class);
                                if (common.getStatus()==1) {
                                    Intent intent;
                                    if (getStringExtra("hasDoctor").equals("1")) {
                                        intent= new Intent(getApplicationContext(), Freeconsult2.class);
                                        intent.putExtra("money", getStringExtra("money"));
                                        intent.putExtra("mb", "1"); //mb为1时表示是有指定医生的付款成功
                                        intent.putExtra("o_sn", wrapper.getData().getO_sn());
                                        intent.putExtra("did", getStringExtra("u_id"));
                                        intent.putExtra("deparmentid", getStringExtra("deparmentid"));
                                    } else{   //进入接收消息界面
                                        HashMap<String, Object> map = new HashMap<>();
                                        map.put("paySucceed", ""); //表示支付成功
                                        EventBus.getDefault().post(map);
                                        intent = new Intent(PayConsult.this, ConsultTalkActivity.class);
                                        intent.putExtra("sickdesid", getStringExtra("sickdesid"));
                                    }
                                    startActivity(intent);
                                    finish();
                                } else if(common.getStatus()==-3||common.getStatus()==2001){
                                    reLogin(activity,"您的账号已在另外一台机子登陆！请重新登陆！");
                                }else if(common.getStatus()==-4||common.getStatus()==-5){
                                    reLogin(activity,"登录过期，请重新登录");
                                }else
                                    UIHelper.showToast(getApplicationContext(),common.getInfo());
                            }

                            @Override
                            public void onFailure(Throwable t, int errorNo, String strMsg) {
                                super.onFailure(t, errorNo, strMsg);
                                UIHelper.showToast(getApplicationContext(), "支付失败");
                            }
                        }, Integer.parseInt(userId), getStringExtra("money"), token,o_sn);
            }
        });
    }

    /**
     * Handles only maps that carry "wxpay". The value is cast to int, so it must be an Integer.
     * Code 0 routes to the next screen, -2 shows 支付取消, and every other code shows 支付失败.
     */
    public void onEventMainThread(Map<String, Object> result) {
            if (result.containsKey("wxpay")) {
                code = (int) result.get("wxpay");
                switch (code) {
                    case 0:   //支付成功回调
                        Intent intent;
                        if (getStringExtra("hasDoctor").equals("1")) {
                            intent= new Intent(getApplicationContext(), Freeconsult2.class);
                            intent.putExtra("money", getStringExtra("money"));
                            intent.putExtra("mb", "1"); //mb为1时表示是有指定医生的付款成功
                            intent.putExtra("o_sn", wrapper.getData().getO_sn());
                            intent.putExtra("did", getStringExtra("u_id"));
                            intent.putExtra("deparmentid", getStringExtra("deparmentid"));
                        } else{   //进入接收消息界面
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("paySucceed", ""); //表示支付成功
                            EventBus.getDefault().post(map);
                            intent = new Intent(this, ConsultTalkActivity.class);
                            intent.putExtra("sickdesid", getStringExtra("sickdesid"));
                        }
                        startActivity(intent);
                        finish();
                        break;
                    case -1:
                        UIHelper.showToast(getApplicationContext(), "支付失败");
                        break;
                    case -2:
                        UIHelper.showToast(getApplicationContext(), "支付取消");
                        break;
                    case -3:
                        UIHelper.showToast(getApplicationContext(), "支付失败");
                        break;
                    case -4:
                        UIHelper.showToast(getApplicationContext(), "支付失败");
                        break;
                    case -5:
                        UIHelper.showToast(getApplicationContext(), "支付失败");
                        break;
                    default:
                        UIHelper.showToast(getApplicationContext(), "支付失败");
                        break;
                }
            }
    }

    /**
     * Both outcomes first enable the pay button again and dismiss the waiting dialog, so a failed
     * request leaves the screen usable. The JSON is stored in wrapper before dispatch because
     * every payment method reads from it.
     */
    AjaxCallBack<String> ajaxCallBack = new AjaxCallBack<String>() {
        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
            ok.setEnabled(true);
            dialog.dismiss();
            UIHelper.showToast(getApplicationContext(),R.string.network_error);
        }

        @Override
        public void onSuccess(String t) {
            super.onSuccess(t);
            ok.setEnabled(true);
            dialog.dismiss();
            wrapper = new Gson().fromJson(t, OrderMessageWrapper.class);
            // Status is compared as a string here, whereas the wallet response compares integer
            // codes. "1" dispatches on pay; "2001" shows a dialog that broadcasts closetcp and
            // opens LoginActivity; any other status shows the message text.
            if (wrapper.getStatus().equals("1")) {
                if (pay == 1) {
                    aliPay();
                } else if(pay == 2){
                    wxPay();
                }else{
                    wallet(wrapper.getData().getO_sn());
                }
            } else if(wrapper.getStatus().equals("2001")){
                tipDialog= UIHelper.Showscustomdialog(getApplicationContext(), "温馨提示：", "您的账号已在另外一台机子登陆！请重新登陆！", getResources()
                        .getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction("com.cn.xm.yunluhealth.closetcp");
                        sendBroadcast(intent);
                        Intent intent1= new Intent();
                        intent1.setClass(getApplicationContext(), LoginActivity.class);
                        startActivity(intent1);
                        dialog.dismiss();
                    }
                });
            }else
                UIHelper.showToast(getApplicationContext(),wrapper.getMsg());
        }
    };

    /**
     * Undoes both registrations made in init so that the receiver and subscriber do not outlive
     * the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
        EventBus.getDefault().unregister(this);
    }

    /**
     * The filter registers only the backquestion action; on receiving it, this screen finishes so
     * it leaves the back stack along with the question flow.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals("com.cn.xm.yunluhealth.backquestion")){
                finish();
            }
        }
    };

}
