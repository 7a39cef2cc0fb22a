/*
 * Shows the device's images in a three-column grid and, after the user checks some, forwards them
 * to a joining screen chosen by the incoming bundle. Scanning and the Next button are set up only
 * once storage permission is held, either at once or after the permission callback.
 * ImageScanHelper delivers the scanned list through a Handler message, and a loading dialog covers
 * the wait. Each item tap copies the adapter's checked map into pickMap. The Next listener
 * serializes that map in a CheckBitmapMapBean and sends it on.
 */
package com.alrolix.view.activity;

import android.Manifest;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.alrolix.Constant;
import com.alrolix.R;
import com.alrolix.bean.CheckBitmapMapBean;
import com.alrolix.bean.PhotoPickBean;
import com.alrolix.util.DialogUtil;
import com.alrolix.util.UMUtil;
import com.alrolix.util.file.img.ImageScanHelper;
import com.alrolix.view.activity.base.BaseActivity;
import com.alrolix.view.adapter.AdapterPhotoPicker;
import com.dorvalia.common.util.OnMultiClickListener;
import com.dorvalia.common.util.ToastUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 照片选择
 */
public class ActivityPicPicker extends BaseActivity {

    private TextView tvPick;
    private RecyclerView rvPhoto;
    private TextView tvNormalTitle;
    private LinearLayout llNext;

    /**
     * Read from the bundle in init; decides in initNext whether the selection goes to the
     * long-image join screen or the dialogue join screen.
     */
    private int picFrom;

    private AdapterPhotoPicker pickAdapter;
    private Thread albumThread;
    private List<PhotoPickBean> photoList = new ArrayList<>();
    /**
     * Stays null until the first item tap. After that it holds the map reference returned by the
     * adapter and is read by the Next listener.
     */
    private LinkedHashMap<Integer, PhotoPickBean> pickMap;

    @Override
    protected int setLayout() {
        return R.layout.activity_pic_picker;
    }

    @Override
    protected void init() {
        tvNormalTitle = findViewById(R.id.tvNormalTitle);
        rvPhoto = findViewById(R.id.rvPhoto);
        tvPick = findViewById(R.id.tvPick);
        llNext = findViewById(R.id.llNext);

        // Without a bundle the screen shows a toast and closes at once, before any permission
        // request or scan.
        Bundle bundle = getIntent().getBundleExtra(Constant.IntentKeys.BUNDLE);
        if (bundle != null) {
            picFrom = bundle.getInt(Constant.IntentKeys.PIC_FROM);
            tvNormalTitle.setText("相册");
            tvPick.setText("已选择0张");
            if (PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                initPhoto();
                initNext();
            } else {   //调用权限申请方法
                PermissionUtils.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                        .callback(new PermissionUtils.FullCallback() {
                            @Override
                            public void onGranted(List<String> granted) {
                                initPhoto();
                                initNext();
                            }

                            @Override
                            public void onDenied(List<String> deniedForever, List<String> denied) {
                                ToastUtils.showLong("请手动开启存储权限!");
                            }
                        })
                        .request();
            }
        } else {
            ToastUtil.showToast(this, "加载失败，请重新尝试");
            back();
        }

    }

    private void initNext() {
        llNext.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // A null map means no item has been tapped yet. Once set, the map is used whatever
                // its current size.
                if (pickMap != null) {
                    Bundle bundle = new Bundle();
                    CheckBitmapMapBean checkBitmapBean = new CheckBitmapMapBean();
                    checkBitmapBean.setPickBmp(pickMap);
                    bundle.putSerializable(Constant.IntentKeys.PIC_MAP, checkBitmapBean);
                    // The join route takes any count, while the dialogue route needs at least two:
                    // with one image picked and picFrom set to dialogue, a toast is shown and the
                    // screen stays. Any other picFrom value does nothing on tap.
                    if (picFrom == Constant.Defination.PIC_FROM_JOINT) {
                        redirectTo(ActivityPicJoint.class, true, bundle);
                        UMUtil.getInstance(ActivityPicPicker.this).functionAction("PHOTO", "选择" + pickMap.size() + "张照片到拼接长图");
                    } else if (picFrom == Constant.Defination.PIC_FROM_DIALOGUE) {
                        if (pickMap.size() >= 2) {
                            redirectTo(ActivityPicDialogue.class, true, bundle);
                            UMUtil.getInstance(ActivityPicPicker.this).functionAction("PHOTO", "选择" + pickMap.size() + "张照片到台词拼接");
                        } else {
                            ToastUtil.showToast(ActivityPicPicker.this, "请选择2张以上照片");
                        }
                    }

                } else {
                    ToastUtil.showToast(ActivityPicPicker.this, "请选择照片");
                }
            }
        });
    }

    private void initPhoto() {
        pickAdapter = new AdapterPhotoPicker(this);
        rvPhoto.setAdapter(pickAdapter);
        rvPhoto.setLayoutManager(new GridLayoutManager(this, 3));

        pickAdapter.setIPhotoPicker(new AdapterPhotoPicker.IPhotoPicker() {
            @Override
            public void clickCamera() {
            }

            @Override
            public void clickItem(int pos) {
                // The map is re-read on every tap so the counter follows checks and unchecks:
                // three checked items show "已选择3张".
                pickMap = pickAdapter.getCheckMap();
                if (pickMap != null) {
                    tvPick.setText("已选择" + pickMap.size() + "张");
                }
            }
        });

        // Dismissed in the Handler on any incoming message, not only on a successful result.
        DialogUtil.showLoading(this);

        ImageScanHelper.INSTANCE.start(this, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only message code 1 carries the list in obj. An empty list leaves the adapter
                // without data, so the grid stays blank.
                if (msg.what == 1) {
                    photoList = (List<PhotoPickBean>) msg.obj;
                    if (photoList.size() > 0) {
                        pickAdapter.setDataList(photoList);
                    }
                }
                DialogUtil.dismissLoading();
            }
        });
    }

}
