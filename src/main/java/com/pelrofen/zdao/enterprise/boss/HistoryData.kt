/*
 * Holds one history entry: key, label string, nullable count and icon string.
 */
package com.pelrofen.zdao.enterprise.boss

data class HistoryData(val key: String?, val value: Int, val count: Int?, val icon:Int)
