/*
 * Enumerates two scenes, each paired with a fixed lowercase string value.
 */
package com.pelrofen.zdao.home.contactbook.exhibition

enum class Scene(val value: String) {
    /**
     * The value is "user", not the constant's own name.
     */
    Person("user"),
    Company("company")
}
