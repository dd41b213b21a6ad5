/*
 * A marker event with no fields; posting a new instance is its whole signal.
 */
package com.pelrofen.zdao.eventbus;

/**
 * Posted after a friend relation changed, so other screens refresh it.
 */
public class RelationChangedEvent {
    public RelationChangedEvent() {
    }
}
