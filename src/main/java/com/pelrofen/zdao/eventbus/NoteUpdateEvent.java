/*
 * Holds five values from the constructor and two constant strings. Alias getters let callers that
 * use different names read the same field.
 */
package com.pelrofen.zdao.eventbus;

/**
 * The notes of a person (type 1) or company (type 2) changed: the target's id, the newest note's
 * date and text, and how many notes remain. The poster gives no title or time, so those read as
 * empty and texts joined from them carry no "null".
 */
public class NoteUpdateEvent {

    private final String targetId;
    private final int type;
    private final String date;
    private final String content;
    private final int noteCount;
    /**
     * Both strings are initialized inline and final, so no constructor can set them, and getTitle
     * and getTime always return the empty string.
     */
    private final String title = "";
    private final String time = "";

    public NoteUpdateEvent(String targetId, int type, String date, String content, int noteCount) {
        this.targetId = targetId;
        this.type = type;
        this.date = date;
        this.content = content;
        this.noteCount = noteCount;
    }

    public String getTargetId() {
        return targetId;
    }

    /**
     * getId and getCompanyId both return targetId whatever the type, so getCompanyId gives a
     * person's id when the type is 1.
     */
    public String getId() {
        return targetId;
    }

    /**
     * The target's id, which is a company id when {@link #getSourceType()} is 2.
     */
    public String getCompanyId() {
        return targetId;
    }

    public int getType() {
        return type;
    }

    /**
     * Returns the same value as getType.
     */
    public int getSourceType() {
        return type;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    /**
     * Alias of getContent.
     */
    public String getNote() {
        return content;
    }

    public int getNoteCount() {
        return noteCount;
    }

    /**
     * Alias of getNoteCount; 0 means that no notes remain.
     */
    public int getRemarkCount() {
        return noteCount;
    }
}
