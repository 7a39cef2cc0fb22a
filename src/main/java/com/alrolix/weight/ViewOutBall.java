/*
 * Implements a draggable floating ball in a system overlay. Dragging moves the window by changing
 * its layout-param offsets, and a short tap that barely moves starts a screenshot. create() binds
 * a sound service through the application context, sets up a ScrollRunner whose carrier moves the
 * window, inflates the ball layout and its touch handler, and starts the screenshot manager, which
 * toggles visibility when a shot finishes. show() restores the saved position on the first
 * display, and remove() unbinds the service and saves the position; both broadcast the ball's
 * state.
 */
package com.alrolix.weight;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.alrolix.AppConfig;
import com.alrolix.MyApplication;
import com.alrolix.R;
import com.alrolix.bean.DocSettingBean;
import com.alrolix.event.EventFloatBall;
import com.alrolix.event.EventShot;
import com.alrolix.service.SoundService;
import com.alrolix.service.SoundServiceConnection;
import com.alrolix.util.StatusBarUtil;
import com.alrolix.util.UMUtil;
import com.alrolix.util.floa.IScrollCarrier;
import com.alrolix.util.floa.ScrollRunner;
import com.alrolix.util.screenshot.ScreenshotManage;
import com.alrolix.util.screenshot.ScreenshotUtils;
import com.dorvalia.common.util.LogUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 悬浮球
 */

public class ViewOutBall extends ViewFloatBase {

    private float mLastX, mLastY;
    private float mDownX, mDownY;
    private RelativeLayout rlBall;
    private ScrollRunner scrollRunner;
    private SoundService.SoundBinder soundBinder;
    private SoundServiceConnection soundServiceConnection;
    private long touchDuration;
    /**
     * The times are in milliseconds and are compared with the gap between DOWN and UP. The
     * distance is in pixels and is checked on each axis against the raw movement.
     */
    private int MAX_LONG_PRESS_TIME = 350;
    private int MIN_LONG_PRESS_TIME = 100;
    private int MAX_DISTANCE_PRESS = 20;
    private boolean isShooting, isClicking;

    public ViewOutBall(Context context) {
        super(context);
    }

    private void initSoundService() {
        // soundBinder stays null until the service connects and the callback below stores it.
        soundServiceConnection = new SoundServiceConnection(soundBinder);
        soundServiceConnection.setIConnection(new SoundServiceConnection.IConnection() {
            @Override
            public void onConnect(SoundService.SoundBinder binder) {
                soundBinder = binder;
            }
        });
        Intent bindIntent = new Intent(getContext(), SoundService.class);
        // Bound through the application, so remove() can unbind it whichever screen the ball came from.
        getContext().getApplicationContext().bindService(bindIntent, soundServiceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public ViewOutBall create() {
        super.create();
        // 初始化声音服务
        initSoundService();
        scrollRunner = new ScrollRunner(new IScrollCarrier() {
            @Override
            public boolean post(Runnable action) {
                return false;
            }

            @Override
            public boolean removeCallbacks(Runnable action) {
                return false;
            }

            @Override
            public Context getContext() {
                return ViewOutBall.this.getContext();
            }

            @Override
            public void onMove(int lastX, int lastY, int x, int y) {
                // The window moves by the change between the previous and current positions. Going
                // from lastX 100 to x 130 shifts it 30 px right.
                mLayoutParams.x += x - lastX;
                mLayoutParams.y += y - lastY;

                if (mWindowManager != null) {
                    mWindowManager.updateViewLayout(mInflate, mLayoutParams);
                }
            }

            @Override
            public void onDone() {
            }
        });

        // Set before inflate and show, because show() reads mViewMode to build the window's layout
        // params.
        mViewMode = WRAP_CONTENT_TOUCHABLE;
        inflate(R.layout.view_float_ball);
        rlBall = findView(R.id.rlBall);
        rlBall.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float rawX = event.getRawX();
                float rawY = event.getRawY();

                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        touchDuration = System.currentTimeMillis();
                        mDownX = rawX;
                        mDownY = rawY;
                        mLastX = rawX;
                        mLastY = rawY;
                        LogUtil.e(AppConfig.APP_TAG + "OUT_WINDOW_BALL_DOWN", "mLayoutParams.x" + mLayoutParams.x + " mLayoutParams.y" + mLayoutParams.y);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Only the change since the last event is applied. A raw x going from 200
                        // to 212 moves the window 12 px.
                        touchMove(rawX - mLastX, rawY - mLastY);
                        mLastX = rawX;
                        mLastY = rawY;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        isClicking = true;
                        // 落点和抬起点没有超出一定距离
                        if (Math.abs(mLastX - mDownX) < MAX_DISTANCE_PRESS && Math.abs(mLastY - mDownY) < MAX_DISTANCE_PRESS) {
                            long currTime = System.currentTimeMillis();
                            if ((currTime - touchDuration) < MIN_LONG_PRESS_TIME) {
                                ScreenshotUtils.startScreenShot(getContext(), 0);
                                UMUtil.getInstance(getContext()).functionAction("XFC_JieTu", "悬浮窗截图");
                            }
                        }
                        isClicking = false;
                        break;
                }
                // Returning false leaves the event unconsumed for other handlers.
                return false;
            }
        });
        rlBall.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // 初始化截屏服务
        ScreenshotManage.Companion.getInstance().init(MyApplication.getContext(), new ScreenshotManage.OnShotListener() {
            @Override
            public void onScreenshotFinish() {
                toggleVisibility();
            }
        });

        return this;
    }

    private void touchMove(float dx, float dy) {
        // Each sum is cast back to int, truncating toward zero. With x = 10, dx = 0.7 leaves x at
        // 10, while dx = -0.7 gives 9. mLayoutParams exists only after show().
        mLayoutParams.x += dx;
        mLayoutParams.y += dy;
        mWindowManager.updateViewLayout(mInflate, mLayoutParams);
        LogUtil.e(AppConfig.APP_TAG + "OUT_WINDOW_BALL_MOVE", "mLayoutParams.x " + mLayoutParams.x + " mLayoutParams.y" + mLayoutParams.y);
        rlBall.setBackground(getResources().getDrawable(R.drawable.bg_window_float_ball));
    }

    private void touchUp(View view) {
        int halfScreenWidth = MyApplication.getScreenWidth() / 2;
        // The target is chosen by which half of the screen the last touch point was in.
        if (mLastX <= halfScreenWidth) {
            moveToX((int) -mLastX);
        } else {
            moveToX((int) mLastX);
        }
        LogUtil.e(AppConfig.APP_TAG + "OUT_WINDOW_BALL_UP", "mLayoutParams.x" + mLayoutParams.x + " mLayoutParams.y" + mLayoutParams.y);
    }

    private void moveToX(int position) {
        // Usable height excludes the status bar. The y offset pulls the window back inside 0 to
        // height minus the ball's height. With height 1800, a ball height of 150 and y 1700, the
        // offset is 1650 - 1700 = -50.
        int height = MyApplication.getScreenHeight() - StatusBarUtil.getStatusBarHeight(getContext());
        int border = getHeight();
        int y = 0;
        if (mLayoutParams.y < 0) {
            y = 0 - mLayoutParams.y;
        } else if (mLayoutParams.y > (height - border)) {
            y = (height - border) - mLayoutParams.y;
        }

        int x = position - mLayoutParams.x;
        // 250 ms per 800 px, so a 400 px slide takes 125 ms.
        int duration = getScrollDuration(Math.abs(x));
        scrollRunner.start(x, 0, x, y, duration);
    }

    private int getScrollDuration(int offset) {
        return (int) (offset * 1f / 800f * 250);
    }

    @Override
    public synchronized void show() {
        boolean first = mLayoutParams == null;
        super.show();
        // The saved position is applied after super.show(), because mLayoutParams exists only once
        // the view is added. Shown again after a shot, the ball stays where it was dragged.
        if (first) {
            mLayoutParams.x = AppConfig.getSetting().getBallX();
            mLayoutParams.y = AppConfig.getSetting().getBallY();
            mWindowManager.updateViewLayout(mInflate, mLayoutParams);
        }
        // 埋点
        UMUtil.getInstance(mContext).pageAction("XFC_XFQ", "悬浮球页");
        // The flag is set and the event posted on every show(), including re-showing a ball that
        // is already added.
        AppConfig.setShowFloatWindow(true);
        EventBus.getDefault().post(new EventFloatBall(true));
    }

    @Override
    public void remove() {
        // super.remove() unregisters from EventBus first; posting below does not need
        // registration.
        super.remove();
        getContext().getApplicationContext().unbindService(soundServiceConnection);
        AppConfig.setShowFloatWindow(false);
        // 保存位置信息
        DocSettingBean bean = AppConfig.getSetting();
        bean.setBallX(mLayoutParams.x);
        bean.setBallY(mLayoutParams.y);
        AppConfig.setSetting(bean);
        // 埋点
        UMUtil.getInstance(mContext).functionAction("XFC_XFQ", "悬浮球页_点击");
        EventBus.getDefault().post(new EventFloatBall(false));
    }

    @Subscribe
    public void onEvent(EventShot shot) {
        // A shot event clears the shooting flag.
        isShooting = false;
    }

}
