/*
 * Walks the long-picture flow under Robolectric with native graphics. Three generated photos are
 * served through a fake MediaStore, picked in a chosen order in the picker, and stitched in the
 * joint screen. Their order is then flipped through the loop screen, and the result is saved at
 * the smallest size; the test checks the saved file's size, its colours from top to bottom and the
 * newest history entry. The other tests start ActivityPicJoint straight from a `picked` intent to
 * check the size label, a failing save, and dragging a photo's strip. The last one checks the
 * picker's limit and renumbering. The private helpers read a tile's index label, the bar's private
 * label field, and one pixel at a given sixth of a bitmap's height.
 */
package com.alrolix;

import static com.alrolix.AppHost.idle;
import static com.alrolix.AppHost.idleUntil;
import static com.alrolix.AppHost.next;
import static com.alrolix.Photos.mediaStore;
import static com.alrolix.Photos.photo;
import static com.alrolix.Photos.picked;
import static com.alrolix.Photos.png;
import static com.alrolix.Photos.tint;
import static com.alrolix.Taps.click;
import static com.alrolix.Taps.tile;
import static com.alrolix.Taps.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alrolix.util.screenshot.ScreenshotUtils;
import com.alrolix.view.activity.ActivityPicJoint;
import com.alrolix.view.activity.ActivityPicLoop;
import com.alrolix.view.activity.ActivityPicPicker;
import com.alrolix.view.activity.ActivityPicResult;
import com.alrolix.view.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;

/**
 * 拼长图, from the main screen's tile to the result screen; then the size label and the
 * picker's rules.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LongPictureTest {

    @Rule
    public final TestRule host = AppHost.forPhotoJobs();

    @Test
    public void longPicture() throws Exception {
        // photo seeds its noise with the colour itself, so each file is a deterministic PNG with
        // its own name.
        File red = photo(Color.RED), green = photo(Color.GREEN), blue = photo(Color.BLUE);
        // The fake provider answers every query with these paths in this order, so grid positions
        // 0, 1 and 2 hold red, green and blue.
        mediaStore(null, red, green, blue);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The second menu tile is the entry to the picker, which next() then asserts.
        click(tile(main.findViewById(R.id.rvMenu), 1).findViewById(R.id.rlAll));

        ActivityPicPicker picker = next(main, ActivityPicPicker.class);
        RecyclerView grid = picker.findViewById(R.id.rvPhoto);
        // The grid fills in asynchronously; waiting for exactly three items ties it to the three
        // rows served above.
        idleUntil(() -> grid.getAdapter().getItemCount() == 3);
        // Picking positions 2, 0 and 1 makes the pick order blue, red, green; the index labels
        // below show each tile's 1-based place in that order.
        for (int position : new int[]{2, 0, 1}) {
            click(tile(grid, position).findViewById(R.id.rlPhoto));
        }
        assertEquals("1", index(grid, 2));
        assertEquals("2", index(grid, 0));
        assertEquals("3", index(grid, 1));
        click(picker.findViewById(R.id.llNext));

        // stitched in pick order: blue, red, green; the vertical bar scrolls the preview
        ActivityPicJoint joint = next(picker, ActivityPicJoint.class);
        // The progress bar going away marks the stitched preview as ready; scroll checks before
        // that would measure an unfilled layout.
        idleUntil(() -> joint.findViewById(R.id.vProcessBar).getVisibility() == View.GONE);
        SeekBar scroll = joint.findViewById(R.id.vSeekBarVertical);
        ScrollView preview = joint.findViewById(R.id.svImg);
        // The vertical bar runs opposite to the scroll offset: progress 0 scrolls away from the
        // top and progress 100 brings it back to 0.
        scroll.setProgress(0);
        assertTrue(preview.getScrollY() > 0);
        scroll.setProgress(100);
        assertEquals(0, preview.getScrollY());

        click(joint.findViewById(R.id.llChangeLoop));
        ActivityPicLoop loop = next(joint, ActivityPicLoop.class);
        // Choosing the loop option and confirming with the right text closes the loop screen; the
        // pixel checks below show this reversed the stitch order.
        click(loop.findViewById(R.id.llLoop));
        click(loop.findViewById(R.id.tvRightText));
        assertTrue(loop.isFinishing());

        SeekBar size = joint.findViewById(R.id.vSeekBar);
        // Progress 0 is the lowest size; sizeLabelIsTheChosenShareOfThePhotosInMegabytes traces
        // that value to 10% of the photos' bytes.
        size.setProgress(0);
        assertTrue(label(size).endsWith("mb"));
        click(joint.findViewById(R.id.llSave));
        // Saving finishes off the main thread, so the test waits until the result screen's intent
        // has been queued.
        idleUntil(() -> shadowOf(joint).peekNextStartedActivity() != null);
        Intent result = shadowOf(joint).getNextStartedActivity();
        assertEquals(ActivityPicResult.class.getName(), result.getComponent().getClassName());
        // The saved path reaches the result screen in the bundle and must also be the newest
        // history entry, at index 0.
        String path = result.getBundleExtra(Constant.IntentKeys.BUNDLE).getString(Constant.IntentKeys.PIC_URL_LOCAL);
        idleUntil(() -> ScreenshotUtils.getHistoryList() != null);
        assertEquals(path, ScreenshotUtils.getHistoryList().get(0).getResPathAbs());

        // at the lowest size, 10% of the photos' bytes; reversed: green, red, blue from the top
        long total = red.length() + green.length() + blue.length();
        // total / 10 is integer division before the conversion to KB; for example, 30000 bytes
        // gives 3000, which is 2.93 KB, rounded to 3, so the cap is 3072 bytes.
        assertTrue(new File(path).length() <= Math.round(total / 10 / 1024.0) * 1024);
        Bitmap saved = BitmapFactory.decodeFile(path);
        // Sixths 1, 3 and 5 fall in the middle of each third of the height, one per equal-sized
        // photo; tint keeps only the strongest channel, so compression noise does not change the
        // answer.
        assertEquals(Color.GREEN, tint(sixth(saved, 1)));
        assertEquals(Color.RED, tint(sixth(saved, 3)));
        assertEquals(Color.BLUE, tint(sixth(saved, 5)));
    }

    @Test
    public void sizeLabelIsTheChosenShareOfThePhotosInMegabytes() throws Exception {
        File photo = photo(Color.RED);
        // Padding the file to exactly 1,000,000 bytes shows that the label follows the file's
        // length, not its pixels.
        try (RandomAccessFile file = new RandomAccessFile(photo, "rw")) {
            file.setLength(1000000);
        }
        ActivityPicJoint joint = Robolectric.buildActivity(ActivityPicJoint.class, picked(photo)).setup().get();

        // the bar runs 0..90 over 10..100%, 1 MB is 1024*1024 bytes, two decimals at most
        SeekBar size = joint.findViewById(R.id.vSeekBar);
        // At the start the label shows the whole file: 1000000 / 1048576 = 0.9537, shown as 0.95.
        assertEquals("0.95mb", label(size));
        size.setProgress(40);
        // Progress 40 is 50%: 500000 / 1048576 = 0.4768, rounded to 0.48.
        assertEquals("0.48mb", label(size));
        size.setProgress(0);
        // Progress 0 is 10%: 100000 / 1048576 = 0.0954, rounded to 0.10 and shown without the
        // trailing zero.
        assertEquals("0.1mb", label(size));
    }

    /** A photo too small to compress to the chosen size: the save fails and its dialog closes. */
    @Test
    public void failedSaveClosesTheSavingDialog() throws Exception {
        // A small single-colour bitmap stands in for any one photo, so this test does not depend
        // on the generated noise.
        Bitmap plain = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        plain.eraseColor(Color.RED);
        ActivityPicJoint joint = Robolectric.buildActivity(ActivityPicJoint.class,
                picked(png(plain, Environment.DIRECTORY_DCIM, "plain.png"))).setup().get();
        idleUntil(() -> joint.findViewById(R.id.vProcessBar).getVisibility() == View.GONE);

        click(joint.findViewById(R.id.llSave));
        // The failure toast appears only after the work in the background ends; the extra idle
        // then runs anything posted after it, such as closing the dialog.
        idleUntil(() -> "保存失败！".equals(ShadowToast.getTextOfLatestToast()));
        idle();
        // The latest dialog is the saving dialog opened by the save tap.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A failed save must not open the result screen.
        assertNull(shadowOf(joint).getNextStartedActivity());
    }

    /** A photo shrunk by its strip can be dragged taller again, and the vertical bar follows the new height. */
    @Test
    public void shrunkPhotoGrowsBackAndTheBarFollows() throws Exception {
        ActivityPicJoint joint = Robolectric.buildActivity(ActivityPicJoint.class,
                picked(photo(Color.RED), photo(Color.GREEN), photo(Color.BLUE))).setup().get();
        idleUntil(() -> joint.findViewById(R.id.vProcessBar).getVisibility() == View.GONE);
        ViewGroup pics = joint.findViewById(R.id.llPics);
        View photo = pics.getChildAt(0);
        View strip = photo.findViewById(R.id.vScale);
        // full is the photo's height before any drag, and every offset below is a fraction of it.
        int full = photo.findViewById(R.id.vImg).getHeight();

        // The first press is held for one second of main-looper time before it moves; the second
        // drag below does not wait.
        touch(strip, MotionEvent.ACTION_DOWN, 0, 500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Dragging up by half of full shrinks the image, and dragging down by a quarter grows it
        // again; with full = 400 that gives 400 - 200 + 100 = 300.
        touch(strip, MotionEvent.ACTION_MOVE, 0, 500 - full / 2);
        touch(strip, MotionEvent.ACTION_UP, 0, 500 - full / 2);
        idle();
        touch(strip, MotionEvent.ACTION_DOWN, 0, 500);
        touch(strip, MotionEvent.ACTION_MOVE, 0, 500 + full / 4);
        touch(strip, MotionEvent.ACTION_UP, 0, 500 + full / 4);
        idle();
        assertEquals(full - full / 2 + full / 4, photo.findViewById(R.id.vImg).getHeight());

        SeekBar scroll = joint.findViewById(R.id.vSeekBarVertical);
        // Progress 90 should scroll a tenth of the column's height measured after it grew back,
        // which shows the bar's range follows the new height.
        scroll.setProgress(90);
        assertEquals(pics.getHeight() / 10, ((ScrollView) joint.findViewById(R.id.svImg)).getScrollY());
    }

    @Test
    public void pickerRules() throws Exception {
        File[] photos = new File[10];
        for (int i = 0; i < photos.length; i++) {
            // Red levels 0, 20 … 180 give ten different colours, so the hex file names never
            // collide and no photo overwrites another.
            photos[i] = photo(Color.rgb(20 * i, 0, 0));
        }
        mediaStore(null, photos);
        Bundle bundle = new Bundle();
        // The picker is opened directly with the joint source flag in its bundle, without going
        // through the main screen.
        bundle.putInt(Constant.IntentKeys.PIC_FROM, Constant.Defination.PIC_FROM_JOINT);
        Intent intent = new Intent().putExtra(Constant.IntentKeys.BUNDLE, bundle);
        ActivityPicPicker picker = Robolectric.buildActivity(ActivityPicPicker.class, intent).setup().get();
        RecyclerView grid = picker.findViewById(R.id.rvPhoto);
        idleUntil(() -> grid.getAdapter().getItemCount() == 10);

        // With nothing picked, Next only shows a toast and starts no activity.
        click(picker.findViewById(R.id.llNext));
        assertEquals("请选择照片", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(picker).getNextStartedActivity());

        // The tenth tap, at position 9, is refused: the limit is nine, so that tile gets no index
        // label.
        for (int i = 0; i < 10; i++) {
            click(tile(grid, i).findViewById(R.id.rlPhoto));
        }
        assertEquals("选择图片不能超过9个", ShadowToast.getTextOfLatestToast());
        assertEquals("", index(grid, 9));
        TextView picked = picker.findViewById(R.id.tvPick);
        assertEquals("已选择9张", picked.getText().toString());

        // taking one out renumbers the later ones
        click(tile(grid, 3).findViewById(R.id.rlPhoto));
        assertEquals("", index(grid, 3));
        assertEquals("4", index(grid, 4));
        assertEquals("8", index(grid, 8));
        assertEquals("已选择8张", picked.getText().toString());
    }

    private static String index(RecyclerView grid, int position) {
        return ((TextView) tile(grid, position).findViewById(R.id.tvIndex)).getText().toString();
    }

    private static String label(SeekBar bar) {
        // The label is read by reflection from the bar's private field named text, so this helper
        // depends on that field's name.
        return ReflectionHelpers.getField(bar, "text");
    }

    /** The pixel in the middle of the given sixth of the picture, from the top. */
    private static int sixth(Bitmap bmp, int sixth) {
        // The row is height × sixth / 6 with integer arithmetic; for a bitmap 360 pixels high,
        // sixth 1 reads row 60.
        return bmp.getPixel(bmp.getWidth() / 2, bmp.getHeight() * sixth / 6);
    }
}
