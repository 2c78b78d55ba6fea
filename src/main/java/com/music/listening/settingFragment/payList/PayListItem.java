/*
 * Immutable payment record holding three display-ready date strings and an integer fee, each set
 * once by the constructor and read through getters.
 */
package com.music.listening.settingFragment.payList;

public class PayListItem {
    public final String paidDateTime;//付款日期
    public final String originalExpireDate;//原有效期至
    public final String newExpireDate;//新有效期至
    /**
     * Stored in hundredths of the currency unit; the adapter divides it by 100 for display.
     */
    public final int fee; //费用

    public PayListItem(String paidDateTime, String originalExpireDate, String newExpireDate, int fee) {
        this.paidDateTime = paidDateTime;
        this.originalExpireDate = originalExpireDate;
        this.newExpireDate = newExpireDate;
        this.fee = fee;
    }

    public String getPaidDateTime() {
        return paidDateTime;
    }

    public String getOriginalExpireDate() {
        return originalExpireDate;
    }

    public String getNewExpireDate() {
        return newExpireDate;
    }

    public int getFee() {
        return fee;
    }
}
