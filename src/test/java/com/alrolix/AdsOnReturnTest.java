package com.alrolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.alrolix.net.NetAddress;
import com.alrolix.service.FloatService;
import com.alrolix.view.activity.ActivityLaunch;
import com.alrolix.view.activity.FetchADActivity;
import com.alrolix.view.activity.MainActivity;
import com.dtbus.ggs.KGSManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Job 13: MyApplication's rules on a return from the background, and the ad screen they open.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsOnReturnTest {

    private String adConfig;
    private String pushConfig;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        // The config fetch at start goes to a closed local port.
        adConfig = NetAddress.AD_CONFIG;
        pushConfig = NetAddress.PUSH_CONFIG;
        NetAddress.AD_CONFIG = NetAddress.PUSH_CONFIG = "http://127.0.0.1:1/";
        // Android hands MainActivity the float service's binder; Robolectric's default is null.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, FloatService.class),
                new ComponentName(app, FloatService.class), Robolectric.setupService(FloatService.class).onBind(null));
        main = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void tearDown() {
        NetAddress.AD_CONFIG = adConfig;
        NetAddress.PUSH_CONFIG = pushConfig;
        KGSManager.Companion.setKGStatus(KGSManager.Companion.getGDT(), false);
        main.pause().stop().destroy();
    }

    /** The app goes to the background and comes back to the main screen; returns the screen opened. */
    private Intent leaveAndReturn() {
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
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
    }

    @Test
    public void noAdWhenSwitchOffTooSoonOrOnTheLaunchScreen() {
        AppConfig.setHideDuration(0);
        assertNull(leaveAndReturn());

        KGSManager.Companion.setKGStatus(KGSManager.Companion.getGDT(), true);
        AppConfig.setHideDuration(60 * 1000);
        assertNull(leaveAndReturn());

        AppConfig.setHideDuration(0);
        AppConfig.setFirstStart(false);
        main.pause().stop();
        ActivityLaunch launch = Robolectric.buildActivity(ActivityLaunch.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(launch).getNextStartedActivity());
        main.start().resume();
    }
}
