/*
 * Turns a JSON string response into a bean of the class given to the constructor and hands it to
 * onBeanResponse, after first reading the response as an EmptyBean to check its status. Statuses
 * 101 and 102 post an EventLoginOutTime carrying the server message and a different label, and 404
 * only closes the small loading dialog; none of these three reach onBeanResponse. Otherwise the
 * small loading dialog is closed after onBeanResponse unless ifDismissDialog returns false. Parse
 * failures, including exceptions thrown inside onBeanResponse, are caught and logged, and they
 * close the dialog.
 */
package com.alrolix.net;

import com.google.gson.Gson;
import com.alrolix.AppConfig;
import com.alrolix.bean.EmptyBean;
import com.alrolix.event.EventLoginOutTime;
import com.alrolix.util.DialogUtil;
import com.dorvalia.common.util.LogUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseBeanCallBack<T> extends StringCallback {

    /**
     * Target type for the second Gson parse in onResponse; it is stored from the raw Class given
     * to the constructor.
     */
    private Class<T> classBean;

    public BaseBeanCallBack(Class clazz) {
        classBean = clazz;
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        DialogUtil.dismissLoadingSmall();
        LogUtil.e(AppConfig.APP_TAG, call.request().method() + "__" + e.getMessage());
    }

    @Override
    public void onResponse(String response, int id) {
        LogUtil.i(AppConfig.APP_TAG + "HTTP_RESULT_", response);
        try {
            EmptyBean emptyBean = new Gson().fromJson(response, EmptyBean.class);
            if (emptyBean.getStatus() == 101) {
                DialogUtil.dismissLoadingSmall();
                EventBus.getDefault().post(new EventLoginOutTime(emptyBean.getMsg(), "重新登录"));
                return;
            } else if (emptyBean.getStatus() == 102) {
                DialogUtil.dismissLoadingSmall();
                EventBus.getDefault().post(new EventLoginOutTime(emptyBean.getMsg(), "退出登录"));
                return;
            } else if (emptyBean.getStatus() == 404) {
                DialogUtil.dismissLoadingSmall();
                return;
            }

            Gson gson = new Gson();
            T t = gson.fromJson(response, classBean);
            onBeanResponse(t, id);

            if (ifDismissDialog()) {
                DialogUtil.dismissLoadingSmall();
            }
        } catch (Exception e) {
            DialogUtil.dismissLoadingSmall();
            LogUtil.e(AppConfig.APP_TAG, "数据解析失败_" + e.getMessage());
        }
    }

    @Override
    public void onBefore(Request request, int id) {
        super.onBefore(request, id);
    }

    /**
     * 如果onbeanresponse 方法中有dialog操作，则重写此方法控制dialog
     */
    protected boolean ifDismissDialog() {
        return true;
    }

    /**
     * Does nothing by default; subclasses override it to receive the parsed bean and the request
     * id.
     */
    public void onBeanResponse(T t, int id) {
    }

}
