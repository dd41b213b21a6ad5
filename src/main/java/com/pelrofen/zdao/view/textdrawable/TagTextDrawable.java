/*
 * Draws text, unwrapped or along a path, as a Drawable whose intrinsic size is the measured text.
 * The constructor reads size, typeface, style and color from the theme's text appearance, falling
 * back to 15 px, the default typeface and red. It applies these through the same setters that
 * callers use. Every change that affects measurement calls rebuildLayout, which recreates the
 * StaticLayout and resets textBounds. Color comes from a ColorStateList resolved against the
 * drawable state, and draw shifts to the top-left of the bounds before painting.
 */
package com.pelrofen.zdao.view.textdrawable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

public class TagTextDrawable extends Drawable {
  private static final int[] textAppearanceAttrs =
      new int[] {
          android.R.attr.textAppearance
      };

  private static final int[] textAttrs =
      new int[] {
          android.R.attr.textSize,
          android.R.attr.typeface,
          android.R.attr.textStyle,
          android.R.attr.textColor,
      };

  private final TextPaint paint;

  private final Resources resources;

  private Path textPath;

  private Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;

  private CharSequence text = "";

  /**
   * Holds the layout size after rebuildLayout and the drawable bounds after onBoundsChange; the
   * intrinsic size getters read it and return -1 while it is empty.
   */
  private Rect textBounds;

  private StaticLayout layout;

  private ColorStateList textColor;

  public TagTextDrawable(Context context) {
    resources = context.getResources();
    textBounds = new Rect();
    paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    paint.density = resources.getDisplayMetrics().density;
    paint.setDither(true);

    // Defaults that apply when the theme has no text appearance or omits an attribute; a style of
    // -1 takes the no-style branch of setTypefaceAndStyle.
    int textSize = 15;
    int textStyle = -1;
    Typeface tf = null;
    ColorStateList color = null;
    final int ap;
    final TypedArray a = context.getTheme().obtainStyledAttributes(textAppearanceAttrs);
    // -1 means the theme sets no textAppearance, so the attribute loop is skipped entirely.
    ap = a.getResourceId(0, -1);
    a.recycle();

    TypedArray appearance = null;
    if (ap != -1) {
      appearance = context.obtainStyledAttributes(ap, textAttrs);
    }

    if (appearance != null) {
      final int n = appearance.getIndexCount();
      int typefaceIndex = -1;
      for (int i = 0; i < n; i++) {
        int attr = appearance.getIndex(i);

        // getIndex returns a position within textAttrs, so cases 0 to 3 follow that array's order:
        // size, typeface, style, color.
        switch (attr) {
          case 0:
            textSize = appearance.getDimensionPixelSize(attr, textSize);
            break;
          case 1:
            typefaceIndex = appearance.getInt(attr, typefaceIndex);
            break;
          case 2:
            textStyle = appearance.getInt(attr, textStyle);
            break;
          case 3:
            color = appearance.getColorStateList(attr);
            break;
        }
      }
      appearance.recycle();

      // Maps the typeface attribute to a built-in family; any other value, including -1, leaves tf
      // null, which is the paint's default.
      switch (typefaceIndex) {
        case 1:
          tf = Typeface.SANS_SERIF;
          break;
        case 2:
          tf = Typeface.SERIF;
          break;
        case 3:
          tf = Typeface.MONOSPACE;
          break;
      }
    }
    if (color != null) {
      setTextColor(color);
    } else {
      setTextColor(Color.RED);
    }
    setTextSizePx(textSize);
    setTypefaceAndStyle(tf, textStyle);
  }

  @Override
  public void setAlpha(int alpha) {
    if (paint.getAlpha() != alpha) {
      paint.setAlpha(alpha);
    }
  }

  @Override
  public void setColorFilter(ColorFilter cf) {
    if (paint.getColorFilter() != cf) {
      paint.setColorFilter(cf);
    }
  }

  @Override
  public int getOpacity() {
    return paint.getAlpha();
  }

  @Override
  public boolean isStateful() {
    return textColor.isStateful();
  }

  @Override
  protected void onBoundsChange(Rect bounds) {
    textBounds.set(bounds);
  }

  @Override
  protected boolean onStateChange(int[] stateSet) {
    return updateColorForState(stateSet);
  }

  /**
   * A state with no matching color falls back to opaque white. Returns true only when the paint
   * color actually changed, which is the redraw signal returned from onStateChange.
   */
  private boolean updateColorForState(int[] currentState) {
    int currentColor = textColor.getColorForState(currentState, 0xffffffff);
    if (paint.getColor() != currentColor) {
      paint.setColor(currentColor);
      return true;
    }
    return false;
  }

  private void rebuildLayout() {
    // With a path set, no layout is built and the bounds are emptied, so both intrinsic sizes
    // become -1.
    if (textPath != null) {
      layout = null;
      textBounds.setEmpty();
    } else {
      // Width is the text's unwrapped width rounded up, so lines break only at explicit newlines;
      // for example, 42.3 px becomes 43.
      int width = (int) Math.ceil(Layout.getDesiredWidth(text, paint));
      layout = new StaticLayout(text, paint, width, alignment, 1.0f, 0.0f, false);
      textBounds.set(0, 0, layout.getWidth(), layout.getHeight());
    }
    invalidateSelf();
  }

  public void setText(CharSequence text) {
    // null becomes an empty string so measurement and layout always have text to work with.
    this.text = text == null ? "" : text;
    rebuildLayout();
  }

  public void setTextColor(int tintColor) {
    setTextColor(ColorStateList.valueOf(tintColor));
  }

  @Override
  public void draw(Canvas canvas) {
    Rect bounds = getBounds();
    int count = canvas.save();
    canvas.translate(bounds.left, bounds.top);
    if (textPath == null) {
      layout.draw(canvas);
    } else {
      canvas.drawTextOnPath(text.toString(), textPath, 0, 0, paint);
    }
    canvas.restoreToCount(count);
  }

  /**
   * An unchanged size skips the layout rebuild.
   */
  private void setTextSizePx(float size) {
    if (size != paint.getTextSize()) {
      paint.setTextSize(size);
      rebuildLayout();
    }
  }

  public void setTextColor(ColorStateList tint) {
    this.textColor = tint;
    updateColorForState(getState());
  }

  public void setTypeface(Typeface tf) {
    if (paint.getTypeface() != tf) {
      paint.setTypeface(tf);
      rebuildLayout();
    }
  }

  /**
   * When the resolved typeface lacks a requested bold or italic, the paint fakes it with fake-bold
   * text and a -0.25 skew. For example, BOLD_ITALIC on a typeface whose style is BOLD gives need =
   * ITALIC, so only the skew is applied.
   */
  public void setTypefaceAndStyle(Typeface tf, int style) {
    if (style > 0) {
      if (tf == null) {
        tf = Typeface.defaultFromStyle(style);
      } else {
        tf = Typeface.create(tf, style);
      }

      setTypeface(tf);
      // now compute what (if any) algorithmic styling is needed
      int typefaceStyle = tf != null ? tf.getStyle() : 0;
      int need = style & ~typefaceStyle;
      paint.setFakeBoldText((need & Typeface.BOLD) != 0);
      paint.setTextSkewX((need & Typeface.ITALIC) != 0 ? -0.25f : 0);
    } else {
      paint.setFakeBoldText(false);
      paint.setTextSkewX(0);
      setTypeface(tf);
    }
  }

  @Override
  public int getIntrinsicHeight() {
    return textBounds.isEmpty() ? -1 : textBounds.bottom - textBounds.top;
  }

  @Override
  public int getIntrinsicWidth() {
    return textBounds.isEmpty() ? -1 : textBounds.right - textBounds.left;
  }
}
