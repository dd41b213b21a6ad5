/*
 * Pairs a relationship person with an integer that picks the row layout.
 */
package com.pelrofen.zdao.relationship.main.adapter;

import com.pelrofen.zdao.api.retrofit.entity.RelationshipPerson;

public class RelationshipPersonItem {
    public int itemType;//item布局类型
    public RelationshipPerson person;
}
