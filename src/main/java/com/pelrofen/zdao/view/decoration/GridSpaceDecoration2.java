/*
 * Adds a fixed gap of space pixels to every RecyclerView item, on the right, on the bottom or on
 * both sides, as chosen once by the edge code given to the constructor.
 */
package com.pelrofen.zdao.view.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpaceDecoration2 extends RecyclerView.ItemDecoration {
  public static int EDGE_RIGHT = 1;
  public static int EDGE_BOTTOM = 2;
  public static int EDGE_BOTH = 3;
  /** The gap a plain vertical list takes: under each item. */
  public static int TYPE_DEFAULT = EDGE_BOTTOM;

  private int space;
  /**
   * Any edge value other than the three constants leaves the offsets as super set them, so items
   * get no gap.
   */
  private int edge;

  public GridSpaceDecoration2(int space, int edge) {
    this.space = space;
    this.edge = edge;
  }

  @Override
  public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
      @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
    super.getItemOffsets(outRect, view, parent, state);
    if (edge == EDGE_RIGHT) {
      outRect.right = space;
    } else if (edge == EDGE_BOTTOM) {
      outRect.bottom = space;
    } else if (edge == EDGE_BOTH) {
      outRect.right = space;
      outRect.bottom = space;
    }
  }
}
