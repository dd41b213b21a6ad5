/*
 * Mutable holder pairing a Long id with a name and a note; the no-argument constructor leaves all
 * three null for later setters, while the three-argument constructor fills them at once.
 */
package com.pelrofen.zdao.im.entity;

public class ContactRef {
    private Long id;
    private String name;
    private String note;

    public ContactRef(Long id, String name, String note) {
        this.id = id;
        this.name = name;
        this.note = note;
    }

    public ContactRef() {
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNote() {
        return note;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
