/*
 * Glide request manager that swaps in this app's builder and options types. as() creates a
 * CacheRequestBuilder, and the typed helpers cast what the base class returns. The casts hold
 * because the base class builds those requests through as(). Options passed in are wrapped, so the
 * stored options are always CacheRequestOptions.
 */
package com.pelrofen.zdao.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

public class CacheRequestManager extends RequestManager {

  public CacheRequestManager(Glide glide,
      Lifecycle lifecycle,
      RequestManagerTreeNode treeNode,
      Context context) {
    super(glide, lifecycle, treeNode, context);
  }

  @Override
  public <ResourceType> CacheRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
    // Every typed request starts here, so the casts in asBitmap, asGif, downloadOnly and the load
    // methods depend on this returning a CacheRequestBuilder.
    return new CacheRequestBuilder<>(glide, this, resourceClass, context);
  }

  @Override
  public CacheRequestBuilder<Bitmap> asBitmap() {
    return (CacheRequestBuilder<Bitmap>) super.asBitmap();
  }

  @Override
  public CacheRequestBuilder<Drawable> asDrawable() {
    return (CacheRequestBuilder<Drawable>) super.asDrawable();
  }

  @Override
  public CacheRequestBuilder<GifDrawable> asGif() {
    return (CacheRequestBuilder<GifDrawable>) super.asGif();
  }

  @Override
  public CacheRequestBuilder<File> downloadOnly() {
    return (CacheRequestBuilder<File>) super.downloadOnly();
  }

  @Override
  public CacheRequestBuilder<Drawable> load(
      Uri uri) {
    return (CacheRequestBuilder<Drawable>) super.load(uri);
  }

  @Override
  public CacheRequestBuilder<Drawable> load(File file) {
    return (CacheRequestBuilder<Drawable>) super.load(file);
  }

  @Override
  public CacheRequestBuilder<Drawable> load(String model) {
    return (CacheRequestBuilder<Drawable>) super.load(model);
  }

  /**
   * Plain options are copied onto a fresh CacheRequestOptions through apply, which keeps their
   * settings while giving them the app's options subclass.
   */
  @Override
  protected void setRequestOptions(RequestOptions requestOptions) {
    if (requestOptions instanceof CacheRequestOptions) {
      super.setRequestOptions(requestOptions);
    } else {
      super.setRequestOptions(new CacheRequestOptions().apply(requestOptions));
    }
  }
}
