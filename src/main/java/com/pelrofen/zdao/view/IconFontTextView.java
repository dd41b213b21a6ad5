/*
 * AppCompatTextView whose constructors each switch it to an icon font loaded from the app's
 * assets. The Typeface is cached in a static field after the first load.
 */
package com.pelrofen.zdao.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView for inserting Icon Fonts
 */
public class IconFontTextView extends AppCompatTextView {

    /**
     * Cached after the first load, so later instances reuse the same Typeface instead of reading
     * the asset again.
     */
    private static Typeface iconTypeface;

    public IconFontTextView(Context context) {
        super(context);
        initFont(context);
    }

    /**
     * Public so other code can apply the same font; the asset is read only when the cache is still
     * empty.
     */
    public static Typeface getIconTypeface(Context context) {
        if (null == iconTypeface) {
            iconTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/zdao_icon_font.ttf");
        }
        return iconTypeface;
    }

    private void initFont(Context context) {
        setTypeface(getIconTypeface(context));
    }

    public IconFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFont(context);
    }

    public IconFontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFont(context);
    }

}
