/*
 * Callback passed to SDKBridge.onExit, told whether the player exited or cancelled.
 */
package com.quavavia.sdklib.open;

public interface ILLSDKExitCallback
{
    /**
     * 退出游戏的回调
     */
    void onExit();

    /**
     * 取消退出游戏的回调
     */
    void onCancel();

}
