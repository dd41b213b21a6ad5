/*
 * Gson-mapped result whose "data" array holds message entries. Each entry carries ids, a sequence
 * number, times and a raw JSON "msg" object. Entries use custom Java serialization. The listed
 * primitive and string fields go through the default mechanism, and the JsonObject travels
 * separately as its text. It is parsed back on read, so the two hooks must write and read in the
 * same order.
 */
package com.pelrofen.zdao.socket.channel.entity.msg;

import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelrofen.zdao.socket.channel.entity.BaseResult;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamField;
import java.io.Serializable;

public class TianshuMessageEntity extends BaseResult {
    /**
     * Stays null until Gson fills it or setData is called, so callers must handle a null array.
     */
    @SerializedName("data")
    private Data[] mData;

    public TianshuMessageEntity(int code, String message) {
        super(code, message);
    }

    public Data[] getData() {
        return mData;
    }

    public void setData(Data[] data) {
        mData = data;
    }

    /**
     * Serializable so a single entry can be put into an Intent or Bundle; the msg field is written
     * in its JSON text form for that to succeed.
     */
    public static final class Data implements Serializable {
        @SerializedName("msgid")
        private String mMsgid;

        @SerializedName("user_id")
        private String mUserId;

        @SerializedName("peer_id")
        private String mPeerId;

        @SerializedName("seq_num")
        private long mSeqNum;

        @SerializedName("time")
        private long mTime;

        @SerializedName("user_read_time")
        private long mUserReadTime;

        @SerializedName("client_read_time")
        private long mClientReadTime;

        @SerializedName("msg")
        private JsonObject mMsg;

        /**
         * Limits default serialization to these seven fields, so mMsg is left out of
         * defaultWriteObject. It is instead handled by the two private hooks below.
         */
        private static final ObjectStreamField[] serialPersistentFields = {
                new ObjectStreamField("mMsgid", String.class),
                new ObjectStreamField("mUserId", String.class),
                new ObjectStreamField("mPeerId", String.class),
                new ObjectStreamField("mSeqNum", long.class),
                new ObjectStreamField("mTime", long.class),
                new ObjectStreamField("mUserReadTime", long.class),
                new ObjectStreamField("mClientReadTime", long.class)
        };

        /**
         * Writes the declared fields first and then one extra object, the msg JSON text or null.
         * readObject relies on exactly this order.
         */
        private void writeObject(ObjectOutputStream out) throws IOException {
            out.defaultWriteObject();
            out.writeObject(mMsg == null ? null : mMsg.toString());
        }

        /**
         * Mirrors writeObject. It reads the default fields, then the extra string, and rebuilds
         * mMsg from it. A null string restores a null mMsg. Text that is not a JSON object makes
         * getAsJsonObject throw.
         */
        private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
            in.defaultReadObject();
            String msg = (String) in.readObject();
            mMsg = msg == null ? null : new JsonParser().parse(msg).getAsJsonObject();
        }

        public String getMsgid() {
            return mMsgid;
        }

        public String getUserId() {
            return mUserId;
        }

        public String getPeerId() {
            return mPeerId;
        }

        public long getSeqNum() {
            return mSeqNum;
        }

        public long getTime() {
            return mTime;
        }

        public long getUserReadTime() {
            return mUserReadTime;
        }

        public long getClientReadTime() {
            return mClientReadTime;
        }

        public JsonObject getMsg() {
            return mMsg;
        }

        /**
         * Treats any read time of zero or below as unread. When "user_read_time" is missing, Gson
         * leaves the field at 0, so for example that entry reports true.
         */
        public boolean isUserUnRead() {
            return mUserReadTime <= 0;
        }

        @Override
        public String toString() {
            return "Data{"
                    + "mMsgid='" + mMsgid + '\''
                    + ", mUserId='" + mUserId + '\''
                    + ", mPeerId='" + mPeerId + '\''
                    + ", mSeqNum='" + mSeqNum + '\''
                    + ", mTime='" + mTime + '\''
                    + ", mUserReadTime='" + mUserReadTime + '\''
                    + ", mClientReadTime='" + mClientReadTime + '\''
                    + ", mMsg=" + mMsg
                    + '}';
        }
    }
}
