/*
 * Serializable container for share content. WeChat intents carry the whole object, while QQ
 * intents copy only its title, description, url and thumb into bundle keys.
 */
package com.pelrofen.zdao.share;

import java.io.Serializable;

public class SharedData implements Serializable {
    public String title;
    public String url;
    public String thumb;
    public String description;
    public String extraData;
    public String name;
    public Object extraObj;
    public String pageId;
    public String content;
    /**
     * No constructor sets this, so it stays 0 until it is assigned directly.
     */
    public int shareType; //分享的类型

    @Override
    public String toString() {
        // Prints only title, url, thumb, description and extraData; name, pageId, extraObj,
        // content and shareType are left out.
        return "SharedData{" +
                "title='" + title + '\'' +
                ", url='" + url + '\'' +
                ", thumb='" + thumb + '\'' +
                ", description='" + description + '\'' +
                ", extraData='" + extraData + '\'' +
                '}';
    }

    public SharedData(String title, String url, String thumb, String description) {
        // Each shorter constructor chains down to the seven-argument one, passing null for omitted
        // fields; no constructor sets name or content.
        this(title, url, thumb, description, null);
    }

    public SharedData(String title, String url, String thumb, String description, String extraData) {
        this(title, url, thumb, description, extraData, null, null);
    }

    public SharedData(String title, String url, String thumb, String description,
                      String extraData, String pageId, Object extraObj) {
        this.title = title;
        this.url = url;
        this.thumb = thumb;
        this.description = description;
        this.extraData = extraData;
        this.pageId = pageId;
        this.extraObj = extraObj;
    }

    /**
     * Leaves every field null or 0 for callers that assign the public fields themselves.
     */
    public SharedData() {

    }
}
