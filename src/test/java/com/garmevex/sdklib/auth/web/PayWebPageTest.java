package com.garmevex.sdklib.auth.web;

import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garmevex.sdklib.auth.AuthActivity;
import com.garmevex.sdklib.auth.CommonActivity;
import com.garmevex.zsdkwebgame.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.garmevex.sdkdemo.MainActivityTest.openInitialised;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pay web page (CommonActivity type 1) a pay choice opens, with the URL Base64-encoded. */
public class PayWebPageTest extends AppTest {

    private CommonActivity open(String intentUrl) {
        return Robolectric.buildActivity(CommonActivity.class, new Intent(app, CommonActivity.class)
                .putExtra("intent_type", 1).putExtra("intent_url", intentUrl)).setup().get();
    }

    /** The page's first image is the back icon of its title bar. */
    private static ImageView backIcon(View v) {
        if (v instanceof ImageView) return (ImageView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ImageView w = backIcon(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    @Test
    public void aUrlThatIsNoBase64FailsThePayAndCloses() {
        openInitialised();
        // A plain URL where the Base64 form belongs.
        CommonActivity page = open(server.baseUrl() + "/pay?order_id=SO1&way=1");
        waitForToast("支付失败201 支付失败");
        assertTrue(page.isFinishing());
    }

    @Test
    public void backIconReportsTheEndOfPayAndReorderReopensThePayPage() {
        openInitialised();
        String url = server.baseUrl() + "/pay?order_id=SO1&way=1";
        CommonActivity page = open(Base64.encodeToString(url.getBytes(), Base64.DEFAULT));
        View content = page.findViewById(android.R.id.content);
        assertEquals(url, shadowOf(findWebView(content)).getLastLoadedUrl());
        backIcon(content).performClick();
        waitForToast("支付操作完毕");
        assertTrue(page.isFinishing());

        CommonActivity again = open(Base64.encodeToString(url.getBytes(), Base64.DEFAULT));
        ((PayWebPage.PayJsBridge) shadowOf(findWebView(again.findViewById(android.R.id.content)))
                .getJavascriptInterface("android")).reorder();
        waitUntil(again::isFinishing);
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(AuthActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("view_pay", next.getStringExtra("intent_start_pager"));
    }
}
