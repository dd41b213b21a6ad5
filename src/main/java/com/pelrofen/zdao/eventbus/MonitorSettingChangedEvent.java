/*
 * Has no fields, so it does not carry the saved settings.
 */
package com.pelrofen.zdao.eventbus;

/**
 * Posted after the company monitor settings were saved.
 */
public class MonitorSettingChangedEvent {
    public MonitorSettingChangedEvent() {
    }
}
