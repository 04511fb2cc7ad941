/*
 * Reports the init result; SDKBridge compares code against Constant.RespCode.SUCCESS.
 */
package com.garmevex.sdklib.open;

/**
 *
 * init callback
 */

public interface IZSDKInitCallback {
    void onInitResponse(int code, String msg);
}
