package com.garmevex.sdklib.crash;

import android.Manifest;
import android.content.Context;
import android.os.Build;

import com.garmevex.sdkdemo.MainActivity;
import com.garmevex.sdkdemo.MainActivityTest;
import com.garmevex.sdklib.comm.constant.FileConstant;
import com.garmevex.sdklib.view.FloatingViewTest;
import com.garmevex.zsdkwebgame.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A crash leaves a log (CrashHandler, installed by init); a later init whose reply has report 1
 * sends it to the server (ZSDKService type 1, CrashUploader, I302) and removes the logs.
 * CrashHandler.uncaughtException sleeps and then ends the process (System.exit would end the test
 * JVM), so the tests run the two steps it takes to write the log: collectDeviceInfo and saveCrashLog.
 */
public class CrashHandlerTest extends AppTest {

    /** The app crashes with this throwable: the handler that init installed writes its log. */
    private static void crash(Context context, Throwable thr) throws Exception {
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof CrashHandler);
        Method collect = CrashHandler.class.getDeclaredMethod("collectDeviceInfo", Context.class);
        Method save = CrashHandler.class.getDeclaredMethod("saveCrashLog", Throwable.class);
        collect.setAccessible(true);
        save.setAccessible(true);
        collect.invoke(handler, context);
        save.invoke(handler, thr);
    }

    /** The game is started again and initialised (the earlier toast must not count for this one). */
    private static void nextLaunch() {
        ShadowToast.reset();
        MainActivityTest.openInitialised();
        FloatingViewTest.runStartedServices();
    }

    private File[] logs() {
        File[] files = new File(FileConstant.getCrashDir(app)).listFiles();
        return files == null ? new File[0] : files;
    }

    @Test
    public void theNewestCrashLogIsSentByTheNextInitThatAsksAndAllAreRemoved() throws Exception {
        MainActivity game = MainActivityTest.openInitialised();
        crash(game, new RuntimeException("旧的崩溃", new ArithmeticException("/ by zero")));
        assertTrue(logs()[0].getName().matches("crash-\\d+\\.log"));
        assertTrue(logs()[0].setLastModified(System.currentTimeMillis() - 86400000L));
        crash(game, new RuntimeException("游戏崩溃", new IllegalStateException("存档为空")));
        assertEquals(2, logs().length);
        FloatingViewTest.runStartedServices();
        assertEquals(2, logs().length);

        server.setReport(1);
        nextLaunch();
        waitUntil(() -> logs().length == 0);
        assertEquals(1, server.feedbacks().size());
        Map<String, String> sent = server.feedbacks().get(0);
        assertEquals("java.lang.IllegalStateException", sent.get("cause"));
        assertTrue(sent.get("body").contains("MODEL = " + Build.MODEL));
        assertTrue(sent.get("body").contains("Caused by: java.lang.IllegalStateException: 存档为空"));
    }

    @Test
    public void aCrashOutsideTheSdkLeavesNoLog() throws Exception {
        MainActivity game = MainActivityTest.openInitialised();
        Throwable thr = new IllegalStateException("游戏自身的错误");
        thr.setStackTrace(new StackTraceElement[]{new StackTraceElement("org.example.game.Main", "run", "Main.java", 10)});
        crash(game, thr);
        assertEquals(0, logs().length);
    }

    /**
     * Android 13 never grants WRITE_EXTERNAL_STORAGE, and on Android 10+ the handler writes to the
     * app's own folder without it. (Here the permission is taken away after init has asked for it:
     * under Robolectric a refused init request does not come back.)
     */
    @Test
    public void logsAreSentWithoutTheStoragePermission() throws Exception {
        MainActivity game = MainActivityTest.openInitialised();
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        crash(game, new RuntimeException("游戏崩溃", new IllegalStateException("存档为空")));
        assertEquals(1, logs().length);

        server.setReport(1);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowToast.reset();
        MainActivityTest.openInitialised();
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FloatingViewTest.runStartedServices();
        waitUntil(() -> logs().length == 0);
        assertEquals("java.lang.IllegalStateException", server.feedbacks().get(0).get("cause"));
    }
}
