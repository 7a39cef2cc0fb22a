/*
 * Base for views that place an inflated layout in a system-level floating window through the
 * application's WindowManager. Call order matters. The one-argument constructor registers with
 * EventBus, create() fetches the WindowManager, a subclass calls inflate() for its layout, and
 * show() builds layout params from mViewMode and adds the view. Later show() calls only make it
 * visible again. hide, gone and toggleVisibility change visibility without detaching, while
 * remove() detaches the view, unregisters from EventBus and clears pending Handler messages.
 */
package com.alrolix.weight;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

import com.alrolix.event.EventEmpty;
import com.alrolix.util.floa.FloatWindowParamManager;
import com.dorvalia.common.util.LogUtil;
import com.dorvalia.common.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 悬浮窗的一些基础方法
 */

public class ViewFloatBase extends View {
    public static final String TAG = "AbsFloatBase";

    public ViewFloatBase(Context context) {
        super(context);

        this.mContext = context;
        EventBus.getDefault().register(this);
    }

    /**
     * Unlike the one-argument constructor, this one sets neither mContext nor an EventBus
     * registration.
     */
    public ViewFloatBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Subscribe
    public void onEvent(EventEmpty eventEmpty) {
    }

    /**
     * 隐藏后不回收：可见控制
     */
    private boolean mInvisibleNeed = false;

    /**
     * window请求Focus
     */
    private boolean mRequestFocus = false;

    Context mContext;

    /**
     * 悬浮的view
     */
    View mInflate;

    /**
     * 是否已经被添加到了窗口上
     */
    private boolean mAdded;

    WindowManager mWindowManager;

    WindowManager.LayoutParams mLayoutParams;

    /**
     * 层级
     */
    int mViewMode = WRAP_CONTENT_NOT_TOUCHABLE;

    /**
     * Used by getLayoutParam to choose full-screen versus wrap-content size and touchable versus
     * pass-through windows.
     */
    static final int FULLSCREEN_TOUCHABLE = 1;
    static final int FULLSCREEN_NOT_TOUCHABLE = 2;
    static final int WRAP_CONTENT_TOUCHABLE = 3;
    static final int WRAP_CONTENT_NOT_TOUCHABLE = 4;

    /**
     * Bound to the main looper; remove() drops everything still queued on it.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());

    public void setInvisibleNeed(boolean invisibleNeed) {
        this.mInvisibleNeed = invisibleNeed;
    }

    /**
     * window请求Focus
     *
     * @param requestFocus true 像遥控器一样操作这个window，不接受非view区域响应 false 可以操作非window区域view
     */
    public void requestFocus(boolean requestFocus) {
        this.mRequestFocus = requestFocus;
    }

    public ViewFloatBase create() {
        // The application context keeps the window manager independent of any single activity's
        // lifecycle.
        mWindowManager = (WindowManager) mContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        return this;
    }

    public synchronized void show() {
        if (mInflate == null) {
            // show() requires a prior inflate(); there is nothing to add otherwise.
            throw new IllegalStateException("FloatView can not be null");
        }

        // WindowManager.addView throws if the same view is added twice, so an already-added view
        // is only made visible again.
        if (mAdded) {
            mInflate.setVisibility(View.VISIBLE);
            return;
        }

        getLayoutParam(mViewMode);

        mInflate.setVisibility(View.VISIBLE);
        try {
            // On failure, usually a missing overlay permission, mAdded stays false, so the next
            // show() tries to add the view again.
            mWindowManager.addView(mInflate, mLayoutParams);
            mAdded = true;
        } catch (Exception exception) {
            LogUtil.e(TAG, "添加悬浮窗失败！");
            ToastUtil.showToast(mContext, "添加悬浮窗失败，请检查悬浮窗权限");
        }
    }

    public void hide() {
        if (mInflate != null) {
            mInflate.setVisibility(View.INVISIBLE);
        }
    }

    public void gone() {
        if (mInflate != null) {
            mInflate.setVisibility(View.GONE);
        }
    }

    public void remove() {
        if (mInflate != null && mWindowManager != null) {
            // mAdded is reset even when the view was no longer attached, so a later show() re-adds
            // it.
            if (mInflate.isAttachedToWindow()) {
                mWindowManager.removeView(mInflate);
            }
            mAdded = false;
        }
        // Unregisters unconditionally, matching the registration in the one-argument constructor.
        EventBus.getDefault().unregister(this);
        if(mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    protected View inflate(int layoutId) {
        mInflate = View.inflate(mContext, layoutId, null);
        return mInflate;
    }

    protected <T extends View> T findView(int id) {
        if (mInflate != null) {
            return mInflate.findViewById(id);
        }
        return null;
    }

    protected void getLayoutParam(int type) {
        // A mode outside 1 to 4 leaves mLayoutParams as it was.
        switch (type) {
            case FULLSCREEN_TOUCHABLE:
                mLayoutParams = FloatWindowParamManager.getFloatLayoutParam(true, true);
                break;
            case FULLSCREEN_NOT_TOUCHABLE:
                mLayoutParams = FloatWindowParamManager.getFloatLayoutParam(true, false);
                break;
            case WRAP_CONTENT_TOUCHABLE:
                mLayoutParams = FloatWindowParamManager.getFloatLayoutParam(false, true);
                break;
            case WRAP_CONTENT_NOT_TOUCHABLE:
                mLayoutParams = FloatWindowParamManager.getFloatLayoutParam(false, false);
                break;
        }

        if (mRequestFocus) {
            // Clearing FLAG_NOT_FOCUSABLE makes the window focusable so it takes key input, which
            // also stops touches outside it from reaching what lies beneath.
            mLayoutParams.flags = mLayoutParams.flags & (~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    public boolean getVisible() {
        return mInflate != null && mInflate.getVisibility() == View.VISIBLE;
    }

    public void toggleVisibility() {
        if (mInflate != null) {
            if (getVisible()) {
                // INVISIBLE keeps the view's layout space, while GONE gives it up; neither
                // detaches the window.
                if (mInvisibleNeed) {
                    hide();
                } else {
                    gone();
                }
            } else {
                // A view that is already added but hidden only has its visibility restored, since
                // mAdded skips a second addView.
                show();
            }
        }
    }

    public ViewFloatBase getView() {
        return this;
    }
}
