/*
 * RecyclerView adapter that shows each PhotoPickBean by decoding its photo path into a Bitmap with
 * BitmapFactory and passing that Bitmap to ImageLoader. setDataList keeps the given list and
 * redraws all rows.
 */
package com.alrolix.view.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.alrolix.R;
import com.alrolix.bean.PhotoPickBean;
import com.dorvalia.common.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AdapterPicLoop extends RecyclerView.Adapter<AdapterPicLoop.LoopVH> {

    private Context context;
    private List<PhotoPickBean> dataList = new ArrayList<>();

    public AdapterPicLoop(Context context) {
        this.context = context;
    }

    public void setDataList(List<PhotoPickBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public LoopVH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LoopVH(LayoutInflater.from(context).inflate(R.layout.item_pic_loop, null));
    }

    @Override
    public void onBindViewHolder(LoopVH holder, int position) {
            // A new Bitmap is decoded on every bind, and decodeFile returns null when the file is
            // missing or is not a decodable image.
            ImageLoader.load(BitmapFactory.decodeFile(dataList.get(position).getPhotoPath()), holder.ivImg);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public class LoopVH extends RecyclerView.ViewHolder {

        private ImageView ivImg;
        private ImageView ivLoop;

        public LoopVH(View itemView) {
            super(itemView);

            ivImg = itemView.findViewById(R.id.ivImg);
            ivLoop = itemView.findViewById(R.id.ivLoop);
        }
    }
}
