/*
 * Gson wrapper for the "items" array; null when the key is absent.
 */
package com.pelrofen.zdao.persondetails.entity

import com.google.gson.annotations.SerializedName

data class VisitedPersonEntity(@SerializedName("items") val items: List<VisitedPersonData>?)
