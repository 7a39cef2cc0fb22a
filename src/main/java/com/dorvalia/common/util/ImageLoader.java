/*
 * Thin Glide wrappers that load a drawable resource, a file or a bitmap into an ImageView, tying
 * each request to that view through Glide.with(imageView).
 */
package com.dorvalia.common.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * 图片加载（Glide）
 */
public class ImageLoader {

    public static void load(int resId, ImageView imageView) {
        Glide.with(imageView).load(resId).into(imageView);
    }

    public static void load(File file, ImageView imageView) {
        Glide.with(imageView).load(file).into(imageView);
    }

    /**
     * bitmap 为 null 时清空图片
     */
    public static void load(Bitmap bitmap, ImageView imageView) {
        Glide.with(imageView).load(bitmap).into(imageView);
    }
}
