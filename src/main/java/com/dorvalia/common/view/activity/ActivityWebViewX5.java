/*
 * Shows a page in the X5 WebView from the com.tencent.smtt.sdk package, built at runtime inside
 * the layout's container, with title and URL from the intent's bundle. The title bar arrow and the
 * system back both go through onBackPressed, which walks back through page history before closing
 * via BasicActivity.back.
 */
package com.dorvalia.common.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorvalia.common.BasicConstant;
import com.dorvalia.common.R;
import com.dorvalia.common.view.base.BasicActivity;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 内置网页（腾讯 X5 WebView）
 * Bundle（BasicConstant.IntentKeysBase.BUNDLE）中 TITLE 为标题，WEB_URL 为地址。
 */
public class ActivityWebViewX5 extends BasicActivity {

    private WebView webView;

    @Override
    protected int setLayout() {
        return R.layout.basic_activity_web;
    }

    @Override
    protected void init() {
        TextView tvNormalTitle = findViewById(R.id.tvNormalTitle);
        FrameLayout flWeb = findViewById(R.id.flBasicWeb);

        webView = new WebView(this);
        // JavaScript is turned on for every page this view loads.
        flWeb.addView(webView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        webView.getSettings().setJavaScriptEnabled(true);
        // 页面内跳转仍在本页打开
        webView.setWebViewClient(new WebViewClient());

        // Replaces the listener BasicActivity.onCreate set on ivBack, so the arrow also steps back
        // through page history instead of closing at once.
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        Bundle bundle = getIntent().getBundleExtra(BasicConstant.IntentKeysBase.BUNDLE);
        // Without the bundle nothing loads and the title keeps its layout text.
        if (bundle != null) {
            tvNormalTitle.setText(bundle.getString(BasicConstant.IntentKeysBase.TITLE));
            webView.loadUrl(bundle.getString(BasicConstant.IntentKeysBase.WEB_URL));
        }
    }

    /**
     * 先在网页历史中后退，没有历史时关闭页面
     */
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            back();
        }
    }
}
