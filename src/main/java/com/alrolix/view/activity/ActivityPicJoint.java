/*
 * Shows the picked photos joined by ViewPicJoint, lets the user choose an output size with a seek
 * bar, and saves the joined bitmap. The bean from the intent drives loadData, which feeds the
 * photos to the view in map order; the view reports the total size back, and only then is the seek
 * bar set up. Saving has two stages: the save click asks the view to clear its marks, and the
 * view's completion callback compresses and saves on a worker thread before moving to the result
 * screen. Reordering happens in ActivityPicLoop, whose EventPicLoop brings a new bean back through
 * onEvent, which reloads the view.
 */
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
import com.alrolix.event.EventPicLoop;
import com.alrolix.util.BitmapUtil;
import com.alrolix.util.DialogUtil;
import com.alrolix.util.UMUtil;
import com.alrolix.util.screenshot.ScreenshotUtils;
import com.alrolix.view.activity.base.BaseActivity;
import com.alrolix.weight.ViewPicJoint;
import com.alrolix.weight.ViewSeekBar;
import com.dorvalia.common.util.BasicBitmapUtil;
import com.dorvalia.common.util.OnMultiClickListener;
import com.dorvalia.common.util.ToastUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;

public class ActivityPicJoint extends BaseActivity {

    private ViewPicJoint vPic;
    private TextView tvSeekBarMin,tvSeekBarMax;
    private ViewSeekBar vSeekBar;
    private LinearLayout llSeekBar;
    private ImageView ivBack;
    /**
     * Photo per key in the bean's order; each loadData replaces it with the bean's own map, so the
     * constructor's empty map only stands until then.
     */
    private LinkedHashMap<Integer, PhotoPickBean> pickBmp;
    private LinearLayout llChangeLoop;
    private CheckBitmapMapBean bmpMapBean;
    /**
     * Joined bitmap from the last save attempt, kept so loadData can recycle it before the view is
     * reloaded.
     */
    private Bitmap saveBmp;
    private LinearLayout llSave;
    /**
     * Total size reported by the view's onLoadComplete; the seek bar text and the save target are
     * both fractions of it.
     */
    private int totalBmpSize;
    private int currentProcess;
    /**
     * The bar runs from 0 to maxProcessValue and processValueOffset is added to it, so the chosen
     * share of the full size spans 10% to 100%: progress 0 gives 10 and progress 90 gives 100.
     */
    private int maxProcessValue = 90;
    private int processValueOffset = 100 - maxProcessValue;
    /**
     * Lets the drag analytics event fire only on the first drag end in this activity instance.
     */
    private boolean isLoadUmSeekBar=false;

    public ActivityPicJoint() {
        pickBmp = new LinkedHashMap<>();
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_pic_joint;
    }

    @Override
    protected void init() {
        llChangeLoop = findViewById(R.id.llChangeLoop);
        llSave = findViewById(R.id.llSave);
        vPic = findViewById(R.id.vPic);
        ivBack = findViewById(R.id.ivBack);
        vSeekBar = findViewById(R.id.vSeekBar);
        tvSeekBarMin = findViewById(R.id.tvSeekBarMin);
        tvSeekBarMax = findViewById(R.id.tvSeekBarMax);
        llSeekBar = findViewById(R.id.llSeekBar);
        llSeekBar.setVisibility(View.INVISIBLE);

        // Without a bundle or a bean there is nothing to show, so the user is told and the screen
        // closes; the three setup steps run only when a bean is present.
        Bundle bundle = getIntent().getBundleExtra(Constant.IntentKeys.BUNDLE);
        if (bundle != null) {
            bmpMapBean = (CheckBitmapMapBean) bundle.getSerializable(Constant.IntentKeys.PIC_MAP);
            if (bmpMapBean != null) {
                loadData();
                initSave();
                initLoop();
            } else {
                ToastUtil.showToast(this, "加载失败，请重新再试");
                back();
            }
        } else {
            ToastUtil.showToast(this, "加载失败，请重新再试");
            back();
        }

        ivBack.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                back();
            }
        });
    }

    /**
     * Runs from onLoadComplete, so the size text can already use totalBmpSize; the bar starts at
     * its maximum, which means the full original size.
     */
    private void initSeekBar() {
        currentProcess=maxProcessValue;
        vSeekBar.setProgress(currentProcess);
        vSeekBar.setMax(maxProcessValue);
        // The text callback and the change listener both go through getProcessValue, so the drawn
        // label follows the stored progress.
        vSeekBar.setTextCallBack(new ViewSeekBar.TextCallBack() {
            @Override
            public String getDrawText() {
                return getProcessValue();
            }
        });
        vSeekBar.setOnSeekBarChangeListener(new ViewSeekBar.OnSeekBarAndTextChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                currentProcess=progress;
                vSeekBar.drawText(getProcessValue());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The min and max labels show only while the thumb is being dragged.
                tvSeekBarMin.setVisibility(View.VISIBLE);
                tvSeekBarMax.setVisibility(View.VISIBLE);
            }

            @Override
            public void onProgress(SeekBar seekBar, int progress, float indexWith) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                tvSeekBarMin.setVisibility(View.INVISIBLE);
                tvSeekBarMax.setVisibility(View.INVISIBLE);
                if(!isLoadUmSeekBar){
                    UMUtil.getInstance(ActivityPicJoint.this).functionAction("PJCT_YuLanSeekBar","拖动过预览滚动条");
                }
                isLoadUmSeekBar=true;
            }
        });
        vSeekBar.setVisibility(View.VISIBLE);
    }

    /**
     * Converts the current progress to an estimated size in MB. With totalBmpSize 10485760 and
     * progress 40, value is 50 and the result is 10485760*50/100/1024/1024 = 5, shown as "5mb";
     * "#.##" keeps at most two decimals and drops trailing zeros.
     */
    private String getProcessValue(){
        double value =currentProcess + processValueOffset;
        DecimalFormat decimalFormat=new DecimalFormat("#.##");
        double finalValue = (totalBmpSize * value / 100) / 1024 / 1024;
        return decimalFormat.format(finalValue) + "mb";
    }

    /**
     * Passes the whole current bean on, so the loop screen edits the same ordering that it returns
     * through EventPicLoop.
     */
    private void initLoop() {
        llChangeLoop.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable(Constant.IntentKeys.PIC_MAP, bmpMapBean);
                redirectTo(ActivityPicLoop.class, false, bundle);
                UMUtil.getInstance(ActivityPicJoint.this).functionAction("PJCT_ShunXu","顺序");
            }
        });
    }

    private void loadData() {
        // A previous save's bitmap is freed before reloading, since onEvent can call this again
        // after a reorder.
        if (saveBmp!=null){
            saveBmp.recycle();
        }
        saveBmp=null;
        // Values reach the view in the map's iteration order, which for a LinkedHashMap is
        // insertion order; the loop screen sets that order by rebuilding the map.
        pickBmp = bmpMapBean.getPickBmp();
        List<PhotoPickBean> list = new ArrayList<>();
        Set<Map.Entry<Integer, PhotoPickBean>> entries = pickBmp.entrySet();
        for (Map.Entry<Integer, PhotoPickBean> entry : entries) {
            list.add(entry.getValue());
        }
        vPic.setIViewPic(new ViewPicJoint.IViewPic() {
            @Override
            public void onLoadComplete(int totalSize) {
                totalBmpSize=totalSize;
                initSeekBar();
            }

            @Override
            public void onClearMarkComplete() {
                // Fetching, compressing and saving the joined bitmap run off the main thread; each
                // of the four outcome branches dismisses the loading dialog that the save click
                // showed.
                new Thread(new Runnable(){
                    @Override
                    public void run() {
                        saveBmp = vPic.getBmp();
                        if (saveBmp!=null){
                            DecimalFormat decimalFormat=new DecimalFormat("0");
                            // Target size in KB: totalBmpSize times the chosen share over the 100
                            // maximum, divided by 1024 and rounded to a whole number. For example,
                            // 10485760 at progress 40 gives 10485760*50/100/1024 = 5120, which
                            // compressImage receives as an int.
                            String saveSize = decimalFormat.format((double) totalBmpSize * (currentProcess + processValueOffset) / (maxProcessValue + processValueOffset) / 1024.0);
                            DecimalFormat decimalFormatPercent=new DecimalFormat("#.##");
                            // The share as a fraction for analytics, e.g. 50/100 formats as "0.5".
                            String processPercent = decimalFormatPercent.format((double)(currentProcess + processValueOffset) / (double)(maxProcessValue + processValueOffset));
                            HashMap<String,String> umMap=new HashMap<>();
                            umMap.put("PJCT_BaoCun","点击");
                            umMap.put("PJCT_Size","大小占原图百分比:"+processPercent);
                            UMUtil.getInstance(ActivityPicJoint.this).functionAction(umMap);
                            BitmapUtil.compressImage(saveBmp, Integer.parseInt(saveSize), new BasicBitmapUtil.ICompressImage() {
                                @Override
                                public void onSuccess(Bitmap bmp) {
                                    BitmapUtil.savePic(ActivityPicJoint.this, bmp, true, new BasicBitmapUtil.ISavePic() {
                                        @Override
                                        public void onSuccess(File path) {
                                            DialogUtil.dismissLoadingSmall();
                                            Bundle bundle=new Bundle();
                                            // The result screen gets the saved file's path, and
                                            // the same path is written to history after the
                                            // redirect call.
                                            bundle.putString(Constant.IntentKeys.PIC_URL_LOCAL,path.getPath());
                                            redirectTo(ActivityPicResult.class,true,bundle);
                                            ScreenshotUtils.saveHistory(path.getPath());
                                        }

                                        @Override
                                        public void onError() {
                                            ToastUtil.showToast(ActivityPicJoint.this, "保存失败！");
                                            DialogUtil.dismissLoadingSmall();
                                        }
                                    });
                                }
                                @Override
                                public void onError() {
                                    ToastUtil.showToast(ActivityPicJoint.this, "保存失败！");
                                    DialogUtil.dismissLoadingSmall();
                                }
                            });
                        }else{
                            // Reached when the view returns no bitmap.
                            ToastUtil.showToast(ActivityPicJoint.this, "保存失败！");
                            DialogUtil.dismissLoadingSmall();
                        }
                    }
                }).start();
            }
        });
        vPic.setBitMapList(list);
    }

    /**
     * The click only shows the loading dialog and asks the view to clear its marks; the save
     * itself starts in onClearMarkComplete.
     */
    private void initSave() {
        llSave.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                DialogUtil.showLoadingSmall(ActivityPicJoint.this, "正在保存图片...", false);
                vPic.clearMarkView();
            }
        });
    }

    @Subscribe()
    public void onEvent(EventPicLoop event) {
        try {
            bmpMapBean = event.getCheckBean();
            loadData();
            vPic.setProcess();
        } catch (Exception e) {

        }

    }
}
