package com.pelrofen.zdao.enterprise.company.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Top-level monitor message; messageList is null when the key is missing.
 */
public class CompanyMonitorMainMessage implements Serializable {

    @SerializedName("message_list")
    private List<MessageItem> messageList;

    public List<MessageItem> getMessageList() {
        return messageList;
    }

    public void setMessageList(List<MessageItem> messageList) {
        this.messageList = messageList;
    }

    /**
     * Inner (non-static) class holding an implicit outer reference. Gson can still build it, and
     * it is Serializable, so a populated list is written together with its enclosing message.
     */
    public class MessageItem implements Serializable {
        @SerializedName("message_id")
        private String messageId;
        @SerializedName("data_id")
        private String dataId;
        @SerializedName("data")
        private CompanyMonitorDynamic data;
        /**
         * Read as a long; the unit is whatever the server sends and is not converted here.
         */
        @SerializedName("create_time")
        private long createTime;

        public CompanyMonitorDynamic getDynamic() {
            return data;
        }

        public long getUpdateTime() {
            return createTime;
        }

    }
}
