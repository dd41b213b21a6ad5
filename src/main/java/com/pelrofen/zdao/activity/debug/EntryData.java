/*
 * Holds one log entry that Gson parses from a JSON string; the log adapters read it to fill a row.
 * The type, pi, ti and last_page_id fields map to JSON keys of the same name.
 */
package com.pelrofen.zdao.activity.debug;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EntryData implements Serializable {
    @SerializedName("type")
    private String type;

    @SerializedName("pi")
    private String pi;

    @SerializedName("ti")
    private String ti;

    /**
     * Has no SerializedName, but Gson still matches the JSON key ai by the field name.
     */
    private String ai;

    @SerializedName("last_page_id")
    private String last_page_id;

    /**
     * Declared as Object, so Gson accepts any JSON value here: an object arrives as a map, and a
     * number as a Double. The adapters only call toString on it.
     */
    private Object d;

    public String getType() {
        return type;
    }

    public String getPi() {
        return pi;
    }

    public String getTi() {
        return ti;
    }

    public Object getD() {
        return d;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPi(String pi) {
        this.pi = pi;
    }

    public void setTi(String ti) {
        this.ti = ti;
    }

    public void setD(Object d) {
        this.d = d;
    }

    public String getAi() {
        return ai;
    }

    public void setAi(String ai) {
        this.ai = ai;
    }

    public String getLast_page_id() {
        return last_page_id;
    }

    public void setLast_page_id(String last_page_id) {
        this.last_page_id = last_page_id;
    }
}
