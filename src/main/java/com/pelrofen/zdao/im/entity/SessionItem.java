/*
 * Mutable holder for an entry with a Long id, an int type and string content; the no-argument
 * constructor leaves id and content null and type 0 until the setters run.
 */
package com.pelrofen.zdao.im.entity;

public class SessionItem {
    private Long id;
    private int type;
    private String content;

    public SessionItem(Long id, int type, String content) {
        this.id = id;
        this.type = type;
        this.content = content;
    }

    public SessionItem() {
    }

    public Long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
