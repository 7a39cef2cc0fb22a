/*
 * Runs the settings screen. It finds the views, loads each saved preference into its switch and
 * attaches listeners that write changes back to AppConfig, logging an analytics event on each
 * change. Two service binders arrive asynchronously through connection callbacks and are used to
 * show or remove the floating button. If overlay permission is missing, the permission screen is
 * opened instead, and an EventBus event shows the button once permission is granted. The
 * floating-window switch is re-read from AppConfig on every resume.
 */
package com.alrolix.view.activity;

import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.alrolix.AppConfig;
import com.alrolix.Constant;
import com.alrolix.R;
import com.alrolix.event.EventFloatBallPermission;
import com.alrolix.service.FloatService;
import com.alrolix.service.FloatServiceConnection;
import com.alrolix.service.NotificationService;
import com.alrolix.service.NotificationServiceConnection;
import com.alrolix.util.DialogUtil;
import com.alrolix.util.StringUtil;
import com.alrolix.util.UMUtil;
import com.alrolix.util.WebUtil;
import com.alrolix.view.activity.base.BaseActivity;
import com.dorvalia.common.util.OnMultiClickListener;

import org.greenrobot.eventbus.Subscribe;

public class ActivitySetting extends BaseActivity
{
    //view
    private TextView tvAgreement;
    private TextView tvNormalTitle;
    private LinearLayout llFeedBack;
    private LinearLayout llRate;
    private LinearLayout llAbout;
    private Switch swFloat;
    private Switch swPreview;
    private Switch swFloatAuto;
    private Switch swSound;
    private Switch swVibrate;
    private Switch swShake;
    private RelativeLayout rlInterval;

    /**
     * Both binders stay null until their service connection callback fires, so every use below
     * checks for null first. A float action taken before a connection exists does nothing.
     */
    private FloatService.FloatBinder floatBinder;
    private NotificationService.NotificationBinder notificationBinder;

    @Override
    protected int setLayout()
    {
        return R.layout.activity_setting;
    }

    @Override
    protected void init()
    {
        // All of these lookups must run before the init methods below, which call methods on these
        // fields without null checks.
        tvAgreement = findViewById(R.id.tvAgreement);
        tvNormalTitle = findViewById(R.id.tvNormalTitle);
        llFeedBack = findViewById(R.id.llFeedBack);
        llRate = findViewById(R.id.llRate);
        llAbout = findViewById(R.id.llAbout);
        swFloat = findViewById(R.id.swFloat);
        swPreview = findViewById(R.id.swPreview);
        swFloatAuto = findViewById(R.id.swFloatAuto);
        swSound = findViewById(R.id.swSound);
        swVibrate = findViewById(R.id.swVibrate);
        swShake = findViewById(R.id.swShake);
        rlInterval = findViewById(R.id.rlInterval);

        tvNormalTitle.setText("设置");

        StringUtil.initAgreement(this, tvAgreement);

        //通过服务传递过来的binder实例,获取操作悬浮框
        initFloatService(new FloatServiceConnection.IConnection()
        {
            @Override
            public void onConnect(FloatService.FloatBinder binder)
            {
                ActivitySetting.this.floatBinder = binder;
            }
        });
        initNotificationService(new NotificationServiceConnection.IConnection()
        {
            @Override
            public void onConnect(NotificationService.NotificationBinder binder)
            {
                ActivitySetting.this.notificationBinder = binder;
            }
        });
        // Each switch setup calls setChecked before attaching its listener. CompoundButton only
        // notifies a listener when the state changes, so loading the saved value logs nothing.
        initSettingFloat();
        initSettingPreview();
        initSettingFloatAuto();
        initSettingSound();
        initSettingVibrate();
        initSettingShake();
        initInterval();

        initBtn();
    }

    private void initInterval()
    {
        rlInterval.setOnClickListener(new OnMultiClickListener()
        {
            @Override
            public void onMultiClick(View v)
            {
                // The interval row stores no setting. It logs the click and then shows a
                // single-button notice dialog.
                UMUtil.getInstance(ActivitySetting.this).functionAction("SZ_JianGeJieTu","间隔截图");

                DialogUtil.showCommonNoticeSingle(ActivitySetting.this,"敬请期待",null);
            }
        });
    }

    private void initBtn()
    {
        llFeedBack.setOnClickListener(new OnMultiClickListener()
        {
            @Override
            public void onMultiClick(View v)
            {
                // The title and URL keys carry what the web page opened by redirect2WebX5
                // displays. Feedback and About differ only in these two values and their analytics
                // ids.
                Bundle bundle = new Bundle();
                bundle.putString(Constant.IntentKeys.TITLE, "建议反馈");
                bundle.putString(Constant.IntentKeys.WEB_URL, Constant.SETTING_SUGGEST);

                WebUtil.redirect2WebX5(ActivitySetting.this, bundle);

                UMUtil.getInstance(ActivitySetting.this).functionAction("SZ_JianYiFanKui","建议反馈");
            }
        });

        llRate.setOnClickListener(new OnMultiClickListener()
        {
            @Override
            public void onMultiClick(View v)
            {
                UMUtil.getInstance(ActivitySetting.this).functionAction("SZ_JianYiFanKui","好评");
                // The rating click logs first and then hands off to the market rating page.
                WebUtil.jumpMarketRate(ActivitySetting.this);
            }
        });

        llAbout.setOnClickListener(new OnMultiClickListener()
        {
            @Override
            public void onMultiClick(View v)
            {
                Bundle bundle = new Bundle();
                bundle.putString(Constant.IntentKeys.TITLE, "关于我们");
                bundle.putString(Constant.IntentKeys.WEB_URL, Constant.SETTING_ABOUT);

                WebUtil.redirect2WebX5(ActivitySetting.this, bundle);
                UMUtil.getInstance(ActivitySetting.this).functionAction("SZ_GuanYuWoMen","关于我们");
            }
        });
    }

    private void initSettingShake()
    {
        swShake.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // Turning the switch off does nothing. Only the on transition shows the notice.
                if (isChecked)
                {
                    DialogUtil.showCommonNoticeSingle(ActivitySetting.this,"敬请期待",null);
                    // Resetting the switch calls this listener again with isChecked false, which
                    // logs nothing, so the switch never stays on.
                    swShake.setChecked(false);
                    UMUtil.getInstance(ActivitySetting.this).functionAction("SZ_YaoYiYao","摇一摇截图");
                }
            }
        });
    }

    private void initSettingVibrate()
    {
        // The vibrate, sound, auto-open and preview switches share the same pattern. Each listener
        // writes isChecked straight to its AppConfig setter and builds a label from a base text
        // plus an on or off suffix. For example, turning vibrate on logs the base vibrate label
        // with "_开启" appended, and turning it off appends "_关闭".
        swVibrate.setChecked(AppConfig.getShotCutVibrate());
        swVibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                AppConfig.setShotCutVibrate(isChecked);
                UMUtil.getInstance(ActivitySetting.this).functionAction("SZ_JieTuZhenDong","截图震动"+(isChecked?"_开启":"_关闭"));

            }
        });
    }

    private void initSettingSound()
    {
        swSound.setChecked(AppConfig.getShotCutSound());
        swSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                AppConfig.setShotCutSound(isChecked);
                UMUtil.getInstance(ActivitySetting.this).functionAction("SZ_JieTuYinXiao","截图音效"+(isChecked?"_开启":"_关闭"));
            }
        });
    }

    private void initSettingFloatAuto()
    {
        swFloatAuto.setChecked(AppConfig.getFloatAuto());
        swFloatAuto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                AppConfig.setFloatAuto(isChecked);
                UMUtil.getInstance(ActivitySetting.this).functionAction("SZ_XuanFuChuang_ZiDong","启动自动打开悬浮按钮"+(isChecked?"_开启":"_关闭"));

            }
        });
    }

    private void initSettingPreview()
    {
        swPreview.setChecked(AppConfig.getShotCutPreview());
        swPreview.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                AppConfig.setShotCutPreview(isChecked);
                UMUtil.getInstance(ActivitySetting.this).functionAction("SZ_YuLan","截图预览"+(isChecked?"_开启":"_关闭"));

            }
        });
    }

    private void initSettingFloat()
    {
        // On the first call no listener is attached yet, so this only loads state. When onResume
        // calls this again and the saved flag differs from the switch, the listener from the
        // earlier call fires once, running the show or close path and its log, before the new
        // listener replaces it.
        swFloat.setChecked(AppConfig.isShowFloatWindow());
        swFloat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // Unlike the other switches, this listener writes nothing to AppConfig itself. It
                // only drives the services and logs the change.
                if (isChecked)
                {
                    showFloatWindow();
                }
                else
                {
                    closeFloatWindow();
                }

                UMUtil.getInstance(ActivitySetting.this).functionAction("SZ_XuanFuChuang","悬浮窗"+(isChecked?"_开启":"_关闭"));

            }
        });
    }

    private void showFloatWindow()
    {
        // Without overlay permission, the permission screen is started and the switch stays
        // checked. The result comes back through onEvent.
        if (!Settings.canDrawOverlays(ActivitySetting.this))
        {
            ActivityCapturePermission.actionStart(ActivitySetting.this, Constant.Defination.FLOAT_PERMISSION);
        }
        else
        {
            // The notification binder and the float binder are checked separately, so either one
            // can act while the other is still unconnected.
            if(notificationBinder!=null)
            {
                notificationBinder.showFloat();
            }
            if (floatBinder != null)
            {
                floatBinder.showFloatBall();
            }
        }
    }

    private void closeFloatWindow()
    {
        // Closing skips the permission check and, like showing, removes through whichever binders
        // are connected.
        if(notificationBinder!=null)
        {
            notificationBinder.removeFloat();
        }
        if (floatBinder != null)
        {
            floatBinder.removeBall();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Re-syncing here corrects the switch after a return from the permission screen, for
        // example when the user came back without granting permission.
        initSettingFloat();
    }

    /**
     * The handler only acts on a granted result and repeats the same two binder calls that
     * showFloatWindow makes. A denied result changes nothing here, and the switch is corrected by
     * the next onResume.
     */
    @Subscribe
    public void onEvent(EventFloatBallPermission event)
    {
        if (event.isHasPermission())
        {
            if(notificationBinder!=null)
            {
                notificationBinder.showFloat();
            }
            if (floatBinder != null)
            {
                floatBinder.showFloatBall();
            }
        }
    }
}
