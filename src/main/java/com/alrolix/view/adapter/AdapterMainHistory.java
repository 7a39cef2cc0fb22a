/*
 * RecyclerView adapter showing history pictures, each loaded from its bean's absolute file path.
 * Tapping a picture reports its position to the IHistory listener, and nothing happens if no
 * listener is set.
 */
package com.alrolix.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alrolix.R;
import com.alrolix.bean.HistoryPicBean;
import com.dorvalia.common.util.ImageLoader;
import com.dorvalia.common.util.OnMultiClickListener;
import com.dorvalia.common.weight.roundimage.RoundedImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AdapterMainHistory extends RecyclerView.Adapter<AdapterMainHistory.HistoryVH> {

    private Context context;
    private IHistory iHistory;
    private List<HistoryPicBean> dataList = new ArrayList<>();

    public AdapterMainHistory(Context context) {
        this.context = context;
    }

    public void setIHistory(IHistory iHistory) {
        this.iHistory = iHistory;
    }

    public void setDataList(List<HistoryPicBean> dataList) {
        // Keeps the caller's list rather than copying it, then rebinds every row.
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public HistoryVH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HistoryVH(LayoutInflater.from(context).inflate(R.layout.item_history, null));
    }

    @Override
    public void onBindViewHolder(HistoryVH holder, int position) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.ivImg.getLayoutParams();
        // Both margin branches set all four sides, so a holder recycled from the last row loses
        // its extra right margin.
        params.width = (int) context.getResources().getDimension(R.dimen.x160);
        // Every item gets an x30 left margin, and only the last also gets an x30 right margin.
        // With three items, positions 0 and 1 get the left margin only and position 2 gets both.
        if (position == dataList.size() - 1) {
            params.setMargins((int) context.getResources().getDimension(R.dimen.x30), 0, (int) context.getResources().getDimension(R.dimen.x30), 0);
        } else {
            params.setMargins((int) context.getResources().getDimension(R.dimen.x30), 0, 0, 0);
        }

        ImageLoader.load(new File(dataList.get(position).getResPathAbs()), holder.ivImg);

        // The position is captured at bind time, so the listener receives the index the row had
        // when it was last bound.
        holder.ivImg.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (iHistory != null)
                    iHistory.clickItem(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public class HistoryVH extends RecyclerView.ViewHolder {

        private RoundedImageView ivImg;

        public HistoryVH(View itemView) {
            super(itemView);

            ivImg = itemView.findViewById(R.id.ivImg);
        }
    }


    public interface IHistory {
        void clickItem(int position);
    }
}
