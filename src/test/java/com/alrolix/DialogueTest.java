/*
 * Runs the flow end to end on the JVM with three one-colour photos in a fake media store. It picks
 * the photos on the picker, changes the strip on the dialogue screen, then checks the saved file
 * by its height and by the colour at chosen pixels. A second test lays out photos under a
 * comma-decimal locale with one file that cannot be decoded.
 */
package com.alrolix;

import static com.alrolix.AppHost.idle;
import static com.alrolix.AppHost.idleUntil;
import static com.alrolix.AppHost.next;
import static com.alrolix.Photos.mediaStore;
import static com.alrolix.Photos.photo;
import static com.alrolix.Photos.picked;
import static com.alrolix.Photos.tint;
import static com.alrolix.Taps.click;
import static com.alrolix.Taps.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.alrolix.util.screenshot.ScreenshotUtils;
import com.alrolix.view.activity.ActivityPicDialogue;
import com.alrolix.view.activity.ActivityPicPicker;
import com.alrolix.view.activity.ActivityPicResult;
import com.alrolix.view.activity.MainActivity;
import com.alrolix.weight.ViewPicDialogue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

/**
 * 台词拼接, from the main screen's tile to the result screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DialogueTest {

    /**
     * Sends the config fetch to a closed local port, grants storage, and leaves the float and
     * notification services unbound.
     */
    @Rule
    public final TestRule host = AppHost.forPhotoJobs();

    @Test
    public void dialogue() throws Exception {
        mediaStore(null, photo(Color.RED), photo(Color.GREEN), photo(Color.BLUE));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The third menu tile opens the picker.
        click(tile(main.findViewById(R.id.rvMenu), 2).findViewById(R.id.rlAll));

        ActivityPicPicker picker = next(main, ActivityPicPicker.class);
        RecyclerView grid = picker.findViewById(R.id.rvPhoto);
        // The picker fills its grid off the main thread, so the looper is run until all three
        // photos are listed.
        idleUntil(() -> grid.getAdapter().getItemCount() == 3);
        click(tile(grid, 0).findViewById(R.id.rlPhoto));
        click(picker.findViewById(R.id.llNext));
        // With only one photo selected, next shows a toast and starts no screen.
        assertEquals("请选择2张以上照片", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(picker).peekNextStartedActivity());
        click(tile(grid, 1).findViewById(R.id.rlPhoto));
        click(tile(grid, 2).findViewById(R.id.rlPhoto));
        click(picker.findViewById(R.id.llNext));

        ActivityPicDialogue dialogue = next(picker, ActivityPicDialogue.class);
        SeekBar strip = dialogue.findViewById(R.id.vSeekBar);
        // The label is read from the SeekBar's private field named text. Setting the progress to
        // 40 must change it from 20% to 50%.
        assertEquals("20%", ReflectionHelpers.getField(strip, "text"));
        strip.setProgress(40);
        assertEquals("50%", ReflectionHelpers.getField(strip, "text"));
        idle();
        // Read after the looper has run, so the picture view has applied the new strip setting.
        int first = ((ViewPicDialogue) dialogue.findViewById(R.id.vPic)).getMinBmpHeight();

        click(dialogue.findViewById(R.id.llSave));
        // Saving finishes off the main thread, and the result screen's intent appears only after
        // that.
        idleUntil(() -> shadowOf(dialogue).peekNextStartedActivity() != null);
        Intent result = shadowOf(dialogue).getNextStartedActivity();
        assertEquals(ActivityPicResult.class.getName(), result.getComponent().getClassName());
        String path = result.getBundleExtra(Constant.IntentKeys.BUNDLE).getString(Constant.IntentKeys.PIC_URL_LOCAL);
        // The history list is filled later still, so it gets its own wait before its first entry
        // is compared with the saved path.
        idleUntil(() -> ScreenshotUtils.getHistoryList() != null);
        assertEquals(path, ScreenshotUtils.getHistoryList().get(0).getResPathAbs());

        // the first photo whole, then the bottom half of each later one
        Bitmap saved = BitmapFactory.decodeFile(path);
        // Worked example with first = 100: the file is 100 + 2 * 50 = 200 rows. Red covers rows 0
        // to 99, green 100 to 149 and blue 150 to 199, so rows 50, 125 and 175 each fall inside
        // one colour.
        assertEquals(first + 2 * (first / 2), saved.getHeight());
        int x = first / 2;
        assertEquals(Color.RED, tint(saved.getPixel(x, first / 2)));
        assertEquals(Color.GREEN, tint(saved.getPixel(x, first + first / 4)));
        assertEquals(Color.BLUE, tint(saved.getPixel(x, first + first * 3 / 4)));
    }

    /** On a device that writes 0,2 for 0.2, with a last photo that can't be read: the others are laid out. */
    @Test
    public void stripsUnderACommaLocaleAndAnUnreadablePhoto() throws Exception {
        // The default locale is process-wide, so it is restored in finally for the tests that run
        // after this one.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            File broken = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "broken.png");
            // Three bytes are not an image, so this last pick fails to decode.
            Files.write(broken.toPath(), new byte[]{1, 2, 3});
            ActivityPicDialogue dialogue = Robolectric.buildActivity(ActivityPicDialogue.class,
                    picked(photo(Color.RED), photo(Color.GREEN), broken)).setup().get();
            idle();
            // the two photos and the strip between them
            ViewGroup pics = dialogue.findViewById(R.id.rlPics);
            assertEquals(3, pics.getChildCount());
        } finally {
            Locale.setDefault(locale);
        }
    }
}
