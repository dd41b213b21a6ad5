/*
 * Event wrapping a single nullable content string for its subscribers.
 */
package com.pelrofen.zdao.eventbus

class TextEvent2(val content: String?)
