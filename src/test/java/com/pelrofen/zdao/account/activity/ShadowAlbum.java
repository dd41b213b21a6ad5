package com.pelrofen.zdao.account.activity;

import com.huantansheng.easyphotos.Builder.AlbumBuilder;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Test only. The photo album is the device's, with the user's pictures: this shadow of the album
 * request answers its start with the photos the test picked, as the album does when they are chosen.
 */
@Implements(AlbumBuilder.class)
public class ShadowAlbum {

    private static final List<Photo> picked = new ArrayList<>();

    /** The photos the next album picks. */
    public static synchronized void pick(Photo... photos) {
        picked.clear();
        picked.addAll(Arrays.asList(photos));
    }

    @Implementation
    protected void start(SelectCallback callback) {
        ArrayList<Photo> photos;
        synchronized (ShadowAlbum.class) {
            photos = new ArrayList<>(picked);
        }
        callback.onResult(photos, false);
    }
}
