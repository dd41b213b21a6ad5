/*
 * Enum whose value holds the exact string each scene maps to.
 */
package com.pelrofen.zdao.api.retrofit.entity

enum class Scene(val value: String) {
  Search("search"),
  Exhibitioin("exhibitioin")
}
