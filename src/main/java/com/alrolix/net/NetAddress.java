/*
 * Holds endpoint addresses as public static fields that are not final, so callers read them
 * directly and any code can reassign them at runtime.
 */
package com.alrolix.net;

public class NetAddress {

    /**
     * The first entry fetches a JSON config file; the rest share one API host.
     */
    public static String AD_CONFIG = "http://content.example/json/conf.json";
    public static String PUSH_CONFIG = "https://service.example/api/Recommendation/getinfo";
    public static String GET_EMAIL_CODE = "https://service.example/api/index/getcode";
    public static String BACK_UP = "https://service.example/api/index/setbackups";
    public static String BACK_UP_GET = "https://service.example/api/index/getbackups";
    public static String GET_NOTICE_SOUND = "https://service.example/api/fastcharge/getlist";
    public static String GET_BRAND = "https://service.example/api/icon/index";

}
