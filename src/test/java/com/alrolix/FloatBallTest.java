/*
 * Tests the floating ball from both of its switches. One is the first main-menu tile, which asks
 * for overlay permission through ActivityCapturePermission and the system settings screen; the
 * other is the switch in ActivitySetting. Each test creates NotificationService and binds it,
 * drives the screens with Robolectric, and finds the ball among the window manager's views. It
 * then checks the ball's layout position and AppConfig's saved state. tearDown clears the static
 * binders the screens kept and gives the next test a fresh EventBus.
 */
package com.alrolix;

import static com.alrolix.AppHost.bind;
import static com.alrolix.AppHost.idle;
import static com.alrolix.AppHost.newEventBus;
import static com.alrolix.Taps.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import com.alrolix.bean.DocSettingBean;
import com.alrolix.event.EventFloatBallPermission;
import com.alrolix.event.EventShot;
import com.alrolix.service.NotificationService;
import com.alrolix.service.SoundServiceConnection;
import com.alrolix.view.activity.ActivityCapturePermission;
import com.alrolix.view.activity.ActivitySetting;
import com.alrolix.view.activity.MainActivity;
import com.dorvalia.common.util.OnMultiClickListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
// The tiles' double-tap guard reads System.currentTimeMillis; instrumented, it reads the looper's clock.
@Config(instrumentedPackages = "com.dorvalia.common.util")
public class FloatBallTest {

    @Rule
    public final TestRule host = AppHost.forMainScreen();
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<NotificationService> notice;
    /**
     * Filled by onEvent only while this test object is registered on the bus.
     */
    private final List<EventFloatBallPermission> answers = new ArrayList<>();

    @Subscribe
    public void onEvent(EventFloatBallPermission answer) {
        answers.add(answer);
    }

    @Before
    public void setUp() {
        // Clears the double-tap guard's last click time, so the first tile click of each test is
        // not dropped as a repeat.
        ReflectionHelpers.setStaticField(OnMultiClickListener.class, "lastClickTime", 0L);
        notice = Robolectric.buildService(NotificationService.class).create();
        // After this, binding the service returns its real binder instead of Robolectric's default
        // null.
        bind(NotificationService.class, notice.get().onBind(null));
        idle();
    }

    @After
    public void tearDown() {
        notice.destroy();
        // These static fields outlive the test, so they are cleared to keep this test's binder out
        // of the next test.
        ReflectionHelpers.setStaticField(NotificationService.class, "floatBinder", null);
        ReflectionHelpers.setStaticField(MainActivity.class, "floatBinder", null);
        newEventBus();
    }

    @Test
    public void menuTileAsksOverlayPermissionThenShowsBallThatDragsAndCloses() {
        ShadowSettings.setCanDrawOverlays(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        clickTile(main);
        Activity permission = permissionScreen();
        // Pressing sure on the notice starts the overlay settings screen for a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSure).performClick();
        Intent settings = shadowOf(permission).getNextStartedActivityForResult().intent;
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", settings.getAction());
        // Overlays are allowed before the OK result is delivered, the state a user granting them
        // in settings would leave.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(permission).receiveResult(settings, Activity.RESULT_OK, null);
        idle();

        View ball = ballWindow();
        assertTrue(AppConfig.isShowFloatWindow());
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) ball.getLayoutParams();
        View rlBall = ball.findViewById(R.id.rlBall);
        touch(rlBall, MotionEvent.ACTION_DOWN, 100, 100);
        touch(rlBall, MotionEvent.ACTION_MOVE, 130, 160);
        touch(rlBall, MotionEvent.ACTION_MOVE, 150, 220);
        touch(rlBall, MotionEvent.ACTION_UP, 150, 220);
        // The press went down at (100, 100) and was released at (150, 220), which is 50 right and
        // 120 down. The window's layout position ends at exactly those values.
        assertEquals(50, lp.x);
        assertEquals(120, lp.y);

        // With the ball showing, the same tile now asks to close it, and the ball stays attached
        // until sure is pressed.
        clickTile(main);
        assertTrue(ball.isAttachedToWindow());
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSure).performClick();
        idle();
        assertFalse(ball.isAttachedToWindow());
        assertFalse(AppConfig.isShowFloatWindow());
        // The last dragged position is saved when the ball closes.
        assertEquals(50, AppConfig.getSetting().getBallX());
        assertEquals(120, AppConfig.getSetting().getBallY());
        // nothing holds the closed ball: neither the bus nor its sound service binding
        assertFalse(EventBus.getDefault().hasSubscriberForEvent(EventShot.class));
        assertTrue(shadowOf(app).getUnboundServiceConnections().stream().anyMatch(c -> c instanceof SoundServiceConnection));
    }

    @Test
    public void noBallWhenOverlayNoticeRefusedOrSettingsNotGranted() {
        ShadowSettings.setCanDrawOverlays(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        clickTile(main);
        Activity permission = permissionScreen();
        // Cancel finishes the permission screen. This answer comes before the test registers on
        // the bus, so it is not counted.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCancel).performClick();
        idle();
        assertTrue(permission.isFinishing());

        // The back key on the notice refuses too.
        EventBus.getDefault().register(this);
        clickTile(main);
        permission = permissionScreen();
        Dialog notice = ShadowDialog.getLatestDialog();
        notice.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        notice.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertFalse(notice.isShowing());
        assertTrue(permission.isFinishing());
        // Exactly one answer arrives, from the back key, and it carries no permission.
        assertEquals(1, answers.size());
        assertFalse(answers.get(0).isHasPermission());

        clickTile(main);
        permission = permissionScreen();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSure).performClick();
        // A canceled result, with overlays still not allowed, leaves no ball window and the
        // setting off.
        shadowOf(permission).receiveResult(shadowOf(permission).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        idle();
        assertNull(ballWindow());
        assertFalse(AppConfig.isShowFloatWindow());
    }

    @Test
    public void settingsSwitchShowsBallWhereItWasSaved() {
        // A stored position of (120, 300) that the switch must restore.
        DocSettingBean saved = AppConfig.getSetting();
        saved.setBallX(120);
        saved.setBallY(300);
        AppConfig.setSetting(saved);
        ShadowSettings.setCanDrawOverlays(true);
        ActivitySetting setting = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        idle();
        Switch swFloat = setting.findViewById(R.id.swFloat);
        swFloat.performClick();
        idle();
        View ball = ballWindow();
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) ball.getLayoutParams();
        assertEquals(120, lp.x);
        assertEquals(300, lp.y);
        assertTrue(AppConfig.isShowFloatWindow());

        swFloat.performClick();
        idle();
        // Switching off detaches the same window the ball was shown in.
        assertFalse(ball.isAttachedToWindow());
        assertFalse(AppConfig.isShowFloatWindow());

        swFloat.performClick();
        idle();
        // Switching on again places a new ball at the same saved x.
        assertEquals(120, ((WindowManager.LayoutParams) ballWindow().getLayoutParams()).x);
    }

    private Activity permissionScreen() {
        // Checks that the tile started ActivityCapturePermission, then builds it from that same
        // intent, as Android would.
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityCapturePermission.class.getName(), ask.getComponent().getClassName());
        return Robolectric.buildActivity(ActivityCapturePermission.class, ask).setup().get();
    }

    private void clickTile(MainActivity main) {
        // One second of looper time passes first. With the guard instrumented, this is the gap it
        // sees between clicks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView menu = main.findViewById(R.id.rvMenu);
        menu.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rlAll).performClick();
        idle();
    }

    private View ballWindow() {
        List<View> views = ((ShadowWindowManagerImpl) shadowOf(app.getSystemService(WindowManager.class))).getViews();
        for (View v : views) {
            // The ball's window is the one whose view tree holds rlBall; null means no ball is
            // shown.
            if (v.findViewById(R.id.rlBall) != null) return v;
        }
        return null;
    }
}
