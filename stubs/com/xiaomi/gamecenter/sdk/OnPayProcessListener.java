/*
 * Stand-in for the game-center SDK's payment listener (com.xiaomi.gamecenter.sdk.OnPayProcessListener).
 * This is a stand-in, not the vendor library. MiCommplatform.miUniPay answers through it, always with
 * an unpaid code.
 */
package com.xiaomi.gamecenter.sdk;

public interface OnPayProcessListener {

    /** code 0 = paid; -18006 in progress; -18004 cancelled; -18003 and others = failed. */
    void finishPayProcess(int code);
}
