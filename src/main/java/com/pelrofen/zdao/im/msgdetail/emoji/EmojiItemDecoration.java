package com.pelrofen.zdao.im.msgdetail.emoji;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.zdao.util.CommonUtils;

/**
 * Spacing for a grid that is 8 columns wide. The constructor's arguments are not used.
 */
class EmojiItemDecoration extends RecyclerView.ItemDecoration {

    public EmojiItemDecoration(Context context, int headerCount) {
        super();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.top = CommonUtils.dp2px(10);
        // Spare horizontal width beyond 340dp, divided by 14, is shared out as gaps between
        // columns. It is clamped at 0 on narrow screens.
        float xOffset = (CommonUtils.getScreenWidth() - CommonUtils.dp2px(340)) / 14f;
        if(xOffset < 0) xOffset = 0;
        int pos = parent.getChildAdapterPosition(view);
        // 8 items per row: the first and last column get the outer margin
        if (pos % 8 == 0) {
            outRect.left = CommonUtils.dp2px(10);
            // xOffset is already a width in pixels, so it is used as is.
            outRect.right = (int) xOffset;
        } else if (pos % 8 == 7) {
            outRect.right = CommonUtils.dp2px(10);
            outRect.left =  (int) xOffset;
        }
        // Items from index 56 on, which are the rows after the first 7 rows of 8, get 40dp of
        // bottom padding.
        if (pos >= 56) {
            outRect.bottom = CommonUtils.dp2px(40);
        }
    }
}
