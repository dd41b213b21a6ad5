/*
 * Has no fields, so every instance means the same thing.
 */
package com.pelrofen.zdao.eventbus;

/**
 * Posted when the address book entry is tapped; the home screen asks for contacts access.
 */
public class AddressBookEvent {
    public AddressBookEvent() {
    }
}
