/*
 * Wraps Glide's request builder so that a chain of option, listener and model calls keeps the
 * CacheRequestBuilder type from start to finish. No fields are added. Every override forwards to
 * the matching RequestBuilder method and casts what comes back, so all state, validation and
 * call-order rules stay in the superclass. A builder is made through one of the two
 * package-private constructors and then configured by chaining. getDownloadOnlyRequest turns it
 * into a File-typed builder, reusing this class's apply override.
 */
package com.pelrofen.zdao.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;

/**
 * Glide RequestBuilder subclass whose overrides only narrow return types, so chained calls stay
 * CacheRequestBuilder. The casts rely on the superclass returning this instance or a clone of the
 * same class.
 */
public class CacheRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType>
        implements Cloneable {

    /**
     * Copy constructor that derives a builder with a different transcode class from an existing
     * one. It is used by getDownloadOnlyRequest.
     */
    CacheRequestBuilder(Class<TranscodeType> transcodeClass, RequestBuilder<?> other) {
        super(transcodeClass, other);
    }

    /**
     * Package-private, so only code in com.pelrofen.zdao.cache can create a root builder; the
     * arguments go to the superclass unchanged.
     */
    CacheRequestBuilder(Glide glide, RequestManager requestManager,
                   Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Returns the superclass result, which may be a clone when auto-clone is enabled.
     */
    @Override
    public CacheRequestBuilder<TranscodeType> k0(RequestListener<TranscodeType> requestListener) {
        return ((CacheRequestBuilder<TranscodeType>) super.k0(requestListener));
    }

    @Override
    public CacheRequestBuilder<TranscodeType> apply(BaseRequestOptions<?> requestOptions) {
        // Accepts any BaseRequestOptions, so a CacheRequestOptions instance can be passed here;
        // the cast only narrows the returned builder and does not check the argument.
        return ((CacheRequestBuilder<TranscodeType>) super.apply(requestOptions));
    }

    @Override
    public CacheRequestBuilder<TranscodeType> d() {
        // As in every override here, the cast is checked at run time only against the raw class;
        // because of type erasure the TranscodeType argument is not verified.
        return ((CacheRequestBuilder<TranscodeType>) super.d());
    }

    @Override
    public CacheRequestBuilder<TranscodeType> clone() {
        // When the superclass copy goes through Object.clone, which keeps the receiver's runtime
        // class, the copy is again a CacheRequestBuilder and this cast holds.
        return ((CacheRequestBuilder<TranscodeType>) super.clone());
    }

    @Override
    public CacheRequestBuilder<TranscodeType> decode(Class<?> resourceClass) {
        return ((CacheRequestBuilder<TranscodeType>) super.decode(resourceClass));
    }

    @Override
    public CacheRequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        return ((CacheRequestBuilder<TranscodeType>) super.diskCacheStrategy(diskCacheStrategy));
    }

    @Override
    public CacheRequestBuilder<TranscodeType> h() {
        return ((CacheRequestBuilder<TranscodeType>) super.h());
    }

    @Override
    public CacheRequestBuilder<TranscodeType> downsample(DownsampleStrategy downsampleStrategy) {
        return ((CacheRequestBuilder<TranscodeType>) super.downsample(downsampleStrategy));
    }

    @Override
    public CacheRequestBuilder<TranscodeType> j(int optionalPlaceholderResId) {
        return ((CacheRequestBuilder<TranscodeType>) super.j(optionalPlaceholderResId));
    }

    @Override
    public CacheRequestBuilder<TranscodeType> k() {
        return ((CacheRequestBuilder<TranscodeType>) super.k());
    }

    /**
     * Builds a File-typed builder from this one and then applies
     * RequestBuilder.DOWNLOAD_ONLY_OPTIONS, so the result keeps this subclass.
     */
    @Override
    protected CacheRequestBuilder<File> getDownloadOnlyRequest() {
        // The new builder is made from this one with File as its transcode class, so it yields a
        // File rather than TranscodeType; apply then resolves to this class's own override, which
        // keeps the result typed as CacheRequestBuilder<File> without a cast here.
        return new CacheRequestBuilder<File>(File.class, this).apply(RequestBuilder.DOWNLOAD_ONLY_OPTIONS);
    }

    @Override
    public CacheRequestBuilder<TranscodeType> z0(RequestListener<TranscodeType> requestListener) {
        return ((CacheRequestBuilder<TranscodeType>) super.z0(requestListener));
    }

    /**
     * Model setters return the superclass result, which may be a clone of this builder, for further
     * chaining.
     */
    @Override
    public CacheRequestBuilder<TranscodeType> load(Uri uri) {
        // Each load overload takes a different model type but returns through the same cast, so a
        // chain such as load(uri).override(100, 100) keeps the subclass at every step.
        return ((CacheRequestBuilder<TranscodeType>) super.load(uri));
    }

    @Override
    public CacheRequestBuilder<TranscodeType> load(File file) {
        return ((CacheRequestBuilder<TranscodeType>) super.load(file));
    }

    @Override
    public CacheRequestBuilder<TranscodeType> load(Integer resourceId) {
        return ((CacheRequestBuilder<TranscodeType>) super.load(resourceId));
    }

    @Override
    public CacheRequestBuilder<TranscodeType> D0(Object model) {
        // D0 takes a plain Object model; it is forwarded unchanged and only the returned builder
        // is narrowed.
        return ((CacheRequestBuilder<TranscodeType>) super.D0(model));
    }

    @Override
    public CacheRequestBuilder<TranscodeType> load(String url) {
        return ((CacheRequestBuilder<TranscodeType>) super.load(url));
    }

    @Override
    public CacheRequestBuilder<TranscodeType> O() {
        return ((CacheRequestBuilder<TranscodeType>) super.O());
    }

    @Override
    public CacheRequestBuilder<TranscodeType> P() {
        return ((CacheRequestBuilder<TranscodeType>) super.P());
    }

    @Override
    public CacheRequestBuilder<TranscodeType> Q() {
        return ((CacheRequestBuilder<TranscodeType>) super.Q());
    }

    @Override
    public CacheRequestBuilder<TranscodeType> override(int width, int height) {
        // Width and height are passed through as given and are not checked here.
        return ((CacheRequestBuilder<TranscodeType>) super.override(width, height));
    }

    @Override
    public CacheRequestBuilder<TranscodeType> U(int placeholderResId) {
        return ((CacheRequestBuilder<TranscodeType>) super.U(placeholderResId));
    }

    @Override
    public CacheRequestBuilder<TranscodeType> V(Drawable placeholderDrawable) {
        return ((CacheRequestBuilder<TranscodeType>) super.V(placeholderDrawable));
    }

    @Override
    public CacheRequestBuilder<TranscodeType> priority(Priority priority) {
        return ((CacheRequestBuilder<TranscodeType>) super.priority(priority));
    }

    @Override
    public <Y> CacheRequestBuilder<TranscodeType> set(Option<Y> option, Y value) {
        // The type parameter Y ties the value to the option's declared type, so a mismatched value
        // is rejected at compile time before it reaches the superclass.
        return ((CacheRequestBuilder<TranscodeType>) super.set(option, value));
    }

    @Override
    public CacheRequestBuilder<TranscodeType> signature(Key key) {
        return ((CacheRequestBuilder<TranscodeType>) super.signature(key));
    }

    @Override
    public CacheRequestBuilder<TranscodeType> sizeMultiplier(float sizeMultiplier) {
        return ((CacheRequestBuilder<TranscodeType>) super.sizeMultiplier(sizeMultiplier));
    }

    @Override
    public CacheRequestBuilder<TranscodeType> e0(boolean skipMemoryCache) {
        return ((CacheRequestBuilder<TranscodeType>) super.e0(skipMemoryCache));
    }

    @Override
    public CacheRequestBuilder<TranscodeType> f0(Transformation<Bitmap> transformation) {
        return ((CacheRequestBuilder<TranscodeType>) super.f0(transformation));
    }

    @Override
    public CacheRequestBuilder<TranscodeType> transition(TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        // The lower-bounded wildcard lets transition options written for a supertype of
        // TranscodeType be passed, for example options for Drawable on a builder whose
        // TranscodeType is a Drawable subclass.
        return ((CacheRequestBuilder<TranscodeType>) super.transition(transitionOptions));
    }

    @Override
    public CacheRequestBuilder<TranscodeType> j0(boolean skipMemoryCache) {
        // Forwards the flag unchanged; e0 above has the same parameter list but calls a different
        // superclass method, so the two are not interchangeable.
        return ((CacheRequestBuilder<TranscodeType>) super.j0(skipMemoryCache));
    }
}
