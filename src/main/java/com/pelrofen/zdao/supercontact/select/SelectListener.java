package com.pelrofen.zdao.supercontact.select;

import com.pelrofen.zdao.home.supercontact.entity.ContactPeopleEntity;

import java.util.List;

/**
 * 选择变更监听器
 */
public interface SelectListener {

    /**
     * 选择变更
     */
    void onListChanged(String changeId, List<ContactPeopleEntity> selectedList);

    /**
     * 某一个人员变更
     */
    void onItemChanged(String changeId, ContactPeopleEntity person);
}
