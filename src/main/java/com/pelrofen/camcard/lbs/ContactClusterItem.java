/*
 * Gives a contact a map position and a marker bitmap for map clustering. The bitmap comes from a
 * shared BitmapCache, with lookups in this order: the local avatar path, then the letter mark,
 * then decoding the path file, then the contact's downloader, then ContactData.getIcon. Call
 * setSelected or getSelectedBitmap before getBitmap, because the selection flag is applied when
 * the bitmap is built and is also part of every cache key.
 */
package com.pelrofen.camcard.lbs;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.vector.utils.clustering.ClusterItem;

public class ContactClusterItem implements ClusterItem {
    private LatLng position = null;
    private ContactData contactData = null;
    private int iconIndex = 0;
    private boolean selected = false;
    private BitmapCache cache = null;

    /**
     * The selection flag is part of the key so selected and unselected variants are cached apart,
     * e.g. selected true and path "/a.jpg" give "true_/a.jpg".
     */
    private String cacheKey(String path) {
        return selected + "_" + path;
    }

    @Override
    public LatLng getPosition() {
        return position;
    }

    public ContactClusterItem(double latitude, double longitude, ContactData contactData, int iconIndex) {
        position = new LatLng(latitude, longitude);
        this.contactData = contactData;
        this.iconIndex = iconIndex;
        cache = BitmapCache.getInstance();
    }

    private Bitmap loadBitmap() {
        final String path = contactData.getPath();
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(path)) {// 优先取本地的头像
            bitmap = cache.getBitmap(cacheKey(path));
        }
        if (bitmap != null) {
            return bitmap;
        }
        // The letter-mark cache is read only when there is no path. A contact with a path always
        // tries its path key first.
        if (TextUtils.isEmpty(path)) {// 无本地头像时取字母头像的缓存
            bitmap = cache.getBitmap(cacheKey(contactData.getLetterMark()));
        }
        if (bitmap != null) {
            return bitmap;
        }
        if (!TextUtils.isEmpty(path)) {// 优先取本地的头像
            Bitmap pathBitmap = decodeFile(path);
            if (pathBitmap != null) {
                bitmap = MapBitmapUtil.makeCircleAvatar(pathBitmap, selected, false);
                // Only the decoded source is recycled here, after makeCircleAvatar has produced a
                // separate bitmap.
                pathBitmap.recycle();
            } else {
                if (contactData.getDownloader() != null) {
                    Bitmap downloaded = contactData.getDownloader().download(path);
                    if (downloaded != null) {
                        bitmap = MapBitmapUtil.makeCircleAvatar(downloaded, selected, false);
                    }
                }
            }
            if (bitmap != null) {
                cache.putBitmap(cacheKey(path), bitmap);
                return bitmap;
            }
        }
        // Reached when there is no path or when both decoding and downloading gave nothing. The
        // icon is cached under the letter-mark key, not the path key.
        if (bitmap == null) {
            bitmap = contactData.getIcon(iconIndex, selected);
            if (bitmap != null) {
                cache.putBitmap(cacheKey(contactData.getLetterMark()), bitmap);
            }
        }
        return bitmap;
    }

    /**
     * Returns null when BitmapFactory cannot decode the file or throws, so loadBitmap can move on
     * to the downloader.
     */
    private Bitmap decodeFile(String path) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public ContactData getContactData() {
        return contactData;
    }

    public Bitmap getBitmap() {
        return loadBitmap();
    }

    /**
     * The flag stays set after this call, so later getBitmap calls keep using it.
     */
    public Bitmap getSelectedBitmap(boolean selected) {
        this.selected = selected;
        return getBitmap();
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
