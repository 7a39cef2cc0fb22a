package com.alrolix.util.file.img

import android.database.Cursor

object ScanResultUtil {

    /**
     * Reads a text column of the current row. A null value comes back as "".
     */
    fun getStringResultByKey(cursor: Cursor, key: String): String {
        // Callers never see null, so "" also covers a NULL value in the column.
        return cursor.getString(cursor.getColumnIndex(key)) ?: ""
    }
}
