/*
 * RecyclerView adapter for the main menu. Each MenuBean of type 1 becomes a tile with an image and
 * a title, and every other type becomes a placeholder that binds nothing. Tapping a tile sends its
 * position to the IMainMenu listener, if one is set.
 */
package com.alrolix.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alrolix.R;
import com.alrolix.bean.MenuBean;
import com.dorvalia.common.util.ImageLoader;
import com.dorvalia.common.util.OnMultiClickListener;

import java.util.ArrayList;
import java.util.List;

public class AdapterMainMenu extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private IMainMenu iMainMenu;
    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder.
     */
    private int ITEM_NORMAL = 1;
    private int ITEM_EMPTY = 2;
    private List<MenuBean> dataList = new ArrayList<>();

    public AdapterMainMenu(Context context) {
        this.context = context;
    }

    public void setIMainMenu(IMainMenu iMainMenu) {
        this.iMainMenu = iMainMenu;
    }

    public void setDataList(List<MenuBean> dataList) {
        // Stores the given list itself and redraws everything; later edits to that list show only
        // after another notify.
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than ITEM_NORMAL inflates the placeholder layout.
        if (viewType == ITEM_NORMAL) {
            return new MenuVH(LayoutInflater.from(context).inflate(R.layout.item_main_menu, null));
        } else {
            return new EmptyVH(LayoutInflater.from(context).inflate(R.layout.item_main_menu_empty, null));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Placeholder holders are left exactly as inflated.
        if (holder instanceof MenuVH) {
            MenuVH menuVH = (MenuVH) holder;

            ImageLoader.load(dataList.get(position).getImgRes(), menuVH.ivImg);

            // The click is attached to the whole tile, and it reports the position captured at
            // this bind.
            menuVH.rlAll.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    if (iMainMenu != null)
                        iMainMenu.clickItem(position);
                }
            });

            menuVH.tvBtn.setText(dataList.get(position).getTitle());
            // Tile height is forced to y300 on every bind, overriding the height in the inflated
            // layout.
            menuVH.rlAll.getLayoutParams().height = (int) context.getResources().getDimension(R.dimen.y300);

        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Types other than 1, including 0 or any unknown value, map to ITEM_EMPTY.
        return dataList.get(position).getType() == 1 ? ITEM_NORMAL : ITEM_EMPTY;
    }

    public class EmptyVH extends RecyclerView.ViewHolder {

        public EmptyVH(View itemView) {
            super(itemView);
        }
    }

    public class MenuVH extends RecyclerView.ViewHolder {

        private ImageView ivImg;
        private TextView tvBtn;
        private RelativeLayout rlAll;

        public MenuVH(View itemView) {
            super(itemView);

            ivImg = itemView.findViewById(R.id.ivImg);
            tvBtn = itemView.findViewById(R.id.tvBtn);
            rlAll = itemView.findViewById(R.id.rlAll);
        }
    }


    public interface IMainMenu {
        void clickItem(int position);
    }
}
