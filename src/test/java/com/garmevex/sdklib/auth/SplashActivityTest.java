/*
 * Launches SplashActivity through the launcher intent, then checks the decoded splash image and
 * the timed hand-off to the game screen. The main looper is advanced by hand, so the 2-second
 * delay is checked on both sides: nothing has started at 1900 ms, and the game intent is there at
 * 2000 ms.
 */
package com.garmevex.sdklib.auth;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garmevex.webgame.web.GameWebActivity;
import com.garmevex.zsdkwebgame.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher's splash screen: the splash image from assets, then the game screen after 2 s. */
public class SplashActivityTest extends AppTest {

    @Test
    public void showsTheSplashImageThenStartsTheGameScreen() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The manifest must list SplashActivity under the launcher intent; otherwise the rest
        // would exercise an activity the system never opens.
        assertTrue(app.getPackageManager().queryIntentActivities(launcher, 0).stream()
                .anyMatch(r -> r.activityInfo.name.equals(SplashActivity.class.getName())));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        ViewGroup content = splash.findViewById(android.R.id.content);
        // The image is the first child of the first child of the content view, so a layout change
        // breaks these casts.
        ImageView image = (ImageView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        // zsdk_splash_image.1.png is 360x640, decoded at half size.
        assertEquals(180, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        // Just short of the delay, no activity start may be queued yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent game = shadowOf(splash).getNextStartedActivity();
        assertEquals("com.garmevex.zsdkwebgame.MAIN", game.getAction());
        // The game intent names an action rather than a class, so resolving it through the package
        // manager checks that the manifest maps it to GameWebActivity.
        ResolveInfo target = app.getPackageManager().resolveActivity(game, 0);
        assertEquals(GameWebActivity.class.getName(), target.activityInfo.name);
        // The splash finishes itself once it has started the game screen.
        assertTrue(splash.isFinishing());
    }
}
