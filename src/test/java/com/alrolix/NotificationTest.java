/*
 * Checks the custom foreground notification of NotificationService. The view is inflated from the
 * last foreground notification, and its buttons are clicked to go home, start a screenshot, and
 * show or hide a floating ball added through the WindowManager. setUp binds the float service
 * before creating the notification service and then idles. tearDown destroys the service, clears
 * the static floatBinder and replaces the event bus, so the next test starts from a new service.
 */
package com.alrolix;

import static com.alrolix.AppHost.bindFloatService;
import static com.alrolix.AppHost.grantStorage;
import static com.alrolix.AppHost.idle;
import static com.alrolix.AppHost.newEventBus;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alrolix.service.NotificationService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<NotificationService> notice;

    @Before
    public void setUp() {
        // The float service binding is set up before create, so the connection made while the
        // service starts can complete in the idle that follows.
        bindFloatService();
        notice = Robolectric.buildService(NotificationService.class).create();
        idle();
    }

    @After
    public void tearDown() {
        notice.destroy();
        // floatBinder is static and outlives the service instance, so it is cleared for the next
        // test.
        ReflectionHelpers.setStaticField(NotificationService.class, "floatBinder", null);
        newEventBus();
    }

    @Test
    public void foregroundBarGoesHomeAndStartsShot() {
        View bar = bar();
        assertEquals("显示悬浮窗", ((TextView) bar.findViewById(R.id.tvFloat)).getText().toString());
        bar.findViewById(R.id.rlHome).performClick();
        idle();
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));

        grantStorage();
        // Earlier started services are cleared, so getNextStartedService returns only what the
        // screenshot tap started.
        shadowOf(app).clearStartedServices();
        bar.findViewById(R.id.rlScreenCut).performClick();
        idle();
        assertEquals(NotificationService.SCREENSHOT, shadowOf(app).getNextStartedService().getAction());
    }

    @Test
    public void floatButtonShowsAndHidesBallAndTurnsItsLabel() {
        ShadowSettings.setCanDrawOverlays(true);
        bar().findViewById(R.id.rlFloat).performClick();
        idle();
        // The ball is the first view added to the window manager once overlays are allowed.
        View ball = ((ShadowWindowManagerImpl) shadowOf(app.getSystemService(WindowManager.class))).getViews().get(0);
        assertTrue(ball.isAttachedToWindow());
        assertTrue(AppConfig.isShowFloatWindow());
        // The bar is inflated again here because the view applied earlier does not change when a
        // new notification is posted.
        View bar = bar();
        assertEquals("关闭悬浮窗", ((TextView) bar.findViewById(R.id.tvFloat)).getText().toString());

        bar.findViewById(R.id.rlFloat).performClick();
        idle();
        assertFalse(ball.isAttachedToWindow());
        assertFalse(AppConfig.isShowFloatWindow());
        assertEquals("显示悬浮窗", ((TextView) bar().findViewById(R.id.tvFloat)).getText().toString());
    }

    /** Started again with the ball switched on, the service shows it once the float service connects. */
    @Test
    public void restartShowsTheBallThatWasOn() {
        // The service is restarted inside the test, with the same cleanup tearDown does, so the
        // ball setting is on before create runs.
        notice.destroy();
        ReflectionHelpers.setStaticField(NotificationService.class, "floatBinder", null);
        AppConfig.setShowFloatWindow(true);
        ShadowSettings.setCanDrawOverlays(true);
        notice = Robolectric.buildService(NotificationService.class).create();
        idle();
        View ball = ((ShadowWindowManagerImpl) shadowOf(app.getSystemService(WindowManager.class))).getViews().get(0);
        assertTrue(ball.isAttachedToWindow());
        assertEquals("关闭悬浮窗", ((TextView) bar().findViewById(R.id.tvFloat)).getText().toString());
    }

    private View bar() {
        Notification notification = shadowOf(notice.get()).getLastForegroundNotification();
        // apply inflates a new view from the notification's RemoteViews each time, so each call
        // reflects the notification posted last.
        return notification.contentView.apply(app, new FrameLayout(app));
    }
}
