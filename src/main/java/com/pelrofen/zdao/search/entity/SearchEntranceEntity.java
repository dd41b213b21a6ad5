/*
 * Describes one search entry point parsed from JSON: type, image url, target url, display name and
 * hint text. equals treats two entries as the same when type, url, name and imageUrl all match.
 */
package com.pelrofen.zdao.search.entity;

public class SearchEntranceEntity {
    @com.google.gson.annotations.SerializedName("type")
    private String type;
    @com.google.gson.annotations.SerializedName("image_url")
    private String imageUrl;
    @com.google.gson.annotations.SerializedName("url")
    private String url;
    @com.google.gson.annotations.SerializedName("name")
    private String name;
    @com.google.gson.annotations.SerializedName("hint")
    private String hint;

    public String getHint() {
        return hint;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof SearchEntranceEntity)) return false;
        SearchEntranceEntity that = (SearchEntranceEntity) obj;
        // Each field is compared so that two nulls match but a null never matches a value. hint is
        // left out of the comparison. For example, entries with the same type, url, name and image
        // but hints "a" and "b" are equal.
        if (type != null ? !type.equals(that.type) : that.type != null) {
            return false;
        }
        if (url != null ? !url.equals(that.url) : that.url != null) {
            return false;
        }
        if (name != null ? !name.equals(that.name) : that.name != null) {
            return false;
        }
        return imageUrl != null ? imageUrl.equals(that.imageUrl) : that.imageUrl == null;
    }
}
