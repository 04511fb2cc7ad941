/*
 * Stand-in for the device-id SDK's library loader (com.bun.miitmdid.core.JLibrary).
 * This is a stand-in, not the vendor library. It has nothing to load, so InitEntry answers nothing
 * and does nothing.
 */
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {

    public static void InitEntry(Context context) {
    }
}
