package com.pelrofen.zdao.eventbus;

/**
 * Posted when the account was logged in on another device.
 */
public class MultiDeviceLoginEvent {
    public MultiDeviceLoginEvent() {
    }
}
