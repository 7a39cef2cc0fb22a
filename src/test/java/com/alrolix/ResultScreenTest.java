/*
 * Checks the result screen and the picture history in ScreenshotUtils. resultScreen saves two
 * history entries and opens a web preview screen before the result screen for one PNG. It then
 * checks the picture shown, sharing through a fake MediaStore that hands out a fixed uri, deleting
 * the entry, and Home closing both screens. shotResultClosedWithinASecond closes a screenshot
 * result before its delayed load, and the last test fills the history past its cap and deletes
 * entries by path. tearDown replaces the event bus after each test.
 */
package com.alrolix;

import static com.alrolix.AppHost.idleUntil;
import static com.alrolix.AppHost.newEventBus;
import static com.alrolix.Photos.mediaStore;
import static com.alrolix.Photos.png;
import static com.alrolix.Taps.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.alrolix.bean.HistoryPicBean;
import com.alrolix.util.screenshot.ScreenshotUtils;
import com.alrolix.view.activity.ActivityPicResult;
import com.alrolix.view.activity.ActivityWebShotPreview;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.List;

/**
 * The result screen, and the picture history it deletes from.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResultScreenTest {

    @After
    public void tearDown() {
        newEventBus();
    }

    @Test
    public void resultScreen() throws Exception {
        // The fake provider answers every insert with this uri, id 7, so the share intent can be
        // matched against it.
        Uri shared = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 7);
        mediaStore(shared);
        ByteArrayOutputStream copy = new ByteArrayOutputStream();
        // Bytes written to the uri are collected in copy, which shows the picture was actually
        // copied into the store.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerOutputStream(shared, copy);

        Bitmap bmp = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.MAGENTA);
        File file = png(bmp, Environment.DIRECTORY_PICTURES, "joint.png");
        // /other.png is saved first, so the PNG is the newest entry, and deleting it leaves only
        // /other.png.
        ScreenshotUtils.saveHistory("/other.png");
        ScreenshotUtils.saveHistory(file.getPath());

        // The web screen is opened first so that Home can be seen closing it as well.
        Activity web = Robolectric.buildActivity(ActivityWebShotPreview.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString(Constant.IntentKeys.PIC_URL_LOCAL, file.getPath());
        Activity result = Robolectric.buildActivity(ActivityPicResult.class,
                new Intent().putExtra(Constant.IntentKeys.BUNDLE, bundle)).setup().get();
        ImageView photo = result.findViewById(R.id.vPhoto);
        // The picture loads asynchronously; the check at (45, 80) reads the centre of the 90×160
        // bitmap.
        idleUntil(() -> photo.getDrawable() != null);
        Bitmap shown = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        assertEquals(Color.MAGENTA, shown.getPixel(45, 80));

        // Share: the picture goes into the media store, and that uri to the chooser
        click(result.findViewById(R.id.llShare));
        Intent chooser = shadowOf(result).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(shared, send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(copy.size() > 0);

        // The right text deletes the record of the picture shown.
        click(result.findViewById(R.id.tvRightText));
        assertEquals("成功删除该记录", ShadowToast.getTextOfLatestToast());
        List<HistoryPicBean> history = ScreenshotUtils.getHistoryList();
        assertEquals(1, history.size());
        assertEquals("/other.png", history.get(0).getResPathAbs());

        // Home: the web screens close with this one
        click(result.findViewById(R.id.llHome));
        assertTrue(web.isFinishing());
        assertTrue(result.isFinishing());
    }

    /** A shot's result screen loads its picture after a second; closed before that, it loads nothing. */
    @Test
    public void shotResultClosedWithinASecond() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString(Constant.IntentKeys.PIC_URL_LOCAL, png(Bitmap.createBitmap(9, 16, Bitmap.Config.ARGB_8888), Environment.DIRECTORY_PICTURES, "shot.png").getPath());
        // With the screenshot source, loading waits one second; here the screen is destroyed
        // before any looper time passes.
        bundle.putInt(Constant.IntentKeys.PIC_FROM, Constant.Defination.PIC_FROM_SCREEN_SHOT);
        Robolectric.buildActivity(ActivityPicResult.class, new Intent().putExtra(Constant.IntentKeys.BUNDLE, bundle))
                .setup().pause().stop().destroy();
        // The delayed load runs after destroy, and the test passes only if nothing throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void historyKeepsTheNewestAndDeletesByPath() {
        // The loop runs to MAX inclusive, one save more than the cap, so the oldest entry, /p0, is
        // pushed out.
        for (int i = 0; i <= Constant.ALBUM_HISTORY_COUNT_MAX; i++) {
            ScreenshotUtils.saveHistory("/p" + i);
        }
        List<HistoryPicBean> history = ScreenshotUtils.getHistoryList();
        assertEquals(Constant.ALBUM_HISTORY_COUNT_MAX, history.size());
        // Entries come newest first: /pMAX at the head and /p1 at the tail.
        assertEquals("/p" + Constant.ALBUM_HISTORY_COUNT_MAX, history.get(0).getResPathAbs());
        assertEquals("/p1", history.get(history.size() - 1).getResPathAbs());

        StringBuilder calls = new StringBuilder();
        ScreenshotUtils.IHistoryDelete callback = new ScreenshotUtils.IHistoryDelete() {
            @Override
            public void onSuccess() {
                calls.append("ok ");
            }

            @Override
            public void onError() {
                calls.append("error ");
            }
        };
        // Three deletes give two callbacks: /p5 succeeds, and of the evicted /p0 and null only one
        // reports an error while the other calls neither.
        ScreenshotUtils.deleteHistory("/p5", callback);
        ScreenshotUtils.deleteHistory("/p0", callback);
        ScreenshotUtils.deleteHistory(null, callback);
        assertEquals("ok error ", calls.toString());
        history = ScreenshotUtils.getHistoryList();
        // The size falls by exactly one, so only /p5 was removed.
        assertEquals(Constant.ALBUM_HISTORY_COUNT_MAX - 1, history.size());
        for (HistoryPicBean bean : history) {
            assertTrue(!bean.getResPathAbs().equals("/p5"));
        }
    }
}
