/*
 * Multi-type list entry: getItemType returns itemType so the adapter picks a view type, alongside
 * a title and product item.
 */
package com.pelrofen.zdao.home.main.activity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.pelrofen.zdao.home.main.entity.ProductListEntity2;

class RecmdCardItem implements MultiItemEntity {
    int itemType;
    String title;
    ProductListEntity2.ProductItem item;


    @Override
    public int getItemType() {
        return itemType;
    }
}
