package com.pelrofen.zdao.uploadcontact.view;

/**
 * An item of an indexed list that can show a floating group header (the "suspension") above its
 * group, e.g. the department or letter it is filed under.
 */
public interface SuspensionItem {

    /** Whether this item takes part in the floating headers. */
    boolean isShowSuspension();

    /** The header tags this item is filed under. */
    String[] getSuspensionTag();
}
