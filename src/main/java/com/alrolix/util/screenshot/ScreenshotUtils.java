/*
 * Static helpers for capturing the screen and keeping a history of screenshots. A view can be
 * drawn into a bitmap, a MediaProjection can be obtained from a capture-permission result, or a
 * capture can be started through NotificationService once a permission is held. History entries
 * are stored newest first as one Gson JSON list under a single shared-preference key. saveHistory,
 * deleteHistory and getHistoryList all read that value, and the first two rewrite it whole.
 */
package com.alrolix.util.screenshot;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alrolix.AppConfig;
import com.alrolix.Constant;
import com.alrolix.MyApplication;
import com.alrolix.bean.HistoryPicBean;
import com.alrolix.service.NotificationService;
import com.alrolix.util.PermissionUtil;
import com.alrolix.util.StatusBarUtil;
import com.dorvalia.common.util.BasicPermissionUtil;
import com.dorvalia.common.util.LogUtil;
import com.dorvalia.common.util.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Des:截屏相关
 */

public class ScreenshotUtils {

    /**
     * The private constructor keeps the class from being instantiated from outside, so it is used
     * only through its static methods.
     */
    private ScreenshotUtils() {
    }

    //截图方法
    public static final Bitmap getScreenshot(View v) {
        if (v == null) {
            return null;
        }
        // Enabling the cache lets getDrawingCache build a bitmap of the view's current content.
        v.setDrawingCacheEnabled(true);
        // Copies the cache bitmap so it stays valid after the cache is disabled on the next line;
        // with no cache (not laid out, or too large) the result is null.
        Bitmap bitmap = v.getDrawingCache() == null ? null : Bitmap.createBitmap(v.getDrawingCache());
        v.setDrawingCacheEnabled(false);
        return bitmap;
    }

    //获取 MediaProjection 对象
    public static MediaProjection getMediaProjection(Context context, int resultCode, Intent data) {
        MediaProjectionManager mediaProjectionManager =
                (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        // resultCode and data are expected to be the result of the system screen-capture consent
        // activity.
        return mediaProjectionManager.getMediaProjection(resultCode, data);
    }

    //开始截屏
    public static void startScreenShot(final Context context, final int delay) {
        // Collapses the notification shade before any capture is scheduled.
        StatusBarUtil.collapseStatusBar(MyApplication.getContext());
        if (PermissionUtil.checkPermission(PermissionUtil.cardPermission)) {
            // When the permission is already held, the start delay is
            // Constant.STATUS_BAR_HIDE_DELAY; the delay argument is used only after a grant.
            NotificationService.actionStart(context, NotificationService.SCREENSHOT, null, null, Constant.STATUS_BAR_HIDE_DELAY);
        } else {
            PermissionUtil.getPermission(PermissionUtil.cardPermission, new BasicPermissionUtil.IPermission() {
                @Override
                public void onSuccess() {
                    NotificationService.actionStart(context, NotificationService.SCREENSHOT, null, null, delay);
                }

                @Override
                public void onFail(List<String> permissions) {
                }

                @Override
                public void onFailAlways(List<String> permissions) {
                }
            });
        }
    }

    //保存历史路径
    public static void saveHistory(String path) {

        // This is null when nothing is stored or the stored JSON cannot be parsed.
        List<HistoryPicBean> historyPicBeans = ScreenshotUtils.getHistoryList();
        HistoryPicBean bean = new HistoryPicBean();
        bean.setResPathAbs(path);
        bean.setSaveTime(System.currentTimeMillis());

        if (historyPicBeans == null || historyPicBeans.size() == 0) {
            historyPicBeans = new ArrayList<>();
        }
        // When the list is exactly at the cap, the oldest (last) entry is dropped before the new
        // one goes to the front. If the cap were 3, [c, b, a] plus d gives [d, c, b].
        if (historyPicBeans.size() == Constant.ALBUM_HISTORY_COUNT_MAX) {
            historyPicBeans.remove(historyPicBeans.size() - 1);
        }

        historyPicBeans.add(0, bean);
        // The whole list is serialized again, replacing the stored value.
        SharedPreferenceUtil.setParam(Constant.SharedPreferencesKey.sp_history, new Gson().toJson(historyPicBeans));
    }

    //删除历史路径
    public static void deleteHistory(String path, IHistoryDelete callback) {
        try {
            // A null path is reported through onError, and the callback may itself be null.
            if (path == null) {
                if (callback != null) {
                    callback.onError();
                }
                return;
            }

            String resultJson = (String) SharedPreferenceUtil.getParam(Constant.SharedPreferencesKey.sp_history, "");

            // When nothing is stored, or no entry matches, neither callback fires.
            if (resultJson != null && !"".equals(resultJson)) {
                List<HistoryPicBean> historyPicBeans = new Gson().fromJson(resultJson, new TypeToken<List<HistoryPicBean>>() {
                }.getType());

                // Only the first entry whose path matches is removed; the list is saved, onSuccess
                // fires, and the method returns.
                for (int i = 0; i < historyPicBeans.size(); i++) {
                    if (historyPicBeans.get(i).getResPathAbs().equals(path)) {
                        historyPicBeans.remove(i);
                        SharedPreferenceUtil.setParam(Constant.SharedPreferencesKey.sp_history, new Gson().toJson(historyPicBeans));
                        if (callback != null) {
                            callback.onSuccess();
                        }
                        return;
                    }
                }

            }
        } catch (Exception e) {
            // Any parse, lookup or save failure, such as an entry with a null path, ends here as
            // onError.
            if (callback != null) {
                callback.onError();
            }
        }

    }

    //获取历史截屏路径
    public static List<HistoryPicBean> getHistoryList() {
        try {
            String resultJson = (String) SharedPreferenceUtil.getParam(Constant.SharedPreferencesKey.sp_history, "");
            // Logs the raw stored JSON under the app tag.
            LogUtil.e(AppConfig.APP_TAG + "sp_history", resultJson);
            // Returns null rather than an empty list, so callers must check for null.
            if (resultJson == null || "".equals(resultJson)) {
                return null;
            }
            return new Gson().fromJson(resultJson, new TypeToken<List<HistoryPicBean>>() {
            }.getType());
        } catch (Throwable e) {
        }

        // Reached after a parse failure, which also yields null.
        return null;
    }

    /**
     * Results of deleteHistory: onSuccess fires only after a matching entry is removed and saved,
     * and onError fires for a null path or a failure.
     */
    public interface IHistoryDelete {
        void onSuccess();

        void onError();
    }
}
