/*
 * Declares a class with no fields, methods or explicit constructor.
 */
package com.geetest.sdk;

public class EmptyMarker {
}
