/*
 * Handles the page's shareto call in one of two ways. When the parsed ShareToData asks for the
 * album and carries an image, the image is loaded from an http URL on a pool thread or decoded
 * from the string in place, then saved to the album once storage permission is held. Otherwise
 * loadShareImage resolves a bitmap and shareToPlatform sends it to WeChat, WeChat timeline or QQ.
 * The album path replies "1" only when both permissions are held; the share path replies after
 * handing the bitmap on.
 */
package com.pelrofen.zdao.jsbridge;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.jsbridge.entity.ShareToData;
import com.pelrofen.zdao.share.ShareHelper;
import com.pelrofen.zdao.util.BitmapUtils;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.util.ShareUtil;
import com.pelrofen.zdao.util.ThreadPoolUtils;

import java.util.ArrayList;

import app.jsbridge.JsStringValue;
import app.jsbridge.ServerCallback;
import app.permission.PermissionFragment;
import app.permission.PermissionResultListener;

/**
 * 点击分享按钮，请求调用此 Handler
 */
public class JsBridgeUploadHandler extends BaseJsHandler {

  /**
   * Supplies the permission fragment, the resources for the logo, and the Glide context.
   */
  FragmentActivity activity;
  /**
   * Callback of the latest shareto call; the asynchronous save and share steps reply through this
   * field, so each reply goes to whichever call stored it last.
   */
  ServerCallback callback;


  public JsBridgeUploadHandler(FragmentActivity activity) {
    this.activity = activity;
  }

  /**
   * 存储图片
   */
  private void saveImageToAlbum(FragmentActivity targetActivity, Bitmap bitmap) {
    // Requests write and read storage. The listener then re-checks both with
    // CommonUtils.hasPermissions rather than reading grantedList, so saving happens only when both
    // are held, and no reply is sent when either is denied.
    PermissionFragment.getOrAddFragment(targetActivity).requestPermissions(
            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
            new PermissionResultListener() {
              @Override
              public void onPermissionResult(ArrayList<String> grantedList, ArrayList<String> deniedList) {
                if (CommonUtils.hasPermissions(targetActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                  BitmapUtils.saveBitmapToAlbum(bitmap);
                  callback.respond(null, new JsStringValue("1"));
                }
              }
            }

    );
  }

  /**
   * 通过 URL 地址加载图片并保存到相册
   */
  private void shareImageFromUrl(final String url) {
    // The Glide load runs on a ThreadPoolUtils thread, not on the main thread that
    // handleOnMainThread uses. Any exception, including one from saving, is only printed and
    // leaves the page without a reply.
    ThreadPoolUtils.execute(new Runnable() {
      @Override
      public void run() {
        try {
          Bitmap bitmap = BitmapUtils.loadBitmapByGlide(activity, url);
          saveImageToAlbum(activity, bitmap);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
  }

  /**
   * 分享图片到对应的平台
   */
  private void shareToPlatform(ShareToData shareToData, Bitmap bitmap) {

    // Platforms are checked in the order WX, WX circle, QQ, so only the first match is used. When
    // none matches, nothing is shared but "1" is still returned.
    if (shareToData.isWX()) {
      ShareHelper.INSTANCE.shareBitmapToWeChat(bitmap);
    } else if (shareToData.isWXcircle()) {
      ShareHelper.INSTANCE.shareBitmapToWeChatTimeline(bitmap);
    } else if (shareToData.isQQ()) {
      ShareHelper.INSTANCE.saveAndShareToQQ(activity, bitmap);
    }

    callback.respond(null, new JsStringValue("1"));
  }

  /**
   * Delivers exactly one bitmap to resultCallback for each non-null shareData; a null shareData
   * ends with no callback and so no reply.
   */
  private void loadShareImage(final ShareToData shareData, final ResultCallback2<Bitmap> resultCallback) {
    if (shareData == null) {
      return;
    }
    if (TextUtils.isEmpty(shareData.getImage())) {
      // No image given: the logo resource chosen by ShareUtil.getShareLogo(shareData) is used
      // instead.
      Bitmap defaultBitmap = BitmapFactory.decodeResource(activity.getResources(), ShareUtil.getShareLogo(shareData));
      resultCallback.onResult(defaultBitmap);
    } else if (!shareData.getImage().startsWith("http")) {
      // A string without an http prefix is decoded locally by CommonUtils.decodeBitmap and passed
      // straight on.
      resultCallback.onResult(CommonUtils.decodeBitmap(shareData.getImage()));
    } else {
      // Remote images load through Glide. A failure falls back to the same logo as the empty case,
      // and returning false leaves Glide's own handling of the target in place.
      ImageLoader.loadBitmapDefault(activity.
                      getApplicationContext(),
              shareData.getImage(),
              new RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                  Bitmap defaultBitmap = BitmapFactory.decodeResource(activity.getResources(), ShareUtil.getShareLogo(shareData));
                  resultCallback.onResult(defaultBitmap);
                  return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                  resultCallback.onResult(resource);
                  return false;
                }
              }
      );
    }
  }

  @Override
  public void handleOnMainThread(ServerCallback serverCallback) {

    // handle() already drops a null callback; this guard covers direct calls.
    if (serverCallback == null) {
      return;
    }
    callback = serverCallback;
    String params = serverCallback.getParams();
    LogUtil.info("ShareToHandler", "ShareToHandler---->" + params);
    ShareToData result = GsonUtil.getGson().fromJson(params, ShareToData.class);

    // Gson yields null for null or empty params, so such calls end here without a reply.
    if (result == null) {
      return;
    }
    // 保存图片到相册
    if (result.isAlbum() && result.getImage() != null) {
      // 是URL地址的情况
      if (result.getImage().startsWith("http")) {
        // Any http-prefixed string, https included, takes the background Glide load.
        shareImageFromUrl(result.getImage());
      } else {
        // Other strings are decoded on the main thread and go straight to the permission request.
        Bitmap bitmap = CommonUtils.decodeBitmap(result.getImage());
        saveImageToAlbum(activity, bitmap);
      }
      // Album requests stop here and never reach the platform share path.
      return;
    }

    // For Glide loads this lambda runs when Glide delivers the bitmap, so the share happens after
    // handleOnMainThread returns.
    loadShareImage(result, bitmap -> {
      shareToPlatform(result, bitmap);
    });
  }

  @Override
  public String getMethodName() {
    return "shareto";
  }


}
