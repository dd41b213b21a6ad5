/*
 * Keeps the raw "data" and "extra" JSON objects and reads a few integer settings from them. Each
 * setting falls back to a fixed default when its key is absent.
 */
package com.pelrofen.zdao.socket.channel.entity.msg;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.socket.channel.entity.BaseResult;

public class CommonEntity extends BaseResult {
    @SerializedName("data")
    private JsonObject data;

    @SerializedName("extra")
    private JsonObject extra;

    public CommonEntity(int code, String msg) {
        super(code, msg);
    }

    public JsonObject getData() {
        return data;
    }

    public JsonObject getExtra() {
        return extra;
    }

    /**
     * Looks in the top-level "extra" first, then in an "extra" object nested inside "data"; if
     * neither has "first_msg_limit", the result is 3.
     */
    public int getFirstMsgLimit() {
        if (extra != null && extra.has("first_msg_limit")) {
            return extra.get("first_msg_limit").getAsInt();
        } else {
            if (data != null && data.has("extra")) {
                // The nested "extra" must be a JSON object for this cast to succeed.
                JsonObject innerExtra = data.getAsJsonObject("extra");
                if (innerExtra.has("first_msg_limit")) {
                    return innerExtra.get("first_msg_limit").getAsInt();
                }
            }
        }

        return 3;
    }

    /**
     * Uses the same two-step lookup as getFirstMsgLimit, for "first_msg_available", but defaults
     * to 0.
     */
    public int getFirstMsgAvailable() {
        if (extra != null && extra.has("first_msg_available")) {
            return extra.get("first_msg_available").getAsInt();
        } else {
            if (data != null && data.has("extra")) {
                JsonObject innerExtra = data.getAsJsonObject("extra");
                if (innerExtra.has("first_msg_available")) {
                    return innerExtra.get("first_msg_available").getAsInt();
                }
            }
        }
        return 0;
    }

    /**
     * Checks only the top-level "extra". A "daily_tocpids_limit" nested under "data" is not
     * consulted, and the fallback is 1000.
     */
    public int getDailyLimit() {
        if (extra != null && extra.has("daily_tocpids_limit")) {
            return extra.get("daily_tocpids_limit").getAsInt();
        }
        return 1000;
    }

    @Override
    public String toString() {
        return "CommonEntity{" + "data=" + data + ", extra=" + extra + '}';
    }
}
