/*
 * Drives the pay page that openPayPage opens, after first setting the test server's pay ways or
 * order rules. Helpers find the single visible page under AuthActivity's root and click views on
 * it by resource name. Each assertion therefore targets whichever page is showing at that moment.
 * The tests cover scrolling the choice list with the arrows, caching a choice icon, and the phone
 * and real-name steps that order rules put before payment, with either failing the pay or
 * returning to it when those steps are skipped.
 */
package com.garmevex.sdklib.auth;

import android.Manifest;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garmevex.sdklib.utils.ResourceUtils;
import com.garmevex.sdklib.utils.cache.DiskCache;
import com.garmevex.sdklib.utils.cache.ImageCacheImpl;
import com.garmevex.sdklib.utils.cache.ImageLoader;
import com.garmevex.sdklib.view.HorizontalListView;
import com.garmevex.zsdkwebgame.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import static com.garmevex.sdkdemo.PayTest.openPayPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pay page (AuthActivity view_pay) the demo's pay button opens in pay-page mode. */
public class PayViewTest extends AppTest {

    /** The page AuthActivity shows now: the one visible child of its root. */
    private static View shown(AuthActivity a) {
        // The pages are children of the activity's root, and switching pages changes their
        // visibility.
        ViewGroup root = a.mRootView;
        View shown = null;
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i).getVisibility() == View.VISIBLE) {
                // Fails if a second child is also visible, so a page switch that leaves the old
                // page showing is caught here.
                assertEquals(null, shown);
                shown = root.getChildAt(i);
            }
        }
        // Null when no child is visible: shows then returns false, while press would throw.
        return shown;
    }

    private static boolean shows(AuthActivity a, String idName) {
        View page = shown(a);
        // The id is resolved by name at runtime, and findViewById returns null when the current
        // page lacks it, so this tells which page is showing.
        return page != null && page.findViewById(ResourceUtils.getIdByName(a, idName)) != null;
    }

    private static void press(AuthActivity a, String idName) {
        shown(a).findViewById(ResourceUtils.getIdByName(a, idName)).performClick();
    }

    @Test
    public void arrowsScrollTheChoicesAndCloseReportsTheEndOfPay() {
        server.setPayWays(5);
        AuthActivity pay = openPayPage();
        HorizontalListView list = pay.findViewById(ResourceUtils.getIdByName(pay, "zsdk_pay_lv"));
        // Waits until all five ways are in the adapter and at least one child is laid out, because
        // the scroll offsets checked below need laid-out children.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5 && list.getChildCount() > 0);
        assertEquals(0, list.getCurrentX());
        press(pay, "zsdk_pay_right");
        // The right arrow moves the offset above 0, and the left arrow brings it back to exactly
        // 0.
        assertTrue(list.getCurrentX() > 0);
        press(pay, "zsdk_pay_left");
        assertEquals(0, list.getCurrentX());

        press(pay, "zsdk_close_iv");
        // Closing the page reports the end of the pay through the pay-response toast and then
        // finishes the activity.
        waitForToast("支付操作完毕");
        assertTrue(pay.isFinishing());
    }

    /** A choice icon, as PayView loads it: fetched once, then kept in memory and on disk. */
    @Test
    public void aLoadedIconIsKeptInMemoryAndOnDisk() {
        // Storage is mounted but write permission is refused, so the disk check at the end must
        // pass without that permission.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE); // as Android 13 does
        String url = server.baseUrl() + "/img/pay3.png?cached";
        ImageView first = new ImageView(app);
        ImageLoader.get().load(url).cacheConfig(new ImageCacheImpl(app)).into(first);
        waitUntil(() -> first.getDrawable() != null);
        ImageView again = new ImageView(app);
        ImageLoader.get().load(url).cacheConfig(new ImageCacheImpl(app)).into(again);
        // The same Bitmap instance shows the second load was served from memory rather than
        // decoded again.
        assertSame(((BitmapDrawable) first.getDrawable()).getBitmap(), ((BitmapDrawable) again.getDrawable()).getBitmap());
        // A new DiskCache finds the entry under the cache's own directory, so the icon was also
        // written to disk.
        assertNotNull(new DiskCache().get(url, new ImageCacheImpl(app).cacheDir()));
    }

    @Test
    public void forcedOrderSendsToBindPhoneFirstAndSkippingItFailsThePay() {
        // With these rules the phone page comes first, and closing it ends the pay with the
        // failure toast.
        server.setOrderRules(1, 2);
        AuthActivity pay = openPayPage();
        waitUntil(() -> shows(pay, "zsdk_phone_et"));
        press(pay, "zsdk_close_iv");
        waitForToast("支付失败99 必须手机验证和实名后才能支付");
        assertTrue(pay.isFinishing());
    }

    @Test
    public void unforcedOrderAsksPhoneThenRealNameAndSkippingBothReturnsToThePay() {
        // With these rules closing the phone page leads on to the real-name page, and closing that
        // returns to the pay page.
        server.setOrderRules(0, 3);
        AuthActivity pay = openPayPage();
        waitUntil(() -> shows(pay, "zsdk_phone_et"));
        press(pay, "zsdk_close_iv");
        assertTrue(shows(pay, "zsdk_id_number_et"));
        press(pay, "zsdk_close_iv");
        // The choice list is showing again and the activity is still running, so skipping both
        // steps does not end the pay.
        assertTrue(shows(pay, "zsdk_pay_lv"));
        assertFalse(pay.isFinishing());
    }
}
