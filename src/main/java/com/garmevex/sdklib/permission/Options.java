/*
 * Entry point that turns one Source into three request kinds: runtime permissions, package-install
 * permission and overlay-window permission. Each call builds a fresh request object over the same
 * Source, so requests share no state with each other. The install and overlay factories are picked
 * once, when the class loads, from the device API level, and are reused for every instance.
 */
package com.garmevex.sdklib.permission;

import android.os.Build;

import com.garmevex.sdklib.permission.install.InstallRequest;
import com.garmevex.sdklib.permission.install.NRequestFactory;
import com.garmevex.sdklib.permission.install.ORequestFactory;
import com.garmevex.sdklib.permission.overlay.LRequestFactory;
import com.garmevex.sdklib.permission.overlay.MRequestFactory;
import com.garmevex.sdklib.permission.overlay.OverlayRequest;
import com.garmevex.sdklib.permission.runtime.PermissionRequest;
import com.garmevex.sdklib.permission.source.Source;

/**
 * <p>Provide dynamic permissions, installation package, SYSTEM_ALERT_WINDOW feature.</p>
 *
 */
@SuppressWarnings("deprecation")
public class Options {

    /**
     * Set once by the package-private constructor and passed unchanged to every request created
     * here.
     */
    private Source mSource;

    Options(Source source) {
        this.mSource = source;
    }

    /**
     * <p>Request permissions.</p>
     *
     * @param permissions need to apply for permission group.
     * @return {@link PermissionRequest}.
     */
    @Deprecated
    public PermissionRequest permission(String... permissions) {
        // Kept for older callers; same as runtime().permission(...), creating a new Runtime on
        // each call.
        return this.runtime().permission(permissions);
    }

    /**
     * <p>Request permission groups.</p>
     *
     * @param groups need to apply for permission group.
     * @return {@link PermissionRequest}.
     */
    @Deprecated
    public PermissionRequest permission(String[]... groups) {
        return this.runtime().permission(groups);
    }

    /**
     * <p>Selection of runtime permissions.</p>
     *
     * @return {@link com.garmevex.sdklib.permission.runtime.Runtime}.
     */
    public com.garmevex.sdklib.permission.runtime.Runtime runtime() {
        return new com.garmevex.sdklib.permission.runtime.Runtime(mSource);
    }

    /*
     * Create install request factory.
     */
    private static InstallRequestFactory INSTALL_REQUEST_FACTORY;

    static {
        // API 26 and up gets ORequestFactory; on an API 25 device this check fails and
        // NRequestFactory is used instead.
        if (Build.VERSION.SDK_INT >= 26) {
            INSTALL_REQUEST_FACTORY = new ORequestFactory();
        } else {
            INSTALL_REQUEST_FACTORY = new NRequestFactory();
        }
    }

    /**
     * <p>Request the permission to install packages.</p>
     *
     * @return {@link InstallRequest}.
     */
    public InstallRequest install() {
        return INSTALL_REQUEST_FACTORY.create(mSource);
    }

    /**
     * Keeps the static selection above behind a single create call.
     */
    public interface InstallRequestFactory {
        InstallRequest create(Source source);
    }

    /*
     * Create overlay request factory.
     */
    private static OverlayRequestFactory OVERLAY_REQUEST_FACTORY;

    static {
        // Same scheme with a threshold of 23: API 23 and up uses MRequestFactory, API 22 and below
        // uses LRequestFactory.
        if (Build.VERSION.SDK_INT >= 23) {
            OVERLAY_REQUEST_FACTORY = new MRequestFactory();
        } else {
            OVERLAY_REQUEST_FACTORY = new LRequestFactory();
        }
    }

    /**
     * <p>Add permissions to pop-up windows.</p>
     *
     * @return {@link OverlayRequest}.
     */
    public OverlayRequest overlay() {
        return OVERLAY_REQUEST_FACTORY.create(mSource);
    }

    public interface OverlayRequestFactory {
        OverlayRequest create(Source source);
    }

}
