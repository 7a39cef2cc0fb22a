/*
 * Base for the app's activities: it registers each instance with the default EventBus in onCreate
 * and unregisters it in onDestroy. Subclasses can also bind FloatService and NotificationService
 * through connection wrappers that pass events to a caller-supplied IConnection, and onDestroy
 * unbinds only the connections that were actually created. Two helpers fetch remote ad and push
 * settings and, when a response parses, store them in AppConfig.
 */
package com.alrolix.view.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.alrolix.AppConfig;
import com.alrolix.R;
import com.alrolix.bean.ConfigBean;
import com.alrolix.event.EventEmpty;
import com.alrolix.net.NetAddress;
import com.alrolix.net.NetCommonFunction;
import com.alrolix.service.FloatService;
import com.alrolix.service.FloatServiceConnection;
import com.alrolix.service.NotificationService;
import com.alrolix.service.NotificationServiceConnection;
import com.alrolix.util.SystemUtil;
import com.dorvalia.common.view.base.BasicActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class BaseActivity extends BasicActivity {

    private NotificationService.NotificationBinder notificationBinder;
    /**
     * Stays null until initNotificationService runs, and onDestroy checks it so activities that
     * never bound skip unbindService.
     */
    private NotificationServiceConnection notificationConnection;
    private FloatService.FloatBinder floatBinder;
    private FloatServiceConnection floatConnection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy; the empty onEvent subscriber below gives every
        // subclass at least one @Subscribe method, which EventBus requires for register to
        // succeed.
        EventBus.getDefault().register(this);
    }

    /**
     * Builds a fresh connection and attaches the callback before binding, so the callback is
     * already set when the service connects.
     */
    protected void initFloatService(FloatServiceConnection.IConnection iConnection) {
        floatConnection = new FloatServiceConnection(floatBinder);
        floatConnection.setIConnection(iConnection);
        // BIND_AUTO_CREATE starts the service if it is not running; onDestroy unbinds it, so the
        // binding lasts until the activity is destroyed.
        bindService(new Intent(this, FloatService.class), floatConnection, BIND_AUTO_CREATE);
    }

    protected void initNotificationService(NotificationServiceConnection.IConnection iConnection) {
        // Same sequence as initFloatService: wrapper first, then callback, then bind with
        // auto-create.
        notificationConnection = new NotificationServiceConnection(notificationBinder);
        notificationConnection.setIConnection(iConnection);
        bindService(new Intent(this, NotificationService.class), notificationConnection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Each service is unbound only if its init method created a connection, because
        // unbindService on a connection that was never bound throws IllegalArgumentException.
        super.onDestroy();
        if (floatConnection != null) {
            unbindService(floatConnection);
        }
        if (notificationConnection != null) {
            unbindService(notificationConnection);
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void setAnimationIn() {
        // Entry transition for activities built on this base; setAnimationOut is left empty, so no
        // exit transition is applied here.
        overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

    @Override
    protected void setAnimationOut() {
    }

    @Subscribe
    public void onEvent(EventEmpty result) {
    }

    protected void getAdConfig() {
        // The result arrives through the onResult callback rather than as a return value.
        NetCommonFunction.getConfig(NetAddress.AD_CONFIG, new NetCommonFunction.onResult() {
            @Override
            public void onSuccess(int code, String res) {
                try {
                    ConfigBean.AdConfigBean adConfigBean = new Gson().fromJson(res, ConfigBean.AdConfigBean.class);
                    // AppConfig changes only when the body parses, code is 200 and data is
                    // present; any other response leaves the previous hide duration in place.
                    if (adConfigBean.getCode() == 200) {
                        if (adConfigBean.getData() != null) {
                            int capture = adConfigBean.getData().getCapture();
                            // The server value is in seconds and is stored as milliseconds, so
                            // capture 5 becomes 5000.
                            AppConfig.setHideDuration(capture * 1000);

                            Log.i(AppConfig.APP_TAG + "getAdConfig", "=========================time:" + capture + "==========================");
                            Log.i(AppConfig.APP_TAG + "getAdConfig", "=========================获取配置结束==========================");
                        }
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onFail(String msg) {
                Log.i(AppConfig.APP_TAG + "getAdConfig", "=========================error:" + msg + "==========================");
                Log.i(AppConfig.APP_TAG + "getAdConfig", "=========================获取配置结束==========================");
                Log.i(AppConfig.APP_TAG + "getAdConfig", "=========================获取配置结束==========================");
            }
        });
    }

    protected void getPushConfig() {
        String channel = SystemUtil.getDeviceBrand();
        // The query sends the package name as bname, the version code as edition and the device
        // brand as cname.
        String url = NetAddress.PUSH_CONFIG + "?bname=" + SystemUtil.getPackageName(this) + "&edition=" + SystemUtil.getVersionCode(this) + "&cname=" + channel;
        NetCommonFunction.getPushConfig(url, new NetCommonFunction.onResult() {
            @Override
            public void onSuccess(int code, String res) {
                try {
                    ConfigBean.PushConfigBean pushConfigBean = new Gson().fromJson(res, ConfigBean.PushConfigBean.class);
                    // The status and data checks only decide whether to log; the bean is stored
                    // below whatever its status, as long as parsing did not throw.
                    if (pushConfigBean.getStatus() == 1) {
                        if (pushConfigBean.getData() != null) {
                            int flag = pushConfigBean.getData().getFlag();
                            Log.i(AppConfig.APP_TAG + "getPushConfig", "=========================flag:" + flag + "==========================");
                            Log.i(AppConfig.APP_TAG + "getPushConfig", "=========================获取配置结束==========================");
                        }
                    }
                    AppConfig.setPushConfig(pushConfigBean);
                } catch (Exception e) {
                    // A null parse result, such as from an empty body, or malformed JSON ends up
                    // here, so AppConfig keeps its previous push config.
                    Log.i(AppConfig.APP_TAG + "getPushConfig", "=========================获取配置失败！==========================");
                    Log.i(AppConfig.APP_TAG + "getPushConfig", "=========================" + e.toString());
                    Log.i(AppConfig.APP_TAG + "getPushConfig", "=========================获取配置结束==========================");
                }

            }

            @Override
            public void onFail(String msg) {
                Log.i(AppConfig.APP_TAG + "getPushConfig", "=========================error:" + msg + "==========================");
                Log.i(AppConfig.APP_TAG + "getPushConfig", "=========================获取配置结束==========================");
            }
        });
    }
}
