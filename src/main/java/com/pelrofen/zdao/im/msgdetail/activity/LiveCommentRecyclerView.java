/*
 * A RecyclerView whose height never exceeds 200dp: each measure pass replaces the height spec with
 * an AT_MOST limit and passes the width spec through unchanged.
 */
package com.pelrofen.zdao.im.msgdetail.activity;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.zdao.util.CommonUtil;

public class LiveCommentRecyclerView extends RecyclerView {
    public LiveCommentRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LiveCommentRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // cap the list height at 200dp
        heightSpec = MeasureSpec.makeMeasureSpec(CommonUtil.dp2px(200f), MeasureSpec.AT_MOST);
        super.onMeasure(widthSpec, heightSpec);
    }
}
