package com.garmevex.sdkdemo;

import com.garmevex.sdklib.utils.ResourceUtils;
import com.garmevex.zsdkwebgame.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The demo screen's init, version and login-info buttons, as a user presses them. */
public class MainActivityTest extends AppTest {

    private MainActivity open() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static void click(MainActivity activity, String idName) {
        activity.findViewById(ResourceUtils.getIdByName(activity, idName)).performClick();
    }

    private static boolean logged(String text) {
        return ShadowLog.getLogsForTag("MainActivity").stream().anyMatch(l -> l.msg.equals(text));
    }

    @Test
    public void initReachesTheServerAndToastsSuccess() {
        click(open(), "zsdk_demo_init");
        waitForToast("初始化成功");
    }

    @Test
    public void initRefusedByTheServerHandsItsCodeToTheCallback() {
        server.setInitCode(5, "refused");
        click(open(), "zsdk_demo_init");
        waitUntil(() -> logged("code->5 msg->refused"));
        assertNotEquals("初始化成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void initWithoutAServerReportsANetworkFailure() {
        server.stop();
        click(open(), "zsdk_demo_init");
        waitUntil(() -> logged("code->99 msg->"));
        assertNotEquals("初始化成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginBeforeInitAsksForInit() {
        click(open(), "zsdk_demo_login");
        assertEquals("请先初始化SDK!", ShadowToast.getTextOfLatestToast());
    }

    /** The demo screen after its Init button has succeeded. */
    static MainActivity openInitialised() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(activity, "zsdk_demo_init");
        waitForToast("初始化成功");
        return activity;
    }

    @Test
    public void sdkVersionToastsTheVersion() {
        click(openInitialised(), "zsdk_demo_sdk_version");
        assertEquals("当前SDK版本：4.0.3", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginInfoShowsTheToken() {
        MainActivity activity = openInitialised();
        click(activity, "zsdk_demo_login_info");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("登录信息AuthAccessToken{mLogged=false"));
    }
}
