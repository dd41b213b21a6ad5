/*
 * TextView that puts drawable icons after its text. setTextWithIcons loads each resource at its
 * intrinsic size, ellipsizes the text so the icons still fit across max lines, then appends a
 * five-character placeholder per icon covered by a DrawableSpan. onMeasure forces an exact width.
 */
package com.pelrofen.zdao.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.pelrofen.zdao.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class EndDrawableTextView extends AppCompatTextView {

    public EndDrawableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public EndDrawableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTextWithIcons(CharSequence text, List<Integer> icons) {
        applyIconSpans(this, text, icons);
    }

    private static void applyIconSpans(TextView textView, CharSequence text, List<Integer> icons) {
        // If there are no icons, the text is set unchanged.
        if (!CommonUtils.isEmpty(icons)) {
            List<Drawable> drawables = new ArrayList<>();
            // Despite its name, this adds up the icons' intrinsic widths in pixels.
            int textSize = 0;
            for (Integer resId : icons) {
                Drawable drawable = textView.getResources().getDrawable(resId);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                drawables.add(drawable);
                textSize += drawable.getIntrinsicWidth();
            }
            Layout layout = textView.getLayout();
            // Before the first layout there is no width, so the text is not ellipsized.
            if (layout != null && layout.getWidth() > 0) {
                // The budget is width times max lines, minus 1.2 times the icon width. Example:
                // width 300, 2 lines and 40 px of icons gives 600 - 48 = 552.
                float maxWidth = (float) layout.getWidth() * textView.getMaxLines() - textSize * 1.2f;
                text = TextUtils.ellipsize(text, textView.getPaint(), maxWidth, TextUtils.TruncateAt.END);
            }
            SpannableStringBuilder spannable = new SpannableStringBuilder(text);
            for (Drawable drawable : drawables) {
                spannable.append("_icon");
                DrawableSpan span = new DrawableSpan(drawable);
                // "_icon" is 5 characters, so start is the placeholder's first index.
                int start = spannable.length() - 5;
                int end = spannable.length();
                if(start >= 0 && start < end) {
                    spannable.setSpan(span,start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            text = spannable;
        }
        textView.setText(text);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The spec's size is treated as exact whatever its mode, so the view takes the full
        // offered width.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
