/*
 * Shows a vertical strip of photos in a scroll container, with a vertical seek bar that scrolls
 * the strip and an image view that holds a bitmap snapshot of the content. setBitMapList decodes
 * each photo path into a ViewPhoto, tags its position and reports the summed file size through
 * IViewPic, and setProcess renders the strip to a bitmap after the next layout pass. The seek bar
 * is wired up only after svImg has been laid out. The EventBus subscription that locks or unlocks
 * scrolling lasts only from attach to detach.
 */
package com.alrolix.weight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.alrolix.AppConfig;
import com.alrolix.R;
import com.alrolix.bean.PhotoPickBean;
import com.alrolix.event.EventViewPhotoSizeChange;
import com.alrolix.util.BitmapUtil;
import com.alrolix.util.StatusBarUtil;
import com.alrolix.view.activity.base.BaseActivity;
import com.dorvalia.common.util.LogUtil;
import com.dorvalia.common.weight.ScrollViewScrollControl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ViewPicJoint extends FrameLayout {

    private ScrollViewScrollControl svImg;
    private ViewSeekBarVertical vSeekBarVertical;
    private ImageView ivImg;
    private ProgressBar vProcessBar;
    private LinearLayout llPics;
    private Context context;
    private RelativeLayout rlPreview;
    /**
     * Content height used to turn seek bar progress into a scroll offset. It is summed over
     * svImg's children at setup and read again from its first child on each progress change.
     */
    private int svImgHeight;
    private double seekBarSvRate = 1;
    /**
     * Maximum of the vertical seek bar. Progress starts at this value, which the progress listener
     * maps to scroll offset 0.
     */
    private int seekBarMax = 100;
    /**
     * Index of the photo being loaded in setBitMapList. It advances in the finally block, so it
     * equals the loop index even when a photo fails.
     */
    private int loadStep;
    /**
     * Sum of the photo files' sizes in bytes, passed to onLoadComplete.
     */
    private int totalBmpSize;

    public void setIViewPic(IViewPic iViewPic) {
        this.iViewPic = iViewPic;
    }

    /**
     * Called by setBitMapList once the last photo is handled, and by clearMarkView after every
     * photo has cleared its marks.
     */
    public interface IViewPic {
        void onLoadComplete(int totalSize);
        void onClearMarkComplete();
    }

    public ViewPicJoint(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public ViewPicJoint(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private String TAG = AppConfig.APP_TAG + "ViewPicJoint";
    private IViewPic iViewPic;
    /**
     * Photo views in display order, without the spacer views. removeSpan uses its size to find the
     * bottom spacer.
     */
    private List<ViewPhoto> viewList = new ArrayList<>();

    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_pic_joint, this, true);
        llPics = view.findViewById(R.id.llPics);
        rlPreview = view.findViewById(R.id.rlPreview);
        svImg = view.findViewById(R.id.svImg);
        vSeekBarVertical = view.findViewById(R.id.vSeekBarVertical);
        ivImg = view.findViewById(R.id.ivImg);
        vProcessBar = view.findViewById(R.id.vProcessBar);
        initSeekBar();
    }

    private void initSeekBar() {

        // Deferred with post so svImg has been laid out before its child heights and the first
        // snapshot are read. The thread only hops back to the UI thread, so the snapshot, seek bar
        // sizing and listener setup run after the rest of this runnable. The context must be a
        // BaseActivity, or the cast throws.
        svImg.post(new Runnable() {
            @Override
            public void run() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ((BaseActivity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Bitmap b = getBmp();
                                if (b != null) {
                                    ivImg.setImageBitmap(b);
                                }
                                vProcessBar.setVisibility(GONE);
                                // Posted again so rlPreview's measured height is known. Width and
                                // height both take that height, which gives the seek bar a square
                                // box as tall as the preview.
                                rlPreview.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) vSeekBarVertical.getLayoutParams();
                                        layoutParams.width = rlPreview.getMeasuredHeight();
                                        layoutParams.height = rlPreview.getMeasuredHeight();
                                        vSeekBarVertical.setLayoutParams(layoutParams);
                                        LogUtil.e(AppConfig.APP_TAG + "ViewPicJoint", "vSeekBarVertical width:" + layoutParams.width + " height:" + layoutParams.height);
                                    }
                                });
                                vSeekBarVertical.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                    @Override
                                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                        // Progress is inverted: 100 maps to scroll 0 (top) and 0
                                        // maps to svImgHeight. For example, with svImgHeight 2000
                                        // and progress 75, p = 2000 * 0.25 = 500. The height is read
                                        // anew, so photos set or resized later are covered.
                                        svImgHeight = svImg.getChildAt(0).getHeight();
                                        int p = (int) (((svImgHeight) * ((100 - progress) / 100.0)));
                                        svImg.scrollTo(0, p);
                                        LogUtil.e(AppConfig.APP_TAG + "ViewPicJoint", "process:" + progress + " p:" + p);
                                    }

                                    @Override
                                    public void onStartTrackingTouch(SeekBar seekBar) {
                                        LogUtil.e(AppConfig.APP_TAG + "ViewPicJoint", "onStartTrackingTouch");
                                    }

                                    @Override
                                    public void onStopTrackingTouch(SeekBar seekBar) {
                                        LogUtil.e(AppConfig.APP_TAG + "ViewPicJoint", "onStopTrackingTouch");
                                    }
                                });
                            }
                        });
                    }
                }).start();
                // Starting at the maximum maps to scroll offset 0, the top of the strip.
                vSeekBarVertical.setProgress(seekBarMax);
                vSeekBarVertical.setMax(seekBarMax);

                svImgHeight = 0;
                int childCount = svImg.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    svImgHeight += svImg.getChildAt(i).getHeight();
                }
                LogUtil.e(AppConfig.APP_TAG + "ViewPicJoint", "svImg_svImgHeight:" + svImgHeight + " childCount:" + childCount);
                // The percentage is only logged, so scrolling the images does not move the seek
                // bar.
                svImg.setOnScrollChangeListener(new OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        // With svImgHeight 2000 and scrollY 500, process is 25.
                        int process = (int) (((double) scrollY / (double) (svImgHeight)) * 100);
                        LogUtil.e(AppConfig.APP_TAG + "ViewPicJoint", "onScrollChange_scrollY:" + scrollY + " process:" + process);
                    }
                });
            }
        });
    }

    /**
     * A null list only resets the size total and leaves the current photos in place. An empty list
     * clears the photos, but onLoadComplete is not called because the loop body never runs.
     */
    public void setBitMapList(List<PhotoPickBean> bitMapList) {
        totalBmpSize = 0;
        if (bitMapList == null) {
            return;
        }
        loadStep = 0;
        llPics.removeAllViews();
        viewList.clear();
        for (int i = 0; i < bitMapList.size(); i++) {
            ViewPhoto viewPhoto = new ViewPhoto(context);
            try {
                String picPath=bitMapList.get(i).getPhotoPath();
                viewPhoto.setImage(BitmapFactory.decodeFile(picPath), true);
                // Position tag: a lone photo gets 0. Otherwise the first gets -1, the last 2 and
                // any in between 1, so three photos get -1, 1, 2.
                if (bitMapList.size() == 1) {
                    viewPhoto.setType(0);
                } else {
                    if (i == 0) {
                        viewPhoto.setType(-1);
                    } else if (i == bitMapList.size() - 1) {
                        viewPhoto.setType(2);
                    } else {
                        viewPhoto.setType(1);
                    }
                }
                llPics.addView(viewPhoto);
                viewList.add(viewPhoto);

                // If any step above throws, the photo adds neither a view nor its size.
                totalBmpSize+=new File(picPath).length();
            } catch (Exception e) {
                LogUtil.e(AppConfig.APP_TAG + "ViewPic", e.toString());
            } finally {
                // Because loadStep tracks the loop index, this holds only for the last photo. So
                // onLoadComplete fires once per non-empty list, even if that last photo failed.
                if (loadStep == bitMapList.size() - 1 || bitMapList.size() == 1) {
                    if (iViewPic != null) {
                        iViewPic.onLoadComplete(totalBmpSize);
                    }
                }
                loadStep++;
            }
        }
        invalidate();
    }


    /**
     * Spacer as tall as the y110 dimension plus the status bar height. The height is set after
     * addView because addView supplies the layout params that getLayoutParams returns.
     */
    private void addTopSpan() {
        View view = new View(context);
        llPics.addView(view);
        view.getLayoutParams().height = ((int) getResources().getDimension(R.dimen.y110)) + StatusBarUtil.getStatusBarHeight(context);
    }

    /**
     * Spacer as tall as the y100 dimension, appended after the photos.
     */
    private void addBottomSpan() {
        View view = new View(context);
        llPics.addView(view);
        view.getLayoutParams().height = ((int) getResources().getDimension(R.dimen.y100));
    }

    /**
     * Expects the children to be top spacer, photos, bottom spacer. The bottom one is removed
     * first because removing index 0 first would shift it down. With 3 photos the children sit at
     * 0 to 4, and the bottom spacer is at 3 + 1 = 4.
     */
    private void removeSpan() {
        llPics.removeViewAt(viewList.size() + 1);
        llPics.removeViewAt(0);
    }

    /**
     * Shows the spinner and waits for the next global layout of llPics before drawing it into a
     * bitmap, so the snapshot includes photos added since. The listener removes itself in finally,
     * so it fires once even if the capture throws; the spinner then stays visible.
     */
    public void setProcess() {
        vProcessBar.setVisibility(VISIBLE);
        llPics.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    llPics.setDrawingCacheEnabled(true);
                    llPics.buildDrawingCache(true);
                    Bitmap b = BitmapUtil.getShareBitmap(context, llPics);
                    ivImg.setImageBitmap(b);
                    vProcessBar.setVisibility(GONE);
                } catch (Exception e) {
                    LogUtil.e(AppConfig.APP_TAG + "ViewPicJoint", e.toString());
                } finally {
                    llPics.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

    }

    /**
     * Snapshot of the whole scroll container, rendered by BitmapUtil. initSeekBar uses it for the
     * first preview image.
     */
    public Bitmap getBmp() {
        return BitmapUtil.getBitmapByView(svImg);
    }

    /**
     * Runs synchronously: each photo clears its own marks, then onClearMarkComplete is called.
     */
    public void clearMarkView() {
        for (int i = 0; i < viewList.size(); i++) {
            viewList.get(i).clearMarkView();
        }
        if (iViewPic != null) {
            iViewPic.onClearMarkComplete();
        }
    }

    /**
     * Status 2 locks scrolling and asks the parents to stop intercepting touches, so touch moves
     * stay with the child views. Status 1 undoes both, and any other status changes nothing.
     */
    @Subscribe
    public void onEvent(EventViewPhotoSizeChange e) {
        if (e.getStatus() == 2) {
            svImg.setScroll(false);//禁止滑动
            svImg.requestDisallowInterceptTouchEvent(true);
        } else if (e.getStatus() == 1) {
            svImg.setScroll(true);//允许滑动
            svImg.requestDisallowInterceptTouchEvent(false);
        }
    }

    /**
     * Paired with unregister on detach, so events reach this view only while it is attached to a
     * window.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }
}
