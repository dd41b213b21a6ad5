/*
 * Defines an enum naming three states of a company id change.
 */
package com.pelrofen.zdao.eventbus;

public class CompanyIdChangeEvent {
    public static enum STATE {
        ADD, CHANGED, DELETE;
    }
}
