/*
 * Holds one contact placed on the map: card id, name, image path and downloader, sync id, card
 * type, coordinates and address are fixed at construction, while distance, last-modify time and
 * letter mark are set later. It turns these into a distance label, a LatLng, a marker bitmap and a
 * key that changes with the modify time.
 */
package com.pelrofen.camcard.lbs;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import lib.image.download.ImageDownloader;

import java.io.Serializable;

public class ContactData implements Serializable {

    private double lat;
    private double lng;

    private long cardId = -1;
    private long lastModifyTime = 0;

    private String name = null;

    /**
     * Stays -1 until setDistance is called; getDisplayDistance reads it as kilometres.
     */
    private double distance = -1;

    private String path = null;
    private String address;
    private String syncId = null;
    private int cardType = 0;
    private String letterMark = null;

    private ImageDownloader downloader;

    /**
     * Takes lng before lat, while getLatLng builds LatLng(lat, lng); companyRecordType is stored
     * as cardType.
     */
    public ContactData(long id, String name, String path, ImageDownloader downloader, String syncId,
                       int companyRecordType, double lng, double lat, String address) {
        super();
        this.cardId = id;
        this.name = name;
        this.path = path;
        this.downloader = downloader;
        this.syncId = syncId;
        this.cardType = companyRecordType;
        this.lng = lng;
        this.lat = lat;
        this.address = address;
    }

    public boolean alwaysShow() {
        return false;
    }

    public String getAddress() {
        return address;
    }

    public long getCardId() {
        return cardId;
    }

    public int getCardType() {
        return cardType;
    }

    /**
     * Below 1 km it shows truncated metres, otherwise truncated kilometres: 0.4567 gives 456m and
     * 3.8 gives 3km.
     */
    public String getDisplayDistance() {
        String displayDistance;
        if (distance < 1) {
            displayDistance = ((int) (distance * 1000)) + "m";
        } else {
            displayDistance = ((int) distance) + "km";
        }
        return displayDistance;
    }

    public double getDistance() {
        return distance;
    }

    public ImageDownloader getDownloader() {
        return downloader;
    }

    public Bitmap getIcon(int resId, boolean isCurrentPos) {

        // Draws the marker text from getLetterMark, so the name appears when no letter mark is
        // set.
        Bitmap bitmap = MapBitmapUtil.createSmallTextMarker(resId, getLetterMark(), isCurrentPos);
        return bitmap;
    }

    public double getLat() {
        return lat;
    }

    public LatLng getLatLng() {
        return new LatLng(lat, lng);
    }

    public String getLetterMark() {
        // Null and empty letter marks both fall back to the name.
        if (TextUtils.isEmpty(letterMark)) {
            return name;
        }
        return letterMark;
    }

    public double getLng() {
        return lng;
    }

    public String getMarkKey() {
        // Card 42 gives 42_0 until setLastModifyTime is called; a new modify time yields a new key
        // for the same card.
        return cardId + "_" + lastModifyTime;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getSyncId() {
        return syncId;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setLastModifyTime(long lastModifyTime) {
        this.lastModifyTime = lastModifyTime;
    }

    public void setLetterMark(String letterMark) {
        this.letterMark = letterMark;
    }
}
