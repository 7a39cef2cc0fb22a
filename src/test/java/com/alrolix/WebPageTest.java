/*
 * Runs one Robolectric test against both in-app web page activities, the X5 one and the platform
 * one, launching each with a bundle that holds a title and an address. It finds the platform
 * WebView inside flBasicWeb and checks through its shadow that the address was loaded. It then
 * gives the shadow two history entries, so the back button has to go back once before a second
 * press finishes the activity.
 */
package com.alrolix;

import static com.alrolix.AppHost.x5ReportsOff;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorvalia.common.BasicConstant;
import com.dorvalia.common.view.activity.ActivityWebView;
import com.dorvalia.common.view.activity.ActivityWebViewX5;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/**
 * The in-app web page, with the X5 WebView and with the platform one.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    /** The title and address come from the bundle; back first goes back through the pages, then closes. */
    @Test
    public void webPageShowsTitleAndUrlAndGoesBack() {
        x5ReportsOff();
        String url = "https://service.example/setting/about.html";
        // Both classes go through the same steps and assertions, and each controller is destroyed
        // before the next class starts.
        for (Class<? extends Activity> cls : new Class[]{ActivityWebViewX5.class, ActivityWebView.class}) {
            Bundle bundle = new Bundle();
            bundle.putString(BasicConstant.IntentKeysBase.TITLE, "关于我们");
            bundle.putString(BasicConstant.IntentKeysBase.WEB_URL, url);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls)
                    .putExtra(BasicConstant.IntentKeysBase.BUNDLE, bundle);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            Activity activity = controller.get();
            assertEquals("关于我们", ((TextView) activity.findViewById(R.id.tvNormalTitle)).getText().toString());
            View web = ((ViewGroup) activity.findViewById(R.id.flBasicWeb)).getChildAt(0);
            // The X5 view is unwrapped with getView() to reach the platform WebView inside it,
            // because shadowOf only works on that platform view.
            WebView page = web instanceof WebView ? (WebView) web : (WebView) ((com.tencent.smtt.sdk.WebView) web).getView();
            ShadowWebView shadow = shadowOf(page);
            assertEquals(url, shadow.getLastLoadedUrl());

            // The user follows a link to a second page.
            shadow.pushEntryToHistory(url);
            // With two entries the page can go back, so the first back press calls goBack instead
            // of closing the activity.
            shadow.pushEntryToHistory(url + "#more");
            View back = activity.findViewById(R.id.ivBack);
            back.performClick();
            // goBack is counted once, and it leaves the shadow on the first entry, with no earlier
            // page to return to.
            assertEquals(1, shadow.getGoBackInvocations());
            assertFalse(activity.isFinishing());
            back.performClick();
            // There is no page left to go back to, so the second press finishes the activity.
            assertTrue(activity.isFinishing());
            controller.destroy();
        }
    }
}
