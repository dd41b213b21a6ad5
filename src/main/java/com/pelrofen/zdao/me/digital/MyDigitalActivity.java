/*
 * Hub screen that opens four sub-screens from its panels: phrases, documents, CV guide web page
 * and lessons. It refreshes privilege info when it is created and again whenever a
 * SuperContactSavedEvent arrives on the EventBus, for which it registers in onCreate and
 * unregisters in onDestroy.
 */
package com.pelrofen.zdao.me.digital;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.activity.BaseAppCompatActivity;
import com.pelrofen.zdao.api.retrofit.ApiClient;
import com.pelrofen.zdao.im.lesson.MyLessonsActivity;
import com.pelrofen.zdao.supercontact.select.SuperContactSavedEvent;
import com.pelrofen.zdao.uploadcontact.event.UploadFinishEvent;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.webview.WebViewActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyDigitalActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private View panelPhrases;
    private View panelDocuments;
    private View panelCv;
    private View panelLessons;

    /**
     * Starts the screen only when checkLogin passes; otherwise nothing is started here.
     */
    public static void start(Context context) {
        if (AccountManager2.getInstance().checkLogin(context)) {
            context.startActivity(new Intent(context, MyDigitalActivity.class));
        }
    }

    @Override
    public void initViews() {
        panelPhrases = findViewById(R.id.panel_phrases);

        panelPhrases.setOnClickListener(this);
        panelDocuments = findViewById(R.id.panel_documents);
        panelDocuments.setOnClickListener(this);
        panelCv = findViewById(R.id.panel_cv);
        panelCv.setOnClickListener(this);
        panelLessons = findViewById(R.id.panel_lessons);
        panelLessons.setOnClickListener(this);
        // Panel listeners are set before the toolbar is set up; neither step depends on the other.
        initToolbar();
    }

    public void initToolbar() {
        hideToolbar();
        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView txtView = findViewById(R.id.tv_toolbar_center);
        txtView.setText(CommonUtil.getStringValue(R.string.me_digital_assets));
        StatusBarUtils.setStatusBarStyle(this, false, true);
    }

    /**
     * Subscribed with an empty body, so an UploadFinishEvent has no effect here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishUpload(UploadFinishEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishSaveToDb(SuperContactSavedEvent event) {
        // Delivered on the main thread because of ThreadMode.MAIN.
        AccountManager2.getInstance().fetchPrivilegeInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.panel_phrases:
                PhraseEditActivity.launch(this);
                break;
            case R.id.panel_documents:
                // Opens the documents screen on tab 0, the user's own files.
                MyDocumentsActivity.start(this, 0);
                break;
            case R.id.panel_cv:
                // Opens the CV guide URL in a web view; the boolean and null arguments are passed
                // through to WebViewActivity as they stand.
                WebViewActivity.startUrlWithBack(this, ApiClient.UrlConfig.getImproveGuideUrl(), false, false, true, null);
                break;
            case R.id.panel_lessons:
                startActivity(new Intent(this, MyLessonsActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_digital);
        AccountManager2.getInstance().fetchPrivilegeInfo();
        // Registering here must stay paired with the unregister in onDestroy, or the bus keeps a
        // reference to the destroyed activity.
        EventBus.getDefault().register(this);
        LogAgent.pageView("my_data_assets");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
