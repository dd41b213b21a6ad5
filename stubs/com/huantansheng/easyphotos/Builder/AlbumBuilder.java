// Stand-in for the EasyPhotos library (com.huantansheng:easyphotos), which Maven Central does not serve.
package com.huantansheng.easyphotos.Builder;

import android.app.Activity;

import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.engine.ImageEngine;

/**
 * An album request: how many photos may be picked and which menus show. The stand-in has no
 * album screen, so start() answers at once with a cancel, as when the user leaves the album
 * without picking.
 */
public class AlbumBuilder {
    private final Activity activity;
    private final boolean showCamera;
    private final boolean useWidth;
    private final ImageEngine imageEngine;
    private int count = 1;
    private boolean puzzleMenu = true;
    private String fileProviderAuthority;

    public AlbumBuilder(Activity activity, boolean showCamera, boolean useWidth, ImageEngine imageEngine) {
        this.activity = activity;
        this.showCamera = showCamera;
        this.useWidth = useWidth;
        this.imageEngine = imageEngine;
    }

    public AlbumBuilder setCount(int count) {
        this.count = count;
        return this;
    }

    public AlbumBuilder setPuzzleMenu(boolean shouldShow) {
        this.puzzleMenu = shouldShow;
        return this;
    }

    public AlbumBuilder setFileProviderAuthority(String authority) {
        this.fileProviderAuthority = authority;
        return this;
    }

    public void start(SelectCallback callback) {
        if (callback != null) {
            callback.onCancel();
        }
    }
}
