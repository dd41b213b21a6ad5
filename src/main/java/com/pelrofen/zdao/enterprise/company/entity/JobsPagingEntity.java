/*
 * Gson builds this page wrapper and its nested job items straight from the response. The outer
 * class only hands out the list, and each item is a read-only bundle of strings whose absent keys
 * stay null.
 */
package com.pelrofen.zdao.enterprise.company.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of a company's job openings; items is null when the key is missing.
 */
public class JobsPagingEntity implements Serializable {
    @SerializedName("items")
    private ArrayList<JobPagingItem> items;

    /**
     * Returns the held list itself, so a caller that adds to it changes this page's contents.
     */
    public ArrayList<JobPagingItem> getItems() {
        return items;
    }

    /** A job opening: what it pays and asks for, who posted it and where it is published. */
    public static class JobPagingItem implements Serializable {
        @SerializedName("title")
        private String title;
        @SerializedName("salary")
        private String salary;
        @SerializedName("location")
        private String location;
        /**
         * years and education are free text from the server, not numbers.
         */
        @SerializedName("years")
        private String years;
        @SerializedName("education")
        private String education;
        @SerializedName("publisher_name")
        private String publisherName;
        @SerializedName("publisher_position")
        private String publisherPosition;
        /**
         * Stored exactly as received, with no check that it is a well-formed link.
         */
        @SerializedName("url")
        private String url;

        public String getTitle() {
            return title;
        }

        public String getSalary() {
            return salary;
        }

        public String getLocation() {
            return location;
        }

        public String getYears() {
            return years;
        }

        public String getEducation() {
            return education;
        }

        public String getPublisherName() {
            return publisherName;
        }

        public String getPublisherPosition() {
            return publisherPosition;
        }

        public String getUrl() {
            return url;
        }
    }
}
