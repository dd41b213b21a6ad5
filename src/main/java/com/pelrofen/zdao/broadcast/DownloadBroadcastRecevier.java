/*
 * Handles download-complete broadcasts, but only for the download whose id is stored under
 * APK_DOWNLOAD_REFERENCE in default shared preferences. It looks up that download's local URI
 * through DownloadManager and starts FileOpenUtil's APK install intent for it, then clears the
 * stored id.
 */
package com.pelrofen.zdao.broadcast;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.pelrofen.zdao.im.file.FileOpenUtil;

public class DownloadBroadcastRecevier extends BroadcastReceiver {

    /**
     * A null or empty path is ignored, so no activity start is attempted for a download with no
     * local URI.
     */
    private void openDownloadedFile(Context context, String localPath) {
        if (!TextUtils.isEmpty(localPath)) {
            context.startActivity(FileOpenUtil.createApkInstallIntent(localPath));
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        long myDownloadReference = preferences.getLong("APK_DOWNLOAD_REFERENCE", -1);
        // -1 is the default for both lookups, so a missing stored id or a broadcast for another
        // download returns early and leaves the stored id in place.
        if (myDownloadReference == -1 || downloadId != myDownloadReference) {
            return;
        }
        DownloadManager.Query myDownloadQuery = new DownloadManager.Query();
        myDownloadQuery.setFilterById(downloadId);
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor myDownload = manager.query(myDownloadQuery);
        if (myDownload != null) {
            if (myDownload.moveToFirst()) {
                int fileNameIdx = myDownload.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
                String fileUri = myDownload.getString(fileNameIdx);
                openDownloadedFile(context, fileUri);
            }
            myDownload.close();
        }
        // Removed even when the cursor was null or had no row, so a stored id is acted on at most
        // once; commit writes synchronously.
        preferences.edit().remove("APK_DOWNLOAD_REFERENCE").commit();
    }

}
