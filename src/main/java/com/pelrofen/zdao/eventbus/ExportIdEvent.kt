/*
 * Event that hands one non-null exportId string to its subscribers.
 */
package com.pelrofen.zdao.eventbus

class ExportIdEvent(val exportId: String)
