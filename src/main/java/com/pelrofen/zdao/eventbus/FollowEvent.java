/*
 * Public, mutable fields hold the company id and its new follow state, both set together.
 */
package com.pelrofen.zdao.eventbus;

/**
 * A company's follow state changed on another screen.
 */
public class FollowEvent {
    public String companyId;
    public boolean isFollowed;

    public FollowEvent(String companyId, boolean isFollowed) {
        this.companyId = companyId;
        this.isFollowed = isFollowed;
    }
}
