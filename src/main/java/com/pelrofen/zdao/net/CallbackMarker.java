/*
 * Empty marker interface; it declares no methods or constants.
 */
package com.pelrofen.zdao.net;

public interface CallbackMarker {
}
