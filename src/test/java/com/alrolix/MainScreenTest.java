/*
 * Checks the main screen under Robolectric: its title and four menu entries, a history row opening
 * the result screen, the settings icon, the two agreement links opening the web screen, and a
 * double back press exiting. start() keeps its controller in a field so tearDown can pause, stop
 * and destroy the screen after each test. next() takes the next started intent and asserts which
 * screen it targets.
 */
package com.alrolix;

import static com.alrolix.Taps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alrolix.util.screenshot.ScreenshotUtils;
import com.alrolix.view.activity.ActivityPicResult;
import com.alrolix.view.activity.ActivitySetting;
import com.alrolix.view.activity.MainActivity;
import com.dorvalia.common.view.activity.ActivityWebViewX5;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The main screen; the analytics events are sent on each tap here through the real Umeng package,
 * which shows nothing outside, so they count only as taps that go on to their screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Rule
    public final TestRule host = AppHost.forMainScreen();
    /**
     * This field is set only by start(), and tearDown uses it unchecked, so every test must call
     * start first.
     */
    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    private MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    private static Intent next(MainActivity main, Class<?> screen) {
        // Each call removes the intent it returns, so repeated calls see the screens in the order
        // the taps opened them.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void mainScreenShowsItsPartsAndOpensItsScreens() throws Exception {
        String picture = "/sdcard/Pictures/shot.png";
        // The history entry is saved before the screen is created, so the history section is
        // filled and shown from the start.
        ScreenshotUtils.saveHistory(picture);
        MainActivity main = start();

        assertEquals("裁缝铺", ((TextView) main.findViewById(R.id.tvNormalTitle)).getText().toString());

        RecyclerView menu = main.findViewById(R.id.rvMenu);
        String[] titles = main.getResources().getStringArray(R.array.menu_str);
        assertEquals(4, titles.length);
        // The menu has one more child than there are titles; only the first four are matched
        // against the titles.
        assertEquals(titles.length + 1, menu.getChildCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) menu.getChildAt(i).findViewById(R.id.tvBtn)).getText().toString());
        }

        assertEquals(View.VISIBLE, main.findViewById(R.id.llHistory).getVisibility());
        RecyclerView history = main.findViewById(R.id.rvHistory);
        assertEquals(1, history.getChildCount());
        // The single saved entry gives one row, and tapping its image passes that same path to the
        // result screen.
        tap(history.getChildAt(0).findViewById(R.id.ivImg));
        Bundle bundle = next(main, ActivityPicResult.class).getBundleExtra(Constant.IntentKeys.BUNDLE);
        assertEquals(picture, bundle.getString(Constant.IntentKeys.PIC_URL_LOCAL));

        tap(main.findViewById(R.id.ivRightIcon));
        next(main, ActivitySetting.class);

        TextView agreement = main.findViewById(R.id.tvAgreement);
        // The agreement text carries exactly two clickable spans: the first opens the service
        // agreement URL, the second the privacy one.
        ClickableSpan[] links = ((Spanned) agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        links[0].onClick(agreement);
        assertEquals(Constant.AGREEMENT_SERVICE, next(main, ActivityWebViewX5.class)
                .getBundleExtra(Constant.IntentKeys.BUNDLE).getString(Constant.IntentKeys.WEB_URL));
        links[1].onClick(agreement);
        assertEquals(Constant.AGREEMENT_PRIVATE, next(main, ActivityWebViewX5.class)
                .getBundleExtra(Constant.IntentKeys.BUNDLE).getString(Constant.IntentKeys.WEB_URL));
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        MainActivity main = start();
        // The first back press only shows the toast and leaves the screen open; the second comes
        // straight after it and finishes the screen.
        main.onBackPressed();
        assertEquals("再次点击退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
