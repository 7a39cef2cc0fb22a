/*
 * Shows a web page in an embedded WebView placed inside a ScrollView and turns it into one long
 * screenshot by auto-scrolling the ScrollView segment by segment, then rendering the scrolled area
 * to a bitmap and saving it. The URL comes from the launch bundle, and the loadingStatus field is
 * the state shared by the WebViewClient callbacks, the bottom bar, the refresh and back controls
 * and the scroll listener. Tapping the bottom bar after a load opens a permission screen, and
 * capture begins when an EventWebScroll with result 1 arrives over EventBus. Scrolling then chains
 * ObjectAnimator runs through shHandler until the user stops it or the bottom is reached, and
 * saveBmp opens the result screen. The first finished load is also recorded in a JSON history list
 * in shared preferences, and page file inputs are answered through a system chooser.
 */
package com.alrolix.view.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alrolix.AppConfig;
import com.alrolix.Constant;
import com.alrolix.R;
import com.alrolix.bean.HistoryWebBean;
import com.alrolix.event.EventFloatBall;
import com.alrolix.event.EventPicResultHome;
import com.alrolix.event.EventWebScroll;
import com.alrolix.util.BitmapUtil;
import com.alrolix.util.DialogUtil;
import com.alrolix.util.UMUtil;
import com.alrolix.util.screenshot.ScreenshotScroll;
import com.alrolix.util.screenshot.ScreenshotUtils;
import com.alrolix.util.screenshot.callback.ScreenshotListener;
import com.alrolix.view.activity.base.BaseActivity;
import com.alrolix.weight.ViewCaptureBorder;
import com.dorvalia.common.BasicConfig;
import com.dorvalia.common.BasicConstant;
import com.dorvalia.common.util.BasicBitmapUtil;
import com.dorvalia.common.util.ImageLoader;
import com.dorvalia.common.util.LogUtil;
import com.dorvalia.common.util.OnMultiClickListener;
import com.dorvalia.common.util.SharedPreferenceUtil;
import com.dorvalia.common.util.ToastUtil;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.smtt.utils.TbsLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ActivityWebShot extends BaseActivity {

    /**
     * log tag
     */
    private static String TAG = AppConfig.APP_TAG + "Screenshot_WebView";

    @Override
    protected int setLayout() {
        return R.layout.activity_web_shot;
    }

    private WebView vWeb;
    private LinearLayout llScroll;
    private TextView tvBtn;
    private ImageView ivRightIcon;
    private TextView tvNormalTitle;
    private ScrollView svWeb;
    /**
     * Visible only while an automatic scroll capture runs; scrollPrepare shows it and stopScroll
     * hides it.
     */
    private ViewCaptureBorder vBorder;
    private RelativeLayout rlWeb;
    private RelativeLayout rlAll;
    private RelativeLayout rlTitleAll;
    private ImageView ivBack;

    private int lastScrollY;

    /**
     * current web loading status
     * -1  failure
     * 0  loading
     * 1  loaded
     * 2  scrolling
     */
    private int loadingStatus;

    /**
     * Sent as the Referer header when shouldOverrideUrlLoading reloads a URL on the payment-page
     * host it matches.
     */
    private String payReferer = "http://pay-referer.example";//设置H5支付参考地址
    /**
     * URL from the launch bundle; refresh reloads it and onPageFinished stores it as the history
     * address.
     */
    private String loadUrl;

    /**
     * Message codes for shHandler: HANDLE_SCROLL runs the next segment, HANDLE_SCROLL_COMPLETE
     * stops and saves.
     */
    private int HANDLE_SCROLL = 1;
    private int HANDLE_SCROLL_COMPLETE = 2;
    /**
     * Segment n animates scrollY from (n-1)*distance to n*distance, so with distance 600 the third
     * segment runs from 1200 to 1800; stopScroll resets it to 0.
     */
    private int scrollStep = 0;//当前滚动的段数
    private Handler shHandler;
    private ObjectAnimator scrollAnim;
    /**
     * Checked by the animator end callback; it must be true before the animator is ended, or the
     * end callback would queue another segment.
     */
    private boolean isStop;//是否停止动画
    /**
     * Cleared after the first finished page, so later reloads and in-page navigation add no
     * history entries.
     */
    private boolean isFirstLoad = true;//是否第一次加载

    @Override
    protected void init() {
        vWeb = findViewById(R.id.vWeb);
        llScroll = findViewById(R.id.llScroll);
        tvBtn = findViewById(R.id.tvBtn);
        ivRightIcon = findViewById(R.id.ivRightIcon);
        tvNormalTitle = findViewById(R.id.tvNormalTitle);
        svWeb = findViewById(R.id.svWeb);
        vBorder = findViewById(R.id.vBorder);
        rlWeb = findViewById(R.id.rlWeb);
        rlAll = findViewById(R.id.rlAll);
        rlTitleAll = findViewById(R.id.rlTitleAll);
        ivBack = findViewById(R.id.ivBack);

        // rlWeb is the view that saveBmp later renders into a bitmap.
        rlWeb.setDrawingCacheEnabled(true);//开启绘图缓存

        // initWeb runs before the URL is loaded, so the clients and listeners are attached before
        // the first page starts.
        initWeb();
        initRefresh();
        initBtn();
        initHandler();

        // A missing bundle or a throwing loadUrl both show a toast and leave the screen; the
        // loading dialog shown here is dismissed by onPageFinished, onReceivedError or
        // onReceivedSslError.
        Bundle bundle = getIntent().getBundleExtra(BasicConstant.IntentKeysBase.BUNDLE);
        if (bundle != null) {
            DialogUtil.showLoading(this);
            loadUrl = bundle.getString(BasicConstant.IntentKeysBase.WEB_URL);
            try {
                vWeb.loadUrl(loadUrl);
            } catch (Exception e) {
                ToastUtil.showToast(this, getResources().getString(R.string.toast_str2));
                back();
            }
        } else {
            ToastUtil.showToast(this, getResources().getString(R.string.toast_str2));
            back();
        }

        ivBack.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Leaving is blocked while a capture runs (status 2), so the user must stop it
                // first; onBackPressed applies the same rule.
                if (loadingStatus == 2) {
                    ToastUtil.showToast(ActivityWebShot.this, "请先关闭截屏后再返回");
                } else {
                    back();
                }
            }
        });
    }

    /**
     * Pending file-chooser callback from the page, held between onShowFileChooser and
     * onActivityResultAboveL, which answers it and clears it.
     */
    private ValueCallback<Uri[]> mUploadAndroidMsg;
    private HHWebViewChromeClient mWebViewChromeClient;
    /**
     * Built by startScreenShot; saveBmp destroys it after a capture when it is set.
     */
    private ScreenshotScroll screenshotScroll;

    /**
     * Creates the handler on the thread that runs init, the main thread for an activity, so
     * animator restarts and stopScroll run on the UI thread.
     */
    private void initHandler() {
        shHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == HANDLE_SCROLL) {
                    // obj carries the segment height as a boxed Integer. The step is advanced
                    // before startScroll, so the new segment begins where the last one ended.
                    int distance = (int) msg.obj;
                    scrollStep++;
                    startScroll(distance);
                } else if (msg.what == HANDLE_SCROLL_COMPLETE) {
                    stopScroll();
                    LogUtil.e(AppConfig.APP_TAG + "ActivityWebShot", "stop_scroll scrollStep:" + scrollStep);
                }
            }
        };
    }

    /**
     * 初始化刷新功能
     */
    private void initRefresh() {
        ImageLoader.load(R.drawable.ic_refresh, ivRightIcon);
        ivRightIcon.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                //刷新
                UMUtil.getInstance(ActivityWebShot.this).functionAction("WEBSHOT_Refresh","刷新");
                // Refused while a capture runs (status 2); otherwise reloads loadUrl, and
                // onPageStarted resets the status to loading.
                if (loadingStatus == 2) {
                    ToastUtil.showToast(ActivityWebShot.this, "请先关闭截屏后再尝试刷新");
                } else {
                    vWeb.loadUrl(loadUrl);
                }
            }
        });
    }

    /**
     * 初始化底部按钮
     */
    private void initBtn() {
        llScroll.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // The bar acts on loadingStatus: the failed and loading states only show a toast,
                // the loaded state opens the capture permission screen, and the capturing state
                // stops the scroll and saves.
                switch (loadingStatus) {
                    case -1: {
                        //加载失败
                        ToastUtil.showToast(ActivityWebShot.this, "加载失败，请刷新后再试");
                        break;
                    }
                    case 0: {
                        //加载中，
                        ToastUtil.showToast(ActivityWebShot.this, "正在加载，请稍后");
                        break;
                    }
                    case 1: {
                        //加载完成
                        UMUtil.getInstance(ActivityWebShot.this).functionAction("WEBSHOT_Start","点击_开始滚屏");
                        // Capture does not start here; it starts when onEvent(EventWebScroll)
                        // receives result 1.
                        ActivityCapturePermission.actionStart(ActivityWebShot.this, Constant.Defination.SCREEN_SHOT_FROM_WEBVIEW);
                        break;
                    }
                    case 2: {
                        //正在截屏
                        UMUtil.getInstance(ActivityWebShot.this).functionAction("WEBSHOT_Stop","点击_停止滚屏");
                        // Ends the running animation and saves what has been scrolled so far
                        // through saveBmp.
                        stopScroll();
                        loadingStatus = 1;
                        tvBtn.setText(getResources().getString(R.string.web_shot_start));
                        llScroll.setSelected(false);
                        break;
                    }
                }
            }
        });
    }

    /**
     * Runs the first segment. scrollStep goes from 0 to 1, so the first animation covers 0 to
     * SCROLL_HEIGHT_PER_TIME. The float ball is hidden during capture and stopScroll restores it.
     */
    private void scrollPrepare() {
        rlAll.setDrawingCacheEnabled(true);
        if (AppConfig.isShowFloatWindow()){
            EventBus.getDefault().post(new EventFloatBall(false));
        }
        scrollStep++;
        startScroll(Constant.SCROLL_HEIGHT_PER_TIME);
        vBorder.setVisibility(View.VISIBLE);
        // The end callback comes on a later frame, so clearing the flag after start() still lets
        // the chain continue.
        isStop = false;
    }

    private void startScroll(int distance) {
        // A new animator is built for each segment, with the start value computed from scrollStep
        // and not from the current scrollY. Each end queues the next segment through shHandler
        // using SCROLL_HEIGHT_PER_TIME.
        scrollAnim = ObjectAnimator.ofInt(svWeb, "scrollY", (scrollStep - 1) * distance, scrollStep * distance);
        scrollAnim.setDuration(Constant.SCROLL_HEIGHT_DURATION).addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Stop requested, so no further segment is queued.
                if (isStop) {
                    return;
                }
                Message message = new Message();
                message.obj = Constant.SCROLL_HEIGHT_PER_TIME;
                message.what = HANDLE_SCROLL;
                shHandler.sendMessage(message);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }
        });
        scrollAnim.start();
    }

    /**
     * 停止滚动并生成图片
     */
    private void stopScroll() {
        vBorder.setVisibility(View.GONE);
        if (AppConfig.isShowFloatWindow()) {
            EventBus.getDefault().post(new EventFloatBall(true));
        }
        // The order matters: end() calls onAnimationEnd synchronously, so isStop must already be
        // true or another segment would be queued.
        isStop = true;
        if (scrollAnim != null) {
            scrollAnim.end();
            scrollAnim.cancel();
        }
        svWeb.clearAnimation();
        llScroll.setSelected(false);
        tvBtn.setText(getResources().getString(R.string.web_shot_start));
        // Resets for the next capture and returns to the loaded state before saving.
        scrollStep = 0;
        loadingStatus = 1;
        saveBmp();
    }

    /**
     * 保存图片，成功后跳转到截图完成页
     */
    private void saveBmp() {
        try {
            DialogUtil.showLoadingSmall(this, "正在保存图片...", false);
            // The bitmap height is the scrolled offset plus the measured height of rlAll. With
            // scrollY 2400 and rlAll 1600, the bitmap is 4000 pixels tall.
            Bitmap bmp = BitmapUtil.loadBitmapFromView(rlWeb, svWeb.getScrollY() + rlAll.getMeasuredHeight());
            if (bmp != null) {
                BitmapUtil.savePic(this, bmp, false, new BasicBitmapUtil.ISavePic() {
                    @Override
                    public void onSuccess(File file) {
                        //保存图片成功，记录本地保存路径，传到截图完成页
                        Bundle bundle = new Bundle();
                        // The local path goes to ActivityPicResult, and the same path is added to
                        // the screenshot history.
                        bundle.putString(Constant.IntentKeys.PIC_URL_LOCAL,file.getPath());
                        bundle.putInt(Constant.IntentKeys.PIC_FROM,Constant.Defination.PIC_FROM_DIALOGUE);
                        redirectTo(ActivityPicResult.class,false,bundle);
                        ScreenshotUtils.saveHistory(file.getPath());
                    }

                    @Override
                    public void onError() {
                        ToastUtil.showToast(ActivityWebShot.this, "保存失败，请重新尝试");
                    }
                });
            }
            if (screenshotScroll != null) {
                screenshotScroll.destroy();
            }
        } catch (Exception e) {
            ToastUtil.showToast(ActivityWebShot.this, "保存失败，请重新尝试");
        } finally {
            // The small saving dialog is dismissed whether the capture succeeded, returned null or
            // threw.
            DialogUtil.dismissLoadingSmall();
        }
    }

    /**
     * 滚动截屏
     */
    private void startScreenShot() {
        // Configures a ScreenshotScroll on svWeb that writes to bitmap.jpg in the cache directory.
        // Its listener only logs, and the instance is kept so saveBmp can destroy it.
        screenshotScroll = new ScreenshotScroll.Builder(this)
                .setTarget(svWeb)
                .setScreenshotType(true)
                .setFilePath(new File(getCacheDir(), "bitmap.jpg").getAbsolutePath())
                .setScreenshotListener(new ScreenshotListener() {
                    @Override
                    public void onSuccess(Bitmap bitmap, boolean isShowEdit) {
                        LogUtil.e(TAG, "onSuccess");
                    }
                    @Override
                    public void onFail(int errorCode, String msg) {
                        LogUtil.e(TAG, "onFail = " + msg);
                    }

                    @Override
                    public void onPreStart() {
                        LogUtil.e(TAG, "onPreStart");
                    }
                })
                .build();
        screenshotScroll.start();
    }

    @Subscribe
    public void onEvent(EventWebScroll event) {
        // Only result 1 starts the capture; any other result leaves the screen in its current
        // state.
        if (event.getResult() == 1) {
            scrollPrepare();
            loadingStatus = 2;
            tvBtn.setText(getResources().getString(R.string.web_shot_stop));
            llScroll.setSelected(true);
        }
    }

    /**
     * 初始化web
     */
    private void initWeb() {
        // Enables JavaScript, DOM storage, zoom and the app cache; cache, database and geolocation
        // data go to app-private directories.
        WebSettings webSetting = vWeb.getSettings();
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setGeolocationEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSetting.setMixedContentMode(0);
        }

        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setAppCachePath(this.getDir("appcache", MODE_PRIVATE).getPath());
        webSetting.setDatabasePath(this.getDir("databases", MODE_PRIVATE).getPath());
        webSetting.setGeolocationDatabasePath(this.getDir("geolocation", MODE_PRIVATE)
                .getPath());
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        long time = System.currentTimeMillis();
        TbsLog.d("time-cost", "cost time: "
                + (System.currentTimeMillis() - time));
        // The cookie sync manager is created before cookies are configured, and both first-party
        // and third-party cookies are accepted for this view.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();

        // 设置cookies
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(vWeb, true);//同时设置第三方cookie的接受策略

        vWeb.setDrawingCacheEnabled(true);

        mWebViewChromeClient = new HHWebViewChromeClient();
        vWeb.setWebChromeClient(mWebViewChromeClient);

        vWeb.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Only logs. The test compares scaled content height minus 100 with unscaled
                // height plus scrollY: content 2000 at scale 2 gives 3900 <= 2000 + scrollY, which
                // holds once scrollY reaches 1900.
                if (vWeb.getContentHeight() * vWeb.getScale() - 100 <= vWeb.getContentHeight() + scrollY) {
                    LogUtil.e(TAG, "到底部： scrollY:" + vWeb.getScrollY() + " height:" + vWeb.getContentHeight());
                }
                LogUtil.e(TAG, "滚动： scrollY:" + vWeb.getScrollY() + " height:" + vWeb.getContentHeight());
            }
        });

        svWeb.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                LogUtil.e(TAG, "滚动： scrollY:" + svWeb.getScrollY() + " height:" + vWeb.getContentHeight());
                //到底部
                if (loadingStatus == 2) {
                    // Stops the capture automatically when scrollY plus rlAll's measured height
                    // equals the WebView height; a WebView of 5000 with rlAll at 1800 stops at
                    // scrollY 3200.
                    if (svWeb.getScrollY()+rlAll.getMeasuredHeight() == vWeb.getHeight()) {
                        UMUtil.getInstance(ActivityWebShot.this).functionAction("WEBSHOT_Stop_Auto","自动_停止滚屏");
                        stopScroll();
                    }
                }
            }
        });

        vWeb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    LogUtil.e(BasicConfig.APP_TAG + "LOAD_X5_URL", url);
                    if (url.startsWith("weixin://wap/pay?") || url.startsWith("alipays://") || url.startsWith("mailto://")
                            || url.startsWith("tel:") || url.startsWith("dianping://")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    } else if (url.startsWith("https://wx.tenpay.com")) {
                        //微信支付：手动设置referer解决：https://wx.tenpay.com request error:Empty Referer的错误
                        Map<String, String> extraHeaders = new HashMap<String, String>();
                        extraHeaders.put("Referer", payReferer);
                        view.loadUrl(url, extraHeaders);
                        return true;
                    }
                } catch (Exception e) {
                    return true;
                }
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
                loadingStatus = 0;
                llScroll.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // A failed load (status -1) stays failed until the next load starts.
                if (loadingStatus != -1) {
                    loadingStatus = 1;
                }
                String title = webView.getTitle();
                tvNormalTitle.setText(title);

                //如果为第一次加载，则记录浏览记录
                if (isFirstLoad) {
                    List<HistoryWebBean> datas = new ArrayList<>();
                    String jsonData = (String) SharedPreferenceUtil.getParam(Constant.SharedPreferencesKey.sp_history_web, "");
                    if (jsonData != null && !"".equals(jsonData)) {
                        try {
                            datas = new Gson().fromJson(jsonData, new TypeToken<List<HistoryWebBean>>() {
                            }.getType());
                        } catch (Exception e) {
                            datas = new ArrayList<>();
                        }
                    }
                    //先查询，如果有相同的，则删除
                    for (int i = 0; i < datas.size(); i++) {
                        HistoryWebBean bean = datas.get(i);
                        // Only the first match is removed; the break stops the loop right after
                        // removing it.
                        if (bean.getAddress().equals(loadUrl)) {
                            datas.remove(i);
                            break;
                        }
                    }
                    //新增
                    HistoryWebBean bean = new HistoryWebBean();
                    bean.setTitle(title);
                    bean.setSaveTime(System.currentTimeMillis());
                    bean.setAddress(loadUrl);
                    datas.add(0, bean);
                    jsonData = new Gson().toJson(datas);
                    SharedPreferenceUtil.setParam(Constant.SharedPreferencesKey.sp_history_web, jsonData);
                    isFirstLoad = false;
                }

                LogUtil.e(AppConfig.APP_TAG + "ActivityWebShot", "onPageFinished_webHeight:" + vWeb.getHeight() + " reAll Height:" + rlAll.getMeasuredHeight()
                        + " rlWebHeight:" + rlWeb.getMeasuredHeight() + " svHeight:" + svWeb.getMeasuredHeight());
                // Scrolls the outer ScrollView back to the top after each load, so a capture
                // starts at the page top, matching scrollStep starting at 0.
                svWeb.fullScroll(View.FOCUS_UP);
                DialogUtil.dismissLoading();
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                loadingStatus = -1;
                DialogUtil.dismissLoading();
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler sslHandler, SslError error) {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        ActivityWebShot.this);
                String message = "ssl证书验证失败";
                builder.setMessage(message);
                builder.setPositiveButton(getResources().getString(R.string.btn_positive_str3), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        // 证书未通过校验，不在不可信的连接上继续加载
                        sslHandler.cancel();
                    }
                });
                builder.setNegativeButton(getResources().getString(R.string.btn_negative_str1), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        sslHandler.cancel();
                    }
                });
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        if (event.getAction() == KeyEvent.ACTION_UP
                                && keyCode == KeyEvent.KEYCODE_BACK) {
                            sslHandler.cancel();
                            dialog.dismiss();
                            return true;
                        }
                        return false;
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
                loadingStatus = -1;
                DialogUtil.dismissLoading();
            }
        });
        // Loads a blank page once the clients are attached; init loads the real URL after this
        // returns.
        vWeb.loadUrl("about:blank");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // TAKE_LOCAL_PIC is the request code used by onShowFileChooser; the web callback is answered
        // only for that code.
        if (requestCode == BasicConstant.IntentKeysBase.IntentRequest.TAKE_LOCAL_PIC) {
            onActivityResultAboveL(requestCode, resultCode, data);
        } else if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
    }

    /**
     * Answers the pending page file request once. It passes null on cancel or when no data comes
     * back, the clip items for multiple picks, or a single URI from getDataString, which replaces
     * the clip list when both exist. The field is then cleared, so a later result cannot reach a
     * callback that was already answered.
     */
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != BasicConstant.IntentKeysBase.IntentRequest.TAKE_LOCAL_PIC || mUploadAndroidMsg == null) {
            return;
        }
        Uri[] results = null;
        //Check if response is positive
        if (resultCode == RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                        LogUtil.e(BasicConfig.APP_TAG + "onActivityResultAboveL", "onActivityResultAboveL: " + results[i].getPath());
                    }
                }
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
        }
        mUploadAndroidMsg.onReceiveValue(results);
        mUploadAndroidMsg = null;
    }

    /**
     * Handles page file inputs by opening a system chooser; the callback is stored here and
     * answered in onActivityResultAboveL.
     */
    class HHWebViewChromeClient extends WebChromeClient {

        @Override
        public boolean onShowFileChooser(WebView webView,
                                         final com.tencent.smtt.sdk.ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            mUploadAndroidMsg = filePathCallback;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // Uses the page's first accept type as the intent MIME type, or any type when none is
            // given; only one type is passed on.
            if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length > 0) {
                intent.setType(fileChooserParams.getAcceptTypes()[0]);
            } else {
                intent.setType("*/*");
            }
            startActivityForResult(Intent.createChooser(intent, "选择图片"), BasicConstant.IntentKeysBase.IntentRequest.TAKE_LOCAL_PIC);
            return true;
        }

    }

    @Override
    public void onBackPressed() {
        // Same rule as the title back arrow: back is ignored with a toast while a capture runs.
        if (loadingStatus == 2) {
            ToastUtil.showToast(this, "请先关闭截屏后再返回");
        } else {
            back();
        }
    }

    @Subscribe
    public void onEvent(EventPicResultHome event){
        back();
    }
}
