/*
 * Builds and sends a user feedback report with recent log files on a background thread. The
 * constructor fixes the report fields, the log output directory and the mail subject.
 * doInBackground flushes the logs, sorts the contact into email or phone, gathers device and
 * account info, empties the output directory, and zips recent .log files into it. It then uploads
 * the feedback with that zip and asks LogUploader to upload the logs for the same logId. It
 * returns false only when the feedback upload throws HttpPostUtil.BaseException, and onPostExecute
 * ignores the result.
 */
package com.pelrofen.zdao.me.activity;

import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.ProfileData;
import com.pelrofen.zdao.cache.CacheManager;
import com.pelrofen.zdao.logging.LogManager;
import com.pelrofen.zdao.util.FileUtil;
import com.pelrofen.zdao.util.HttpPostUtil;
import com.pelrofen.zdao.util.LogUploader;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.util.TimeUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ReportLogTask extends AsyncTask<Void, Void, Boolean> {
    String description;
    String contact;
    String logId;
    String extraInfo;
    /**
     * Passed unchanged as the last argument of uploadFeedback.
     */
    int reportType;
    /**
     * A per-package folder under the cache temp dir; doInBackground empties it before writing the
     * new zip.
     */
    String logDir;
    private String deviceInfo = null;
    private String reportSubject;

    public ReportLogTask(String description,
                         String contact,
                         String logId,
                         String extraInfo,
                         int reportType) {
        this.description = description;
        this.contact = contact;
        this.reportType = reportType;
        logDir = CacheManager.tmpDir + "log-" + ZDaoApplicationLike.getInstance().getPackageID();
        // The subject string is formatted with the app version, so each report carries the version
        // it came from.
        reportSubject = ZDaoApplicationLike.getAppContext().getString(R.string.bcr_error_report_subject,
                "6.10.0.05281106");
        this.logId = logId;
        this.extraInfo = extraInfo;
    }


    @Override
    protected void onPreExecute() {
    }


     @Override
    protected void onPostExecute(Boolean result) {

    }


    private String buildDeviceInfo() {
        StringBuilder stringBuilder = new StringBuilder();

        String appInfo = ZDaoApplicationLike.getAppContext().getString(R.string.key_app_id) + " 6.10.0.05281106";

        ProfileData profile = AccountManager2.getInstance().getProfile();
        // "non" is written when no profile is loaded, so the line is never left empty.
        String userCompanyName = profile == null ? "non" : profile.getCompany();
        stringBuilder.append("SDK code: ").append(Build.VERSION.SDK_INT)
                .append("\nAndroid Version: ").append(Build.VERSION.RELEASE)
                .append("\nDevice: ").append(Build.DEVICE)
                .append("\nModel: ").append(Build.MODEL)
                .append("\nBuild Id : ").append(Build.DISPLAY)
                .append("\nLocal : ").append(Locale.getDefault())
                .append("\nApp : ").append(ZDaoApplicationLike.getAppContext().getPackageName())
                .append("\nApplication Bundle Version :\u00a0").append(appInfo)
                .append("\nCurrent User ID : ").append(AccountManager2.getInstance().getUserId())
                .append("\nUser Company Name : ").append(userCompanyName)
                .append("\nLast Page : ").append(LogAgent.mPrePageId);
        return stringBuilder.toString();
    }

    private void zipLogFiles(File zipOut) {
        // The logger's name is used as the path of the directory that holds the .log files.
        final String LOG_PATH = LogManager.getName();
        if (LOG_PATH != null) {
            File f = new File(LOG_PATH);
            try {
                // Only .log files less than three days old are zipped, so files whose day
                // difference is 0, 1 or 2 are included.
                FileUtil.zipFiles(zipOut, f.listFiles(pathname -> pathname.getName().endsWith(".log")
                        && TimeUtil.dayDiffFromToday(pathname.lastModified()) < 3));
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs whether zipping worked or threw, so logging is set up again and a line is
                // logged after the report.
                LogManager.reconfigure();
                LogManager.getLogger("GetLogTask").info("init logger after report log");
            }
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // Flushing first writes buffered log entries to disk so the zip includes them.
        LogUtil.flush();
        // 联系方式 email 或 phone
        String extractEmail = null;
        String extractPhone = null;
        if (!TextUtils.isEmpty(contact)) {
            // Any contact containing "@" is sent as the email; any other text, such as "12345",
            // goes as the phone. An empty contact sends both as null.
            if (contact.contains("@")) {
                // email
                extractEmail = contact;
            } else {
                // phone
                extractPhone = contact;
            }
        }
        deviceInfo = buildDeviceInfo();

        // 清空目录
        File logFileDir = new File(this.logDir);
        // Clearing the folder removes zips from earlier reports, so only the new archive remains
        // there.
        if (logFileDir.exists()) {
            FileUtil.clearDirectory(logFileDir);
        } else {
            logFileDir.mkdirs();
        }

        // The name includes milliseconds, so reports made close together get different file names.
        String time = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss_SSS").format(new Date());
        File zipOut = new File(logFileDir, "log-" + time + ".zip");

        // try to compress log files
        zipLogFiles(zipOut);
        LogUtil.info("GetLogTask", "zipOut-->" + zipOut.getAbsolutePath());

        // Only HttpPostUtil.BaseException sets this to false; other exceptions are not caught
        // here.
        boolean isSuccess = true;
        try {
             HttpPostUtil.getInstance().uploadFeedback(extractEmail, extractPhone,
                     description + "\n\n" + deviceInfo, reportSubject,
                    "Zdao", "6.10.0.05281106", zipOut, true,
                    false, 0, logId, extraInfo, reportType);
            // Runs only if uploadFeedback returned without throwing, and uses the same logId as
            // the feedback.
            LogUploader.INSTANCE.uploadLog(logId);
        } catch (HttpPostUtil.BaseException exp) {
            isSuccess = false;
            exp.printStackTrace();
        }
        LogUtil.info("GetLogTask", "reportLogActivity isSuccess-->" + isSuccess + ",isZipLog-->true");
        return isSuccess;
    }

}
