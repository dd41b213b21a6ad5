package com.pelrofen.zdao.home.contactbook.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One row of the contact-book list. Usually only the info object for this row's type is set, and
 * the others stay null.
 */
public class ContactBookItem implements MultiItemEntity {
    private ContactBookData.ColleagueInfo colleagueInfo;
    private ContactBookData.WechatInfo wechatInfo;
    private ContactBookData.HometownInfo hometownInfo;
    private ContactBookData.SchoolInfo schoolInfo;
    private ContactBookData.ConnectionCounts connectionCounts;
    public ContactBookData.ExhibitionInfo exhibitionInfo;
    /**
     * exhibitionInfo and joinedTagItem are public, while the other fields are reached only through
     * getters.
     */
    public JoinedGroupFragment.JoinedTagItem joinedTagItem;

    private int itemType;

    public ContactBookData.ConnectionCounts getConnectionCounts() {
        return connectionCounts;
    }

    public ContactBookData.WechatInfo getWechatInfo() {
        return wechatInfo;
    }

    public ContactBookData.ColleagueInfo getColleagueInfo() {
        return colleagueInfo;
    }

    public ContactBookData.HometownInfo getHometownInfo() {
        return hometownInfo;
    }

    public ContactBookData.SchoolInfo getSchoolInfo() {
        return schoolInfo;
    }

    public JoinedGroupFragment.JoinedTagItem getJoinedTagItem() {
        return joinedTagItem;
    }

    /**
     * The type value picks the row layout in the multi-type adapter.
     */
    @Override
    public int getItemType() {
        return itemType;
    }
}
