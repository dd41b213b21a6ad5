/*
 * Diff payload for tags, in which both the update and delete arrays parse as ContactTag entities.
 */
package com.pelrofen.zdao.home.contactbook.model;

import com.pelrofen.zdao.db.entity.ContactTag;

public class ContactTagChangeSet extends ContactDiffResult<ContactTag, ContactTag> {
}
