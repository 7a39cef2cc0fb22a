/*
 * Fixes the creation order for every subclass: content view from setLayout, a default back handler
 * on any view with id ivBack, the soft keyboard listener, then init. It also offers navigation
 * helpers that put an optional bundle under a shared key, plus enter and exit animation hooks that
 * do nothing here. Keyboard changes are found by comparing the visible window frame with the root
 * view height on each global layout pass, and only changes of state are reported.
 */
package com.dorvalia.common.view.base;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.appcompat.app.AppCompatActivity;

import com.dorvalia.common.BasicConstant;
import com.dorvalia.common.R;

/**
 * Activity 基类：setLayout() 提供布局，init() 初始化；提供跳转、返回和软键盘开关回调。
 * 不注册 EventBus（由子类负责）。
 */
public abstract class BasicActivity extends AppCompatActivity {

    ////////////////////////////////////////////////////
    ////////////////////   override  ///////////////////
    ////////////////////////////////////////////////////

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the lookups below and before init, which find views in this layout.
        setContentView(setLayout());
        // 标题栏返回键默认调用 back()，子类可在 init() 中另设
        View ivBack = findViewById(R.id.ivBack);
        // Layouts without ivBack are allowed; the lookup returns null and nothing is attached.
        if (ivBack != null) {
            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    back();
                }
            });
        }
        initKeyBroadListener();
        init();
    }

    ////////////////////////////////////////////////////
    ////////////   public & protected  /////////////////
    ////////////////////////////////////////////////////

    /**
     * 布局 id
     */
    protected abstract int setLayout();

    /**
     * 初始化，在 setContentView 之后调用
     */
    protected abstract void init();

    public void redirectTo(Class<?> cls) {
        startActivity(new Intent(this, cls));
        // The animation hook runs after startActivity; it does nothing unless a subclass overrides
        // it.
        setAnimationIn();
    }

    /**
     * @param finish true-跳转后关闭当前页面
     * @param bundle 放在 BasicConstant.IntentKeysBase.BUNDLE 下
     */
    public void redirectTo(Class<?> cls, boolean finish, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtra(BasicConstant.IntentKeysBase.BUNDLE, bundle);
        }
        startActivity(intent);
        if (finish) {
            // With finish true the current activity closes after the new one is started and before
            // the animation hook.
            finish();
        }
        setAnimationIn();
    }

    public void back() {
        finish();
        // Runs after finish; it does nothing unless a subclass overrides it.
        setAnimationOut();
    }

    /**
     * 跳转动画
     */
    protected void setAnimationIn() {
    }

    /**
     * 返回动画
     */
    protected void setAnimationOut() {
    }

    /**
     * 软键盘弹出
     *
     * @param height 屏幕高度减去可见区域高度（px，含状态栏）
     */
    protected void onKeyBroadOpen(int height) {
    }

    /**
     * 软键盘收起
     */
    protected void onKeyBroadClose() {
    }

    ////////////////////////////////////////////////////
    //////////////  private Method  ////////////////////
    ////////////////////////////////////////////////////

    /**
     * 可见区域比屏幕矮四分之一以上时视为软键盘弹出
     */
    private void initKeyBroadListener() {
        final View content = findViewById(android.R.id.content);
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            // Starts as closed, so a layout that already has the keyboard up reports an open on
            // its first pass.
            private boolean isOpen = false;

            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                content.getWindowVisibleDisplayFrame(rect);
                int screenHeight = content.getRootView().getHeight();
                // With a 2000px root and a 1100px visible frame this gives 900, above 2000 / 4 =
                // 500, so it counts as open; a 1940px frame gives 60 and counts as closed.
                int height = screenHeight - rect.height();
                boolean open = height > screenHeight / 4;
                // Global layout fires on every layout pass, so only a change from the last
                // reported state calls a hook.
                if (open != isOpen) {
                    isOpen = open;
                    if (open) {
                        onKeyBroadOpen(height);
                    } else {
                        onKeyBroadClose();
                    }
                }
            }
        });
    }
}
