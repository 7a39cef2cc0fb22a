/*
 * RecyclerView adapter listing web history entries, each with a title and an address. Tapping a
 * row reports its position to the IHistory listener, and setDataList swaps in a new list and
 * redraws every row.
 */
package com.alrolix.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alrolix.R;
import com.alrolix.bean.HistoryWebBean;
import com.dorvalia.common.util.OnMultiClickListener;

import java.util.ArrayList;
import java.util.List;

public class AdapterWebHistory extends RecyclerView.Adapter<AdapterWebHistory.HistoryVH> {

    private Context context;
    /**
     * Optional; while it is null, row taps do nothing.
     */
    private IHistory iHistory;
    private List<HistoryWebBean> dataList = new ArrayList<>();

    public AdapterWebHistory(Context context) {
        this.context = context;
    }

    public void setIHistory(IHistory iHistory) {
        this.iHistory = iHistory;
    }

    public void setDataList(List<HistoryWebBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public HistoryVH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HistoryVH(LayoutInflater.from(context).inflate(R.layout.item_history_web, null));
    }

    @Override
    public void onBindViewHolder(HistoryVH holder, int position) {
        // The listener covers the whole row and reports the position captured at this bind, and
        // taps are ignored if no listener is set.
        holder.llAll.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (iHistory != null)
                    iHistory.onClickItem(position);
            }
        });

        holder.tvTitle.setText(dataList.get(position).getTitle());
        holder.tvAdd.setText(dataList.get(position).getAddress());
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public class HistoryVH extends RecyclerView.ViewHolder {

        private LinearLayout llAll;
        private TextView tvTitle;
        private TextView tvAdd;

        public HistoryVH(View itemView) {
            super(itemView);

            llAll = itemView.findViewById(R.id.llAll);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvAdd = itemView.findViewById(R.id.tvAdd);
        }
    }

    public interface IHistory {
        /**
         * Receives the position of the tapped row, an index into the list last passed to
         * setDataList.
         */
        void onClickItem(int position);
    }
}
