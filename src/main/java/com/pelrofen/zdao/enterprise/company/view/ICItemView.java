/*
 * A vertical tile with an icon-font glyph above a label, both taken from XML attributes. The tile
 * is created disabled and dimmed, and callers enable it to show it at full opacity.
 */
package com.pelrofen.zdao.enterprise.company.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.Styleable;
import com.pelrofen.zdao.view.IconFontTextView;

public class ICItemView extends LinearLayout {

    public ICItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ICItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.item_company_detail_ic, this);
        setBackgroundResource(R.drawable.bg_pressed_ripple);
        setOrientation(LinearLayout.VERTICAL);
        TextView tvCount = findViewById(R.id.tv_count);
        TextView tvText = findViewById(R.id.tv_text);
        IconFontTextView tvIcon = findViewById(R.id.tv_icon);

        //read attrs
        TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleable.ICItemView);
        // Attributes are read by index into the Styleable.ICItemView array, so these indexes must
        // follow that array's order. A missing color falls back to gray.
        String text = typedArray.getString(3);
        String icon = typedArray.getString(2);
        int iconColor = typedArray.getColor(0, Color.GRAY);
        tvText.setText(text);
        tvIcon.setText(icon);
        tvIcon.setTextColor(iconColor);
        typedArray.recycle();
        // Calls the override below, so a new tile starts semi-transparent until someone enables
        // it.
        setEnabled(false);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Enabled state and opacity always change together: true gives 1.0 alpha and false gives
        // 0.48.
        setAlpha(enabled ? 1f : 0.48f);
    }
}
