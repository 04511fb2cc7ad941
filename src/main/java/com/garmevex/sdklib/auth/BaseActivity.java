/*
 * Makes each SDK screen a full-screen window with no title bar, then applies the orientation from
 * SDKBridge.get().getSO(this), leaving the system orientation when it returns -1.
 */
package com.garmevex.sdklib.auth;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.garmevex.sdklib.open.SDKBridge;

public class BaseActivity extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before any content is set, so this runs before
        // subclasses call setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Log.e("BaseActivity","[LLSDK]-base activity onCreate:" + getResources().getConfiguration().orientation);
        int orientation = SDKBridge.get().getSO(this);
        if(orientation !=-1){
            setRequestedOrientation(orientation);
        }
    }
}
