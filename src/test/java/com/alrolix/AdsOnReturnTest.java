/*
 * Sends MainActivity to the background and back with Robolectric, then checks which screen, if
 * any, the app starts on return. Each test sets the GDT status through KGSManager and the hide
 * duration through AppConfig, calls leaveAndReturn, and reads the next started activity from
 * MainActivity's shadow.
 */
package com.alrolix;

import static com.alrolix.AppHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alrolix.view.activity.ActivityLaunch;
import com.alrolix.view.activity.FetchADActivity;
import com.alrolix.view.activity.MainActivity;
import com.dtbus.ggs.KGSManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * MyApplication's rules on a return from the background, and the ad screen they open.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsOnReturnTest {

    @Rule
    public final TestRule host = AppHost.forMainScreen();
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void tearDown() {
        // Resets the switch here so the next test starts with it off, whatever this test set.
        KGSManager.Companion.setKGStatus(KGSManager.Companion.getGDT(), false);
        main.pause().stop().destroy();
    }

    /** The app goes to the background and comes back to the main screen; returns the screen opened. */
    private Intent leaveAndReturn() {
        // Restart followed by resume is the path Android takes when a stopped activity comes back
        // to the front.
        main.pause().stop().restart().resume();
        return shadowOf(main.get()).getNextStartedActivity();
    }

    @Test
    public void returnOpensTheAdScreenWhichClosesWithNoAd() {
        KGSManager.Companion.setKGStatus(KGSManager.Companion.getGDT(), true);
        AppConfig.setHideDuration(0);
        Intent ad = leaveAndReturn();
        assertEquals(FetchADActivity.class.getName(), ad.getComponent().getClassName());

        ActivityController<FetchADActivity> screen = Robolectric.buildActivity(FetchADActivity.class, ad).setup();
        // Runs the posted main-looper work; during it the ad screen, having no ad to show,
        // finishes itself.
        idle();
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
    }

    @Test
    public void noAdWhenSwitchOffTooSoonOrOnTheLaunchScreen() {
        AppConfig.setHideDuration(0);
        // The GDT status is still off here, so even a return with no wait opens nothing.
        assertNull(leaveAndReturn());

        KGSManager.Companion.setKGStatus(KGSManager.Companion.getGDT(), true);
        AppConfig.setHideDuration(60 * 1000);
        assertNull(leaveAndReturn());

        AppConfig.setHideDuration(0);
        // Main is stopped and the launch screen is opened in its place. The launch screen must
        // start MainActivity once and nothing after it, so no ad screen follows a return onto it.
        AppConfig.setFirstStart(false);
        main.pause().stop();
        ActivityLaunch launch = Robolectric.buildActivity(ActivityLaunch.class).setup().get();
        idle();
        assertEquals(MainActivity.class.getName(), shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(launch).getNextStartedActivity());
        // Brings main back to resumed, so tearDown's pause, stop and destroy act on a running
        // activity.
        main.start().resume();
    }
}
