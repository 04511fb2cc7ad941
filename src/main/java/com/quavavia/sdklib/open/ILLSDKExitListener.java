/*
 * Listener that SDKBridge.onExit hands to AppLifecycleManager.exit, with before and after hooks.
 */
package com.quavavia.sdklib.open;

public interface ILLSDKExitListener
{
    void onExitBefore();
    void onExitAfter();
}
