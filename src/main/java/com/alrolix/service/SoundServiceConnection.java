/*
 * Binds to the sound service. When the system connects, the IBinder is cast to
 * SoundService.SoundBinder, replaces the binder passed to the constructor, and is handed to the
 * listener registered through setIConnection. A listener set after the connection completes
 * receives nothing.
 */
package com.alrolix.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 *
 * 音频服务连接
 */

public class SoundServiceConnection implements ServiceConnection {

    private SoundService.SoundBinder soundBinder;

    private IConnection iConnection;

    public SoundServiceConnection(SoundService.SoundBinder soundBinder) {
        this.soundBinder = soundBinder;
    }

    public void setIConnection(IConnection iConnection) {
        this.iConnection = iConnection;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        soundBinder = (SoundService.SoundBinder) service;
        if (iConnection != null) {
            iConnection.onConnect(soundBinder);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

    public interface IConnection {
        void onConnect(SoundService.SoundBinder soundBinder);
    }
}
