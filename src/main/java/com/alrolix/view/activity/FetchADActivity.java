/*
 * Shows one full-screen video ad through TT_FullVideo and finishes itself when the ad closes or
 * reports an error. actionStart launches it and adds FLAG_ACTIVITY_NEW_TASK when the caller is not
 * an Activity, which Android requires when starting from such a context. onCreate sets the layout
 * and then starts the ad load, and onDestroy passes destruction on to the ad object.
 */
package com.alrolix.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import api.ttfullvideo.FullVideo_API_TT;

import com.dotools.toutiaolibrary.TT_FullVideo;
import com.alrolix.Constant;
import com.alrolix.R;

public class FetchADActivity extends AppCompatActivity {

    private static final String TAG = "FetchADActivity";
    private RelativeLayout mRlContainer;
    private TT_FullVideo mAD;

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, FetchADActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fetch_ad);
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mAD stays null if onCreate did not reach loadAD, so the release is guarded.
        if(mAD != null) {
            mAD.onDestroy();
        }
    }

    private void initViews() {
        mRlContainer = findViewById(R.id.rl_afa_container);
    }

    private void initData() {
        loadAD();
    }

    private void loadAD() {
        // Keeps a second call from creating and loading another ad; mAD is set at most once for
        // each activity instance.
        if(mAD != null) {
            return;
        }

        mAD = new TT_FullVideo();
        mAD.LoadTTFullVideo(
                FetchADActivity.this, Constant.TT_APP_ID, Constant.TT_FETCH_ID,
                1, 1,
                false,1,
                new FullVideo_API_TT.TTFullVideoListener() {
                    @Override
                    public void onObShow() {
                        Log.d(TAG, "onObShow: ");
                    }

                    @Override
                    public void onObVideoBarClick() {
                        Log.d(TAG, "onObVideoBarClick: ");
                    }

                    @Override
                    public void onObClose() {
                        Log.d(TAG, "onObClose: ");
                        // Finishing here returns the user to the previous screen after the ad is
                        // dismissed.
                        finish();
                    }

                    @Override
                    public void onVideoComplete() {
                        Log.d(TAG, "onVideoComplete: ");
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.d(TAG, "onSkippedVideo: ");
                    }

                    @Override
                    public void onError(int code, String msg) {
                        Log.d(TAG, "onError: code: " + code + " msg: " + msg);
                        // A failed load also finishes, so no empty ad screen is left open.
                        finish();
                    }
                }
        );
    }

}
