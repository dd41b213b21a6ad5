/*
 * Wraps one row of the person detail list as an untyped payload plus a type code taken from the
 * TYPE_ constants. A clickable flag defaults to false unless the three-argument constructor sets
 * it.
 */
package com.pelrofen.zdao.persondetails.entity;

public class PersonDetailAdapterItem {
    /**
     * The codes run from 0 to 10, one per section kind. Each must stay distinct, since the type
     * alone identifies the row.
     */
    public static final int TYPE_COMMON = 0;
    public static final int TYPE_SAME_UNDERGO = 1;
    public static final int TYPE_COMPANY = 2;
    public static final int TYPE_PRODUCT = 3;
    public static final int TYPE_UNDERGO = 4;
    public static final int TYPE_OTHER = 5;
    public static final int TYPE_COLLEAGUE = 6;
    public static final int TYPE_VIEWED = 7;
    public static final int TYPE_CONTACT_WAY = 8;
    public static final int TYPE_LABEL = 9;
    public static final int TYPE_DESCRIPTION = 10;
    /**
     * Stored as Object, so readers must cast it according to type.
     */
    private Object data;//数据
    private int type;//类型
    /**
     * Stays false when the two-argument constructor is used.
     */
    private boolean canClick;

    public PersonDetailAdapterItem(Object data, int type) {
        this.data = data;
        this.type = type;
    }

    public PersonDetailAdapterItem(Object data, int type, boolean canClick) {
        this.data = data;
        this.type = type;
        this.canClick = canClick;
    }


    public Object getData() {
        return data;
    }

    public int getType() {
        return type;
    }

    public boolean canClick() {
        return canClick;
    }
}
