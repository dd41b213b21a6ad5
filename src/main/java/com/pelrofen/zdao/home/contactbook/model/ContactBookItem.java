/*
 * List entry for a multi-type adapter. getItemType returns the int fixed in the constructor, and
 * the entry carries whichever ContactBookData sections or joined tag it shows. Sections are set
 * one by one through setters, and any not set stay null.
 */
package com.pelrofen.zdao.home.contactbook.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class ContactBookItem implements MultiItemEntity {
    private ContactBookData.ColleagueInfo colleagueInfo;
    private ContactBookData.WechatInfo wechatInfo;
    private ContactBookData.HometownInfo hometownInfo;
    private ContactBookData.SchoolInfo schoolInfo;
    private ContactBookData.ConnectionCounts connectionCounts;
    public ContactBookData.ExhibitionInfo exhibitionInfo;
    /**
     * exhibitionInfo and joinedTagItem are public, while the other fields are reached only through
     * getters and setters, and itemType is given to the constructor.
     */
    public JoinedGroupFragment.JoinedTagItem joinedTagItem;

    /**
     * Fixed at construction; MultiItemEntity adapters choose the layout from this value through
     * getItemType.
     */
    private int itemType;

    public ContactBookItem(int itemType) {
        this.itemType = itemType;
    }

    public ContactBookData.ConnectionCounts getConnectionCounts() {
        return connectionCounts;
    }

    public void setConnectionCounts(ContactBookData.ConnectionCounts connectionCounts) {
        this.connectionCounts = connectionCounts;
    }

    public ContactBookData.WechatInfo getWechatInfo() {
        return wechatInfo;
    }

    public void setWechatInfo(ContactBookData.WechatInfo wechatInfo) {
        this.wechatInfo = wechatInfo;
    }

    public ContactBookData.ColleagueInfo getColleagueInfo() {
        return colleagueInfo;
    }

    public void setColleagueInfo(ContactBookData.ColleagueInfo colleagueInfo) {
        this.colleagueInfo = colleagueInfo;
    }

    public ContactBookData.HometownInfo getHometownInfo() {
        return hometownInfo;
    }

    public void setHometownInfo(ContactBookData.HometownInfo hometownInfo) {
        this.hometownInfo = hometownInfo;
    }

    public ContactBookData.SchoolInfo getSchoolInfo() {
        return schoolInfo;
    }

    public void setSchoolInfo(ContactBookData.SchoolInfo schoolInfo) {
        this.schoolInfo = schoolInfo;
    }

    public JoinedGroupFragment.JoinedTagItem getJoinedTagItem() {
        return joinedTagItem;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
