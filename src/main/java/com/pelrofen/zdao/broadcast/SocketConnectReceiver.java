/*
 * A static set kept in insertion order and shared by the whole process; adding an id that is
 * already present changes nothing.
 */
package com.pelrofen.zdao.broadcast;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Holds the ids of pushed channel messages (types 1002, 1004 and 1005) that the user opened from a
 * notification before the socket channel was connected, in the order they were opened, so that
 * they can be handled once the channel is up. Safe to add to from any thread.
 */
public class SocketConnectReceiver {

    /**
     * The wrapper synchronizes each single call, but iterating needs a synchronized block on
     * pendingIds itself.
     */
    public static final Set<String> pendingIds = Collections.synchronizedSet(new LinkedHashSet<String>());
}
