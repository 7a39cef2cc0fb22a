/*
 * Home screen that fills a three-column menu grid from two resource arrays and a horizontal strip
 * of saved screenshots, then sends menu taps to the picture picker, the web-shot preview or the
 * float-window toggle. The float and notification services are bound at start, and their binders
 * are stored when each connection callback runs. Every float-window action checks both binders for
 * null first. Showing the float window needs overlay permission: if it is missing, a permission
 * screen is started, and onEvent rechecks the permission when an EventFloatBallPermission arrives.
 * The history strip is rebuilt on every resume, and the back button must be pressed twice within
 * QUIT_TIME_LENGTH to finish.
 */
package com.alrolix.view.activity;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dtbus.ggs.KGSManager;
import com.alrolix.AppConfig;
import com.alrolix.Constant;
import com.alrolix.R;
import com.alrolix.bean.HistoryPicBean;
import com.alrolix.bean.MenuBean;
import com.alrolix.event.EventFloatBallPermission;
import com.alrolix.service.FloatService;
import com.alrolix.service.FloatServiceConnection;
import com.alrolix.service.NotificationService;
import com.alrolix.service.NotificationServiceConnection;
import com.alrolix.util.AnimationUtil;
import com.alrolix.util.DialogUtil;
import com.alrolix.util.PermissionUtil;
import com.alrolix.util.StringUtil;
import com.alrolix.util.SystemUtil;
import com.alrolix.util.UMUtil;
import com.alrolix.util.screenshot.ScreenshotUtils;
import com.alrolix.view.activity.base.BaseActivity;
import com.alrolix.view.adapter.AdapterMainHistory;
import com.alrolix.view.adapter.AdapterMainMenu;
import com.dorvalia.common.util.BasicPermissionUtil;
import com.dorvalia.common.util.ImageLoader;
import com.dorvalia.common.util.OnMultiClickListener;
import com.dorvalia.common.util.ToastUtil;
import com.dorvalia.common.view.dialog.ICommonDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;

/**
 * 首页
 */
public class MainActivity extends BaseActivity {

    /**
     * Window in milliseconds within which a second back press finishes the activity.
     */
    private static final int QUIT_TIME_LENGTH = 2000;

    private ImageView ivBack;
    private ImageView ivRightIcon;
    private TextView tvAgreement;
    private TextView tvNormalTitle;
    private RecyclerView rvMenu;
    private RecyclerView rvHistory;
    private LinearLayout llHistory;
    private ImageView ivLogo;
    private AdapterMainMenu menuAdapter;
    private AdapterMainHistory historyAdapter;

    /**
     * Stays true until the first onResume has run initHistory, so the history section animates in
     * only once.
     */
    private boolean isFirstLoad = true;
    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always toasts, because the current time is far past 2000.
     */
    private long backTime = 0;
    /**
     * Static, so it is shared by every instance of this activity. It is null until the float
     * service connects, so each use checks it first.
     */
    private static FloatService.FloatBinder floatBinder;
    /**
     * Null until the notification service connects, and callers skip the call while it is null.
     */
    private NotificationService.NotificationBinder notificationBinder;

    @Override
    protected int setLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected void init() {
        this.ivBack = findViewById(R.id.ivBack);
        this.ivRightIcon = findViewById(R.id.ivRightIcon);
        this.tvAgreement = findViewById(R.id.tvAgreement);
        this.tvNormalTitle = findViewById(R.id.tvNormalTitle);
        this.rvMenu = findViewById(R.id.rvMenu);
        this.rvHistory = findViewById(R.id.rvHistory);
        this.llHistory = findViewById(R.id.llHistory);
        this.ivLogo = findViewById(R.id.ivLogo);

        this.tvNormalTitle.setText("裁缝铺");
        this.ivBack.setVisibility(View.GONE);
        this.ivRightIcon.setVisibility(View.VISIBLE);

        AnimationUtil.viewVerticalTranslateAlphaAnimation(ivLogo, 1000, 500, -200, 0);

        // The binder fields stay null until these connection callbacks run, so menu taps made
        // before that silently skip the service calls.
        this.initFloatService();
        this.initNotificationService();
        this.initSetting();
        this.initMenu();
        StringUtil.initAgreement(this, tvAgreement);

        this.getAdConfig();//初始化广告配置
        this.getPushConfig();
        this.initKGS();
    }

    private void initKGS() {
        String channelName = SystemUtil.getUMChannelName(this);
        // A null channel name is replaced by "111". requireNonNull throws if the package name
        // comes back null.
        KGSManager kgsManager = new KGSManager(this, Objects.requireNonNull(SystemUtil.getPackageName(this)), channelName == null ? "111" : channelName, SystemUtil.getVersionCode(this));
        kgsManager.initSwitchState();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloading here makes screenshots added while the user was on another screen show up on
        // return. The adapter and layout manager are recreated each time.
        this.initHistory();
        isFirstLoad = false;
    }

    private void initFloatService() {
        this.initFloatService(new FloatServiceConnection.IConnection() {
            @Override
            public void onConnect(FloatService.FloatBinder binder) {
                // Stores the binder and gives it this activity. If the auto-float setting is on,
                // showFloatWindow runs at once, which may open the permission screen.
                floatBinder = binder;
                floatBinder.setMainContext(MainActivity.this);
                if (AppConfig.getFloatAuto()) {
                    MainActivity.this.showFloatWindow();
                }
            }
        });
    }

    private void initNotificationService() {
        this.initNotificationService(new NotificationServiceConnection.IConnection() {
            @Override
            public void onConnect(NotificationService.NotificationBinder binder) {
                notificationBinder = binder;
            }
        });
    }

    private void initHistory() {
        // The click callback captures this list as final, so a tap indexes the same snapshot that
        // was handed to the adapter.
        final List<HistoryPicBean> historyList = ScreenshotUtils.getHistoryList();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        this.rvHistory.setLayoutManager(layoutManager);
        this.rvHistory.setAdapter(historyAdapter = new AdapterMainHistory(this));

        historyAdapter.setIHistory(new AdapterMainHistory.IHistory() {
            @Override
            public void clickItem(int position) {
                // The event is logged before the list check, so it is recorded even when the list
                // is empty.
                UMUtil.getInstance(MainActivity.this).functionAction("MAIN_HISTORY", "历史记录_点击");
                if (historyList != null && historyList.size() > 0) {
                    Bundle bundle = new Bundle();
                    // Passes the absolute path of the tapped entry and marks the source as
                    // history.
                    bundle.putString(Constant.IntentKeys.PIC_URL_LOCAL, historyList.get(position).getResPathAbs());
                    bundle.putInt(Constant.IntentKeys.PIC_FROM, Constant.Defination.PIC_FROM_HISTORY);
                    MainActivity.this.redirectTo(ActivityPicResult.class, false, bundle);
                }
            }
        });

        // With a null or empty list the section is hidden.
        if (historyList != null && historyList.size() > 0) {
            llHistory.setPadding(0, (int) getResources().getDimension(R.dimen.y30), 0, (int) getResources().getDimension(R.dimen.y110));
            historyAdapter.setDataList(historyList);
            llHistory.setVisibility(View.VISIBLE);
            // isFirstLoad is still true during the first resume, because onResume clears it only
            // after this method returns.
            if (isFirstLoad) {
                AnimationUtil.viewVerticalTranslateAlphaAnimation(llHistory, 1000, 1000, 500, 0);
            }
        } else {
            llHistory.setVisibility(View.GONE);
        }
    }

    private void initMenu() {
        rvMenu.setAdapter(menuAdapter = new AdapterMainMenu(this));
        rvMenu.setLayoutManager(new GridLayoutManager(this, 3));

        this.initAnim();

        List<MenuBean> list = new ArrayList<>();
        // Icons and titles come from two parallel arrays paired by index i, so both must keep the
        // same order. The count comes from menu_str, and getResourceId returns the default 0 where
        // menu_res is shorter.
        TypedArray array = getResources().obtainTypedArray(R.array.menu_res);
        String[] categories = getResources().getStringArray(R.array.menu_str);
        for (int i = 0; i < categories.length; i++) {
            MenuBean item = new MenuBean();
            // The title string also serves as the item id.
            item.setId(categories[i]);
            // 获取图像资源ID
            item.setImgRes(array.getResourceId(i, 0));
            item.setTitle(categories[i]);
            item.setType(1);
            list.add(item);
        }
        // An extra item of type 0 is appended after the categories, so the grid holds
        // categories.length + 1 cells. For example, four titles give five cells.
        MenuBean more = new MenuBean();
        more.setType(0);
        list.add(more);
        // Recycled only after the loop has finished reading icon ids, since a recycled TypedArray
        // must not be read again.
        array.recycle();

        menuAdapter.setDataList(list);
        menuAdapter.setIMainMenu(new AdapterMainMenu.IMainMenu() {
            @Override
            public void clickItem(final int position) {
                // Actions are chosen by adapter position, so reordering menu_str changes which
                // action each cell runs.
                switch (position) {
                    case 0:
                        // Position 0 toggles the float window. When it is off it is shown. When it
                        // is on, a dialog asks first, and only the sure button removes the
                        // notification float and the ball.
                        if (!AppConfig.isShowFloatWindow()) {
                            MainActivity.this.showFloatWindow();
                            UMUtil.getInstance(MainActivity.this).functionAction("MAIN_MENU", "悬浮窗_开启");
                        } else {
                            DialogUtil.showCommonNotice(MainActivity.this, "关闭", "取消", "已开启悬浮窗截图，需要关闭吗？", false, new ICommonDialog() {
                                @Override
                                public void onSurePressed() {
                                    if (null != notificationBinder) {
                                        notificationBinder.removeFloat();
                                    }
                                    if (null != floatBinder) {
                                        floatBinder.removeBall();
                                    }
                                }

                                @Override
                                public void onCancelPressed() {

                                }

                                @Override
                                public void onClosePressed() {

                                }
                            });
                            // Logged as soon as the dialog appears, whether or not the user then
                            // confirms.
                            UMUtil.getInstance(MainActivity.this).functionAction("MAIN_MENU", "悬浮窗_关闭");

                        }
                        break;
                    case 1:
                        UMUtil.getInstance(MainActivity.this).functionAction("MAIN_MENU", "拼长图");
                    // Case 1 has no break, so the long-image choice logs its own event and then
                    // falls into case 2; both positions open the picker with their own position as
                    // PIC_FROM.
                    case 2:
                        // Without storage permission, the picker opens only from onSuccess, after
                        // the user presses sure and grants access. Cancel, close and refusal all
                        // leave the screen unchanged.
                        if (!PermissionUtil.checkPermission(PermissionUtil.cardPermission)) {
                            DialogUtil.showCommonNotice(MainActivity.this, "去授权", "取消", "需要读取存储卡权限", false, new ICommonDialog() {
                                @Override
                                public void onSurePressed() {
                                    PermissionUtil.getPermission(PermissionUtil.cardPermission, new BasicPermissionUtil.IPermission() {
                                        @Override
                                        public void onSuccess() {
                                            Bundle bundle = new Bundle();
                                            // position is final so this late callback can read it.
                                            // It is 1 or 2 here, and the picker receives it as
                                            // PIC_FROM.
                                            bundle.putInt(Constant.IntentKeys.PIC_FROM, position);
                                            MainActivity.this.redirectTo(ActivityPicPicker.class, false, bundle);
                                        }

                                        @Override
                                        public void onFail(List<String> list) {
                                        }

                                        @Override
                                        public void onFailAlways(List<String> list) {
                                        }
                                    });
                                }

                                @Override
                                public void onCancelPressed() {
                                }

                                @Override
                                public void onClosePressed() {
                                }
                            });
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putInt(Constant.IntentKeys.PIC_FROM, position);
                            MainActivity.this.redirectTo(ActivityPicPicker.class, false, bundle);
                        }
                        // This event is logged for position 2 only, before the permission request
                        // has finished.
                        if (position == 2) {
                            UMUtil.getInstance(MainActivity.this).functionAction("MAIN_MENU", "台词拼接");
                        }
                        break;
                    case 3:
                        // Position 3 opens the web-shot preview with no extras.
                        MainActivity.this.redirectTo(ActivityWebShotPreview.class);
                        UMUtil.getInstance(MainActivity.this).functionAction("MAIN_MENU", "网页长截图");
                        break;
                    case 4:
                        // Position 4 is handled with only a log event and opens nothing.
                        UMUtil.getInstance(MainActivity.this).functionAction("MAIN_MENU", "更多");
                        break;
                }
            }
        });
    }

    private void initAnim() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_menu);
        LayoutAnimationController layoutAnimationController = new LayoutAnimationController(animation);
        // Items start in adapter order, each one 0.2 of the animation's duration after the one
        // before. With a 500 ms animation, the third cell starts at 200 ms.
        layoutAnimationController.setOrder(LayoutAnimationController.ORDER_NORMAL);
        layoutAnimationController.setDelay(0.2f);
        rvMenu.setLayoutAnimation(layoutAnimationController);
    }

    private void initSetting() {
        ImageLoader.load(R.drawable.ic_setting, ivRightIcon);
        ivRightIcon.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                UMUtil.getInstance(MainActivity.this).functionAction("MAIN", "设置");
                MainActivity.this.redirectTo(ActivitySetting.class);
            }
        });
    }

    private void showFloatWindow() {
        // When overlay permission is missing, the permission screen is started with
        // FLOAT_PERMISSION and nothing is shown yet. Showing then depends on onEvent below.
        if (!Settings.canDrawOverlays(MainActivity.this)) {
            ActivityCapturePermission.actionStart(MainActivity.this, Constant.Defination.FLOAT_PERMISSION);
        } else {
            if (null != notificationBinder) {
                notificationBinder.showFloat();
            }
            if (null != floatBinder) {
                floatBinder.showFloatBall();
            }
        }
    }

    @Subscribe
    public void onEvent(EventFloatBallPermission event) {
        // The permission is checked again rather than trusted from the event, so nothing is shown
        // if the user still refused.
        boolean isGranted = Settings.canDrawOverlays(this);
        if (isGranted) {
            if (null != notificationBinder) {
                notificationBinder.showFloat();
            }
            if (null != floatBinder) {
                floatBinder.showFloatBall();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Example: a press at 10000 ms stores backTime and toasts. A press at 11500 is 1500 ms
        // later, within the 2000 window, so it finishes. A press at 12500 instead would be 2500 ms
        // later, so it resets backTime and toasts again.
        long currentTime = System.currentTimeMillis();
        if ((currentTime - backTime) > QUIT_TIME_LENGTH) {
            backTime = currentTime;
            ToastUtil.showToast(this, "再次点击退出程序");
        } else {
            finish();
        }
    }
}
