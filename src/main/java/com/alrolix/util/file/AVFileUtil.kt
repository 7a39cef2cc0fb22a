/*
 * Lists screen recordings and screenshots from a fixed folder on external storage, deletes and
 * renames files there, and turns content, file and document Uris into filesystem paths. Both
 * listing methods sort the folder newest first with FileComparator and build one VideoInfo or
 * ImgInfo bean per matching file. Errors are caught per file, so one bad entry is skipped and the
 * rest are still listed. deleteFile and reNameFile both finish with indexFile, so the media
 * scanner sees the changed path. getPathFromUri branches on the document authority or the Uri
 * scheme and passes content Uris to queryAbsolutePath.
 */
package com.alrolix.util.file

import android.annotation.SuppressLint
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.util.Log

import androidx.core.content.FileProvider

import com.ido.screen.record.bean.VideoInfo
import com.pd.ScreenRecording.util.file.BaseObservableBean
import com.pd.ScreenRecording.util.file.FileSizeUtil

import java.io.File
import java.util.Comparator
import java.util.Locale

import unnamed.ImgInfo

@SuppressLint("ObsoleteSdkInt", "Recycle")
object AVFileUtil {
    /**
     * Ends with a separator so names can be appended directly; for example, SCREEN_IMG_PATH
     * becomes this root plus "ScreenShot/".
     */
    val SCREEN_RECORD_PATH =
        Environment.getExternalStorageDirectory().path + File.separator + "PDScreenRecorder" + File.separator

    val SCREEN_IMG_PATH = SCREEN_RECORD_PATH + "ScreenShot" + File.separator

    /**
     * mkdirs also creates any missing parent folders. Its result is ignored, so a failed creation
     * is not reported here.
     */
    fun createDirectory(path: String) {
        val file = File(path)
        if (!file.exists()) {
            file.mkdirs()
        }
    }

    fun fileIsExist(path: String): Boolean {
        return File(path).exists()
    }

    /**
     * Returns an empty list when the folder is missing or when listFiles returns null, for example
     * for a path that is not a readable directory.
     */
    fun getVideos(fileAbsolutePath: String): ArrayList<BaseObservableBean> {
        val videoInfos = ArrayList<BaseObservableBean>()
        val file = File(fileAbsolutePath)
        if (!file.exists()) {
            Log.e("录屏", "文件夹不存在")
            return videoInfos
        }
        val files = file.listFiles()
        if (null != files) {
            // If sorting throws, the error is only logged and the files keep the order listFiles
            // gave them.
            try {
                // 按修改时间排序
                files.sortWith(FileComparator())
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // The id is the index in the sorted array, which still counts directories and skipped
            // files, so ids can have gaps: for [dir, a.mp4], a.mp4 gets id 1.
            for (i in files.indices) {
                try {
                    if (files[i].isDirectory) {
                        continue
                    }
                    // Characters up to and including space are trimmed and the name is lowercased
                    // before the check, so " Clip.MP4 " matches.
                    if (files[i].name.trim { it <= ' ' }.lowercase(Locale.getDefault())
                            .endsWith(".mp4")
                    ) {
                        val videoInfo = VideoInfo()
                        videoInfo.id = i
                        videoInfo.path = files[i].path
                        videoInfo.name = getFileNameNoEx(files[i].name)
                        videoInfo.duration =
                            AudioVideoUtils.getVideoDuration(files[i].path).toLong()
                        // Size is only looked up for files with a positive duration. Zero-length
                        // videos are still added, just without a size, and an empty size string
                        // also leaves size unset.
                        if (videoInfo.duration > 0) {
                            val fileSize =
                                FileSizeUtil.getAutoFileOrFilesSize(videoInfo.path!!)
                            if (fileSize != "") {
                                videoInfo.size = fileSize
                            }
                        }
                        videoInfos.add(videoInfo)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        return videoInfos
    }

    fun getImgs(fileAbsolutePath: String): ArrayList<BaseObservableBean> {
        val imgInfos = ArrayList<BaseObservableBean>()
        val file = File(fileAbsolutePath)
        if (!file.exists()) {
            Log.e("录屏", "文件夹不存在")
            return imgInfos
        }
        val files = file.listFiles()
        if (null != files) {
            try {
                // 按修改时间排序
                files.sortWith(FileComparator())
            } catch (e: Exception) {
                e.printStackTrace()
            }

            for (i in files.indices) {
                try {
                    if (files[i].isDirectory) {
                        continue
                    }
                    // Accepts .png and .gif names with the same trimming and lowercasing as
                    // videos. No duration or size is read for images.
                    if (files[i].name.trim { it <= ' ' }.lowercase(Locale.getDefault())
                            .endsWith(".png") || files[i].name.trim { it <= ' ' }
                            .lowercase(Locale.getDefault()).endsWith(".gif")
                    ) {
                        val imgInfo = ImgInfo()
                        imgInfo.id = i
                        imgInfo.path = files[i].path
                        imgInfo.name = getFileNameNoEx(files[i].name)
                        imgInfos.add(imgInfo)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        return imgInfos
    }

    // 文件名
    private fun getFileNameNoEx(filename: String?): String? {
        // Strips from the last dot onward: "clip.v1.mp4" gives "clip.v1" and ".nomedia" gives "".
        // A name without a dot, an empty name and null are all returned unchanged.
        if (filename != null && filename.isNotEmpty()) {
            val dot = filename.lastIndexOf('.')
            if (dot > -1 && dot < filename.length) {
                return filename.substring(0, dot)
            }
        }
        return filename
    }


    /**
     * deleteFlag starts as true, so a path that is not an existing file still reports success. The
     * scan broadcast and indexFile run afterwards, and their exceptions are swallowed without
     * changing the returned value.
     */
    fun deleteFile(context: Context, filePath: String, isImg: Boolean): Boolean {
        val file = File(filePath)
        var deleteFlag = true
        if (file.isFile && file.exists()) {
            deleteFlag = file.delete()
        }
        try {
            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            val contentUri: Uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                FileProvider.getUriForFile(
                    context,
                    context.packageName.toString() + ".fileprovider",
                    File(SCREEN_RECORD_PATH)
                )
            } else {
                Uri.fromFile(File(SCREEN_RECORD_PATH))
            }
            intent.data = contentUri
            context.sendBroadcast(intent)
            indexFile(context, filePath)
        } catch (e: Exception) {
        }
        return deleteFlag
    }


    /**
     * Returns false if the source is missing, the rename fails or an exception is thrown. Only the
     * new path is passed to the media scanner.
     */
    fun reNameFile(context: Context, oldPath: String, newPath: String): Boolean {
        try {
            val file = File(oldPath)
            if (!file.exists()) return false
            val newFilePath = File(newPath)
            if (!file.renameTo(newFilePath)) return false
            indexFile(context, newPath)
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false

    }

    /**
     * The scan runs asynchronously, and its callback only logs the scanned path.
     */
    fun indexFile(context: Context, filePath: String) {
        // 通知媒体库扫描该文件，使其在相册等处可见
        MediaScannerConnection.scanFile(
            context, arrayOf(filePath), arrayOf("image/*", "video/*"),
        ) { path, uri -> Log.e("indexFile", path) }
    }

    fun getPathFromUri(context: Context, uri: Uri): String? {
        if (DocumentsContract.isDocumentUri(context, uri)) {  //document类型的uri，通过document id处理
            val documentId = DocumentsContract.getDocumentId(uri)
            when (uri.authority) {
                "com.android.externalstorage.documents" -> {   //外部存储
                    // For example, "primary:DCIM/a.mp4" maps to the external storage root plus
                    // "/DCIM/a.mp4", and "1234-ABCD:x.mp4" maps to "/storage/1234-ABCD/x.mp4".
                    val parts =
                        documentId.split(":").toTypedArray()  // parts：类型（primary/sd），id
                    val type = parts[0]
                    return if ("primary" == type) {
                        Environment.getExternalStorageDirectory().absolutePath + "/" + parts[1]
                    } else {   //sd card
                        "/storage/" + type + "/" + parts[1]
                    }
                }
                "com.android.providers.downloads.documents" -> {   //downloads
                    // An id starting with "raw:" already holds the path, so
                    // "raw:/sdcard/Download/a.mp4" gives "/sdcard/Download/a.mp4".
                    return if (documentId.startsWith("raw:")) {
                        documentId.replaceFirst("raw:".toRegex(), "")     //如果开头是raw，则去掉raw
                    } else {
                        // Any other id must be numeric and is appended to the public downloads
                        // Uri; a non-numeric id makes the method return null.
                        val contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"),
                            documentId.toLongOrNull() ?: return null
                        )
                        queryAbsolutePath(context, contentUri)
                    }
                }
                "com.android.providers.media.documents" -> {   //媒体
                    // An id such as "image:42" selects the image collection, then 42 is appended
                    // to build the row Uri. Unknown types return null.
                    val parts: Array<String> =
                        documentId.split(":").toTypedArray()  // parts：类型（image/video/audio）, id
                    val contentUri: Uri = when (parts[0]) {  //查询对应Uri
                        "image" -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        "video" -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        "audio" -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                        else -> return null
                    }
                    val mediaUri = ContentUris.withAppendedId(contentUri, parts[1].toLong())
                    return queryAbsolutePath(context, mediaUri)
                }
            }
        } else {  //非document类型的uri，通过字段名处理
            // A content Uri is resolved through the resolver, a file Uri already carries the path,
            // and any other scheme gives null.
            val scheme = uri.scheme
            return when {
                "content" == scheme -> queryAbsolutePath(context, uri)
                "file" == scheme -> uri.path
                else -> null
            }
        }
        // Reached only by document Uris whose authority matches none of the three branches.
        return null
    }

    /**
     * 查询该Uri的绝对路径（作用于content类型的Uri）
     */
    private fun queryAbsolutePath(context: Context, uri: Uri): String? {
        // Reads the legacy DATA column, which holds the file path, and uses only the first row.
        val projection = arrayOf(MediaStore.MediaColumns.DATA)
        var cursor: Cursor? = null
        try {
            cursor = context.contentResolver.query(uri, projection, null, null, null)
            if (cursor != null && cursor.moveToFirst()) {   //只取第一条结果
                val columnIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)
                return cursor.getString(columnIndex)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        } finally {
            // The cursor is closed on every path, including the early return and the exception
            // case. Any failure makes the method return null.
            if (cursor != null) cursor.close()
        }
        return null
    }

    private fun isExternalStorageDocument(uri: Uri): Boolean {
        return "com.android.externalstorage.documents" == uri.authority
    }

    private fun isDownloadsDocument(uri: Uri): Boolean {
        return "com.android.providers.downloads.documents" == uri.authority
    }

    private fun isMediaDocument(uri: Uri): Boolean {
        return "com.android.providers.media.documents" == uri.authority
    }

    /**
     * Sorts by lastModified in descending order, so newer files come first. For times 200 and 100,
     * compare returns -1 and the 200 file is placed first; equal times return 0.
     */
    class FileComparator : Comparator<File> {
        override fun compare(file1: File, file2: File): Int {
            return if (file1.lastModified() < file2.lastModified()) {
                1
            } else if (file1.lastModified() > file2.lastModified()) {
                -1
            } else {
                0
            }
        }
    }
}
