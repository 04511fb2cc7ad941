/*
 * Opens CommonActivity type 2 on a user-centre URL that carries a registered account's token, then
 * calls the page's android bridge object directly, as the page's JavaScript would. Each bridge
 * call is followed by idling the main looper, and dialogs are answered by clicking their buttons.
 * The tests cover the mobile-data prompt before a download and the back key being handed to the
 * page's goBack. They also cover logout reaching the game's callback, and startApk either
 * launching an installed package or installing the downloaded file.
 */
package com.garmevex.sdklib.auth.web;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.garmevex.sdkdemo.MainActivityTest;
import com.garmevex.sdklib.auth.CommonActivity;
import com.garmevex.sdklib.comm.constant.FileConstant;
import com.garmevex.sdklib.open.IZSDKCallback;
import com.garmevex.sdklib.open.SDKBridge;
import com.garmevex.sdklib.open.respinfo.UserResp;
import com.garmevex.zsdkwebgame.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user / download centre (CommonActivity type 2) and its page's `android` bridge, on mobile data. */
public class DownloadWebPageTest extends AppTest {
    /**
     * The URL the centre is opened with; the first test checks that the WebView loaded it
     * unchanged.
     */
    private String centre;
    private CommonActivity activity;
    private WebView web;
    /**
     * The object registered under the name android; the tests call it in place of page JavaScript.
     */
    private DownloadWebPage.DownloadJsBridge js;

    @Before
    public void openCentre() {
        server.addAccount("user1", "x");
        // The token comes from the account just added, so the centre URL names a user the server
        // knows.
        centre = server.baseUrl() + "/center?token=" + server.account("user1").get("token");
        activity = Robolectric.buildActivity(CommonActivity.class, new Intent(app, CommonActivity.class)
                .putExtra("intent_type", 2).putExtra("intent_url", centre)).setup().get();
        // The WebView is the first child of the first child of content, so a layout change breaks
        // these casts.
        web = (WebView) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        js = (DownloadWebPage.DownloadJsBridge) shadowOf(web).getJavascriptInterface("android");
    }

    /** Bridge calls come from the page's thread; the page acts on them on the main thread. */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pressInDialog(String message, int button) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The message is checked before clicking, so a different latest dialog fails here instead
        // of having the wrong button pressed.
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        idle();
    }

    @Test
    public void centreLoadsItsPageAndAsksBeforeDownloadingOnMobileData() {
        assertEquals(centre, shadowOf(web).getLastLoadedUrl());
        assertEquals("4.0.3", js.sdkVersion());

        js.download(server.apkUrl(), "game");
        idle();
        // In this dialog the positive button cancels, so no service start follows.
        pressInDialog("当前处于移动数据网络，下载需要消耗流量", DialogInterface.BUTTON_POSITIVE); // 取消下载
        assertNull(shadowOf(app).getNextStartedService());

        js.download(server.apkUrl(), "game");
        idle();
        // The neutral button continues: the bridge starts ZSDKService with type 3, the URL and the
        // name with .apk appended, so game becomes game.apk.
        pressInDialog("当前处于移动数据网络，下载需要消耗流量", DialogInterface.BUTTON_NEUTRAL); // 继续下载
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals("com.garmevex.sdklib.open.ZSDKService", service.getComponent().getClassName());
        assertEquals(3, service.getIntExtra("intent_service_type", 0));
        assertEquals(server.apkUrl(), service.getStringExtra("intent_download_apk_url"));
        assertEquals("game.apk", service.getStringExtra("intent_download_apk_name"));
    }

    @Test
    public void backGoesToThePageWhichAsksBeforeLeaving() {
        // The back key is consumed and passed to the page as a javascript: URL, and the page
        // answers through keyback.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("javascript:download.goBack()", shadowOf(web).getLastLoadedUrl());

        js.keyback();
        idle();
        // In the leave dialog the positive button cancels, so the activity keeps running.
        pressInDialog("退出个人中心？", DialogInterface.BUTTON_POSITIVE); // 取消
        assertFalse(activity.isFinishing());

        js.keyback();
        idle();
        pressInDialog("退出个人中心？", DialogInterface.BUTTON_NEUTRAL); // 确认
        assertTrue(activity.isFinishing());
    }

    @Test
    public void logoutTellsTheGameAndClosesTheCentre() {
        // Logs in through the demo screen first, so logout has a session to end.
        MainActivityTest.login(MainActivityTest.openInitialised());
        final List<String> calls = new ArrayList<String>();
        // Every callback is recorded, so the assertion also catches an extra or a wrong call and
        // not only a missing logout.
        SDKBridge.get().setZsdkCallback(new IZSDKCallback() {
            public void onLoginSuccess(UserResp info) { calls.add("login"); }
            public void onLoginFailure(int code, String msg) { calls.add("loginFailure"); }
            public void onPayResponse() { calls.add("pay"); }
            public void onPayFailure(int code, String msg) { calls.add("payFailure"); }
            public void onLogout() { calls.add("logout"); }
        });
        js.logout();
        idle();
        // Exactly one call, logout, and the access no longer reports a login, so the session ended
        // as well as the game being told.
        assertEquals("[logout]", calls.toString());
        assertFalse(SDKBridge.get().getAccess().isLogged());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startApkOpensAnInstalledGameOrInstallsTheDownloadedFile() throws Exception {
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.example.stubgame";
        launcher.activityInfo.name = "com.example.stubgame.MainActivity";
        // Registers a launcher activity for com.example.stubgame, so the package manager reports
        // that package as installed.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.stubgame"), launcher);
        js.startApk(server.apkUrl(), "game", "com.example.stubgame");
        idle();
        // With the package installed, startApk launches it instead of looking for a downloaded
        // file.
        assertEquals("com.example.stubgame", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());

        File apk = new File(FileConstant.getDownloadDir(app), "game.apk");
        // Deleting the file means that a package which is not installed finds nothing, and the
        // missing-package toast is shown.
        apk.delete();
        js.startApk(server.apkUrl(), "game", "com.example.other");
        idle();
        assertEquals("安装包不存在,请重新下载", ShadowToast.getTextOfLatestToast());

        apk.getParentFile().mkdirs();
        // An empty file is enough here for startApk to build the install intent.
        apk.createNewFile();
        js.startApk(server.apkUrl(), "game", "com.example.other");
        idle();
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The install intent points into the SDK's file provider, under
        // zsdk_documents/cache/download, followed by the file name.
        assertEquals("content://com.garmevex.zsdkwebgame.zsdk_fileprovider/zsdk_documents/cache/download/game.apk",
                install.getDataString());
    }
}
