/*
 * Visitor kinds whose values also serve as tab indexes and intent extras.
 */
package com.pelrofen.zdao.relationship.visitor

enum class VisitorType(val value: Int) {
    PERSON(0),
    COMPANY(1)
}
