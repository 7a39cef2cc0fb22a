/*
 * Extends a shared notice dialog so it can load a banner ad into the inherited ad container, or
 * hide that container. The banner is sized to the dialog's width minus a margin and scaled to the
 * banner's expected aspect ratio. showBanner returns the dialog so calls can be chained.
 */
package com.alrolix.view.dialog;

import android.content.Context;
import android.view.View;

import com.alrolix.Constant;
import com.alrolix.R;
import com.alrolix.util.ad.AdUtil;
import com.dorvalia.common.view.dialog.DialogCommonNotice;

public class DialogCommon extends DialogCommonNotice {
    private Context context;

    public DialogCommon(Context context) {
        this(context, true);
    }

    public DialogCommon(Context context, boolean cancelable) {
        super(context, cancelable);
        this.context = context;
    }

    public DialogCommonNotice showBanner(boolean showBanner) {
        if (showBanner) {
            int expectWidth = Constant.TT_BANNER_WIDTH;
            int expectHeight = Constant.TT_BANNER_HEIGHT;
            int realWidth = (int) (dialogWidth - context.getResources().getDimension(R.dimen.x40));
            // Keeps the expected aspect ratio. With an expected 600x300 and a real width of 900
            // px, the height is 300*900/600 = 450 px. Multiplying before dividing avoids losing
            // precision to integer division.
            int adPxHeight = expectHeight * realWidth / expectWidth;
            // The banner loader is given dp, so both pixel sizes are converted first.
            int dpWidth = AdUtil.px2dip(context, realWidth);
            int dpHeight = AdUtil.px2dip(context, adPxHeight);
            AdUtil.AdShow.loadTTBanner(context, Constant.TT_BANNER_ID, dpWidth, dpHeight, mAdContainer);
        } else {
            // Without a banner, GONE removes the empty container from the layout instead of
            // leaving blank space.
            mAdContainer.setVisibility(View.GONE);
        }
        return this;
    }

}
