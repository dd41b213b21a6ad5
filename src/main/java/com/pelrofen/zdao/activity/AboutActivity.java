/*
 * Shows the about screen: the app version text, rows that open the support email, the website and
 * the privacy policy, and a row that opens the update screen. A new-version badge is shown or
 * hidden from a flag stored in AppPreferences. The badge is refreshed when the activity is created
 * and again on the main thread whenever a HasAppUpdateEvent is posted. The activity is on the
 * event bus only between onCreate and onDestroy.
 */
package com.pelrofen.zdao.activity;

import com.pelrofen.zdao.cache.AppPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.appupdate.activity.UpdateAppActivity;
import com.pelrofen.zdao.eventbus.HasAppUpdateEvent;
import com.pelrofen.zdao.util.CommonUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AboutActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private TextView versionNameView;
    private boolean hasNewVersion;
    private View newVersionIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        updateNewVersionIcon();
        // This registration is paired with the unregister in onDestroy. While registered, each
        // HasAppUpdateEvent re-reads the stored flag on the main thread, so the badge can change
        // while the screen is open.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogAgent.pageView("about");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHasAppUpdateEvent(HasAppUpdateEvent event) {
        updateNewVersionIcon();
    }

    @Override
    public void initViews() {
        versionNameView = (TextView) findViewById(R.id.tv_version_name);
        versionNameView.setText("2.6.1.10241453");

        newVersionIcon = findViewById(R.id.new_version_icon);
        findViewById(R.id.rl_support_email).setOnClickListener(this);
        findViewById(R.id.rl_zdao_website).setOnClickListener(this);
        findViewById(R.id.rl_privacy_policy).setOnClickListener(this);
        findViewById(R.id.rl_check_new_version).setOnClickListener(this);
    }

    private void updateNewVersionIcon() {
        // The flag is kept in a field so that the check-new-version click passes UpdateAppActivity
        // the same value the badge is currently showing.
        hasNewVersion = AppPreferences.hasNewVersion(this);
        newVersionIcon.setVisibility(hasNewVersion ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_support_email:
                CommonUtils.sendEmail(AboutActivity.this, getString(R.string.support_email));
                break;
            case R.id.rl_zdao_website:
                CommonUtils.openUrl(AboutActivity.this, getString(R.string.zdao_website));
                break;

            case R.id.rl_privacy_policy:
                CommonUtils.openUrl(AboutActivity.this, getString(R.string.privacy_policy_url));
                break;
            case R.id.rl_check_new_version:
                // Logs the click before opening the update screen, and passes whether a newer
                // version was already known.
                LogAgent.action("about", "checknew", null);
                UpdateAppActivity.start(this, hasNewVersion);
                break;
            default:
                break;
        }
    }
}
