/*
 * Three final values are set once and exposed through several alias getters, so callers using
 * different names read the same data.
 */
package com.pelrofen.zdao.eventbus;

/**
 * A person's follow state changed: the person's id, the user type of the relation and whether the
 * person is now followed. Lists showing that person update their follow button.
 */
public class FocusStatusEvent {

    private final String cpId;
    private final int userType;
    private final boolean followed;

    public FocusStatusEvent(String cpId, int userType, boolean followed) {
        this.cpId = cpId;
        this.userType = userType;
        this.followed = followed;
    }

    public String getCpId() {
        return cpId;
    }

    /**
     * getCpId, getCpid and getPersonId all return the same cpId.
     */
    public String getCpid() {
        return cpId;
    }

    public String getPersonId() {
        return cpId;
    }

    public int getUserType() {
        return userType;
    }

    public int getUtype() {
        return userType;
    }

    /**
     * Like getUserType and getUtype, these four return userType rather than a separate type,
     * source or status value.
     */
    public int getType() {
        return userType;
    }

    public int getSource() {
        return userType;
    }

    public int getStatus() {
        return userType;
    }

    public int getRelationStatus() {
        return userType;
    }

    public boolean isFollowed() {
        return followed;
    }

    /**
     * All four follow getters return the same followed flag.
     */
    public boolean isFollow() {
        return followed;
    }

    public boolean isFollowing() {
        return followed;
    }

    public boolean isFocus() {
        return followed;
    }

    @Override
    public String toString() {
        // Shows all three fields, for example FocusStatusEvent{cpId=a1, userType=2,
        // followed=true}.
        return "FocusStatusEvent{cpId=" + cpId + ", userType=" + userType + ", followed=" + followed + '}';
    }
}
