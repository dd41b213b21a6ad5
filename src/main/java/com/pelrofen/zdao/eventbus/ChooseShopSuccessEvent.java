/*
 * Carries no shop data, so it does not say which shop was chosen.
 */
package com.pelrofen.zdao.eventbus;

/**
 * Posted once a shop was chosen, so the choosing screen can close.
 */
public class ChooseShopSuccessEvent {
    public ChooseShopSuccessEvent() {
    }
}
