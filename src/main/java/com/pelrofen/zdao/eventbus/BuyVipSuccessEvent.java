/*
 * Has no fields, so the purchase details are not part of the event.
 */
package com.pelrofen.zdao.eventbus;

/**
 * Posted after a VIP purchase succeeded; screens drop their purchase prompts and reload.
 */
public class BuyVipSuccessEvent {
    public BuyVipSuccessEvent() {
    }
}
