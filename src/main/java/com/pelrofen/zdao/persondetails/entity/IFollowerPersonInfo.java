/*
 * Read-only view of one person in a follower or like list, plus a setter for the follow state.
 */
package com.pelrofen.zdao.persondetails.entity;

public interface IFollowerPersonInfo {
    String getAvatar();

    String getName();

    int getVipFlag();

    int getUType();

    String getTitle();

    String getCompanyName();

    String getCompanyId();

    int getAuthFlag();

    boolean isFollow();

    void setFollowStatus(int status);

    String getCpId();

    String getTime();
}
