/*
 * Declares one binding contract: fill a row's views from an adapter item, an is-last flag and the
 * entity.
 */
package com.pelrofen.zdao.persondetails.viewholder;

import com.pelrofen.zdao.persondetails.entity.PersonDetailAdapterItem;
import com.pelrofen.zdao.persondetails.entity.PersonDetailEntity;

public interface ItemViewHolder {
    void bindData(PersonDetailAdapterItem adapterItem, boolean isLast, PersonDetailEntity entity);
}
