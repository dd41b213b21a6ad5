/*
 * Gson fills total and list from their keys; list stays null when the key is absent, and the class
 * is Serializable as a whole.
 */
package com.pelrofen.zdao.uploadcontact.entity;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.home.supercontact.entity.ContactPeopleEntity;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the card-holder contacts and how many there are in all.
 */
public class ContactPageEntity implements Serializable {
    /**
     * Counts all contacts, so it can exceed the size of list.
     */
    @SerializedName("total")
    private int total;
    @SerializedName("list")
    private List<ContactPeopleEntity> list;

    public int getTotal() {
        return total;
    }

    public List<ContactPeopleEntity> getList() {
        return list;
    }
}
