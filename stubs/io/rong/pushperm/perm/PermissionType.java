// Stand-in for the RongCloud push-permission helper (part of the RongCloud IM SDK), which no public
// registry serves. Only the members the app calls.
package io.rong.pushperm.perm;

public enum PermissionType {
    PERM_NOTIFICATION
}
