/*
 * Stand-in for the device-id SDK's entry (com.bun.miitmdid.core.MdidSdkHelper).
 * This is a stand-in, not the vendor library; no device id service is asked. InitSdk computes an
 * OAID on this machine (a name-based UUID of the Android ID and the package name, so it stays the
 * same for one app on one device), answers it at once through OnSupport(true, supplier) and returns
 * 0, a code the caller treats as success.
 */
package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;

import com.bun.miitmdid.supplier.IdSupplier;

import java.nio.charset.Charset;
import java.util.UUID;

public class MdidSdkHelper {

    /**
     * The meaning of the boolean is not visible from the caller (it passes true); it is ignored.
     */
    public static int InitSdk(Context context, boolean flag, IIdentifierListener listener) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = androidId + "/" + context.getPackageName();
        final String[] oaid = {UUID.nameUUIDFromBytes(seed.getBytes(Charset.forName("UTF-8"))).toString()};
        listener.OnSupport(true, new IdSupplier() {
            @Override
            public String getOAID() {
                return oaid[0];
            }

            @Override
            public void shutDown() {
                oaid[0] = null;
            }
        });
        return 0;
    }
}
