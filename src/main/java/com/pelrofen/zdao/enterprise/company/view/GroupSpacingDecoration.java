/*
 * A RecyclerView decoration for a vlayout DelegateAdapter that separates sub-adapter groups with
 * bottom space and gives every other item zero offsets.
 */
package com.pelrofen.zdao.enterprise.company.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.zdao.util.CommonUtil;

public class GroupSpacingDecoration extends RecyclerView.ItemDecoration {
  private com.alibaba.android.vlayout.DelegateAdapter layoutHelper;

  public GroupSpacingDecoration(com.alibaba.android.vlayout.DelegateAdapter layoutHelper) {
    this.layoutHelper = layoutHelper;
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    super.getItemOffsets(outRect, view, parent, state);
    // position of the child view; spacing only after the last item of a group
    int index = parent.getChildAdapterPosition(view);
    // Compares the sub-adapter that owns this position with the one that owns the next position;
    // if they differ, this item closes a group. Example: items 0–2 belong to adapter A and item 3
    // to B, so item 2 gets 10dp below it.
    boolean isLast = layoutHelper.findAdapterByPosition(index) != layoutHelper.findAdapterByPosition(index + 1);
    if (!isLast) {
      outRect.setEmpty();
    } else {
      outRect.bottom = CommonUtil.dp2px(10.0f);
    }
  }
}
