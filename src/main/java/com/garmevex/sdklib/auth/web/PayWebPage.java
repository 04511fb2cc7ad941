/*
 * Shows a payment web page under a grey title bar with a back icon, loading a URL that arrives
 * Base64 encoded in the launching intent. Leaving the page through the back icon or the script's
 * close() reports onPayResponse to the host callback and clears the pending order held in
 * AuthActivity.mOrderReq. The script's reorder() instead relaunches AuthActivity on its pay view
 * with that same order, then closes this page.
 */
package com.garmevex.sdklib.auth.web;

import android.content.Intent;
import android.graphics.Color;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garmevex.sdklib.auth.AuthActivity;
import com.garmevex.sdklib.open.SDKBridge;
import com.garmevex.sdklib.utils.DensityUtils;
import com.garmevex.sdklib.utils.ResourceUtils;
import com.garmevex.sdklib.utils.StringUtils;
import com.garmevex.sdklib.utils.ZLog;

import java.io.UnsupportedEncodingException;

public class PayWebPage extends BaseWebPage {

    @Override
    protected View createView() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        layout.setBackgroundColor(Color.WHITE);

        // The title bar is 48dp high and holds only the 36dp back icon, inset 8dp from the left
        // and 6dp top and bottom so that it fits the bar's height exactly.
        LinearLayout titleLayout = new LinearLayout(context);
        titleLayout.setBackgroundColor(Color.parseColor("#ffe8e8e8"));
        titleLayout.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dp2px(context,48)));

        ImageView iconBack =new ImageView(context);
        LinearLayout.LayoutParams backLp = new LinearLayout.LayoutParams(
                DensityUtils.dp2px(context,36),
                DensityUtils.dp2px(context,36));
        iconBack.setImageResource(ResourceUtils.getDrawableByName(context,"zsdk_ic_back2"));
        iconBack.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        backLp.leftMargin=DensityUtils.dp2px(context,8);
        backLp.topMargin=DensityUtils.dp2px(context,6);
        backLp.bottomMargin=DensityUtils.dp2px(context,6);
        iconBack.setLayoutParams(backLp);

        titleLayout.addView(iconBack);

        layout.addView(titleLayout);

        // Tapping the icon takes the same path as the script's close(), so the host hears
        // onPayResponse either way.
        iconBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPayClosed();
            }
        });

        webView = new WebView(context);
        webView.setBackgroundColor(Color.WHITE);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Inside the vertical LinearLayout the MATCH_PARENT height fills whatever space is left
        // below the title bar.
        webView.setLayoutParams(lp);

        layout.addView(webView);

        return layout;
    }

    @Override
    public void initialize() {
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("intent_url");
        }
        ZLog.e(tag, "common p url:" + url);

        // With an empty or missing URL the method returns before initWebView, so no page is
        // loaded.
        if (StringUtils.isEmpty(url)) {
            return;
        }

        try {
            // The extra holds Base64 text; it is decoded with the DEFAULT flags and the bytes are
            // read as UTF-8 to get the URL that is loaded.
            url = new String(Base64.decode(url, Base64.DEFAULT), "UTF-8");
            ZLog.e(tag, "common p url:" + url);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // If the decode throws, the host is told of a failure with code 201 (when a callback
            // is set) and the page is closed.
            if (null != SDKBridge.get().getZsdkCallback()) {
                SDKBridge.get().getZsdkCallback().onPayFailure(201, "支付失败");
            }
            closePage();
        }
        initWebView();
    }

    @Override
    public boolean handleBack() {
        // Back presses are always consumed with no action, so the page can only be left through
        // the back icon or the script's close() or reorder().
        return true;
    }

    /**
     * Left empty, so this page does no teardown of its own when destroyed.
     */
    @Override
    public void onDestroy() {

    }

    @Override
    protected Object createJsInterface() {
        return new PayJsBridge();
    }

    private void onPayClosed() {
        ZLog.e(tag, "pay callback response close()");
        if (null != SDKBridge.get().getZsdkCallback()) {
            SDKBridge.get().getZsdkCallback().onPayResponse();
        }
        // The pending order is cleared only on this close path; reorder() skips it so that it can
        // pass mOrderReq to the new AuthActivity.
        AuthActivity.mOrderReq = null;
        closePage();
    }

    public class PayJsBridge {

        @JavascriptInterface
        public void close() {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onPayClosed();
                }
            });
        }

        @JavascriptInterface
        public void reorder() {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Starts a new AuthActivity on the "view_pay" screen carrying the current
                    // pending order, and only then closes this page.
                    context.startActivity(new Intent(context, AuthActivity.class)
                            .putExtra("intent_start_pager", "view_pay")
                            .putExtra("intent_pay_order", AuthActivity.mOrderReq));
                    closePage();
                }
            });
        }
    }

}
