/*
 * Shows either this text or a sibling placeholder view: empty text hides this view and shows the
 * sibling, and non-empty text does the reverse. The sibling's id comes from a required layout
 * attribute read at construction. The sibling itself is looked up in the parent on each layout
 * pass, and every setText call re-applies the swap.
 */
package com.pelrofen.zdao.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrofen.zdao.AppStyleables;

public class BlankTextView extends TextView {
    private int blankViewId;
    private View blankView;

    public BlankTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public BlankTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        TypedArray arr = getContext().obtainStyledAttributes(attrs, AppStyleables.TipStyleables.BlankTextView);
        // Index 0 of the styleable set holds the sibling id; 0 means the attribute was absent.
        blankViewId = arr.getResourceId(0, 0);
        IllegalArgumentException exception = null;
        if (blankViewId == 0) {
            exception = new IllegalArgumentException(arr.getPositionDescription()
                    + ": The btv_blank attribute is required and must refer "
                    + "to a valid sibling view.");
        }
        // The array is recycled before the pending exception is thrown, so it is released on the
        // failure path too.
        arr.recycle();
        if (exception != null) {
            throw exception;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        ViewGroup parent = (ViewGroup) getParent();
        blankView = parent.findViewById(blankViewId);
        // Re-runs the swap once the sibling is known. setText calls made before the first layout,
        // including any during construction, find blankView null and toggle only this view.
        updateVisibility(getText());
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        updateVisibility(text);
    }

    private void updateVisibility(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            if (blankView != null) {
                blankView.setVisibility(VISIBLE);
            }
            setVisibility(View.GONE);
        } else {
            if (blankView != null) {
                blankView.setVisibility(View.GONE);
            }
            setVisibility(VISIBLE);
        }
    }
}
