package com.garmevex.zsdkwebgame;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.garmevex.sdklib.common.Global;
import com.garmevex.sdklib.open.SDKBridge;
import com.garmevex.sdklib.utils.ResourceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.BindException;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the app runs in Robolectric with its own Application and manifest, and
 * the stand-in server listens on the port that assets/zsdk_config.xml names, fresh for each test.
 * The user has granted the two permissions the SDK asks for at init.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final int PORT = 8090;
    protected StubServer server;
    protected Application app;
    private Thread.UncaughtExceptionHandler crashHandler;

    @Before
    public void startServer() throws Exception {
        server = startOnPort();
        crashHandler = Thread.getDefaultUncaughtExceptionHandler();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The port may still be held by a server of another test run on this machine: wait for it. */
    private static StubServer startOnPort() throws Exception {
        long end = System.currentTimeMillis() + 120000;
        while (true) {
            try {
                return StubServer.start(PORT);
            } catch (BindException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }

    /**
     * Each init installs the SDK's crash handler (it ends the process) and a login may leave the
     * floating window and its shown flag in the SDK's static state: none outlives the test.
     */
    @After
    public void stopServer() {
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        SDKBridge.get().destroyFloatingView(app);
        Global.setFloatingPOpen(false);
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    /** Runs the main looper, as the app's own thread would, until the condition holds (10 s at most). */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not met in 10 s; last toast: " + ShadowToast.getTextOfLatestToast());
    }

    /** The first WebView in a view tree, or null. */
    public static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view with this id name, which the user sees. */
    public static View shown(Activity activity, String idName) {
        View view = activity.findViewById(ResourceUtils.getIdByName(activity, idName));
        assertNotNull(idName, view);
        assertTrue(idName + " shown", view.isShown());
        return view;
    }

    /** Waits for a toast with exactly this text. */
    public static void waitForToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
