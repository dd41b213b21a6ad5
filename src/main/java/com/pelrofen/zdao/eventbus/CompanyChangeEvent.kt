/*
 * Event carrying a company collect or like count change; toString leaves out companyId.
 */
package com.pelrofen.zdao.eventbus

data class CompanyChangeEvent(val type: CompanyChangeType, val count: Int, val add: Boolean, val companyId: String?) {
  override fun toString(): String {
    return "CompanyChangeEvent(type=$type, count=$count, isAdd=$add)"
  }
}
