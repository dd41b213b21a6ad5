/*
 * Marker type with no fields; constructing it stores nothing.
 */
package com.pelrofen.zdao.supercontact.select;

public class FlagHolder {

    // 参数未使用
    public FlagHolder(boolean next) {
    }
}
