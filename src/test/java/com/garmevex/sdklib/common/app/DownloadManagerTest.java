/*
 * Runs the APK download from the user centre on Wi-Fi. The bridge's download asks for ZSDKService,
 * the test runs that service itself, and progress comes back as javascript:download.progress URLs
 * loaded into the WebView. SlowLink sits between the app and the test server and forwards response
 * bytes only as permits are released, so a test can hold a transfer partway to observe progress or
 * a pause. The tests compare the finished file with what the server serves, and the server's
 * recorded Range headers show whether a download resumed or started over.
 */
package com.garmevex.sdklib.common.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.garmevex.sdklib.auth.CommonActivity;
import com.garmevex.sdklib.auth.web.DownloadWebPage;
import com.garmevex.sdklib.comm.constant.FileConstant;
import com.garmevex.sdklib.open.ZSDKService;
import com.garmevex.zsdkwebgame.AppTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Semaphore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * APK download from the user centre on Wi-Fi: ZSDKService type 3 -> DownloadTask over xnet -> result
 * broadcasts -> ZSDKReceiver (notification, toasts, install through ZFileProvider) and the page
 * (download.progress). Where timing matters the app reaches the stand-in server over a slow link that
 * passes only as many bytes as the test lets through.
 */
public class DownloadManagerTest extends AppTest {
    /**
     * Opened fresh before each test and closed after it.
     */
    private SlowLink link;
    private WebView web;
    private DownloadWebPage.DownloadJsBridge js;
    /**
     * Created on the first pressDownload and reused after that, so a later press reaches the same
     * service instance as a new start command.
     */
    private ServiceController<ZSDKService> service;
    private File apk;

    @Before
    public void openCentreOnWifi() throws IOException {
        link = new SlowLink(PORT);
        // Wi-Fi avoids the mobile-data confirmation the bridge shows otherwise, so download goes
        // straight to a service start.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        CommonActivity activity = Robolectric.buildActivity(CommonActivity.class, new Intent(app, CommonActivity.class)
                .putExtra("intent_type", 2).putExtra("intent_url", server.baseUrl() + "/center?token=t")).setup().get();
        web = (WebView) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        js = (DownloadWebPage.DownloadJsBridge) shadowOf(web).getJavascriptInterface("android");
        apk = new File(FileConstant.getDownloadDir(app), "game.apk");
        // A file left by an earlier test would change the Range of the first request, so it is
        // removed first.
        apk.delete();
    }

    @After
    public void closeLink() throws IOException {
        link.close();
    }

    /** The page's "download" button: the bridge asks the app to start ZSDKService, which the system then runs. */
    private void pressDownload(String url) {
        js.download(url, "game");
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        // Robolectric only records the start, so the test creates the service once from the
        // recorded intent and hands each later intent to that same instance.
        service = service == null ? Robolectric.buildService(ZSDKService.class, started).create() : service.withIntent(started);
        // Delivering the start command is what sets the download going.
        service.startCommand(0, 1);
    }

    private String page() {
        return shadowOf(web).getLastLoadedUrl();
    }

    /**
     * Reads a stream to its end. It is left open: closing a ContentResolver stream under Robolectric
     * on JDK 17 needs java.io opened to it (--add-opens java.base/java.io=ALL-UNNAMED).
     */
    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** The APK as the stand-in server serves it. */
    private byte[] served() throws IOException {
        // Fetches straight from the server rather than through SlowLink, so it needs no permits.
        try (InputStream in = new URL(server.apkUrl()).openStream()) {
            return read(in);
        }
    }

    @Test
    public void downloadShowsProgressThenInstallsTheFileThroughTheProvider() throws Exception {
        String url = link.url("/download/game.apk");
        pressDownload(url);
        // 16384 bytes let through: enough for one progress report, far short of the 262144-byte
        // file.
        link.let(16384);
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // Waits for an in-progress report (total 262144, status 1) and one notification; the byte
        // count in the middle depends on how much has arrived.
        waitUntil(() -> page().startsWith("javascript:download.progress(\"" + url + "\",\"game\",\"")
                && page().endsWith("\",\"262144\",\"1\")") && shadowOf(nm).size() == 1);
        assertEquals("下载游戏中", shadowOf(nm).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));

        // 1 << 20 permits cover the rest of the file, so the transfer can finish.
        link.let(1 << 20);
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        // The final report is 262144 of 262144 with status 2, and the notification is gone by the
        // time the installer starts.
        assertEquals("javascript:download.progress(\"" + url + "\",\"game\",\"262144\",\"262144\",\"2\")", page());
        assertEquals(0, shadowOf(nm).size());
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        Uri uri = install.getData();
        assertEquals("content://com.garmevex.zsdkwebgame.zsdk_fileprovider/zsdk_documents/cache/download/game.apk", uri.toString());
        byte[] served = served();
        assertEquals(262144, served.length);
        // Reading through the provider URI gives the same bytes the server sent, and so does the
        // file on disk.
        assertArrayEquals(served, read(app.getContentResolver().openInputStream(uri)));
        assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
        // Runs anything still queued, so a second install start would show up below.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity()); // the installer opens once
    }

    @Test
    public void pauseStopsTheDownloadAndTheNextDownloadResumesIt() throws Exception {
        String url = link.url("/download/game.apk");
        pressDownload(url);
        link.let(16384);
        waitUntil(() -> page().startsWith("javascript:download.progress("));
        long reported = System.currentTimeMillis();
        js.downloadPause(url);
        // The next piece comes when progress is due again: XHttpUtils reports it at most once a second.
        waitUntil(() -> System.currentTimeMillis() - reported > 1000);
        // More bytes after the gap, since a transfer blocked on the link cannot reach its next
        // report and act on the pause.
        link.let(16384);
        waitForToast("暂停下载");
        // The kept length must lie strictly between 0 and the full size, so a real partial file is
        // left behind.
        long part = apk.length();
        assertTrue(part > 0 && part < 262144);

        link.let(1 << 20);
        pressDownload(url);
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        // The first request had no Range; the second resumes at the kept length, so bytes=32768-
        // if 32768 bytes were kept.
        assertEquals(Arrays.asList("", "bytes=" + part + "-"), server.downloadRanges());
        assertArrayEquals(served(), Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void aFailingUrlToastsFailedAndTellsThePage() {
        // Goes straight to the server, since this failure needs no timing.
        String url = server.baseUrl() + "/download/missing.apk";
        pressDownload(url);
        waitForToast("下载失败，请检查网络状态");
        // Failure reaches the page as status 3 with both counts 0.
        assertEquals("javascript:download.progress(\"" + url + "\",\"game\",\"0\",\"0\",\"3\")", page());
    }

    @Test
    public void aFileAlreadyCompleteGets416AndIsDownloadedAgain() throws Exception {
        apk.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(apk)) {
            // A zero-filled file of the full size, so a resume would ask for bytes past the end.
            out.write(new byte[262144]);
        }
        pressDownload(server.apkUrl());
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        // The bytes=262144- request is refused and followed by one with no Range, so the whole
        // file is downloaded again.
        assertEquals(Arrays.asList("bytes=262144-", ""), server.downloadRanges());
        // The served bytes replace the zeros.
        assertArrayEquals(served(), Files.readAllBytes(apk.toPath()));
    }

    /** A slow network to the stand-in server: replies pass only as many bytes as the test lets through. */
    static class SlowLink {
        /**
         * Port 0 lets the system choose a free loopback port, which url reads back.
         */
        private final ServerSocket listener = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        /**
         * Starts with no permits, so no response byte reaches the app until let is called.
         */
        private final Semaphore bytes = new Semaphore(0);

        SlowLink(int serverPort) throws IOException {
            // The accept loop runs on its own daemon thread; each app connection gets a new
            // connection to the server and one pump thread for each direction.
            daemon(() -> {
                try {
                    while (true) {
                        Socket app = listener.accept();
                        Socket srv = new Socket(InetAddress.getLoopbackAddress(), serverPort);
                        daemon(() -> pump(app, srv, false));
                        // Only server-to-app traffic is throttled, so requests reach the server at
                        // once.
                        daemon(() -> pump(srv, app, true));
                    }
                } catch (IOException closed) {
                    // the test is over
                }
            });
        }

        private static void daemon(Runnable r) {
            Thread t = new Thread(r);
            t.setDaemon(true);
            t.start();
        }

        private void pump(Socket from, Socket to, boolean slow) {
            byte[] buf = new byte[8192];
            try {
                InputStream in = from.getInputStream();
                OutputStream out = to.getOutputStream();
                for (int n; (n = in.read(buf)) != -1; ) {
                    // Blocks until n permits are free; after let(16384), up to 16384 bytes pass,
                    // for example two full 8192-byte reads, and the next read waits.
                    if (slow) bytes.acquire(n);
                    out.write(buf, 0, n);
                    out.flush();
                }
            } catch (IOException | InterruptedException ignored) {
                // the other side hung up
            } finally {
                try {
                    // Closing both sockets also ends the pump going the other way, because its
                    // read or write then fails.
                    from.close();
                    to.close();
                } catch (IOException ignored) {
                }
            }
        }

        String url(String path) {
            return "http://127.0.0.1:" + listener.getLocalPort() + path;
        }

        void let(int n) {
            bytes.release(n);
        }

        void close() throws IOException {
            // Closing the listener makes accept throw, which ends the accept loop.
            listener.close();
        }
    }
}
