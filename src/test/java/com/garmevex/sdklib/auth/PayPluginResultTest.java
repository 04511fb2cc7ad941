/*
 * Initialises the SDK, creates its service and then sends pay-plugin result broadcasts, checking
 * the toast the game shows for a paid status and for any other status.
 */
package com.garmevex.sdklib.auth;

import android.content.Intent;

import com.garmevex.sdklib.open.ZSDKService;
import com.garmevex.zsdkwebgame.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.garmevex.sdkdemo.MainActivityTest.openInitialised;

/** A pay plugin's result broadcast reaches the game through the receiver the SDK's service registers. */
public class PayPluginResultTest extends AppTest {

    private void broadcast(int status, String msg) {
        // Carries the status and message as the extras the receiver reads; the broadcast goes
        // through the app context, so it is heard only once the service has registered its
        // receiver.
        app.sendBroadcast(new Intent("com.garmevex.android.paysdk.plugin.ACTION_P_RESULT")
                .putExtra("zsdkplugin_p_status", status).putExtra("zsdkplugin_p_msg", msg));
    }

    @Test
    public void paidStatusIsReportedAsResponseAnyOtherAsFailureWithTheMessage() {
        openInitialised();
        // Creating the service registers the receiver; the broadcasts below come after this so
        // that they have somewhere to land.
        Robolectric.buildService(ZSDKService.class).create();
        broadcast(1, "ok");
        waitForToast("支付操作完毕");
        broadcast(0, "用户取消");
        waitForToast("支付失败99 用户取消");
    }
}
