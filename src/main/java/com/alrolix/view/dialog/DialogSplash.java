/*
 * Hosts a splash view inside a full-screen dialog that back presses and outside taps cannot
 * dismiss. The splash content and its completion callback belong to the embedded ViewSplash, and
 * showSplash and setBottomLayout pass straight through to it.
 */
package com.alrolix.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ido.news.splashlibrary.callback.SplashCallBack;
import com.alrolix.R;
import com.alrolix.weight.ViewSplash;

public class DialogSplash extends Dialog {

    private Context context;

    private ViewSplash vSplash;

    public DialogSplash(Context context) {
        this(context, R.style.FullScreenDialog);
    }

    public DialogSplash(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        init();
    }

    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_splash, null);
        setContentView(view);

        vSplash = view.findViewById(R.id.vSplash);

        // The layout is set after setContentView so the window fills the screen instead of
        // wrapping the inflated content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Both flags keep outside taps and the back key from closing the dialog while the splash
        // runs.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    public void showSplash(SplashCallBack splashCallBack) {
        vSplash.showSplash(splashCallBack);
    }

    public void setBottomLayout() {
        vSplash.setBottomLayout();
    }

}
