package com.pelrofen.zdao.eventbus;

/**
 * Posted when the channel reports a VIP purchase, after the profile refresh has started.
 */
public class BuyVipEvent {
    public BuyVipEvent() {
    }
}
