/*
 * Bound service whose binder plays a sound from a Uri or from a path string, creating a new
 * MediaPlayer for each call. Each player is prepared asynchronously, starts itself once prepared
 * and releases itself on completion. Overlapping calls therefore play independent players, and
 * callers keep no handle with which to stop one. The binder uses no service state.
 */
package com.alrolix.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;

import com.dorvalia.common.util.LogUtil;

import java.io.IOException;

public class SoundService extends Service {

    private SoundBinder soundBinder;

    @Override
    public void onCreate() {
        super.onCreate();
        soundBinder = new SoundBinder();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return soundBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    /**
     * Static, so the binder holds no reference to a service instance; the Uri overload takes a
     * Context to resolve its Uri.
     */
    public static class SoundBinder extends Binder {

        public void startSound(Context context, Uri viewPath) throws IOException {
            MediaPlayer mp = new MediaPlayer();
            if (viewPath != null) {
                mp.setDataSource(context, viewPath);
            }
            // prepareAsync returns at once; playback begins only when onPrepared fires.
            mp.prepareAsync();//异步调用准备
            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    LogUtil.e("Voice异步文件准备完成");
                    // Duration is logged in whole seconds by integer division, so 2500 ms logs 2.
                    LogUtil.e("Voice异步文件时长", "" + (mp.getDuration() / 1000));
                    mediaPlayer.start();
                }
            });
            mp.setScreenOnWhilePlaying(true);
            //播放完毕释放播放器
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // Releasing here frees each player after one playback, so it cannot be started
                    // again.
                    mediaPlayer.release();
                }
            });

            mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
                    LogUtil.e("Voice进度", (percent + "%"));
                    LogUtil.e("Voice文件长度", "" + (mp.getDuration() / 1000));
                }
            });
        }

        /**
         * Same flow as the Uri overload, but the path string goes to setDataSource without a
         * Context.
         */
        public void startSound(String viewPath) throws IOException {
            MediaPlayer mp = new MediaPlayer();
            if (viewPath != null) {
                mp.setDataSource(viewPath);
            }
            mp.prepareAsync();//异步调用准备
            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    LogUtil.e("Voice异步文件准备完成");
                    LogUtil.e("Voice异步文件时长", "" + (mp.getDuration() / 1000));
                    mediaPlayer.start();
                }
            });
            mp.setScreenOnWhilePlaying(true);
            //播放完毕释放播放器
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // As in the Uri overload, the player releases itself once playback ends.
                    mediaPlayer.release();
                }
            });

            mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
                    LogUtil.e("Voice进度", (percent + "%"));
                    LogUtil.e("Voice文件长度", "" + (mp.getDuration() / 1000));
                }
            });
        }
    }
}
