/*
 * Multi-type list entry: getItemType returns itemType for the adapter's view type choice, carrying
 * one recommended person.
 */
package com.pelrofen.zdao.home.main.activity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.pelrofen.zdao.home.main.entity.DayRecmdPeopleEntity;

class RecmdPeopleItem implements MultiItemEntity {
    int itemType;
    DayRecmdPeopleEntity.DayRecmdPeople people;

    @Override
    public int getItemType() {
        return itemType;
    }
}
