/*
 * Declares an empty ImUtils class with no members.
 */
package com.pelrofen.zdao.im.util

class ImUtils
