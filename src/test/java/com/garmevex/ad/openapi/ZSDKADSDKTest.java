/*
 * Drives the ZSDKADSDK singleton the way a host game would, then checks two records: the ad calls
 * the test server logged, and CommonApi's call list. Before each test, openGame points
 * AdApi.baseUrl at the server and builds a Robolectric Activity. Every test runs init first and
 * then the call under test. CommonApi's call list keeps growing across tests, so each test takes
 * its size beforehand and compares only the entries after it, through pluginCallsAfter.
 */
package com.garmevex.ad.openapi;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.garmevex.ad.common.api.AdApi;
import com.garmevex.ad.plugin.common.CommonApi;
import com.garmevex.zsdkwebgame.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The ad SDK as a host game calls it: init against the stand-in ad server, login / register / ad
 * requests, and pay and lifecycle calls handed to the stand-in plugin (CommonApi, reached through
 * PluginLoader's DexClassLoader, whose parent is the host class path).
 */
public class ZSDKADSDKTest extends AppTest {
    private Activity activity;
    /**
     * Holds callback results as {code, msg, data}. JUnit makes a new instance per test, so the
     * list starts empty in each one. Because init returns the first entry, a second init in the
     * same test would still return the first answer.
     */
    private final List<Object[]> answers = new ArrayList<>();

    @Before
    public void openGame() {
        // This has to be set before initSDK runs, so that the SDK's ad requests reach the server
        // this test controls.
        AdApi.baseUrl = server.adBaseUrl();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** initSDK with no ids; returns the callback's (code, msg, data). */
    private Object[] init() {
        // The callback arrives later than the call, so init polls until answers holds an entry and
        // then returns it.
        ZSDKADSDK.getInstance().initSDK(activity, "", "", (code, msg, data) -> answers.add(new Object[]{code, msg, data}));
        waitUntil(() -> !answers.isEmpty());
        return answers.get(0);
    }

    /** Plugin calls made after the first n (the stand-in plugin keeps them for the whole run). */
    private static List<String> pluginCallsAfter(int n) {
        List<String> calls = CommonApi.getCalls();
        // Returns a view over the shared list, not a copy. For example, with n = 3 and five
        // recorded calls, it yields the last two.
        return calls.subList(n, calls.size());
    }

    @Test
    public void initReachesTheAdServerThenInitialisesThePlugin() {
        // The count is taken before init, so only the plugin calls caused by this test are
        // compared.
        int before = CommonApi.getCalls().size();
        Object[] answer = init();
        assertEquals(Arrays.asList(1, "ok"), Arrays.asList(answer[0], answer[1]));
        // answer[2] is the token init handed back. The server's log must show exactly one init
        // request that carries it.
        assertEquals(Collections.singletonList("init:" + answer[2]), server.adCalls());
        // The plugin is given the user id before it is initialised, and this order is part of the
        // check.
        assertEquals(Arrays.asList("setUserUniqueID", "init"), pluginCallsAfter(before));
    }

    @Test
    public void initRefusedByTheServerHandsItsCodeOnAndLeavesThePluginAlone() {
        // A code other than 1 from the server must reach the callback unchanged, and the SDK must
        // then make no plugin call at all.
        server.setAdInitCode(5, "refused");
        int before = CommonApi.getCalls().size();
        Object[] answer = init();
        assertEquals(Arrays.asList(5, "refused"), Arrays.asList(answer[0], answer[1]));
        assertEquals(Collections.emptyList(), pluginCallsAfter(before));
    }

    @Test
    public void loginAndRegisterReachTheServerThenThePlugin() {
        String token = (String) init()[2];
        int before = CommonApi.getCalls().size();
        ZSDKADSDK.getInstance().login(activity, "u1");
        waitUntil(() -> pluginCallsAfter(before).contains("login"));
        ZSDKADSDK.getInstance().register(activity, "u1");
        waitUntil(() -> pluginCallsAfter(before).contains("register"));
        // Every server request carries the token from init, and the server logs the requests in
        // the order they were made.
        assertEquals(Arrays.asList("init:" + token, "login:" + token, "register:" + token), server.adCalls());
        assertEquals(Arrays.asList("login", "register"), pluginCallsAfter(before));
    }

    @Test
    public void adReachesTheServer() {
        init();
        ZSDKADSDK.getInstance().ad(activity, 2, 7);
        // The wait is the whole assertion: ad(activity, 2, 7) must appear in the server log as
        // "ad:2:7".
        waitUntil(() -> server.adCalls().contains("ad:2:7"));
    }

    @Test
    public void payReachesThePlugin() {
        init();
        int before = CommonApi.getCalls().size();
        ZSDKADSDK.getInstance().pay(activity);
        // No wait is needed here, because pay reaches the plugin before the call returns, unlike
        // login and register.
        assertEquals(Collections.singletonList("pay"), pluginCallsAfter(before));
    }

    @Test
    public void lifecycleCallsReachThePlugin() {
        init();
        int before = CommonApi.getCalls().size();
        IZSDKADApi sdk = ZSDKADSDK.getInstance();
        sdk.onStart(activity);
        sdk.onResume(activity);
        sdk.onPause(activity);
        sdk.onStop(activity);
        sdk.onRestart(activity);
        sdk.onNewIntent(activity, new Intent());
        sdk.onConfigurationChanged(new Configuration());
        sdk.onActivityResult(activity, 1, Activity.RESULT_OK, new Intent());
        sdk.onDestory(activity);
        // All nine calls are recorded before each method returns, one entry per call, in call
        // order. The destroy call is logged as onDestroy.
        assertEquals(Arrays.asList("onStart", "onResume", "onPause", "onStop", "onRestart", "onNewIntent",
                "onConfigurationChanged", "onActivityResult", "onDestroy"), pluginCallsAfter(before));
    }
}
