/*
 * Holds three final values that are set once; both page getters return the same field, so either
 * one can be matched against the sender.
 */
package com.pelrofen.zdao.eventbus;

import java.util.List;

/**
 * Tags chosen for the contact at a list position. The page name says which list sent the request,
 * so only that list appends the tags.
 */
public class CustomTagsEvent {

    private final String fromPage;
    private final List<String> tags;
    private final int position;

    public CustomTagsEvent(String fromPage, List<String> tags, int position) {
        this.fromPage = fromPage;
        // The list is stored as given, so later changes the sender makes to it are seen by the
        // receivers.
        this.tags = tags;
        this.position = position;
    }

    public String getFromPage() {
        return fromPage;
    }

    /**
     * The same page name as {@link #getFromPage()}.
     */
    public String getSource() {
        return fromPage;
    }

    public List<String> getTags() {
        return tags;
    }

    public int getPosition() {
        return position;
    }
}
