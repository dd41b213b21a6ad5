/*
 * Package-private generic base for Gson diff payloads. The update array parses into List<U> and
 * the delete array into List<D>; a missing key leaves the list null.
 */
package com.pelrofen.zdao.home.contactbook.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

class ContactDiffResult<U, D> {
    @SerializedName("update")
    List<U> updates;
    @SerializedName("delete")
    List<D> deletes;

    public List<D> getDeletes() {
        return deletes;
    }

    public List<U> getUpdates() {
        return updates;
    }
}
