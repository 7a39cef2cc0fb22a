/*
 * Displays one saved image file, whose path comes from the launching bundle, in a zoomable
 * PhotoView, with share, home and delete-record actions. The title bar is restyled for a dark
 * overlay before the bundle is read. The source value decides the branch: history items get a
 * "recent works" title and load at once. Other sources first show a save notice, and screenshots
 * also hide delete and load after a delay. A small loading dialog is opened before any branch and
 * closed by the Glide callbacks. An exception during setup shows a toast and closes the screen.
 */
package com.alrolix.view.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.chrisbanes.photoview.PhotoView;
import com.alrolix.AppConfig;
import com.alrolix.Constant;
import com.alrolix.R;
import com.alrolix.event.EventPicResultHome;
import com.alrolix.util.DialogUtil;
import com.alrolix.util.StatusBarUtil;
import com.alrolix.util.screenshot.ScreenshotUtils;
import com.alrolix.view.activity.base.BaseActivity;
import com.dorvalia.common.util.LogUtil;
import com.dorvalia.common.util.OnMultiClickListener;
import com.dorvalia.common.util.ToastUtil;
import com.dorvalia.common.view.ActivityManager;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

/**
 * 照片保存结果
 */
public class ActivityPicResult extends BaseActivity {

    private TextView tvNormalTitle;
    private LinearLayout llHome;
    private ImageView ivBack;

    private PhotoView vPhoto;
    private LinearLayout llShare;

    private String imgPath;
    private RelativeLayout rlTitleAll;
    private TextView tvRightText;
    /**
     * Read with a default of 0; it picks the title, the notice dialog, the load timing and whether
     * delete is offered.
     */
    private int picFrom;
    private View vTopSpan;

    @Override
    protected int setLayout() {
        return R.layout.activity_pic_result;
    }

    @Override
    protected void init() {
        llShare = findViewById(R.id.llShare);
        ivBack = findViewById(R.id.ivBack);
        vPhoto = findViewById(R.id.vPhoto);
        llHome = findViewById(R.id.llHome);
        tvNormalTitle = findViewById(R.id.tvNormalTitle);
        rlTitleAll = findViewById(R.id.rlTitleAll);
        tvRightText = findViewById(R.id.tvRightText);
        vTopSpan = findViewById(R.id.vTopSpan);

        rlTitleAll.setBackgroundColor(getResources().getColor(R.color.black_transparent_80));
        ivBack.setVisibility(View.GONE);
        tvRightText.setVisibility(View.VISIBLE);
        tvRightText.setTextColor(getResources().getColor(R.color.gray));
        tvRightText.setText("删除记录");
        tvNormalTitle.setText("保存成功");
        tvNormalTitle.setTextColor(getResources().getColor(R.color.white));
        // The spacer covers the title bar plus the status bar. If the dimension resolves to 110.6
        // px and the status bar is 60 px, the cast truncates the sum to 170 px.
        vTopSpan.getLayoutParams().height = (int) getResources().getDimension(R.dimen.y110) + StatusBarUtil.getStatusBarHeight(this);

        Bundle bundle = getIntent().getBundleExtra(Constant.IntentKeys.BUNDLE);
        // With no bundle nothing is loaded and no listeners are attached, so only the styled title
        // bar appears.
        if (bundle != null) {
            try {
                imgPath = bundle.getString(Constant.IntentKeys.PIC_URL_LOCAL);
                picFrom = bundle.getInt(Constant.IntentKeys.PIC_FROM, 0);
                // Opened before the branch so that every path calling loadPic ends with one of its
                // Glide callbacks closing it.
                DialogUtil.showLoadingSmall(this, "图片加载中...");
                if (picFrom == Constant.Defination.PIC_FROM_HISTORY) {
                    tvNormalTitle.setText("近期作品");
                    loadPic();
                } else {
                    DialogUtil.showNoticeWithAd(this, "保存成功，请到手机相册查看", null);
                    if (picFrom == Constant.Defination.PIC_FROM_SCREEN_SHOT) {
                        tvRightText.setVisibility(View.GONE);
                        // For screenshots the load waits one second and the delete entry is
                        // hidden. A screen closed within that second loads nothing.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!isDestroyed()) {
                                    loadPic();
                                }
                            }
                        }, 1000);
                    } else {
                        loadPic();
                    }
                }

                LogUtil.e(AppConfig.APP_TAG + "ActivityPicResult", imgPath);
                // These listeners all read imgPath, so they are attached only after it has been
                // taken from the bundle.
                initShare();
                initHome();
                initDeleteHistory();
            } catch (Exception e) {
                ToastUtil.showToast(this, "加载失败，请重新尝试");
                back();
            }

        }
    }

    private void loadPic() {
        // Glide.with(this) ties the request to this activity's lifecycle. The file is decoded as a
        // Bitmap and set directly on the PhotoView.
        Glide.with(this).asBitmap().load(new File(imgPath)).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                vPhoto.setImageBitmap(resource);
                DialogUtil.dismissLoadingSmall();
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                // The dialog is closed on failure as well, so a missing or unreadable file does
                // not leave the spinner up; the photo area just stays empty.
                super.onLoadFailed(errorDrawable);
                DialogUtil.dismissLoadingSmall();
            }
        });
    }

    private void initDeleteHistory() {
        tvRightText.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Deletion is delegated with a callback. On success the entry is hidden to block a
                // second tap, a toast is shown, and the screen closes after 500 ms.
                ScreenshotUtils.deleteHistory(imgPath, new ScreenshotUtils.IHistoryDelete() {
                    @Override
                    public void onSuccess() {
                        tvRightText.setVisibility(View.GONE);
                        ToastUtil.showToast(ActivityPicResult.this, "成功删除该记录");
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // A stack size of 1 means this is the only tracked activity, so
                                // MainActivity is opened before closing. Otherwise closing returns
                                // to the previous screen.
                                if (ActivityManager.getActivityStack().size() == 1) {
                                    redirectTo(MainActivity.class);
                                    back();
                                } else {
                                    back();
                                }
                            }
                        }, 500);
                    }

                    @Override
                    public void onError() {
                        ToastUtil.showToast(ActivityPicResult.this, "删除失败，请重新尝试");
                    }
                });
            }
        });
    }

    private void initHome() {
        llHome.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Posts an event for any subscriber before closing, so the screens below can react
                // to the return home.
                EventBus.getDefault().post(new EventPicResultHome());
                back();
            }
        });
    }

    private void initShare() {
        llShare.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                try {
                    //targetSdkVersion>=24 且系统 api>=24 时通过媒体库获取 Uri，否则直接用文件 Uri
                    boolean useMediaStore = getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.N && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
                    // On the media-store path the file is inserted into the image library on every
                    // tap, and the returned content URI string is parsed. A null return makes
                    // Uri.parse throw, which the catch below turns into a toast.
                    Uri uri = useMediaStore ? Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), imgPath, "", null))
                            : Uri.fromFile(new File(imgPath));
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);//授予 Uri 读写权限
                    shareIntent.setType("image/*");//设置分享内容的类型
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    // The chooser lets the user pick the receiving app and the read/write grants
                    // travel with the intent.
                    startActivity(Intent.createChooser(shareIntent, "分享"));
                } catch (Exception e) {
                    // Any failure while building the URI or starting the chooser ends here, with
                    // no share started.
                    ToastUtil.showToast("获取资源失败，无法分享");
                }
            }
        });
    }

}
