/*
 * Collects a written suggestion and a contact detail, checks them, and uploads them in the
 * background together with a device description and a zipped log archive. The screen pre-fills the
 * contact field from the signed-in account and shows the typed length in a counter. Tapping the
 * toolbar send action runs the checks and then starts SendFeedbackTask, which runs on a worker
 * thread. The task deletes old archives, zips the application log file or else a logcat dump, and
 * sends raw logcat text if no archive can be opened. The static lastPageId stored by start is read
 * when the device description is built.
 */
package com.pelrofen.zdao.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.account.AccountManager;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.base.StorageConfig;
import com.pelrofen.zdao.channel.ChannelRequester;
import com.pelrofen.zdao.logging.LogManager;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.ProfileData;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.HttpPostUtil;
import com.pelrofen.zdao.util.LogUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Feedback screen with a suggestion box and a contact box. It listens for clicks on the toolbar
 * send action and for touches on the suggestion box, so that the box can scroll inside a scrolling
 * parent.
 */
public class SuggestActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {
    private EditText suggestInput;
    private TextView limitText;
    private EditText contactInput;
    /**
     * Static, so it is shared across instances. It is written by start and read by buildDeviceInfo
     * on the worker thread. If start was never called, the report's last-page line reads "null".
     */
    public static String lastPageId;


    public static void start(Context context) {
        start(context,null);
    }
    /**
     * A null lastPageId falls back to LogAgent.mPrePageId. The value is stored before the launch
     * so that any report sent from this screen names the page the user came from.
     */
    public static void start(Context context,String lastPageId) {
        SuggestActivity.lastPageId=lastPageId!=null?lastPageId:LogAgent.mPrePageId;
        context.startActivity(new Intent(context, SuggestActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggest);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logged in onResume, so every return to the screen counts as another page view, not just
        // the first creation.
        LogAgent.pageView("feedback");
    }

    public void initViews() {
        suggestInput = (EditText) findViewById(R.id.et_user_suggest);
        contactInput = (EditText) findViewById(R.id.et_user_contact);
        limitText = (TextView) findViewById(R.id.tv_limit_suggest);
        // Shows a count of zero before any text is typed.
        limitText.setText(getString(R.string.limit_suggest, 0));
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView toolbar_center = (TextView) findViewById(R.id.tv_toolbar_center);
        TextView toolbar_right = (TextView) findViewById(R.id.tv_toolbar_right);
        toolbar_center.setText(R.string.suggest_return);
        toolbar_right.setText(R.string.send_message);
        toolbar_right.setTextColor(getResources().getColor(R.color.color_1695E3));
        toolbar_right.setOnClickListener(this);
        // Each callback writes the length of the text it is handed, and afterTextChanged runs
        // last. For example, typing a fifth character leaves the label at 5.
        suggestInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                int remain = CommonUtil.isEmpty(charSequence.toString()) ? 0 : charSequence.length();
                limitText.setText(getString(R.string.limit_suggest, remain));
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                int remain = CommonUtil.isEmpty(charSequence.toString()) ? 0 : charSequence.length();
                limitText.setText(getString(R.string.limit_suggest, remain));
            }

            @Override
            public void afterTextChanged(Editable editable) {
                int remain = CommonUtil.isEmpty(editable.toString()) ? 0 : editable.length();
                limitText.setText(getString(R.string.limit_suggest, remain));
            }
        });
        // Lets onTouch take over scroll handling for the suggestion box only.
        suggestInput.setOnTouchListener(this);
        // Pre-fill order: account email first, then the phone account, then the profile's email.
        // If no profile exists, the field keeps its layout default.
        String email = AccountManager2.getInstance().getEmail();
        if (!TextUtils.isEmpty(email)) {
            contactInput.setText(email);
        } else {
            String contact = AccountManager2.getInstance().getPhoneAccount();
            if (!TextUtils.isEmpty(contact)) {
                contactInput.setText(contact);
            } else {
                if (AccountManager2.getInstance().getProfile() != null) {
                    ProfileData profileData = AccountManager2.getInstance().getProfile();
                    email = profileData.getEmail();
                    contactInput.setText(email);
                }
            }
        }
        suggestInput.requestFocus();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_toolbar_right:
                // Trimmed first, so text made only of spaces is rejected as empty. The
                // 500-character limit also applies to the trimmed length.
                String suggest = suggestInput.getText().toString().trim();
                if (CommonUtil.isEmpty(suggest)) {
                    Toast.makeText(this, getString(R.string.no_suggest), Toast.LENGTH_SHORT).show();
                    return;
                }
                String contact = contactInput.getText().toString().trim();

                if (CommonUtil.isEmpty(contact)) {
                    Toast.makeText(this, getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The contact must pass at least one of the email and phone format checks.
                // Anything else shows a format error and stops here.
                if (!CommonUtil.isEmail(contact) && !CommonUtil.isPhone(contact)) {
                    Toast.makeText(this, getString(R.string.contact_error_format), Toast.LENGTH_SHORT).show();
                    return;
                }

                String email = AccountManager2.getInstance().getEmail();
                // Exactly 500 characters is accepted; 501 is rejected with a tip and nothing is
                // sent.
                if (suggest.length()>500) {
                    Toast.makeText(this, getString(R.string.limit_suggest_tip), Toast.LENGTH_SHORT).show();
                    return;
                }

                // With no network the method returns without a toast and without starting the
                // task.
                if(!CommonUtil.isNetworkAvailable()) {
                    return;
                }
                //trace
                LogAgent.action("feedback", "click_send_feedback");
                // The id comes from the app's last launch time. Every send made during one launch
                // therefore shares the same reportId and the same download link.
                String reportId = "ZdaoAndroid" + ZDaoApplicationLike.mLastLaunchTime;
                String downloadUrl = "https://feedback.example/sync/download_bug?id=" + reportId + "&type=zip";
                // isBackend is false, so the task shows a progress dialog and result toasts.
                // Passing the activity as context lets a successful send close this screen.
                SendFeedbackTask sendFeedbackTask = new SendFeedbackTask(suggest, contact, this, false, downloadUrl, reportId);
                sendFeedbackTask.execute();
                break;
        }

    }

    //防止ScrollView与EditText冲突

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // While the text can scroll, the parent is asked not to intercept the gesture, so a drag
        // scrolls the text instead of the page. The request is released on ACTION_UP. Returning
        // false lets the EditText still handle the touch itself.
        if (v.getId() == R.id.et_user_suggest) {
            if (canScrollText(suggestInput)) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
        }

        return false;
    }

    /**
     * Compares the laid-out text height with the visible content height, which is the view height
     * minus the compound padding. Example: text height 300, view 200, padding 10 and 10 gives
     * index 120. With scrollY 0, 0 < 119 holds, so the text can scroll. Text that fits gives zero
     * or a negative index, which returns false.
     */
    private boolean canScrollText(EditText editText) {
        int offset = editText.getScrollY();
        int index = editText.getLayout().getHeight() - (editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom());
        if (index == 0) {
            return false;
        } else {
            // The pre-decrement lowers index by one before the comparison. Any offset above zero
            // also counts as scrollable.
            if (offset > 0 || offset < --index) {
                return true;
            }
        }
        return false;
    }

    /**
     * onPreExecute runs on the UI thread and shows the dialog. doInBackground builds the logs and
     * uploads them on a worker thread. onPostExecute reports the result back on the UI thread.
     * With isBackend true, all UI is skipped.
     */
    public static class SendFeedbackTask extends AsyncTask<Void, Void, Boolean> {
        Context context;
        String content, contact;
        String downloadUrl;
        String reportId;
        ProgressDialog progressDialog;
        /**
         * Filled in at the start of doInBackground, before zipLogcat runs, because zipLogcat
         * writes it at the head of its archive entry.
         */
        private String deviceInfo = null;
        private String subject = null;
        /**
         * Archives are kept under StorageConfig.ROOT_PATH in a folder named after the
         * application's package id.
         */
        String logDir = null;
        private boolean isBackend = false;

        public SendFeedbackTask(String content, String email, Context context,
                                boolean isBackend, String downloadUrl, String reportId) {
            this.content = content;
            // The parameter named email may hold either an email or a phone number; doInBackground
            // tells them apart.
            this.contact = email;
            this.context = context;
            this.isBackend = isBackend;
            this.logDir = StorageConfig.ROOT_PATH
                    + "log-"
                    + ZDaoApplicationLike.getApplicationLike()
                    .getPackageID();
            this.subject = context.getString(R.string.bcr_error_report_subject, "2.6.1.10241453");

            this.downloadUrl = downloadUrl;
            this.reportId = reportId;
        }

        @Override
        protected void onPreExecute() {
            // Only the foreground mode creates the dialog, so showResult checks it for null before
            // dismissing it.
            if (!isBackend) {
                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage(context
                        .getString(R.string.c_text_sending_feedback));
                progressDialog.show();

            }

        }

        @Override
        protected Boolean doInBackground(Void... params) {
            String email = null;
            String phone = null;
            // A contact containing "@" is sent as the email and anything else as the phone. An
            // empty contact leaves both null.
            if (!TextUtils.isEmpty(contact)) {
                if (contact.contains("@")) {
                    email = contact;
                } else {
                    phone = contact;
                }
            }
            deviceInfo = buildDeviceInfo();
            boolean isZipLog = false;
            InputStream bis = null;
            // Creating the folder first gives listFiles and the new archive a place to work.
            // listFiles may still return null, which the loop below guards against.
            File dir = new File(logDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // Matches only files named log-*.zip or log-*.gz whose last change is at least 10
            // hours before the filter was created. A file changed 11 hours ago is deleted; one
            // changed 9 hours ago is kept.
            File[] files = dir.listFiles(new FilenameFilter() {
                private long startTime = System.currentTimeMillis();

                public boolean accept(File dir, String filename) {
                    if (filename.startsWith("log-")
                            && (filename.endsWith(".zip") || filename
                            .endsWith(".gz"))) {
                        File file = new File(dir, filename);
                        return (this.startTime - file.lastModified()) >= 10 * 60 * 60 * 1000;
                    }
                    return false;
                }
            });
            if (files != null) {
                for (File f : files) {
                    f.delete();
                }
            }
            // The timestamp, with millisecond detail, names both the archive file and the entry
            // inside it.
            SimpleDateFormat sdf = new SimpleDateFormat(
                    "yyyy-MM-dd_HH-mm-ss_SSS");
            String now = sdf.format(new Date());
            isZipLog = true;
            // Tries the application log file first. A null result means there was no log path or
            // the zip failed, and the logcat archive is then tried.
            File zipOut = zipLogFile(new File(dir, "log-" + now + ".zip"), now);
            LogUtil.debug("SuggestActivity", "zipOut is null?" + "-->" + (zipOut == null));
            if (zipOut == null) {
                zipOut = zipLogcat(new File(dir, "log-" + now + ".zip"), now);
            }
            LogUtil.debug("SuggestActivity", "zipOut" + "-->" + zipOut.getAbsolutePath());
            if (zipOut != null) {
                try {
                    bis = new FileInputStream(zipOut);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // With no readable archive, isZipLog is set false and up to 1000 lines of raw logcat
            // text are sent instead. The flag tells the uploader which kind of body it is getting.
            if (bis == null) {
                isZipLog = false;
                bis = new ByteArrayInputStream(readLogcat().getBytes());
            }
            Boolean isSuccess;
            try {
                // The message body is the suggestion, a blank line, then the device description.
                // The returned URL's "content" query parameter is passed with the suggestion to
                // ChannelRequester.
                String url = HttpPostUtil
                        .getInstance(context).uploadFeedback(
                                email,
                                phone,
                                content + "\n" + "\n" + deviceInfo, subject,
                                "Zdao", "2.6.1.10241453", bis, isZipLog, false, 0, downloadUrl, reportId);

                Uri uri = Uri.parse(url);
                ChannelRequester.sendFeedback(content,uri.getQueryParameter("content"));
                isSuccess = true;
            } catch (HttpPostUtil.BaseException e) {

                e.printStackTrace();
                isSuccess = false;
            }
            LogUtil.debug("SuggestActivity", "reportLogActivity isSuccess" + "-->" + isSuccess + ",isBackend" + "-->" + isBackend + ",isZipLog" + "-->" + isZipLog);

            return isSuccess;
        }

        /**
         * Does nothing in background mode. Any exception thrown while dismissing the dialog is
         * ignored, so the result toast is still shown.
         */
        protected void showResult(Boolean isSuccess) {
            if (!isBackend) {
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                }

                if (isSuccess) {
                    //trace
                    LogAgent.trace("feedback","click_send_feedback_success",null);
                    Toast.makeText(
                            context,
                            context.getString(R.string.c_text_send_feedback_success), Toast.LENGTH_SHORT).show();
                    // Finishes only when the context is an Activity, closing the feedback screen
                    // after a successful send.
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                } else {

                    Toast.makeText(context, context.getString(R.string.c_text_send_feedback_failed), Toast.LENGTH_SHORT).show();

                }
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            showResult(result);
        }

        /**
         * The company name is "non" when no profile is loaded. lastPageId is the static value most
         * recently stored by start.
         */
        private String buildDeviceInfo() {
            String bundleVersion = context.getString(R.string.key_app_id) + " 2.6.1.10241453";
            String company;
            ProfileData profileData = AccountManager2.getInstance().getProfile();
            company = profileData == null ? "non" : profileData.getCompany();
            StringBuilder builder = new StringBuilder();
            builder.append("SDK code: ").append(Build.VERSION.SDK_INT)
                    .append("\n").append("Android Version: ")
                    .append(Build.VERSION.RELEASE).append("\n")
                    .append("Device: ").append(Build.DEVICE).append("\n")
                    .append("Model: ").append(Build.MODEL).append("\n")
                    .append("Build Id : ").append(Build.DISPLAY).append("\n")
                    .append("Local : ").append(Locale.getDefault()).append("\n")
                    .append("App : ")
                    .append(context.getApplicationContext().getPackageName())
                    .append("\n").append("Application Bundle Version :")
                    .append("\u00A0").append(bundleVersion)
                    .append("\n").append("Current User ID : ").append(AccountManager2.getInstance().getUserId())
                    .append("\n").append("User Company Name : ").append(company)
                    .append("\n").append("Last Page : ").append(lastPageId);
            return builder.toString();
        }

        /**
         * logcat -d dumps the current buffer and exits. Reading stops after 1000 lines. On an
         * IOException, whatever was read so far is returned, which may be empty.
         */
        private String readLogcat() {
            StringBuilder builder = new StringBuilder();
            try {
                ArrayList<String> commandLine = new ArrayList<String>();
                commandLine.add("logcat");// $NON-NLS-1$
                commandLine.add("-d");// $NON-NLS-1$
                Process process = Runtime.getRuntime().exec(
                        commandLine.toArray(new String[0]));
                BufferedReader bufferedReader = new BufferedReader(
                        new InputStreamReader(process.getInputStream()));

                String line;
                int index = 0;
                while ((line = bufferedReader.readLine()) != null) {
                    builder.append(line);
                    builder.append(System.getProperty("line.separator"));
                    index++;
                    if (index >= 1000) {
                        break;
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
            return builder.toString();
        }

        /**
         * Returns null when LogManager has no log path or any exception is thrown. Once the path
         * exists, the finally block always closes the zip and re-initializes LogManager, whether
         * zipping succeeded or not.
         */
        private File zipLogFile(File fileOut, String now) {
            String path = LogManager.getLogFilePath();
            if (path == null) {
                return null;
            }
            ZipOutputStream zos = null;
            try {
                // createNewFile leaves an existing file in place. FileOutputStream then truncates
                // it, so the archive holds only this entry.
                fileOut.createNewFile();
                zos = new ZipOutputStream(new BufferedOutputStream(
                        new FileOutputStream(fileOut)));
                File logFile = new File(path);
                BufferedInputStream bis = new BufferedInputStream(
                        new FileInputStream(logFile));
                // Copies the log file into a single entry in 4 KB chunks.
                byte[] buffer = new byte[4 * 1024];
                int len;
                ZipEntry zipEntry = new ZipEntry(now + ".log");// $NON-NLS-1$

                zos.putNextEntry(zipEntry);
                while ((len = bis.read(buffer)) != -1) {
                    zos.write(buffer, 0, len);
                }
                bis.close();
                zos.closeEntry();
                return fileOut;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (zos != null) {
                    try {
                        zos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Re-initializes logging and writes a marker line after every zip attempt that got
                // past the path check.
                LogManager.init();
                LogManager.getLogger("SuggestActivity")
                        .info("init logger after report log");
            }
            return null;
        }

        /**
         * Writes one unbuffered entry: the device description, then every logcat line, each
         * followed by CRLF. Unlike readLogcat, there is no line limit.
         */
        private File zipLogcat(File fileOut, String now) {
            ZipOutputStream zos = null;
            try {
                byte[] newline = new byte[]{'\r', '\n'};
                fileOut.createNewFile();
                zos = new ZipOutputStream(new FileOutputStream(fileOut));

                ZipEntry zipEntry = new ZipEntry("logcat-" + now + ".log");
                zos.putNextEntry(zipEntry);

                zos.write(deviceInfo.getBytes());
                zos.write(newline);
                ArrayList<String> commandLine = new ArrayList<String>();
                commandLine.add("logcat");
                commandLine.add("-d");
                Process process = Runtime.getRuntime().exec(
                        commandLine.toArray(new String[0]));
                BufferedReader bufferedReader = new BufferedReader(
                        new InputStreamReader(process.getInputStream()));

                String line;

                while ((line = bufferedReader.readLine()) != null) {
                    zos.write(line.getBytes());
                    zos.write(newline);
                }
                zos.closeEntry();

                return fileOut;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (zos != null) {
                    try {
                        zos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return fileOut;
        }
    }
}
