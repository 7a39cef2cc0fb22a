/*
 * Closes both loading dialogs on any result and logs errors. A successful response is logged
 * unless its EmptyBean status is 101. A response that cannot be parsed shows a failure toast
 * instead; nothing here passes the data on.
 */
package com.alrolix.net;

import com.google.gson.Gson;
import com.alrolix.AppConfig;
import com.alrolix.bean.EmptyBean;
import com.alrolix.util.DialogUtil;
import com.dorvalia.common.util.LogUtil;
import com.dorvalia.common.util.ToastUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public abstract class BaseStringCallback extends StringCallback {

    @Override
    public void onError(Call call, Exception e, int id) {
        DialogUtil.dismissLoadingSmall();
        DialogUtil.dismissLoading();
        LogUtil.e(AppConfig.APP_TAG, e.getMessage());
    }

    @Override
    public void onResponse(String response, int id) {
        try {
            // Both dialogs are closed before parsing, so they close even when parsing throws.
            DialogUtil.dismissLoading();
            DialogUtil.dismissLoadingSmall();
            EmptyBean emptyBean = new Gson().fromJson(response, EmptyBean.class);
            if (emptyBean.getStatus() == 101) {
                return;
            }
            LogUtil.i(AppConfig.APP_TAG, response);
        } catch (Exception e) {
            DialogUtil.dismissLoadingSmall();
            ToastUtil.showToast("获取信息失败！请稍后再试");
        }
    }

}
