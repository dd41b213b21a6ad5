/*
 * Fetches a patch file for Tinker and hands it to TinkerInstaller on IntentService's single worker
 * thread, one intent at a time. The URL comes from the "patch_url" extra, and the file is always
 * written to one fixed path under PatchManager's patch directory. Default SharedPreferences record
 * the last fully downloaded URL, a success flag and a reinstall count. These decide whether to
 * download again, reinstall the existing file, or do nothing. PatchStatusStore "stage" is set to 3
 * just before each install call and to 0 when any exception escapes.
 */
package com.belvoro.tinkerlib.service;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.belvoro.tinkerlib.PatchManager;
import com.belvoro.tinkerlib.listener.PatchListener;
import com.belvoro.tinkerlib.utils.PatchStatusStore;
import com.tencent.tinker.lib.tinker.TinkerInstaller;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class DownloadFileService extends IntentService {

    private static final String TAG = "DownloadFileService";

    /**
     * Snapshot of PatchManager's listeners, rebuilt at the start of every intent, so a listener
     * registered mid-download is not called for that intent.
     */
    private List<PatchListener> listeners = new ArrayList<>();

    public DownloadFileService() {
        super("DownloadFileService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        HttpURLConnection conn = null;
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        // Cleared first so listeners copied for an earlier intent are not notified twice.
        listeners.clear();
        listeners.addAll(PatchManager.getInstance().getListeners());

        try {
            String url = intent.getStringExtra("patch_url");
            // Only read when no download happens: 0 means reinstall without counting, and a
            // positive value caps the counted reinstalls.
            int patchTimes = intent.getIntExtra("patch_times", 0);
            SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            SharedPreferences.Editor edit = defaultSharedPreferences.edit();

            String spt = defaultSharedPreferences.getString("KEY_PATCH_URL", "");
            // The name is fixed, so each new download replaces the previous patch file rather than
            // keeping several.
            String patchPath = PatchManager.getInstance().getPatchDir() + File.separator + "patch_vendor_7zip.apk";
            File patchFile = new File(patchPath);
            if (patchFile.getParentFile() != null) {
                if (!patchFile.getParentFile().exists()) {
                    patchFile.getParentFile().mkdirs();
                }
            }
            Log.i(TAG, "tinker补丁地址:" + url + " old url : " + spt + " has download:" + patchFile.exists());

            int haveUpgradeTimes = defaultSharedPreferences.getInt("KEY_PATCH_UPGRADE_TIMES", 0);
            // A stored URL A with an intent URL B, or a deleted file, leads to a fresh download;
            // the same URL with the file present goes to the reinstall branch.
            if (!TextUtils.equals(spt, url) || !patchFile.exists()) {//不相同两个url或者没有下载
                // The stored URL is dropped before downloading and only written back once the copy
                // completes, so an interrupted download never matches on the next intent.
                edit.remove("KEY_PATCH_URL").commit();
                edit.putBoolean("KEY_PATCH_HAS_UPGRADE_SUCCESS", false).commit();
                URL _url = new URL(url);
                conn = (HttpURLConnection) _url.openConnection();
                // 设置通用的请求属性
                conn.setRequestMethod("GET");//请求方式需要使用大写
                conn.setDoOutput(false);
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                conn.setRequestProperty("Connection", "Keep-Alive");// 维持长连接
                conn.setRequestProperty("Charset", "UTF-8");
                conn.setRequestProperty("Accept-Encoding", "identity");
                conn.connect();
                long length = conn.getContentLength();
                inputStream = conn.getInputStream();
                // The old file is deleted and the reinstall count reset only after the input
                // stream has opened, so a connection failure leaves them in place.
                if (patchFile.exists()) {
                    patchFile.delete();
                    edit.putInt("KEY_PATCH_UPGRADE_TIMES", 0).commit();
                }
                fileOutputStream = new FileOutputStream(patchFile);
                int read;
                long total = 0;
                byte[] buff = new byte[1024 * 10];
                // Copies the body in 10 KB chunks until read returns -1.
                while ((read = inputStream.read(buff)) != -1) {
                    total += read;
                    fileOutputStream.write(buff, 0, read);
                }
                // Recorded after the loop, so a stored URL always means the whole body was
                // written.
                edit.putString("KEY_PATCH_URL", url).commit();
                Log.i(TAG, "补丁下载成功....");
                for (PatchListener listener : listeners) {
                    listener.onDownloadSuccess(patchPath);
                }
                PatchStatusStore.put(getApplicationContext(), "stage", 3);
                TinkerInstaller.onReceiveUpgradePatch(getApplicationContext(), patchPath);
            } else {
                // With patchTimes 0 the file is reinstalled on every intent while the success flag
                // is false, with no count kept.
                if (patchTimes == 0) {
                    if (!defaultSharedPreferences.getBoolean("KEY_PATCH_HAS_UPGRADE_SUCCESS", false)) {
                        Log.i(TAG, " 不重新下载 开始重新打补丁");
                        PatchStatusStore.put(getApplicationContext(), "stage", 3);
                        for (PatchListener listener : listeners) {
                            listener.onDownloadSkipped(new Exception("不重新下载 开始重新打补丁"));
                        }
                        TinkerInstaller.onReceiveUpgradePatch(getApplicationContext(), patchPath);
                    }
                } else {
                    // Trace with patchTimes 2: the count is written as 1, 2, then 3 on three
                    // reinstalls, and the fourth intent sees 3 > 2 and does nothing.
                    if (haveUpgradeTimes <= patchTimes) {
                        if (!defaultSharedPreferences.getBoolean("KEY_PATCH_HAS_UPGRADE_SUCCESS", false)) {
                            Log.i(TAG, "  开始重新安装已经下载到本地的 补丁,已经重复了：" + haveUpgradeTimes);
                            edit.putInt("KEY_PATCH_UPGRADE_TIMES", haveUpgradeTimes + 1).commit();
                            PatchStatusStore.put(getApplicationContext(), "stage", 3);
                            for (PatchListener listener : listeners) {
                                listener.onDownloadSkipped(new Exception("不重新下载  开始重新安装之前已经下载到本地的补丁,打补丁已经重复了：" + haveUpgradeTimes + " 次"));
                            }
                            TinkerInstaller.onReceiveUpgradePatch(getApplicationContext(), patchPath);
                        }
                    }
                }
            }
        } catch (final Exception e) {
            // Malformed or null URL, timeout or IO error all land here; stage returns to 0 and no
            // listener is told.
            PatchStatusStore.put(getApplicationContext(), "stage", 0);
            e.printStackTrace();
        } finally {

            // Streams are closed here so they are released on both success and failure paths.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
}
