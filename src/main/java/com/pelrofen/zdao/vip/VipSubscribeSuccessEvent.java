package com.pelrofen.zdao.vip;

/**
 * Posted (sticky) when a VIP subscription has been paid, so an open pay dialog reports success.
 */
public class VipSubscribeSuccessEvent {
}
