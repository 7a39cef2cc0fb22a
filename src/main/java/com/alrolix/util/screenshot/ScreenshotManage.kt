/*
 * Captures one screenshot through a MediaProjection, saves it as a PNG with optional vibration and
 * sound, and plays a capture animation. The singleton must have init called first to store the
 * context, read the real screen size and bind the sound service. startScreenShot mirrors the
 * screen into an ImageReader. The frame that arrives becomes a bitmap, the reader and display are
 * torn down, and a worker thread writes the file while the animation runs. A shared counter lets
 * whichever of the two finishes last recycle the bitmap.
 */
package com.alrolix.util.screenshot

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.Image
import android.media.ImageReader
import android.media.projection.MediaProjection
import android.net.Uri
import android.os.Bundle
import android.os.Vibrator
import android.util.DisplayMetrics
import android.view.Display
import android.view.WindowManager
import com.alrolix.AppConfig
import com.alrolix.Constant
import com.alrolix.MyApplication
import com.alrolix.R
import com.alrolix.event.EventShot
import com.alrolix.service.SoundService
import com.alrolix.service.SoundServiceConnection
import com.alrolix.util.SystemUtil
import com.alrolix.view.activity.ActivityPicResult
import com.dorvalia.common.BasicConstant
import com.sydo.screenrecord.library.screenshot.AnimationScreenShot
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.lang.ref.SoftReference
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicInteger

class ScreenshotManage {
    private var soundServiceConnection: SoundServiceConnection? = null
    private var soundBinder: SoundService.SoundBinder? = null
    private var vibrator: Vibrator? = null

    private var context: Context? = null
    /**
     * Read with get()!! both in init and when the animation starts, so either place throws if the
     * reference holds nothing.
     */
    private var mRefContext: SoftReference<Context>? = null
    private var mOnShotListener: OnShotListener? = null
    /**
     * Real screen size in pixels, set by init. Both the ImageReader and the virtual display are
     * sized from it, so init must run before startScreenShot.
     */
    private var mWidth = 0
    private var mHeight = 0
    private var mVirtualDisplay: VirtualDisplay? = null
    private var mMediaProjection: MediaProjection? = null
    private var mImageReader: ImageReader? = null
    private var mLocalUrl: String = ""

    /**
     * Called once per capture, when the animation ends and before the optional preview screen is
     * opened.
     */
    interface OnShotListener {
        fun onScreenshotFinish()
    }

   private constructor() {

    }

    companion object {
        @Volatile
        private var sManager: ScreenshotManage? = null

        fun getInstance(): ScreenshotManage {
            if (sManager == null) {
                synchronized(ScreenshotManage::class.java) {
                    if (sManager == null) {
                        sManager = ScreenshotManage()
                    }
                }
            }
            return sManager!!
        }
    }

    /**
     * Binding is asynchronous, so soundBinder stays null until onConnect runs, and a capture taken
     * before then plays no sound because the call goes through ?.
     */
    private fun initSoundService() {
        soundServiceConnection =
            SoundServiceConnection(soundBinder)
        soundServiceConnection!!.setIConnection(object :
            SoundServiceConnection.IConnection {
            override fun onConnect(binder: SoundService.SoundBinder?) {
                soundBinder = binder
            }
        })
        val intentService =
            Intent(context, SoundService::class.java)

        context?.bindService(intentService, soundServiceConnection!!,
            Context.BIND_AUTO_CREATE)
    }

    private fun initVibrate() {
        vibrator =
            MyApplication.getContext().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    }

    /**
     * Must precede startScreenShot. The context stored here is later used for the orientation
     * check, the sound URI and launching the preview.
     */
    fun init(context: Context, shotListener: OnShotListener) {
        this.context = context
        mOnShotListener = shotListener
        mRefContext =
            SoftReference<Context>(
                context
            )
        val windowManager: WindowManager =
            mRefContext!!.get()!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display: Display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        // getRealMetrics includes the system bars, so the capture covers the whole panel rather
        // than only the app's usable area.
        display.getRealMetrics(outMetrics)
        mWidth = outMetrics.widthPixels
        mHeight = outMetrics.heightPixels

        initVibrate()
        initSoundService()
    }

    /**
     * Uses RGBA_8888 with maxImages 1, so the reader holds a single frame, which suffices because
     * the listener closes the reader after the first one.
     */
    private fun initImageReader() {
        mImageReader = ImageReader.newInstance(mWidth, mHeight, PixelFormat.RGBA_8888, 1)
    }

    /**
     * AUTO_MIRROR copies the default display into the reader's surface at the system density, so
     * mMediaProjection and mImageReader must both already be set.
     */
    private fun virtualDisplay() {
        mVirtualDisplay = mMediaProjection!!.createVirtualDisplay(
            "screen-capture-shot-",
            mWidth,
            mHeight,
            Resources.getSystem().displayMetrics.densityDpi,
            DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
            mImageReader!!.surface,
            null,
            null
        )
    }

    /**
     * initImageReader must run before virtualDisplay because the display renders into the reader's
     * surface.
     */
    fun startScreenShot(mediaProjection: MediaProjection, localUrl: String) {
        this.mMediaProjection = mediaProjection
        this.mLocalUrl = localUrl
        initImageReader()
        virtualDisplay()
        mImageReader!!.setOnImageAvailableListener(object : ImageReader.OnImageAvailableListener {
            override fun onImageAvailable(reader: ImageReader?) {
                val image: Image = reader!!.acquireNextImage()
                val planes = image.planes
                val buffer: ByteBuffer = planes[0].buffer
                val pixelStride: Int = planes[0].pixelStride
                val rowStride: Int = planes[0].rowStride
                // Rows can be wider than the visible pixels. For example, width 1080, pixelStride
                // 4 and rowStride 4352 give rowPadding 4352 - 4320 = 32 bytes, so the bitmap is
                // made 1080 + 32/4 = 1088 pixels wide to match the buffer.
                val rowPadding = rowStride - pixelStride * image.width

                // create bitmap
                var bitmap: Bitmap = Bitmap.createBitmap(
                    image.width + rowPadding / pixelStride,
                    image.height,
                    Bitmap.Config.ARGB_8888
                )
                // The copy reads the buffer row after row, so it only lines up because the bitmap
                // width includes the padding pixels.
                bitmap.copyPixelsFromBuffer(buffer)
                // Cropping to image.width by image.height removes the padding columns added above.
                bitmap = if (SystemUtil.isOrientationPortrait(context)) { //竖屏
                    Bitmap.createBitmap(bitmap, 0, 0, image.width, image.height)
                } else { //横屏
                    Bitmap.createBitmap(bitmap, 0, 0, image.width, image.height)
                }

                var fileImage: File? = null
                // The writer thread and the animation both use the bitmap; the last one done
                // recycles it.
                val users = AtomicInteger(2)
                try {
                    // The file write, vibration and sound run on a separate thread. This means the
                    // catch below only covers starting the thread; a failed write is caught inside
                    // it.
                    Thread {
                        if (AppConfig.getShotCutVibrate()) {
                            vibrator?.vibrate(200)
                        }

                        if (AppConfig.getShotCutSound()) {
                            val url = Uri.parse("android.resource://" + SystemUtil.getPackageName(
                                context
                            ) + "/" + R.raw.shot)
                            soundBinder?.startSound(context, url)
                        }
                        // This fileImage is the thread's own, so the finally block below, which
                        // clears the outer one on this thread, can't null it during the write.
                        try {
                            // Missing parent folders are created first, since otherwise
                            // FileOutputStream would throw FileNotFoundException, an IOException
                            // that is caught below.
                            File(mLocalUrl).parentFile?.mkdirs()
                            val fileImage = File(mLocalUrl)
                            // PNG is lossless, so the quality value 100 does not change the
                            // output, and use closes the stream even if compress throws.
                            FileOutputStream(fileImage).use { out ->
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
                                out.flush()
                            }
                            MyApplication.getContext()
                                .sendBroadcast(
                                    Intent(
                                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                        Uri.fromFile(fileImage)
                                    )
                                )
                            // EventShot(2) signals that the file was saved, while EventShot(1) is
                            // posted when the animation ends, and the two can arrive in either
                            // order.
                            EventBus.getDefault().post(EventShot(2))
                        } catch (e: IOException) {
                            e.printStackTrace()
                        } finally {
                            // Runs whether or not the write succeeded, so the counter still drops
                            // and the bitmap can be recycled by whichever side finishes second.
                            if (users.decrementAndGet() == 0) {
                                bitmap.recycle()
                            }
                        }
                    }.start()
                } catch (e: IOException) {
                    e.printStackTrace()
                } finally {
                    fileImage = null
                    // Closing the reader and releasing the virtual display end the capture after
                    // this one frame, while the bitmap keeps its own copy of the pixels.
                    image.close()
                    reader.close()
                    mVirtualDisplay?.apply {
                        mVirtualDisplay?.release()
                        mVirtualDisplay = null
                    }
                }
                //Animation
                AnimationScreenShot(mRefContext!!.get()!!).takeScreenshot(
                    bitmap,
                    object : AnimationScreenShot.OnScreenShotListener {
                        override fun onStartShot() {
                        }

                        override fun onFinishShot(success: Boolean) {
                            mOnShotListener?.onScreenshotFinish()
                            // This bitmap is also used by the writer thread for compress, so it is
                            // recycled here only once that thread is done.
                            if (users.decrementAndGet() == 0 && !bitmap.isRecycled) {
                                bitmap.recycle()
                            }

                            EventBus.getDefault().post(EventShot(1))

                            // 开启
                            if (AppConfig.getShotCutPreview()) {
                                val intent = Intent()
                                val bundle = Bundle()
                                // Passes the saved path together with a marker saying the picture
                                // came from a screenshot, and both travel nested under the BUNDLE
                                // key.
                                bundle.putString(Constant.IntentKeys.PIC_URL_LOCAL, mLocalUrl)
                                bundle.putInt(
                                    Constant.IntentKeys.PIC_FROM,
                                    Constant.Defination.PIC_FROM_SCREEN_SHOT
                                )
                                // NEW_TASK is required because the stored context is used to start
                                // an activity and may not itself be an activity.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                context?.apply {
                                    intent.setClass(
                                        context,
                                        ActivityPicResult::class.java
                                    )
                                }
                                intent.putExtra(BasicConstant.IntentKeysBase.BUNDLE, bundle)
                                context?.startActivity(intent)
                            }
                        }
                    },
                    true,
                    true
                )
            }
        }, null)
    }

}
