// Stand-in for the EasyPhotos library (com.huantansheng:easyphotos), which Maven Central does not serve.
package com.huantansheng.easyphotos.models.album.entity;

import android.net.Uri;

/**
 * A picked photo or video: its content uri, display name, size in bytes and pixel size.
 */
public class Photo {
    public String name;
    public Uri uri;
    public long size;
    public int width;
    public int height;

    public Photo(String name, Uri uri, long size) {
        this.name = name;
        this.uri = uri;
        this.size = size;
    }
}
