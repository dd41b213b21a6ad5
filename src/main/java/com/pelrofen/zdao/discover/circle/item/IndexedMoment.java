/*
 * Pairs a moment with its index so both can be passed together; both fields are public and can be
 * reassigned.
 */
package com.pelrofen.zdao.discover.circle.item;

import com.pelrofen.zdao.db.entity.CircleMoment;

/**
 * 内嵌一个moment和它们对应的index
 *
 */
public class IndexedMoment {
    public CircleMoment moment;
    public int index;

    public IndexedMoment(CircleMoment moment, int index) {
        this.moment = moment;
        this.index = index;
    }
}
