package com.alrolix.view.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alrolix.Constant;
import com.alrolix.R;
import com.alrolix.bean.CheckBitmapMapBean;
import com.alrolix.bean.PhotoPickBean;
import com.alrolix.util.BitmapUtil;
import com.alrolix.util.DialogUtil;
import com.alrolix.util.screenshot.ScreenshotUtils;
import com.alrolix.view.activity.base.BaseActivity;
import com.alrolix.weight.ViewPicDialogue;
import com.alrolix.weight.ViewSeekBar;
import com.dorvalia.common.util.BasicBitmapUtil;
import com.dorvalia.common.util.OnMultiClickListener;
import com.dorvalia.common.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 台词拼接: ViewPicDialogue shows the first picked photo whole and only the bottom strip of each
 * later one. A seek bar sets the strip height, and save writes the result to the gallery.
 */
public class ActivityPicDialogue extends BaseActivity {

    /**
     * Read by ViewPicDialogue when it lays out the photos, so they are static and set before
     * setBitMapList. As in ActivityPicJoint the seek bar runs 0..maxProcessValue and the offset is
     * added back: the strip is 10..100% of the first photo's height.
     */
    public static int maxProcessValue = 90;
    /**
     * The offset follows maxProcessValue so the top end stays at 100%; a max of 80 would give an
     * offset of 20.
     */
    public static int processValueOffset = 100 - maxProcessValue;
    /**
     * Static, so a value from an earlier visit stays until loadData sets it back to 10.
     */
    public static int currentProcess;

    private ViewPicDialogue vPic;
    private ViewSeekBar vSeekBar;
    private TextView tvNormalTitle;
    private ImageView ivBack;
    private LinearLayout llSave;

    @Override
    protected int setLayout() {
        return R.layout.activity_pic_dialogue;
    }

    @Override
    protected void init() {
        tvNormalTitle = findViewById(R.id.tvNormalTitle);
        ivBack = findViewById(R.id.ivBack);
        vPic = findViewById(R.id.vPic);
        vSeekBar = findViewById(R.id.vSeekBar);
        llSave = findViewById(R.id.llSave);
        tvNormalTitle.setText("台词拼接");

        ivBack.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                back();
            }
        });

        Bundle bundle = getIntent().getBundleExtra(Constant.IntentKeys.BUNDLE);
        CheckBitmapMapBean bmpMapBean = bundle == null ? null : (CheckBitmapMapBean) bundle.getSerializable(Constant.IntentKeys.PIC_MAP);
        // Either a missing bundle or a missing map closes the screen with a toast.
        if (bmpMapBean == null) {
            ToastUtil.showToast(this, "加载失败，请重新再试");
            back();
            return;
        }
        loadData(bmpMapBean);
        // Reached only when the data loaded, so the save button is wired only when there is
        // something to save.
        initSave();
    }

    private void loadData(CheckBitmapMapBean bmpMapBean) {
        // The map keeps the pick order.
        List<PhotoPickBean> list = new ArrayList<>(bmpMapBean.getPickBmp().values());
        // 默认字幕条为首图高度的20%
        currentProcess = 10;
        // The listener is set before setBitMapList, so onLoadComplete cannot be missed.
        vPic.setIViewPic(new ViewPicDialogue.IViewPic() {
            @Override
            public void onLoadComplete(int totalBmpSize) {
                // The seek bar stays hidden until the photos are loaded, so getMinBmpHeight has a
                // value when the bar first moves.
                initSeekBar();
            }

            @Override
            public void onClearMarkComplete() {
                // The bitmap is drawn and written off the UI thread, as in ActivityPicJoint.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bmp = vPic.getBmp();
                        if (bmp == null) {
                            ToastUtil.showToast(ActivityPicDialogue.this, "保存失败！");
                            DialogUtil.dismissLoadingSmall();
                            return;
                        }
                        BitmapUtil.savePic(ActivityPicDialogue.this, bmp, true, new BasicBitmapUtil.ISavePic() {
                            @Override
                            public void onSuccess(File path) {
                                DialogUtil.dismissLoadingSmall();
                                Bundle bundle = new Bundle();
                                // The result screen gets the saved path and PIC_FROM_DIALOGUE (2)
                                // as the source.
                                bundle.putString(Constant.IntentKeys.PIC_URL_LOCAL, path.getPath());
                                bundle.putInt(Constant.IntentKeys.PIC_FROM, Constant.Defination.PIC_FROM_DIALOGUE);
                                redirectTo(ActivityPicResult.class, true, bundle);
                                ScreenshotUtils.saveHistory(path.getPath());
                            }

                            @Override
                            public void onError() {
                                ToastUtil.showToast(ActivityPicDialogue.this, "保存失败！");
                                DialogUtil.dismissLoadingSmall();
                            }
                        });
                    }
                }).start();
            }
        });
        vPic.setBitMapList(list);
    }

    private void initSeekBar() {
        // The right end, 90 plus the offset of 10, is 100%.
        vSeekBar.setMax(maxProcessValue);
        vSeekBar.setProgress(currentProcess);
        vSeekBar.setTextCallBack(new ViewSeekBar.TextCallBack() {
            @Override
            public String getDrawText() {
                return getProcessValue();
            }
        });
        vSeekBar.setOnSeekBarChangeListener(new ViewSeekBar.OnSeekBarAndTextChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Stored in the static field, so the text callback and ViewPicDialogue read the
                // same value.
                currentProcess = progress;
                vSeekBar.drawText(getProcessValue());
                // Same ratio as ViewPicDialogue's first layout, applied to the first photo's height.
                double ratio = (double) (currentProcess + processValueOffset) / (maxProcessValue + processValueOffset);
                // At progress 10 the ratio is 20 / 100 = 0.2, so a first photo 1000 px high gives
                // a 200 px strip.
                vPic.setInterval((int) (ratio * vPic.getMinBmpHeight()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgress(SeekBar seekBar, int progress, float indexWith) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Shown only once loading has finished.
        vSeekBar.setVisibility(View.VISIBLE);
    }

    /**
     * The strip height as a percentage of the first photo, e.g. "20%" at progress 10.
     */
    private String getProcessValue() {
        return (currentProcess + processValueOffset) + "%";
    }

    private void initSave() {
        llSave.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Saving goes on in onClearMarkComplete, once the marks are hidden.
                DialogUtil.showLoadingSmall(ActivityPicDialogue.this, "正在保存图片...", false);
                // The loading dialog opened above is closed in onClearMarkComplete on every path:
                // a null bitmap, a save or an error.
                vPic.clearMarkView();
            }
        });
    }
}
