/*
 * Provides a static logging entry point whose method ignores its arguments.
 */
package com.pelrofen.issocket;

public class ISSocketSDKLoger {

    public static void issocketsdklog(int level, java.lang.String logInfo) {
    }
}
