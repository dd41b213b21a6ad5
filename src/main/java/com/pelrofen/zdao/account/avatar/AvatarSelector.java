/*
 * Lets the user view the current avatar, take a new picture or pick one from the gallery, sends
 * the chosen image to a crop activity, then uploads the cropped file and reports the outcome
 * through AvatarCallback. showAvatarDialog must be called first, because it stores the callback
 * that the upload result needs. The host activity must forward its activity results to
 * handleActivityResult. A camera result (request 1000) is passed on to cropping, and a crop result
 * (request 1004) triggers the upload. croppedUri carries the crop destination from the moment
 * cropping starts until its result arrives.
 */
package com.pelrofen.zdao.account.avatar;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.FragmentActivity;

import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.activity.camera.TakePictureActivity;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.persondetails.TransferPhotoActivity;
import com.pelrofen.zdao.util.BitmapUtils;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.GlideImageLoader;
import com.pelrofen.zdao.util.ManagedBase;

import com.huantansheng.easyphotos.Builder.AlbumBuilder;
import com.huantansheng.easyphotos.EasyPhotos;
import app.permission.PermissionDialog;

import java.util.ArrayList;
import java.util.Arrays;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class AvatarSelector {

  private FragmentActivity activity;
  private ImageView avatarView;
  /**
   * Destination of the most recent crop request; each new crop overwrites it, and the 1004 result
   * reads it.
   */
  private Uri croppedUri = null;
  private AvatarCallback callback;

  public AvatarSelector(FragmentActivity activity, ImageView avatarView) {
    this.activity = activity;
    this.avatarView = avatarView;
  }

  /**
   * Builds a square crop request whose output side comes from getAvatarCropSize, with PNG output
   * written to dstUri instead of returned in the intent. Returns null without starting anything if
   * either URI is null. Otherwise it returns dstUri even when starting the activity throws,
   * because the exception is only printed.
   */
  private static Uri cropImage(Activity activity, Uri srcUri) {
    Uri dstUri = BitmapUtils.createImageUri();
    int size = CommonUtil.getAvatarCropSize(activity);
    final Intent intent = new Intent("com.android.camera.action.CROP");
    if (srcUri == null || dstUri == null) {
      return null;
    }
    intent.setDataAndType(srcUri, "image/*");
    intent.putExtra("crop", "true");
    intent.putExtra(MediaStore.EXTRA_OUTPUT, dstUri);
    intent.putExtra("aspectX", 1);
    intent.putExtra("aspectY", 1);
    intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
    intent.putExtra("outputX", size);
    intent.putExtra("outputY", size);
    intent.putExtra("scale", true);
    intent.putExtra("scaleUpIfNeeded", true);
    intent.putExtra("return-data", false);

    // From Android N on, the receiving app needs explicit URI grants, and putting the output URI
    // in ClipData makes the read/write flags apply to it as well.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
      intent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, dstUri));
    }
    try {
      // 1004: crop request code
      activity.startActivityForResult(intent, 1004);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return dstUri;
  }

  /**
   * A permission result of null is treated like a grant; only an explicit false stops here. The
   * album is limited to one photo, and the first returned photo goes straight to cropImage.
   */
  private void pickFromGallery() {
    PermissionDialog.INSTANCE
        .showPermissionDialog(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
            new Function1<Boolean, Unit>() {
              @Override
              public Unit invoke(Boolean permissionGrantedFull) {
                if (permissionGrantedFull != null && !permissionGrantedFull) {
                  return null;
                }
                AlbumBuilder picker = EasyPhotos.createAlbum(activity, false, false, GlideImageLoader.INSTANCE);
                picker.setCount(1);
                picker.setPuzzleMenu(false);
                picker.start(new ManagedBase() {
                  @Override
                  public void onResult(ArrayList<Photo> resultPhotos, boolean isOriginal) {
                    if (!CommonUtil.isEmpty(resultPhotos)) {
                      Photo photo = resultPhotos.get(0);
                      Uri uri = photo.uri;
                      croppedUri = cropImage(activity, uri);
                    }
                  }
                });
                return null;
              }
            });
  }

  /**
   * A 1004 result uploads only when it is OK, a callback is set and croppedUri is non-null, and it
   * then returns early. A null upload result is reported as an error. Any other case falls through
   * to the 1000 check, where the camera result's data URI is sent to cropping.
   */
  public void handleActivityResult(int requestCode, int resultCode, Intent intent) {
    if (requestCode == 1004 && resultCode == Activity.RESULT_OK
        && callback != null) {
      Uri imageUri = croppedUri;
      if (imageUri != null) {
        BitmapUtils.uploadPicture(imageUri, new ResultCallback2<String>() {
          @Override
          public void onResult(String uploadResult) {
            if (uploadResult != null) {
              callback.onSuccess(uploadResult);
            } else {
              callback.onError("upload failed");
            }
          }
        });
        return;
      }
    }
    if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
      Uri uri = intent.getData();
      croppedUri = cropImage(activity, uri);
    }
  }

  public void setAvatarView(ImageView avatarView) {
    this.avatarView = avatarView;
  }

  /**
   * Entry order depends on whether the resolved URL is empty. With a URL, 0 views it, 1 opens the
   * camera and 2 opens the gallery. Without one, 0 opens the camera and 1 opens the gallery, which
   * is why each case tests hasUrl.
   */
  public void showAvatarDialog(String avatarUrl, AvatarCallback callback) {
    this.callback = callback;
    String url = CommonUtil.resolveImageUrl(avatarUrl);
    final boolean hasUrl = !TextUtils.isEmpty(url);
    final String finalUrl = url;

    CharSequence[] items = activity.getResources().getStringArray(R.array.contact_avatar_model);
    if (!hasUrl) {
      // Without an avatar the "view" entry is dropped
      items = Arrays.copyOfRange(items, 1, items.length);
    }
    final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    builder.setItems(items, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        // Dismissing is skipped while the activity is finishing.
        if (!CommonUtil.isActivityFinishing(activity)) {
          dialog.dismiss();
        }
        switch (which) {
          case 0:
            if (hasUrl) {
              // The transition name set here must match the one passed to
              // makeSceneTransitionAnimation, so that the photo screen animates from this view.
              avatarView.setTransitionName("head_icon");
              Bundle avatarAnim = ActivityOptionsCompat
                  .makeSceneTransitionAnimation(activity, avatarView, "head_icon").toBundle();
              TransferPhotoActivity.launch(activity, finalUrl, avatarAnim);
            } else {
              TakePictureActivity.startFromActivity(activity, 1000);
            }
            break;
          case 1:
            if (hasUrl) {
              TakePictureActivity.startFromActivity(activity, 1000);
            } else {
              pickFromGallery();
            }
            break;
          case 2:
            pickFromGallery();
            break;
        }
      }
    });
    final AlertDialog dialog = builder.create();
    dialog.show();
  }

  public interface AvatarCallback {

    void onSuccess(String avatarUrl);

    void onError(String errorMsg);
  }
}
