/*
 * Dialog-style screen that tells the user about an app update and drives the next step.
 * loadUpdateState chooses among install ready, update available, checking, or a message such as no
 * update or server error, based on the launch extras and the update data cached in AppPreferences.
 * When no cached update applies, it runs CheckUpdateTask, which queries the server in the
 * background and then shows the result. The update button installs the downloaded APK when
 * showInstall is set and otherwise downloads or opens an app market. Skip and back clear the
 * cached data unless the update is forced. An UpdateLinkResolvingEvent switches the screen to the
 * checking view.
 */
package com.pelrofen.zdao.appupdate.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.appupdate.entity.UpdateAppData;
import com.pelrofen.zdao.cache.AppPreferences;
import com.pelrofen.zdao.cache.CacheManager;
import com.pelrofen.zdao.eventbus.UpdateLinkResolvingEvent;
import com.pelrofen.zdao.im.file.FileOpenUtil;
import com.pelrofen.zdao.update.AppUpdateManager;
import com.pelrofen.zdao.util.AppMarketUtils;
import com.pelrofen.zdao.util.BuglyHelper;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.LogUtil;

import java.io.File;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Updates App
 */
public class UpdateAppActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String EXTRA_IS_SHOW_UPDATE = "intent_is_show_update";// 是否要显示有更新，还是检测更新
    private static final String EXTRA_IS_SHOW_INSTALL = "intent_is_show_install";// 是否要显示安装，只有显示更新时才有用
    //pb
    private ProgressBar progressBar = null;

     /**
      * Shared by the no-update message and the server-error message.
      */
     private TextView noUpdateText = null;

    //update note
    private ViewGroup updateNoteContainer = null;
    private TextView updateNoteText = null;

     /**
      * Bottom bar for the message state, holding the cancel-check and acknowledge buttons.
      */
     private ViewGroup noUpdateLayout;
    private View cancelCheckButton;
    private View knowButton;

     /**
      * Bottom bar with skip and update; it is visible in every state except the message state.
      */
     private ViewGroup updateLayout;
    private View skipButton;
    private View skipDivider;
    private TextView updateButton;

    private boolean showUpdate = false;// 是否要显示有更新，还是检测更新
    /**
     * When true, the update button installs the local APK instead of downloading; it ends up true
     * only after isApkDownloaded has confirmed the file.
     */
    private boolean showInstall = false;
    /**
     * Null until loaded; showUpdateAvailable, showInstallReady and isApkDownloaded dereference it,
     * so they run only once it is known to be non-null. CheckUpdateTask assigns it from its worker
     * thread.
     */
    private UpdateAppData updateData;
    /**
     * Kept so that cancel and onDestroy can stop a check that is still running.
     */
    private CheckUpdateTask checkTask = null;

    /**
     * Picks the first view. A launch without the show-update extra always goes to a network check;
     * with it, cached data that reports a newer version is shown directly, and missing data falls
     * back to the network check.
     */
    private void loadUpdateState() {
        this.updateData = AppPreferences.getUpdateAppData(this);
        Intent intent = this.getIntent();
        if (intent != null) {
            this.showUpdate = intent.getBooleanExtra(EXTRA_IS_SHOW_UPDATE, false);
            // 当intent中有显示安装的标志的时候，获取标志，同时验证下updateData是否存在，并且安装包是否下载完毕，否则不能显示安装
            this.showInstall = intent.getBooleanExtra(EXTRA_IS_SHOW_INSTALL, false);
            if (this.showInstall) {
                // updateData is tested first because isApkDownloaded dereferences it; the
                // short-circuit keeps a null from reaching that call.
                if (this.updateData == null || !isApkDownloaded()) {
                    this.showInstall = false;
                }
            }
        }

        // showInstall can only still be true here if data exists and a valid APK is present, so
        // the install button is shown at once.
        if (this.showUpdate && this.showInstall && (this.updateData != null)) {
            // 安装包已下载,直接显示“立即安装”状态
            this.showInstallReady();
        } else if (this.showUpdate) {
            //如果有更新的信息传来，直接显示，不需要网络查询。
            this.updateData = AppPreferences.getUpdateAppData(this);
            // 表明这个配置信息UpdateAppData中有更新信息，并且当前版本比之前保存的版本还高，说明已经是最新版本了，所以不提示更新
            if (this.updateData != null && this.updateData.hasUpdate()) {
                String updateVersion = this.updateData.getAppUpdateVersion();
                // The running version is a fixed string here, not read from the installed package.
                String curVersion = "6.10.0.05281106";
                LogUtil.debug("UpdateAppActivity", "updateVersion-->" + updateVersion + " curVersion-->" + curVersion);
                // If the cached version is not newer, none of the show methods run and the views
                // stay as the layout defines them.
                if (CommonUtil.isNewerVersion(updateVersion, curVersion)) {
                    if (isApkDownloaded()) {
                        this.showInstall = true;
                        this.showInstallReady();
                    } else {
                        this.showUpdateAvailable();
                    }
                }
            } else {
                // There is no cached update to show, so ask the server instead.
                this.checkTask = new CheckUpdateTask();
                this.checkTask.execute();
            }
        } else {
            // 否则去网络检测更新
            this.checkTask = new CheckUpdateTask();
            this.checkTask.execute();
        }
    }

    /**
     * Requires non-null updateData. A force value of 1 removes skip, so the user can only update.
     * If a valid APK is already present, the button turns into install and showInstall redirects
     * the next click.
     */
    private void showUpdateAvailable() {
        this.setTitle(R.string.new_version);
        this.progressBar.setVisibility(View.GONE);
        this.noUpdateText.setVisibility(View.GONE);
        this.noUpdateLayout.setVisibility(View.GONE);
        this.updateLayout.setVisibility(View.VISIBLE);
        this.updateNoteContainer.setVisibility(View.VISIBLE);
        if (this.updateData.getAppUpdateForce() == 1) {
            // 强制更新
            this.skipButton.setVisibility(View.GONE);
            this.skipDivider.setVisibility(View.GONE);
        } else {
            // 非强制更新
            this.skipButton.setVisibility(View.VISIBLE);
            this.skipDivider.setVisibility(View.VISIBLE);
        }
        this.updateNoteText.setText(this.updateData.getAppUpdateNote());
        if (isApkDownloaded()) {
            this.updateButton.setText(R.string.install_now);
            this.showInstall = true;
        }
    }

    /**
     * 初始化所有的views
     */
    private void initViews() {
        // Must run before loadUpdateState, because every show method writes to these fields.
        this.progressBar = this.findViewById(R.id.pb_checkupdate);

        this.noUpdateText = this.findViewById(R.id.tv_no_update_found);
        this.updateNoteContainer = this.findViewById(R.id.container_update_note);
        this.updateNoteText = this.findViewById(R.id.tv_update_note);

        this.noUpdateLayout = this.findViewById(R.id.bottom_layout_no_update);
        this.cancelCheckButton = this.findViewById(R.id.btn_cancel_checkupdate);
        this.knowButton = this.findViewById(R.id.btn_i_know);

        this.updateLayout = this.findViewById(R.id.bottom_layout_update);
        this.skipButton = this.findViewById(R.id.btn_skip);
        this.skipDivider = this.findViewById(R.id.view_divider_skip_and_update);
        this.updateButton = this.findViewById(R.id.btn_update);

        this.cancelCheckButton.setOnClickListener(this);
        this.knowButton.setOnClickListener(this);
        this.skipButton.setOnClickListener(this);
        this.updateButton.setOnClickListener(this);
    }

    /**
     * 安装APK
     */
    private void installApk() {
        try {
            // The path must match the one isApkDownloaded checks: download directory plus
            // "ZDao_V", the version and ".apk", so version 2.0 gives ZDao_V2.0.apk. A failure is
            // reported and the dialog stays open.
            String filePath = CacheManager.getInstance().getDownloadDir().getAbsolutePath() + File.separator + "ZDao_V" + this.updateData.getAppUpdateVersion() + ".apk";
            Intent intent = FileOpenUtil.createApkInstallIntent(filePath);
            this.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            BuglyHelper.reportException(e);
        }
    }

    /**
     * Same layout as showUpdateAvailable, but the button always reads install. It does not set
     * showInstall itself; both callers have already set it to true.
     */
    private void showInstallReady() {
        this.setTitle(R.string.new_version);
        this.progressBar.setVisibility(View.GONE);
        this.noUpdateText.setVisibility(View.GONE);
        this.noUpdateLayout.setVisibility(View.GONE);
        this.updateLayout.setVisibility(View.VISIBLE);
        this.updateNoteContainer.setVisibility(View.VISIBLE);
        if (this.updateData.getAppUpdateForce() == 1) {
            // 强制更新
            this.skipButton.setVisibility(View.GONE);
            this.skipDivider.setVisibility(View.GONE);
        } else {
            // 非强制更新
            this.skipButton.setVisibility(View.VISIBLE);
            this.skipDivider.setVisibility(View.VISIBLE);
        }
        this.updateNoteText.setText(this.updateData.getAppUpdateNote());
        this.updateButton.setText(R.string.install_now);
    }

    /**
     * Used for both no-update and server error; only the acknowledge button remains, and it just
     * closes the screen.
     */
    private void showErrorState(String text) {
        this.progressBar.setVisibility(View.GONE);
        this.noUpdateText.setText(text);
        this.noUpdateText.setVisibility(View.VISIBLE);
        this.updateNoteContainer.setVisibility(View.GONE);
        this.updateLayout.setVisibility(View.GONE);
        this.noUpdateLayout.setVisibility(View.VISIBLE);
        this.cancelCheckButton.setVisibility(View.GONE);
        this.knowButton.setVisibility(View.VISIBLE);
    }

    /**
     * Launches only when the resumed activity is usable and is not already this screen, so
     * repeated calls do not stack dialogs; otherwise the call does nothing.
     */
    public static void start(Context context, boolean isShowCheck) {
        Activity top = ZDaoApplicationLike.getInstance().getResumedActivity();
        if (CommonUtil.isActivityValid(top) && !(top instanceof UpdateAppActivity)) {
            //如果栈顶的activity可用，且不是自己，则新建activity
            Intent intent = new Intent(context, UpdateAppActivity.class);
            intent.putExtra(EXTRA_IS_SHOW_UPDATE, isShowCheck);
            context.startActivity(intent);
        }
    }

    /**
     * Same guard as start, plus the install flag, which loadUpdateState checks again against the
     * file.
     */
    public static void startWithInstall(Context context, boolean isShowCheck, boolean isShowInstall) {
        Activity top = ZDaoApplicationLike.getInstance().getResumedActivity();
        if (CommonUtil.isActivityValid(top) && !(top instanceof UpdateAppActivity)) {
            //如果栈顶的activity可用，且不是自己，则新建activity
            Intent intent = new Intent(context, UpdateAppActivity.class);
            intent.putExtra(EXTRA_IS_SHOW_UPDATE, isShowCheck);
            intent.putExtra(EXTRA_IS_SHOW_INSTALL, isShowInstall);
            context.startActivity(intent);
        }
    }

    private void showChecking() {
        this.setTitle(R.string.new_version);
        this.progressBar.setVisibility(View.VISIBLE);
        this.noUpdateText.setVisibility(View.GONE);
        this.noUpdateLayout.setVisibility(View.GONE);
        this.updateNoteContainer.setVisibility(View.GONE);
        this.updateLayout.setVisibility(View.VISIBLE);
        // updateData may be null here. It is reached from the EventBus event, which may
        // arrive before any data is loaded.
        if (this.updateData != null && this.updateData.getAppUpdateForce() == 1) {
            // 强制更新
            this.skipButton.setVisibility(View.GONE);
            this.skipDivider.setVisibility(View.GONE);
        } else {
            // 非强制更新
            this.skipButton.setVisibility(View.VISIBLE);
            this.skipDivider.setVisibility(View.VISIBLE);
        }
        // Even while checking, a valid local APK switches the button to install.
        if (this.updateData != null && isApkDownloaded()) {
            this.updateButton.setText(R.string.install_now);
            this.showInstall = true;
        }
    }

    /**
     * 下载更新，或跳转应用市场
     */
    void downloadUpdate() {
        // Without data there is no URL, so the click does nothing.
        if (this.updateData == null) {
            return;
        }
        // A go_market=1 query parameter on the update URL, as in ...?go_market=1, opens an app
        // market instead of downloading.
        if (CommonUtil.isEqual(Uri.parse(updateData.getAppUpdateUrl()).getQueryParameter("go_market"), "1")) {
            new AppMarketUtils().openAppMarket(this);
        } else {
            String downloadUri = this.updateData.getAppUpdateUrl();
            boolean force = this.updateData.getAppUpdateForce() == 1;
            // An empty URL also results in no action.
            if (!CommonUtil.isEmpty(downloadUri)) {
                AppUpdateManager.openUpdateFile(this, downloadUri, force);
            }
        }
    }

    /**
     * Requires non-null updateData. Returns true only when the file exists and PackageManager can
     * read it as a package archive, so a partial or damaged file counts as not downloaded.
     */
    public boolean isApkDownloaded() {
        boolean flag;
        String filePath = CacheManager.getInstance().getDownloadDir().getAbsolutePath();
        String fileName = "ZDao_V" + this.updateData.getAppUpdateVersion() + ".apk";
        File file = new File(filePath, fileName);
        PackageInfo info = this.getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
        if (!file.exists() || (info == null)) {
            flag = false;
        } else {
            flag = true;
        }

        return flag;
    }

    @Override
    public void onBackPressed() {
        // 只有在非强制更新的情况下，才能响应实体健“返回”处理，并清除缓存的updatedata
        if (this.updateData == null || (this.updateData != null && this.updateData.getAppUpdateForce() != 1)) {
            AppPreferences.removeUpdateAppData(this);
            this.finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_cancel_checkupdate) {
            //取消更新查询
            if (this.checkTask != null) {
                // cancel(true) may interrupt the worker thread while the check is running.
                this.checkTask.cancel(true);
            }
            this.finish();
        } else if (id == R.id.btn_i_know) {
            //“我知道了”
            this.finish();
        } else if (id == R.id.btn_skip) {
            //跳过更新
            AppPreferences.removeUpdateAppData(this);
            // Clearing the cached data first means a later launch with the show-update flag finds
            // no data and checks the server.
            this.finish();
        } else if (id == R.id.btn_update) {
            //真正的更新动作
            if (this.showInstall) {
                // showInstall decides the action: install the local file or go through
                // downloadUpdate.
                installApk();
            } else {
                this.downloadUpdate();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setFinishOnTouchOutside(false);
        // requestWindowFeature must come before setContentView, because Android rejects feature
        // requests once content has been added; the icon is set afterwards.
        this.requestWindowFeature(Window.FEATURE_LEFT_ICON);
        setContentView(R.layout.activity_update);
        this.getWindow().setFeatureDrawableResource(
                Window.FEATURE_LEFT_ICON, R.mipmap.ic_launcher);
        this.initViews();
        this.loadUpdateState();
        // Registered after the first state is chosen and unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        if (this.checkTask != null) {
            // A cancelled AsyncTask skips onPostExecute, so a late result never reaches the views
            // of a destroyed screen.
            this.checkTask.cancel(true);
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Delivery on the main thread is required because showChecking changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateQueryUI(UpdateLinkResolvingEvent ui) {
        this.showChecking();
    }

    /**
     * Result protocol: null means failure (a nonzero error code or an IOException), "N/A" means no
     * update, and anything else is the update URL. doInBackground also stores the fresh data in
     * updateData for onPostExecute to display.
     */
    private class CheckUpdateTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            String result = null;
            try {
                int errorCode = AppUpdateManager.checkUpdate(UpdateAppActivity.this, true);
                // A nonzero code leaves result null, which leads to the server error message.
                if (errorCode == 0) {
                    //如果网络请求成功，且checkUpdate返回了错误码0
                    //接着去检测是否有更新信息
                    updateData = AppPreferences.getUpdateAppData(UpdateAppActivity.this);
                    if (updateData != null && updateData.hasUpdate()) {
                        // If the URL itself is null, result stays null, so that case is shown as a
                        // server error.
                        result = updateData.getAppUpdateUrl();
                    } else {
                        result = "N/A";
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                BuglyHelper.reportException(e);
            }
            return result;
        }

        /**
         * 更新结果显示
         *
         * @param result 是查询返回的更新的文件url,null为出错
         */
        @Override
        protected void onPostExecute(String result) {
            if (result == null) {
                // 说明操作失败,出错了
                showErrorState(UpdateAppActivity.this.getString(R.string.server_error));
            } else if (result.equals("N/A")) {
                // 说明没有更新
                showErrorState(UpdateAppActivity.this.getString(R.string.no_update));
            } else {
                // Reaching here means updateData was loaded and reports an update, so
                // showUpdateAvailable can read it.
                showUpdateAvailable();
            }
        }
    }
}
