/*
 * The app's screens are rendered in Robolectric with native graphics, so each view draws into a
 * real bitmap, which is saved as a PNG. The single test walks the screens in order: the splash and
 * the game screen it starts, the demo screen after init and login, each AuthActivity page, the pay
 * page with an order set, and two CommonActivity web pages. png runs the main looper before each
 * draw. page and web build activities from intents whose extras pick what they show.
 */
package com.garmevex.zsdkwebgame;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.garmevex.sdkdemo.MainActivity;
import com.garmevex.sdklib.auth.AuthActivity;
import com.garmevex.sdklib.auth.CommonActivity;
import com.garmevex.sdklib.auth.SplashActivity;
import com.garmevex.sdklib.open.reqinfo.OrderReq;
import com.garmevex.sdklib.utils.ResourceUtils;
import com.garmevex.webgame.web.GameWebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): with the stand-in server up, the app starts in its host (Robolectric:
 * the Application, then each launcher screen - the splash and the game screen it opens, the demo
 * screen - and the SDK's pages) and each screen is drawn to a PNG under target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    private static void png(Activity activity, String name) throws Exception {
        // A condition that is always true makes waitUntil idle the main looper once and return, so
        // pending layout and posted work run before drawing.
        waitUntil(() -> true);
        View view = activity.getWindow().getDecorView();
        // The decor view must already be laid out to a nonzero size, because createBitmap rejects
        // a width or height of 0.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory of the test run.
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file.getAbsolutePath());
    }

    private static AuthActivity page(String pager) {
        return Robolectric.buildActivity(AuthActivity.class,
                new Intent(Intent.ACTION_MAIN).putExtra("intent_start_pager", pager)).setup().get();
    }

    /**
     * intent_type selects the kind of web page and intent_url the address, whose form depends on
     * the type (see 674 and 675).
     */
    private static CommonActivity web(int type, String url) {
        return Robolectric.buildActivity(CommonActivity.class,
                new Intent(Intent.ACTION_MAIN).putExtra("intent_type", type).putExtra("intent_url", url)).setup().get();
    }

    @Test
    public void start() throws Exception {
        // The app's launcher: the splash, then the game screen it starts after 2 s.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        png(splash, "splash");
        // This advances the main looper's clock by 2 s, so the splash's delayed start of the game
        // screen runs.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // The game screen is built from the intent the splash started, as the system would.
        GameWebActivity game = Robolectric.buildActivity(GameWebActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        WebView web = findWebView(game.getWindow().getDecorView());
        // Any loaded URL ends the wait, since the page itself is never drawn.
        waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
        // Robolectric has no web engine: the page is loaded but not drawn.
        System.out.println("game page: " + shadowOf(web).getLastLoadedUrl());
        png(game, "game");

        // The demo screen's launcher.
        MainActivity demo = Robolectric.buildActivity(MainActivity.class).setup().get();
        png(demo, "demo");
        demo.findViewById(ResourceUtils.getIdByName(demo, "zsdk_demo_init")).performClick();
        // Login is pressed only after init's toast, so it runs on an initialised SDK; the toast
        // text must match exactly.
        waitForToast("初始化成功");
        demo.findViewById(ResourceUtils.getIdByName(demo, "zsdk_demo_login")).performClick();
        waitForToast("登录成功");

        // Each page is built fresh from its own intent and saved under its page name.
        for (String pager : new String[]{"view_login", "view_register", "view_terms", "view_verify_phone",
                "view_verify_change", "view_change_pwd", "view_auth"}) {
            png(page(pager), pager);
        }
        OrderReq order = new OrderReq();
        order.setAmount(600);
        order.setGoodsName("大宝剑");
        order.setGoodsDesc("购买一把大宝剑");
        // The order goes into the static field before the pay page is built.
        AuthActivity.mOrderReq = order;
        AuthActivity pay = page("view_pay");
        android.widget.AdapterView<?> choices = pay.findViewById(ResourceUtils.getIdByName(pay, "zsdk_pay_lv"));
        // Drawn once each shown choice has its icon.
        waitUntil(() -> {
            for (int i = 0; i < choices.getChildCount(); i++) {
                // This assumes each row's first child is a layout whose first child is the icon
                // ImageView.
                ViewGroup iconLayout = (ViewGroup) ((ViewGroup) choices.getChildAt(i)).getChildAt(0);
                if (((ImageView) iconLayout.getChildAt(0)).getDrawable() == null) {
                    return false;
                }
            }
            // An empty list keeps the wait going, so the saved pay page shows at least one choice
            // with its icon.
            return choices.getChildCount() > 0;
        });
        png(pay, "view_pay");

        String payUrl = server.baseUrl() + "/pay?order_id=1&way=1";
        png(web(CommonActivity.TYPE_P, Base64.encodeToString(payUrl.getBytes("UTF-8"), Base64.DEFAULT)), "web_pay");
        png(web(CommonActivity.TYPE_CENTER, server.baseUrl() + "/center"), "web_center");
    }
}
