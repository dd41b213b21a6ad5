/*
 * Every method has an empty default, so an implementing screen overrides only the actions its
 * panel offers, and any other event from SendMessagePanelView is ignored.
 */
package com.pelrofen.zdao.im.msgdetail.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.pelrofen.zdao.im.entity.PhraseEntity;
import com.pelrofen.zdao.im.msgdetail.emoji.EmojiItem;

/**
 * What a chat screen does for the input bar (SendMessagePanelView): sending text, phrases and
 * stickers, the function panel's items and the voice button. A screen overrides the actions it
 * offers; the rest do nothing.
 */
public interface SendPanelListener {

    default void onPanelVisibilityChanged(boolean visible) {
    }

    default void onPanelOpened() {
    }

    default void onInputClick() {
    }

    default void onSendText(EditText inputView, String text) {
    }

    default void onPhraseClick(PhraseEntity phrase) {
    }

    default void onPhraseSettingClick() {
    }

    default void onEmojiClick(EmojiItem emojiItem) {
    }

    default void onRedPacketClick() {
    }

    default void onCardClick() {
    }

    default void onDocumentClick() {
    }

    default void onCameraClick() {
    }

    default void onAlbumClick() {
    }

    default void onVideoClick() {
    }

    default void onProductClick() {
    }

    default void onLocationClick() {
    }

    default void onCallClick() {
    }

    default void onRequestAudioPermission() {
    }

    /**
     * Receives each touch event on the voice button, together with the input layout and the
     * panel's RippleToggleListener.
     */
    default void onVoiceTouch(View inputLayout, MotionEvent event, SendMessagePanelView.RippleToggleListener listener) {
    }
}
