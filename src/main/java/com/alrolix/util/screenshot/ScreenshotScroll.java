package com.alrolix.util.screenshot;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ScrollView;

import com.alrolix.util.screenshot.callback.ScreenshotListener;

import java.io.FileOutputStream;

/**
 * Long capture of a ScrollView: the whole content, not only the visible part, is drawn into one
 * bitmap, written as JPEG to the file path and handed to the listener. The screenshot type is
 * passed on as the listener's isShowEdit.
 */
public class ScreenshotScroll {

    private ScrollView target;
    private boolean screenshotType;
    private String filePath;
    private ScreenshotListener listener;

    private ScreenshotScroll(Builder builder) {
        target = builder.target;
        screenshotType = builder.screenshotType;
        filePath = builder.filePath;
        listener = builder.listener;
    }

    public void start() {
        listener.onPreStart();
        try {
            // A ScrollView has one direct child that is as large as the whole content, so drawing
            // it also captures the part off screen.
            View content = target.getChildAt(0);
            // At 4 bytes per pixel, a 1080x6000 content needs about 26 MB. A width or height of 0,
            // as before layout, throws here, and the catch reports it through onFail.
            Bitmap bitmap = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
            content.draw(new Canvas(bitmap));
            FileOutputStream out = new FileOutputStream(filePath);
            // Quality 100 is the highest JPEG setting; JPEG keeps no alpha channel.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            // Called after the stream is closed, so the file is complete when the listener sees
            // it.
            listener.onSuccess(bitmap, screenshotType);
        } catch (Exception e) {
            // Every failure is reported with code -1, and the message may be null.
            listener.onFail(-1, e.getMessage());
        }
    }

    public void destroy() {
        // start must not be called after destroy, because the listener is then null.
        target = null;
        listener = null;
    }

    public static class Builder {
        private ScrollView target;
        private boolean screenshotType;
        private String filePath;
        private ScreenshotListener listener;

        /**
         * The context is not needed by the capture; it keeps the caller's form.
         */
        public Builder(Context context) {
        }

        public Builder setTarget(ScrollView target) {
            this.target = target;
            return this;
        }

        public Builder setScreenshotType(boolean screenshotType) {
            this.screenshotType = screenshotType;
            return this;
        }

        public Builder setFilePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public Builder setScreenshotListener(ScreenshotListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Nothing is checked here; target, filePath and listener must be set before start.
         */
        public ScreenshotScroll build() {
            return new ScreenshotScroll(this);
        }
    }
}
