package com.music.listening.networkDto;

/**
 * Reply of the WeChat order creation: the order number and the parameters that go into PayReq.
 * All values are plain strings as the server sends them.
 */
public class TradeCreateResp {
    // 商户订单号
    String orderNo;
    // 调起微信支付所需参数
    String appId;
    String partnerId;
    String prepayId;
    String nonceStr;
    String timestamp;
    String sign;
    public String getOrderNo() {
        return orderNo;
    }
    public String getAppId() {
        return appId;
    }
    public String getPartnerId() {
        return partnerId;
    }
    public String getPrepayId() {
        return prepayId;
    }
    public String getNonceStr() {
        return nonceStr;
    }
    public String getTimestamp() {
        return timestamp;
    }
    public String getSign() {
        return sign;
    }
}
