/*
 * Wraps the content in a nested Text object, so Gson writes it under "text" next to a msgtype that
 * is always "text".
 */
package com.pelrofen.zdao.activity.debug;

import com.google.gson.annotations.SerializedName;

/**
 * Body of a text message to the team's chat robot (debug page: "log uploaded" notices):
 * {"msgtype":"text","text":{"content":...}}.
 */
public class TextMessage2 {

    @SerializedName("msgtype")
    private final String msgType = "text";

    @SerializedName("text")
    private final Text text;

    public TextMessage2(String content) {
        this.text = new Text(content);
    }

    public String getContent() {
        return text.content;
    }

    /**
     * Exists only to give content its own JSON object, and cannot change once built.
     */
    static class Text {
        @SerializedName("content")
        final String content;

        Text(String content) {
            this.content = content;
        }
    }
}
