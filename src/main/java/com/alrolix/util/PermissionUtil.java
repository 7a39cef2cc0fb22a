/*
 * Extends the base permission helpers with a check for writing system settings, a check for
 * starting activities from the background, and a flow that asks for the overlay permission. The
 * overlay flow shows an image notice dialog. On confirm, it opens the system overlay settings page
 * for this package and reports success. On cancel or close, it reports failure with an empty list.
 */
package com.alrolix.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.alrolix.R;
import com.dorvalia.common.BasicApplication;
import com.dorvalia.common.BasicConstant;
import com.dorvalia.common.util.BasicPermissionUtil;
import com.dorvalia.common.util.devices.DevicesUtils_MIUI;
import com.dorvalia.common.util.devices.DevicesUtils_VIVO;
import com.dorvalia.common.util.devices.RomUtils;
import com.dorvalia.common.view.dialog.ICommonDialog;

import java.util.ArrayList;

/**
 * 权限工具类
 */

public class PermissionUtil extends BasicPermissionUtil {

    /**
     * 判断系统变更权限
     *
     * @return true-成功
     */
    public static boolean checkWriteSettings() {
        // Settings.System.canWrite exists only from API 23, and below that level writing settings
        // needs no runtime grant.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else {
            return Settings.System.canWrite(BasicApplication.getContext());
        }
    }

    /**
     * 检测后台弹出权限
     *
     * @return true-有权限
     */
    public static boolean checkPhoneBackstagePop(Context context) {
        // Only MIUI and Vivo ROMs have a vendor check here; any other ROM reports true.
        if (RomUtils.isMiuiRom()) {
            //开启后台弹出权限
            return DevicesUtils_MIUI.checkBackstagePop(context);
        } else if (RomUtils.isVivoRom()) {
            return DevicesUtils_VIVO.getVivoBgStartActivityPermissionStatus(context);
        }
        return true;
    }

    public static void checkOverlayPermission(Context context) {
        checkOverlayPermission(context, null);
    }

    /**
     * 检测悬浮框权限
     *
     * @param context 上下文
     */
    public static void checkOverlayPermission(Context context, final IPermission iPermission) {
        DialogUtil.showImageNoticeDialog(context, "授权后开启", "去授权", "点击去授权开启以下权限", R.drawable.bg_float_authorize, new ICommonDialog() {
            @Override
            public void onSurePressed() {
                // From an Activity, the settings page is started for a result, so that activity's
                // onActivityResult receives REQUEST_FLOAT_WINDOW_OPEN. Other contexts start it
                // without a result.
                if (context instanceof Activity)
                    ((Activity) context).startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + SystemUtil.getPackageName(context))), BasicConstant.IntentKeysBase.IntentRequest.REQUEST_FLOAT_WINDOW_OPEN);
                else
                    context.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + SystemUtil.getPackageName(context))));
                // onSuccess fires as soon as the settings page is launched, before the user has
                // granted anything.
                if (iPermission != null)
                    iPermission.onSuccess();
            }

            @Override
            public void onCancelPressed() {
                if (iPermission != null)
                    iPermission.onFail(new ArrayList<String>());
            }

            @Override
            public void onClosePressed() {
                if (iPermission != null)
                    iPermission.onFail(new ArrayList<String>());
            }
        });
    }
}
