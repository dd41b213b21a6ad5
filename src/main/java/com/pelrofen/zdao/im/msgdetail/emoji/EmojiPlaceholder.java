/*
 * An empty class with no fields or methods.
 */
package com.pelrofen.zdao.im.msgdetail.emoji;

public class EmojiPlaceholder {

}
