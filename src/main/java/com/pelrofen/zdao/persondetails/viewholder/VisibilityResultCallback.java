/*
 * Receives the visibility chosen in ContactVisibleFragment, stores it in the item's rawPrivate and
 * redraws the owner's row through PersonOtherHolder.bindVisibilitySetting.
 */
package com.pelrofen.zdao.persondetails.viewholder;

import com.pelrofen.zdao.me.history.ContactVisibleEntity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

class VisibilityResultCallback implements Function1<ContactVisibleEntity, Unit> {
    final VisibilityClickListener owner;

    VisibilityResultCallback(VisibilityClickListener owner) {
        this.owner = owner;
    }

    @Override
    public Unit invoke(ContactVisibleEntity contactVisibleEntity) {
        // The number is stored as a string; for example, 2 becomes "2", which
        // bindVisibilitySetting shows as contact_visible_all.
        owner.data.rawPrivate = String.valueOf(contactVisibleEntity.getVisibility());
        VisibilityClickListener owner = this.owner;
        PersonOtherHolder.bindVisibilitySetting(owner.view, owner.data);
        return null;
    }
}
