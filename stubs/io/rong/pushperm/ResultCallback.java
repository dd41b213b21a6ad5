// Stand-in for the RongCloud push-permission helper (part of the RongCloud IM SDK), which no public
// registry serves. Only the members the app calls.
package io.rong.pushperm;

/** What became of a permission check: already granted, dialog about to show, gone to settings, failed. */
public abstract class ResultCallback {
    public enum FailedType {
        /** The user closed the dialog. */
        CANCEL,
        /** The settings screen could not be opened. */
        NO_SETTING_PAGE
    }

    public abstract void onAreadlyOpened(String permission);

    /** Return true to keep the helper's own dialog from showing. */
    public abstract boolean onBeforeShowDialog(String permission);

    public abstract void onGoToSetting(String permission);

    public abstract void onFailed(String permission, FailedType type);
}
