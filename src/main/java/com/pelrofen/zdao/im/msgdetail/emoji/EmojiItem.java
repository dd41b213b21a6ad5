/*
 * Holds one emoji's name, thumbnail URL, full URL and pixel size. fromRecord maps a stored
 * KeyValueEntity onto these fields: data1 becomes name, key becomes thumbUrl, data2 becomes url,
 * and data3 and data4 are parsed as ints into width and height. Width and height stay 0 unless
 * they are set by the five-argument constructor or the setters. isGif decides how a preview is
 * loaded.
 */
package com.pelrofen.zdao.im.msgdetail.emoji;

import com.pelrofen.zdao.db.entity.KeyValueEntity;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.NumberUtils;

public class EmojiItem {
    private String name;
    private String thumbUrl;
    private String url;
    private int width;
    private int height;

    public EmojiItem(String name, String thumbUrl) {
        this.name = name;
        this.thumbUrl = thumbUrl;
    }

    public EmojiItem(String name, String thumbUrl, String url) {
        this.name = name;
        this.thumbUrl = thumbUrl;
        this.url = url;
    }

    public EmojiItem(String name, String thumbUrl, String url, int width, int height) {
        this.name = name;
        this.thumbUrl = thumbUrl;
        this.url = url;
        this.width = width;
        this.height = height;
    }

    /**
     * Returns null for a null record, so callers must check the result.
     */
    public static EmojiItem fromRecord(KeyValueEntity record) {
        if (record != null) {
            EmojiItem emojiItem = new EmojiItem(record.getData1(), record.getKey(), record.getData2());
            emojiItem.setWidth(NumberUtils.toInt(record.getData3()));
            emojiItem.setHeight(NumberUtils.toInt(record.getData4()));
            return emojiItem;
        }
        return null;
    }

    public int getHeight() {
        return height;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Checks url, not thumbUrl, for the substring "gif" anywhere in the text: for example
     * "x/a.gif" gives true, and so would any path segment containing "gif".
     */
    public boolean isGif() {
        return CommonUtils.contains(url, "gif");
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
