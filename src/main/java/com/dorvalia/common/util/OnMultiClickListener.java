/*
 * Passes a click or list item click to onMultiClick only when at least 350 ms have passed since
 * the last accepted one. lastClickTime is static, so the gap is shared by every instance: a click
 * on one view also blocks a click on another view for that time.
 */
package com.dorvalia.common.util;

import android.view.View;
import android.widget.AdapterView;

/**
 * 防止重复点击的事件监听器
 *
 */
public abstract class OnMultiClickListener implements View.OnClickListener, AdapterView.OnItemClickListener
{
    private static final int MIN_CLICK_DELAY_TIME = 350;
    private static long lastClickTime = 0;

    public abstract void onMultiClick(View v);

    @Override
    public void onClick(View v)
    {
        long currentTime = System.currentTimeMillis();
        if ((currentTime - lastClickTime) >= MIN_CLICK_DELAY_TIME)
        {
            lastClickTime = currentTime;
            onMultiClick(v);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        long currentTime = System.currentTimeMillis();
        if ((currentTime - lastClickTime) >= MIN_CLICK_DELAY_TIME)
        {
            lastClickTime = currentTime;
            onMultiClick(view);
        }
    }
}
