/*
 * Untyped payload plus item type for multi-type lists; with no constructor, callers set the public
 * fields directly.
 */
package com.pelrofen.zdao.enterprise.product;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class ProductItemEntity implements MultiItemEntity {
    public Object data;
    public int itemType;

    public Object getData() {
        return data;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
