package com.alrolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.alrolix.net.NetAddress;
import com.alrolix.service.FloatService;
import com.alrolix.service.NotificationService;
import com.tencent.smtt.sdk.QbSdk;

import org.greenrobot.eventbus.EventBus;
import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

/**
 * Android's part around the app in the tests: the services it binds, the permissions it grants, the
 * screens it starts, the main looper it runs.
 */
final class AppHost {

    private AppHost() {
    }

    /** The config fetch at main-screen start goes to a closed local port (a test may point it elsewhere); back after. */
    private static class ConfigAtClosedPort extends ExternalResource {
        /**
         * These fields capture the addresses when the rule is built, before before() changes them,
         * so after() puts back exactly those values.
         */
        private final String adConfig = NetAddress.AD_CONFIG, pushConfig = NetAddress.PUSH_CONFIG;

        @Override
        protected void before() {
            // Nothing listens on port 1 locally, so the fetch fails at once and never reaches the
            // network.
            NetAddress.AD_CONFIG = NetAddress.PUSH_CONFIG = "http://127.0.0.1:1/";
        }

        @Override
        protected void after() {
            NetAddress.AD_CONFIG = adConfig;
            NetAddress.PUSH_CONFIG = pushConfig;
        }
    }

    static TestRule configAtClosedPort() {
        return new ConfigAtClosedPort();
    }

    /** Around the main screen: its config fetch goes to a closed local port, the float service it binds is there. */
    static TestRule forMainScreen() {
        return new ConfigAtClosedPort() {
            @Override
            protected void before() {
                super.before();
                bindFloatService();
            }
        };
    }

    /**
     * Around the photo jobs: the config fetch goes to a closed local port, storage is granted, the float and
     * notification services (not in these jobs) stay unbound; a new bus after.
     */
    static TestRule forPhotoJobs() {
        return new ConfigAtClosedPort() {
            @Override
            protected void before() {
                super.before();
                grantStorage();
                Application app = RuntimeEnvironment.getApplication();
                // These services are declared unbindable, so binding to them fails and the photo
                // jobs run without them.
                shadowOf(app).declareComponentUnbindable(new ComponentName(app, FloatService.class));
                shadowOf(app).declareComponentUnbindable(new ComponentName(app, NotificationService.class));
            }

            @Override
            protected void after() {
                // Screens opened by the jobs stay registered on the old bus; replacing it keeps
                // their subscribers out of later tests.
                newEventBus();
                super.after();
            }
        };
    }

    /** Android hands a binder to whoever binds the service; Robolectric's default is null. */
    static void bind(Class<?> service, IBinder binder) {
        Application app = RuntimeEnvironment.getApplication();
        // Any bindService for this service gets this binder; it must be set before the screen that
        // binds is created.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, service), new ComponentName(app, service), binder);
    }

    /** The float service, created, is what MainActivity and the notification bar bind to. */
    static void bindFloatService() {
        bind(FloatService.class, Robolectric.setupService(FloatService.class).onBind(null));
    }

    static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The X5 package reports to its own servers; its switch keeps that off here. */
    static void x5ReportsOff() {
        QbSdk.initTbsSettings(new HashMap<>(Collections.singletonMap("SET_SENDREQUEST_AND_UPLOAD", "false")));
    }

    /** The screens and services left open stay registered on the default bus: the next test gets a new one. */
    static void newEventBus() {
        // With the cached instance cleared, the next EventBus.getDefault() builds an empty bus.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    /** Opens the screen that the given one started, as Android does. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The test fails if another screen was started; if none was started, intent is null and
        // this line throws.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        // Runs only the main-looper tasks already due; the looper clock is not advanced.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until work on other threads is done, for up to 5 s. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // 250 rounds of 20 ms gives the 5 s limit; the loop stops early once done reports true.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        // If the work never finished, the test fails here instead of running on with a half-done
        // state.
        assertTrue(done.getAsBoolean());
    }
}
