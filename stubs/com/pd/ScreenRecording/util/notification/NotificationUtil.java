/*
 * Working replacement for the screen-record library's notification helper
 * (com.pd.ScreenRecording.util.notification), which no registry here serves. It is a Kotlin-style
 * object, reached from Java through INSTANCE.
 */
package com.pd.ScreenRecording.util.notification;

import androidx.core.app.NotificationManagerCompat;

import com.blankj.utilcode.util.Utils;

public final class NotificationUtil {

    public static final NotificationUtil INSTANCE = new NotificationUtil();

    /** The id NotificationService posts its notification under. */
    private static final int NOTIFICATION_ID = 110112;

    private NotificationUtil() {
    }

    public void deleteNotification() {
        NotificationManagerCompat.from(Utils.getApp()).cancel(NOTIFICATION_ID);
    }
}
