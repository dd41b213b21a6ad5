/*
 * Shows up to nine images in a GridLayout inflated from R.layout.nine_photos. Callers set the
 * count with setImageCount, clamped to 9, and then call refresh. refresh rebuilds the ImageViews
 * only when the count changed, then wires clicks and hands each view to itemCallback for loading.
 * onMeasure derives a square cell size from the width spec, padding and column count, and onLayout
 * then places each child by row and column with 5dp spacing. onClick maps a clicked view back to
 * its index by id before calling the photo click listener.
 */
package com.pelrofen.ninephotos;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 九宫格图片显示控件.
 *
 * <p>网络图片可以用{@link #setItemCallback(ItemCallback)}
 * 提供图片加载实现
 *
 */
public class NinePhotosView extends LinearLayout implements View.OnClickListener {

  private final String tag = getClass().getSimpleName();

  private int imageNum = 0;
  private Context context = null;
  private GridLayout gridLayout = null;
  /**
   * Count used by the last refresh; it starts at 0, so the first refresh with a non-zero count
   * always builds the views.
   */
  private int lastImageCount;

  private OnPhotoClickListener clickListener;


  private ItemCallback itemCallback;

  public interface ItemCallback {
    /**
     * 创建item回调
     *
     * @param imageView image view
     * @param index     当内容是单图时，始终为0
     */
    void onItemCreated(ImageView imageView, int index);
  }

  public interface OnPhotoClickListener {
    /**
     * click callback
     *
     * @param index index
     */
    void onItemClick(int index);
  }

  public NinePhotosView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    initView(context);
    spacing = dp2px(this.context, 5);
  }

  /**
   * Side length of a cell in pixels, set by onMeasure and read by onLayout.
   */
  int itemWidth;
  int spacing = 0;

  /**
   * Rounds to the nearest pixel: 5dp at density 2.75 is 13.75 + 0.5 = 14.25, giving 14.
   */
  static int dp2px(Context context, float dp) {
    final float scale = context.getResources().getDisplayMetrics().density;
    return (int) (dp * scale + 0.5f);
  }

  private void initView(Context context) {
    inflate(context, R.layout.nine_photos, this);
    gridLayout = findViewById(R.id.nine_photo);
  }

  public NinePhotosView refresh() {

    // A count of 0 throws. A negative count passes this check, clears the grid if the count
    // changed, and adds no views.
    if (imageNum == 0) {
      throw new IndexOutOfBoundsException();
    }

    final boolean updateItem = imageNum != lastImageCount;
    lastImageCount = imageNum;

    if (updateItem) {
      gridLayout.removeAllViews();
      // A single image gets two columns, so onMeasure sizes it at about half the width; two or
      // three images get three columns.
      if (imageNum == 1) {
        gridLayout.setColumnCount(2);
        gridLayout.setRowCount(1);
      } else if (imageNum == 2) {
        gridLayout.setColumnCount(3);
        gridLayout.setRowCount(1);
      } else if (imageNum == 3) {
        gridLayout.setColumnCount(3);
        gridLayout.setRowCount(1);
      } else if (imageNum == 4) {
        gridLayout.setColumnCount(3);
        gridLayout.setRowCount(2);
      } else if (imageNum == 5 || imageNum == 6) {
        gridLayout.setColumnCount(3);
        gridLayout.setRowCount(2);
      } else if (imageNum == 7 || imageNum == 8 || imageNum == 9) {
        gridLayout.setColumnCount(3);
        gridLayout.setRowCount(3);
      }
      for (int index = 0; index < imageNum; index++) {
        Log.d(tag, "setImageNumber: imageNum:" + imageNum + " index:" + index);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int rowIndex = index / gridLayout.getColumnCount();
        int columnIndex = index % gridLayout.getColumnCount();
        GridLayout.Spec rowSpec = GridLayout.spec(rowIndex, 1);
        GridLayout.Spec columnSpec = GridLayout.spec(columnIndex, 1);
        GridLayout.LayoutParams params = new GridLayout.LayoutParams(rowSpec, columnSpec);
        imageView.setId(View.generateViewId());
        gridLayout.addView(imageView, params);
      }
    }

    // Runs on every refresh, even when the views were kept, so the item callback is called again
    // for each index and can reload its image.
    for (int index = 0; index < imageNum; index++) {
      ImageView imageView = (ImageView) gridLayout.getChildAt(index);
      imageView.setOnClickListener(this);

      if (null != itemCallback) {
        itemCallback.onItemCreated(imageView, index);
      }
    }

    postInvalidate();

    return this;
  }

  public NinePhotosView setImageCount(int totalImageNumber) {
    imageNum = Math.min(totalImageNumber, 9);
    return this;
  }


  /**
   * 设置Item 回调
   *
   * @param callback CALLBACK
   * @return VIEW
   */
  public NinePhotosView setItemCallback(ItemCallback callback) {
    itemCallback = callback;
    return this;
  }

  public NinePhotosView setOnPhotoClickListener(OnPhotoClickListener clickListener) {
    this.clickListener = clickListener;
    return this;
  }


  @Override
  public void onClick(View v) {
    // Each ImageView got a unique generated id, so at most one index matches the clicked view.
    int clickViewId = v.getId();
    for (int index = 0; index < imageNum; index++) {
      View item = gridLayout.getChildAt(index);
      int _viewId = item.getId();
      if (_viewId == clickViewId && null != clickListener) {
        clickListener.onItemClick(index);
      }
    }
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);

    final int totalChildren = gridLayout.getChildCount();

    for (int index = 0; index < totalChildren; index++) {
      final View child = gridLayout.getChildAt(index);

      if (null == child) {
        return;
      }

      final int row = index / gridLayout.getColumnCount();
      final int column = index % gridLayout.getColumnCount();


      // Example: with itemWidth 350 and spacing 15, index 4 in three columns is row 1, column 1,
      // so l and t are the padding plus 365. Cells in the last column or row get 2 * spacing extra
      // on the right or bottom.
      int l = getPaddingLeft() + (itemWidth + spacing) * column;
      int t = getPaddingTop() + (itemWidth + spacing) * row;
      int r, b;


      if (gridLayout.getColumnCount() == 1) {
        r = l + itemWidth;
        b = t + itemWidth;
      } else {
        if (column == gridLayout.getColumnCount() - 1) {
          r = l + itemWidth + spacing * 2;
        } else {
          r = l + itemWidth;
        }
        if (row == gridLayout.getRowCount() - 1) {
          b = t + itemWidth + spacing * 2;
        } else {
          b = t + itemWidth;
        }
      }

      child.layout(l, t, r, b);
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);

    final int widthWithoutPadding = measuredWidth - getPaddingLeft() - getPaddingRight();

    if (null != gridLayout && gridLayout.getColumnCount() > 0) {
      // Example: width 1080 with no padding, spacing 15 and three columns gives (1080 - 30) / 3 =
      // 350.
      itemWidth = (widthWithoutPadding - spacing * (gridLayout.getColumnCount() - 1)) / gridLayout.getColumnCount();
    }
  }
}
