// Host part, not app code: stands in for WeChat on the device. It is installed as a package, and it
// only answers a pay request with the code it is given; it pays nothing.
package console;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.music.listening.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

public final class WeChatStandIn {
    private WeChatStandIn() {
    }

    public static void install(Context context) {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature(new byte[]{1})}; // not WeChat's own: sendReq answers false
        shadowOf(context.getPackageManager()).installPackage(weChat);
    }

    /** WeChat's reply to a pay request: the app's pay entry with a PayResp of that code, as WeChat's intent carries it. */
    public static Intent payReply(Context context, int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        int sdk = com.tencent.mm.opensdk.constants.Build.SDK_INT;
        return new Intent(context, WXPayEntryActivity.class).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_sdkVersion", sdk)
                // the checksum handleIntent verifies, made by the SDK's own function
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(null, sdk, "com.tencent.mm"));
    }
}
