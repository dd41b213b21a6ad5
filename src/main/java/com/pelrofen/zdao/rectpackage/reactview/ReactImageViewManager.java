/*
 * Provides the ZDRNImageView native component to React Native, backed by a plain ImageView that
 * loads images with Glide. The resizeMode prop maps to a ScaleType and borderRadius is only stored
 * per view. The source prop starts the load and applies a rounded-corner transform when that
 * view's stored radius is positive.
 */
package com.pelrofen.zdao.rectpackage.reactview;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.pelrofen.zdao.util.RoundedCornersTransform;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 处理ReactImageView 样式以及加载图片
 *
 */

public class ReactImageViewManager extends SimpleViewManager<ImageView> {

    /**
     * Keys are React Native resizeMode names; any other name, such as repeat, leaves the scale
     * type unchanged.
     */
    private static Map<String, ImageView.ScaleType> RESIZE_MODE_MAP = new HashMap<String, ImageView.ScaleType>() {
        {
            put("cover", ImageView.ScaleType.CENTER_CROP);
            put("contain", ImageView.ScaleType.FIT_CENTER);
            put("stretch", ImageView.ScaleType.FIT_XY);
            put("center", ImageView.ScaleType.CENTER);
        }
    };

    public static final String REACT_CLASS = "ZDRNImageView";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    /**
     * Each view's own radius, so one image's radius does not apply to the others.
     */
    private final Map<ImageView, Float> viewBorderRadius = new WeakHashMap<>();


    @Override
    protected ImageView createViewInstance(ThemedReactContext reactContext) {
        return new ImageView(reactContext);
    }

    @ReactProp(name = "source")
    public void setSource(ImageView view, ReadableMap source) {
        if (source != null) {
            Uri uri = Uri.parse(source.getString("uri"));
            RequestBuilder<Drawable> requestBuilder = Glide.with(view.getContext()).load(uri);
            // A radius set after the source is only stored, so it shows up on the next source
            // change. With no entry the radius is 0 and no rounding happens.
            Float radius = viewBorderRadius.get(view);
            float borderRadius = radius != null ? radius : 0;
            if (borderRadius > 0) {
                view.setBackgroundColor(Color.TRANSPARENT);
                requestBuilder.transform(new RoundedCornersTransform(view.getContext(), borderRadius));
            }
            // RESOURCE caches the decoded, transformed image on disk, so a rounded result is
            // reused without redoing the transform.
            requestBuilder.diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(view);
        }
    }

    @ReactProp(name = "resizeMode")
    public void setResizeMode(ImageView view, String resizeMode) {
        ImageView.ScaleType RESIZE_MODE = RESIZE_MODE_MAP.get(resizeMode);
        if (RESIZE_MODE != null) {
            view.setScaleType(RESIZE_MODE);
        }
    }

    @ReactProp(name = "borderRadius", defaultFloat = 0)
    public void setBorderRadius(ImageView view, float borderRadius) {
        // The map is weak-keyed, so an entry goes away once its view is garbage-collected.
        viewBorderRadius.put(view, borderRadius);
    }

}
