/*
 * Queries a vendor content provider for this package's row and reports the permission only when
 * its currentstate column reads 0.
 */
package com.dorvalia.common.util.devices;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * vivo 手机相关
 */
public class DevicesUtils_VIVO {

    /**
     * 检测后台启动界面权限（currentstate 为 0 表示允许）
     *
     * @return true-已允许
     */
    public static boolean getVivoBgStartActivityPermissionStatus(Context context) {
        Uri uri = Uri.parse("content://com.vivo.permissionmanager.provider.permission/start_bg_activity");
        try (Cursor cursor = context.getContentResolver().query(uri, null, "pkgname = ?", new String[]{context.getPackageName()}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(cursor.getColumnIndex("currentstate")) == 0;
            }
        } catch (Exception e) {
        }
        // Reached when the provider is absent, returns no row, or the query or column read throws;
        // each case reads as not allowed.
        return false;
    }
}
