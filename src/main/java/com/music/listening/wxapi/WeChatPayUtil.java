/*
 * Fills a WeChat PayReq from order fields and sends it through the SDK. The constructor creates
 * and registers the API handle that pay uses, so an instance must be built before any pay call.
 */
package com.music.listening.wxapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatPayUtil {
    private static final String APP_ID = "你的微信AppID";
    private IWXAPI iwxapi;

    public WeChatPayUtil(Context context) {
        iwxapi = WXAPIFactory.createWXAPI(context, APP_ID, false);
        iwxapi.registerApp(APP_ID);
    }

    public void pay(String partnerId, String prepayId, String nonceStr, String timeStamp, String paySign) {
        PayReq payReq = new PayReq();
        payReq.appId = APP_ID;
        payReq.partnerId = partnerId;
        payReq.prepayId = prepayId;
        // Fixed package value. Every other field except appId comes from the caller unchanged.
        payReq.packageValue = "Sign=WXPay";
        payReq.nonceStr = nonceStr;
        payReq.timeStamp = timeStamp;
        payReq.sign = paySign;
        iwxapi.sendReq(payReq);
    }
}
