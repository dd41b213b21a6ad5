/*
 * Two public string fields, first and second, both set at construction.
 */
package com.pelrofen.zdao.eventbus;

public class PairEvent {
    public String first;
    public String second;

    public PairEvent(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
