/*
 * Models tag data read through Gson's @SerializedName keys: a list of configured tag groups, each
 * a title with tag entries, and the user's selection split into familiar and interested tag lists.
 * TagEntity equality and hashing depend on tag_id alone, so list lookups and removals match tags
 * by id whatever their titles. UserSelectedTag turns each selected list into one display string of
 * titles joined by " · ".
 */
package com.pelrofen.zdao.home.label;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class UserTagData implements Serializable {
    @SerializedName("conf_list")
    private List<ConfigTag> conf_list;

    @SerializedName("user_selected")
    private UserSelectedTag selectedTags = new UserSelectedTag();

    public static class ConfigTag implements Serializable {
        @SerializedName("list")
        private List<TagEntity> list;

        @SerializedName("title")
        private String title;

        public List<TagEntity> getList() {
            return list;
        }

        public String getTitle() {
            return title;
        }

        public void setList(List<TagEntity> list) {
            this.list = list;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    public static class TagEntity implements Serializable {
        @SerializedName("tag_id")
        private String tag_id;

        public String getTag_id() {
            return tag_id;
        }

        public String getTag_title() {
            return tag_title;
        }

        public void setTag_title(String tag_title) {
            this.tag_title = tag_title;
        }

        @SerializedName("tag")
        private String tag_title;

        public void setTag_id(String tag_id) {
            this.tag_id = tag_id;
        }

        /**
         * The only constructor; there is no no-argument one, so each entity built in code must
         * supply both id and title.
         */
        public TagEntity(String tagId, String tagTitle) {
            this.tag_id = tagId;
            this.tag_title = tagTitle;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            TagEntity that = (TagEntity) o;
            // Compares tag_id only: ("7","Go") equals ("7","Golang"), and two entities with null
            // ids are equal.
            return TextUtils.equals(tag_id, that.getTag_id());
        }

        @Override
        public int hashCode() {
            // Built from tag_id alone to agree with equals; an entity without an id uses the
            // identity hash instead.
            return tag_id == null ? super.hashCode() : tag_id.hashCode() * 31;
        }
    }

    public static class UserSelectedTag implements Serializable {
        @SerializedName("familiar")
        private List<TagEntity> familiar;

        @SerializedName("interested")
        private List<TagEntity> interested;

        public List<TagEntity> getFamiliar() {
            return familiar;
        }

        /**
         * Joins titles in list order with " · " between them and none at the ends: titles A, B, C
         * give "A · B · C", a single A gives "A", and a null or empty list gives the empty string.
         * A null title is appended as the text null.
         */
        public String getFamiliarTitle() {
            if (familiar == null || familiar.isEmpty()) {
                return "";
            }
            StringBuilder title = new StringBuilder();
            for (int i = 0; i < familiar.size(); i++) {
                TagEntity t = familiar.get(i);
                title.append(t.getTag_title());
                if (i != familiar.size() - 1) {
                    title.append(" · ");
                }
            }
            return title.toString();
        }

        public List<TagEntity> getInterested() {
            return interested;
        }

        /**
         * Same joining rule as getFamiliarTitle, applied to the interested list.
         */
        public String getInterestedTitle() {
            if (interested == null || interested.isEmpty()) {
                return "";
            }
            StringBuilder title = new StringBuilder();
            for (int i = 0; i < interested.size(); i++) {
                TagEntity t = interested.get(i);
                title.append(t.getTag_title());
                if (i != interested.size() - 1) {
                    title.append(" · ");
                }
            }
            return title.toString();
        }

        public void setFamiliar(List<TagEntity> familiar) {
            this.familiar = familiar;
        }

        public void setInterested(List<TagEntity> interested) {
            this.interested = interested;
        }
    }

    public List<ConfigTag> getConf_list() {
        return conf_list;
    }

    public UserSelectedTag getSelectedTags() {
        return selectedTags;
    }

    public void setConf_list(List<ConfigTag> conf_list) {
        this.conf_list = conf_list;
    }

    public void setSelectedTags(UserSelectedTag selectedTags) {
        this.selectedTags = selectedTags;
    }
}
