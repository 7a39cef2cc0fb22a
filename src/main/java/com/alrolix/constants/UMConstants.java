/*
 * Holds the app key that MyApplication passes to both UMConfigure.preInit and UMConfigure.init.
 */
package com.alrolix.constants;

public class UMConstants {
    public static final String UM_KEY = "YOUR_UMENG_APP_KEY";
}
