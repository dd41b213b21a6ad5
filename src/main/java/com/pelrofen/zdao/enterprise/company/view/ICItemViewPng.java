/*
 * The same tile as ICItemView, but with an image icon instead of an icon-font glyph. It reads the
 * shared ICItemView attribute array, including a drawable, and it also starts disabled at 0.48
 * alpha.
 */
package com.pelrofen.zdao.enterprise.company.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.Styleable;

public class ICItemViewPng extends LinearLayout {

    public ICItemViewPng(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ICItemViewPng(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.item_company_detail_ic_png, this);
        setBackgroundResource(R.drawable.bg_pressed_ripple);
        setOrientation(LinearLayout.VERTICAL);
        TextView tvCount = findViewById(R.id.tv_count);
        TextView tvText = findViewById(R.id.tv_text);
        ImageView tvIcon = findViewById(R.id.tv_icon);

        //read attrs
        TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleable.ICItemView);
        String text = typedArray.getString(3);
        // Index 1 of the shared array holds a drawable. When it is absent, the ImageView keeps
        // whatever the inflated layout gave it.
        Drawable icon = typedArray.getDrawable(1);
        tvText.setText(text);
        if (icon != null) {
            tvIcon.setImageDrawable(icon);
        }

        typedArray.recycle();
        setEnabled(false);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Ties opacity to the enabled state: enabling restores full opacity, and disabling dims
        // the tile to 0.48.
        setAlpha(enabled ? 1f : 0.48f);
    }
}
