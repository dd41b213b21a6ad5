/*
 * Pairs a moment with its position and exposes them only through getters, with no setters.
 */
package com.pelrofen.zdao.discover.circle.item;

import com.pelrofen.zdao.db.entity.CircleMoment;

public class MomentPosition {
    
    /**
     * The constructor always replaces this -1 default with its argument.
     */
    private int position = -1;
    private CircleMoment moment;
    
    public MomentPosition(int position, CircleMoment moment) {
        this.position = position;
        this.moment = moment;
    }
    
    public CircleMoment getMoment() {
        return moment;
    }
    
    public int getPosition() {
        return position;
    }
}
