/*
 * A serializable pair of an image URL and a flag marking the image as a GIF. Both values are set
 * in the constructor and can be replaced later through the setters.
 */
package com.pelrofen.zdao.im.msgdetail.entity;

import java.io.Serializable;

public class ChatPhotoEntity implements Serializable {
    private String imageUrl;
    private boolean isGif;

    public ChatPhotoEntity(String imageUrl, boolean isGif) {
        this.imageUrl = imageUrl;
        this.isGif = isGif;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isGif() {
        return isGif;
    }

    public void setGif(boolean gif) {
        isGif = gif;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
