/*
 * Invisible activity that asks the platform for runtime permissions. It is started with the
 * permissions in its intent, calls requestPermissions once, hands the result to the waiting
 * request and finishes. Only one request waits at a time.
 */
package com.garmevex.sdklib.permission.runtime;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garmevex.sdklib.permission.source.Source;

public final class PermissionActivity extends Activity {

    private static final String KEY_PERMISSIONS = "KEY_INPUT_PERMISSIONS";
    private static final int REQUEST_CODE = 1;

    private static Callback sCallback;

    /**
     * Remembers the callback and starts this activity through the source.
     */
    static void request(Source source, String[] permissions, Callback callback) {
        sCallback = callback;
        Intent intent = new Intent(source.getContext(), PermissionActivity.class);
        intent.putExtra(KEY_PERMISSIONS, permissions);
        source.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity still gets the result of the request already shown.
        if (savedInstanceState == null) {
            requestPermissions(getIntent().getStringArrayExtra(KEY_PERMISSIONS), REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Callback callback = sCallback;
        sCallback = null;
        if (callback != null) {
            callback.onResult(permissions, grantResults);
        }
        finish();
    }

    interface Callback {
        void onResult(String[] permissions, int[] grantResults);
    }

}
