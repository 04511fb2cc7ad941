package com.garmevex.sdklib.auth.web;

import android.app.Activity;

/**
 * A page that CommonActivity hosts: it is attached to the activity, initialised once, then follows
 * the activity's lifecycle. handleBack returns true when the page consumed the back key.
 */
public interface PageLifecycle {

    void attach(Activity activity);

    void initialize();

    void onStart();

    void onResume();

    void onRestart();

    void onPause();

    void onStop();

    void onDestroy();

    boolean handleBack();
}
