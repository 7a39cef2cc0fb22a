package com.alrolix;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.alrolix.bean.CheckBitmapMapBean;
import com.alrolix.bean.PhotoPickBean;

import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

/** Photos on external storage, and MediaStore playing the device's part. */
final class Photos {

    private Photos() {
    }

    /** A 120x120 photo of noisy pixels around one colour, as a real PNG in DCIM. */
    static File photo(int color) throws Exception {
        // Seeding with the colour makes the same colour give the same pixels on every run. The
        // noise gives the PNG real bytes, unlike a flat picture.
        Random random = new Random(color);
        int[] pixels = new int[120 * 120];
        for (int i = 0; i < pixels.length; i++) {
            int n = random.nextInt(60);
            // Three quarters of a channel plus 0..59 stays within 255 (at most 191 + 59 = 250).
            // The photo's strong channel therefore stays the strongest for tint().
            pixels[i] = Color.rgb(Color.red(color) * 3 / 4 + n, Color.green(color) * 3 / 4 + n, Color.blue(color) * 3 / 4 + n);
        }
        return png(Bitmap.createBitmap(pixels, 120, 120, Bitmap.Config.ARGB_8888),
                Environment.DIRECTORY_DCIM, Integer.toHexString(color) + ".png");
    }

    /** Writes the bitmap as a PNG into the public directory of external storage. */
    static File png(Bitmap bmp, String directory, String name) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(directory);
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The picker's answer as the stitching screens get it: the photos, in pick order. */
    static Intent picked(File... photos) {
        CheckBitmapMapBean map = new CheckBitmapMapBean();
        for (File photo : photos) {
            PhotoPickBean bean = new PhotoPickBean();
            bean.setPhotoPath(photo.getPath());
            // Keys run 0, 1, 2, … in argument order, and that order is the pick order.
            map.getPickBmp().put(map.getPickBmp().size(), bean);
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable(Constant.IntentKeys.PIC_MAP, map);
        return new Intent().putExtra(Constant.IntentKeys.BUNDLE, bundle);
    }

    /** The strongest channel of the pixel: red, green or blue. */
    static int tint(int p) {
        int r = Color.red(p), g = Color.green(p), b = Color.blue(p);
        // On ties red loses: equal red and green gives green when green beats blue, and anything
        // else gives blue.
        return r > g && r > b ? Color.RED : g > b ? Color.GREEN : Color.BLUE;
    }

    /** MediaStore: one row per photo; a picture inserted gets the given uri. */
    static void mediaStore(Uri inserted, File... photos) {
        // Query ignores the projection, selection and sort order. It always returns one DATA row
        // per photo, in argument order.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
                MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
                for (File photo : photos) {
                    cursor.addRow(new Object[]{photo.getPath()});
                }
                return cursor;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                // Every insert returns the same uri, which may be null.
                return inserted;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                // Every update reports one changed row.
                return 1;
            }
        });
    }
}
