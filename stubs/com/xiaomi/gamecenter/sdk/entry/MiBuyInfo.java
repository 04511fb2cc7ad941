/*
 * Stand-in for the game-center SDK's purchase request (com.xiaomi.gamecenter.sdk.entry.MiBuyInfo).
 * This is a stand-in, not the vendor library. It answers nothing; it holds the order handed to
 * MiCommplatform.miUniPay.
 */
package com.xiaomi.gamecenter.sdk.entry;

import android.os.Bundle;

public class MiBuyInfo {
    private String cpOrderId;
    private String cpUserInfo;
    /** Whole currency units. */
    private int amount;
    /** balance, vip, lv, partyName, roleName, roleId, serverName. */
    private Bundle extraInfo;

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setCpUserInfo(String cpUserInfo) {
        this.cpUserInfo = cpUserInfo;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setExtraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }
}
