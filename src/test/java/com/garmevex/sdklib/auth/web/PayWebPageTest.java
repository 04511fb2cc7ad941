/*
 * Opens CommonActivity type 1 with a Base64-encoded pay URL and calls the page bridge's reorder,
 * as the page would. The page then finishes and starts AuthActivity on the view_pay page, so
 * reordering takes the player back to the pay choices.
 */
package com.garmevex.sdklib.auth.web;

import android.content.Intent;
import android.util.Base64;
import android.webkit.WebView;

import com.garmevex.sdklib.auth.AuthActivity;
import com.garmevex.sdklib.auth.CommonActivity;
import com.garmevex.zsdkwebgame.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.garmevex.sdkdemo.MainActivityTest.openInitialised;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The pay web page (CommonActivity type 1) a pay choice opens, with the URL Base64-encoded. */
public class PayWebPageTest extends AppTest {

    private CommonActivity open(String intentUrl) {
        return Robolectric.buildActivity(CommonActivity.class, new Intent(app, CommonActivity.class)
                .putExtra("intent_type", 1).putExtra("intent_url", intentUrl)).setup().get();
    }

    @Test
    public void reorderReopensThePayPage() {
        // Initialises the SDK through the demo screen before the pay page is opened.
        openInitialised();
        String url = server.baseUrl() + "/pay?order_id=SO1&way=1";
        // For type 1 the page takes intent_url Base64-encoded, so the plain URL is encoded here,
        // with DEFAULT flags, which end the output with a newline.
        CommonActivity page = open(Base64.encodeToString(url.getBytes(), Base64.DEFAULT));
        WebView web = findWebView(page.findViewById(android.R.id.content));
        ((PayWebPage.PayJsBridge) shadowOf(web).getJavascriptInterface("android")).reorder();
        // The page does not finish synchronously, so the test waits for it to finish before
        // reading the started intent.
        waitUntil(page::isFinishing);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(AuthActivity.class.getName(), next.getComponent().getClassName());
        // The extra picks the pay page inside AuthActivity.
        assertEquals("view_pay", next.getStringExtra("intent_start_pager"));
    }
}
