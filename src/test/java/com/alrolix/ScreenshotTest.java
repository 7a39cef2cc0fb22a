/*
 * Drives the screenshot flow under Robolectric, from a tap on the floating ball or the
 * NotificationService broadcast through to a PNG in the gallery. Each request makes
 * NotificationService start itself with the SCREENSHOT action. The capture consent screen gets a
 * projection token built by consent() as its result. The frame is posted to ScreenshotManage's
 * ImageReader, whose pixels ShadowFrame supplies. shot() runs the main looper past the status-bar
 * delay, posts that frame and lets the follow-up work run. setUp binds the float and sound
 * services and creates NotificationService, and tearDown undoes the compat override, the static
 * binder and the event bus so each test starts afresh.
 */
package com.alrolix;

import static com.alrolix.AppHost.bind;
import static com.alrolix.AppHost.bindFloatService;
import static com.alrolix.AppHost.grantStorage;
import static com.alrolix.AppHost.idle;
import static com.alrolix.AppHost.newEventBus;
import static com.alrolix.Taps.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.compat.Compatibility;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.Image;
import android.media.ImageReader;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IInterface;
import android.os.Looper;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import com.alrolix.service.NotificationService;
import com.alrolix.service.SoundService;
import com.alrolix.util.screenshot.ScreenshotManage;
import com.alrolix.view.activity.ActivityCapturePermission;
import com.alrolix.view.activity.ActivityPicResult;
import com.blankj.utilcode.util.UtilsTransActivity;
import com.dorvalia.common.BasicConstant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * Native graphics lets Bitmap compression and BitmapFactory decoding below work on real pixels, so
 * the colour read back from the saved PNG is the colour ShadowFrame wrote.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// The ball times a tap with System.currentTimeMillis; instrumented, it reads the looper's clock.
@Config(shadows = ScreenshotTest.ShadowFrame.class, instrumentedPackages = "com.alrolix.weight")
public class ScreenshotTest {

    /**
     * The device's part: the frame the virtual display puts into the app's ImageReader, all one
     * colour with red equal to blue, so the host's byte order does not matter.
     */
    @Implements(className = "android.media.ImageReader$SurfaceImage", isInAndroidSdk = false)
    public static class ShadowFrame extends ShadowImageReader.ShadowSurfaceImage {
        /**
         * The image being shadowed; its width and height size the pixel buffer and the row stride.
         */
        @RealObject
        private Image image;

        /**
         * Builds a single plane by reflection over the SDK's hidden SurfacePlane class, because
         * that class has no public constructor.
         */
        @Implementation
        protected Image.Plane[] getPlanes() throws Exception {
            // Four bytes per pixel: a 100 by 200 image takes 80,000 bytes, matching the row stride
            // of width*4 and pixel stride of 4 passed below.
            ByteBuffer pixels = ByteBuffer.allocateDirect(image.getWidth() * image.getHeight() * 4);
            while (pixels.hasRemaining()) pixels.putInt(0x408040FF);
            // putInt leaves the position at the limit; without the rewind the reader would find no
            // bytes remaining.
            pixels.rewind();
            Class<?> plane = Class.forName("android.media.ImageReader$SurfaceImage$SurfacePlane");
            // SurfacePlane is an inner class, so its constructor takes the enclosing SurfaceImage
            // first, then row stride, pixel stride and buffer.
            Constructor<?> c = plane.getDeclaredConstructor(plane.getEnclosingClass(), int.class, int.class, ByteBuffer.class);
            c.setAccessible(true);
            // The array's component type is the hidden plane class itself, then it is cast to
            // Image.Plane[].
            Image.Plane[] planes = (Image.Plane[]) Array.newInstance(plane, 1);
            planes[0] = (Image.Plane) c.newInstance(image, image.getWidth() * 4, 4, pixels);
            return planes;
        }
    }

    /**
     * Robolectric's application for this test; its shadow records the services and activities the
     * app starts.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Created in setUp and destroyed in tearDown; one test replaces it so the new service picks up
     * a different sound binder.
     */
    private ServiceController<NotificationService> notice;

    @Before
    public void setUp() {
        // The app targets SDK 29, for which the device does not ask for a projection callback
        // (change 269849258 applies from SDK 34 on); Robolectric turns every change on.
        Compatibility.setOverrides(new Compatibility.ChangeConfig(Collections.emptySet(), Collections.singleton(269849258L)));
        // The float and sound bindings must be in place before the service is created, since it is
        // built right after.
        bindFloatService();
        // A plain SoundBinder here; shotWriterOutlastsTheAnimationAndFailsQuietly rebinds a
        // blocking one and rebuilds the service.
        bind(SoundService.class, new SoundService.SoundBinder());
        notice = Robolectric.buildService(NotificationService.class).create();
        // Runs whatever the service's creation posted to the main looper before a test starts.
        idle();
    }

    @After
    public void tearDown() {
        notice.destroy();
        Compatibility.clearOverrides();
        // The field is static, so clearing it keeps this test's binder from reaching the next
        // test's service.
        ReflectionHelpers.setStaticField(NotificationService.class, "floatBinder", null);
        // A fresh event bus drops subscribers this test left registered.
        newEventBus();
    }

    @Test
    public void tapOnBallTakesShotIntoGalleryAndOpensPreview() throws Exception {
        grantStorage();
        // With overlays allowed, showFloat adds the ball as the only window, hence index 0 below.
        ShadowSettings.setCanDrawOverlays(true);
        ((NotificationService.NotificationBinder) notice.get().onBind(null)).showFloat();
        View ball = ((ShadowWindowManagerImpl) shadowOf(app.getSystemService(WindowManager.class))).getViews().get(0);
        View rlBall = ball.findViewById(R.id.rlBall);
        // A drag, then a tap where the ball now is.
        touch(rlBall, MotionEvent.ACTION_DOWN, 50, 50);
        touch(rlBall, MotionEvent.ACTION_MOVE, 90, 130);
        touch(rlBall, MotionEvent.ACTION_UP, 90, 130);
        // Clears any service started by the drag, so the next read is the one the tap starts.
        shadowOf(app).clearStartedServices();
        touch(rlBall, MotionEvent.ACTION_DOWN, 90, 130);
        touch(rlBall, MotionEvent.ACTION_UP, 90, 130);

        // answerConsent delivers the tap's service start, which opens the consent screen; after
        // the OK the service starts itself again, delivered next.
        answerConsent(Activity.RESULT_OK);
        deliverStartedService();
        // The ball is already hidden before the frame is taken.
        assertEquals(View.GONE, ball.getVisibility());
        shot();

        Intent preview = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityPicResult.class.getName(), preview.getComponent().getClassName());
        String path = preview.getBundleExtra(BasicConstant.IntentKeysBase.BUNDLE).getString(Constant.IntentKeys.PIC_URL_LOCAL);
        assertTrue(path.startsWith(Constant.LOCAL_GALLERY_PATH) && path.endsWith(".png"));
        Bitmap png = null;
        // The PNG is written off the main thread: up to 250 polls of 20 ms, about 5 seconds; a
        // missing or half-written file decodes to null and the loop goes on.
        for (int i = 0; i < 250 && png == null; i++) {
            Thread.sleep(20);
            byte[] bytes = new File(path).exists() ? Files.readAllBytes(new File(path).toPath()) : new byte[0];
            png = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
        // The pixel matches ShadowFrame's fill, so the saved file holds the frame itself.
        assertEquals(Color.rgb(0x40, 0x80, 0x40), png.getPixel(10, 10));
        // 200 ms of vibration, with the vibrate setting at the value the app starts with.
        assertEquals(200, shadowOf(app.getSystemService(Vibrator.class)).getMilliseconds());
        // Back after the shot, where it was dragged to.
        assertEquals(View.VISIBLE, ball.getVisibility());
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) ball.getLayoutParams();
        assertEquals(40, lp.x);
        assertEquals(80, lp.y);
    }

    @Test
    public void noShotWhenStorageDeniedOrConsentRefused() throws Exception {
        // Storage is not granted here, so the press leads to a permission request in utilcode's
        // UtilsTransActivity.
        pressShotButton();
        Activity ask = Robolectric.buildActivity(UtilsTransActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(ask).getLastRequestedPermission();
        // Two permissions are answered, both denied.
        ask.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        idle();
        // With storage denied, no screenshot service start follows.
        assertNull(shadowOf(app).getNextStartedService());

        grantStorage();
        pressShotButton();
        // A cancelled consent finishes the consent screen and starts nothing further.
        assertTrue(answerConsent(Activity.RESULT_CANCELED).isFinishing());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void laterShotKeepsConsentAndFollowsSettings() throws Exception {
        AppConfig.setShotCutPreview(false);
        AppConfig.setShotCutVibrate(false);
        AppConfig.setShotCutSound(true);
        Uri sound = Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.shot);
        // A 60,000 ms duration keeps the player in STARTED until the looper is run a full minute
        // below.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, sound), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        // The list takes adds from the create listener, whichever thread creates a player.
        List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        File gallery = new File(Constant.LOCAL_GALLERY_PATH);
        // The gallery directory is shared with earlier tests, so only the growth by two is
        // checked.
        int before = pngs(gallery);
        grantStorage();
        pressShotButton();
        answerConsent(Activity.RESULT_OK);
        deliverStartedService();
        shot();
        // The second press needs no answerConsent: the consent from the first shot is kept and the
        // service starts at once.
        pressShotButton();
        deliverStartedService();
        shot();

        // Neither the consent screen again nor the preview.
        assertNull(shadowOf(app).getNextStartedActivity());
        // Waits up to about 5 seconds for both PNGs to appear.
        for (int i = 0; i < 250 && pngs(gallery) < before + 2; i++) Thread.sleep(20);
        assertEquals(before + 2, pngs(gallery));
        idle();
        // Vibrate is off, so the vibrator records 0 ms.
        assertEquals(0, shadowOf(app.getSystemService(Vibrator.class)).getMilliseconds());
        // One player per shot; index 1 is the second shot's.
        assertEquals(2, players.size());
        assertEquals(DataSource.toDataSource(app, sound), players.get(1).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(1).getState());
        // played through, the player is released
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals(ShadowMediaPlayer.State.END, players.get(1).getState());
    }

    /** The writer thread: slower than the shot's animation it still writes the whole shot, and a gallery it can't write to is no crash. */
    @Test
    public void shotWriterOutlastsTheAnimationAndFailsQuietly() throws Exception {
        AppConfig.setShotCutPreview(false);
        AppConfig.setShotCutSound(true);
        CountDownLatch animated = new CountDownLatch(1);
        // startSound blocks on the latch, holding its calling thread until shot() has run the
        // animation; an interruption surfaces as an IOException.
        bind(SoundService.class, new SoundService.SoundBinder() {
            @Override
            public void startSound(Context context, Uri uri) throws IOException {
                try {
                    animated.await();
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
            }
        });
        // The service is rebuilt so that it takes up the blocking sound binder just bound.
        notice.destroy();
        notice = Robolectric.buildService(NotificationService.class).create();
        idle();
        grantStorage();
        pressShotButton();
        answerConsent(Activity.RESULT_OK);
        deliverStartedService();
        shot();
        // none left from an earlier test: the writer has not written yet
        String file = ReflectionHelpers.getField(notice.get(), "mScreenshotFilePath");
        new File(file).delete();
        // Only now is startSound released, after the animation time has passed.
        animated.countDown();
        Bitmap png = null;
        // Polls up to about 5 seconds for the decodable PNG at the path the service chose.
        for (int i = 0; i < 250 && png == null; i++) {
            Thread.sleep(20);
            png = BitmapFactory.decodeFile(file);
        }
        assertEquals(Color.rgb(0x40, 0x80, 0x40), png.getPixel(10, 10));

        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Collects uncaught exceptions from any thread in place of the default handler, which is
        // restored in the finally block.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        String path = Constant.LOCAL_GALLERY_PATH;
        // The gallery path now points below an existing file, so the PNG can't be written there.
        Constant.LOCAL_GALLERY_PATH = file + "/";
        try {
            pressShotButton();
            deliverStartedService();
            shot();
            // Waits up to about 1 second for a crash to show up before asserting there was none.
            for (int i = 0; i < 50 && crashes.isEmpty(); i++) Thread.sleep(20);
            assertEquals(Collections.emptyList(), crashes);
        } finally {
            // Both are static and process-wide, so they are restored even when the assertion
            // fails.
            Constant.LOCAL_GALLERY_PATH = path;
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }

    /**
     * Counts PNG files; a directory that doesn't exist lists as null and counts as 0.
     */
    private static int pngs(File dir) {
        String[] names = dir.list((d, name) -> name.endsWith(".png"));
        return names == null ? 0 : names.length;
    }

    private void pressShotButton() {
        // Clears what earlier steps started, so later reads see only what this press starts.
        shadowOf(app).clearStartedServices();
        shadowOf(app).clearNextStartedActivities();
        app.sendBroadcast(new Intent(NotificationService.RECEIVER_ACTION).putExtra(NotificationService.KEY_EVENT, NotificationService.CMD_SCREENSHOT));
        idle();
    }

    /**
     * Delivers the pending service start, sets up the consent screen it opened, and answers its
     * capture request with the given result code.
     */
    private Activity answerConsent(int resultCode) throws Exception {
        deliverStartedService();
        Activity screen = Robolectric.buildActivity(ActivityCapturePermission.class, shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, resultCode,
                resultCode == Activity.RESULT_OK ? consent() : null);
        return screen;
    }

    /**
     * Runs the main looper for the status-bar hide delay, posts one frame, then runs it 2 seconds
     * more for the animation and any sound, vibration or preview.
     */
    private void shot() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Constant.STATUS_BAR_HIDE_DELAY));
        deliverFrame();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private void deliverStartedService() {
        Intent started = shadowOf(app).getNextStartedService();
        // Asserts the service was started for a screenshot before running onStartCommand with that
        // intent.
        assertEquals(NotificationService.SCREENSHOT, started.getAction());
        notice.withIntent(started).startCommand(0, 0);
        idle();
    }

    /** The screen-capture consent as the system hands it back: a projection token in the result. */
    private static Intent consent() throws Exception {
        Class<?> api = Class.forName("android.media.projection.IMediaProjection");
        Binder token = new Binder();
        // Every interface method returns null except asBinder, which returns the token, so the
        // token and proxy point at each other.
        Object projection = Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[]{api},
                (p, m, a) -> m.getName().equals("asBinder") ? token : null);
        // With the interface attached, queryLocalInterface on the token for that descriptor
        // returns the proxy itself.
        token.attachInterface((IInterface) projection, api.getName());
        Bundle extras = new Bundle();
        extras.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", token);
        return new Intent().putExtras(extras);
    }

    /** The virtual display posts one frame to the app's reader surface. */
    private static void deliverFrame() {
        // The reader belongs to the ScreenshotManage singleton and is read before posting the
        // frame.
        ImageReader reader = ReflectionHelpers.getField(ScreenshotManage.Companion.getInstance(), "mImageReader");
        Surface surface = reader.getSurface();
        // Locking and posting a canvas on the reader's surface queues an image in the reader,
        // whose planes ShadowFrame then fills.
        surface.unlockCanvasAndPost(surface.lockCanvas(null));
        idle();
    }
}
