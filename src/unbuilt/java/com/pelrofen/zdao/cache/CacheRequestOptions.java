/*
 * Provides a final RequestOptions type whose chained setters return CacheRequestOptions. Option
 * sets can therefore be built fluently and then handed to CacheRequestBuilder.apply, which accepts
 * any BaseRequestOptions. It adds no fields. Each method forwards to the superclass and casts the
 * result, except N, which returns this after the superclass call.
 */
package com.pelrofen.zdao.cache;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Glide RequestOptions subclass that re-declares the chained setters so chains keep this type.
 * Each override casts the superclass result, which relies on it being this instance or a clone of
 * the same class.
 */
public final class CacheRequestOptions extends RequestOptions implements Cloneable  {
    @Override
    public CacheRequestOptions V(Drawable drawable) {
        // Because the class is final and adds no state, the cast succeeds whenever the superclass
        // hands back this object or a clone of it; any other returned class would raise
        // ClassCastException.
        return ((CacheRequestOptions) super.V(drawable));
    }

    @Override
    public CacheRequestOptions priority(Priority priority) {
        return ((CacheRequestOptions) super.priority(priority));
    }

    @Override
    public <Y> CacheRequestOptions set(Option<Y> option, Y value) {
        // The value type is bound to the option's type parameter, so mismatches are caught at
        // compile time.
        return ((CacheRequestOptions) super.set(option, value));
    }

    @Override
    public CacheRequestOptions signature(Key key) {
        return ((CacheRequestOptions) super.signature(key));
    }

    @Override
    public CacheRequestOptions sizeMultiplier(float sizeMultiplier) {
        return ((CacheRequestOptions) super.sizeMultiplier(sizeMultiplier));
    }

    @Override
    public CacheRequestOptions e0(boolean skipMemoryCache) {
        return ((CacheRequestOptions) super.e0(skipMemoryCache));
    }

    @Override
    public CacheRequestOptions f0(Transformation<Bitmap> transformation) {
        return ((CacheRequestOptions) super.f0(transformation));
    }

    @Override
    public CacheRequestOptions j0(boolean skipMemoryCache) {
        return ((CacheRequestOptions) super.j0(skipMemoryCache));
    }

    @Override
    public CacheRequestOptions apply(BaseRequestOptions<?> requestOptions) {
        // The argument can be another CacheRequestOptions or any other BaseRequestOptions; only
        // the returned object is narrowed.
        return ((CacheRequestOptions) super.apply(requestOptions));
    }

    @Override
    public CacheRequestOptions c() {
        return ((CacheRequestOptions) super.c());
    }

    /**
     * Keeps the subclass type on copies, so options can be cloned and further modified without
     * changing the original.
     */
    @Override
    public CacheRequestOptions clone() {
        // Object.clone keeps the runtime class of the receiver, so when the superclass copy goes
        // through it the result is again a CacheRequestOptions.
        return ((CacheRequestOptions) super.clone());
    }

    @Override
    public CacheRequestOptions decode(Class<?> decodeClass) {
        return ((CacheRequestOptions) super.decode(decodeClass));
    }

    @Override
    public CacheRequestOptions diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        return ((CacheRequestOptions) super.diskCacheStrategy(diskCacheStrategy));
    }

    @Override
    public CacheRequestOptions downsample(DownsampleStrategy downsampleStrategy) {
        return ((CacheRequestOptions) super.downsample(downsampleStrategy));
    }

    @Override
    public CacheRequestOptions j(int optionalPlaceholderResId) {
        return ((CacheRequestOptions) super.j(optionalPlaceholderResId));
    }

    /**
     * Returns this directly instead of casting the superclass result.
     */
    @Override
    public CacheRequestOptions N() {
        // The superclass return value is discarded, so the caller always gets this instance back,
        // whatever the superclass N returns.
        super.N();
        return this;
    }

    @Override
    public CacheRequestOptions O() {
        return ((CacheRequestOptions) super.O());
    }

    @Override
    public CacheRequestOptions P() {
        return ((CacheRequestOptions) super.P());
    }

    @Override
    public CacheRequestOptions Q() {
        return ((CacheRequestOptions) super.Q());
    }

    @Override
    public CacheRequestOptions override(int overrideWidth, int overrideHeight) {
        // Both sizes are forwarded as given and are not checked here.
        return ((CacheRequestOptions) super.override(overrideWidth, overrideHeight));
    }

    @Override
    public CacheRequestOptions U(int placeholderResId) {
        // Like the other overrides, this one adds nothing beyond forwarding the resource id and
        // narrowing the returned type.
        return ((CacheRequestOptions) super.U(placeholderResId));
    }

}
