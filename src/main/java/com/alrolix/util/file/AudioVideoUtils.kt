package com.alrolix.util.file

import android.media.MediaMetadataRetriever

object AudioVideoUtils {

    /**
     * Duration in milliseconds, or 0 when the file gives none.
     */
    fun getVideoDuration(path: String): Long {
        val retriever = MediaMetadataRetriever()
        retriever.setDataSource(path)
        val duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
        retriever.release()
        // The duration key holds milliseconds as text; when the key is missing the result is null,
        // which gives 0.
        return duration?.toLong() ?: 0L
    }
}
