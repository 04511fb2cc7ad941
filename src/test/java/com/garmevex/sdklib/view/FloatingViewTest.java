package com.garmevex.sdklib.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garmevex.sdkdemo.MainActivity;
import com.garmevex.sdkdemo.MainActivityTest;
import com.garmevex.sdklib.auth.AuthActivity;
import com.garmevex.sdklib.auth.CommonActivity;
import com.garmevex.sdklib.auth.SDKLibBridge;
import com.garmevex.sdklib.open.ZSDKService;
import com.garmevex.sdklib.utils.ResourceUtils;
import com.garmevex.zsdkwebgame.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import static com.garmevex.sdklib.auth.AccountPagesTest.hash;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The floating icon of a user who signed in on the SDK's login page: shown over the game screen
 * while it is in front, its panel filled with the server's buttons (I501), each opening its page.
 * Under Robolectric the overlay permission check (AppOps op 24) answers "allowed".
 */
public class FloatingViewTest extends AppTest {

    private ActivityController<MainActivity> demo;

    /** On the initialised demo screen the user opens the SDK's login page and signs in there. */
    private void loginOnTheSdkPage(String account, String password) {
        SDKLibBridge.get().setFloatingButtons(null); // a new process holds none yet
        server.addAccount(account, hash(password));
        demo = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivityTest.click(demo.get(), "zsdk_demo_init");
        waitForToast("初始化成功");
        demo.pause();
        AuthActivity page = Robolectric.buildActivity(AuthActivity.class,
                new Intent(app, AuthActivity.class).putExtra("intent_start_pager", "view_login")).setup().get();
        ((EditText) page.findViewById(ResourceUtils.getIdByName(page, "zsdk_username_et"))).setText(account);
        ((EditText) page.findViewById(ResourceUtils.getIdByName(page, "zsdk_password_et"))).setText(password);
        page.findViewById(ResourceUtils.getIdByName(page, "zsdk_login_btn")).performClick();
        waitUntil(page::isFinishing);
    }

    /** Starts the services the app asked for, as the system would. */
    public static void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Robolectric.buildService(ZSDKService.class, intent).create().startCommand(0, 1);
        }
    }

    /** Waits until the background tasks started so far (requests, image loads) have delivered. */
    private static void waitForBackgroundTasks() {
        AtomicBoolean done = new AtomicBoolean();
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                return null;
            }

            @Override
            protected void onPostExecute(Void v) {
                done.set(true);
            }
        }.execute();
        waitUntil(done::get);
    }

    /** The overlay windows now shown. */
    private List<ViewGroup> overlays() {
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        List<ViewGroup> list = new ArrayList<>();
        for (View v : wm.getViews()) {
            if (((WindowManager.LayoutParams) v.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                list.add((ViewGroup) v);
            }
        }
        return list;
    }

    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 20, 20, 0));
    }

    /**
     * Taps the floating icon and returns its open panel. After a button press the icon slides to
     * the edge; a tap there only brings it back, so the user taps once more.
     */
    private LinearLayout tapIcon() {
        ViewGroup floating = overlays().get(0);
        LinearLayout panel = (LinearLayout) floating.getChildAt(0);
        tap(floating);
        if (panel.getVisibility() != View.VISIBLE) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            tap(floating);
        }
        assertEquals(View.VISIBLE, panel.getVisibility());
        return panel;
    }

    /** Presses a button of the panel; returns the page it asked to open. */
    private Intent press(int button) {
        tapIcon().getChildAt(button).performClick();
        return shadowOf(demo.get()).getNextStartedActivity();
    }

    @Test
    public void iconShowsOverTheGameAndItsButtonsOpenTheirPages() {
        loginOnTheSdkPage("float01", "secret12");
        runStartedServices();
        waitForBackgroundTasks();
        demo.resume();
        assertEquals(1, overlays().size());

        LinearLayout panel = tapIcon();
        assertEquals(4, panel.getChildCount()); // three buttons and the arrow
        waitUntil(() -> {
            for (int i = 0; i < 3; i++) {
                if (!(((ImageView) panel.getChildAt(i)).getDrawable() instanceof BitmapDrawable)) return false;
            }
            return true;
        });

        AuthActivity realName = Robolectric.buildActivity(AuthActivity.class, press(0)).setup().get();
        shown(realName, "zsdk_id_number_et");
        AuthActivity phone = Robolectric.buildActivity(AuthActivity.class, press(1)).setup().get();
        shown(phone, "zsdk_phone_et");
        CommonActivity centre = Robolectric.buildActivity(CommonActivity.class, press(2)).setup().get();
        assertEquals(server.baseUrl() + "/center?token=" + server.account("float01").get("token"),
                shadowOf(findWebView(centre.getWindow().getDecorView())).getLastLoadedUrl());

        demo.pause();
        assertEquals(0, overlays().size());
    }

    @Test
    public void realNameFromThePanelClosesItsPageWhenDone() {
        loginOnTheSdkPage("float02", "secret12");
        runStartedServices();
        waitForBackgroundTasks();
        demo.resume();
        AuthActivity page = Robolectric.buildActivity(AuthActivity.class, press(0)).setup().get();
        ((EditText) shown(page, "zsdk_name_et")).setText("张三");
        ((EditText) shown(page, "zsdk_id_number_et")).setText("110101199003071234");
        shown(page, "zsdk_submit_btn").performClick();
        waitForToast("实名认证成功");
        assertTrue(page.isFinishing());
        assertEquals("110101199003071234", server.account("float02").get("IDnumber"));
    }

    @Test
    public void noIconWhenTheServerGivesTheUserNone() {
        server.setFloating(0);
        loginOnTheSdkPage("float03", "secret12");
        demo.resume();
        assertEquals(0, overlays().size());
    }
}
