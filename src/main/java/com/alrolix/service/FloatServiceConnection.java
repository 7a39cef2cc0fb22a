/*
 * Receives the FloatService binder when a bind completes and forwards it to the IConnection
 * listener. The listener must be set before the connection arrives, since the binder is passed on
 * only once; the binder given to the constructor is replaced on connect.
 */
package com.alrolix.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public class FloatServiceConnection implements ServiceConnection {

    private IConnection iConnection;

    private FloatService.FloatBinder floatBinder;

    public FloatServiceConnection(FloatService.FloatBinder binder) {
        floatBinder = binder;
    }

    public void setIConnection(IConnection iConnection) {
        this.iConnection = iConnection;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        floatBinder = (FloatService.FloatBinder) service;
        if (iConnection != null) {
            iConnection.onConnect(floatBinder);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    public interface IConnection {
        void onConnect(FloatService.FloatBinder binder);
    }
}
