package com.garmevex.sdklib.open;

/**
 *
 * exit callback
 */

public interface IZSDKExitCallback {
    /**
     * After closing
     */
    void onExit();

    /**
     * On cancel
     */
    void onCancel();
}
