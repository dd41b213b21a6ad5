/*
 * Holds one place row: name, address, coordinates, city and a selected flag for the list UI.
 * Parcelable lets lists of places travel in intents, for example to the address-choose screen.
 */
package com.pelrofen.zdao.view.map;

import android.os.Parcel;
import android.os.Parcelable;

public class PoiData implements Parcelable {
    /**
     * 名称
     */
    public String name;
    /**
     * 地址
     */
    public String address;
    /**
     * 纬度
     */
    public double lat;
    /**
     * 经度
     */
    public double lng;

    /**
     * 城市名
     */
    public String cityname;

    /**
     * This is UI state only. It is not written to the parcel, so a copy read back from a parcel
     * always starts unselected.
     */
    public boolean selected = false;

    public static final Creator<PoiData> CREATOR = new Creator<PoiData>() {
        @Override
        public PoiData createFromParcel(Parcel in) {
            return new PoiData(in);
        }

        @Override
        public PoiData[] newArray(int size) {
            return new PoiData[size];
        }
    };
    public PoiData() {
    }

    /**
     * Fields are written in a fixed order that the Parcel constructor must read back in the same
     * order, or the values shift into the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(address);
        dest.writeDouble(lat);
        dest.writeDouble(lng);
        dest.writeString(cityname);
    }

    protected PoiData(Parcel in) {
        name = in.readString();
        address = in.readString();
        lat = in.readDouble();
        lng = in.readDouble();
        cityname = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
