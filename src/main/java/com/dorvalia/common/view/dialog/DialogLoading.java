/*
 * A loading dialog shown with the BasicDialog style and the basic_dialog_loading layout. The
 * constructor looks up the row and the text view once, and the two setters change them in place at
 * any time after that.
 */
package com.dorvalia.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvalia.common.R;

/**
 * 加载中弹窗：进度圈 + 可选提示文字
 */
public class DialogLoading extends Dialog {

    /**
     * 进度圈与文字横向排列
     */
    public static final int SHOW_HORIZONTAL = LinearLayout.HORIZONTAL;

    private LinearLayout llLoading;
    private TextView tvInfo;

    public DialogLoading(Context context) {
        super(context, R.style.BasicDialog);
        setContentView(R.layout.basic_dialog_loading);
        llLoading = findViewById(R.id.llLoading);
        tvInfo = findViewById(R.id.tvLoadingInfo);
    }

    /**
     * @param showType 排列方向（LinearLayout 的 orientation）
     */
    public void setShowType(int showType) {
        // Takes a LinearLayout orientation such as SHOW_HORIZONTAL and hands it straight to
        // setOrientation.
        llLoading.setOrientation(showType);
    }

    /**
     * 设置提示文字，弹窗显示中也会立即更新
     */
    public void setNoticeInfo(String info) {
        tvInfo.setText(info);
        // Null or an empty string sets the text view to GONE, so it takes no space in the row.
        tvInfo.setVisibility(TextUtils.isEmpty(info) ? View.GONE : View.VISIBLE);
    }
}
