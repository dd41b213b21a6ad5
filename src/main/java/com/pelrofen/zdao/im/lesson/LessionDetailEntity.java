/*
 * Gson-mapped lesson detail: a name, an id and a nested info object holding an interval and a list
 * of messages. It is Serializable so it can be passed whole between components.
 */
package com.pelrofen.zdao.im.lesson;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.im.entity.Message;

import java.io.Serializable;
import java.util.List;

public class LessionDetailEntity implements Serializable {
    /**
     * Each field is filled from the JSON key given in its SerializedName annotation. Absent keys
     * leave the field null.
     */
    @SerializedName("lession_name")
    private String lessionName;
    @SerializedName("lession_id")
    private String lessionId;
    @SerializedName("lession_info")
    private LessionDetail lessionDetail;

    public String getLessionId() {
        return lessionId;
    }

    public String getLessionName() {
        return lessionName;
    }

    public LessionDetail getLessionDetail() {
        return lessionDetail;
    }

    /**
     * Nested payload under "lession_info". The interval is kept as a string.
     */
    public static class LessionDetail implements Serializable {
        @SerializedName("interval")
        private String interval;
        @SerializedName("msgs")
        private List<Message> messages;

        public String getInterval() {
            return interval;
        }

        public List<Message> getMessages() {
            return messages;
        }
    }


}
