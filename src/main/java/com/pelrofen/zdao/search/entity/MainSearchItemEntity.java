/*
 * Extends BaseResult with a ShortcutItem read from the JSON key "data". The constructor's String
 * data goes only to BaseResult's constructor and never sets this field; only setData or parsing
 * fills it.
 */
package com.pelrofen.zdao.search.entity;

import com.pelrofen.zdao.api.retrofit.entity.main.ShortcutItem;
import com.pelrofen.zdao.socket.channel.entity.BaseResult;

public class MainSearchItemEntity extends BaseResult {

    @com.google.gson.annotations.SerializedName("data")
    private ShortcutItem data;

    public ShortcutItem getData() {
        return data;
    }

    public void setData(ShortcutItem data) {
        this.data = data;
    }

    public MainSearchItemEntity(int mode, String data) {
        super(mode, data);
    }
}
