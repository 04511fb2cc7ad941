/*
 * Shows a full-screen splash image taken from the splash config, then hands off to the host app's
 * activity and finishes itself. The target is found by an implicit intent whose action is the
 * package name plus ".MAIN". When no image is available the wait drops to zero, so the handoff
 * happens at once. When the package name is empty, only a toast is shown and nothing is launched.
 */
package com.garmevex.sdklib.auth;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garmevex.sdklib.common.app.ConfigHelper;
import com.garmevex.sdklib.common.bean.Thumbnail;
import com.garmevex.sdklib.utils.ToastUtils;

/**
 * @Description 闪屏页
 */
public class SplashActivity extends BaseActivity {

    /**
     * Wait in milliseconds before the handoff. onCreate resets it to 0 when no splash bitmap was
     * found, so the 2000 ms wait applies only while an image is on screen.
     */
    private int splashDelay = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout contentView = new FrameLayout(this);
        final ImageView imgView = new ImageView(this);
        imgView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // FIT_XY stretches the bitmap to fill the whole frame, ignoring its aspect ratio.
        imgView.setScaleType(ImageView.ScaleType.FIT_XY);
        contentView.addView(imgView);
        setContentView(contentView);

        Log.e("SplashActivity", "SplashActivity-onCreate()");

        final String packageName = getPackageName();
        Log.e("SplashActivity", "SplashActivity->packageName:" + packageName);

        Thumbnail splashConfig = ConfigHelper.getInstance().getSplashConfig(this);
        try {
            Bitmap splashBitmap = null;
            if (splashConfig != null) {
                splashBitmap = splashConfig.getImage();
                if (splashBitmap != null) {
                    Log.e("SplashActivity", "SplashActivity->splashBitmap not null");
                    imgView.setImageBitmap(splashBitmap);
                }
            }

            if (TextUtils.isEmpty(packageName)) {
                ToastUtils.showToast(this, "AndroidManifest.xml-SplashActivity配置错误");
            } else {
                // For example, if the config is null or its image is null, splashBitmap stays
                // null, splashDelay becomes 0, and the Runnable is posted with no wait.
                if (splashBitmap == null) {
                    splashDelay = 0;
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // For package "a.b" the action is "a.b.MAIN" with the default category, so
                        // the host app must declare a matching intent filter that includes
                        // CATEGORY_DEFAULT.
                        Intent intent = new Intent(packageName + ".MAIN")
                                .addCategory(Intent.CATEGORY_DEFAULT);
                        startActivity(intent);
                        // Finishing removes the splash from the back stack, so Back from the
                        // launched screen does not return here.
                        finish();
                    }
                }, splashDelay);
            }

        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }
}
