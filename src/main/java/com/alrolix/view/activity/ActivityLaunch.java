package com.alrolix.view.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ido.news.splashlibrary.callback.SplashCallBack;
import com.alrolix.AppConfig;
import com.alrolix.util.SdkUtil;
import com.alrolix.weight.ViewSplash;
import com.alrolix.weight.dialog.WelcomeDialog;

/**
 * The launcher. On first start it asks for the privacy consent; after consent it initialises the
 * SDKs, shows the splash and then opens MainActivity.
 */
public class ActivityLaunch extends AppCompatActivity {

    private ViewSplash vSplash;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        vSplash = new ViewSplash(this);
        // The splash view is set first, so the consent dialog opens over it.
        setContentView(vSplash);

        //第一次启动，同意隐私协议后才初始化SDK
        if (AppConfig.isFirstStart()) {
            WelcomeDialog.newInstance(new WelcomeDialog.ButtonClickListener() {
                @Override
                public void onClickPositive(WelcomeDialog dialog) {
                    dialog.dismiss();
                    // Stored before the SDKs start, so a later launch skips the dialog even if
                    // this one ends during the splash.
                    AppConfig.setFirstStart(false);
                    showSplash();
                }

                @Override
                public void onClickNegative(WelcomeDialog dialog) {
                    // Refusing closes the only screen, so the app exits.
                    dialog.dismiss();
                    finish();
                }
            }).show(getSupportFragmentManager(), "WelcomeDialog");
        } else {
            showSplash();
        }
    }

    private void showSplash() {
        // The application context is kept, because SdkUtil holds the first context for good.
        SdkUtil.getInstance(getApplicationContext()).initAllSdks();
        // Every splash outcome, including a failure or a click, leads to MainActivity.
        vSplash.showSplash(new SplashCallBack() {
            @Override
            public void onSuccess() {
                toMain();
            }

            @Override
            public void onFailed() {
                toMain();
            }

            @Override
            public void onSkip() {
                toMain();
            }

            @Override
            public void onClick() {
                toMain();
            }
        });
    }

    private void toMain() {
        // More than one splash callback may arrive; only the first opens the main screen.
        if (isFinishing()) {
            return;
        }
        // finish takes the launcher off the back stack, so Back from MainActivity does not return
        // here.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
