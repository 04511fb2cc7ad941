/*
 * Hooks handed, with an exit callback, to the exit dialog through SDKBridge.onExit.
 */
package com.garmevex.sdklib.open;

public interface IZSDKExitListener {
    void onExitBefore();
    void onExitAfter();
}
