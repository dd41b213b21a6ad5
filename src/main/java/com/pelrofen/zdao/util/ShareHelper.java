/*
 * Adapts the app's own share callback to ShareUtil2's: share builds an anonymous
 * ShareUtil2.ShareCallback that forwards every question and event to a ShareHelper.ShareCallback.
 * Screens therefore subclass only ShareCallback and override just the members they need, since
 * every member has a default. The only state involved is the target callback the adapter captures,
 * and nothing has to be called before share.
 */
package com.pelrofen.zdao.util;

import android.app.Activity;
import android.text.TextUtils;

import com.pelrofen.zdao.webview.UrlShareItem;

/**
 * Shares a link (title, description, url, thumbnail) through the share sheet. The work is
 * ShareUtil2's: a remote thumbnail is downloaded first, then the sheet opens with its refresh and
 * copy-link entries. The callback names what is shared (id, title or content, source page) and
 * hears the copy-link tap and the end of the share.
 */
public final class ShareHelper {

    /**
     * Only static helpers; never instantiated.
     */
    private ShareHelper() {
    }

    /** Shares, keeping the thumbnail file afterwards. */
    public static void share(Activity activity, UrlShareItem item, ShareCallback callback) {
        // Delegates with deleteThumbAfterShared false, so the thumbnail file stays.
        share(activity, item, false, callback);
    }

    /** Shares; with deleteThumbAfterShared the local thumbnail file is removed once shared. */
    public static void share(Activity activity, UrlShareItem item, boolean deleteThumbAfterShared,
            final ShareCallback callback) {
        // A null callback becomes a plain ShareCallback whose members return null or do nothing,
        // so the adapter below calls target without null checks.
        final ShareCallback target = callback != null ? callback : new ShareCallback();
        ShareUtil2.prepareAndShare(activity, item, deleteThumbAfterShared, new ShareUtil2.ShareCallback() {
            @Override
            public void onShareStart() {
                // ShareUtil2 forwards the sheet's copy-link entry as the share start.
                target.onCopyLink();
            }

            @Override
            public void onShareEnd() {
                // ... and its refresh entry as the share end.
                target.onRefresh();
            }

            @Override
            public void onShareResult(boolean success) {
                // ShareCallback.onShareEnd passes this on to onFinish, so overriding either one
                // hears the result.
                target.onShareEnd(success);
            }

            @Override
            public String getPicUrl() {
                return target.getPageName();
            }

            @Override
            public Object getExtra() {
                return target.getShareId();
            }

            @Override
            public String getName() {
                String title = target.getShareTitle();
                // TextUtils.isEmpty treats null and "" alike: title "Offer" gives "Offer", a null
                // title with content "Hi" gives "Hi", and both null give null.
                return TextUtils.isEmpty(title) ? target.getShareContent() : title;
            }
        });
    }

    /** What is shared and the share's events; every member has a default. */
    public static class ShareCallback {
        /** The id of the shared thing (kept with the share data). */
        public Object getShareId() {
            return null;
        }

        /** The shared thing's title; when empty, the content names it. */
        public String getShareTitle() {
            return null;
        }

        public String getShareContent() {
            return null;
        }

        /** The page the share starts from. */
        public String getShareSource() {
            return null;
        }

        /** The page id recorded with the share; the share source unless overridden. */
        public String getPageName() {
            // Overriding getShareSource alone therefore changes the page name as well.
            return getShareSource();
        }

        /** The sheet's copy-link entry was tapped. */
        public void onCopyLink() {
        }

        /** The sheet's refresh entry was tapped. */
        public void onRefresh() {
        }

        /** The share is over (false: no screen to share from, or nothing to share). */
        public void onShareEnd(boolean success) {
            // A subclass that overrides onShareEnd without calling super no longer reaches
            // onFinish.
            onFinish(success);
        }

        /**
         * Reached only through onShareEnd; the default does nothing.
         */
        public void onFinish(boolean isSuccess) {
        }
    }

    /** The callback for screens that only hear the end of the share and the copy-link tap. */
    public static class ShareListener extends ShareCallback {
    }
}
