/*
 * Base screen that uploads the device contacts and then shows the matches found from them.
 * onCreate reads the launch extras into fields, builds the presenter, has the subclass set up its
 * adapter, and starts the upload at once if READ_CONTACTS is held. Without that permission it asks
 * on the next onResume and starts the upload once the permission is granted. Subclasses call
 * loadData to run a countdown on the uploading view while data is fetched. The UploadContactView
 * callbacks stop that view and pass results to overridable hooks, and the static start methods
 * choose the concrete subclass and pack the extra keys that onCreate reads.
 */
package com.pelrofen.zdao.uploadcontact.ui;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.retrofit.entity.SearchCompany;
import com.pelrofen.zdao.api.retrofit.entity.SearchOption;
import com.pelrofen.zdao.uploadcontact.entity.RenmaiRadioData;
import com.pelrofen.zdao.uploadcontact.manager.ContactUploadManager;
import com.pelrofen.zdao.uploadcontact.presenter.UploadContactPresenter;
import com.pelrofen.zdao.uploadcontact.view.UploadContactView;
import com.pelrofen.zdao.uploadcontact.view.UploadingView;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.CountDownHelper;
import com.pelrofen.zdao.util.StatusBarUtils;

import java.util.List;

/**
 * T is the adapter type that the subclass creates in setupAdapter and stores in the adapter field.
 */
public abstract class UploadContactsActivity<T extends BaseQuickAdapter> extends AppCompatActivity implements UploadContactView
{
    protected UploadContactPresenter presenter;
    protected String companyId;
    protected String jumpFrom;
    protected String searchCategory;
    protected RecyclerView recyclerView;
    protected UploadingView uploadingView;
    protected T adapter;
    protected Handler handler = new Handler();
    /**
     * The empty defaults here and on industry, province and city last only when getIntent returns
     * null; otherwise onCreate assigns getStringExtra results, which are null for absent extras.
     */
    protected String searchKeyword = "";
    protected int searchCode;
    protected String companyName;
    protected String searchId;
    protected String companyLogo;
    private String industry = "";
    private String province = "";
    private String city = "";
    private List<SearchOption> searchOptions;
    /**
     * True means no permission request is pending. onResume flips it back to true before asking,
     * so the request is made at most once per instance, even after a denial and the resume that
     * follows the dialog.
     */
    private boolean permissionReady = true;
    /**
     * requestId is this screen's upload identifier, taken from the clock in onCreate; requestTime
     * holds the value passed to onCompanyLoaded.
     */
    protected String requestId;
    protected long requestTime;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_contacts);
        Intent intent = getIntent();
        if (intent != null)
        {
            companyName = intent.getStringExtra(EXTRA_COMPANY_NAME);
            companyId = intent.getStringExtra(EXTRA_COMPANY_ID);
            companyLogo = intent.getStringExtra(EXTRA_COMPANY_LOGO);
            jumpFrom = intent.getStringExtra(EXTRA_JUMP_FROM);
            searchId = intent.getStringExtra(EXTRA_SEARCH_ID);
            searchCategory = intent.getStringExtra(EXTRA_SEARCH_CATEGORY);
            // Is -1 when the extra is absent; startCompanyRadarWithCode fills it with the caller's
            // hashCode.
            searchCode = intent.getIntExtra(EXTRA_SEARCH_CODE, -1);
            city = intent.getStringExtra(EXTRA_SEARCH_CITY);
            province = intent.getStringExtra(EXTRA_SEARCH_PROVINCE);
            industry = intent.getStringExtra(EXTRA_SEARCH_INDUSTRY);
            // Unchecked cast; stays null when the extra is missing and is handed unchanged to
            // requestPage.
            searchOptions = (List<SearchOption>) intent.getSerializableExtra(EXTRA_SEARCH_OPTIONS);
            searchKeyword = intent.getStringExtra(EXTRA_SEARCH_KEYWORD);
        }
        requestId = String.valueOf(System.currentTimeMillis());
        presenter = new UploadContactPresenter(this);
        initData();
        // initToolbar must run before setupAdapter, because it assigns recyclerView and
        // uploadingView, which subclasses use when wiring the adapter.
        initToolbar();
        setupAdapter();

        // With the permission already held, the upload starts now; otherwise the flag defers the
        // request to onResume, which runs after onCreate.
        if (CommonUtils.hasPermission(UploadContactsActivity.this, Manifest.permission.READ_CONTACTS))
        {
            reportUploadStart();
        }
        else
        {
            permissionReady = false;
        }

        StatusBarUtils.setStatusBarStyle(this, false, true);

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (!permissionReady)
        {
            permissionReady = true;
            // Request code 1000 is the only code that onRequestPermissionsResult acts on.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 1000);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is read, since one permission was requested; a denial or an empty
        // result leaves the upload unstarted.
        if (requestCode == 1000 && grantResults != null && grantResults.length > 0)
        {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                reportUploadStart();
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The presenter is detached and nulled, so later calls to requestSearchData or loadPage do
        // nothing.
        releaseResources();
    }

    private void releaseResources()
    {
        if (uploadingView != null)
        {
            uploadingView.stop();
        }
        if (presenter != null)
        {
            presenter.detach();
        }
        presenter = null;
    }

    /*
     * 设置ToolBar
     * */
    private void initToolbar()
    {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                closePage();
            }
        });
        ((TextView) findViewById(R.id.tv_toolbar_center)).setText(getResources().getString(R.string.acquaintance_ability));
        // The list and uploading views are looked up here, so they stay null until initToolbar has
        // run.
        recyclerView = findViewById(R.id.recycler_view);
        uploadingView = findViewById(R.id.upload_view);
    }

    protected void initData()
    {
    }

    protected abstract void setupAdapter();

    /**
     * The subclass's reportAutoUpload runs first, then the countdown starts on the uploading view.
     */
    protected void loadData(boolean relationVip)
    {
        reportAutoUpload();
        startUploading(relationVip);
    }

    private void startUploading(boolean relationVip)
    {
        if (uploadingView != null)
        {
            final boolean finalRelationVip = relationVip;
            uploadingView.startCountDown(relationVip, new CountDownHelper.CountDownListener()
            {
                @Override
                public void onCountDown(int remainSeconds)
                {
                    // Ticks of zero are not shown; the end of the countdown is handled by
                    // onCountDownFinish.
                    if (uploadingView != null && remainSeconds > 0)
                    {
                        uploadingView.setCountDownTime(remainSeconds);
                    }
                }

                @Override
                public void onCountDownFinish()
                {
                    if (uploadingView != null)
                    {
                        uploadingView.finishCountDown(finalRelationVip);
                    }
                    // Once the countdown ends, the subclass drops its event subscriptions, so
                    // later upload events no longer trigger reloads.
                    unregisterEvents();
                }
            });
        }
    }

    /**
     * 根据启动页面的来源发起通讯录上传
     */
    private void reportUploadStart()
    {
        // The source tag is picked by priority: FROM_SEARCH first, then any non-empty company
        // name, then FROM_MESSAGE, else empty. For example, jumpFrom FROM_MESSAGE with a company
        // name yields "companydetail_radar", because the name check comes first.
        String startUploadFrom = "";
        if (jumpFrom != null && TextUtils.equals(jumpFrom, FROM_SEARCH))
        {
            startUploadFrom = "search_radar";
        }
        else if (!TextUtils.isEmpty(companyName))
        {
            startUploadFrom = "companydetail_radar";
        }
        else if (jumpFrom != null && TextUtils.equals(jumpFrom, FROM_MESSAGE))
        {
            startUploadFrom = "message_radar";
        }
        ContactUploadManager.getInstance().startUpload(startUploadFrom, requestId);
    }

    protected abstract void reportAutoUpload();

    protected abstract void unregisterEvents();

    protected void onCompanyResult(SearchCompany model, boolean isFromBack)
    {
    }

    /**
     * Uses searchId and searchCategory from the launch extras.
     */
    protected void requestSearchData()
    {
        if (presenter != null)
        {
            presenter.requestSearchData(searchId, searchCategory);
        }
    }

    /**
     * Takes a View so it can serve as a click handler; the actual back behaviour is left to the
     * subclass.
     */
    public void back(View view)
    {
        onBackAction();
    }

    public abstract void onBackAction();

    /**
     * Used by the toolbar's navigation button; it finishes directly without going through
     * onBackAction.
     */
    public void closePage()
    {
        finish();
    }

    /**
     * Passes the filters read from the extras, plus the page number, to the presenter.
     */
    protected void loadPage(int page, boolean isLoadMore)
    {
        if (presenter != null)
        {
            presenter.requestPage(searchOptions, industry, province, city, searchKeyword, page, isLoadMore);
        }
    }

    protected void refreshData()
    {
    }

    public static final String FROM_SEARCH = "FROM_SEARCH";
    public static final String FROM_MESSAGE = "FROM_MESSAGE";

    public static final String EXTRA_COMPANY_NAME = "EXTRA_COMPANY_NAME";
    public static final String EXTRA_COMPANY_ID = "EXTRA_COMPANY_ID";
    public static final String EXTRA_COMPANY_LOGO = "EXTRA_COMPANY_LOGO";
    public static final String EXTRA_JUMP_FROM = "EXTRA_JUMP_FROM";
    public static final String EXTRA_SEARCH_ID = "EXTRA_SEARCH_ID";
    public static final String EXTRA_SEARCH_CATEGORY = "EXTRA_SEARCH_CATEGORY";
    public static final String EXTRA_SEARCH_CODE = "EXTRA_SEARCH_CODE";

    public static final String EXTRA_SEARCH_OPTIONS = "EXTRA_SEARCH_OPTIONS";
    public static final String EXTRA_SEARCH_PROVINCE = "EXTRA_SEARCH_PROVINCE";
    public static final String EXTRA_SEARCH_INDUSTRY = "EXTRA_SEARCH_INDUSTRY";
    public static final String EXTRA_SEARCH_KEYWORD = "EXTRA_SEARCH_KEYWORD";
    public static final String EXTRA_SEARCH_CITY = "EXTRA_SEARCH_CITY";

    /**
     * No jumpFrom is set, so reportUploadStart tags the upload by the company name alone.
     */
    public static void startUserRadar(Context context, String companyName, String companyId, String companyLogo)
    {
        Intent intent = new Intent(context, UserRadarActivity.class);
        intent.putExtra(EXTRA_COMPANY_NAME, companyName);
        intent.putExtra(EXTRA_COMPANY_ID, companyId);
        intent.putExtra(EXTRA_COMPANY_LOGO, companyLogo);
        context.startActivity(intent);
    }

    /**
     * 启动通讯录匹配的页面
     *
     * @param context
     * @param companyName 公司名称
     * @param companyId   公司ID
     * @param companyLogo 公司Logo
     * @param jumpFrom    从什么页面启动
     * @see #FROM_MESSAGE
     * @see #FROM_SEARCH
     */
    public static void startRadarFrom(Context context, String companyName, String companyId, String companyLogo, String jumpFrom)
    {
        Intent intent;
        // Search and message sources open CompanyRadarActivity; any other value, including null,
        // opens UserRadarActivity.
        if (TextUtils.equals(jumpFrom, FROM_SEARCH) || TextUtils.equals(jumpFrom, FROM_MESSAGE))
        {
            intent = new Intent(context, CompanyRadarActivity.class);
        }
        else
        {
            intent = new Intent(context, UserRadarActivity.class);
        }
        intent.putExtra(EXTRA_COMPANY_NAME, companyName);
        intent.putExtra(EXTRA_COMPANY_ID, companyId);
        intent.putExtra(EXTRA_COMPANY_LOGO, companyLogo);
        intent.putExtra(EXTRA_JUMP_FROM, jumpFrom);
        context.startActivity(intent);
    }

    public static void startCompanyRadar(Context context, Bundle bundle)
    {
        Intent intent = new Intent(context, CompanyRadarActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void startUserRadarWithBundle(Context context, Bundle bundle)
    {
        Intent intent = new Intent(context, UserRadarActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void startCompanyRadarWithCode(Context context, Bundle bundle)
    {
        Intent intent = new Intent(context, CompanyRadarActivity.class);
        // Writes the caller's hashCode into the given bundle as the search code, changing the
        // caller's bundle before it is copied into the intent.
        bundle.putInt(EXTRA_SEARCH_CODE, context.hashCode());
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void onCompanyLoaded(SearchCompany company, boolean isFromBack, long requestTime)
    {
        this.requestTime = requestTime;
        if (uploadingView != null)
        {
            uploadingView.stop();
        }
        // Every page goes on to the subclass; isFromBack is set for a further page (load more).
        onCompanyResult(company, isFromBack);
    }

    @Override
    public void onUploadCallback(int type, @Nullable Object data)
    {

    }

    @Override
    public void onRadioDataLoaded(RenmaiRadioData data)
    {
        // Null data is ignored, and the uploading view is left running.
        if (data == null)
        {
            return;
        }
        if (uploadingView != null)
        {
            uploadingView.stop();
        }
        showRadioData(data);
    }

    @Override
    public void fadeOutUploadingView()
    {
        if (uploadingView != null)
        {
            // Fades alpha from 1 to 0 over 400 ms; when it ends, the view is hidden and reset, so
            // it starts fresh if it is shown again.
            ObjectAnimator progressAnimator = ObjectAnimator.ofFloat(uploadingView, "alpha", 1, 0);
            progressAnimator.setDuration(400);
            progressAnimator.addListener(new AnimatorListenerAdapter()
            {
                @Override
                public void onAnimationEnd(Animator animation)
                {
                    uploadingView.setVisibility(View.GONE);
                    uploadingView.reset();
                }
            });
            progressAnimator.start();
        }

    }

    /**
     * Hook for subclasses to render the connection data; the base does nothing.
     */
    protected void showRadioData(RenmaiRadioData data)
    {
    }

}
