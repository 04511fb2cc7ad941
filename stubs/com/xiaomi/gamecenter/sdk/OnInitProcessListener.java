/*
 * Stand-in for the game-center SDK's init listener (com.xiaomi.gamecenter.sdk.OnInitProcessListener).
 * This is a stand-in, not the vendor library. MiCommplatform.Init answers through it.
 */
package com.xiaomi.gamecenter.sdk;

import java.util.List;

public interface OnInitProcessListener {

    /** Called once when Init has finished; the caller ignores the code. */
    void finishInitProcess(List<String> pkgList, int code);

    /** Called when a splash screen has ended; the stand-in shows none, so it never calls this. */
    void onMiSplashEnd();
}
