/*
 * Loads and shows ads from the bundled ad SDK: feed and banner express ads rendered into a
 * caller's container, and full-screen reward videos. The public AdShow methods check
 * AppConfig.isAdOpen, create a native loader and hand off to private loaders, which clear the
 * container, request ads with a VfSlot and attach interaction listeners. A rendered view is added
 * to the container only when rendering succeeds. The static context is written by each container
 * loader and read later by setAdData for the dislike dialog, so it holds the most recent load's
 * context. Reward videos report through IAdReward and manage a loading dialog.
 */
package com.alrolix.util.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import api.ttfeed.Express_API_TT;

import com.bykv.vk.openvk.TTAppDownloadListener;
import com.bykv.vk.openvk.TTNtExpressObject;
import com.bykv.vk.openvk.TTNtObject;
import com.bykv.vk.openvk.TTRdVideoObject;
import com.bykv.vk.openvk.TTVfDislike;
import com.bykv.vk.openvk.TTVfManager;
import com.bykv.vk.openvk.TTVfNative;
import com.bykv.vk.openvk.TTVfSdk;
import com.bykv.vk.openvk.VfSlot;
import com.dotools.toutiaolibrary.TTManagerHolder;
import com.alrolix.AppConfig;
import com.alrolix.Constant;
import com.alrolix.MyApplication;
import com.alrolix.util.DialogUtil;
import com.alrolix.view.activity.base.BaseActivity;
import com.dorvalia.common.util.LogUtil;
import com.dorvalia.common.util.ToastUtil;

import java.util.List;

public class AdUtil {
    /**
     * Set by loadTTFlowAd and loadTTBannerFeedAd; setAdData casts it to BaseActivity for download
     * ads, so callers of the banner loader must pass a BaseActivity in that case.
     */
    private static Context context;
    private static String TAG = AppConfig.APP_TAG + "AdUtil";

    /**
     * Result callback for container ads. The banner loader fires onLoadComplete after the view is
     * rendered into the container; the feed loader fires it as soon as rendering starts.
     */
    public interface IAdUtil {
        void onLoadComplete();

        void onLoadError(String msg);
    }

    /**
     * Result callback for reward videos: onLoadComplete fires when the video is closed,
     * onLoadError on load or playback failure, and onSkip when the user skips.
     */
    public interface IAdReward {
        void onLoadComplete();

        void onLoadError(String msg);

        void onSkip();
    }

    public static class AdShow {
        /**
         * Returns the container as passed, and returns it unchanged when ads are switched off;
         * otherwise the ad view is added later by the render callbacks. Both callbacks here are
         * empty, so the container's visibility is left to the caller.
         */
        public static ViewGroup loadTTFlow(Context context, final ViewGroup mBannerContainer) {
            if (!AppConfig.isAdOpen(context)) return mBannerContainer;
            TTVfNative mTTAdNative = TTManagerHolder.get().createVfNative(context);

            TTManagerHolder.get().requestPermissionIfNecessary(context);

            // The width is the screen width converted to dp. The height is that width scaled by
            // the flow height-to-width ratio, computed in pixels before conversion, so the ad
            // keeps the constants' aspect ratio on every screen.
            AdUtil.loadTTFlowAd(context, Constant.TT_FLOW_ID, mBannerContainer, mTTAdNative, px2dip(context, MyApplication.getScreenWidth()), px2dip(context, MyApplication.getScreenWidth() * Constant.TT_FLOW_HEIGHT / Constant.TT_FLOW_WIDTH), new IAdUtil() {
                @Override
                public void onLoadComplete() {

                }

                @Override
                public void onLoadError(String msg) {

                }
            });
            return mBannerContainer;
        }

        /**
         * 入口，使用默认的banner广告id
         */
        public static ViewGroup loadTTBanner(Context context, final ViewGroup mBannerContainer) {
            // Uses the default banner id and sizes the slot to the full screen width in dp, with
            // the height scaled by the banner constants' ratio.
            return loadTTBanner(context, Constant.TT_BANNER_ID, px2dip(context, MyApplication.getScreenWidth()), px2dip(context, MyApplication.getScreenWidth() * Constant.TT_BANNER_HEIGHT / Constant.TT_BANNER_WIDTH), mBannerContainer);
        }

        public static ViewGroup loadTTBanner(Context context, String adId, final ViewGroup mBannerContainer) {
            return loadTTBanner(context, adId, px2dip(context, MyApplication.getScreenWidth()), px2dip(context, MyApplication.getScreenWidth() * Constant.TT_BANNER_HEIGHT / Constant.TT_BANNER_WIDTH), mBannerContainer);
        }

        /**
         * @param context          上下文
         * @param adId             广告id
         * @param dpWidth          模板的宽度：dp
         * @param dpHeight         模板的高度：dp
         * @param mBannerContainer 广告用于显示的布局
         * @return 返回布局
         */
        public static ViewGroup loadTTBanner(Context context, String adId, final int dpWidth, final int dpHeight, final ViewGroup mBannerContainer) {
            // When ads are off the container is returned untouched, so it keeps whatever
            // visibility the layout gave it.
            if (!AppConfig.isAdOpen(context)) return mBannerContainer;
            TTVfNative mTTAdNative = TTManagerHolder.get().createVfNative(context);

            TTManagerHolder.get().requestPermissionIfNecessary(context);

            AdUtil.loadTTBannerFeedAd(context, adId, mBannerContainer, mTTAdNative, dpWidth, dpHeight, new IAdUtil() {
                @Override
                public void onLoadComplete() {
                    // The container is made visible only after a successful render; on error it
                    // stays as it was, already emptied by loadTTBannerFeedAd.
                    mBannerContainer.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadError(String msg) {
                }
            });
            return mBannerContainer;
        }

        /**
         * The caller's IAdReward is passed straight through; the loading dialog appears only if
         * the activity is not finishing.
         */
        public static void loadRewardVideoAd(Activity activity, IAdReward iAdUtil) {
            AdUtil.loadToutiaoRewardVideo(activity, iAdUtil);
        }
    }


    /**
     * Requests three feed ads but binds and renders only the first; the rest are dropped. The
     * container is emptied before the request, so a failed load leaves no earlier ad behind.
     */
    private static void loadTTFlowAd(Context context, String adId, ViewGroup mBannerContainer, TTVfNative mTTAdNative, int dpWidth, int dpHeight, IAdUtil iAdUtil) {
        AdUtil.context = context;
        //加载前清空广告
        mBannerContainer.removeAllViews();
        mTTAdNative.loadNtExpressVn(new VfSlot.Builder()
                //广告id
                .setCodeId(adId)

                //支持DeepLink
                .setSupportDeepLink(true)

                //原生广告去下载图片大小
                .setImageAcceptedSize(Constant.TT_FLOW_WIDTH, Constant.TT_FLOW_HEIGHT)

                //广告的宽、高，单位dp
                .setExpressViewAcceptedSize(dpWidth, dpHeight)

                //广告数量
                .setAdCount(3)
                .build(), new TTVfNative.NtExpressVfListener() {
            @Override
            public void onError(int code, String message) {
                if (iAdUtil != null) {
                    iAdUtil.onLoadError(message);
                }
            }

            @Override
            public void onNtExpressVnLoad(List<TTNtExpressObject> ads) {
                // A null listener is passed, so bindObListener only moves the rendered view into
                // the container; iAdUtil.onLoadComplete fires here, before rendering has finished
                // or succeeded.
                bindObListener(ads.get(0), mBannerContainer, null);
                if (iAdUtil != null) {
                    iAdUtil.onLoadComplete();
                }
            }
        });
    }


    /**
     * Forwards each interaction to the optional listener and, on render success, replaces the
     * container's contents with the ad view. render() is called last so the listener is in place
     * before rendering reports back.
     */
    private static void bindObListener(TTNtExpressObject ad, final ViewGroup mBannerContainer, final Express_API_TT.TTExpressListener listener) {
        ad.setExpressInteractionListener(new TTNtExpressObject.ExpressNtInteractionListener() {
            @Override
            public void onClicked(View view, int type) {
                if (listener != null) {
                    listener.onObClicked(type);
                }
            }

            @Override
            public void onShow(View view, int type) {
                if (listener != null) {
                    listener.onObShow(type);
                }
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                if (listener != null) {
                    listener.onRenderFail(msg, code);
                }
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                //返回view的宽高 单位 dp
                if (listener != null) {
                    listener.onRenderSuccess();
                }
                // Clearing first keeps at most one ad view in the container even if several
                // renders succeed.
                mBannerContainer.removeAllViews();
                mBannerContainer.addView(view);
            }
        });
        //调用render开始渲染广告
        ad.render();
    }

    private static Button mCreativeButton;
    /**
     * Holds the most recently loaded reward video; each load replaces it.
     */
    private static TTRdVideoObject mttRewardVideoAd;

    /**
     * banner广告
     */
    public static void loadTTBannerFeedAd(Context context, String adId, ViewGroup mBannerContainer, TTVfNative mTTAdNative, int dpWidth, int dpHeight, IAdUtil iAdUtil) {
        // Requests one banner ad. Unlike the feed loader, completion is reported only from
        // setAdData's render-success callback, after the view is in the container.
        AdUtil.context = context;
        //加载前清空广告
        mBannerContainer.removeAllViews();
        mTTAdNative.loadBnExpressVb(new VfSlot.Builder()
                //广告id
                .setCodeId(adId)

                //支持DeepLink
                .setSupportDeepLink(true)

                //原生广告去下载图片大小
                .setImageAcceptedSize(Constant.TT_BANNER_WIDTH, Constant.TT_BANNER_HEIGHT)

                //广告的宽、高，单位dp
                .setExpressViewAcceptedSize(dpWidth, dpHeight)

                //广告数量
                .setAdCount(1)
                .build(), new TTVfNative.NtExpressVfListener() {

            @Override
            public void onError(int code, String message) {
                LogUtil.e(AppConfig.APP_TAG + "banner_ad", "load error : " + code + ", " + message);
                // On a load error the container is emptied again before the caller is told, so no
                // earlier ad remains.
                mBannerContainer.removeAllViews();
                if (iAdUtil != null) {
                    iAdUtil.onLoadError(message);
                }
            }

            @Override
            public void onNtExpressVnLoad(List<TTNtExpressObject> ads) {
                // A null first entry ends the load with neither callback called, so the caller is
                // not told in that case.
                if (ads.get(0) == null) {
                    return;
                }
                TTNtExpressObject ad = ads.get(0);

                // Listeners are attached before render() so the render-success callback reaches
                // setAdData's handler.
                setAdData(mBannerContainer, ad, iAdUtil);
                ad.render();
            }

        });
    }

    /**
     * Attaches logging listeners and, for download ads only, a download listener and a dislike
     * callback; the ad view replaces the container's contents only in onRenderSuccess.
     */
    private static void setAdData(final ViewGroup mBannerContainer, TTNtExpressObject ad, final IAdUtil iAdUtil) {
        /**
         * banner广告显示
         */
        ad.setExpressInteractionListener(new TTNtExpressObject.NtInteractionListener() {
            @Override
            public void onClicked(View view, int type) {
                LogUtil.e(AppConfig.APP_TAG + "banner_ad_click", "onClick");
            }

            @Override
            public void onShow(View view, int type) {
                LogUtil.e(AppConfig.APP_TAG + "banner_ad_show", "onShow");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                LogUtil.e(AppConfig.APP_TAG + "banner_ad_bind", "load error : " + code + ", " + msg);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                //返回view的宽高 单位 dp
                LogUtil.e(AppConfig.APP_TAG + "banner_ad_render", "success : " + width + " " + height);
                // Replacing rather than appending means a re-render leaves one ad view, and
                // iAdUtil hears of success only after the view is attached.
                mBannerContainer.removeAllViews();
                mBannerContainer.addView(view);
                if (iAdUtil != null) {
                    iAdUtil.onLoadComplete();
                }
            }

            @Override
            public void onDismiss() {
            }
        });
        //只有下载类广告才继续设置
        if (ad.getInteractionType() != 4) {
            // Any other interaction type returns here, so such ads also get no dislike callback,
            // and their view leaves the container only on a new load or error.
            return;
        }
        //可选，下载监听设置
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            }

            @Override
            public void onInstalled(String fileName, String appName) {
            }
        });

        // The cast uses the context saved by the last load call, so that context must be a
        // BaseActivity or this line throws ClassCastException.
        ad.setDislikeCallback((BaseActivity) context, new TTVfDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {
            }

            @Override
            public void onSelected(int position, String value, boolean enforce) {
                // Choosing a dislike reason removes the ad view; the container itself keeps its
                // visibility.
                mBannerContainer.removeAllViews();
            }

            // This overload, without @Override, is not called by the dislike dialog; the
            // three-argument callback above clears the container.
            public void onSelected(int position, String value) {
                mBannerContainer.removeAllViews();
            }

            @Override
            public void onCancel() {
            }

            public void onRefuse() {
            }
        });

    }

    /**
     * Builds the dislike dialog for a native ad and, when a view is given, makes tapping that view
     * open it; if the ad returns no dialog, the tap does nothing.
     */
    private static void bindDislikeAction(Context context, final ViewGroup mBannerContainer, TTNtObject ad, View view) {
        final TTVfDislike ttAdDislike = ad.getDislikeDialog((BaseActivity) context);
        if (ttAdDislike != null) {
            ttAdDislike.setDislikeInteractionCallback(new TTVfDislike.DislikeInteractionCallback() {
                @Override
                public void onShow() {
                }

                @Override
                public void onSelected(int position, String value, boolean enforce) {
                }

                public void onSelected(int position, String value) {
                    mBannerContainer.removeAllViews();
                }

                @Override
                public void onCancel() {
                }

                public void onRefuse() {
                }
            });
        }
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ttAdDislike != null) {
                        ttAdDislike.showDislikeDialog();
                    }
                }
            });
        }
    }

    /**
     * Divides by display density and rounds half up through the +0.5 before the int cast: 500 px
     * at density 3.0 gives 166.67 + 0.5 = 167.17, truncated to 167.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Shared download listener that writes download progress onto mCreativeButton; each callback
     * does nothing while the button is null.
     */
    private static final TTAppDownloadListener mDownloadListener = new TTAppDownloadListener() {
        @Override
        public void onIdle() {
            if (mCreativeButton != null) {
                mCreativeButton.setText("开始下载");
            }
        }

        @Override
        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            if (mCreativeButton != null) {
                // A non-positive total shows 0. Otherwise integer arithmetic truncates: 512 of
                // 2048 bytes shows 25, and 1000 of 3000 shows 33.
                if (totalBytes <= 0L) {
                    mCreativeButton.setText("下载中 percent: 0");
                } else {
                    mCreativeButton.setText("下载中 percent: " + (currBytes * 100 / totalBytes));
                }
            }
        }

        @Override
        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            if (mCreativeButton != null) {
                mCreativeButton.setText("下载暂停 percent: " + (currBytes * 100 / totalBytes));
            }
        }

        @Override
        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            if (mCreativeButton != null) {
                mCreativeButton.setText("重新下载");
            }
        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            if (mCreativeButton != null) {
                mCreativeButton.setText("点击安装");
            }
        }

        @Override
        public void onInstalled(String fileName, String appName) {
            if (mCreativeButton != null) {
                mCreativeButton.setText("点击打开");
            }
        }
    };

    /**
     * 加载穿山甲激励视频
     */
    private static void loadToutiaoRewardVideo(final Activity activity, final IAdReward iAdUtil) {
        // The loading dialog is shown only for a running activity; it is dismissed on load error,
        // when the video shows, on playback error, and on skip.
        if (!activity.isFinishing())
            DialogUtil.showLoading(activity);
        // 获取穿山甲实例
        TTVfManager ttUtilManager = TTVfSdk.getVfManager();

        LogUtil.i(AppConfig.APP_TAG + "reward-video-version ", ttUtilManager.getSDKVersion() + "");

        //获取可以创建native对象的类
        TTVfNative mTTAdNative = TTVfSdk.getVfManager().createVfNative(activity);
        // Requests one reward video with the reward id and video image size; the orientation and
        // media-extra values are passed to the SDK as written.
        mTTAdNative.loadRdVideoVr(
                //设置广告加载参数。最重要的是设置广告代码位id字段
                new VfSlot.Builder().setCodeId(Constant.TT_REWARD_VIDEO_ID)
                        //设置广告图片的尺寸
                        .setImageAcceptedSize(Constant.TT_VIDEO_WIDTH, Constant.TT_VIDEO_HEIGHT)
                        .setSupportDeepLink(true)
                        //返回广告数量
                        .setAdCount(1)
                        .setOrientation(1)
                        .setMediaExtra("media_extra")
                        .build(),


                //广告加载监听类
                new TTVfNative.RdVideoVfListener() {

                    // Load errors and playback errors show the same toast, but this path passes
                    // the SDK's message to the caller while onVideoError passes a fixed text.
                    @Override
                    public void onError(int code, String message) {
                        //获取错误码和对应的信息
                        ToastUtil.showToast(activity, "视频加载错误");
                        DialogUtil.dismissLoading();
                        if (iAdUtil != null) {
                            iAdUtil.onLoadError(message);
                        }
                    }

                    @Override
                    public void onRdVideoCached() {
                    }

                    @Override
                    public void onRdVideoCached(TTRdVideoObject ttRewardVideoAd) {
                    }


                    @Override
                    public void onRdVideoVrLoad(final TTRdVideoObject ad) {
                        // The loaded ad replaces any earlier one in the static field and is shown
                        // at once; both cached callbacks are empty, so nothing waits for caching.
                        mttRewardVideoAd = ad;
                        mttRewardVideoAd.setRdVrInteractionListener(new TTRdVideoObject.RdVrInteractionListener() {
                                                                        @Override
                                                                        public void onVideoBarClick() {

                                                                        }

                                                                        @Override
                                                                        public void onShow() {
                                                                            // The loading dialog closes when playback starts, so
                                                                            // it does not stay over the video.
                                                                            DialogUtil.dismissLoading();
                                                                        }

                                                                        // Completion is reported on close rather than on
                                                                        // reward verification, since onRdVerify is empty, so
                                                                        // the caller gets no signal of the reward check.
                                                                        @Override
                                                                        public void onClose() {
                                                                            if (iAdUtil != null) {
                                                                                iAdUtil.onLoadComplete();
                                                                            }
                                                                        }

                                                                        @Override
                                                                        public void onVideoComplete() {
                                                                        }

                                                                        @Override
                                                                        public void onVideoError() {
                                                                            ToastUtil.showToast(activity, "视频加载错误");
                                                                            DialogUtil.dismissLoading();
                                                                            if (iAdUtil != null) {
                                                                                iAdUtil.onLoadError("视频加载错误");
                                                                            }
                                                                        }

                                                                        @Override
                                                                        public void onRdVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String msg) {
                                                                        }

                                                                        // The caller's onSkip runs before the loading dialog
                                                                        // is dismissed.
                                                                        @Override
                                                                        public void onSkippedVideo() {
                                                                            if (iAdUtil != null) {
                                                                                iAdUtil.onSkip();
                                                                            }
                                                                            DialogUtil.dismissLoading();
                                                                        }
                                                                    }
                        );
                        // The video is shown before the download listener is attached; that
                        // listener holds only empty callbacks.
                        mttRewardVideoAd.showRdVideoVr(activity);

                        //可选，下载监听设置
                        mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                            @Override
                            public void onIdle() {
                            }

                            @Override
                            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            }

                            @Override
                            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            }

                            @Override
                            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            }

                            @Override
                            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            }

                            @Override
                            public void onInstalled(String fileName, String appName) {
                            }
                        });
                    }
                });


    }

}
