package com.garmevex.sdklib.common.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.garmevex.sdkdemo.MainActivity;
import com.garmevex.sdkdemo.MainActivityTest;
import com.garmevex.zsdkwebgame.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An init reply that redirects the player: the dialog with the server's message replaces the init
 * callback, and each of its buttons ends the game (CommAppManager.exitProcess finishes the
 * activity; under Robolectric its process kill is only recorded).
 */
public class InitRedirectTest extends AppTest {

    private MainActivity activity;

    /** Init on the demo screen while the server redirects; returns the dialog it shows. */
    private AlertDialog initRedirected(String url) {
        server.setRedirect(url, "本版本已停止运营，请下载新版本");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivityTest.click(activity, "zsdk_demo_init");
        waitUntil(() -> ShadowAlertDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("本版本已停止运营，请下载新版本", shadowOf(dialog).getMessage().toString());
        assertNotEquals("初始化成功", ShadowToast.getTextOfLatestToast());
        return dialog;
    }

    @Test
    public void confirmOpensTheNewAddressOnceAndExits() {
        String url = server.baseUrl() + "/download/game.apk";
        AlertDialog dialog = initRedirected(url);
        assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        waitUntil(activity::isFinishing);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(url, view.getDataString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void cancelOnlyExits() {
        AlertDialog dialog = initRedirected(server.baseUrl() + "/download/game.apk");
        assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(activity::isFinishing);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
