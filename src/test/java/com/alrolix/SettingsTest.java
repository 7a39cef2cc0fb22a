/*
 * Checks the settings screen, ActivitySetting: what tapping its rows and agreement links shows or
 * starts, and that its switches are kept when the activity is recreated. assertPage reads the next
 * started activity as an in-app web page with its title and URL in the bundle, and notice reads
 * the text of the latest dialog. The float switch needs FloatService created and bound first,
 * which is why tearDown removes the ball and takes it off the EventBus.
 */
package com.alrolix;

import static com.alrolix.AppHost.bind;
import static com.alrolix.Taps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.Switch;
import android.widget.TextView;

import com.alrolix.service.FloatService;
import com.alrolix.view.activity.ActivitySetting;
import com.dorvalia.common.BasicConstant;
import com.dorvalia.common.view.activity.ActivityWebViewX5;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/**
 * The settings screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * One controller per test instance; tearDown destroys it.
     */
    private final ActivityController<ActivitySetting> controller = Robolectric.buildActivity(ActivitySetting.class);
    /**
     * Only set by switchesKeptAcrossRestart; left null otherwise, so tearDown skips the ball
     * cleanup.
     */
    private ServiceController<FloatService> floatService;

    @After
    public void tearDown() throws Exception {
        controller.destroy();
        if (floatService != null) {
            // The ball registers itself on the EventBus and stays there after removal.
            Field ball = FloatService.class.getDeclaredField("ballView");
            ball.setAccessible(true);
            // The ball view is read before removeBall, so it can still be unregistered afterwards.
            Object view = ball.get(floatService.get());
            ((FloatService.FloatBinder) floatService.get().onBind(null)).removeBall();
            EventBus.getDefault().unregister(view);
        }
    }

    /** Shake and interval are not there yet; feedback, about and the agreement open in-app pages; rate opens the market; back closes. */
    @Test
    public void settings() {
        ActivitySetting setting = controller.setup().get();
        Switch shake = setting.findViewById(R.id.swShake);
        shake.performClick();
        assertEquals("敬请期待", notice());
        // The shake switch does not stay on after the notice.
        assertFalse(shake.isChecked());
        // Dismissed so the next notice() check proves a new dialog is showing.
        ShadowDialog.getLatestDialog().dismiss();
        // tap waits out the 350 ms double-tap guard, so rows tapped in a row each register.
        tap(setting.findViewById(R.id.rlInterval));
        assertEquals("敬请期待", notice());

        tap(setting.findViewById(R.id.llFeedBack));
        assertPage(setting, "建议反馈", Constant.SETTING_SUGGEST);
        tap(setting.findViewById(R.id.llAbout));
        assertPage(setting, "关于我们", Constant.SETTING_ABOUT);

        tap(setting.findViewById(R.id.llRate));
        Intent market = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.alrolix", market.getDataString());
        // a device with no store: a toast, not a crash
        shadowOf(setting.getApplication()).checkActivities(true);
        tap(setting.findViewById(R.id.llRate));
        assertEquals("加载失败！", ShadowToast.getTextOfLatestToast());
        shadowOf(setting.getApplication()).checkActivities(false);

        TextView agreement = setting.findViewById(R.id.tvAgreement);
        ClickableSpan[] links = ((Spanned) agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class);
        // Two links, in order the service agreement then the privacy agreement.
        assertEquals(2, links.length);
        links[0].onClick(agreement);
        assertPage(setting, setting.getString(R.string.agreement_service), Constant.AGREEMENT_SERVICE);
        links[1].onClick(agreement);
        assertPage(setting, setting.getString(R.string.agreement_private), Constant.AGREEMENT_PRIVATE);

        // The title bar's back arrow closes the screen.
        tap(setting.findViewById(R.id.ivBack));
        assertTrue(setting.isFinishing());
    }

    /** Each switch is kept across a restart of the screen; the float switch shows the ball. */
    @Test
    public void switchesKeptAcrossRestart() {
        // Android grants the overlay and hands over the bound FloatService's binder.
        ShadowSettings.setCanDrawOverlays(true);
        // Started as well as created, as the running service the float switch expects.
        floatService = Robolectric.buildService(FloatService.class).create().startCommand(0, 1);
        bind(FloatService.class, floatService.get().onBind(null));
        int[] ids = {R.id.swFloat, R.id.swPreview, R.id.swFloatAuto, R.id.swSound, R.id.swVibrate};
        boolean[] before = new boolean[ids.length];
        ActivitySetting setting = controller.setup().get();
        for (int i = 0; i < ids.length; i++) {
            Switch sw = setting.findViewById(ids[i]);
            before[i] = sw.isChecked();
            // Each switch is flipped exactly once from its current state.
            sw.performClick();
        }

        setting = controller.recreate().get();
        for (int i = 0; i < ids.length; i++) {
            // Every switch reads the opposite of its first value, showing the flipped value was
            // stored, not rebuilt from defaults.
            assertEquals(!before[i], ((Switch) setting.findViewById(ids[i])).isChecked());
        }
    }

    private static String notice() {
        // Returns the message text of the latest dialog after asserting it is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(R.id.tvMsg)).getText().toString();
    }

    private static void assertPage(ActivitySetting setting, String title, String url) {
        // Consumes the next started activity and checks it is the in-app web page with the given
        // title and URL.
        Intent intent = shadowOf(setting).getNextStartedActivity();
        assertEquals(ActivityWebViewX5.class.getName(), intent.getComponent().getClassName());
        Bundle bundle = intent.getBundleExtra(BasicConstant.IntentKeysBase.BUNDLE);
        assertEquals(title, bundle.getString(BasicConstant.IntentKeysBase.TITLE));
        assertEquals(url, bundle.getString(BasicConstant.IntentKeysBase.WEB_URL));
    }
}
