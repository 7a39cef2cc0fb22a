/*
 * Holds the app's addresses, ad ids, sizes, limits, timings, the gallery path, and the Intent and
 * SharedPreferences keys. Only the Defination values are final; every other field is a public
 * static that any code can reassign. LOCAL_GALLERY_PATH is worked out once, when the class is
 * first loaded.
 */
package com.alrolix;

import android.os.Environment;

import com.dorvalia.common.BasicConstant;

import java.io.File;

/**
 * App keys, ids and fixed values. Intent and SharedPreferences keys extend the base ones, so
 * BUNDLE, WEB_URL and TITLE are the same keys as in BasicConstant.
 */
public class Constant extends BasicConstant {

    // 协议及设置页地址
    ////////////////////////////////////////////////////////////
    public static String AGREEMENT_SERVICE = "https://service.example/agreement/service.html";
    public static String AGREEMENT_PRIVATE = "https://service.example/agreement/private.html";
    public static String SETTING_SUGGEST = "https://service.example/setting/suggest.html";
    public static String SETTING_ABOUT = "https://service.example/setting/about.html";

    // 广告位 id（占位值）
    ////////////////////////////////////////////////////////////
    public static String TT_APP_ID = "tt_app_id";
    public static String TT_SPLASH_ID = "tt_splash_id";
    public static String TT_FETCH_ID = "tt_fetch_id";
    public static String TT_BANNER_ID = "tt_banner_id";
    public static String TT_FLOW_ID = "tt_flow_id";
    public static String TT_REWARD_VIDEO_ID = "tt_reward_video_id";
    public static String GDT_APP_ID = "gdt_app_id";
    public static String GDT_SPLASH_ID = "gdt_splash_id";

    // 广告尺寸，宽度用作除数，不能为 0
    ////////////////////////////////////////////////////////////
    public static int TT_BANNER_WIDTH = 600;
    /**
     * As ratios: the banner is 600:150 = 4:1, the flow ad 640:360 = 16:9 and the video 1080:1920 =
     * 9:16.
     */
    public static int TT_BANNER_HEIGHT = 150;
    public static int TT_FLOW_WIDTH = 640;
    public static int TT_FLOW_HEIGHT = 360;
    public static int TT_VIDEO_WIDTH = 1080;
    public static int TT_VIDEO_HEIGHT = 1920;

    // 数量及时间
    ////////////////////////////////////////////////////////////
    public static int ALBUM_PICK_COUNT_MAX = 9;
    public static int ALBUM_HISTORY_COUNT_MAX = 10;
    /**
     * 状态栏收起后再截屏的延时，0.5 秒
     */
    public static int STATUS_BAR_HIDE_DELAY = 500;
    /**
     * 网页截屏每段滚动的高度（px）及每段的时长（ms）
     */
    public static int SCROLL_HEIGHT_PER_TIME = 500;
    /**
     * At 500 px per 1000 ms, a page 3000 px taller than the view needs six steps, about 6 s.
     */
    public static int SCROLL_HEIGHT_DURATION = 1000;

    /**
     * 截屏保存目录，以分隔符结尾
     */
    public static String LOCAL_GALLERY_PATH = Environment.getExternalStorageDirectory().getPath() + File.separator
            + Environment.DIRECTORY_PICTURES + File.separator + "Screenshots" + File.separator;

    /**
     * Extends IntentKeysBase, so its keys share one namespace with the base keys and must not
     * reuse their strings.
     */
    public static class IntentKeys extends IntentKeysBase {
        public static String PIC_URL_LOCAL = "pic_url_local";
        public static String PIC_FROM = "pic_from";
        public static String PIC_MAP = "pic_map";
    }

    /**
     * Final ints, so they can serve as switch labels; the PIC_FROM values are sent as the PIC_FROM
     * extra, as ActivityPicDialogue does with PIC_FROM_DIALOGUE.
     */
    public static class Defination {
        /**
         * 图片来源：1、2 与首页菜单位置一致
         */
        public static final int PIC_FROM_JOINT = 1;
        public static final int PIC_FROM_DIALOGUE = 2;
        public static final int PIC_FROM_HISTORY = 3;
        public static final int PIC_FROM_SCREEN_SHOT = 4;

        /**
         * ActivityCapturePermission 的模式
         */
        public static final int SCREEN_SHOT_FROM_NOTIFICATION = 1;
        /**
         * ActivityCapturePermission treats any mode other than FLOAT_PERMISSION and
         * SCREEN_SHOT_FROM_NOTIFICATION like this one. That includes the 0 it reads when the extra
         * is missing, and in each such case the capture consent is posted as EventWebScroll.
         */
        public static final int SCREEN_SHOT_FROM_WEBVIEW = 2;
        public static final int FLOAT_PERMISSION = 3;
    }

    /**
     * New keys must not reuse a string from SharedPreferencesKeyBase, or the two would share one
     * stored value.
     */
    public static class SharedPreferencesKey extends SharedPreferencesKeyBase {
        public static String sp_history = "sp_history";
        public static String sp_history_web = "sp_history_web";
    }
}
