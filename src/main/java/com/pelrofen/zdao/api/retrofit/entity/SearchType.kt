/*
 * Enum that pairs person and company searches with their lowercase string values.
 */
package com.pelrofen.zdao.api.retrofit.entity

enum class SearchType(val value: String) {
  Person("person"),
  Company("company")
}
