/*
 * Stand-in for the game-center SDK's login listener (com.xiaomi.gamecenter.sdk.OnLoginProcessListener).
 * This is a stand-in, not the vendor library. MiCommplatform.miLogin answers through it with code 0
 * and a locally made account.
 */
package com.xiaomi.gamecenter.sdk;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

public interface OnLoginProcessListener {

    /** code 0 = signed in (accountInfo set); the caller also knows -18006, -12 and -102. */
    void finishLoginProcess(int code, MiAccountInfo accountInfo);
}
