/*
 * Fieldless event class, so posting it signals by its type alone.
 */
package com.pelrofen.zdao.eventbus

class ContactSyncEvent
