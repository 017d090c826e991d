package com.lmhy001.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.pc.ioc.event.EventBus;
import com.cn.xm.twoversion.yunluhealth.wxapi.WeixinPlatformTool;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * The screen WeChat opens with the outcome of a payment that WXPayUtil.sendPayReq handed to it
 * (WeChat looks for <application id>.wxapi.WXPayEntryActivity). It shows nothing: it posts the
 * outcome on the EventBus as {"wxpay": Integer errCode} (0 paid, -2 cancelled, other codes failed),
 * which the paying screens handle in onEventMainThread, and closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, WeixinPlatformTool.WEICHART_SHARE_APP_ID);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("wxpay", resp.errCode);
        EventBus.getDefault().post(result);
        finish();
    }
}
