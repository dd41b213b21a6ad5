/*
 * Checks a server for a newer app build, stores the offer, downloads the package and routes update
 * links to the download screen or a browser. checkUpdate sends device and build details, reads the
 * offer from response headers, saves it with AppPreferences and posts EventBus events.
 * downloadUpdate later reads that stored offer, streams the file to a temp name and renames it to
 * the versioned name that isUpdatePackageDownloaded probes. A static flag allows one download at a
 * time, and the singleton holds the listener that receives progress.
 */
package com.pelrofen.zdao.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.account.AccountManager;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.request.ApiClient;
import com.pelrofen.zdao.api.retrofit.HttpClientManager;
import com.pelrofen.zdao.appupdate.activity.DownLoadingActivity;
import com.pelrofen.zdao.appupdate.entity.UpdateAppData;
import com.pelrofen.zdao.cache.AppPreferences;
import com.pelrofen.zdao.cache.CacheManager;
import com.pelrofen.zdao.eventbus.UpdateLinkResolvingEvent;
import com.pelrofen.zdao.eventbus.HasAppUpdateEvent;
import com.pelrofen.zdao.eventbus.PullUpdateInfoEvent;
import com.pelrofen.zdao.eventbus.InstallAppUpdateEvent;
import com.pelrofen.zdao.im.file.util.FileDownloader;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.DeviceUtil;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.util.TimeUtil;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

public class AppUpdateManager {
    /**
     * Created lazily by getInstance; volatile so the double-checked lock hands other threads a
     * fully built object.
     */
    private static volatile AppUpdateManager instance;
    /**
     * Held per instance, so progress reaches only a listener set on the singleton; while it is
     * null, progress is not reported beyond FileDownloader.
     */
    private ProgressListener progressListener = null;
    /**
     * Static guard shared by all callers: it is set when a download starts and cleared in
     * onComplete or onError, so a second downloadUpdate call during a download returns at once.
     */
    private static boolean downloading = false;

    private AppUpdateManager() {
    }

    /**
     * Hands off to DownLoadingActivity with the URL and whether to install once the file arrives.
     */
    private static void installApk(Activity activity, String url, boolean installAfter) {
        DownLoadingActivity.start(activity, url, installAfter);
    }

    /**
     * 在浏览器中打开链接
     */
    public static void openInBrowser(Activity activity, String url) {
        // Let the user pick an app to handle this URL.
        if (!CommonUtil.isActivityFinishing(activity)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Wrapping the intent in a chooser makes the system ask which app opens the link, and
            // NEW_TASK lets that app start in its own task.
            intent = Intent.createChooser(intent, activity.getString(R.string.whichApplication));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
    }

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test keeps two threads that both saw null from each building one.
     */
    public static AppUpdateManager getInstance() {
        if (instance == null) {
            synchronized (AppUpdateManager.class) {
                if (instance == null) {
                    instance = new AppUpdateManager();
                }
            }
        }
        return instance;
    }

    /**
     * Resolves a non-APK link in the background, then decides by the final URL: a target ending in
     * .apk goes to the download screen, and anything else opens in a browser. The activity is
     * finished either way unless it is already finishing.
     */
    private static class UpdateTask extends AsyncTask<String, Integer, Integer> {
        private String url = null;
        private boolean installAfter = false;
        private Activity activity;

        public UpdateTask(Activity activity, String url, boolean install) {
            this.activity = activity;
            this.url = url;
            installAfter = install;
            // Posted from the constructor, so on the thread that creates the task and before any
            // network work starts.
            EventBus.getDefault().post(new UpdateLinkResolvingEvent()); // UpdateAppActivity.onUpdateQueryUI shows the checking state
        }

        @Override
        protected Integer doInBackground(String... params) {
            // Resolve the actual download URL off the main thread.
            url = CommonUtil.getRedirectUrl(url);
            // The return value is unused; the resolved URL reaches onPostExecute through the url
            // field.
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // For example, a link whose final redirect target ends in .apk is downloaded, while
            // one that ends on a page is opened in a browser.
            if (url.endsWith(".apk")) {
                installApk(activity, url, installAfter);
            } else {
                openInBrowser(activity, url);
            }
            if (!CommonUtil.isActivityFinishing(activity)) {
                activity.finish();
            }
        }
    }

    /**
     * APK links go straight to the download screen; other links are resolved first.
     */
    public static void openUpdateFile(Activity activity, String url, boolean install) {
        // Only the suffix is tested, so a URL with a query string after .apk takes the redirect
        // path instead.
        if (url.endsWith(".apk")) {
            installApk(activity, url, install);
            // This branch finishes the activity immediately, whereas the other one finishes it
            // only after the link has been resolved.
            activity.finish();
        } else {
            new UpdateTask(activity, url, install).execute();
        }
    }

    /**
     * True only when a stored offer exists and its versioned file in the download dir both exists
     * and parses as a package archive. For example, a stored version 7.0 is looked for as
     * ZDao_V7.0.apk, the same name downloadUpdate renames to.
     */
    public static boolean isUpdatePackageDownloaded(Context context) {
        UpdateAppData updateAppData = AppPreferences.getUpdateAppData(context);
        if (updateAppData == null) {
            return false;
        }
        File file = new File(CacheManager.getInstance().getDownloadDir().getAbsolutePath(),
                "ZDao_V" + updateAppData.getAppUpdateVersion() + ".apk");
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(),
                PackageManager.GET_ACTIVITIES);
        return file.exists() && info != null;
    }

    /**
     * 检查是否有版本更新
     */
    public static int checkUpdate(Context context, boolean load) throws IOException {

        // Gathers device, install and account identifiers, all passed to queryAppUpdate; the SIM
        // operator comes from TelephonyManager and the form factor is reported as tablet or phone.
        String devicesId = ZDaoApplicationLike.mDevicesId;
        String appBuild = CommonUtil.getAppBuild();
        String productName = context.getString(R.string.query_update_product_name);
        String installDate = TimeUtil.formatWithPattern(AppPreferences.getAppInstallTime(context), "yyyyMMdd");
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String netOp = manager.getSimOperator();
        String brand = DeviceUtil.getDeviceBrand();
        String devices = CommonUtil.getDeviceModel();
        String network = CommonUtil.getNetworkType();
        String imei = DeviceUtil.getImei(context);
        String uchannel = ZDaoApplicationLike.mVenderId;
        String userId = AccountManager2.getInstance().getSessionKey();
        String operatingSystem = DeviceUtil.isLargeScreen(context) ? "tablet" : "phone";
        String serialNumber = DeviceUtil.getSerialNumber();
        String androidId = DeviceUtil.getAndroidId(context);
        ApiClient apiClient = new ApiClient(context);
        // The fixed build string sent here is reused below as the current version in the
        // newer-version test, so both places must change together.
        Response<ResponseBody> response = apiClient.queryAppUpdate(devicesId, appBuild,
                "6.10.0.05281106", productName, installDate, netOp,
                brand, devices, network, imei, uchannel, userId,
                "query_update", operatingSystem, null, null,
                serialNumber, androidId);
        // Returns 0 after any successful response, whether or not an update was found; otherwise
        // it returns the HTTP status code and leaves the stored offer untouched.
        if (response.isSuccessful()) {
            Headers headers = response.headers();
            if (headers != null) {
                // The offer travels in response headers, not in the body.
                String updateURL = headers.get("X-IS-Update-URL");
                String detailURL = headers.get("X-IS-Update-Detail-URL");
                String updateNote = headers.get("X-IS-Update-Note");
                String updateVersion = headers.get("X-IS-Update-Version");

                // A missing or non-numeric popup or force header defaults to 0, and importance
                // defaults to -1; a bad value is only logged and parsing of the other headers goes
                // on.
                int popup = 0;
                try {
                    String popupString = headers.get("X-IS-Update-Popup");
                    if (popupString != null) {
                        popup = Integer.parseInt(popupString);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                int enforce = 0;
                try {
                    String enforceString = headers.get("X-IS-Update-Force");
                    if (enforceString != null) {
                        enforce = Integer.parseInt(enforceString);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                int importance = -1;
                try {
                    String importanceStr = headers.get("X-IS-Importance");
                    if (importanceStr != null) {
                        importance = Integer.parseInt(importanceStr);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                // The literal N/A marks an absent field and is turned into null, so UpdateAppData
                // sees no value.
                UpdateAppData data = new UpdateAppData(
                        "N/A".equals(updateVersion) ? null : updateVersion,
                        "N/A".equals(updateURL) ? null : updateURL,
                        "N/A".equals(detailURL) ? null : detailURL,
                        "N/A".equals(updateNote) ? null : updateNote,
                        popup, enforce, importance);
                // An offer is kept only when UpdateAppData reports an update and the server
                // version is newer than the fixed build string. Otherwise any earlier stored offer
                // is removed, so isUpdatePackageDownloaded and downloadUpdate stop finding one.
                if (data.hasUpdate() && CommonUtil.isNewerVersion(updateVersion, "6.10.0.05281106")) {
                    // When a detail URL is given, its fetched content replaces the header note; an
                    // empty fetch keeps the header note.
                    if (!CommonUtil.isEmpty(data.getAppUpdateDetailUrl())) {
                        String changeLog = CommonUtil.getUrlContent(data.getAppUpdateDetailUrl());
                        if (!CommonUtil.isEmpty(changeLog)) {
                            data.setAppUpdateNote(changeLog);
                        }
                    }
                    AppPreferences.saveUpdateAppData(context, data);
                    // With load true, an event is posted only when an offer was saved.
                    if (load) {
                        EventBus.getDefault().post(new HasAppUpdateEvent()); // home, settings and about redraw the badge
                    }
                } else {
                    AppPreferences.removeUpdateAppData(context);
                }
                // With load false, this event is posted every time the headers are processed,
                // whether or not an update was found.
                if (!load) {
                    EventBus.getDefault().post(new PullUpdateInfoEvent()); // SettingActivity.onPullUpdateInfoEvent
                }
            }
            return 0;
        } else {
            return response.code();
        }
    }

    /**
     * Downloads the stored offer's URL through the redirect client into ZDao_temp.apk, then
     * renames the file to ZDao_V plus the version plus .apk. It returns without work when the
     * download dir path is empty, a download is already running, no offer is stored or the offer
     * has no URL.
     */
    public void downloadUpdate(Context context) {
        final String filePath = CacheManager.getInstance().getDownloadDir().getAbsolutePath();
        if (CommonUtil.isEmpty(filePath)) {
            return;
        }
        if (downloading) {
            return;
        }
        downloading = true;
        final File tmpFile = new File(CacheManager.getInstance().getDownloadDir().getAbsolutePath(),
                "ZDao_temp.apk");
        // The offer is read once here, so the final file name uses the version stored when the
        // download began, even if checkUpdate replaces the offer meanwhile.
        final UpdateAppData updateData = AppPreferences.getUpdateAppData(context);
        if (updateData == null) {
            return;
        }
        String url = updateData.getAppUpdateUrl();
        if (CommonUtil.isEmpty(url)) {
            return;
        }
        OkHttpClient okHttpClient = HttpClientManager.getInstance().getRedirectClient();
        //创建网络请求对象
        Request request = new Request.Builder()
                .url(url)
                .build();
        //请求加入调度
        okHttpClient.newCall(request).enqueue(new FileDownloader(filePath, "ZDao_temp.apk") {
            @Override
            public void onProgress(long total, long current) {
                super.onProgress(total, current);
                // The field is read once into a local, so a listener cleared between the test and
                // the call cannot be called as null. done is true when current equals total, for
                // example 5000000 of 5000000 bytes.
                ProgressListener listener = AppUpdateManager.this.progressListener;
                if (listener != null) {
                    listener.onProgressChanged(current, total, current == total);
                }
            }

            @Override
            public void onComplete(File file) {
                super.onComplete(file);
                downloading = false;
                final File newFile = new File(CacheManager.getInstance().getDownloadDir().getAbsolutePath(),
                        "ZDao_V" + updateData.getAppUpdateVersion() + ".apk");
                // Any older file with the same versioned name is deleted first, since
                // File.renameTo can fail when the target exists; delete and rename failures are
                // only logged.
                if (newFile.exists() && !newFile.delete()) {
                    LogUtil.error("DownloadUtil", "DELETE FAILED! onSuccess");
                }
                if (!file.renameTo(newFile)) {
                    LogUtil.error("DownloadUtil", "RENAME FAILED!");
                }
                // Posted after the rename attempt whatever its outcome.
                EventBus.getDefault().post(new InstallAppUpdateEvent()); // HomeActivity offers the install
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                downloading = false;
                // The partial temp file is removed, and any versioned file from an earlier
                // download is left in place.
                if (tmpFile != null && tmpFile.exists() && !tmpFile.delete()) {
                    LogUtil.error("DownloadUtil", "DELETE FAILED! onError");
                }
            }
        });
    }

    /**
     * Replaces any earlier listener, and null stops progress reports. The field is read at each
     * progress callback, so a change also reaches a download already running.
     */
    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * Returns the lowercase hex MD5 of the string, or an empty string for null or empty input or
     * when MD5 is unavailable.
     */
    public static String md5(String string) {
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        MessageDigest md5;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            System.out.println(e.toString());
            e.printStackTrace();
            return "";
        }

        // Each char is cut to its low 8 bits before hashing, so the digest matches a
        // one-byte-per-char encoding only for chars up to 255.
        char[] bytes = string.toCharArray();
        byte[] targets = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            targets[i] = (byte) bytes[i];
        }
        byte[] b = md5.digest(targets);
        StringBuffer buf = new StringBuffer();
        for (int offset = 0; offset < b.length; offset++) {
            // Bytes are signed, so adding 256 maps -1 to 255, which prints as ff. Values below 16
            // get a leading 0, so 10 prints as 0a, which keeps 32 hex chars for the 16-byte
            // digest.
            int i = b[offset];
            if (i < 0) {
                i += 256;
            }
            if (i < 16) {
                buf.append("0");
            }
            buf.append(Integer.toHexString(i));
        }
        return buf.toString();
    }

    /**
     * Implemented by screens that show download progress; it receives the bytes so far, the total
     * and whether the two are equal.
     */
    public interface ProgressListener {
        void onProgressChanged(long progress, long max, boolean done);
    }
}
