/*
 * Working replacement for the flowlayout library (com.zhy.view.flowlayout), which no registry here
 * serves: a FlowLayout filled from a TagAdapter, where a tap on a tag calls onSelected.
 */
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class TagFlowLayout extends FlowLayout {

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public <T> void setAdapter(final TagAdapter<T> adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View tagView = adapter.getView(this, i, adapter.getItem(i));
            // Every tap calls onSelected, even on a tag already selected, whereas the flowlayout
            // library toggles the selection.
            tagView.setOnClickListener(v -> adapter.onSelected(position, v));
            addView(tagView);
        }
    }
}
