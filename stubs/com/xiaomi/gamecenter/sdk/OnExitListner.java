/*
 * Stand-in for the game-center SDK's exit listener (com.xiaomi.gamecenter.sdk.OnExitListner, the
 * spelling the callers use). This is a stand-in, not the vendor library. MiCommplatform.miAppExit
 * answers through it with 10001 (user confirmed exit).
 */
package com.xiaomi.gamecenter.sdk;

public interface OnExitListner {

    /** code 10001 = the user confirmed the exit. */
    void onExit(int code);
}
