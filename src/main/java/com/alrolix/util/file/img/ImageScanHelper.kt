/*
 * Lists the device's external images, newest first, on a background thread and hands the result to
 * a caller's Handler. start spawns the thread, doScan queries MediaStore and closes the cursor in
 * its finally block, and parseData walks the rows, keeps only paths whose file still exists, and
 * then sends one message.
 */
package com.alrolix.util.file.img

import android.content.Context
import android.database.Cursor
import android.os.Handler
import android.os.Message
import android.provider.MediaStore
import com.alrolix.bean.PhotoPickBean
import java.io.File

object ImageScanHelper {

    /**
     * Returns at once, and the result reaches the handler later on the handler's own looper, so
     * the caller must not expect the list synchronously.
     */
    fun start(context: Context, handler: Handler) {
        Thread {
            doScan(context, handler)
        }.start()
    }

    private fun doScan(context: Context, handler: Handler) {
        var cursor: Cursor? = null
        // Newest-added images come first in the list, though only the DATA column is read
        // afterwards.
        val sortByDate = MediaStore.Images.Media.DATE_ADDED + " desc"
        val projection = arrayOf(
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.ORIENTATION,
            MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.LATITUDE,
            MediaStore.Images.Media.LONGITUDE
        )
        try {
            cursor = context.contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                null,
                null,
                sortByDate
            )

            // If the query returns null or no rows, parseData is skipped and the handler receives
            // no message at all.
            if (cursor?.moveToFirst() == true) {
                parseData(cursor, handler)
            }
        } finally {
            cursor?.close()
        }
    }

    private fun parseData(cursor: Cursor, handler: Handler) {
        val urls = arrayListOf<PhotoPickBean>()
        do {
            val path = ScanResultUtil.getStringResultByKey(cursor, MediaStore.Images.Media.DATA)
            // Rows whose file is gone from disk are dropped, so the list can be shorter than the
            // cursor's row count.
            if (File(path).exists()) {
                val photoPickBean = PhotoPickBean()
                photoPickBean.photoPath = path

                urls.add(photoPickBean)
            }
        } while (cursor.moveToNext())

        // what = 1 marks the scan result, and obj is the ArrayList of PhotoPickBean, which is
        // empty if every listed file was missing.
        val msg = Message()
        msg.what = 1
        msg.obj = urls
        handler.sendMessage(msg)
    }

}
