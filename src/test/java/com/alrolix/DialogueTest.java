package com.alrolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.alrolix.net.NetAddress;
import com.alrolix.service.FloatService;
import com.alrolix.service.NotificationService;
import com.alrolix.util.screenshot.ScreenshotUtils;
import com.alrolix.view.activity.ActivityPicDialogue;
import com.alrolix.view.activity.ActivityPicPicker;
import com.alrolix.view.activity.ActivityPicResult;
import com.alrolix.view.activity.MainActivity;
import com.alrolix.weight.ViewPicDialogue;
import com.dorvalia.common.util.OnMultiClickListener;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/**
 * Job 7: 台词拼接, from the main screen's tile to the result screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DialogueTest {

    private final String adConfig = NetAddress.AD_CONFIG, pushConfig = NetAddress.PUSH_CONFIG;

    @Before
    public void setUp() {
        // the main screen fetches its config at start: nothing listens on port 1
        NetAddress.AD_CONFIG = NetAddress.PUSH_CONFIG = "http://127.0.0.1:1/";
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, FloatService.class));
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, NotificationService.class));
    }

    @After
    public void tearDown() {
        NetAddress.AD_CONFIG = adConfig;
        NetAddress.PUSH_CONFIG = pushConfig;
        // the screens left open stay registered on the default bus: the next test gets a new one
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    @Test
    public void dialogue() throws Exception {
        String[] paths = {photo(Color.RED), photo(Color.GREEN), photo(Color.BLUE)};
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
                MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
                for (String path : paths) {
                    cursor.addRow(new Object[]{path});
                }
                return cursor;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(tile(main.findViewById(R.id.rvMenu), 2).findViewById(R.id.rlAll));

        ActivityPicPicker picker = next(main, ActivityPicPicker.class);
        RecyclerView grid = picker.findViewById(R.id.rvPhoto);
        idleUntil(() -> grid.getAdapter().getItemCount() == 3);
        click(tile(grid, 0).findViewById(R.id.rlPhoto));
        click(picker.findViewById(R.id.llNext));
        assertEquals("请选择2张以上照片", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(picker).peekNextStartedActivity());
        click(tile(grid, 1).findViewById(R.id.rlPhoto));
        click(tile(grid, 2).findViewById(R.id.rlPhoto));
        click(picker.findViewById(R.id.llNext));

        ActivityPicDialogue dialogue = next(picker, ActivityPicDialogue.class);
        SeekBar strip = dialogue.findViewById(R.id.vSeekBar);
        assertEquals("20%", ReflectionHelpers.getField(strip, "text"));
        strip.setProgress(40);
        assertEquals("50%", ReflectionHelpers.getField(strip, "text"));
        shadowOf(Looper.getMainLooper()).idle();
        int first = ((ViewPicDialogue) dialogue.findViewById(R.id.vPic)).getMinBmpHeight();

        click(dialogue.findViewById(R.id.llSave));
        idleUntil(() -> shadowOf(dialogue).peekNextStartedActivity() != null);
        Intent result = shadowOf(dialogue).getNextStartedActivity();
        assertEquals(ActivityPicResult.class.getName(), result.getComponent().getClassName());
        String path = result.getBundleExtra(Constant.IntentKeys.BUNDLE).getString(Constant.IntentKeys.PIC_URL_LOCAL);
        idleUntil(() -> ScreenshotUtils.getHistoryList() != null);
        assertEquals(path, ScreenshotUtils.getHistoryList().get(0).getResPathAbs());

        // the first photo whole, then the bottom half of each later one
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertEquals(first + 2 * (first / 2), saved.getHeight());
        int x = first / 2;
        assertEquals(Color.RED, tint(saved.getPixel(x, first / 2)));
        assertEquals(Color.GREEN, tint(saved.getPixel(x, first + first / 4)));
        assertEquals(Color.BLUE, tint(saved.getPixel(x, first + first * 3 / 4)));
    }

    private static String photo(int color) throws Exception {
        Bitmap bmp = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(color);
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        File file = new File(dir, Integer.toHexString(color) + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    private static int tint(int p) {
        int r = Color.red(p), g = Color.green(p), b = Color.blue(p);
        return r > g && r > b ? Color.RED : g > b ? Color.GREEN : Color.BLUE;
    }

    private static View tile(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void click(View view) {
        ReflectionHelpers.setStaticField(OnMultiClickListener.class, "lastClickTime", 0L);
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }
}
