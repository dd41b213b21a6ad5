/*
 * With two abstract methods it cannot be written as a lambda: implementers supply onSave and
 * onCancel, while onDelete has an empty default.
 */
package com.pelrofen.zdao.view.callback;

import com.pelrofen.zdao.im.entity.PhraseEntity;

/**
 * What a phrase editor reports: the phrase saved, the edit cancelled, or the phrase deleted
 * (only editors that offer deleting call it, so listeners may leave it out).
 */
public interface PhraseCallback {
    void onSave(PhraseEntity phrase);

    void onCancel();

    default void onDelete() {
    }
}
