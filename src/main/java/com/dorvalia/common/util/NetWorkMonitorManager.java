/*
 * Lazily created single instance that, once init runs, registers a connectivity callback for a
 * default NetworkRequest and only logs a debug line when a network becomes available or is lost.
 */
package com.dorvalia.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;

import com.dorvalia.common.BasicConfig;

/**
 * 网络监听（单例）
 */
public class NetWorkMonitorManager {

    private static NetWorkMonitorManager instance;

    public static NetWorkMonitorManager getInstance() {
        if (instance == null) {
            instance = new NetWorkMonitorManager();
        }
        return instance;
    }

    public void init(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Each call to init registers one more callback, so calling it twice logs every change
        // twice.
        cm.registerNetworkCallback(new NetworkRequest.Builder().build(), new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                LogUtil.d(BasicConfig.APP_TAG + "NetWorkMonitor", "网络已连接");
            }

            @Override
            public void onLost(Network network) {
                LogUtil.d(BasicConfig.APP_TAG + "NetWorkMonitor", "网络已断开");
            }
        });
    }
}
