/*
 * Shows one web-page presenter chosen by the launching Intent and forwards the activity's
 * lifecycle calls to it. INTENT_TYPE TYPE_P selects PayWebPage. TYPE_CENTER, which is also the
 * default when the extra or the Intent is absent, selects DownloadWebPage. The presenter is
 * attached and initialized in onCreate before any other lifecycle call reaches it.
 */
package com.garmevex.sdklib.auth;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.garmevex.sdklib.auth.web.DownloadWebPage;
import com.garmevex.sdklib.auth.web.PageLifecycle;
import com.garmevex.sdklib.auth.web.PayWebPage;

/**
 * 通用窗口
 */
public class CommonActivity extends BaseActivity {

    public static final String INTENT_TYPE = "intent_type";
    public static final String INTENT_URL = "intent_url";
    public static final int TYPE_P = 1;
    public static final int TYPE_CENTER = 2;

    private final String tag = getClass().getSimpleName();
    private int type = TYPE_CENTER;
    private PageLifecycle presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            type = intent.getIntExtra(INTENT_TYPE, TYPE_CENTER);
        }

        if (type == TYPE_P) {
            presenter = new PayWebPage();
        } else if (type == TYPE_CENTER) {
            presenter = new DownloadWebPage();
        }

        presenter.attach(CommonActivity.this);
        presenter.initialize();
    }

    @Override
    protected void onStart() {
        super.onStart();

        presenter.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        presenter.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        presenter.onRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();

        presenter.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();

        presenter.onStop();
    }

    /**
     * 捕获back响应
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handed to the presenter, whose return value tells Android whether the key was
        // consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return presenter.handleBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }
}
