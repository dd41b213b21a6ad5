/*
 * Data event holding an integer errCode with nullable code, state, lang and country strings.
 */
package com.pelrofen.zdao.eventbus

data class WXLoginEvent(val errCode: Int, val code: String?, val state: String?, val lang: String?, val country: String?)
