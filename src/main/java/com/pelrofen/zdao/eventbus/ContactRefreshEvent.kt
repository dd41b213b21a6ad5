/*
 * Empty marker event, so subscribers act on its type and no data.
 */
package com.pelrofen.zdao.eventbus

class ContactRefreshEvent
