/*
 * Holds one label string, set at construction and returned unchanged by getText.
 */
package com.pelrofen.zdao.relationship.commendfriend.label;

public class CommendFriendLabel {

    private String text;

    public CommendFriendLabel(String text) {
        this.text = text;
    }

    public String getText() {
        return this.text;
    }
}
