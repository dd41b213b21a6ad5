/*
 * Holds a shared string constant used to name the comment type.
 */
package com.pelrofen.zdao.discover.circle;

/**
 * 常量定义
 *
 */

public final class CircleConstants {

    public static String commentType = "comment";

}
