/*
 * Bound service whose binder manages at most one floating ball view. The view is built with the
 * context field, which is set by onStartCommand or by FloatBinder.setMainContext, so one of these
 * must run before showFloatBall. removeBall discards the view, so a later showFloatBall builds a
 * new one, and toggle does nothing while no ball exists.
 */
package com.alrolix.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.alrolix.weight.ViewOutBall;

public class FloatService extends Service {

    private FloatBinder floatBinder;

    private ViewOutBall ballView;

    private Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        floatBinder = new FloatBinder();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return floatBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        context = this;
        return START_STICKY;
    }

    public class FloatBinder extends Binder {
        public void showFloatBall() {
            if (ballView == null) {
                ballView = new ViewOutBall(context);
                ballView.create().show();
            }
        }

        public void setMainContext(Context context) {
            FloatService.this.context = context;
        }

        public void removeBall() {
            if (ballView != null) {
                ballView.remove();
            }
            ballView = null;
        }

        public void toggle() {
            if (ballView != null) {
                ballView.toggleVisibility();
            }
        }
    }
}
