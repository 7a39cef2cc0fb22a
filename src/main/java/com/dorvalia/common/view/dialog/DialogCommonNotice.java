/*
 * Notice dialog whose views all come from one layout set in the constructor; each setter only
 * changes the text, visibility or size of those views and returns the dialog for chaining. Sure,
 * cancel and close each dismiss and then notify the optional ICommonDialog, while a cancel of the
 * dialog reports onClosePressed. When the checkbox row is visible, sure is blocked until the box
 * is checked. The window width is applied in onStart, so a width set before show takes effect.
 */
package com.dorvalia.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvalia.common.R;
import com.dorvalia.common.util.ToastUtil;

/**
 * 通用提示弹窗：标题、可滚动的内容、图片与第二行文字、勾选框、确定/取消/关闭按钮、广告容器。
 * 各 set 方法返回自身，可链式调用。
 */
public class DialogCommonNotice extends Dialog {

    //////////////////////////////////////////////////
    ///////////////       data     ///////////////////
    //////////////////////////////////////////////////

    /**
     * 弹窗宽度（px），默认屏幕宽度的 80%
     */
    protected float dialogWidth;

    /**
     * 广告容器，默认隐藏
     */
    protected ViewGroup mAdContainer;

    private TextView tvTitle;
    private View svMsg;
    private TextView tvMsg;
    private ImageView ivImage;
    private TextView tvMsg2;
    private View llCheckBox;
    private CheckBox cbCheck;
    private TextView tvCheckBox;
    private TextView tvCancel;
    private TextView tvSure;
    private ImageView ivClose;

    private String checkBoxInfo;
    /**
     * Optional; every handler checks it for null before calling it.
     */
    private ICommonDialog iCommonDialog;

    //////////////////////////////////////////////////
    ///////////////    constructor    ////////////////
    //////////////////////////////////////////////////

    public DialogCommonNotice(Context context) {
        this(context, true);
    }

    public DialogCommonNotice(Context context, boolean cancelable) {
        super(context, R.style.BasicDialog);
        // With cancelable false, back presses no longer cancel, so the cancel listener below is
        // not reached through them.
        setCancelable(cancelable);
        setContentView(R.layout.basic_dialog_common_notice);
        // On a 1080px-wide screen this default gives 864px.
        dialogWidth = context.getResources().getDisplayMetrics().widthPixels * 0.8f;

        tvTitle = findViewById(R.id.tvTitle);
        svMsg = findViewById(R.id.svMsg);
        tvMsg = findViewById(R.id.tvMsg);
        ivImage = findViewById(R.id.ivImage);
        tvMsg2 = findViewById(R.id.tvMsg2);
        llCheckBox = findViewById(R.id.llCheckBox);
        cbCheck = findViewById(R.id.cbCheck);
        tvCheckBox = findViewById(R.id.tvCheckBox);
        tvCancel = findViewById(R.id.tvCancel);
        tvSure = findViewById(R.id.tvSure);
        ivClose = findViewById(R.id.ivClose);
        mAdContainer = findViewById(R.id.flAdContainer);

        // 文字中的协议链接可点击
        tvMsg.setMovementMethod(LinkMovementMethod.getInstance());
        // Without LinkMovementMethod, ClickableSpan text passed to setMsgTxt or setCheckBoxText
        // would not react to taps; plain strings are unaffected.
        tvCheckBox.setMovementMethod(LinkMovementMethod.getInstance());

        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 显示勾选框时，未勾选不能确定
                if (llCheckBox.getVisibility() == View.VISIBLE && !cbCheck.isChecked()) {
                    // The dialog stays open and no callback runs; the toast shows whatever
                    // setCheckBoxInfo stored.
                    ToastUtil.showToast(getContext(), checkBoxInfo);
                    return;
                }
                // dismiss does not run the cancel listener, so this path reports only
                // onSurePressed.
                dismiss();
                if (iCommonDialog != null) {
                    iCommonDialog.onSurePressed();
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (iCommonDialog != null) {
                    iCommonDialog.onCancelPressed();
                }
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss does not run the cancel listener, so the close button reports
                // onClosePressed just once.
                dismiss();
                if (iCommonDialog != null) {
                    iCommonDialog.onClosePressed();
                }
            }
        });
        // 返回键或点击外部取消时，与关闭按钮相同
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Also reached through a cancel() call, but not through the buttons, which all use
                // dismiss.
                if (iCommonDialog != null) {
                    iCommonDialog.onClosePressed();
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Applied each time the dialog starts, after its content is attached; the width is cut to
        // whole pixels and the height wraps the content.
        getWindow().setLayout((int) dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    //////////////////////////////////////////////////
    /////////////    public method    ////////////////
    //////////////////////////////////////////////////

    public DialogCommonNotice setTitleTxt(String title) {
        tvTitle.setText(title);
        // The title is made visible once set, so without setTitleTxt it keeps whatever visibility
        // the layout gives it.
        tvTitle.setVisibility(View.VISIBLE);
        return this;
    }

    public DialogCommonNotice setMsgTxt(CharSequence msg) {
        tvMsg.setText(msg);
        return this;
    }

    public DialogCommonNotice setMsg2Txt(String msg2) {
        tvMsg2.setText(msg2);
        return this;
    }

    public DialogCommonNotice setMsg2Visible(boolean visible) {
        tvMsg2.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public DialogCommonNotice setScrollShow(boolean show) {
        svMsg.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public DialogCommonNotice setTextGravity(int gravity) {
        tvMsg.setGravity(gravity);
        return this;
    }

    /**
     * @param size 字号（px）
     */
    public DialogCommonNotice setMsgTextSize(float size) {
        // The unit is pixels, not sp, so callers must convert scaled sizes themselves.
        tvMsg.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        return this;
    }

    public DialogCommonNotice setImage(int resId) {
        ivImage.setImageResource(resId);
        ivImage.setVisibility(View.VISIBLE);
        return this;
    }

    public DialogCommonNotice setSureTxt(String sure) {
        tvSure.setText(sure);
        return this;
    }

    public DialogCommonNotice setCancelTxt(String cancel) {
        tvCancel.setText(cancel);
        return this;
    }

    public DialogCommonNotice setCancelShow(boolean show) {
        tvCancel.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public DialogCommonNotice setCloseShow(boolean show) {
        ivClose.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public DialogCommonNotice setCheckBoxShow(boolean show) {
        // This row's visibility also decides whether sure requires the box to be checked.
        llCheckBox.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * 未勾选时点击确定的提示
     */
    public DialogCommonNotice setCheckBoxInfo(String info) {
        checkBoxInfo = info;
        return this;
    }

    public DialogCommonNotice setCheckBoxText(CharSequence text) {
        tvCheckBox.setText(text);
        return this;
    }

    /**
     * @param width 弹窗宽度（px）
     */
    public DialogCommonNotice setDialogWidth(float width) {
        // Only onStart reads it, so a change made while the dialog is showing takes effect the
        // next time it starts.
        dialogWidth = width;
        return this;
    }

    /**
     * @param iCommonDialog 可为 null
     */
    public DialogCommonNotice setiCommonDialog(ICommonDialog iCommonDialog) {
        this.iCommonDialog = iCommonDialog;
        return this;
    }

    /**
     * 确定按钮
     */
    public TextView getPositiveBtn() {
        // Returns the sure view itself; setting a new click listener on it replaces the checkbox
        // check and the onSurePressed call.
        return tvSure;
    }
}
