/*
 * Presses buttons on the demo MainActivity under Robolectric and checks the results through
 * toasts, the "MainActivity" log tag, the Mi platform's state and the test server's records.
 * Buttons are looked up by resource name through ResourceUtils, so click needs only the id string.
 * openInitialised and login are public static so that the pay tests can reuse them to reach the
 * logged-in state: Init first, waiting for its toast, then Login, whose uid is read back from a
 * log line. Failure paths are set up on the server before the button is pressed.
 */
package com.garmevex.sdkdemo;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.garmevex.sdklib.utils.ResourceUtils;
import com.garmevex.zsdkwebgame.AppTest;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The demo screen's init, version and login-info buttons, as a user presses them. */
public class MainActivityTest extends AppTest {

    private MainActivity open() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    public static void click(MainActivity activity, String idName) {
        // The id is resolved by name at runtime. performClick runs the listener on the calling
        // thread, so any toast shown synchronously can be asserted right after.
        activity.findViewById(ResourceUtils.getIdByName(activity, idName)).performClick();
    }

    private static boolean logged(String text) {
        // Compares whole log messages, so a line counts only if it equals the text, not if it
        // merely contains it.
        return ShadowLog.getLogsForTag("MainActivity").stream().anyMatch(l -> l.msg.equals(text));
    }

    @Test
    public void initReachesTheServerAndToastsSuccess() {
        click(open(), "zsdk_demo_init");
        // The init reply comes back later, so the test waits for the success toast instead of
        // reading it at once.
        waitForToast("初始化成功");
    }

    @Test
    public void initRefusedByTheServerHandsItsCodeToTheCallback() {
        server.setInitCode(5, "refused");
        click(open(), "zsdk_demo_init");
        // The refused code and message reach the demo's callback unchanged, and the callback logs
        // them as "code->5 msg->refused".
        waitUntil(() -> logged("code->5 msg->refused"));
        // Only the latest toast is checked here: it must not be the success text.
        assertNotEquals("初始化成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void initWithoutAServerReportsANetworkFailure() {
        // With the server stopped the request cannot connect, and the callback receives code 99
        // with an empty message.
        server.stop();
        click(open(), "zsdk_demo_init");
        waitUntil(() -> logged("code->99 msg->"));
        assertNotEquals("初始化成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginBeforeInitAsksForInit() {
        click(open(), "zsdk_demo_login");
        // Before init, login is refused on the device and the toast appears synchronously, so the
        // test does not wait.
        assertEquals("请先初始化SDK!", ShadowToast.getTextOfLatestToast());
    }

    /** The demo screen after its Init button has succeeded. */
    public static MainActivity openInitialised() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(activity, "zsdk_demo_init");
        waitForToast("初始化成功");
        return activity;
    }

    @Test
    public void sdkVersionToastsTheVersion() {
        click(openInitialised(), "zsdk_demo_sdk_version");
        // The expected version is written into the toast text, so this string must change whenever
        // the SDK version does.
        assertEquals("当前SDK版本：4.0.3", ShadowToast.getTextOfLatestToast());
    }

    /** The demo screen after Init and Login have succeeded; returns the uid the server gave. */
    public static String login(MainActivity activity) {
        // Clearing the log first makes the later search find this login's line and not one left by
        // an earlier login.
        ShadowLog.clear();
        click(activity, "zsdk_demo_login");
        waitForToast("登录成功");
        // The uid is whatever follows the fixed prefix on the log line; for example, "登录成功: uid:
        // 42" yields "42". get() fails the test if no such line was logged.
        return ShadowLog.getLogsForTag("MainActivity").stream().filter(l -> l.msg.startsWith("登录成功: uid: "))
                .findFirst().get().msg.substring("登录成功: uid: ".length());
    }

    private static String loginInfo(MainActivity activity) {
        // The login-info button toasts the access token's text synchronously, so the latest toast
        // can be read straight away.
        click(activity, "zsdk_demo_login_info");
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void loginSignsInThroughThePlatformAndTheServer() {
        MainActivity activity = openInitialised();
        String uid = login(activity);
        assertTrue(uid.length() > 0);
        String info = loginInfo(activity);
        // The token's text begins with its mLogged flag, so the prefix shows whether the user is
        // logged in. Its uid field must match the uid the server handed out at login.
        assertTrue(info.startsWith("登录信息AuthAccessToken{mLogged=true"));
        assertTrue(info.contains("uid='" + uid + "'"));
    }

    @Test
    public void loginRefusedByTheServerShowsItsMessageAndStaysLoggedOut() {
        // With code 6 the demo toasts the server's own message, and the token stays logged out.
        server.setLoginCode(6, "账号已封禁");
        MainActivity activity = openInitialised();
        click(activity, "zsdk_demo_login");
        waitForToast("账号已封禁");
        assertTrue(loginInfo(activity).startsWith("登录信息AuthAccessToken{mLogged=false"));
    }

    @Test
    public void logoutNotifiesALoggedInUserOnly() {
        MainActivity activity = openInitialised();
        // The toast count is taken before logout because logging out while logged out must show
        // nothing.
        int toasts = ShadowToast.shownToastCount();
        click(activity, "zsdk_demo_logout");
        assertEquals(toasts, ShadowToast.shownToastCount());
        login(activity);
        click(activity, "zsdk_demo_logout");
        assertEquals("已注销", ShadowToast.getTextOfLatestToast());
        assertTrue(loginInfo(activity).startsWith("登录信息AuthAccessToken{mLogged=false"));
    }

    @Test
    public void uploadedRoleGoesToThePlatformAndWithTheNextOrder() {
        MainActivity activity = openInitialised();
        login(activity);
        click(activity, "zsdk_demo_upload_role");
        // Uploading the role hands it to the Mi platform at once, and the next order then carries
        // the role's fields.
        assertTrue(MiCommplatform.getInstance().getRoleData() != null);
        click(activity, "zsdk_demo_pay1");
        waitUntil(() -> !server.orders().isEmpty());
        // Orders are kept in the order they were sent, so the last one belongs to this pay press.
        Map<String, String> order = server.orders().get(server.orders().size() - 1);
        assertEquals("1", order.get("role_id"));
        assertEquals("roleName", order.get("role_name"));
        assertEquals("100", order.get("zone_id"));
        assertEquals("zoneName", order.get("zone_name"));
    }

    @Test
    public void exitWhenLoggedInGoesThroughThePlatformToTheApp() {
        MainActivity activity = openInitialised();
        login(activity);
        click(activity, "zsdk_demo_exit");
        // When logged in, exit goes through the platform and finishes the activity immediately,
        // without waiting.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitWhenLoggedOutAsksAndOnlyConfirmFinishes() {
        MainActivity activity = openInitialised();
        click(activity, "zsdk_demo_exit");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("确定退出游戏？", shadowOf(dialog).getMessage().toString());
        // The positive button only dismisses the dialog, and the activity keeps running.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> !dialog.isShowing());
        assertFalse(activity.isFinishing());

        click(activity, "zsdk_demo_exit");
        AlertDialog again = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // In the second dialog, the neutral button labelled 确认 is the one that finishes the
        // activity.
        assertEquals("确认", again.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        again.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        waitUntil(activity::isFinishing);
    }
}
