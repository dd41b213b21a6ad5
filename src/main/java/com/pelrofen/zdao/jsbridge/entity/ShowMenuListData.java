/*
 * Holds a list of menu entries parsed from the JSON list array, each with an id and a title; both
 * classes are read-only and print their fields in toString.
 */
package com.pelrofen.zdao.jsbridge.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;

public class ShowMenuListData implements Serializable {

    @SerializedName("list")
    private ListItem[] mList;

    public ListItem[] getList() {
        return mList;
    }

    @Override
    public String toString() {
        // Arrays.toString prints null when list was absent, e.g. ShowMenuListData{mList=null}, and
        // otherwise each item's toString in brackets.
        return "ShowMenuListData{"
                + "mList=" + Arrays.toString(mList)
                + '}';
    }

    public static final class ListItem implements Serializable {
        @SerializedName("id")
        private String mId;
        @SerializedName("title")
        private String mTitle;

        public String getId() {
            return mId;
        }

        public String getTitle() {
            return mTitle;
        }

        @Override
        public String toString() {
            return "ListItem{"
                    + "mId=" + mId
                    + ", mTitle=" + mTitle
                    + '}';
        }
    }
}
