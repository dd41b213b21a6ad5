/*
 * Carries one optional CompanyContactMask as the whole payload of an event.
 */
package com.pelrofen.zdao.enterprise.company.viewholder

import com.pelrofen.zdao.enterprise.company.entity.CompanyContactMask

data class CompanyContactEvent constructor(val detail: CompanyContactMask?)
