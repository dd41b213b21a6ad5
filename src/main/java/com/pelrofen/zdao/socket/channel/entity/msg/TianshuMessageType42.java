/*
 * Reads only the "Type" key of a type-42 Tianshu message. Gson skips every other key in the
 * payload, so nothing else is kept.
 */
package com.pelrofen.zdao.socket.channel.entity.msg;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 天枢消息，Type 为 42，只解析 Type 字段
 *
 * @getType 天枢消息类型
 *
 */

public class TianshuMessageType42 implements Serializable {
    
    public final static int TYPE = 42;

    @SerializedName("Type")
    private int mType;

    public int getType() {
        return mType;
    }

}
