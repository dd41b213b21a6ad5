/*
 * pickImage stores one tag and one callback and opens the system content picker for images. The
 * screen passes its results to handleActivityResult, which checks the request code and copies the
 * chosen content into CacheManager.tmpDir through FileUtil. It then hands the path of the copy to
 * the callback. Only one pick is pending at a time, since a new pickImage replaces the stored
 * callback.
 */
package com.pelrofen.zdao.me.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.pelrofen.zdao.cache.CacheManager;
import com.pelrofen.zdao.util.FileUtil;

import java.io.File;

/**
 * Picks one image from the gallery for a screen and hands back a copy of it in the app's temp
 * folder; the screen forwards its activity results here.
 */
public class ImagePickerHelper {
    /**
     * The screen's other request codes must differ from this one, or their results are taken here.
     */
    private static final int REQUEST_PICK_IMAGE = 3101;

    private final Activity activity;
    private String pendingTag;
    private ImageCallback pendingCallback;

    public ImagePickerHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Opens the gallery; the picked image is copied under a name made from the tag, so picks with
     * different tags do not overwrite each other.
     */
    public void pickImage(String tag, ImageCallback callback) {
        pendingTag = tag;
        pendingCallback = callback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    /**
     * A cancelled pick, or one whose image cannot be copied, reports nothing.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK_IMAGE) {
            return;
        }
        ImageCallback callback = pendingCallback;
        // Cleared before any check, so a cancelled or failed pick cannot fire a callback on a
        // later result.
        pendingCallback = null;
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null || callback == null) {
            return;
        }
        Uri uri = data.getData();
        File copied = FileUtil.copyUriToFile(activity, uri, CacheManager.tmpDir,
                "picked_image_" + pendingTag + ".jpg");
        if (copied != null && copied.exists()) {
            callback.onSuccess(copied.getAbsolutePath());
        }
    }

    public interface ImageCallback {
        void onSuccess(String imagePath);
    }
}
