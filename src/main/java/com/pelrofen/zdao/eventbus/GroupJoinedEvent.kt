/*
 * Empty marker event that AddGroupActivity posts after a join request succeeds.
 */
package com.pelrofen.zdao.eventbus

class GroupJoinedEvent
