/*
 * Holds a monitoring feed response: Gson fills a list of MonitorDetail events, counts and paging
 * values, an InterestData object and two lists of raw JsonObject records under "management" and
 * "risk". Each MonitorDetail may carry a Detail whose key–value pairs are KV items. Java
 * serialization is customised: writeObject stores the plain fields through putFields and then
 * appends management and risk as JSON text. readObject must read those two strings back in that
 * same order after defaultReadObject, with toJsonString and fromJsonString converting in each
 * direction.
 */
package com.pelrofen.zdao.enterprise.company.entity;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MonitorDetailEntity implements Serializable {
    @SerializedName("interest_data")
    private InterestData interestData;
    @SerializedName("last_read_time")
    private long lastReadTime;
    /**
     * Kept as raw JsonObject records rather than typed objects. Because Gson's JsonObject is not
     * Serializable, writeObject sends this list and risk as JSON strings instead of as objects.
     */
    @SerializedName("management")
    private List<JsonObject> management;
    @SerializedName("monitor_count")
    private int monitorCount;
    @SerializedName("list")
    private List<MonitorDetail> monitorDetailList;
    /**
     * Read as an int; isfirstMonitored() treats only the value 1 as true.
     */
    @SerializedName("monitor_first")
    private int monitorFirst;
    @SerializedName("position")
    private int position;
    @SerializedName("risk")
    private List<JsonObject> risk;
    @SerializedName("total")
    private int total;
    @SerializedName("type")
    private int type;

    /**
     * Body of one event: text fields, a long date, a url and a list of KV pairs read from "k_v".
     * Every field except url can be replaced through a setter.
     */
    public class Detail implements Serializable {
        @SerializedName("content")
        private String content;
        @SerializedName("date")
        private long date;
        @SerializedName("desc")
        private String desc;
        @SerializedName("id")
        private String id;
        @SerializedName("info_title")
        private String infoTitle;
        @SerializedName("k_v")
        private List<KV> kv;
        @SerializedName("url")
        private String url;

        public Detail() {
        }

        public String getContent() {
            return this.content;
        }

        public long getDate() {
            return this.date;
        }

        public String getDesc() {
            return this.desc;
        }

        public String getId() {
            return this.id;
        }

        public String getInfoTitle() {
            return this.infoTitle;
        }

        public List<KV> getKv() {
            return this.kv;
        }

        public String getUrl() {
            return this.url;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setDate(long date) {
            this.date = date;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setInfoTitle(String infoTitle) {
            this.infoTitle = infoTitle;
        }

        public void setKv(List<KV> kv) {
            this.kv = kv;
        }

        /**
         * Prints all fields except infoTitle; kv is printed through each KV's own toString, or as
         * null when the list is absent.
         */
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("Detail{content='");
            sb.append(this.content);
            sb.append('\'');
            sb.append(", desc='");
            sb.append(this.desc);
            sb.append('\'');
            sb.append(", date=");
            sb.append(this.date);
            sb.append(", id='");
            sb.append(this.id);
            sb.append('\'');
            sb.append(", url='");
            sb.append(this.url);
            sb.append('\'');
            sb.append(", kv=");
            sb.append(this.kv);
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * One labelled value from a Detail's "k_v" array, kept as two strings that can be changed
     * through setters.
     */
    public class KV implements Serializable {
        @SerializedName("key")
        private String key;
        @SerializedName("value")
        private String value;

        public KV() {
        }

        public String getKey() {
            return this.key;
        }

        public String getValue() {
            return this.value;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setValue(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("KV{key='");
            sb.append(this.key);
            sb.append('\'');
            sb.append(", value='");
            sb.append(this.value);
            sb.append('\'');
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * One event row of the feed: the company it concerns, its type code with label and colour, two
     * dates, tags, an unread flag and an optional Detail. Most fields have setters, so a caller
     * can patch a row after parsing.
     */
    public class MonitorDetail implements Serializable {
        @SerializedName("company_id")
        private String companyId;
        @SerializedName("company_name")
        private String companyName;
        @SerializedName("date")
        private long date;
        @SerializedName("detail")
        private Detail detail;
        @SerializedName("eid_count")
        private int eidCount;
        @SerializedName("event_date")
        private String eventDate;
        /**
         * Mapped from the JSON key "_id", not "id"; the id field of Detail uses the key "id"
         * instead.
         */
        @SerializedName("_id")
        private String id;
        @SerializedName("info_title")
        private String infoTitle;
        @SerializedName("info_type")
        private int infoType;
        @SerializedName("info_type_color")
        private String infoTypeColor;
        @SerializedName("info_type_str")
        private String infoTypeStr;
        /**
         * Being transient keeps this flag out of Java serialization, and Gson skips transient
         * fields by default. After either kind of read it is false until setMonitor() is called.
         */
        private transient boolean isMonitor;
        private boolean isSelect = false;
        @SerializedName("logo_url")
        private String logoUrl;
        @SerializedName("ref_id")
        private String refId;
        @SerializedName("tags")
        private List<String> tags;
        @SerializedName("total_item")
        private int totalItem;
        @SerializedName("unread")
        private int unread;

        public MonitorDetail() {
        }

        public String getCompanyId() {
            return this.companyId;
        }

        public String getCompanyName() {
            return this.companyName;
        }

        public long getDate() {
            return this.date;
        }

        public Detail getDetail() {
            return this.detail;
        }

        public int getEidCount() {
            return this.eidCount;
        }

        public String getEventDate() {
            return this.eventDate;
        }

        public String getId() {
            return this.id;
        }

        public String getInfoTitle() {
            return this.infoTitle;
        }

        public int getInfoType() {
            return this.infoType;
        }

        public String getInfoTypeColor() {
            return this.infoTypeColor;
        }

        public String getInfoTypeStr() {
            return this.infoTypeStr;
        }

        public String getLogoUrl() {
            return this.logoUrl;
        }

        public String getRefId() {
            return this.refId;
        }

        public List<String> getTags() {
            return this.tags;
        }

        public int getUnread() {
            return this.unread;
        }

        public boolean isMonitor() {
            return this.isMonitor;
        }

        public boolean isSelected() {
            return this.isSelect;
        }

        /**
         * Only an unread value of exactly 1 counts as unread, so 0 or 2 both return false.
         */
        public boolean isUnRead() {
            return 1 == this.unread;
        }

        public void setCompanyId(String companyId) {
            this.companyId = companyId;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public void setDate(long date) {
            this.date = date;
        }

        public void setDetail(Detail detail) {
            this.detail = detail;
        }

        public void setEidCount(int eidCount) {
            this.eidCount = eidCount;
        }

        public void setEventDate(String eventDate) {
            this.eventDate = eventDate;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setInfoTitle(String infoTitle) {
            this.infoTitle = infoTitle;
        }

        public void setInfoType(int infoType) {
            this.infoType = infoType;
        }

        public void setInfoTypeColor(String infoTypeColor) {
            this.infoTypeColor = infoTypeColor;
        }

        public void setInfoTypeStr(String infoTypeStr) {
            this.infoTypeStr = infoTypeStr;
        }

        public void setLogoUrl(String logoUrl) {
            this.logoUrl = logoUrl;
        }

        public void setMonitor(boolean isMonitor) {
            this.isMonitor = isMonitor;
        }

        public void setRefId(String refId) {
            this.refId = refId;
        }

        public void setSelect(boolean isSelect) {
            this.isSelect = isSelect;
        }

        public void setUnread(int unread) {
            this.unread = unread;
        }

        /**
         * Prints every field except infoTitle, nesting the Detail's own toString output and the
         * tags list.
         */
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("MonitorDetail{id='");
            sb.append(this.id);
            sb.append('\'');
            sb.append(", companyId='");
            sb.append(this.companyId);
            sb.append('\'');
            sb.append(", companyName='");
            sb.append(this.companyName);
            sb.append('\'');
            sb.append(", logoUrl='");
            sb.append(this.logoUrl);
            sb.append('\'');
            sb.append(", totalItem=");
            sb.append(this.totalItem);
            sb.append(", infoType=");
            sb.append(this.infoType);
            sb.append(", infoTypeStr='");
            sb.append(this.infoTypeStr);
            sb.append('\'');
            sb.append(", infoTypeColor='");
            sb.append(this.infoTypeColor);
            sb.append('\'');
            sb.append(", date=");
            sb.append(this.date);
            sb.append(", refId='");
            sb.append(this.refId);
            sb.append('\'');
            sb.append(", eventDate='");
            sb.append(this.eventDate);
            sb.append('\'');
            sb.append(", detail=");
            sb.append(this.detail);
            sb.append(", unread=");
            sb.append(this.unread);
            sb.append(", eidCount=");
            sb.append(this.eidCount);
            sb.append(", tags=");
            sb.append(this.tags);
            sb.append(", isMonitor=");
            sb.append(this.isMonitor);
            sb.append(", isSelect=");
            sb.append(this.isSelect);
            sb.append('}');
            return sb.toString();
        }
    }

    public InterestData getInterestData() {
        return this.interestData;
    }

    public List<JsonObject> getManagement() {
        return this.management;
    }

    public int getMonitorCount() {
        return this.monitorCount;
    }

    public List<MonitorDetail> getMonitorDetailList() {
        return this.monitorDetailList;
    }

    public int getMonitorFirst() {
        return this.monitorFirst;
    }

    public int getPosition() {
        return this.position;
    }

    public List<JsonObject> getRisk() {
        return this.risk;
    }

    public int getTotal() {
        return this.total;
    }

    public int getType() {
        return this.type;
    }

    /**
     * True only when monitorFirst is exactly 1; the default 0 from a missing key gives false.
     */
    public boolean isfirstMonitored() {
        return 1 == this.monitorFirst;
    }

    public void setManagement(List<JsonObject> management) {
        this.management = management;
    }

    public void setMonitorCount(int monitorCount) {
        this.monitorCount = monitorCount;
    }

    public void setMonitorDetailList(List<MonitorDetail> monitorDetailList) {
        this.monitorDetailList = monitorDetailList;
    }

    public void setMonitorFirst(int monitorFirst) {
        this.monitorFirst = monitorFirst;
    }

    public void setRisk(List<JsonObject> risk) {
        this.risk = risk;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * putFields covers every serializable field of this class, so the two list fields not put
     * here, management and risk, are written with their default null. Their real contents follow
     * after writeFields as two JSON strings, management first.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        ObjectOutputStream.PutField fields = out.putFields();
        // Each name passed to put must match a declared field name and type exactly; a mismatch
        // makes put throw IllegalArgumentException.
        fields.put("interestData", this.interestData);
        fields.put("lastReadTime", this.lastReadTime);
        fields.put("monitorCount", this.monitorCount);
        fields.put("monitorDetailList", this.monitorDetailList);
        fields.put("monitorFirst", this.monitorFirst);
        fields.put("position", this.position);
        fields.put("total", this.total);
        fields.put("type", this.type);
        out.writeFields();
        // management is written before risk because readObject reads them in that order. A null
        // list is written as a null reference, not as a string.
        out.writeObject(toJsonString(this.management));
        out.writeObject(toJsonString(this.risk));
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Restores the fields written by writeFields, with management and risk arriving as null,
        // before the two extra objects are read.
        in.defaultReadObject();
        // Each read returns the String written by writeObject, or null for a list that was null,
        // and fromJsonString passes that null back unchanged.
        this.management = fromJsonString((String) in.readObject());
        this.risk = fromJsonString((String) in.readObject());
    }

    /**
     * Converts a list to compact JSON array text. A null list gives null and an empty list gives
     * "[]". A null element becomes JsonNull, so the object {"a":1} followed by null yields
     * [{"a":1},null].
     */
    private static String toJsonString(List<JsonObject> list) {
        if (list == null) {
            return null;
        }
        JsonArray array = new JsonArray();
        for (JsonObject item : list) {
            array.add(item);
        }
        return array.toString();
    }

    /**
     * Inverse of toJsonString: it parses the text as a JsonArray and keeps positions, mapping each
     * object to itself and any other element to a null entry. For example, [{"a":1},null,[2]]
     * becomes a list of three: the object, then null, then null. The result is always a new
     * ArrayList, whatever list type was written.
     */
    private static List<JsonObject> fromJsonString(String json) {
        if (json == null) {
            return null;
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : new Gson().fromJson(json, JsonArray.class)) {
            list.add(element.isJsonObject() ? element.getAsJsonObject() : null);
        }
        return list;
    }

    /**
     * Prints the two JsonObject lists, the event list, the counts, position and interestData;
     * lastReadTime is left out.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("MonitorDetailEntity{management=");
        sb.append(this.management);
        sb.append(", risk=");
        sb.append(this.risk);
        sb.append(", monitorDetailList=");
        sb.append(this.monitorDetailList);
        sb.append(", monitorCount=");
        sb.append(this.monitorCount);
        sb.append(", monitorFirst=");
        sb.append(this.monitorFirst);
        sb.append(", total=");
        sb.append(this.total);
        sb.append(", type=");
        sb.append(this.type);
        sb.append(", position=");
        sb.append(this.position);
        sb.append(", interestData=");
        sb.append(this.interestData);
        sb.append('}');
        return sb.toString();
    }
}
