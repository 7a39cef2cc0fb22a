/*
 * Stacks a list of photos into one tall scrolling image, letting each later photo show only a
 * strip of set height below the one before it. setBitMapList decodes the files one at a time into
 * ViewPhoto views and sums their bitmap bytes. After the last file, a message to completeHandler
 * places the first photo alone to measure it. A second message then computes the strip height from
 * ActivityPicDialogue's static progress values and lays out all photos with transparent spacer
 * views. setInterval later changes the strip height, clearMarkView hides every photo's markers,
 * and IViewPic reports both load completion and marker clearing.
 */
package com.alrolix.weight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.alrolix.AppConfig;
import com.alrolix.MyApplication;
import com.alrolix.R;
import com.alrolix.bean.PhotoPickBean;
import com.alrolix.util.BitmapUtil;
import com.alrolix.view.activity.ActivityPicDialogue;
import com.dorvalia.common.util.LogUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ViewPicDialogue extends FrameLayout {

    private ScrollView svImg;
    private RelativeLayout rlPics;
    private Context context;
    /**
     * Index of the path being decoded; setImgResource reads the file from this field and advances
     * it before each recursive call.
     */
    private int loadStep;
    /**
     * Height in pixels of the visible strip of each photo after the first.
     */
    private int interval;
    /**
     * Replaced by the first photo's measured height once that photo is laid out; interval is a
     * fraction of it.
     */
    private int minBmpHeight = Integer.MAX_VALUE;
    /**
     * Sum of getAllocationByteCount over the bitmaps that decoded, reported through
     * onLoadComplete.
     */
    private int totalBmpSize;
    private IViewPic iViewPic;

    public void setIViewPic(IViewPic iViewPic) {
        this.iViewPic = iViewPic;
    }

    public interface IViewPic {
        void onClearMarkComplete();

        void onLoadComplete(int totalBmpSize);
    }

    /**
     * viewList holds the loaded photos in path order. spanList holds the spacers: spacer i sits
     * below photo i, and photo i+1 aligns to its bottom.
     */
    private List<ViewPhoto> viewList = new ArrayList<>();
    private List<View> spanList = new ArrayList<>();
    /**
     * The no-argument Handler binds to the looper of the thread that builds this view, so both
     * layout steps run there. Message -1 is the first step and message 1 the second.
     */
    private Handler completeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == -1) {
                rlPics.removeAllViews();
                final ViewPhoto vp = viewList.get(0);
                rlPics.addView(vp);
                vp.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The first photo, laid out alone, gives the reference height. Message 1
                        // is sent from inside this pass, so the spacers are built only after the
                        // height is known.
                        minBmpHeight = vp.getMeasuredHeight();
                        LogUtil.e(AppConfig.APP_TAG + "ViewPicDialogue", "height:" + vp.getMeasuredHeight() + " minBmpHeight:" + minBmpHeight);
                        Message message = new Message();
                        message.what = 1;
                        sendMessage(message);
                        vp.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
            } else if (msg.what == 1) {//间隔计算
                // Formatted with a point whatever the device locale, so parseDouble below reads it.
                DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
                // The ratio is (currentProcess + processValueOffset) / (maxProcessValue +
                // processValueOffset), rounded to two decimals. E.g. 30, 10 and 90 give 40/100 =
                // 0.4, and with minBmpHeight 500 the interval is 200.
                String intervalPaddingRatio = df.format(((double)(ActivityPicDialogue.currentProcess + ActivityPicDialogue.processValueOffset)) / (ActivityPicDialogue.maxProcessValue + ActivityPicDialogue.processValueOffset));
                interval = (int) (Double.parseDouble(intervalPaddingRatio) * minBmpHeight);
                LogUtil.e(AppConfig.APP_TAG + "ViewPicDialogue",
                        "currentProcess:"+ActivityPicDialogue.currentProcess+" processValueOffset:"+ActivityPicDialogue.processValueOffset+" maxProcessValue:"+ActivityPicDialogue.maxProcessValue);
                LogUtil.e(AppConfig.APP_TAG + "ViewPicDialogue", "interval:" + interval);
                rlPics.removeAllViews();
                final ViewPhoto vFirst = viewList.get(0);
                rlPics.addView(vFirst);
                // Elevation falls from viewList.size() for the first photo down to 1 for the last.
                // Each photo is therefore drawn over the one after it, leaving only the later
                // photo's bottom strip visible.
                vFirst.setElevation(viewList.size());
                // Each spacer is interval tall and sits below the previous spacer, the first one
                // below the first photo. With a single photo neither loop runs.
                for (int index = 0; index < viewList.size() - 1; index++) {
                    View divider = new View(context);
                    int id = View.generateViewId();
                    divider.setId(id);
                    divider.setBackgroundColor(getResources().getColor(R.color.transparent));
                    rlPics.addView(divider);

                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) divider.getLayoutParams();
                    layoutParams.height = interval;
                    layoutParams.width = MyApplication.getScreenWidth();
                    if (index == 0) {
                        layoutParams.addRule(RelativeLayout.BELOW, vFirst.getId());
                    } else {
                        layoutParams.addRule(RelativeLayout.BELOW, spanList.get(index - 1).getId());
                    }
                    divider.setLayoutParams(layoutParams);
                    spanList.add(divider);
                }
                for (int index = 1; index < viewList.size(); index++) {
                    final ViewPhoto viewPhoto = viewList.get(index);
                    final View span = spanList.get(index - 1);
                    rlPics.addView(viewPhoto);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewPhoto.getLayoutParams();
                    // Aligning the photo's bottom with its spacer's bottom places it interval
                    // pixels below the bottom of the photo before, with its upper part under that
                    // photo. E.g. photo 0 ending at 500 with interval 200 puts photo 1's bottom at
                    // 700.
                    layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, span.getId());
                    viewPhoto.setLayoutParams(layoutParams);
                    viewPhoto.setElevation(viewList.size() - index);
                    viewPhoto.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            int mh = viewPhoto.getMeasuredHeight();
                            // A photo shorter than interval would leave a gap. Its spacer
                            // therefore shrinks to the photo's height, so the photo starts right
                            // at the previous photo's bottom.
                            if (mh < interval) {
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) span.getLayoutParams();
                                layoutParams.height = mh;
                                span.setLayoutParams(layoutParams);
                            }
                            viewPhoto.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            LogUtil.e(AppConfig.APP_TAG + "ViewPicDialogue", "viewPhoto.getMeasuredHeight():" + mh);
                        }
                    });

                }
            }
            invalidate();
        }
    };

    /**
     * Returns Integer.MAX_VALUE until the first photo has been laid out.
     */
    public int getMinBmpHeight() {
        return minBmpHeight;
    }

    public ViewPicDialogue(Context context) {
        this(context, null);
    }

    public ViewPicDialogue(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_pic_dialogue, this, true);
        svImg = view.findViewById(R.id.svImg);
        rlPics = view.findViewById(R.id.rlPics);
    }


    /**
     * A null or empty list returns at once, with no onLoadComplete call. Otherwise all state from
     * an earlier load is reset before decoding starts at the first path.
     */
    public void setBitMapList(List<PhotoPickBean> pathList) {
        if (pathList == null || pathList.isEmpty())
            return;
        loadStep = 0;
        totalBmpSize = 0;
        viewList.clear();
        spanList.clear();
        setImgResource(pathList, loadStep);
    }

    /**
     * Decodes the file at loadStep at full size and wraps it in a ViewPhoto with its border on and
     * no markers. onLoadComplete runs right after message -1 is queued, so the listener gets the
     * byte total before the photos are laid out.
     */
    private void setImgResource(final List<PhotoPickBean> pathList, final int index) {
        try {
            final ViewPhoto vph = new ViewPhoto(context);
            final Bitmap bmp = BitmapFactory.decodeFile(pathList.get(loadStep).getPhotoPath());
            vph.setImage(bmp,true);
            vph.setId(View.generateViewId());
            vph.setType(0);
            // A failed decode gives a null bitmap, so this throws before the view is added to
            // viewList; the total then leaves that file out.
            totalBmpSize += bmp.getAllocationByteCount();
            viewList.add(vph);
        } catch (Exception e) {
            LogUtil.e(AppConfig.APP_TAG + "ViewPicDialogue", e.toString());
        } finally {
            // The finally block runs even after an exception, so one bad file does not stop the
            // rest, and onLoadComplete is always reported. Recursion depth grows with the list
            // length. The last path starts the layout of the photos that loaded.
            if (loadStep == pathList.size() - 1) {
                if (!viewList.isEmpty()) {
                    Message message = new Message();
                    message.what = -1;
                    completeHandler.sendMessage(message);
                }
                if (iViewPic != null)
                    iViewPic.onLoadComplete(totalBmpSize);
            } else
                setImgResource(pathList, ++loadStep);
        }


    }

    public Bitmap getBmp() {
        return BitmapUtil.getBitmapByView(svImg);
    }

    /**
     * Reads the photos' measured heights, which stay 0 until they have been laid out. Each spacer
     * becomes the smaller of interval and its photo's height, e.g. interval 300 and a 250 px photo
     * give a 250 px spacer. minBmpHeight is left unchanged.
     */
    public void setInterval(int interval) {
        this.interval = interval;
        for (int index = 1; index < viewList.size(); index++) {
            ViewPhoto vph = viewList.get(index);
            View divider = spanList.get(index - 1);
            int mh = vph.getMeasuredHeight();
                if(interval>mh){
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) divider.getLayoutParams();
                    layoutParams.height=mh;
                    divider.setLayoutParams(layoutParams);
                }else{
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) divider.getLayoutParams();
                    layoutParams.height=interval;
                    divider.setLayoutParams(layoutParams);
                }
            LogUtil.e(AppConfig.APP_TAG + "ViewPicDialogue", "viewPhoto.getMeasuredHeight():" + mh);
        }
        LogUtil.e(AppConfig.APP_TAG + "ViewPicDialogue", "setInterval:" + interval);
        invalidate();
    }

    /**
     * Each ViewPhoto hides its markers through runOnUiThread. Called on the UI thread, this
     * happens before onClearMarkComplete; from another thread, the callback can come first.
     */
    public void clearMarkView() {
        for (int index = 0; index < viewList.size(); index++) {
            ViewPhoto vph = viewList.get(index);
            vph.clearMarkView();
        }
        if (iViewPic != null)
            iViewPic.onClearMarkComplete();
    }
}
