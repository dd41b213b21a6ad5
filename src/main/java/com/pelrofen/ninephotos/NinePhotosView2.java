/*
 * Shows up to nine images as ImageViews offset by margins inside a RelativeLayout from
 * R.layout.nine_photos2. refresh removes all views, reads this view's left and right margins, asks
 * buildItemParams for one GridCell per image, and adds an ImageView at each cell with its click
 * listener and itemCallback. Cell sizes come from the screen width rather than from measurement,
 * minus the insets, margins, padding and two 5dp gaps. Because of that, setLeftInset and
 * setRightInset must be called before refresh to take effect. Clicks are mapped back to an index
 * by view id.
 */
package com.pelrofen.ninephotos;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class NinePhotosView2 extends LinearLayout implements View.OnClickListener {

    private final String tag = getClass().getSimpleName();

    private int imageNum = 0;
    private Context context = null;
    private RelativeLayout layout = null;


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

    public NinePhotosView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
        spacing = dp2px(this.context, 5);
    }


    int spacing = 0;

    static int dp2px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    private void initView(Context context) {
        inflate(context, R.layout.nine_photos2, this);
        layout = findViewById(R.id.layout);
    }


    /**
     * Pixel widths subtracted from the screen width before cells are sized; the insets come from
     * the setters, while the margins are reread from the layout params in refresh.
     */
    int leftInset = 0;
    int rightInset = 0;
    int leftMargin = 0;
    int rightMargin = 0;


    private List<GridCell> buildItemParams(int imageNum) {
        List<GridCell> list = new ArrayList<>();

        // Example: screen 1080 px, nothing subtracted, spacing 15, so gw = (1080 - 30) / 3 = 350.
        // One image is then 350 * 2 + 15 = 715 wide with wrap-content height; all other counts use
        // 350-pixel squares.
        int parentW = ScreenUtil.getScreenWidth(getContext()) - leftInset - rightInset - leftMargin - rightMargin - getPaddingLeft() - getPaddingRight();
        float gw = (parentW - spacing * 2) / 3f;
        if (imageNum == 1) {
            int w = Float.valueOf(gw * 2 + spacing).intValue();
            list.add(new GridCell(w, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0));
        } else if (imageNum == 2 || imageNum == 3) {
            for (int index = 0; index < imageNum; index++) {
                int w = Float.valueOf(gw).intValue();
                int h = Float.valueOf(gw).intValue();
                int top = 0;
                // Each step adds the truncated cell size plus spacing: with gw 350 and spacing 15,
                // the second and third cells start at 365 and 730.
                int left = w * index + spacing * index;
                list.add(new GridCell(w, h, left, top));
            }
        } else if (imageNum == 4) {
            for (int index = 0; index < imageNum; index++) {
                int w = Float.valueOf(gw).intValue();
                int h = Float.valueOf(gw).intValue();
                // Four images form a 2 x 2 block, so index 3 is row 1, column 1 at offsets 365,
                // 365.
                int rowIndex = index / 2;
                int columnIndex = index % 2;

                int top = rowIndex * w + spacing * rowIndex;
                int left = columnIndex * w + spacing * columnIndex;
                list.add(new GridCell(w, h, left, top));
            }

        } else {
            // Five to nine images fill rows of three, and top reuses w because the cells are
            // square; a negative count also lands here and adds nothing.
            for (int index = 0; index < imageNum; index++) {
                int w = Float.valueOf(gw).intValue();
                int h = Float.valueOf(gw).intValue();
                int rowIndex = index / 3;
                int columnIndex = index % 3;

                int top = rowIndex * w + spacing * rowIndex;
                int left = columnIndex * w + spacing * columnIndex;
                list.add(new GridCell(w, h, left, top));
            }
        }
        return list;
    }

    public NinePhotosView2 refresh() {

        // A count of 0 leaves the existing views as they are.
        if (imageNum == 0) {
            return this;
        }

        layout.removeAllViews();

        ViewGroup.LayoutParams params = getLayoutParams();
        // If the layout params carry no margins, the margins from an earlier refresh are kept, 0
        // at first.
        if (params instanceof MarginLayoutParams) {
            leftMargin = ((MarginLayoutParams) params).leftMargin;
            rightMargin = ((MarginLayoutParams) params).rightMargin;
        }
        List<GridCell> gridCells = buildItemParams(imageNum);
        int size = Math.min(gridCells.size(), imageNum);
        for (int index = 0; index < size; index++) {
            GridCell cell = gridCells.get(index);
            ImageView imageView = new ImageView(context);
            // A single image keeps its aspect ratio; several images are stretched to fill their
            // squares.
            if (size == 1) {
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            } else {
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            }
            // onClick matches this generated id to find the index.
            imageView.setId(View.generateViewId());
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(cell.width, cell.height);
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lp.leftMargin = cell.marginLeft;
            lp.topMargin = cell.marginTop;
            layout.addView(imageView, lp);
            imageView.setOnClickListener(this);
            if (null != itemCallback) {
                itemCallback.onItemCreated(imageView, index);
            }
        }

        postInvalidate();

        return this;
    }

    public NinePhotosView2 setImageCount(int totalImageNumber) {
        imageNum = Math.min(totalImageNumber, 9);
        return this;
    }


    /**
     * 设置Item 回调
     *
     * @param callback CALLBACK
     * @return VIEW
     */
    public NinePhotosView2 setItemCallback(ItemCallback callback) {
        itemCallback = callback;
        return this;
    }

    public NinePhotosView2 setOnPhotoClickListener(OnPhotoClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }


    @Override
    public void onClick(View v) {
        int clickViewId = v.getId();
        for (int index = 0; index < imageNum; index++) {
            View item = layout.getChildAt(index);
            int _viewId = item.getId();
            if (_viewId == clickViewId && null != clickListener) {
                clickListener.onItemClick(index);
            }
        }
    }

    public NinePhotosView2 setLeftInset(int leftInset) {
        this.leftInset = leftInset;
        return this;
    }

    public NinePhotosView2 setRightInset(int rightInset) {
        this.rightInset = rightInset;
        return this;
    }
}
