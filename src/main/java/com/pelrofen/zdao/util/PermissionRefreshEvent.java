/*
 * Carries no data; UserPermissionUtil posts it after a permission refresh that was given no
 * callback.
 */
package com.pelrofen.zdao.util;

public class PermissionRefreshEvent {
}
