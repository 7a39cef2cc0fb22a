/*
 * RecyclerView adapter for an album picker: beans of type 0 become photo tiles and all other types
 * become a camera tile. Tapping a photo toggles it in pickMap, up to Constant.ALBUM_PICK_COUNT_MAX
 * picks. The picks are then renumbered in the order they were made, IPhotoPicker is notified, and
 * the list is redrawn so each picked tile shows its 1-based number. getCheckMap exposes the same
 * live map to callers.
 */
package com.alrolix.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alrolix.Constant;
import com.alrolix.MyApplication;
import com.alrolix.R;
import com.alrolix.bean.PhotoPickBean;
import com.dorvalia.common.util.ImageLoader;
import com.dorvalia.common.util.OnMultiClickListener;
import com.dorvalia.common.util.ToastUtil;
import com.dorvalia.common.weight.roundimage.RoundedImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AdapterPhotoPicker extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private IPhotoPicker iPhotoPicker;
    private int ITEM_NORMAL = 1;
    private int ITEM_CAMERA = 2;
    private List<PhotoPickBean> dataList = new ArrayList<>();
    /**
     * Keyed by position in dataList with insertion order kept, so iterating the map follows pick
     * order.
     */
    private LinkedHashMap<Integer, PhotoPickBean> pickMap = new LinkedHashMap<>();

    public AdapterPhotoPicker(Context context) {
        this.context = context;
    }

    public void setIPhotoPicker(IPhotoPicker iPhotoPicker) {
        this.iPhotoPicker = iPhotoPicker;
    }

    public void setDataList(List<PhotoPickBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_NORMAL) {
            return new PhotoVH(LayoutInflater.from(context).inflate(R.layout.item_photo, null));
        } else {
            return new CameraVH(LayoutInflater.from(context).inflate(R.layout.item_photo_camera, null));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PhotoVH) {
            PhotoVH photoVH = (PhotoVH) holder;

            float itemMargin = context.getResources().getDimension(R.dimen.x30);
            // Tile height assumes three columns separated by four x30 gaps. A screen width of 1080
            // and a margin of 30 give (1080 - 120) / 3 = 320.
            photoVH.rlPhoto.getLayoutParams().height = (int) ((MyApplication.getScreenWidth() - (itemMargin * 4f)) / 3f);

            photoVH.rlPhoto.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    // Tapping a picked tile again unpicks it; the limit check applies only to new
                    // picks.
                    if (pickMap.containsKey(position)) {
                        pickMap.remove(position);
                    } else {
                        if (pickMap.size() >= Constant.ALBUM_PICK_COUNT_MAX) {
                            ToastUtil.showToast(context, "选择图片不能超过" + Constant.ALBUM_PICK_COUNT_MAX + "个");
                            // Returning here skips renumbering, the callback and the redraw, so
                            // nothing changes on screen except the toast.
                            return;
                        }
                        pickMap.put(position, dataList.get(position));
                    }

                    calculateCheckDataIndex();
                    if (iPhotoPicker != null)
                        iPhotoPicker.clickItem(position);
                    // Every row is redrawn because removing one pick can change the numbers shown
                    // on other tiles.
                    notifyDataSetChanged();
                }
            });

            if (pickMap.containsKey(position)) {
                photoVH.tvIndex.setSelected(true);
                // operateIndex is 0-based, so the first pick shows 1.
                photoVH.tvIndex.setText((dataList.get(position).getOperateIndex() + 1) + "");
            } else {
                photoVH.tvIndex.setSelected(false);
                photoVH.tvIndex.setText("");
            }

            try {
                File f = new File(dataList.get(position).getPhotoPath());
                ImageLoader.load(f, photoVH.rivPhoto);
            } catch (Exception e) {
            }
        } else {
            if (holder instanceof CameraVH) {
                // The camera tile only forwards taps and has no selection state.
                holder.itemView.setOnClickListener(new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                        if (iPhotoPicker != null)
                            iPhotoPicker.clickCamera();
                    }
                });
            }
        }
    }

    /**
     * Assigns operateIndex 0, 1, 2 and so on in pick order. If positions 5, 2 and 8 are picked in
     * that order, they show 1, 2 and 3; unpicking 2 makes 5 show 1 and 8 show 2. Putting an
     * existing key again keeps its place and is not a structural change, so the loop does not
     * disturb its own iteration.
     */
    private void calculateCheckDataIndex() {
        int i = 0;
        for (Map.Entry<Integer, PhotoPickBean> entry : pickMap.entrySet()) {
            PhotoPickBean bean = entry.getValue();
            bean.setOperateIndex(i);
            pickMap.put(entry.getKey(), bean);
            i++;
        }
    }

    /**
     * Returns the adapter's own map, so changes made through it affect what the adapter shows
     * after the next rebind.
     */
    public LinkedHashMap<Integer, PhotoPickBean> getCheckMap() {
        return pickMap;
    }

    @Override
    public int getItemViewType(int position) {
        return dataList.get(position).getType() == 0 ? ITEM_NORMAL : ITEM_CAMERA;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public class CameraVH extends RecyclerView.ViewHolder {

        public CameraVH(View itemView) {
            super(itemView);
        }
    }

    public class PhotoVH extends RecyclerView.ViewHolder {

        private RelativeLayout rlPhoto;
        private RoundedImageView rivPhoto;
        private TextView tvIndex;

        public PhotoVH(View itemView) {
            super(itemView);
            rlPhoto = itemView.findViewById(R.id.rlPhoto);
            rivPhoto = itemView.findViewById(R.id.rivPhoto);
            tvIndex = itemView.findViewById(R.id.tvIndex);
        }
    }


    public interface IPhotoPicker {
        void clickCamera();

        void clickItem(int position);
    }
}
