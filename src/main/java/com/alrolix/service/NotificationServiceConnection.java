/*
 * Receives the NotificationService binder when a bind completes and passes it once to the
 * IConnection listener, which must be set before the connection arrives. The binder given to the
 * constructor is replaced on connect, and a disconnection is not reported to the listener.
 */
package com.alrolix.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public class NotificationServiceConnection implements ServiceConnection {

    private IConnection iConnection;

    private NotificationService.NotificationBinder binder;

    public void setIConnection(IConnection iConnection) {
        this.iConnection = iConnection;
    }

    public NotificationServiceConnection(NotificationService.NotificationBinder binder) {
        this.binder = binder;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        binder = (NotificationService.NotificationBinder) service;
        if (iConnection != null) {
            iConnection.onConnect(binder);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    public interface IConnection {
        void onConnect(NotificationService.NotificationBinder binder);
    }
}
