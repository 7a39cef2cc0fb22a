/*
 * Splash screen with the app logo and name in a bottom strip, plus a container that holds a splash
 * view from the splash library. setBottomLayout sizes the strip to the screen space left below a
 * picture with a 1:1.78 width-to-height ratio. showSplash builds the splash view with the given
 * callback and shows it in that container.
 */
package com.alrolix.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ido.news.splashlibrary.callback.SplashCallBack;
import com.ido.news.splashlibrary.view.SplashView;
import com.ido.news.splashlibrary.view.SplashViewBuilder;
import com.alrolix.Constant;
import com.alrolix.MyApplication;
import com.alrolix.R;
import com.dorvalia.common.util.ImageLoader;

public class ViewSplash extends FrameLayout {

    private ImageView ivIcon;
    private TextView ivAppName;
    private LinearLayout bottomLayout;
    private FrameLayout splashContainer;
    private SplashView idoSplash;
    private Context context;

    public ViewSplash(Context context) {
        super(context);
        this.context = context;
        init();
    }


    public ViewSplash(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_splash, this, true);
        ivIcon = view.findViewById(R.id.ivIcon);
        ivAppName = view.findViewById(R.id.ivAppName);
        bottomLayout = view.findViewById(R.id.bottomLayout);
        splashContainer = view.findViewById(R.id.splash_container);
        ivAppName.setText(context.getResources().getString(R.string.app_name));
        ImageLoader.load(R.drawable.ic_logo, ivIcon);
    }

    /**
     * Uses bottomLayout's measured height. Before a layout pass that height is 0, so the strip is
     * hidden only when the picture is taller than the screen.
     */
    public void setBottomLayout() {
        int screenHeight = MyApplication.getScreenHeight();
        int screenWidth = MyApplication.getScreenWidth();
        //根据图片得出正常的高宽的比例1: 1.78
        int picHeight = (int) (screenWidth * 1.78);

        int bottomHeight = bottomLayout.getMeasuredHeight();
        // With width 1080 the picture is 1922 tall. On a 2340 screen 418 remains, so a strip
        // measured at 300 is shown and stretched to 418, while one measured at 500 is hidden.
        if ((screenHeight - picHeight) < bottomHeight) {
            bottomLayout.setVisibility(GONE);
        } else {
            bottomLayout.setVisibility(VISIBLE);
            int adjustHeight = screenHeight - picHeight;

            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) bottomLayout.getLayoutParams();
            linearParams.height = adjustHeight;
            bottomLayout.setLayoutParams(linearParams);
        }
    }

    public void setBottomLayoutGone() {
        bottomLayout.setVisibility(GONE);
    }

    /**
     * Each call builds a new SplashView, replaces the stored one and shows it at once. Its ad IDs
     * come from Constant.
     */
    public void showSplash(SplashCallBack  callBack){
        idoSplash = new SplashViewBuilder(context)
                .setViewGroup(splashContainer)
                .setTxNativePosID(Constant.GDT_SPLASH_ID)
                .setTtAppId(Constant.TT_APP_ID)
                .setTtNativePosID(Constant.TT_SPLASH_ID)
                .setIsFullShow(true)
                .setCallBack(callBack)
                .creat();
        idoSplash.show();
    }
}
