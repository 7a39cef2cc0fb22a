/*
 * Checks and requests runtime permissions through the application context and the utilcode
 * PermissionUtils request flow, so no Activity is passed in. getPermission reports through
 * IPermission: onSuccess only once every requested permission is granted, otherwise onFail or
 * onFailAlways.
 */
package com.dorvalia.common.util;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.PermissionUtils;
import com.dorvalia.common.BasicApplication;

import java.util.List;

/**
 * 权限工具类
 */
public class BasicPermissionUtil {

    /**
     * 存储卡权限
     */
    public static String[] cardPermission = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * @return true-全部已授权
     */
    public static boolean checkPermission(String[] permissions) {
        for (String permission : permissions) {
            // Stops at the first permission that is not granted; an empty array returns true.
            if (ContextCompat.checkSelfPermission(BasicApplication.getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 申请权限（无需 Activity）
     */
    public static void getPermission(final String[] permissions, final IPermission iPermission) {
        PermissionUtils.permission(permissions)
                .callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> granted) {
                        // 部分授权时也会回调 onGranted，只在全部授权时算成功
                        if (checkPermission(permissions)) {
                            iPermission.onSuccess();
                        }
                    }

                    @Override
                    public void onDenied(List<String> deniedForever, List<String> denied) {
                        // A permanently denied permission takes precedence: onFailAlways then gets
                        // only the permanently denied list, and the ordinary denied list is not
                        // reported.
                        if (deniedForever.isEmpty()) {
                            iPermission.onFail(denied);
                        } else {
                            iPermission.onFailAlways(deniedForever);
                        }
                    }
                })
                .request();
    }

    public interface IPermission {
        void onSuccess();

        void onFail(List<String> permissions);

        void onFailAlways(List<String> permissions);
    }
}
