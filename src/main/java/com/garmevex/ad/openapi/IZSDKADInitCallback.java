/*
 * Receives the outcome of SDK initialisation as a result code, a description and data.
 */
package com.garmevex.ad.openapi;

/**
 * Description：SDK回调接口
 */

public
interface IZSDKADInitCallback {
    void onInitResponse(int resultCode,
                        String resultDesc,
                        String data);
}
