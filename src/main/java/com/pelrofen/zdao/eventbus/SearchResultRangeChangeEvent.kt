/*
 * Value event pairing a page number with an integer search type.
 */
package com.pelrofen.zdao.eventbus

data class SearchResultRangeChangeEvent(val page: Int, val searchType: Int)
