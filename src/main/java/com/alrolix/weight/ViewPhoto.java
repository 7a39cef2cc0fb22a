/*
 * Shows one photo in a frame with optional top and bottom markers, a border sized to the photo,
 * and a scale handle that lets the user change the photo's visible height by dragging. A long
 * press on the handle enters resize mode and posts a size-change event with 2. In that mode,
 * vertical drags resize the image and its container between minViewHeight and the tallest height
 * measured so far. A quick tap on the handle leaves the mode and posts the event with 1. onMeasure
 * supplies the heights the drag works from, so the drag steps and the layout passes feed each
 * other.
 */
package com.alrolix.weight;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.github.chrisbanes.photoview.PhotoView;
import com.alrolix.AppConfig;
import com.alrolix.R;
import com.alrolix.event.EventViewPhotoSizeChange;
import com.alrolix.view.activity.base.BaseActivity;
import com.dorvalia.common.util.LogUtil;

import org.greenrobot.eventbus.EventBus;

public class ViewPhoto extends FrameLayout {

    private PhotoView vImg;
    private View vBorder;
    private RelativeLayout rlPhoto;
    private RelativeLayout rlScale;
    private View vScale;
    private ImageView vTopIcon;
    private ImageView vBottomIcon;
    /**
     * Largest height this view has been measured at; a drag can never make the photo taller than
     * this.
     */
    private int origViewHeight;
    /**
     * True from a long press on the handle until the next quick tap; only then do drags resize the
     * photo.
     */
    private boolean isOnModifyHeight;
    /**
     * Height from the latest measure pass; each drag step adds the finger's movement to it.
     */
    private int currentViewHeight;
    private Context context;
    /**
     * Smallest height a drag may set. Field initializers run after the FrameLayout constructor, so
     * getResources is usable here.
     */
    private int minViewHeight = (int) getResources().getDimension(R.dimen.y200);
    private String TAG=AppConfig.APP_TAG+"ViewPhoto";

    public ViewPhoto(Context context) {
        this(context,null);
    }
    public ViewPhoto(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        init();
    }

    private void init() {
       View view= LayoutInflater.from(context).inflate(R.layout.view_photo,this,true);
        vImg = view.findViewById(R.id.vImg);
        vTopIcon = view.findViewById(R.id.vTopIcon);
        vBottomIcon = view.findViewById(R.id.vBottomIcon);
        vBorder = view.findViewById(R.id.vBorder);
        rlPhoto = view.findViewById(R.id.rlPhoto);
        vScale = view.findViewById(R.id.vScale);
        rlScale = view.findViewById(R.id.rlScale);
        vImg.setZoomable(false);
        vImg.setAdjustViewBounds(true);
        // Setting a click listener makes vScale clickable, so its own touch handling takes the
        // press, and the touch listener below keeps getting the MOVE and UP events that follow.
        // The handler itself does nothing.
        vScale.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // Nothing happens if resize mode is already on, so a second long press neither vibrates
        // nor posts the event again.
        vScale.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (isOnModifyHeight) {
                    return false;
                } else {
                    Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    if (vibrator != null) {
                        vibrator.vibrate(200);
                    }
                    isOnModifyHeight = true;
                    EventBus.getDefault().post(new EventViewPhotoSizeChange(2));
                    vScale.setBackgroundColor(getResources().getColor(R.color.white));
                }
                return false;
            }
        });
        vScale.setOnTouchListener(new OnTouchListener() {
            // State kept across one gesture: raw screen coordinates of the press and of the last
            // event, the press time, and the image's layout params taken on DOWN.
            private float mLastX, mLastY, mDownX, mDownY;
            private int MAX_DISTANCE_PRESS = 20;
            private RelativeLayout.LayoutParams lm;
            private long touchDuration;

            @Override
            public boolean onTouch(View view, MotionEvent event) {

                int action = event.getAction();
                float x = event.getRawX();
                float y = event.getRawY();
                // Returns false for every action, so the view's own handling still runs, including
                // the long press that starts resize mode.
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        lm = (RelativeLayout.LayoutParams) vImg.getLayoutParams();
                        touchDuration = System.currentTimeMillis();
                        mDownX = x;
                        mDownY = y;
                        mLastX = x;
                        mLastY = y;

                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Raw screen coordinates keep the offset measured against the screen even
                        // as the layout changes under the finger.
                        final float moveY = y - mLastY;
                        if (isOnModifyHeight) {
                            // Each step builds on the height from the last measure pass:
                            // setLayoutParams below requests a new layout, and the resulting
                            // onMeasure updates currentViewHeight. E.g. currentViewHeight 600 and
                            // a 15 px upward move give 585, which is applied if it lies between
                            // minViewHeight and origViewHeight.
                            int tempHeight = (int) (currentViewHeight + moveY);
                            int reHeight = Math.min(tempHeight, origViewHeight);
                            // Out-of-range drags are ignored and leave the layout params as they are.
                            if (tempHeight < minViewHeight) {

                            } else if (tempHeight > origViewHeight) {

                            } else {
                                lm.height = reHeight;
                                // Center-crop fills the changed box without letterboxing, and
                                // zooming is enabled on the image while it is resized.
                                vImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                vImg.setZoomable(true);
                                vImg.setLayoutParams(lm);
                                // rlPhoto's height is changed on its existing params object
                                // without its own setLayoutParams call; it takes effect with the
                                // layout requested just above.
                                rlPhoto.getLayoutParams().height=reHeight;
                            }
                            LogUtil.e(TAG, "tempHeight:" + tempHeight);
                        }
                        LogUtil.e(TAG, "moveY:" + moveY);
                        mLastX = x;
                        mLastY = y;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        long nowTime = System.currentTimeMillis();
                        float dx = mLastX - mDownX;
                        float dy = mLastY - mDownY;
                        // Counts as a tap only if it ends within 100 ms and moved less than 20 px
                        // in any direction.
                        if (Math.abs(dx) < MAX_DISTANCE_PRESS && Math.abs(dy) < MAX_DISTANCE_PRESS && (nowTime - touchDuration < 100)) {
                            // Only a tap in resize mode posts the event and restores the black
                            // handle; outside the mode a tap just keeps the flag false. A slow
                            // press or a drag leaves the mode on.
                            if (isOnModifyHeight) {
                                EventBus.getDefault().post(new EventViewPhotoSizeChange(1));
                                vScale.setBackgroundColor(getResources().getColor(R.color.black));
                                vImg.setZoomable(false);
                            }
                            isOnModifyHeight = false;
                        }
                        LogUtil.e(TAG, "touchDuration:" + touchDuration + " nowTime:" + nowTime);
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Only turns markers on: -1 shows the bottom icon, 2 the top icon and 1 both, while 0 and any
     * other value change nothing. The markers are hidden again only by clearMarkView.
     */
    public void setType(int index) {
        switch (index) {
            case -1:
                vBottomIcon.setVisibility(VISIBLE);
                break;
            case 0:
                break;
            case 1:
                vBottomIcon.setVisibility(VISIBLE);
                vTopIcon.setVisibility(VISIBLE);
                break;
            case 2:
                vTopIcon.setVisibility(VISIBLE);
                break;
        }
    }

    public void showScaleSpan(boolean open) {
        vScale.setVisibility(open ? VISIBLE : GONE);
    }

    /**
     * With isCheckHeight true, the border is matched to rlPhoto's measured height twice. The first
     * time is in a posted runnable, which also sizes the scale area. The second is on the next
     * global layout, after which the listener removes itself. With false, the border is hidden.
     */
    public void setImage(Bitmap bmp, final boolean isCheckHeight) {
        vImg.setImageBitmap(bmp);
        if (isCheckHeight) {
            rlPhoto.post(new Runnable() {
                @Override
                public void run() {
                    int h = rlPhoto.getMeasuredHeight();
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) vBorder.getLayoutParams();
                    layoutParams.height = h;
                    vBorder.setLayoutParams(layoutParams);
                    rlScale.getLayoutParams().height = h;
                    LogUtil.e(AppConfig.APP_TAG + "ViewPhoto", "post h:" + h);
                }
            });
            rlPhoto.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int h = rlPhoto.getMeasuredHeight();
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) vBorder.getLayoutParams();
                    layoutParams.height = h;
                    vBorder.setLayoutParams(layoutParams);
                    LogUtil.e(AppConfig.APP_TAG + "ViewPhoto", "OnDrawListener h:" + h);
                    rlPhoto.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });

        } else {
            vBorder.setVisibility(GONE);
        }
    }

    /**
     * The context must be a BaseActivity, or the cast fails. runOnUiThread lets this be called
     * from any thread; on the UI thread the views are hidden at once.
     */
    public void clearMarkView() {
        ((BaseActivity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                vBorder.setVisibility(GONE);
                vBottomIcon.setVisibility(GONE);
                vTopIcon.setVisibility(GONE);
                vScale.setVisibility(GONE);
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Each measure resets the current height, so a drag restarts from it; the first full
        // height stays the most a drag can give back.
        currentViewHeight = getMeasuredHeight();
        origViewHeight = Math.max(origViewHeight, currentViewHeight);
    }
}
