/*
 * Lets the user reorder the picked photos, by dragging rows or by reversing the whole list, and
 * returns the new order to ActivityPicJoint. The bean's map is flattened into pickPicList, which
 * the adapter shows and which dragging and the reverse button change in place, while tempBmpMap
 * remembers each photo's original key. On "完成" the map is rebuilt in list order with those keys,
 * stored in the bean and posted as EventPicLoop, and then the screen closes.
 */
package com.alrolix.view.activity;

import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrolix.AppConfig;
import com.alrolix.Constant;
import com.alrolix.R;
import com.alrolix.bean.CheckBitmapMapBean;
import com.alrolix.bean.PhotoPickBean;
import com.alrolix.event.EventPicLoop;
import com.alrolix.util.UMUtil;
import com.alrolix.view.activity.base.BaseActivity;
import com.alrolix.view.adapter.AdapterPicLoop;
import com.dorvalia.common.util.LogUtil;
import com.dorvalia.common.util.OnMultiClickListener;
import com.dorvalia.common.util.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class ActivityPicLoop extends BaseActivity {

    private RecyclerView rvLoop;
    private TextView tvNormalTitle;
    private LinearLayout llLoop;
    private TextView tvLoop;
    private AdapterPicLoop loopAdapter;
    private TextView tvRightText;
    /**
     * True after an odd number of reverse clicks; it only selects the button label and the
     * analytics text.
     */
    private boolean isDesc;
    private CheckBitmapMapBean bmpMapBean;
    private LinkedHashMap<Integer, PhotoPickBean> pickBmp;
    /**
     * Maps each photo to its original map key so keys survive reordering; filled once in
     * initRecyclerView.
     */
    private HashMap<PhotoPickBean, Integer> tempBmpMap;
    /**
     * Current display order; this is the list handed to the adapter, and both dragging and
     * reversing change it in place.
     */
    private List<PhotoPickBean> pickPicList;
    private ItemTouchHelper helper;
    private Vibrator vibrator;
    /**
     * Lets the drag analytics event fire only for the first finished drag in this activity
     * instance.
     */
    private boolean loadUmLoop=false;

    public ActivityPicLoop() {
        pickBmp = new LinkedHashMap<>();
        tempBmpMap = new HashMap<>();
        pickPicList = new ArrayList<>();
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_pic_loop;
    }

    @Override
    protected void init() {
        rvLoop = findViewById(R.id.rvLoop);
        tvNormalTitle = findViewById(R.id.tvNormalTitle);
        llLoop = findViewById(R.id.llLoop);
        tvRightText = findViewById(R.id.tvRightText);
        tvLoop = findViewById(R.id.tvLoop);
        tvNormalTitle.setText("顺序");
        // Without a bundle or a bean the user is told and the screen closes; setup runs only when
        // a bean is present.
        Bundle bundle = getIntent().getBundleExtra(Constant.IntentKeys.BUNDLE);
        if (bundle != null) {
            bmpMapBean = (CheckBitmapMapBean) bundle.getSerializable(Constant.IntentKeys.PIC_MAP);
            if (bmpMapBean != null) {
                initRecyclerView();
                initLoop();
                initVibrate();
                initSave();
            } else {
                ToastUtil.showToast(this, "加载失败，请重新再试");
                back();
            }
        } else {
            ToastUtil.showToast(this, "加载失败，请重新再试");
            back();
        }
    }

    private void initSave() {
        tvRightText.setText("完成");
        tvRightText.setVisibility(View.VISIBLE);
        tvRightText.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // The map is cleared and refilled in list order, so its iteration order becomes
                // the new order while each photo keeps its key. For example, [A,B,C] with keys
                // 0,1,2, reversed to [C,B,A], becomes {2:C,1:B,0:A}, which iterates C,B,A.
                pickBmp.clear();
                for (int i = 0; i < pickPicList.size(); i++) {
                    try {
                        // A photo with no recorded key makes get return null, the unboxing then
                        // throws, and that photo is left out of the map.
                        int index = tempBmpMap.get(pickPicList.get(i));
                        pickBmp.put(index, pickPicList.get(i));
                    }catch (Throwable e){

                    }
                }
                bmpMapBean.setPickBmp(pickBmp);
                // ActivityPicJoint's onEvent takes this bean and reloads its view with it.
                EventBus.getDefault().post(new EventPicLoop(bmpMapBean));
                back();
            }
        });
    }

    private void initVibrate() {
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
    }

    private void initLoop() {
        llLoop.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Reverses the list in place and hands the same list back to the adapter; the
                // label then offers the opposite action.
                Collections.reverse(pickPicList);
                loopAdapter.setDataList(pickPicList);
                if (isDesc) {
                    isDesc = false;
                    tvLoop.setText("一键倒序");
                } else {
                    isDesc = true;
                    tvLoop.setText("一键顺序");
                }
                UMUtil.getInstance(ActivityPicLoop.this).functionAction("SX_YiJian","点击一键"+(isDesc?"_顺序":"_倒序"));
            }
        });
    }

    private void initRecyclerView() {
        rvLoop.setLayoutManager(new LinearLayoutManager(this));
        loopAdapter = new AdapterPicLoop(this);
        rvLoop.setAdapter(loopAdapter);
        // Both the list and the reverse map are built from the bean's map in its iteration order.
        pickBmp = bmpMapBean.getPickBmp();
        Set<Map.Entry<Integer, PhotoPickBean>> entries = pickBmp.entrySet();
        for (Map.Entry<Integer, PhotoPickBean> entry : entries) {
            pickPicList.add(entry.getValue());
            tempBmpMap.put(entry.getValue(), entry.getKey());
        }
        loopAdapter.setDataList(pickPicList);
        // Only vertical drags are allowed, started by a long press; passing 0 as the swipe flags
        // turns swiping off.
        helper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
            }

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                LogUtil.i(AppConfig.APP_TAG, "before:" + viewHolder.getAdapterPosition() + "after:" + target.getAdapterPosition());
                int fromPosition = viewHolder.getAdapterPosition();
                int toPosition = target.getAdapterPosition();
                // move the dragged item in the backing list in either direction
                pickPicList.add(toPosition, pickPicList.remove(fromPosition));
                loopAdapter.notifyItemMoved(fromPosition, toPosition);
                return false;
            }

            @Override
            public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
                super.onSelectedChanged(viewHolder, actionState);
                // When a drag starts, the phone vibrates for 200 ms if a vibrator exists and the
                // row fades to 60% opacity; clearView restores full opacity.
                if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                    if (vibrator != null) {
                        vibrator.vibrate(200);
                    }
                    viewHolder.itemView.setAlpha(0.6f);
                }
            }

            @Override
            public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                viewHolder.itemView.setAlpha(1.0f);
                if (!loadUmLoop){
                    UMUtil.getInstance(ActivityPicLoop.this).functionAction("SX_TuoDong","拖动顺序");
                }
                loadUmLoop=true;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

            }

            @Override
            public boolean isLongPressDragEnabled() {
                return true;
            }
        });
        helper.attachToRecyclerView(rvLoop);

    }
}
