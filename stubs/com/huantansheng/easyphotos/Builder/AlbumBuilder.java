// Stand-in for the EasyPhotos library (com.huantansheng:easyphotos), which Maven Central does not serve.
package com.huantansheng.easyphotos.Builder;

import com.huantansheng.easyphotos.callback.SelectCallback;

/**
 * An album request: how many photos may be picked and which menus show. The stand-in has no
 * album screen, so it keeps none of that and start() answers at once with a cancel, as when the
 * user leaves the album without picking.
 */
public class AlbumBuilder {
    public AlbumBuilder setCount(int count) {
        return this;
    }

    public AlbumBuilder setPuzzleMenu(boolean shouldShow) {
        return this;
    }

    public AlbumBuilder setFileProviderAuthority(String authority) {
        return this;
    }

    public AlbumBuilder setOriginalMenu(boolean isChecked, boolean usable, String unusableHint) {
        return this;
    }

    public AlbumBuilder setVideo(boolean showVideo) {
        return this;
    }

    public AlbumBuilder setVideoMinSecond(int seconds) {
        return this;
    }

    public AlbumBuilder setVideoMaxSecond(int seconds) {
        return this;
    }

    public AlbumBuilder filter(String... types) {
        return this;
    }

    public void start(SelectCallback callback) {
        if (callback != null) {
            callback.onCancel();
        }
    }
}
