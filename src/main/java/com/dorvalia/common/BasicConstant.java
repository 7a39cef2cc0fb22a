/*
 * Groups shared constants: intent extra keys, request and result codes for activity results, date
 * picker modes and a SharedPreferences key.
 */
package com.dorvalia.common;

public class BasicConstant {

    public static class IntentKeysBase {

        // Common
        ////////////////////////////////////////////////////////////
        public static String BUNDLE = "Bundle";

        public static String WEB_URL = "web_url";
        public static String TITLE = "title";

        // Process intent request code and return code
        ////////////////////////////////////////////////////////////
        public static class IntentRequest{

            /**
             * The request codes here are all distinct (1, 102, 1001, 1002, 2001, 10001), so a
             * result handler can tell the requests apart by code.
             */
            public static int REQUEST_SYSTEM_PATH_OPEN = 1;
            /**
             * 拍照
             */
            public static final int TAKE_PHOTO = 1001;
            /**
             * 拍照切割方式
             */
            public static final int TAKE_PHOTO_CROP = 1002;

            /**
             * 从相册选图片
             */
            public static final int TAKE_LOCAL_PIC = 2001;

            public static int REQUEST_CODE_WRITE_SETTINGS = 102;

            public static int REQUEST_FLOAT_WINDOW_OPEN = 10001;
        }
        public static class IntentResult{
            public static int RESULT_SYSTEM_PATH_OPEN = 101;
        }

    }

    public static class Define {

        /**
         * -1 marks the string mode and stays apart from 1 to 4, which the other picker modes use.
         */
        public static int DATE_PICK_STRING = -1;

        public static int DATE_PICK_YEAR_DATE = 1;
        public static int DATE_PICK_DATE_TIME = 2;
        public static int DATE_PICK_TIME = 3;
        public static int DATE_PICK_YEAR_MONTH = 4;

    }

    public static class SharedPreferencesKeyBase {
        /**
         * BasicConfig reads and writes the location request flag under this key.
         */
        public  static String sp_permission_location = "sp_permission_location";
    }
}
