/*
 * The two kinds of company change that CompanyChangeEvent's type field can hold.
 */
package com.pelrofen.zdao.eventbus

enum class CompanyChangeType {
  COLLECT, LIKE
}
