/*
 * Handles download-completion broadcasts for the app's own APK download. The download id from the
 * intent is matched against the reference saved in the default shared preferences, the matching
 * row is looked up through DownloadManager, and its local URI is offered to an installer chooser.
 * The saved reference is removed afterwards, so a repeated broadcast for the same id does nothing.
 */
package com.pelrofen.zdao.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.pelrofen.zdao.R;

/**
 * 检测Apk下载情况，下载完成弹框提示进行安装
 *
 */

public class DownloadBroadcastRecevier extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        // -1 marks a missing id and is also the default for the stored reference, so the check
        // below rejects both an absent extra and an absent reference.
        long myDwonloadID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        SharedPreferences mSharedPerferences = PreferenceManager.getDefaultSharedPreferences(context);
        long refernece = mSharedPerferences.getLong("APK_DOWNLOAD_REFERENCE", -1);
        if (refernece != -1 && myDwonloadID == refernece) {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(myDwonloadID);
            DownloadManager mDownloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            Cursor c = mDownloadManager.query(query);
            if (c != null) {
                if (c.moveToFirst()) {
                    int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME);
                    int uriIndex = c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
                    String fileName = c.getString(columnIndex);
                    String uri = c.getString(uriIndex);
                    openApkChooser(context, uri);
                    if (refernece != -1) {
                        // commit writes synchronously, so the reference is gone before the
                        // receiver returns.
                        mSharedPerferences.edit().remove("APK_DOWNLOAD_REFERENCE").commit();
                    }
                }
                c.close();
            }
        }
    }

    /**
     * 打开已经下载好的APK安装包
     */
    private void openApkChooser(Context context, String uri) {
        if (!TextUtils.isEmpty(uri)) {
            Intent installIntent = new Intent(Intent.ACTION_VIEW);
            installIntent.setDataAndType(Uri.parse(uri),
                    "application/vnd.android.package-archive");
            Intent chooseIntent = Intent.createChooser(installIntent, context.getString(R.string.whichApplication));
            // The receiver's context is not an activity, so the chooser has to start in a new
            // task.
            chooseIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(chooseIntent);
        }
    }
}
