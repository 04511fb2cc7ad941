/*
 * Robolectric tests exercise GameWebActivity against the test server that AppTest starts. A
 * WebView shadow records every loadUrl call in a per-view list, so a test sees both the page URL
 * and each javascript: callback the activity injects. The helpers open the activity from an
 * intent, find its WebView and fetch the "android" interface. The tests call that interface's
 * methods as page script would, then poll the main looper with waitUntil until the expected URL is
 * recorded. Between them they check which URL gets loaded (the init reply's, an intent's, or a
 * portal one handed to CommonActivity), the login, change, role and pay callbacks, and leaving by
 * the back key.
 */
package com.garmevex.webgame.web;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.garmevex.openapi.ZSDK;
import com.garmevex.sdklib.auth.AuthAccessToken;
import com.garmevex.sdklib.auth.CommonActivity;
import com.garmevex.sdklib.open.SDKBridge;
import com.garmevex.webgame.BaseActivity;
import com.garmevex.zsdkwebgame.AppTest;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The H5 game screen (started by the splash's action): SDK init, then the game page with the
 * "android" bridge; the page's bridge calls and what the page gets back. No JS runs here, so the
 * tests call the bridge object as the page script would and read the javascript: URLs loaded.
 */
@Config(shadows = GameWebActivityTest.ShadowPageWebView.class)
public class GameWebActivityTest extends AppTest {

    /** The shadow WebView, also keeping every URL loaded (a javascript: call followed by a reload). */
    @Implements(WebView.class)
    public static class ShadowPageWebView extends ShadowWebView {
        final List<String> loaded = new ArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            // The URL is recorded before delegating, so the list keeps every URL even after
            // getLastLoadedUrl has moved on to a later one.
            loaded.add(url);
            super.loadUrl(url);
        }
    }

    private static GameWebActivity open(Intent intent) {
        // setup drives create, start and resume, so the activity begins SDK init before this
        // returns.
        return Robolectric.buildActivity(GameWebActivity.class, intent).setup().get();
    }

    private static WebView webView(GameWebActivity activity) {
        return findWebView(activity.getWindow().getDecorView());
    }

    private static List<String> loaded(GameWebActivity activity) {
        // The cast holds because @Config installs ShadowPageWebView as the WebView shadow for this
        // class.
        return ((ShadowPageWebView) Shadow.extract(webView(activity))).loaded;
    }

    /** The game screen as the splash starts it, once the init reply's h5url is loaded. */
    private GameWebActivity openGame() {
        // This uses the action the splash starts with and carries no URL extra, so the page must
        // come from the init reply.
        GameWebActivity activity = open(new Intent("com.garmevex.zsdkwebgame.MAIN"));
        waitUntil(() -> loaded(activity).contains(server.baseUrl() + "/game"));
        return activity;
    }

    private static BaseActivity.BaseJsInterface bridge(GameWebActivity activity) {
        // The activity registers its bridge under "android". The cast exposes the methods page
        // script would call.
        return (BaseActivity.BaseJsInterface) shadowOf(webView(activity)).getJavascriptInterface("android");
    }

    /** The bridge's login, until the page has its lcb call; returns that call. */
    private static String login(GameWebActivity activity, String sid) {
        bridge(activity).login(sid);
        waitUntil(() -> loaded(activity).stream().anyMatch(u -> u.startsWith("javascript:LLBridge.lcb(")));
        // This returns the first lcb call, not the last, so a repeated login answer is not the one
        // checked.
        return loaded(activity).stream().filter(u -> u.startsWith("javascript:LLBridge.lcb(")).findFirst().get();
    }

    @Test
    public void gameScreenInitsTheSdkThenLoadsTheInitH5UrlWithTheBridge() {
        GameWebActivity activity = openGame();
        // Exactly one URL loaded means no javascript: call was injected before the page's login.
        assertEquals(Collections.singletonList(server.baseUrl() + "/game"), loaded(activity));
        assertTrue(webView(activity).getSettings().getJavaScriptEnabled());
        assertNotNull(bridge(activity));
    }

    @Test
    public void intentUrlWinsOverTheH5Url() {
        // The query string makes this URL distinct from the plain /game page, so the assertion
        // proves the intent's value was used.
        String url = server.baseUrl() + "/game?from=intent";
        GameWebActivity activity = open(new Intent().putExtra(BaseActivity.INTENT_URL, url));
        // Only the first load is awaited. The assertion that follows then requires that it be the
        // intent URL and nothing else.
        waitUntil(() -> !loaded(activity).isEmpty());
        assertEquals(Collections.singletonList(url), loaded(activity));
        WebSettings settings = webView(activity).getSettings(); // the intent's page reads no local file, no plain-http part
        assertFalse(settings.getAllowFileAccessFromFileURLs());
        assertFalse(settings.getAllowUniversalAccessFromFileURLs());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, settings.getMixedContentMode());
    }

    @Test
    public void portalH5UrlOpensTheUserCentreInstead() throws Exception {
        String portal = "http://m.portal.example";
        server.setH5Url(portal);
        // An empty intent has no action and no URL extra, so the server's h5url decides what
        // happens.
        GameWebActivity activity = open(new Intent());
        // With a portal h5url the activity finishes instead of loading a page.
        waitUntil(activity::isFinishing);
        Intent centre = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonActivity.class.getName(), centre.getComponent().getClassName());
        // The test expects type 2 and the portal URL passed on unchanged as intent_url.
        assertEquals(2, centre.getIntExtra("intent_type", 0));
        assertEquals(portal, centre.getStringExtra("intent_url"));
    }

    @Test
    public void loginGivesThePageTheSdksTokenAndUidAndChangeLogsOutAndReloads() {
        GameWebActivity activity = openGame();
        String lcb = login(activity, "login-1");
        AuthAccessToken access = SDKBridge.get().getAccess();
        // The arguments are the SDK's login token, its uid and the sid, each quoted: for example,
        // javascript:LLBridge.lcb("T","U","login-1").
        assertEquals("javascript:LLBridge.lcb(\"" + access.getLoginToken() + "\",\"" + access.getLoginUid()
                + "\",\"login-1\")", lcb);

        // The list is cleared so the next assertion sees only what change causes.
        loaded(activity).clear();
        bridge(activity).change("change-2");
        // The order matters: first the scb callback echoing the id, then a reload of the game
        // page.
        assertArrayEquals(new String[]{"javascript:LLBridge.scb(\"change-2\")", server.baseUrl() + "/game"},
                loaded(activity).toArray());
        assertFalse(ZSDK.getInstance().getAuth().isLogged());
    }

    @Test
    public void roleAndPayReachTheSdkAndOnlyAPaidAnswerCallsThePageBack() throws Exception {
        // Pay mode is set before openGame so it applies from the game's first requests.
        server.setPayMode(3);
        GameWebActivity activity = openGame();
        login(activity, "login-1");
        bridge(activity).role(100, 10, 1, "role1", "测试角色", "1", "role-2");
        // This is read without waiting, so the rcb call must be loaded before role returns.
        assertEquals("javascript:LLBridge.rcb(\"role-2\")", shadowOf(webView(activity)).getLastLoadedUrl());

        // Unpaid (the platform stand-in's answer): onPayFailure, and the page hears nothing.
        ZSDK.getInstance().setDebugMode(true);
        // finally switches debug mode back off even when the wait fails, since ZSDK's instance
        // state outlives this test.
        try {
            // The arguments are the cp order, amount, description, cp info, item id and callback
            // id.
            bridge(activity).pay("cp1", 100, "金币x100", "info-cp1", "item1", "pay-3");
            // A failed pay loads nothing into the page, so the wait is on the activity's log line
            // instead.
            waitUntil(() -> ShadowLog.getLogsForTag("GameWebActivity").stream()
                    .anyMatch(l -> l.msg.contains("[LLWEBSDK]-pay failed")));
        } finally {
            ZSDK.getInstance().setDebugMode(false);
        }
        // The server's first recorded order comes from the cp1 pay. Its fields are joined with
        // spaces so one assertion checks all eight.
        Map<String, String> order = server.orders().get(0);
        assertEquals("cp1 100 金币x100 info-cp1 item1 role1 测试角色 1", order.get("cp_order") + " " + order.get("amount")
                + " " + order.get("order_desc") + " " + order.get("cp_info") + " " + order.get("item_id") + " "
                + order.get("role_id") + " " + order.get("role_name") + " " + order.get("zone_id"));
        // An unpaid answer must not call pcb at all.
        assertFalse(loaded(activity).stream().anyMatch(u -> u.startsWith("javascript:LLBridge.pcb(")));

        // The test expects pcb once this static field is set to 0, and none while it holds its
        // earlier value.
        Field payCode = MiCommplatform.class.getDeclaredField("payCode");
        payCode.setAccessible(true);
        // The earlier value is kept so it can be put back, since static state outlives the test.
        Object unpaid = payCode.get(null);
        payCode.set(null, 0);
        try {
            bridge(activity).pay("cp2", 600, "金币x600", "info-cp2", "item1", "pay-4");
            // The wait is on the exact pcb URL carrying this pay's id "pay-4".
            waitUntil(() -> loaded(activity).contains("javascript:LLBridge.pcb(\"\",\"pay-4\")"));
        } finally {
            payCode.set(null, unpaid);
        }
    }

    @Test
    public void backKeyExitsThroughTheSdk() {
        GameWebActivity activity = openGame();
        login(activity, "login-1");
        // Only the key-down event is sent, and the activity must already be finishing after it.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
