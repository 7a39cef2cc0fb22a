package com.alrolix.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;

import com.alrolix.Constant;
import com.alrolix.event.EventFloatBallPermission;
import com.alrolix.event.EventWebScroll;
import com.alrolix.service.NotificationService;
import com.alrolix.util.PermissionUtil;
import com.dorvalia.common.util.BasicPermissionUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * A screen without UI of its own that asks for one permission, reports the answer and closes.
 * FLOAT_PERMISSION asks for the overlay permission and posts EventFloatBallPermission. The two
 * screenshot modes ask for the screen-capture consent: from the notification it is handed to
 * NotificationService, from the web page it is reported as EventWebScroll.
 */
public class ActivityCapturePermission extends AppCompatActivity {

    private static final String KEY_MODE = "capture_mode";
    /**
     * Only one request is made per instance, so onActivityResult does not check the request code.
     */
    private static final int REQUEST_SCREEN_CAPTURE = 1;

    /**
     * Kept from onCreate so that onActivityResult can route the answer.
     */
    private int mode;

    /**
     * NotificationService starts this from a Service, which has no task, so NEW_TASK is added.
     */
    public static void actionStart(Context context, int mode) {
        Intent intent = new Intent(context, ActivityCapturePermission.class);
        intent.putExtra(KEY_MODE, mode);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives 0, which matches no constant and so takes the screen-capture path.
        mode = getIntent().getIntExtra(KEY_MODE, 0);
        if (mode == Constant.Defination.FLOAT_PERMISSION) {
            // When the permission is already granted, the result is reported at once and no screen
            // is shown.
            if (Settings.canDrawOverlays(this)) {
                EventBus.getDefault().post(new EventFloatBallPermission(true));
                finish();
                return;
            }
            PermissionUtil.checkOverlayPermission(this, new BasicPermissionUtil.IPermission() {
                @Override
                public void onSuccess() {
                    // The settings screen is open; its answer arrives in onActivityResult.
                }

                @Override
                public void onFail(List<String> list) {
                    // The notice dialog was refused or closed.
                    EventBus.getDefault().post(new EventFloatBallPermission(false));
                    finish();
                }

                @Override
                public void onFailAlways(List<String> list) {
                }
            });
        } else {
            MediaProjectionManager manager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
            // The answer from the consent dialog comes back in onActivityResult.
            startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_SCREEN_CAPTURE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mode == Constant.Defination.FLOAT_PERMISSION) {
            // The real result is sent, because some subscribers act on it without checking again.
            EventBus.getDefault().post(new EventFloatBallPermission(Settings.canDrawOverlays(this)));
        } else if (mode == Constant.Defination.SCREEN_SHOT_FROM_NOTIFICATION) {
            // The service caches the consent and takes the shot once the status bar has gone.
            if (resultCode == RESULT_OK) {
                // The result code and data are passed together, because a MediaProjection is
                // created from that pair. The delay is 500 ms.
                NotificationService.actionStart(this, NotificationService.SCREENSHOT, data, resultCode, Constant.STATUS_BAR_HIDE_DELAY);
            }
        } else {
            // 1 starts the web page's scroll capture; any other value leaves it idle.
            EventBus.getDefault().post(new EventWebScroll(resultCode == RESULT_OK ? 1 : 0));
        }
        // Every mode closes here. A refused capture from the notification reports nothing.
        finish();
    }
}
