/*
 * Package-private empty class with no fields or methods.
 */
package com.pelrofen.zdao.home.contactbook.model;

class ContactPlaceholder {
}
