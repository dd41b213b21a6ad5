/*
 * Holds a paged list of listing items. total comes from its own key, and the list holds
 * ListingItem entries parsed by Gson. Each item keeps eight strings, but only five have getters;
 * releaser, listDesc and year are visible only through toString.
 */
package com.pelrofen.zdao.enterprise.company.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CompanyListingEntity implements Serializable {

    /**
     * Read from the total key, independent of the list size.
     */
    @SerializedName("total")
    private int total;
    @SerializedName("list")
    private List<ListingItem> list;

    public List<ListingItem> getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }

    /**
     * Inner class implementing Serializable, so an outer object with a non-empty list can be
     * serialized.
     */
    public class ListingItem implements Serializable {
        @SerializedName("releaser")
        private String releaser;
        @SerializedName("title")
        private String title;
        @SerializedName("list_desc")
        private String listDesc;
        @SerializedName("year")
        private String year;
        @SerializedName("date")
        private String date;
        @SerializedName("list_id")
        private String listId;
        @SerializedName("image")
        private String image;
        @SerializedName("url")
        private String url;

        public String getDate() {
            return date;
        }

        public String getImage() {
            return image;
        }

        public String getListId() {
            return listId;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        /**
         * Prints seven of the eight fields. url is left out, so log output built from this won't
         * show it.
         */
        @Override
        public String toString() {
            return "ListingItem{" +
                    "releaser='" + releaser + '\'' +
                    ", title='" + title + '\'' +
                    ", listDesc='" + listDesc + '\'' +
                    ", year='" + year + '\'' +
                    ", date='" + date + '\'' +
                    ", listId='" + listId + '\'' +
                    ", image='" + image + '\'' +
                    '}';
        }
    }
}
