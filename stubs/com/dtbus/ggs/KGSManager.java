/*
 * Plain stand-in for the dtbus ad-switch service (com.dtbus.ggs), which is not rebuilt here:
 * there is no switch server, so every switch answers off. Kotlin-style: the switch lookups sit on
 * Companion.
 */
package com.dtbus.ggs;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class KGSManager {

    public static final Companion Companion = new Companion();

    private static final Map<String, Boolean> SWITCHES = new HashMap<>();

    public KGSManager(Context context, String pkgName, String channel, int versionCode) {
    }

    /**
     * Would fetch the switches from the server; there is none, so every switch stays off.
     */
    public void initSwitchState() {
    }

    public static final class Companion {

        private Companion() {
        }

        public String getGDT() {
            return "GDT";
        }

        public boolean getKGStatus(String key, Context context) {
            return Boolean.TRUE.equals(SWITCHES.get(key));
        }

        /**
         * For tests only: turns one switch on or off. Nothing in the app calls it.
         */
        public void setKGStatus(String key, boolean on) {
            SWITCHES.put(key, on);
        }
    }
}
