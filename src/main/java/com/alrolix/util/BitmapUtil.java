/*
 * Adds bitmap helpers to the base utility. One renders a ScrollView's full content into a single
 * bitmap and also writes it to a cache file. The others stitch several bitmaps into one, either
 * stacked top to bottom or laid side by side. Each stitching method allocates one output bitmap,
 * then draws every input onto a Canvas over it at a running or computed offset. None of the
 * methods keep state between calls.
 */
package com.alrolix.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ScrollView;

import com.alrolix.AppConfig;
import com.dorvalia.common.util.BasicBitmapUtil;
import com.dorvalia.common.util.LogUtil;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 此处对图片工具做补充
 */

public class BitmapUtil extends BasicBitmapUtil {

    //合并图片
    private Bitmap addBitmap(Bitmap first, Bitmap second) {
        // The output is as wide as the wider input and as tall as both together. For example,
        // 100x40 over 80x60 gives 100x100, with the narrower image left-aligned and the rest
        // transparent.
        int width = Math.max(first.getWidth(), second.getWidth());
        int height = first.getHeight() + second.getHeight();

        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(first, 0, 0, null);
        canvas.drawBitmap(second, 0, first.getHeight(), null);
        return result;
    }

    public static Bitmap getBitmapByView(ScrollView scrollView) {
        Bitmap result = null;
        FileOutputStream fout = null;
        try {
            // Only the children's heights are summed, because a ScrollView's content can be taller
            // than the view itself; the width stays the view's own width.
            int h = 0;
            // 记录ScrollView当前的宽度
            int w = scrollView.getWidth();
            //获取所有子view的总高
            for (int i = 0; i < scrollView.getChildCount(); i++) {
                h += scrollView.getChildAt(i).getHeight();
            }
            // Returns null before allocating when the view or its content has no size yet, since
            // createBitmap throws on a zero dimension.
            if (w == 0 || h == 0) {
                return null;
            }
            // 创建对应大小的bitmap
            result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            scrollView.draw(canvas);
            // 测试输出
            try {
                // Every call writes the capture to this fixed file in the app's own cache, overwriting
                // the last one; if it cannot be opened, the bitmap is still returned.
                final String filePath = scrollView.getContext().getCacheDir() + "/screen_" + "test" + ".png";
                fout = new FileOutputStream(filePath);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (null != fout) {
                // The quality value of 100 has no effect for PNG, which is lossless. The write
                // happens only if the file could be opened.
                result.compress(Bitmap.CompressFormat.PNG, 100, fout);
                try {
                    fout.flush();
                    fout.close();
                } catch (IOException e) {
                }
            }
        } catch (Exception e) {
            // Any exception while measuring, drawing or writing is logged. Whatever result holds
            // at that point is returned, which may be null or an already drawn bitmap.
            LogUtil.e(AppConfig.APP_TAG + "BitmapUtil_getBitmapByView", e.toString());
        }
        return result;
    }

    /**
     * 缩放drawable
     *
     * @param drawable
     * @param width
     * @param height
     * @return
     */
    public static Drawable zoomDrawable(Drawable drawable, int width, int height) {
        // Goes through a Bitmap so any drawable type can be scaled by the bitmap helpers, then
        // wraps the scaled bitmap in a new BitmapDrawable.
        Bitmap source = drawableToBitmap(drawable);
        Bitmap bitmap = zoomBitMap(source, width, height);
        return new BitmapDrawable(null, bitmap);
    }

    /**
     * 将多个Bitmap垂直组合到一起
     *
     * @param backColor 背景色
     * @param mList     集合
     * @return bitmap
     */
    public static Bitmap drawMultiV(String backColor, ArrayList<Bitmap> mList) {
        // The list must hold at least one bitmap, or get(0) throws. Width is the widest item and
        // height is the sum of heights; for example, 100x50 and 120x30 give 120x80.
        int width = mList.get(0).getWidth();
        int height = mList.get(0).getHeight();

        for (int i = 1; i < mList.size(); i++) {
            if (width < mList.get(i).getWidth()) {
                width = mList.get(i).getWidth();
            }
            height += mList.get(i).getHeight();
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);

        //背景填充
        if (backColor != null && !backColor.isEmpty()) {
            // Color.parseColor takes strings such as "#RRGGBB" and throws IllegalArgumentException
            // on text it cannot parse. Without a colour, areas not covered by narrower items stay
            // transparent.
            canvas.drawColor(Color.parseColor(backColor));
        }
        Paint paint = new Paint();
        paint.setDither(true);
        canvas.drawBitmap(mList.get(0), 0, 0, paint);

        // Each item is drawn left-aligned directly below the previous one; top is the running sum
        // of the heights drawn so far.
        int top = mList.get(0).getHeight();
        for (int j = 1; j < mList.size(); j++) {
            canvas.drawBitmap(mList.get(j), 0, top, paint);
            top += mList.get(j).getHeight();
        }
        return result;
    }

    /**
     * 将多个Bitmap水平组合到一起
     *
     * @param backColor 背景色
     * @param data      数组
     * @return bitmap
     */
    public static Bitmap drawMultiH(String backColor, ArrayList<Bitmap> data) {
        // This mirrors drawMultiV: widths are summed and the height is the tallest item. For
        // example, 100x50 and 120x30 give 220x50, and items are top-aligned at a running left
        // offset.
        int width = data.get(0).getWidth();
        int height = data.get(0).getHeight();

        for (int i = 1; i < data.size(); i++) {
            if (height < data.get(i).getHeight()) {
                height = data.get(i).getHeight();
            }
            width += data.get(i).getWidth();
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        //背景填充
        if (backColor != null && !backColor.isEmpty()) {
            canvas.drawColor(Color.parseColor(backColor));
        }
        Paint paint = new Paint();
        paint.setDither(true);
        canvas.drawBitmap(data.get(0), 0, 0, paint);

        int left = data.get(0).getWidth();
        for (int j = 1; j < data.size(); j++) {
            canvas.drawBitmap(data.get(j), left, 0, paint);
            left += data.get(j).getWidth();
        }
        return result;
    }

    /**
     * 合并列表中的Bitmap，合并方式为从上向下
     *
     * @param bitmapList 需要被合并的Bitmap项链表
     * @param totalSize  合并Bitmap的实际高度
     * @return 合并生成的Bitmap
     */
    public static final Bitmap mergeBitmap(List<Bitmap> bitmapList, int totalSize) {
        // Passes lastBottom as 0, so every item is drawn whole.
        return mergeBitmap(bitmapList, totalSize, 0);
    }

    /**
     * 合并列表中的Bitmap，合并方式为从上向下
     *
     * @param bitmapList 需要被合并的Bitmap项链表
     * @param totalSize  合并Bitmap的实际高度
     * @param lastBottom 合并的底部
     * @return 合并生成的Bitmap
     */
    public static final Bitmap mergeBitmap(List<Bitmap> bitmapList, int totalSize, int lastBottom) {
        // A null or empty list yields null instead of an exception.
        if (bitmapList == null || bitmapList.size() <= 0)
            return null;

        // The width comes from the first item only, and the height is the caller's totalSize
        // rather than being measured. RGB_565 has no alpha, so rows no item covers come out black.
        Bitmap result = Bitmap.createBitmap(bitmapList.get(0).getWidth(), totalSize,
                Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        int listSize = bitmapList.size();
        for (int i = 0; i < listSize; i++) {
            Bitmap item = bitmapList.get(i);
            // Item i is placed at i times its own height, so the items are expected to share one
            // height; for example, items 200 tall land at 0, 200 and 400.
            float toTop = item.getHeight() * i;
            Rect src;
            RectF dst;
            // When lastBottom is positive, only the bottom lastBottom rows of the last item are
            // copied, into the top of its slot. For example, with height 200 and lastBottom 50,
            // source rows 150 to 200 go to toTop through toTop+50.
            if (i == listSize - 1 && lastBottom > 0) {
                float tempTop = item.getHeight() - lastBottom;
                src = new Rect(0, (int) tempTop, item.getWidth(), item.getHeight());
                dst = new RectF(0, toTop, item.getWidth(),
                        lastBottom + toTop);
            } else {
                src = new Rect(0, 0, item.getWidth(), item.getHeight());
                dst = new RectF(0, toTop, item.getWidth(),
                        item.getHeight() + toTop);
            }
            canvas.drawBitmap(item, src, dst, paint);
        }
        return result;
    }
}
