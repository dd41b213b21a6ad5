/*
 * Marker event with no fields, so subscribers react to its type alone.
 */
package com.pelrofen.zdao.eventbus

class ContactBookChangedEvent // 通讯录变化的event
