/*
 * Diff payload for contacts: updates parse as Contact entities, and deletes as ContactDeleteEntity
 * keys.
 */
package com.pelrofen.zdao.home.contactbook.model;

import com.pelrofen.zdao.db.entity.Contact;

public class ContactChangeSet extends ContactDiffResult<Contact, ContactDeleteEntity> {
}
