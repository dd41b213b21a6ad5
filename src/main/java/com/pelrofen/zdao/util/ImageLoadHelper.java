/*
 * Binds the views of the person-detail screens. loadImage hands URLs to Glide, with one
 * placeholder for an empty URL, for loading and for failure. setTextWithDrawables appends inline
 * badge images sized to the text. setDescriptions and setMasks both rebuild a FlowLayout through
 * fill, which adds one single-line TextView per non-blank text and hides the layout when it added
 * none. setLoading and setFlag drive a FloatLoadingView from a boolean.
 */
package com.pelrofen.zdao.util;

import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelrofen.zdao.view.FloatLoadingView;
import com.pelrofen.zdao.view.FlowLayout;

import java.util.List;

/**
 * What the person-detail bindings set on their views: images loaded from URLs, a name followed by
 * its badges, and rows of short texts in a flow layout.
 */
public final class ImageLoadHelper {

    private static final int TAG_TEXT_COLOR = 0xFF666666;
    private static final int TAG_BACKGROUND = 0xFFF5F5F5;

    private ImageLoadHelper() {
    }

    /** Loads the URL into the view; without a URL, or while loading and on failure, the placeholder shows. */
    public static void loadImage(ImageView view, String url, Drawable placeholder) {
        if (view == null) {
            return;
        }
        // Glide is skipped for an empty URL, and the placeholder is set directly instead of
        // starting a request.
        if (CommonUtil.isEmpty(url)) {
            view.setImageDrawable(placeholder);
            return;
        }
        // Glide.with(view) ties the request to the view's lifecycle, and into(view) replaces any
        // request aimed at this view before, so a reused view does not show an older image.
        Glide.with(view).load(url).placeholder(placeholder).error(placeholder).into(view);
    }

    public static void load(ImageView view, String url, Drawable placeholder) {
        loadImage(view, url, placeholder);
    }

    /** The text followed by one badge image per drawable, each after a space. */
    public static void setTextWithDrawables(TextView view, String text, List<Integer> drawables) {
        if (view == null) {
            return;
        }
        SpannableStringBuilder sb = new SpannableStringBuilder(text == null ? "" : text);
        if (drawables != null) {
            // Every badge is drawn exactly as tall as the text size in pixels, so the badges line
            // up with the name.
            int size = Math.round(view.getTextSize());
            for (Integer res : drawables) {
                // Null and zero entries are skipped, since zero is not a valid resource id.
                if (res == null || res == 0) {
                    continue;
                }
                Drawable d = view.getContext().getResources().getDrawable(res, view.getContext().getTheme());
                if (d == null) {
                    continue;
                }
                // The width keeps the drawable's aspect ratio. With a 42px text size and a 60x30
                // drawable, w = 42 * 60 / 30 = 84. A drawable with no intrinsic size becomes a
                // square.
                int w = d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0
                        ? size * d.getIntrinsicWidth() / d.getIntrinsicHeight() : size;
                d.setBounds(0, 0, w, size);
                sb.append(' ');
                int start = sb.length();
                // The object replacement character is what the ImageSpan draws over, so each badge
                // takes exactly one character, spanned from start to the new length.
                sb.append('\uFFFC');
                sb.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BASELINE), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        view.setText(sb);
    }

    /** One line of text per description, at the size in sp; the layout hides when there are none. */
    public static void setDescriptions(FlowLayout layout, List<String> descriptions, int textSizeSp) {
        fill(layout, descriptions, textSizeSp, false);
    }

    /** One tag per mask, small grey text on a light background; the layout hides when there are none. */
    public static void setMasks(FlowLayout layout, List<String> masks) {
        fill(layout, masks, 11, true);
    }

    private static void fill(FlowLayout layout, List<String> texts, int textSizeSp, boolean asTag) {
        if (layout == null) {
            return;
        }
        // The old children are removed first, so binding again does not pile up views.
        layout.removeAllViews();
        int added = 0;
        if (texts != null) {
            // A 4 dp gap is the right and bottom margin of every item and, for tags, the side
            // padding, with half of it as vertical padding. At density 2 that gives 8px margins
            // and 8px by 4px padding.
            int gap = CommonUtil.dp2px(layout.getContext(), 4);
            for (String text : texts) {
                // Blank entries are dropped and not counted, so a list of only blanks hides the
                // layout.
                if (CommonUtil.isBlank(text)) {
                    continue;
                }
                TextView tv = new TextView(layout.getContext());
                tv.setText(text);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
                tv.setSingleLine(true);
                if (asTag) {
                    tv.setTextColor(TAG_TEXT_COLOR);
                    tv.setBackgroundColor(TAG_BACKGROUND);
                    tv.setPadding(gap, gap / 2, gap, gap / 2);
                }
                ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.rightMargin = gap;
                lp.bottomMargin = gap;
                layout.addView(tv, lp);
                added++;
            }
        }
        // GONE rather than INVISIBLE, so an empty row takes no space.
        layout.setVisibility(added > 0 ? android.view.View.VISIBLE : android.view.View.GONE);
    }

    /** Data binding: the loading view spins while the bound flag is set and hides when it clears. */
    public static void setLoading(FloatLoadingView view, boolean loading) {
        if (view == null) {
            return;
        }
        if (loading) {
            view.showLoading();
        } else {
            view.hideLoading();
        }
    }

    /** The same binding under the name the login page's binding uses. */
    public static void setFlag(FloatLoadingView view, boolean loading) {
        setLoading(view, loading);
    }
}
