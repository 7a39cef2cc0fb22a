/*
 * Runs as a foreground service that posts an ongoing notification with home, screenshot and
 * float-ball buttons, receives those button broadcasts itself, and drives FloatService through a
 * bound connection. Screenshots arrive as SCREENSHOT intents through actionStart; the first one
 * needs a screen-capture permission result, which is either carried in the intent or requested by
 * opening ActivityCapturePermission, and is then kept for later shots. Float-ball changes come
 * from notification buttons, NotificationBinder or EventBus events, and every path ends in
 * showFloatCb or onHideFloatCb. onDestroy undoes the binding, receiver and EventBus registration
 * made during creation.
 */
package com.alrolix.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.media.projection.MediaProjection;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.alrolix.AppConfig;
import com.alrolix.Constant;
import com.alrolix.MyApplication;
import com.alrolix.R;
import com.alrolix.event.EventFloatBall;
import com.alrolix.event.EventFloatBallPermission;
import com.alrolix.util.StatusBarUtil;
import com.alrolix.util.SystemUtil;
import com.alrolix.util.UMUtil;
import com.alrolix.util.screenshot.ScreenshotManage;
import com.alrolix.util.screenshot.ScreenshotUtils;
import com.alrolix.view.activity.ActivityCapturePermission;
import com.pd.ScreenRecording.util.notification.NotificationUtil;
import com.dorvalia.common.util.ToastUtil;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NotificationService extends Service implements SensorEventListener {

    private static final int NOTIFICATION_ID = 110112;

    /**
     * Extra key whose string value names the command a notification button sent; the receiver
     * switches on it.
     */
    public static final String KEY_EVENT = "notice_key_event";
    public static final String RECEIVER_ACTION = "notice_receiver_action";
    /**
     * Command values stored under KEY_EVENT; getPendingIntent maps each to its own request code,
     * except CMD_EMPTY, which maps to none.
     */
    public static final String CMD_HOME = "cmd_home";
    public static final String CMD_EMPTY = "cmd_empty";
    public static final String CMD_SCREENSHOT = "cmd_screenshot";
    public static final String CMD_FLOAT_SHOW = "cmd_float_show";
    public static final String CMD_FLOAT_HIDE = "cmd_float_hide";


    private NotificationBinder noticeBinder;

    /**
     * Intent actions for actionStart; only SCREENSHOT is acted on, both there and in handleIntent.
     */
    public static final String SCREENSHOT = "service.action.screenshot";
    public static final String FLOAT = "service.action.float";

    private static final String TAG = "NotificationService";

    /**
     * Static delay in milliseconds before a capture; each SCREENSHOT call to actionStart
     * overwrites it, and startScreenshot reads it when it schedules the shot.
     */
    private static int statusBarHideDelay = Constant.STATUS_BAR_HIDE_DELAY;//状态栏隐藏延时0.5秒后才截屏

    private Notification mNotification;

    private RemoteViews mRemoteViews;

    /**
     * Static, so a binder obtained by one instance stays visible to a later instance in the same
     * process; it is null until FloatService first connects.
     */
    private static FloatService.FloatBinder floatBinder;

    private Context context;

    private FloatServiceConnection floatConnection;

    /**
     * The projection is created once from mResultCode and mResultIntent and reused for every later
     * screenshot.
     */
    private MediaProjection mMediaProjection;
    private String mScreenshotFilePath;
    private int mResultCode = 0;
    private Intent mResultIntent;

    /**
     * 供外部调用启动服务
     */
    public static void actionStart(Context context, String action, Intent data, Integer resultCode, int delay) {
        // Any other action is ignored. The permission result is attached only when both data and
        // resultCode are given; without them, handleIntent reuses a stored result or asks for
        // permission.
        if (action.equals(SCREENSHOT)) {//截图
            Intent intent = new Intent(context, NotificationService.class);
            intent.setAction(action);
            if (data != null && resultCode != null) {
                intent.putExtra("intent_data", data);
                intent.putExtra("intent_code", resultCode);
            }
            context.startService(intent);
            statusBarHideDelay = delay;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return noticeBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        noticeBinder = new NotificationBinder();
        Log.d(TAG, "onCreate: ");
        // init registers the receiver and binds FloatService before it builds the notification, so
        // the button broadcasts already have a receiver when the notification appears.
        init();
        EventBus.getDefault().register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand: ");
        handleIntent(intent);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // These releases mirror the registrations made in onCreate and init; a projection is
        // stopped only if one was created.
        NotificationUtil.INSTANCE.deleteNotification();

        if (mMediaProjection != null) {
            mMediaProjection.stop();
        }
        unbindService(floatConnection);
        unregisterReceiver(receiver);
        EventBus.getDefault().unregister(this);
    }

    private void init() {
        // When a shot finishes, the float ball is toggled back, undoing the toggle startScreenshot
        // made to keep the ball out of the capture.
        ScreenshotManage.Companion.getInstance().init(MyApplication.getContext(), new ScreenshotManage.OnShotListener() {
            @Override
            public void onScreenshotFinish() {
                ToastUtil.showToast(getBaseContext(), "截取成功");
                if (floatBinder != null) {
                    floatBinder.toggle();
                }
            }
        });
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(RECEIVER_ACTION);
        //只接收本应用（通知栏按钮）发出的广播
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On Android 13 and later the receiver is registered as not exported; older versions
            // instead require senders to hold a permission whose name is derived from this
            // package.
            registerReceiver(receiver, intentFilter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, intentFilter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
        initFloatService();
        //初始化图标和点击事件
        createNotification();
    }

    private void initFloatService() {
        // The binder passed here is whatever the static field holds now, possibly null; the live
        // one arrives later in onConnect.
        floatConnection = new FloatServiceConnection(floatBinder);
        floatConnection.setIConnection(new FloatServiceConnection.IConnection() {
            @Override
            public void onConnect(FloatService.FloatBinder binder) {
                floatBinder = binder;
                floatBinder.setMainContext(NotificationService.this);
                // The ball is shown only if the saved setting allows it and overlay permission is
                // already granted; connecting never asks for permission.
                if (AppConfig.isShowFloatWindow() && Settings.canDrawOverlays(NotificationService.this)) {
                    floatBinder.showFloatBall();
                }
            }
        });
        // BIND_AUTO_CREATE starts FloatService if needed, but the binder arrives asynchronously,
        // so floatBinder may still be null while createNotification runs.
        bindService(new Intent(NotificationService.this, FloatService.class), floatConnection, BIND_AUTO_CREATE);
    }

    private Notification createNotification() {
        // Channel "1" must match the id given to the builder below; channels exist only from
        // Android 8.0, and this one has low importance and no sound or vibration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel notificationChannel = new NotificationChannel("1", "CHANNEL_ONE_NAME", importance);
            notificationChannel.enableLights(false);//如果使用中的设备支持通知灯，则说明此通知通道是否应显示灯
            notificationChannel.setLightColor(Color.RED);//设置通知出现时的闪灯（如果 android 设备支持的话）
            notificationChannel.setShowBadge(true);//设置是否应在长按桌面图标时显示此通道的通知
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            notificationChannel.setSound(null, null);
            notificationChannel.setVibrationPattern(null);

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        mRemoteViews = new RemoteViews(getPackageName(), R.layout.view_remote_record);
        mRemoteViews.setOnClickPendingIntent(R.id.rlScreenCut, getPendingIntent(this, CMD_SCREENSHOT));

        // mNotification is still null here, so these callbacks only set up the float button in
        // mRemoteViews and skip re-posting; onShowFloatCb may also open the permission screen if
        // overlay permission is missing.
        if (AppConfig.isShowFloatWindow()) {
            onShowFloatCb();
        } else {
            onHideFloatCb();
        }

        mRemoteViews.setOnClickPendingIntent(R.id.rlHome, getPendingIntent(this, CMD_HOME));

        // The builder takes the already configured mRemoteViews as its custom content view.
        mNotification = new NotificationCompat.Builder(this, "1")
                .setVisibility(Notification.VISIBILITY_SECRET)
                .setSmallIcon(R.drawable.ic_logo)
                .setWhen(System.currentTimeMillis())
                .setTicker("")
                .setVibrate(null)
                .setOngoing(true)
                .setCustomContentView(mRemoteViews)
                .build();
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        notificationManager.notify(NOTIFICATION_ID, mNotification);
        // startForeground gets the same id and notification that were just posted, so only one
        // ongoing notification is shown.
        startForeground(NOTIFICATION_ID, mNotification);
        return mNotification;
    }

    private void navToCapturePermission() {
        ActivityCapturePermission.actionStart(this, Constant.Defination.SCREEN_SHOT_FROM_NOTIFICATION);
    }

    /**
     * A null intent or an intent without an action is ignored.
     */
    private void handleIntent(Intent intent) {
        if (intent == null || intent.getAction() == null) return;

        String action = intent.getAction();
        switch (action) {
            case SCREENSHOT:
                // The first screenshot needs a permission result. If the intent carries one, it is
                // saved with its code (which defaults to -1) and used at once; otherwise the
                // permission activity is opened. Once it is saved, every later SCREENSHOT reuses
                // it.
                if (mResultIntent == null) {
                    if (intent.getParcelableExtra("intent_data") != null) {
                        mResultIntent = intent.getParcelableExtra("intent_data");
                        mResultCode = intent.getIntExtra("intent_code", -1);
                        startScreenshot();
                    } else {
                        navToCapturePermission();
                    }
                } else {
                    startScreenshot();
                }
                break;

        }

    }

    private void startScreenshot() {
        if (mMediaProjection == null) {
            mMediaProjection = ScreenshotUtils.getMediaProjection(this, mResultCode, mResultIntent);
        }
        // Toggling hides the ball so it stays out of the capture; onScreenshotFinish toggles it
        // back.
        if (floatBinder != null) {
            floatBinder.toggle();
        }
        // Each shot gets a new file named after the current epoch milliseconds, so a shot taken at
        // millisecond value 1500 is written to LOCAL_GALLERY_PATH + "1500.png".
        mScreenshotFilePath = Constant.LOCAL_GALLERY_PATH + System.currentTimeMillis() + ".png";
        //先将截屏的布局在截屏画面中隐藏
        Handler handle = new Handler(Looper.getMainLooper());
        // The capture runs on the main looper after statusBarHideDelay milliseconds, which gives
        // the status bar and the ball time to hide; it reads mMediaProjection and
        // mScreenshotFilePath when it runs.
        handle.postDelayed(new Runnable() {
            @Override
            public void run() {
                ScreenshotManage.Companion.getInstance().startScreenShot(
                        mMediaProjection,
                        mScreenshotFilePath);
            }
        }, statusBarHideDelay);//延时截图
    }

    /**
     * Each command gets its own broadcast request code because the Intents differ only in their
     * extras, and Android ignores extras when it matches PendingIntents; FLAG_UPDATE_CURRENT then
     * refreshes the extras. For example, CMD_SCREENSHOT sets code 3, which returns request code 5,
     * while CMD_EMPTY or an unknown key leaves code at -1 and returns null.
     */
    private PendingIntent getPendingIntent(Context context, String eventKey) {
        Intent intent = new Intent();
        intent.setAction(RECEIVER_ACTION);
        Bundle bundle = new Bundle();
        bundle.putString(KEY_EVENT, eventKey);
        intent.putExtras(bundle);
        int code = -1;
        switch (eventKey) {
            //返回指定的pendingIntent
            case CMD_HOME:
                code = 0;
                break;
            case CMD_EMPTY:
                break;
            case CMD_SCREENSHOT:
                code = 3;
                break;
            case CMD_FLOAT_SHOW:
                code = 1;
                break;
            case CMD_FLOAT_HIDE:
                code = 2;
                break;
        }
        switch (code) {
            case 0:
                return PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            case 1:
                return PendingIntent.getBroadcast(context, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            case 2:
                return PendingIntent.getBroadcast(context, 3, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            case 3:
                return PendingIntent.getBroadcast(context, 5, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            default:
                return null;
        }
    }

    /**
     * Closes the status bar, then shows the float only if overlay permission is held. Otherwise it
     * opens the permission screen and leaves the notification unchanged until an
     * EventFloatBallPermission reporting a grant calls showFloatCb.
     */
    public void onShowFloatCb() {
        StatusBarUtil.collapseStatusBar(this);
        if (!Settings.canDrawOverlays(this)) {//检查悬浮窗权限
            ActivityCapturePermission.actionStart(this, Constant.Defination.FLOAT_PERMISSION);
        } else {
            showFloatCb();
        }
    }

    /**
     * Switches the float button to its hide state, so the next tap sends CMD_FLOAT_HIDE. It
     * re-posts the notification once it exists and shows the ball when FloatService is connected.
     */
    private void showFloatCb() {
        mRemoteViews.setImageViewResource(R.id.ivFloat, R.drawable.ic_notification_close_float);
        mRemoteViews.setOnClickPendingIntent(R.id.rlFloat, getPendingIntent(this, CMD_FLOAT_HIDE));
        mRemoteViews.setTextViewText(R.id.tvFloat, "关闭悬浮窗");
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        if (mNotification != null) {
            notificationManager.notify(NOTIFICATION_ID, mNotification);
        }
        if (floatBinder != null) {
            floatBinder.showFloatBall();
        }
    }

    /**
     * Mirrors showFloatCb without any permission check: the button now sends CMD_FLOAT_SHOW, and
     * the ball is removed if FloatService is connected.
     */
    public void onHideFloatCb() {
        StatusBarUtil.collapseStatusBar(this);
        mRemoteViews.setImageViewResource(R.id.ivFloat, R.drawable.ic_notification_show_float);
        mRemoteViews.setOnClickPendingIntent(R.id.rlFloat, getPendingIntent(this, CMD_FLOAT_SHOW));
        mRemoteViews.setTextViewText(R.id.tvFloat, "显示悬浮窗");
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        if (mNotification != null) {
            notificationManager.notify(NOTIFICATION_ID, mNotification);
        }
        if (floatBinder != null) {
            floatBinder.removeBall();
        }
    }

    /**
     * Handles the notification's button broadcasts. CMD_EMPTY has no case, and an intent that
     * lacks the KEY_EVENT extra makes requireNonNull throw.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Objects.equals(intent.getAction(), RECEIVER_ACTION)) {
                switch (Objects.requireNonNull(intent.getStringExtra(KEY_EVENT))) {
                    case CMD_HOME:
                        StatusBarUtil.collapseStatusBar(NotificationService.this);
                        SystemUtil.jumpHome(NotificationService.this);
                        UMUtil.getInstance(context).functionAction("TZL_HuiShouYe","回首页");
                        break;
                    case CMD_SCREENSHOT:
                        // This path passes the fixed STATUS_BAR_HIDE_DELAY, not the statically
                        // stored statusBarHideDelay.
                        ScreenshotUtils.startScreenShot(NotificationService.this, Constant.STATUS_BAR_HIDE_DELAY);//状态栏隐藏 截屏 规范操作
                        UMUtil.getInstance(context).functionAction("TZL_JiePing","截屏");
                        break;
                    case CMD_FLOAT_SHOW:
                        UMUtil.getInstance(context).functionAction("TZL_XuanFuChuang","悬浮窗_开启");
                        onShowFloatCb();
                        break;
                    case CMD_FLOAT_HIDE:
                        UMUtil.getInstance(context).functionAction("TZL_XuanFuChuang","悬浮窗_关闭");
                        onHideFloatCb();
                        break;
                }
            }
        }
    };

    @Subscribe
    public void onEvent(EventFloatBall event) {
        if (event.isShow()) {
            onShowFloatCb();
        } else {
            onHideFloatCb();
        }
    }

    @Subscribe
    public void onEvent(EventFloatBallPermission event) {
        if (event.isHasPermission()) {
            showFloatCb();
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }


    /**
     * 通过Binder实现调用者(Activity)与Service之间的通信
     */
    public class NotificationBinder extends Binder {

        /**
         * Bound callers get the same show and hide paths as the notification button, including the
         * permission check on show.
         */
        public void showFloat() {
            onShowFloatCb();
        }

        public void removeFloat() {
            onHideFloatCb();
        }
    }

}
