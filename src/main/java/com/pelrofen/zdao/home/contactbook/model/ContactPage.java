/*
 * Gson model for one page of contacts; the items array parses into Contact entities and is null if
 * the key is absent.
 */
package com.pelrofen.zdao.home.contactbook.model;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.db.entity.Contact;

import java.util.List;

public class ContactPage {
    @SerializedName("items")
    private List<Contact> items;

    public List<Contact> getItems() {
        return items;
    }
}
