/*
 * Holds public text and enabled fields. Both constructors set only these two fields and do not
 * store the third boolean, so the field initializer's true is always replaced by the constructor
 * argument.
 */
package com.pelrofen.zdao.eventbus;

public class EnabledNamedEvent {
    public EnabledNamedEvent(String text, boolean enable) {
        this.text = text;
        this.enabled = enable;
    }

    public EnabledNamedEvent(String financeCardLEventScanfinish, boolean enable, boolean flag) {
        this.text = financeCardLEventScanfinish;
        this.enabled = enable;
    }

    public boolean enabled = true;
    public String text;
}
