/*
 * Holds a date filter choice as a SelectableOption; the constructor takes the value before the
 * name, and getName returns the label.
 */
package com.pelrofen.zdao.search.entity.filter;

/**
 * A start-date choice of the search filters: the value sent to the server (empty for no limit)
 * and its name.
 */
public class DateFilterItem extends SelectableOption {

    public DateFilterItem(String value, String name) {
        super(name, value);
    }

    public String getName() {
        return getLabel();
    }
}
