/*
 * Draws section headers for a RecyclerView that uses a LinearLayoutManager, driven by a map from
 * adapter position to title. getItemOffsets reserves headerHeight of space above each item whose
 * position is a key. onDraw paints a header into that space. onDrawOver paints a pinned header at
 * the top for the section of the first visible item. When the next item starts a different section
 * and the first item's bottom edge rises above headerHeight, the pinned header is shifted up so
 * the incoming header pushes it out.
 */
package com.pelrofen.zdao.view.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.util.CommonUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class SectionDecoration extends RecyclerView.ItemDecoration {
  private Context context;
  private Paint textPaint;
  private Paint backgroundPaint;
  private int headerHeight;
  private int textStartX;
  private int textHeight;
  private int textBaseline;
  /**
   * Keys are adapter positions that start a section; any position between two keys belongs to the
   * nearest key at or before it.
   */
  private Map<Integer, String> headerTitles;
  private int paddingOffset = CommonUtils.dp2px(0f);

  public SectionDecoration(Context context, Map<Integer, String> headerTitles,
      boolean gray) {
    this.context = context;
    context.getResources();
    this.headerTitles = headerTitles;
    // Gray mode uses a 30dp header with 15sp text on the gray fill; otherwise the header is 20dp
    // with 12sp text on white.
    this.headerHeight = CommonUtils.dp2px(gray ? 30f : 20f);
    backgroundPaint = new Paint();
    backgroundPaint
        .setColor(ContextCompat.getColor(this.context, gray ? R.color.color_ED_ED_ED : R.color.color_white));
    textPaint = new Paint();
    textPaint
        .setColor(ContextCompat.getColor(this.context, R.color.color_999999));
    textPaint.setTextSize(CommonUtils.sp2px(context, gray ? 15f : 12f));
    textPaint.setFakeBoldText(true);
    textPaint.setAntiAlias(true);
    Paint.FontMetrics fm = textPaint.getFontMetrics();
    // textHeight spans the font's top to bottom, and textBaseline is the distance from the
    // baseline down to the bottom; both are used to centre text vertically inside headerHeight.
    textHeight = (int) (fm.bottom - fm.top);
    textBaseline = (int) fm.bottom;
    textStartX = CommonUtils.dp2px(0f);
  }

  private void drawHeader(Canvas canvas, int left, int right,
      View childView, RecyclerView.LayoutParams layoutParams, int position) {
    // top is the child's outer edge including its top margin, so the header fills the band
    // reserved by getItemOffsets just above it.
    int top = childView.getTop() - layoutParams.topMargin;
    canvas.drawRect(left, top - headerHeight, right, top, backgroundPaint);
    // Baseline is top minus half the spare height minus the descent; e.g. headerHeight 60,
    // textHeight 40 and descent 10 give top - 20, so the glyphs span top - 50 to top - 10, leaving
    // 10 above and below.
    canvas.drawText(headerTitles.get(position), childView.getPaddingLeft() + textStartX,
        top - (headerHeight - textHeight) / 2 - textBaseline, textPaint);
  }

  /**
   * Walks backwards to the closest section start at or before position; e.g. with keys {0, 5},
   * position 7 yields the title at 5, and it returns null when no key is at or below position.
   */
  private String getHeaderTitle(int position) {
    while (position >= 0) {
      if (headerTitles.containsKey(position)) {
        return headerTitles.get(position);
      }
      position--;
    }
    return null;
  }

  @Override
  public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
      @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
    super.getItemOffsets(outRect, view, parent, state);
    int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();
    // Only section-start items get a top inset; all other items get zero on every side.
    outRect.set(0, headerTitles.containsKey(position) ? headerHeight + CommonUtils.dp2px(paddingOffset) : 0, 0, 0);
  }

  @Override
  public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent,
      @NonNull RecyclerView.State state) {
    super.onDraw(c, parent, state);
    final int left = parent.getPaddingLeft();
    final int right = parent.getWidth() - parent.getPaddingRight();
    int childCount = parent.getChildCount();
    for (int i = 0; i < childCount; i++) {
      View child = parent.getChildAt(i);
      final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
          .getLayoutParams();
      final int position = params.getViewAdapterPosition();
      if (headerTitles.containsKey(position)) {
        drawHeader(c, left, right, child, params, position);
      }
    }
  }

  @Override
  public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent,
      @NonNull RecyclerView.State state) {
    super.onDrawOver(c, parent, state);

    // The cast requires a LinearLayoutManager or a subclass; -1 means no item is visible, so
    // nothing is pinned.
    int position = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
    if (position == -1) {
      return;
    }
    RecyclerView.ViewHolder viewHolder = parent.findViewHolderForAdapterPosition(position);
    if (viewHolder == null) {
      return;
    }
    View childView = viewHolder.itemView;
    String titleStr = getHeaderTitle(position);
    if (titleStr == null) {
      return;
    }
    boolean changed = false;
    // Pushing applies only when position + 1 has a different title, that is, when the next item
    // starts a new section.
    if (getHeaderTitle(position + 1) != null
        && !titleStr.equals(getHeaderTitle(position + 1))) {
      // Height plus top is the first item's bottom edge; when it is below headerHeight the canvas
      // moves up by the difference, e.g. bottom 20 with headerHeight 60 lifts the pinned header by
      // 40.
      if (childView.getHeight() + childView.getTop() < headerHeight) {
        changed = true;
        // save and restore bracket the translation so that later drawing on this canvas is not
        // shifted.
        c.save();
        c.translate(0f, childView.getHeight() + childView.getTop() - headerHeight);
      }
    }
    final int left = parent.getPaddingLeft();
    final int top = parent.getPaddingTop();
    final int right = parent.getRight() - parent.getPaddingRight();
    final int bottom = top + headerHeight + CommonUtils.dp2px(paddingOffset);
    c.drawRect(left, top, right, bottom, backgroundPaint);
    c.drawText(titleStr, childView.getPaddingLeft() + textStartX,
        parent.getPaddingTop() + headerHeight
            - (headerHeight - textHeight) / 2 - textBaseline + CommonUtils.dp2px(paddingOffset), textPaint);
    if (changed) {
      c.restore();
    }
  }

  /**
   * The value goes through dp2px at each use and is added to the reserved header space and to the
   * pinned header's height and text position.
   */
  public void setPaddingOffset(int paddingOffset) {
    this.paddingOffset = paddingOffset;
  }

  /**
   * Replaces the map reference; offsets and headers follow the new map from the next layout and
   * draw pass.
   */
  public void setHeaderTitles(LinkedHashMap<Integer, String> headerTitles) {
    this.headerTitles = headerTitles;
  }

}
