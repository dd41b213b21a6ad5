/*
 * Gson-mapped, mutable model of the acquaintances who link the user to a person or company, with
 * setters so callers can build or adjust one. The copy constructor makes a new list that holds the
 * same Data entries. Adding or removing entries in one copy therefore leaves the other alone, but
 * renaming an entry shows in both. total is stored as given, and nothing here keeps it equal to
 * the list size.
 */
package com.pelrofen.zdao.api.retrofit.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The acquaintances ("renmai") who connect the user to a person or company: a title, how many
 * there are, a note on the connection, and the people themselves. Stored as JSON text in
 * CONTACT_EXTRA_DATA.REN_MAI_INFO through ConnectRenmaiInfoConverter.
 */
public class ConnectRenmaiInfo implements Serializable {
    @SerializedName("title")
    private String title;
    @SerializedName("total")
    private int total;
    @SerializedName("connection_note")
    private String connectionNote;
    @SerializedName("list")
    private List<Data> list;

    public ConnectRenmaiInfo() {
    }

    /** A copy; the list is copied too, its entries are shared. */
    public ConnectRenmaiInfo(ConnectRenmaiInfo other) {
        // A null source leaves every field at its default: title and note null, total 0, list
        // null.
        if (other != null) {
            title = other.title;
            total = other.total;
            connectionNote = other.connectionNote;
            // A null list stays null instead of becoming an empty list.
            list = other.list == null ? null : new ArrayList<>(other.list);
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getConnectionNote() {
        return connectionNote;
    }

    public void setConnectionNote(String connectionNote) {
        this.connectionNote = connectionNote;
    }

    public List<Data> getList() {
        return list;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show here.
     */
    public void setList(List<Data> list) {
        this.list = list;
    }

    /** One acquaintance on the way. */
    public static class Data implements Serializable {
        @SerializedName("name")
        private String name;

        public Data() {
        }

        public Data(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
