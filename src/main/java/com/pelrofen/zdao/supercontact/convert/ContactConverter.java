/*
 * Converts contact records between the stored SuperContact form and the ContactPeopleEntity used
 * for display, and builds ContactPeopleEntity objects from basic-profile, following-filter and
 * search results. Tag lists travel through the stored form as single strings: toSuperContact joins
 * them with CommonUtils.listToString into data2 and data3, and toContactPeopleList splits them
 * back with CommonUtils.stringToList. Every method returns null for a null input, and the two list
 * methods skip null elements instead of adding empty entries.
 */
package com.pelrofen.zdao.supercontact.convert;

import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.db.entity.SuperContact;
import com.pelrofen.zdao.home.supercontact.entity.ContactPeopleEntity;
import com.pelrofen.zdao.home.supercontact.entity.SearchPeopleEntity;
import com.pelrofen.zdao.me.digital.entities.FilterFollowingPeopleEntity;
import com.pelrofen.zdao.relationship.PersonBasicEntity;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.NumberUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 人脉库对象转换器
 */
public class ContactConverter {
    /**
     * 转SuperContact
     */
    public static SuperContact toSuperContact(ContactPeopleEntity person) {
        if (person == null) {
            return null;
        }
        SuperContact superContact = new SuperContact();
        superContact.setAvatar(person.getAvatar());
        superContact.setCompany(person.getCompanyName());
        superContact.setCpId(person.getCpId());
        superContact.setInviteId(person.getInviteId());
        superContact.setInviteStatus(person.getInviteStatus());
        superContact.setName(person.getName());
        superContact.setPhone(person.getPhone());
        superContact.setPosition(person.getPosition());
        // Relation status and user type are stored as text through String.valueOf; only user type
        // is read back, parsed with NumberUtils.toInt in toContactPeopleList.
        superContact.setRelationStatus(String.valueOf(person.getRelationStatus()));
        superContact.setUType(String.valueOf(person.getUserType()));
        // Each record is stamped in mUserId with the session key that AccountManager2 holds at the
        // moment of conversion.
        superContact.setMUserId(AccountManager2.getInstance().getSessionKey());
        // A missing or empty tag list is written as an empty string instead of leaving data2
        // unset.
        if (!CommonUtils.isCollectionEmpty(person.getTags())) {
            String tags = CommonUtils.listToString(person.getTags());
            superContact.setData2(tags);
        } else {
            superContact.setData2("");
        }
        // Custom tags go to data3, which toContactPeopleList reads back into customTags.
        if (!CommonUtils.isCollectionEmpty(person.getCustomTags())) {
            String customStrings = CommonUtils.listToString(person.getCustomTags());
            superContact.setData3(customStrings);
        } else {
            superContact.setData3("");
        }
        return superContact;
    }

    /**
     * SuperContact转Picker显示数据
     */
    public static List<ContactPeopleEntity> toContactPeopleList(List<SuperContact> contacts) {
        if (contacts == null) {
            return null;
        }
        // Entries are mapped in order and a null element is skipped, so the result can be shorter
        // than the input.
        List<ContactPeopleEntity> persons = new ArrayList<>();
        // If any conversion throws, the stack trace is printed and the people converted so far are
        // returned, so the caller gets a partial list rather than an exception.
        try {
            for (int i = 0; i < contacts.size(); i++) {
                ContactPeopleEntity contactPeopleEntity = new ContactPeopleEntity();
                if (contacts.get(i) != null) {
                    SuperContact info = contacts.get(i);
                    contactPeopleEntity.setName(info.getName());
                    contactPeopleEntity.setUserType(NumberUtils.toInt(info.getUType()));
                    contactPeopleEntity.setAvatar(info.getAvatar());
                    contactPeopleEntity.setCompanyName(info.getCompany());
                    contactPeopleEntity.setCpId(info.getCpId());
                    contactPeopleEntity.setInviteId(info.getInviteId());
                    contactPeopleEntity.setInviteStatus(info.getInviteStatus());
                    contactPeopleEntity.setPosition(info.getPosition());
                    contactPeopleEntity.setPhone(info.getPhone());
                    // Splits the joined strings written by toSuperContact back into the tag and
                    // custom tag lists.
                    contactPeopleEntity.setTags(CommonUtils.stringToList(info.getData2()));
                    contactPeopleEntity.setCustomTags(CommonUtils.stringToList(info.getData3()));
                    // Auth and VIP flags are copied from the stored record, but toSuperContact
                    // does not set them, so they hold whatever the record already carried.
                    contactPeopleEntity.setAuthFlag(info.getAuthFlag());
                    contactPeopleEntity.setVipFlag(info.getVipFlag());
                    persons.add(contactPeopleEntity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return persons;
    }

    /**
     * 转换公共数据
     */
    public static ContactPeopleEntity fromPersonBasic(PersonBasicEntity.PersonBasicData data) {
        if (data == null) {
            return null;
        }
        // Only identity and profile fields are filled; invite, tag and flag fields stay at the
        // entity's defaults.
        ContactPeopleEntity person = new ContactPeopleEntity();
        person.setCpId(data.getCpid());
        person.setName(data.getName());
        person.setCompanyName(data.getCompanyName());
        person.setPosition(data.getPosition());
        person.setAvatar(data.getAvatar());
        person.setUserType(data.getUtype());

        return person;
    }

    /**
     * 转换公共数据
     */
    public static ContactPeopleEntity fromFilterFollowing(FilterFollowingPeopleEntity.FilterFollowingPeople data) {
        if (data == null) {
            return null;
        }
        // Same field mapping as fromPersonBasic, taken from a following-filter entry.
        ContactPeopleEntity person = new ContactPeopleEntity();
        person.setCpId(data.getCpId());
        person.setName(data.getName());
        person.setCompanyName(data.getCompanyName());
        person.setPosition(data.getPosition());
        person.setAvatar(data.getAvatar());
        person.setUserType(data.getUtype());

        return person;
    }

    /**
     * 转换公共数据
     */
    public static List<ContactPeopleEntity> fromSearchData(List<SearchPeopleEntity.Item> dataList) {
        if (dataList == null) {
            return null;
        }
        List<ContactPeopleEntity> contactList = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i) != null) {
                SearchPeopleEntity.Item data = dataList.get(i);
                ContactPeopleEntity person = new ContactPeopleEntity();
                person.setName(data.getName());
                person.setUserType(data.getUserType());
                person.setAvatar(data.getAvatar());
                person.setCompanyName(data.getCompany());
                person.setCpId(data.getCpId());
                // The search item's cid is stored as the invite id.
                person.setInviteId(data.getCid());
                person.setPosition(data.getPosition());
                person.setAuthFlag(data.getAuthFlag());
                person.setVipFlag(data.getVipFlag());
                person.setTags(data.getTags());
                // Last-active text and connection info are filled only on this path, from search
                // results.
                person.setLastActiveText(data.getLastActiveText());
                person.setConnectRenmaiInfo(data.getConnectRenmaiInfo());
                contactList.add(person);
            }
        }
        return contactList;
    }
}
