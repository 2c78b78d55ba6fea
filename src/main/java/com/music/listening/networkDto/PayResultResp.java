/*
 * Holds the outcome of a payment status check: the order status as stored in the database, the
 * status returned by the payment interface, the membership period before and after renewal, and
 * the days of membership left. It is a plain mutable bean with no logic, so every value is exactly
 * what its producer set. The fields are package-private, so code in the same package can also
 * write them directly.
 */
package com.music.listening.networkDto;

public class PayResultResp {
    // 查询的订单状态（数据库）
    String dbTradeStatus;
    // 调用接口返回的订单状态（微信）
    String wxTradeStatus;
    // 原会员有效期限
    String originalStartDate;
    /**
     * Dates are plain strings, so their format is whatever the producer writes; nothing here
     * parses or checks that start comes before expiry.
     */
    String originalExpireDate;
    // 续费后的会员有效期限
    String newStartDate;
    String newExpireDate;
    // 剩余会员有效天数
    int    validDaysLeft;
    public String getDbTradeStatus() {
        return dbTradeStatus;
    }
    public void setDbTradeStatus(String dbTradeStatus) {
        this.dbTradeStatus = dbTradeStatus;
    }
    public String getWxTradeStatus() {
        return wxTradeStatus;
    }
    public void setWxTradeStatus(String wxTradeStatus) {
        this.wxTradeStatus = wxTradeStatus;
    }
    public String getOriginalStartDate() {
        return originalStartDate;
    }
    public void setOriginalStartDate(String originalStartDate) {
        this.originalStartDate = originalStartDate;
    }
    public String getOriginalExpireDate() {
        return originalExpireDate;
    }
    public void setOriginalExpireDate(String originalExpireDate) {
        this.originalExpireDate = originalExpireDate;
    }
    public String getNewStartDate() {
        return newStartDate;
    }
    public void setNewStartDate(String newStartDate) {
        this.newStartDate = newStartDate;
    }
    public String getNewExpireDate() {
        return newExpireDate;
    }
    public void setNewExpireDate(String newExpireDate) {
        this.newExpireDate = newExpireDate;
    }
    public int getValidDaysLeft() {
        return validDaysLeft;
    }
    public void setValidDaysLeft(int validDaysLeft) {
        this.validDaysLeft = validDaysLeft;
    }
}
