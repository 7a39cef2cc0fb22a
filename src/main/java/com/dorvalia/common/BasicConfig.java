/*
 * Holds a log tag prefix and a persisted flag recording whether location permission has been
 * requested, stored through SharedPreferenceUtil. APP_TAG is computed once when the class first
 * loads, from BasicApplication.getContext(), so this class should not be loaded before
 * BasicApplication.onCreate.
 */
package com.dorvalia.common;

import com.dorvalia.common.util.SharedPreferenceUtil;
import com.dorvalia.common.util.sys.BasicSystemUtil;

public class BasicConfig {

    // 以包名加 "_TAG_" 作为日志标签前缀
    public static String APP_TAG = BasicSystemUtil.getPackageName(BasicApplication.getContext()) + "_TAG_";

    public static boolean hasRequestLocation() {
        // false is passed as the default, so the flag reads as not requested until
        // setRequestLocation stores a value.
        return (boolean) SharedPreferenceUtil.getParam(BasicConstant.SharedPreferencesKeyBase.sp_permission_location, false);
    }

    public static void setRequestLocation(boolean hasRequest) {
        SharedPreferenceUtil.setParam(BasicConstant.SharedPreferencesKeyBase.sp_permission_location, hasRequest);
    }
}
