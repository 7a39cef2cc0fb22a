package com.alrolix.net;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * Plain GET requests for the remote config. The answer comes back on the main thread.
 */
public class NetCommonFunction {

    public interface onResult {
        void onSuccess(int code, String body);

        void onFail(String msg);
    }

    //广告配置
    public static void getConfig(String url, onResult result) {
        get(url, result);
    }

    //推送配置，参数已拼在地址上
    public static void getPushConfig(String urlWithQuery, onResult result) {
        get(urlWithQuery, result);
    }

    /**
     * Both public calls go through here. The code passed to onSuccess is always 200, not the real
     * HTTP status.
     */
    private static void get(String url, final onResult result) {
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // An exception may have no message, so msg can be null.
                result.onFail(e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                // A non-2xx answer goes to onError, so a response here is a success.
                result.onSuccess(200, response);
            }
        });
    }
}
