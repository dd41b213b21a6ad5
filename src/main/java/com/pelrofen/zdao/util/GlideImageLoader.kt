/*
 * Adapts Glide to the photo picker's ImageEngine interface. Each method starts a Glide request
 * scoped to the given context. Still images and GIFs shown in a view cross-fade in, and
 * loadGifAsBitmap shows a GIF as a still bitmap.
 */
package com.pelrofen.zdao.util

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.huantansheng.easyphotos.engine.ImageEngine
import java.util.concurrent.ExecutionException

/**
 * Image engine implementation backed by Glide.
 */
object GlideImageLoader : ImageEngine {
    /**
     * Calling get() on the submitted target blocks the calling thread until decoding finishes, so
     * this method must not run on the main thread. An interruption or a failed load surfaces as
     * the declared exceptions.
     */
    @Throws(InterruptedException::class, ExecutionException::class)
    override fun getCacheBitmap(context: Context, uri: Uri, width: Int, height: Int): Bitmap {
        return Glide.with(context).asBitmap().load(uri).submit(width, height).get()
    }

    override fun loadGif(context: Context, gifUri: Uri, imageView: ImageView) {
        Glide.with(context)
            .asGif()
            .load(gifUri)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(imageView)
    }

    override fun loadPhoto(context: Context, uri: Uri, imageView: ImageView) {
        Glide.with(context)
            .load(uri)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(imageView)
    }

    /**
     * Calling asBitmap makes Glide decode only a single frame, so the GIF does not animate.
     */
    override fun loadGifAsBitmap(context: Context, gifUri: Uri, imageView: ImageView) {
        Glide.with(context)
            .asBitmap()
            .load(gifUri)
            .into(imageView)
    }
}
