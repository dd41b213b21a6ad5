// Stand-in for the EasyPhotos library (com.huantansheng:easyphotos), which Maven Central does not serve.
package com.huantansheng.easyphotos;

import android.app.Activity;

import com.huantansheng.easyphotos.Builder.AlbumBuilder;
import com.huantansheng.easyphotos.engine.ImageEngine;

/**
 * Entry of the photo album: builds the album request that a screen then starts.
 */
public final class EasyPhotos {
    private EasyPhotos() {
    }

    public static AlbumBuilder createAlbum(Activity activity, boolean isShowCamera, boolean useWidth,
            ImageEngine imageEngine) {
        // Every argument is ignored here, unlike the library.
        return new AlbumBuilder();
    }
}
