/*
 * Row item for ProductDetailAdapter: the type picks the layout and bind method (1 basic, 2
 * company, 3 content), and data is cast to ProductAllInfo when bound.
 */
package com.pelrofen.zdao.enterprise.product;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class ProductMultiItem implements MultiItemEntity {
    public Object data;
    public int itemType;

    public ProductMultiItem(int type, Object data) {
        this.itemType = type;
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
