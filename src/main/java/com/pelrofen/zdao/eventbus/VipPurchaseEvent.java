package com.pelrofen.zdao.eventbus;

/**
 * Posted after a VIP purchase; result pages rebind their rows.
 */
public class VipPurchaseEvent {
    public VipPurchaseEvent() {
    }
}
