/*
 * A FrameLayout that carries two extra references, a Fragment class and a Fragment instance, for
 * other code to read back. It changes nothing about measuring, layout or drawing.
 */
package com.dorvalia.common.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

/**
 * Tab 按钮：记录要显示的 Fragment 类及创建后的实例，选中状态由 setSelected 控制
 */
public class CustomerFrameLayout extends FrameLayout {

    private Class<? extends Fragment> mClass;
    /**
     * Stays null until setmFragment is called, because this view never creates or attaches the
     * fragment itself.
     */
    private Fragment mFragment;

    public CustomerFrameLayout(Context context) {
        super(context);
    }

    public CustomerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Class<? extends Fragment> getmClass() {
        return mClass;
    }

    public Fragment getmFragment() {
        return mFragment;
    }

    public void setmFragment(Fragment mFragment) {
        this.mFragment = mFragment;
    }
}
