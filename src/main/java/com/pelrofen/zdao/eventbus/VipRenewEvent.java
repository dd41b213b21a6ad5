/*
 * A field-free marker; subscribers learn only that a renewal happened, with no membership details.
 */
package com.pelrofen.zdao.eventbus;

/**
 * Posted after a VIP membership was renewed.
 */
public class VipRenewEvent {
    public VipRenewEvent() {
    }
}
