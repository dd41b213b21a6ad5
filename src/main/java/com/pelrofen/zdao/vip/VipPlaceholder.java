/*
 * Declares an empty class with no fields or methods.
 */
package com.pelrofen.zdao.vip;

public class VipPlaceholder {
}
