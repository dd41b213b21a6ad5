/*
 * Wraps every image and, when mutateBackground is on, the background in a RoundedDrawable, then
 * pushes this view's corner radius, border, fill, oval flag, scale type and alpha onto it. Each
 * setter updates a field, calls updateDisplayDrawable and updateBackground to reapply the fields,
 * then invalidates. setImageUrl and setTextAvatar instead build an AvatarDrawable and hand it
 * straight to the base class. The base class gets FIT_XY for every scale type but MATRIX, while
 * the chosen type is kept here and passed to the drawables.
 */
package com.pelrofen.zdao.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.Styleable;
import com.pelrofen.zdao.util.LogUtil;

public class RoundRectImageView extends AppCompatImageView {
    /**
     * Ordered by the styleable enum index read in the constructor, so an index of 6 selects
     * CENTER_CROP; an index of 8 or more would throw ArrayIndexOutOfBoundsException.
     */
    private static final ScaleType[] scaleTypes = {ScaleType.MATRIX, ScaleType.FIT_XY, ScaleType.FIT_START,
            ScaleType.FIT_CENTER, ScaleType.FIT_END, ScaleType.CENTER, ScaleType.CENTER_CROP, ScaleType.CENTER_INSIDE};
    private Drawable backgroundDrawable;
    private Drawable displayDrawable;
    private float cornerRadius = 0.0f;
    private float borderWidth = 0.0f;
    private ColorStateList borderColors = ColorStateList.valueOf(-16777216);
    private ColorStateList fillColors = ColorStateList.valueOf(0);
    private boolean oval = false;
    private boolean mutateBackground = false;
    private float borderInset = 0.0f;
    private ColorStateList overlayColors = ColorStateList.valueOf(0);
    private int gradientStartColor;
    private int gradientEndColor;
    private ScaleType scaleType;
    private boolean hasGradient = false;

    /**
     * Id of the last resource loaded by setImageResource, or 0 once the image came from anywhere
     * else; the equality check there relies on this being reset.
     */
    private int resourceId;
    /**
     * Kept on the 0 to 255 scale that Drawable.setAlpha takes.
     */
    private int drawableAlpha = 255;

    public RoundRectImageView(Context context) {
        super(context);
    }

    public RoundRectImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundRectImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Only the one-argument constructor skips this, so a view built in code keeps the declared
        // field defaults and no scale type until setScaleType is called.
        TypedArray array = context.obtainStyledAttributes(attrs, Styleable.RoundRectImageView, defStyle, 0);
        int index = array.getInt(0, -1);
        if (index >= 0) {
            setScaleType(scaleTypes[index]);
        } else {
            setScaleType(ScaleType.FIT_CENTER);
        }
        // The -1 defaults mark a missing attribute; the checks below turn them, and any negative
        // size, into 0.
        cornerRadius = array.getDimensionPixelSize(8, -1);
        borderWidth = array.getDimensionPixelSize(2, -1);
        borderInset = array.getDimensionPixelSize(5, -1);
        if (cornerRadius < 0) {
            cornerRadius = 0.0f;
        }
        if (borderWidth < 0) {
            borderWidth = 0.0f;
        }
        if (borderInset < 0) {
            borderInset = 0.0f;
        }
        borderColors = array.getColorStateList(1);
        if (borderColors == null) {
            borderColors = ColorStateList.valueOf(-16777216);
        }
        fillColors = array.getColorStateList(7);
        if (fillColors == null) {
            fillColors = ColorStateList.valueOf(0);
        }
        overlayColors = array.getColorStateList(4);
        if (overlayColors == null) {
            overlayColors = ColorStateList.valueOf(0);
        }
        mutateBackground = array.getBoolean(9, false);
        oval = array.getBoolean(10, false);
        gradientStartColor = array.getColor(3,
                13421772);
        gradientEndColor = array.getColor(6, 16777215);
        // Gradient mode turns on only when the start colour is given explicitly; an end colour
        // alone does not enable it.
        if (array.hasValue(3)) {
            hasGradient = true;
        }
        updateDisplayDrawable();
        // backgroundDrawable has no initializer, so a background stored by a setBackgroundDrawable
        // call during the superclass constructor survives; mutateBackground was still false then,
        // so it is wrapped here and handed back to the base class.
        updateBackground(true);
        super.setBackgroundDrawable(backgroundDrawable);
        array.recycle();
    }

    private Drawable loadResourceDrawable() {
        Resources drawable = getResources();
        if (drawable == null) {
            return null;
        }
        Drawable result = null;
        // A zero id skips loading, and fromDrawable is then given null.
        if (resourceId != 0) {
            try {
                result = drawable.getDrawable(resourceId);
            } catch (Exception localException) {
                LogUtil.warn("RoundedImageView", "Unable to find resource: " + resourceId, localException);
                // Clearing the id lets a later setImageResource with the same id try again instead
                // of being skipped.
                resourceId = 0;
            } catch (OutOfMemoryError e) {
                resourceId = 0;
            }
        }
        result = RoundedDrawable.fromDrawable(result);
        return result;
    }

    /**
     * Only RoundedDrawable instances take the settings; LayerDrawable layers are visited
     * recursively, and any other drawable is left as it is. Border inset and overlay colours are
     * not applied here.
     */
    private void applyToDrawable(Drawable drawable) {
        if (drawable == null) {
            return;
        }

        if (drawable instanceof RoundedDrawable) {
            RoundedDrawable roundedDrawable = (RoundedDrawable) drawable;
            roundedDrawable.setScaleType(scaleType);
            roundedDrawable.setCornerRadius(cornerRadius);
            roundedDrawable.setBorderWidth(borderWidth);
            roundedDrawable.setBorderColor(borderColors);
            roundedDrawable.setFillColor(fillColors);
            roundedDrawable.setOval(oval);
            roundedDrawable.setAlpha(drawableAlpha);
        } else if (drawable instanceof LayerDrawable) {
            LayerDrawable ld = (LayerDrawable) drawable;
            int n = ld.getNumberOfLayers();
            for (int i = 0; i < n; i++) {
                applyToDrawable(ld.getDrawable(i));
            }
        }
    }

    /**
     * Does nothing unless mutateBackground is set; force rewraps backgroundDrawable after a new
     * one is assigned, otherwise the existing wrapper just gets the current field values.
     */
    private void updateBackground(boolean force) {
        try {
            if (mutateBackground) {
                if (force) {
                    backgroundDrawable = RoundedDrawable.fromDrawable(backgroundDrawable);
                }
                applyToDrawable(backgroundDrawable);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    private void updateDisplayDrawable() {
        applyToDrawable(displayDrawable);
    }

    public void setImageUrl(String url, String firstName) {
        if (url != null && url.length() > 0) {
            // Reset before the fallback branch matters too: after an avatar, a later empty url
            // must reload the default resource rather than be skipped by setImageResource's
            // equality check.
            resourceId = 0;

            AvatarDrawable drawable = new AvatarDrawable(getContext().getResources());
            drawable.setCornerRadius(cornerRadius);
            if (hasGradient) {
                // With a gradient the name is dropped, so only the picture or gradient shows; the
                // end colour is passed first.
                firstName = null;
                drawable.setGradientColors(gradientEndColor, gradientStartColor);
            }
            drawable.setAvatar(url, firstName);
            drawable.setOval(oval);
            drawable.setBorderInset(borderInset);
            drawable.setOverlayColor(overlayColors);
            // Goes to the base class directly, so displayDrawable is not updated and later setters
            // such as setOval do not reach this avatar.
            super.setImageDrawable(drawable);
        } else {
            setImageResource(R.drawable.img_default_avatar_50);
        }
    }

    /**
     * A letter avatar with no picture: the text (usually the name's first character) on the
     * colour that belongs to it, with this view's corners, shape, inset and overlay. An empty text
     * shows the plain colour.
     */
    public void setTextAvatar(String text, String name) {
        resourceId = 0;
        AvatarDrawable drawable = new AvatarDrawable(getContext().getResources());
        drawable.setCornerRadius(cornerRadius);
        if (hasGradient) {
            // Unlike setImageUrl, the text is kept alongside the gradient.
            drawable.setGradientColors(gradientEndColor, gradientStartColor);
        }
        drawable.setAvatar(null, text);
        drawable.setOval(oval);
        drawable.setBorderInset(borderInset);
        drawable.setOverlayColor(overlayColors);
        super.setImageDrawable(drawable);
    }

    public int getBorderColor() {
        // Returns only the state list's default colour, not the colour for the current state.
        return borderColors.getDefaultColor();
    }

    public ColorStateList getBorderColors() {
        return borderColors;
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    @Override
    public ImageView.ScaleType getScaleType() {
        return scaleType;
    }

    @Override
    public void setBackground(Drawable background) {
        setBackgroundDrawable(background);
    }

    @Override
    @Deprecated
    public void setBackgroundDrawable(Drawable drawable) {
        this.backgroundDrawable = drawable;
        updateBackground(true);
        super.setBackgroundDrawable(this.backgroundDrawable);
    }

    public void setBorderColor(int color) {
        setBorderColor(ColorStateList.valueOf(color));
    }

    /**
     * The int is a dimension resource id, not a pixel width; getDimension resolves it to pixels.
     */
    public void setBorderWidth(int borderWidth) {
        setBorderWidth(getResources().getDimension(borderWidth));
    }

    /**
     * Same as setBorderWidth(int): the argument is a dimension resource id.
     */
    public void setCornerRadius(int radius) {
        setCornerRadius(getResources().getDimension(radius));
    }

    public void setDrawableAlpha(float alpha) {
        // Scales 0..1 to 0..255, e.g. 0.5 gives 127; nothing is reapplied, so it takes effect at
        // the next image or property change.
        this.drawableAlpha = (int) (alpha * 255);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        resourceId = 0;
        displayDrawable = RoundedDrawable.fromBitmap(bitmap);
        updateDisplayDrawable();
        try {
            super.setImageDrawable(displayDrawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        try {
            resourceId = 0;
            displayDrawable = RoundedDrawable.fromDrawable(drawable);
            updateDisplayDrawable();
            super.setImageDrawable(displayDrawable);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setImageResource(int resId) {
        // Repeating the current id is a no-op; resourceId is set first so loadResourceDrawable
        // reads the new id.
        if (resourceId != resId) {
            try {
                resourceId = resId;
                displayDrawable = loadResourceDrawable();
                updateDisplayDrawable();
                super.setImageDrawable(displayDrawable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        // The base class decodes the URI; the result is then passed back through setImageDrawable
        // to be wrapped and styled.
        setImageDrawable(getDrawable());
    }

    public void setOval(boolean oval) {
        this.oval = oval;
        updateDisplayDrawable();
        updateBackground(false);
        invalidate();
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // An unchanged type returns early without redrawing.
        if (this.scaleType != scaleType) {
            this.scaleType = scaleType;
            switch (scaleType) {
                case CENTER:
                case CENTER_CROP:
                case CENTER_INSIDE:
                case FIT_CENTER:
                case FIT_START:
                case FIT_END:
                case FIT_XY:
                    super.setScaleType(ScaleType.FIT_XY);
                    break;
                default:
                    super.setScaleType(scaleType);
                    break;
            }
            updateDisplayDrawable();
            updateBackground(false);
            invalidate();
        }
    }

    public void setBorderColor(ColorStateList colors) {
        if (borderColors.equals(colors)) {
            return;
        }
        // null restores the default border colour instead of being stored.
        borderColors = (colors != null) ? colors : ColorStateList
                .valueOf(-16777216);
        updateDisplayDrawable();
        updateBackground(false);
        // The colour change is only visible when a border is drawn, so redraw is skipped at zero
        // width.
        if (borderWidth > 0) {
            invalidate();
        }
    }

    public void setBorderWidth(float width) {
        // Unlike the constructor, no clamping is done here, so a negative width is stored as
        // given.
        if (borderWidth == width) {
            return;
        }
        borderWidth = width;
        updateDisplayDrawable();
        updateBackground(false);
        invalidate();
    }

    public void setCornerRadius(float radius) {
        // No equality check, so every call reapplies the radius and redraws.
        cornerRadius = radius;
        updateDisplayDrawable();
        updateBackground(false);
        invalidate();
    }
}
