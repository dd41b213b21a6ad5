/*
 * Carries a BaseResult code and message plus one focus item that Gson reads from the JSON "data"
 * key and returns through getFocusItem.
 */
package com.pelrofen.zdao.home.main.entity;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.socket.channel.entity.BaseResult;

/**
 * 描述 每日关注刷新数据Entity<br/>
 */
public class DailyFocusUpdateEntity extends BaseResult {
    @SerializedName("data")
    private ExposedListEntity.ExposedItem focusItem;

    public DailyFocusUpdateEntity(int code, String msg) {
        super(code, msg);
    }

    public ExposedListEntity.ExposedItem getFocusItem() {
        return focusItem;
    }
}
