/*
 * Wraps Glide to load images by url or resource into views, into the cache or into files. Most
 * view loaders return early when the context is null or a destroyed Activity, log and return on a
 * null view, normalize the url with CommonUtils.formatUrl and show the placeholder when the result
 * is empty. The sized loaders also append a ".t<px>u" suffix to urls that lack an image extension
 * before building the Glide request. Local file urls, and content urls in loadImageWithSize, get a
 * full disk cache strategy. The avatar and resize helpers only fix the size passed to
 * loadImageWithSize, where 0 means no suffix.
 */
package com.pelrofen.zdao.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestListener;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.util.BuglyHelper;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.util.RoundedCornersTransformation;

import java.io.File;
import java.util.concurrent.ExecutionException;
import java.util.regex.Pattern;

public class ImageLoader {

    // matches the size suffix appended to image urls, e.g. ".t75u"
    static Pattern PATTERN_PLACEHOLDER = Pattern.compile(".t\\d+u");

    /**
     * The extension check is case-sensitive, so "a.JPG" passes only through the pattern. A url
     * that already carries a size suffix counts as an image url, which keeps a second suffix from
     * being appended.
     */
    public static boolean isImageUrl(String url) {
        if (url.endsWith(".jpg") || url.endsWith(".jpeg") || url.endsWith(".png") || url.endsWith(".gif") ||
                url.endsWith(".bmp") || url.endsWith(".ico")) {
            return true;
        }
        // find() matches the suffix anywhere in the url, not only at its end.
        return PATTERN_PLACEHOLDER.matcher(url).find();
    }

    /**
     * Blocks the calling thread until Glide has downloaded the file, so call it off the main
     * thread; it returns null on failure, and an interruption is also reported to Bugly.
     */
    public static File downloadFile(String url) {
        try {
            File file = Glide.with(ZDaoApplicationLike.getAppContext()).downloadOnly().load(url).submit().get();
            return file;
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
            BuglyHelper.reportException(e);
        }
        return null;
    }

    /**
     * Like downloadFile but with a target width and height, falling back to the application
     * context when none is given; it restores the interrupt flag so callers still see the
     * interruption.
     */
    public static File downloadFileSized(Context context, final String url, int width, int height) {
        try {
            File file = Glide.with(context == null ? ZDaoApplicationLike.getAppContext() : context).download(url).submit(width, height).get();
            return file;
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
            BuglyHelper.reportException(e);
            Thread.currentThread().interrupt();
        }
        return null;
    }

    /**
     * Null counts as destroyed, and only an Activity can be found destroyed, so application and
     * service contexts pass.
     */
    private static boolean isContextDestroyed(Context context) {
        if (context == null) {
            return true;
        }
        return context instanceof Activity && (((Activity) context).isDestroyed());
    }


    /**
     * Decodes into Glide's cache without a view, for callers that need the listener or a warm
     * cache. With size 46 and dp2px returning 92, ".../a" becomes ".../a.t92u" and is preloaded at
     * 92 by 92.
     */
    public static void loadBitmap(Context context, String url, int size, RequestListener<Bitmap> listener) {
        if (isContextDestroyed(context)) {
            return;
        }
        String newUrl = CommonUtils.formatUrl(url);
        if (CommonUtils.isEmpty(newUrl)) {
            return;
        }
        if (!newUrl.toLowerCase().startsWith("file://")) {
            // The extension test uses the url as given, while the suffix goes onto the formatted
            // url.
            if (!isImageUrl(url) && size>0) {
                newUrl = newUrl + ".t" + CommonUtils.dp2px(size) + "u";
            }
        }

        RequestBuilder<Bitmap> requestBuilder	= Glide.with(context)
                .asBitmap()
                    .load(newUrl)
                    .centerCrop()
                    .error(R.drawable.img_load_failure);
        if (newUrl.toLowerCase().startsWith("file://")) {
            requestBuilder = requestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL);
        }
        if (listener!=null) {
            requestBuilder = requestBuilder.addListener(listener);
        }
        // A size of 0 or less preloads at the image's own size.
        if (size > 0) {
            requestBuilder.preload(CommonUtils.dp2px((float) size), CommonUtils.dp2px((float) size));
        } else {
            requestBuilder.preload();
        }
    }

    public static void loadBitmapDefault(Context context, String url, RequestListener<Bitmap> listener) {
        loadBitmap(context, url, 0, listener);
    }

    /**
     * No size suffix is added; center-crop runs before the rounded-corner transform, so the
     * corners are cut from the cropped image.
     */
    public static void loadImage(Context context, String url, int placeholder, ImageView imageView) {
        if (isContextDestroyed(context)) {
            return;
        }
        if (imageView == null) {
            LogUtil.error("loadImageFromUrl", "imageView is null");
            return;
        }
        String newUrl = CommonUtils.formatUrl(url);

        if (CommonUtils.isEmpty(newUrl)) {
            imageView.setImageResource(placeholder);
            return;
        }

        RequestBuilder<Drawable> requestBuilder = Glide.with(context)
                .load(newUrl)
                .transform(new CenterCrop(), new RoundedCornersTransformation(context));

        requestBuilder
                .placeholder(placeholder)
                .into(imageView);
    }

    /**
     * Shows the placeholder at once so a recycled view drops its old image. It loads through the
     * application context, skips the disk cache so each call fetches again, and shows the failure
     * image without a fade on error.
     */
    public static void loadImageWithPlaceholder(Context context, String url, int placeholder, ImageView imageView, float cornerRadius) {
        if (isContextDestroyed(context)) {
            return;
        }
        if (imageView == null) {
            LogUtil.error("loadImageFromUrl", "imageView is null");
            return;
        }
        imageView.setImageResource(placeholder);
        String newUrl = CommonUtils.formatUrl(url);

        if (CommonUtils.isEmpty(newUrl)) {
            imageView.setImageResource(placeholder);
            return;
        }

        RequestBuilder<Drawable> requestBuilder = Glide.with(context.getApplicationContext())
                .load(newUrl);

        requestBuilder.
                placeholder(placeholder)
                .error(R.drawable.img_load_failure)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .dontAnimate().into(imageView);
    }

    /**
     * Decodes the resource as a GIF.
     */
    public static void loadResourceImage(Context context, int resource, ImageView imageView) {
        if (isContextDestroyed(context)) {
            return;
        }
        if (imageView == null) {
            LogUtil.error("loadImageFromUrl", "imageView is null");
            return;
        }

        Glide.with(context)
                .asGif()
                .load(resource)
                .into(imageView);
    }

    /** Plays a GIF shipped as a resource. */
    public static void loadGif(Context context, int resId, ImageView imageView) {
        if (isContextDestroyed(context)) {
            return;
        }
        Glide.with(context).asGif().load(resId).into(imageView);
    }

    /**
     * No size suffix is added; an empty url shows the placeholder, and file urls are cached in
     * full.
     */
    public static void loadGif(Context context, String url, int placeholder, ImageView imageView) {
            if (isContextDestroyed(context)) {
            return;
        }

        String newUrl = CommonUtils.formatUrl(url);

        if (CommonUtils.isEmpty(newUrl)) {
            imageView.setImageResource(placeholder);
            return;
        }

        RequestBuilder<?> requestBuilder = Glide.with(context)
                .asGif()
                .load(newUrl)
                .placeholder(placeholder);

        if (newUrl.toLowerCase().startsWith("file://")) {
            requestBuilder = requestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL);
        }

        requestBuilder.into(imageView);
    }

    public static void loadAvatarLarge(Context context, String url, int placeholder, ImageView imageView) {
        loadImageWithSize(context, url, placeholder, imageView, 160, null);
    }

    public static void loadAvatarSmall(Context context, String url, int placeholder, ImageView imageView) {
        loadImageWithSize(context, url, placeholder, imageView, 46, null);
    }

    public static void loadAvatarMedium(Context context, String url, int placeholder, ImageView imageView) {
        loadImageWithSize(context, url, placeholder, imageView, 75, null);
    }

    /**
     * Size 0 keeps the url unchanged and loads the image at its original size.
     */
    public static void loadImageOriginal(Context context, String url, int placeholder, ImageView imageView) {
        loadImageWithSize(context, url, placeholder, imageView, 0, null);
    }

    public static void loadImageResized(Context context, String url, int placeholder, ImageView imageView, int size) {
        loadImageWithSize(context, url, placeholder, imageView, size, null);
    }

    /**
     * The suffix goes only on urls starting with "http". With size 75 and dp2px returning 150,
     * ".../x" becomes ".../x.t150u", while ".../x.png" stays unchanged.
     */
    public static void loadImageWithSize(Context context, String url, int placeholder, ImageView imageView, int size,
            RequestListener<Drawable> listener) {
        if (isContextDestroyed(context)) {
            return;
        }
        if (imageView == null) {
            LogUtil.error("loadImageFromUrl", "imageView is null");
            return;
        }
        String newUrl = CommonUtils.formatUrl(url);

        if (CommonUtils.isEmpty(newUrl)) {
            imageView.setImageResource(placeholder);
            return;
        }

        if (newUrl.toLowerCase().startsWith("http")) {
            if (!isImageUrl(url) && size>0) {
                newUrl = newUrl + ".t" + CommonUtils.dp2px(size) + "u";
            }
        }


        RequestBuilder<Drawable> requestBuilder;
        // Content urls are loaded as a parsed Uri object rather than as a string.
        if (newUrl.toLowerCase().startsWith("content://")){
            requestBuilder = Glide.with(context)
                    .load(Uri.parse(newUrl))
                    .placeholder(placeholder)
                    .centerCrop();
        }else {
            requestBuilder = Glide.with(context)
                    .load(newUrl)
                    .placeholder(placeholder)
                    .centerCrop();
        }

        // local files and content uris use their own disk cache strategy
        if (newUrl.toLowerCase().startsWith("file://") || newUrl.toLowerCase().startsWith("content://")) {
            requestBuilder = requestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL);
        }
        if (listener != null) {
            requestBuilder = requestBuilder.addListener(listener);
        }
        requestBuilder.into(imageView);
    }

    public static void loadImageWithDrawable(Context context, String url, Drawable placeholder, ImageView imageView) {
        // Defaults the suffix size to 75.
        loadImageWithDrawableSize(context, url, placeholder, imageView, 75);
    }

    /**
     * Unlike loadImageWithSize, any url except a file url can get the suffix, and a failed load
     * shows the failure image.
     */
    public static void loadImageWithDrawableSize(Context context, String url, Drawable placeholder, ImageView imageView,
            int size) {
        if (isContextDestroyed(context)) {
            return;
        }
        if (imageView == null) {
            LogUtil.error("loadImageFromUrl", "imageView is null");
            return;
        }
        String newUrl = CommonUtils.formatUrl(url);

        if (CommonUtils.isEmpty(newUrl)) {
            imageView.setImageDrawable(placeholder);
            return;
        }

        if (!newUrl.toLowerCase().startsWith("file://")) {
            if (!isImageUrl(url) && size>0) {
                newUrl = newUrl + ".t" + CommonUtils.dp2px(size) + "u";
            }
        }

        RequestBuilder<Drawable> requestBuilder = Glide.with(context)
                .load(newUrl)
                .placeholder(placeholder)
                .centerCrop()
                .error(R.drawable.img_load_failure);

        if (newUrl.toLowerCase().startsWith("file://")) {
            requestBuilder = requestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL);
        }
        requestBuilder.into(imageView);
    }

    /**
     * Checks the fragment's activity instead of a context and returns early if it is missing or
     * finishing; Glide.with(fragment) ties the request to the fragment's lifecycle.
     */
    public static void loadImageForFragment(Fragment fragment, String url, Drawable placeholder, ImageView imageView) {
        if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
            return;
        }
        if (imageView == null) {
            LogUtil.error("loadImageFromUrl", "imageView is null");
            return;
        }
        String newUrl = CommonUtils.formatUrl(url);

        if (CommonUtils.isEmpty(newUrl)) {
            imageView.setImageDrawable(placeholder);
            return;
        }

        Glide.with(fragment)
                .load(newUrl)
                .placeholder(placeholder)
                .centerCrop()
                .into(imageView);
    }

    /**
     * Appends the 75 size suffix itself, then calls loadImageOriginal with size 0 so no second
     * suffix is added; the context and view checks happen only inside that call.
     */
    public static void loadThumbnail(Context context, String url, int placeholder, ImageView imageView) {
        String newUrl = CommonUtils.formatUrl(url);

        if (CommonUtils.isEmpty(newUrl)) {
            imageView.setImageResource(placeholder);
            return;
        }

        if (!isImageUrl(newUrl)) {
            newUrl = newUrl + ".t" + CommonUtils.dp2px(75f) + "u";
        }
        loadImageOriginal(context, newUrl, placeholder, imageView);
    }

    /**
     * Emptiness is checked on the raw url before formatting. A size above 0 wins, and hasSize
     * alone falls back to 75. No placeholder shows while loading; the placeholder appears only on
     * error, and the load goes through the application context.
     */
    public static void loadImageWithOptions(Context context, String url, int placeholder, ImageView imageView, boolean hasSize, int size) {
        if (imageView == null) {
            LogUtil.error("loadImageFromUrl", "imageView is null");
            return;
        }

        if (CommonUtils.isEmpty(url)) {
            imageView.setImageResource(placeholder);
            return;
        }
        String newUrl = CommonUtils.formatUrl(url);
        // isHttp is true for urls that start with "http" once formatted, so local paths stay intact.
        boolean isHttp = newUrl.startsWith("http");
        if (isHttp && !isImageUrl(newUrl)) {
            if (size > 0) {
                newUrl = newUrl + ".t" + CommonUtils.dp2px(size) + "u";
            } else if (hasSize) {
                newUrl = newUrl + ".t" + CommonUtils.dp2px(75f) + "u";
            }
        }

        Glide.with(context.getApplicationContext()).load(newUrl)
                .error(placeholder)
                .into(imageView);
    }
}
