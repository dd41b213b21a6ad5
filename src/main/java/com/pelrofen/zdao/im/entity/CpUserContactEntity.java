/*
 * Serializable model that pairs an order id and a target id with an embedded IM message made of
 * content plus ctype. Gson maps its JSON keys, and the setters let code build one by hand.
 */
package com.pelrofen.zdao.im.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CpUserContactEntity implements Serializable {
    @SerializedName("order_id")
    private String orderId;
    @SerializedName("to_cc_cp_id")
    private String toCCCpid;
    @SerializedName("im_msg")
    private IMMessag imMessag;

    public IMMessag getImMessag() {
        return imMessag;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getToCCCpid() {
        return toCCCpid;
    }

    public void setImMessag(IMMessag imMessag) {
        this.imMessag = imMessag;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setToCCCpid(String toCCCpid) {
        this.toCCCpid = toCCCpid;
    }

    /**
     * The nested message must itself be Serializable, or Java serialization of the outer entity
     * fails. The same holds for the Message.MessageContent it references.
     */
    public static class IMMessag implements Serializable {
        @SerializedName("content")
        private Message.MessageContent content;
        /**
         * Left at 0 when the JSON has no ctype key, since an int cannot be null.
         */
        @SerializedName("ctype")
        private int ctype;

        public Message.MessageContent getContent() {
            return content;
        }

        public int getCtype() {
            return ctype;
        }

        public void setContent(Message.MessageContent content) {
            this.content = content;
        }

        public void setCtype(int ctype) {
            this.ctype = ctype;
        }
    }
}
