/*
 * Turns drawables and views into bitmaps, rescales them, writes them to the shared pictures folder
 * and shrinks them under a size limit. drawableToBitmap and loadBitmapFromView render onto a new
 * canvas, and getShareBitmap is loadBitmapFromView at the view's full height. savePic and
 * compressImage do all their work synchronously and report through ISavePic or ICompressImage on
 * the calling thread, with onError after a logged failure.
 */
package com.dorvalia.common.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.dorvalia.common.BasicConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具类
 */
public class BasicBitmapUtil {

    //////////////////////////////////////////////////
    /////////////    public method    ////////////////
    //////////////////////////////////////////////////

    /**
     * Drawable 转 Bitmap
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // Uses ARGB_8888 unless the drawable reports itself opaque, in which case RGB_565 halves
        // the memory because no alpha is needed; an intrinsic size of -1 makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must match the bitmap, otherwise the drawable paints at whatever bounds it had
        // before.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 缩放到指定宽高
     */
    public static Bitmap zoomBitMap(Bitmap bitmap, int width, int height) {
        // Filtering is on, which gives smoother edges when scaling.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * 将 view 绘制成 bitmap，宽为 view 的宽，高为 height；尺寸为 0 时返回 null
     */
    public static Bitmap loadBitmapFromView(View view, int height) {
        if (view.getWidth() <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A white fill comes first so transparent parts of the view come out white; a height below
        // the view's crops its bottom, and a taller one leaves white below it.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * view 的完整截图（用于预览）
     */
    public static Bitmap getShareBitmap(Context context, View view) {
        return loadBitmapFromView(view, view.getHeight());
    }

    /**
     * 保存图片到系统相册（Pictures/应用名），通知媒体库扫描，在调用线程回调
     *
     * @param isJpeg true-保存为 JPEG（已压缩的图片），false-保存为 PNG
     */
    public static void savePic(Context context, Bitmap bitmap, boolean isJpeg, ISavePic iSavePic) {
        File file;
        try {
            // The subfolder is named after the app's user-visible label.
            String folder = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folder);
            dir.mkdirs();
            file = new File(dir, System.currentTimeMillis() + (isJpeg ? ".jpg" : ".png"));
            FileOutputStream out = new FileOutputStream(file);
            // The quality of 100 has no effect for PNG, which is lossless.
            bitmap.compress(isJpeg ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            LogUtil.e(BasicConfig.APP_TAG + "BasicBitmapUtil_savePic", e.toString());
            iSavePic.onError();
            return;
        }
        // 通知相册扫描新图片
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        // Reached only after the file was written and closed with no IOException.
        iSavePic.onSuccess(file);
    }

    /**
     * 压缩图片到不超过 maxKb：按 savePic 的 JPEG 质量 100 编码，超出时按比例缩小尺寸，在调用线程回调
     */
    public static void compressImage(Bitmap bitmap, int maxKb, ICompressImage iCompressImage) {
        Bitmap result = bitmap;
        try {
            // Multiplying by a long keeps large maxKb values from overflowing an int.
            long maxBytes = maxKb * 1024L;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            result.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            while (baos.size() > maxBytes) {
                // 按面积比例缩小，尺寸缩到 0 时抛出异常并回调 onError
                double scale = Math.sqrt((double) maxBytes / baos.size()) * 0.9;
                // JPEG size roughly follows pixel count, so each side scales by the square root of
                // the size ratio, times 0.9 for margin: 400KB against a 100KB limit gives
                // sqrt(0.25) x 0.9 = 0.45, so 2000x1000 becomes 900x450.
                result = Bitmap.createScaledBitmap(result, (int) (result.getWidth() * scale), (int) (result.getHeight() * scale), true);
                // Reset so the next size check measures only the new encoding.
                baos.reset();
                result.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            }
        } catch (Exception e) {
            LogUtil.e(BasicConfig.APP_TAG + "BasicBitmapUtil_compressImage", e.toString());
            iCompressImage.onError();
            return;
        }
        // This is the input bitmap itself when its first encoding was already under the limit.
        iCompressImage.onSuccess(result);
    }

    //////////////////////////////////////////////////
    ///////////////    interface    //////////////////
    //////////////////////////////////////////////////

    public interface ISavePic {
        void onSuccess(File file);

        void onError();
    }

    public interface ICompressImage {
        void onSuccess(Bitmap bmp);

        void onError();
    }
}
