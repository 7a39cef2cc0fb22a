/*
 * X5 web view with a thin horizontal progress bar added as a child view. Its WebChromeClient keeps
 * the bar in step with page loading and hides it when loading completes.
 */
package com.alrolix.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.alrolix.R;
import com.dorvalia.common.weight.WebViewNoScrollX5;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public class ViewWebProcessNoScrollX5 extends WebViewNoScrollX5 {

    private ProgressBar mProgressBar;

    public ViewWebProcessNoScrollX5(Context context) {
        this(context, null);
    }

    public ViewWebProcessNoScrollX5(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView(context);
    }


    private void initWebView(Context context) {

        // The bar spans the full width, is as tall as the y10 dimension and starts at 0. It is
        // added directly to the web view.
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        LinearLayout.LayoutParams progressLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.y10));
        mProgressBar.setLayoutParams(progressLp);
        mProgressBar.setProgress(0);
        addView(mProgressBar);


        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
            }

            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                // At 100 the bar is hidden. Any lower value makes it visible again and shows that
                // value, so a new page load after one has finished brings the bar back.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    if (mProgressBar.getVisibility() == View.GONE) {
                        mProgressBar.setVisibility(View.VISIBLE);
                    }
                    mProgressBar.setProgress(newProgress);
                }
            }
        });
    }


}
