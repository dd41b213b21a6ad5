/*
 * Base bean for multi-type list items; getItemType returns the itemType field, which this class
 * never assigns, so it is 0.
 */
package com.pelrofen.zdao.relationship.item;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * @description: 多item的item bean基类
 */
public class MultiItemTypeEntity implements MultiItemEntity {
  private int itemType;

  @Override
  public int getItemType() {
    return itemType;
  }
}
