/*
 * Models a page of legal case records parsed by Gson. items holds each case as an Item with id,
 * title, agent, number, type and date strings. filters holds the FilterItem entries sent with the
 * page, and total is the count the server reports. The classes have only getters, so the data is
 * read-only after parsing.
 */
package com.pelrofen.zdao.enterprise.company.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class LawsCase implements Serializable {

    @SerializedName("items")
    private List<Item> items;

    /**
     * FilterItem is declared outside this class in the same package; LawsPatent uses the same
     * type.
     */
    @SerializedName("filter")
    private List<FilterItem> filters;

    /**
     * Server-reported and not checked against items.size().
     */
    @SerializedName("total")
    private int total;

    public List<FilterItem> getFilters() {
        return filters;
    }

    public List<Item> getItems() {
        return items;
    }

    public int getTotal() {
        return total;
    }

    public class Item implements Serializable {
        @SerializedName("id")
        private String id;

        @SerializedName("title")
        private String title;

        @SerializedName("agent")
        private String agent;

        @SerializedName("number")
        private String number;

        @SerializedName("type")
        private String type;

        @SerializedName("date")
        private String date;

        public String getAgent() {
            return agent;
        }

        public String getDate() {
            return date;
        }

        public String getId() {
            return id;
        }

        public String getNumber() {
            return number;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }
    }
}
