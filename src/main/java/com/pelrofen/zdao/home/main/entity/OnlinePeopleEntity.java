/*
 * Holds one page of online people parsed by Gson from the keys in the annotations, and can also be
 * written with Java serialization. The class declares its own persistent fields and custom
 * writeObject and readObject methods. The cursor travels as its JSON text and is parsed back into
 * a JsonObject on reading, while the other fields pass through as they are. The nested item type
 * is a plain Gson holder whose fields all serialize by default.
 */
package com.pelrofen.zdao.home.main.entity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamField;
import java.io.Serializable;
import java.util.List;

/**
 * One page of the people online in the user's focus areas: the page's title, the description of
 * the focus areas, the cursor for the next page and this page's people.
 */
public class OnlinePeopleEntity implements Serializable {
    @SerializedName("title")
    private String title;
    @SerializedName("interest_desc")
    private String interestDesc;
    /**
     * The server's cursor kept as a raw JSON object, so its keys are whatever the server sends;
     * getLastIndex hands it back unchanged.
     */
    @SerializedName("last_idx")
    private JsonObject lastIndex;
    @SerializedName("items")
    private List<OnlinePersonItem> items;

    // The next-page cursor is written in its JSON text form.
    private static final ObjectStreamField[] serialPersistentFields = {
            new ObjectStreamField("title", String.class),
            new ObjectStreamField("interestDesc", String.class),
            new ObjectStreamField("lastIndex", String.class),
            new ObjectStreamField("items", List.class)
    };

    /**
     * Writes exactly the four declared persistent fields; putFields only accepts names listed in
     * serialPersistentFields.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        ObjectOutputStream.PutField fields = out.putFields();
        fields.put("title", title);
        fields.put("interestDesc", interestDesc);
        // A null cursor is written as null rather than the text "null", so reading can tell the
        // two apart.
        fields.put("lastIndex", lastIndex == null ? null : lastIndex.toString());
        // Written as-is, so the list's own class and every item must be serializable for the write
        // to succeed.
        fields.put("items", items);
        out.writeFields();
    }

    @SuppressWarnings("unchecked")
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Fields absent from the stream fall back to the null defaults passed to get.
        ObjectInputStream.GetField fields = in.readFields();
        title = (String) fields.get("title", null);
        interestDesc = (String) fields.get("interestDesc", null);
        String index = (String) fields.get("lastIndex", null);
        // Rebuilds the cursor from its text; text that does not parse to a JSON object makes this
        // throw, ending the read.
        lastIndex = index == null ? null : new JsonParser().parse(index).getAsJsonObject();
        // An unchecked cast: element types are not verified here, only when the items are used.
        items = (List<OnlinePersonItem>) fields.get("items", null);
    }

    public String getTitle() {
        return title;
    }

    public String getInterestDesc() {
        return interestDesc;
    }

    public JsonObject getLastIndex() {
        return lastIndex;
    }

    public List<OnlinePersonItem> getItems() {
        return items;
    }

    /**
     * One online person.
     */
    public static class OnlinePersonItem implements Serializable {
        /**
         * The JSON key cp_id fills userId; the int flags below read as 0 when their key is
         * missing.
         */
        @SerializedName("cp_id")
        private String userId;
        @SerializedName("name")
        private String name;
        @SerializedName("avatar")
        private String avatar;
        @SerializedName("description")
        private String description;
        @SerializedName("level")
        private String level;
        @SerializedName("hot_flag")
        private int hotFlag;
        @SerializedName("auth_flag")
        private int authStatus;
        @SerializedName("vip_flag")
        private int vipStatus;
        /**
         * Both tag lists stay null when their keys are absent, rather than empty.
         */
        @SerializedName("tags")
        private List<String> tags;
        @SerializedName("extra_tags")
        private List<String> extraTags;

        public String getUserId() {
            return userId;
        }

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getDescription() {
            return description;
        }

        public String getLevel() {
            return level;
        }

        public int getHotFlag() {
            return hotFlag;
        }

        public int getAuthStatus() {
            return authStatus;
        }

        public int getVipStatus() {
            return vipStatus;
        }

        public List<String> getTags() {
            return tags;
        }

        public List<String> getExtraTags() {
            return extraTags;
        }
    }
}
