/*
 * Gson model for a rejection response: BaseResult holds the code and text, and "data" becomes an
 * untyped list.
 */
package com.pelrofen.zdao.im.entity;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.socket.channel.entity.BaseResult;

import java.util.List;

/**
 * 拒绝消息
 */
public class RejectMessage extends BaseResult {

    /**
     * Declared as List<Object>, so Gson fills it with generic values: maps for objects, Double for
     * numbers, plus strings and lists.
     */
    @SerializedName("data")
    private List<Object> exceptionData;

    public RejectMessage(int result, String message) {
        super(result, message);
    }

    public List<Object> getExceptionData() {
        return exceptionData;
    }
}
