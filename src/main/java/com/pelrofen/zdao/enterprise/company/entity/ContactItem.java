/*
 * Describes one row of a contact list as an integer code plus an optional data payload, an extra
 * object and a message, with the codes given as static constants.
 */
package com.pelrofen.zdao.enterprise.company.entity;

public class ContactItem {
    /**
     * The TYPE_ aliases below copy these values once at class initialization, since none of the
     * fields is final; a later change to a STATE_ field does not reach its alias.
     */
    public static int STATE_DEFAULT = 0;
    public static int STATE_FIFTH = 5;
    public static int STATE_FIRST = 1;
    public static int STATE_FOURTH = 4;
    public static int STATE_SECOND = 2;
    public static int STATE_THIRD = 3;

    /** The rows of the company contact list, by their codes. */
    public static int TYPE_CONTACT_COMPANY_NAME = STATE_DEFAULT;
    public static int TYPE_CONTACT_WAYS = STATE_FIRST;
    public static int TYPE_CONTACT_EMPLOYEE = STATE_SECOND;
    public static int TYPE_OPEN_ALL = STATE_THIRD;
    public static int TYPE_CONTACT_RADAR = STATE_FOURTH;
    public static int TYPE_CONTACT_BOTTOM = STATE_FIFTH;
    /**
     * Starts at -1, but both constructors overwrite it, so getCode() returns what was passed: for
     * example, new ContactItem(TYPE_CONTACT_WAYS) yields 1.
     */
    private int code = -1;
    private Object data = null;
    /**
     * extra and message stay null until their setters are called; neither constructor sets them.
     */
    private Object extra = null;
    private String message = null;

    public ContactItem(int code) {
        this.code = code;
    }

    public ContactItem(int code, Object data) {
        this.code = code;
        this.data = data;
    }

    public Object getData() {
        return this.data;
    }

    public String getMessage() {
        return this.message;
    }

    public Object getExtra() {
        return this.extra;
    }

    public int getCode() {
        return this.code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }
}
