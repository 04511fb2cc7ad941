/*
 * Stand-in for the device-id SDK's direct entry (com.bun.miitmdid.core.MdidSdk).
 * This is a stand-in, not the vendor library. InitSdk answers exactly as MdidSdkHelper.InitSdk: the
 * locally computed OAID through the listener, and 0.
 */
package com.bun.miitmdid.core;

import android.content.Context;

public class MdidSdk {

    public int InitSdk(Context context, IIdentifierListener listener) {
        return MdidSdkHelper.InitSdk(context, true, listener);
    }
}
