/*
 * Multi-type list entry: getItemType returns itemType for the adapter's view type choice, with a
 * title and tag item.
 */
package com.pelrofen.zdao.home.main.activity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.pelrofen.zdao.home.main.entity.MassListEntity;

class RecmdTagItem implements MultiItemEntity {
    int itemType;
    String title;
    MassListEntity.MassItem tag;

    @Override
    public int getItemType() {
        return itemType;
    }
}
