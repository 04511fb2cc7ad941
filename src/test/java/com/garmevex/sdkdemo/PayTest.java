/*
 * Tests the demo's pay buttons end to end. Each test reaches the logged-in demo screen through
 * MainActivityTest's helpers, sets the server's pay mode, presses a button, and then reads the
 * server's recorded orders, the toasts or the activities started. In pay mode 3 the order goes to
 * the Mi platform, whose answer depends on its static payCode. Without a set mode, as openPayPage
 * uses it, the SDK starts AuthActivity's pay page; a tapped choice there opens CommonActivity's
 * web page, whose JavaScript close call ends the flow.
 */
package com.garmevex.sdkdemo;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.garmevex.openapi.ZSDK;
import com.garmevex.sdklib.auth.AuthActivity;
import com.garmevex.sdklib.auth.CommonActivity;
import com.garmevex.sdklib.auth.web.PayWebPage;
import com.garmevex.sdklib.open.reqinfo.OrderReq;
import com.garmevex.sdklib.utils.ResourceUtils;
import com.garmevex.sdklib.view.HorizontalListView;
import com.garmevex.zsdkwebgame.AppTest;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static com.garmevex.sdkdemo.MainActivityTest.click;
import static com.garmevex.sdkdemo.MainActivityTest.login;
import static com.garmevex.sdkdemo.MainActivityTest.openInitialised;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The demo screen's pay buttons, pressed after Init and Login, through each pay mode the server names. */
public class PayTest extends AppTest {

    /**
     * Types the amount into the custom field and presses its button. The demo parses the text, so
     * empty or non-numeric input can be passed here.
     */
    private static void payCustom(MainActivity activity, String text) {
        ((EditText) activity.findViewById(ResourceUtils.getIdByName(activity, "zsdk_demo_pay_custom_et"))).setText(text);
        click(activity, "zsdk_demo_pay_custom");
    }

    @Test
    public void everyPayButtonPlacesAnOrderForItsAmount() {
        server.setPayMode(3);
        MainActivity activity = openInitialised();
        String uid = login(activity);
        // The buttons are pressed one after another without waiting, and the orders still reach
        // the server in press order, as the amount list below checks.
        for (String b : new String[]{"zsdk_demo_pay001", "zsdk_demo_pay01", "zsdk_demo_pay1", "zsdk_demo_pay6"}) {
            click(activity, b);
        }
        payCustom(activity, "25");
        waitUntil(() -> server.orders().size() == 5);
        List<String> amounts = new ArrayList<>();
        for (Map<String, String> o : server.orders()) {
            amounts.add(o.get("amount"));
            assertEquals(uid, o.get("uid"));
            assertEquals("大宝剑", o.get("order_desc"));
        }
        // Amounts are in hundredths: the pay6 button's 600 is the 6.00 the pay page shows. The
        // custom 25 is sent exactly as typed.
        assertEquals(Arrays.asList("1", "10", "100", "600", "25"), amounts);
    }

    @Test
    public void platformPayIsAnsweredUnpaidAndAPaidAnswerIsReported() throws Exception {
        server.setPayMode(3);
        MainActivity activity = openInitialised();
        login(activity);
        click(activity, "zsdk_demo_pay6");
        // With payCode at its starting value, the platform's answer is reported as failure 99.
        waitForToast("支付失败99 支付失败");

        // payCode is a private static field on the platform class, so it is read and changed by
        // reflection. Setting it to 0 makes the next platform pay succeed.
        Field payCode = MiCommplatform.class.getDeclaredField("payCode");
        payCode.setAccessible(true);
        Object unpaid = payCode.get(null);
        payCode.set(null, 0);
        try {
            click(activity, "zsdk_demo_pay1");
            waitForToast("支付操作完毕");
        } finally {
            // The value is restored in finally because a static field outlives this test and would
            // otherwise change the tests that run after it.
            payCode.set(null, unpaid);
        }
    }

    @Test
    public void payPageShowsTheOrderAndAChoiceOpensItsWebPageWhoseCloseIsReported() {
        AuthActivity pay = openPayPage();
        HorizontalListView list = pay.findViewById(ResourceUtils.getIdByName(pay, "zsdk_pay_lv"));
        // The choice list fills later than the page opens, so the test waits for both choices
        // before reading the page.
        waitUntil(() -> list.getChildCount() == 2);
        assertEquals("商品名称: 大宝剑", text(pay, "zsdk_pay_name"));
        assertEquals("支付金额: 6.00元", text(pay, "zsdk_pay_money"));
        // The platform login carries no user name, so no account line.
        assertEquals(View.GONE, pay.findViewById(ResourceUtils.getIdByName(pay, "zsdk_pay_account")).getVisibility());
        // The pay page works with the order the server recorded last, so its id is taken from that
        // order.
        String orderId = server.orders().get(server.orders().size() - 1).get("order_id");

        // The second choice is tapped with raw touch events because the list reacts to its gesture
        // detector, not to item clicks.
        tap(list, list.getChildAt(1));
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent webIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(CommonActivity.class.getName(), webIntent.getComponent().getClassName());
        // Picking a way starts the web activity and closes the pay page.
        assertTrue(pay.isFinishing());

        CommonActivity web = Robolectric.buildActivity(CommonActivity.class, webIntent).setup().get();
        WebView webView = findWebView(web.getWindow().getDecorView());
        // The loaded URL names the order and the chosen way, and the second choice is way 2.
        assertEquals(server.baseUrl() + "/pay?order_id=" + orderId + "&way=2", shadowOf(webView).getLastLoadedUrl());
        ((PayWebPage.PayJsBridge) shadowOf(webView).getJavascriptInterface("android")).close();
        waitForToast("支付操作完毕");
        assertTrue(web.isFinishing());
    }

    @Test
    public void customAmountThatIsNoNumberToastsAndEmptyOrZeroDoesNothing() {
        MainActivity activity = openInitialised();
        login(activity);
        int toasts = ShadowToast.shownToastCount();
        // Empty and zero inputs are ignored without any toast. 99999999999 is larger than the int
        // maximum of 2147483647, so it gets the too-long toast.
        payCustom(activity, "");
        payCustom(activity, "0");
        assertEquals(toasts, ShadowToast.shownToastCount());
        payCustom(activity, "99999999999");
        assertEquals("数值过长-金额必须为整型", ShadowToast.getTextOfLatestToast());
        // None of the three inputs produced an order.
        assertTrue(server.orders().isEmpty());
    }

    @Test
    public void badOrderModeErrorAndLoggedOutPayFailWithTheirCodes() {
        MainActivity activity = openInitialised();
        // A game order without goods name: code 2, no order.
        OrderReq bad = new OrderReq();
        bad.setAmount(100);
        bad.setGoodsDesc("desc");
        // This check runs before any request is made, so the toast is already there when pay
        // returns.
        ZSDK.getInstance().pay(activity, bad);
        assertEquals("支付失败2 参数错误", ShadowToast.getTextOfLatestToast());
        // Not logged in: the order request is refused before it is sent.
        click(activity, "zsdk_demo_pay1");
        // When logged out, the order request fails with code 201 and the server records nothing.
        waitForToast("支付失败201 订单请求失败");
        assertTrue(server.orders().isEmpty());

        login(activity);
        // In mode 2 the order is first placed on the server, which records it, and is then
        // rejected with code 15.
        server.setPayMode(2);
        click(activity, "zsdk_demo_pay1");
        waitForToast("支付失败15 支付模式错误");
        assertEquals(1, server.orders().size());
    }

    /**
     * Init, Login and the 6-yuan button on the demo screen, with the server in pay-page mode: the
     * pay page (AuthActivity view_pay) the SDK then starts, opened.
     */
    public static AuthActivity openPayPage() {
        MainActivity activity = openInitialised();
        login(activity);
        click(activity, "zsdk_demo_pay6");
        // The SDK starts the pay page from the demo activity after the order reply arrives.
        // Robolectric only queues started activities, so the intent is taken off the queue and the
        // activity is built from it.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent payIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AuthActivity.class.getName(), payIntent.getComponent().getClassName());
        return Robolectric.buildActivity(AuthActivity.class, payIntent).setup().get();
    }

    private static String text(AuthActivity a, String id) {
        return ((TextView) a.findViewById(ResourceUtils.getIdByName(a, id))).getText().toString();
    }

    /** A finger tap on the child, as the list's gesture detector sees it (screen coordinates). */
    private static void tap(HorizontalListView list, View child) {
        int[] loc = new int[2];
        child.getLocationOnScreen(loc);
        // Taps the child's centre in screen coordinates; for example, a 200x80 child at (100, 40)
        // is tapped at (200, 80).
        float x = loc[0] + child.getWidth() / 2f;
        float y = loc[1] + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event follows 50 ms after the down event, far short of a long press.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The tap is confirmed once the double-tap time has passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
