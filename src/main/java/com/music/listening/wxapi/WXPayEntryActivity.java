/*
 * Handles the result WeChat returns after a payment. onCreate passes the launching intent to the
 * SDK, which calls onReq or onResp on this activity. For pay responses, onResp gives the error
 * code to the static listener, shows a toast for codes 0, -1 and -2, then closes the activity.
 */
package com.music.listening.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private IWXAPI api;
    /**
     * Static, so the code that starts a payment can register before this activity exists. It stays
     * set until replaced, and null means no callback is made.
     */
    public static OnWXPayResultListener onWXPayResultListener;

    public interface OnWXPayResultListener {
        void onPayResult(int errorCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {}

    @Override
    public void onResp(BaseResp resp) {
        // 5 is the pay response type
        if (resp.getType() == 5) {
            if (onWXPayResultListener != null) {
                onWXPayResultListener.onPayResult(resp.errCode);
            }
            // Any other code shows no toast but still reaches the listener and still finishes the
            // activity.
            switch (resp.errCode) {
                case 0:
                    Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
                    break;
                case -1:
                    Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
                    break;
                case -2:
                    Toast.makeText(this, "已取消支付", Toast.LENGTH_SHORT).show();
                    break;
            }
            // Only pay responses finish here. A response of any other type leaves the activity
            // open.
            finish();
        }
    }
}
