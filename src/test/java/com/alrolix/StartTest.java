/*
 * Runs the app from the launcher intent through the first-start consent dialog to MainActivity.
 * launch() resolves the manifest's launcher activity, sets it up and runs the work due, and
 * consent() finds the dialog fragment by its tag. The tests tick the box, agree or refuse, then
 * check the stored first-start flag and what the launch screen started. The AppHost rule prepares
 * the host for the main screen, and tearDown takes MainActivity down when a test built one.
 */
package com.alrolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alrolix.view.activity.ActivityLaunch;
import com.alrolix.view.activity.MainActivity;
import com.umeng.commonsdk.UMConfigure;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The start from the manifest's launcher, with the first-start consent.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Rule
    public final TestRule host = AppHost.forMainScreen();
    /**
     * Set only once a test opens MainActivity; tearDown pauses, stops and destroys it.
     */
    private ActivityController<MainActivity> main;

    @After
    public void tearDown() {
        if (main != null) {
            main.pause().stop().destroy();
        }
    }

    private static AppCompatActivity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the launcher intent's component, so the test starts whatever the
        // manifest names.
        Class<? extends AppCompatActivity> cls = Class.forName(intent.getComponent().getClassName())
                .asSubclass(AppCompatActivity.class);
        AppCompatActivity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Runs what is due on the main looper now without advancing the clock.
        idle(0);
        return activity;
    }

    private static void idle(int seconds) {
        // Advances the main looper's clock by the given seconds, running what falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static DialogFragment consent(AppCompatActivity activity) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("WelcomeDialog");
    }

    @Test
    public void consentThenSplashOpensMainWithItsMenu() throws Exception {
        SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("pet_sp", 0);
        // Preview and vibrate are already stored as on before any screen opens.
        assertTrue(sp.getBoolean("sp_shot_cut_preview", false));
        assertTrue(sp.getBoolean("sp_shot_cut_vibrate", false));
        // The analytics package is set up under the manifest's channel.
        assertEquals("alrolix", UMConfigure.sChannel);

        AppCompatActivity launch = launch();
        DialogFragment dialog = consent(launch);
        assertTrue(dialog.getDialog().isShowing());
        View view = dialog.requireView();

        // Agreeing without the box ticked shows a toast, keeps the dialog and starts nothing.
        view.findViewById(R.id.btn_dw_agree).performClick();
        // utilcode's toast carries its text in its own view.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals("请勾选已经阅读相关协议", toast.getText().toString());
        assertTrue(dialog.getDialog().isShowing());
        assertNull(shadowOf(launch).getNextStartedActivity());

        view.findViewById(R.id.cb_dw).performClick();
        // Two seconds pass between ticking the box and agreeing, and one after, so posted work
        // runs before the checks.
        idle(2);
        view.findViewById(R.id.btn_dw_agree).performClick();
        idle(1);
        assertFalse(AppConfig.isFirstStart());
        // After consent the analytics package is set up for real, with no failure toast.
        assertTrue(UMConfigure.getInitStatus());
        assertFalse(ShadowToast.showedToast("SDK 初始化失败，请检查是否集成umeng-asms-1.2.X.aar库。"));
        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launch.isFinishing());

        main = Robolectric.buildActivity(MainActivity.class, next).setup();
        RecyclerView menu = main.get().findViewById(R.id.rvMenu);
        // The main menu lists five entries.
        assertEquals(5, menu.getAdapter().getItemCount());

        // A later start skips the consent and goes straight on.
        AppCompatActivity again = launch();
        // The first-start flag is now false, so a second launch shows no consent dialog and goes
        // straight to MainActivity.
        assertNull(consent(again));
        assertEquals(MainActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    /** Turned while the consent shows, the screen shows one working consent, and agreeing goes on. */
    @Test
    public void consentAfterRotation() throws Exception {
        ActivityController<ActivityLaunch> controller = Robolectric.buildActivity(ActivityLaunch.class).setup();
        // Recreating the activity stands in for a rotation while the dialog shows.
        controller.recreate();
        idle(0);
        ActivityLaunch launch = controller.get();
        View view = consent(launch).requireView();
        view.findViewById(R.id.cb_dw).performClick();
        idle(2);
        view.findViewById(R.id.btn_dw_agree).performClick();
        idle(1);
        // Every dialog shown during the test is closed, so no copy from before the rotation
        // lingers.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
        assertEquals(MainActivity.class.getName(), shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refuseClosesTheApp() throws Exception {
        AppCompatActivity launch = launch();
        // Refusing finishes the launch screen, leaves the first-start flag set and starts nothing.
        consent(launch).requireView().findViewById(R.id.btn_dw_refuse).performClick();
        assertTrue(launch.isFinishing());
        assertTrue(AppConfig.isFirstStart());
        assertNull(shadowOf(launch).getNextStartedActivity());
    }
}
