/*
 * Job detail screen that loads one job by the ID in its launch intent and binds title, salary,
 * region, years, education, company, tags, description and acquaintance info. It also handles
 * sharing, opening the company, opening the acquaintance path and submitting a resume. onCreate
 * registers for EventBus, builds the views and reads the intent. Every onResume reloads the detail
 * and, if a resume-completed notification for this job arrived, retries delivery once. A static
 * table built from a bundled region asset turns location codes into names. The isComputing flag is
 * set when contacts are opened and cleared by radar or upload events, and it controls the contact
 * text and blocks the path after authorization.
 */
package com.pelrofen.zdao.enterprise.jobs;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;
import com.pelrofen.logagent.JsonBuilder;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.retrofit.ApiConfig;
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.entity.SearchJob;
import com.pelrofen.zdao.base.ValueCallback;
import com.pelrofen.zdao.api.request.ApiCallback;
import com.pelrofen.zdao.api.request.SearchApiImpl;
import com.pelrofen.zdao.api.request.YemaiApiClient;
import com.pelrofen.zdao.enterprise.company.CompanyDetailActivity;
import com.pelrofen.zdao.enterprise.company.viewholder.ContactViewHolder;
import com.pelrofen.zdao.eventbus.ResumeDeliveredEvent;
import com.pelrofen.zdao.eventbus.RadarResultEvent;
import com.pelrofen.zdao.eventbus.WebNotificationEvent;
import com.pelrofen.zdao.jsbridge.entity.WebNotificationData;
import com.pelrofen.zdao.uploadcontact.event.UploadFinishEvent;
import com.pelrofen.zdao.log.track.Tracker;
import com.pelrofen.zdao.search.filter.RegionEntity;
import com.pelrofen.zdao.uploadcontact.ui.AcquaintancePathActivity;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.FileUtils;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.util.LoginHelper;
import com.pelrofen.zdao.util.ShareHelper;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.view.CollapsibleTextView;
import com.pelrofen.zdao.view.FloatLoadingView;
import com.pelrofen.zdao.view.FlowLayout;
import com.pelrofen.zdao.view.IconFontTextView;
import com.pelrofen.zdao.view.ResumePostConfirmDialog;
import com.pelrofen.zdao.webview.UrlShareItem;
import com.pelrofen.zdao.webview.WebViewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JobDetailActivity extends AppCompatActivity implements View.OnClickListener {
    private FloatLoadingView loadingView;

    private TextView titleView;
    private TextView moneyView;
    private View locationIcon;
    private View yearsIcon;
    private View educationIcon;
    private TextView locationView;
    private TextView yearsView;
    private TextView educationView;
    private ImageView logoView;
    private TextView companyNameView;
    private IconFontTextView shareView;
    private FlowLayout tagLayout;
    private TextView shurenTagView;
    private TextView shurenTextView;
    private CollapsibleTextView detailView;
    private View companyPanel;
    private View knowsPanel;
    private TextView deliverButton;

    /**
     * Starts as an empty object so that updateContactInfo and share can run before the first load.
     * Each successful load replaces it with the response data, which may be null, so the click
     * handlers check for null.
     */
    private JobDetail jobDetail = new JobDetail();
    /**
     * The referral company ID from the last bind, used as the target when the knows panel opens
     * the acquaintance path. It is null when the job has no referral.
     */
    private String pathId;
    private String jobId;
    private String queryId;
    private SearchJob.JobInfo jobInfo;
    /**
     * Set by a matching web notification and consumed once in onResume, which submits the delivery
     * and clears it.
     */
    private boolean needRefresh = false;
    /**
     * True from opening contacts until a radar result or upload-finish event. While it is set, the
     * contact text shows the computing message and the authorized path stays closed.
     */
    private boolean isComputing;
    private String pathType = "company";
    /**
     * Maps region codes to display names. It is filled once by the static block below and shared
     * by every instance.
     */
    private static Map<String, String> tagNames = new HashMap<>();
    /**
     * Parsed once when the class loads. If the result is null or empty, the static block skips it
     * and every location lookup misses.
     */
    private static List<RegionEntity> regions = GsonUtil.getGson().fromJson(FileUtils
            .readAsset(null, "qxb_region.json"), new TypeToken<ArrayList<RegionEntity>>() {
    }.getType());

    static {
        // HOT entries map their own code to a name. Other groups map the area code to the group
        // name, and each child code maps to its child name. The first name seen for a code wins.
        if (!CommonUtils.isListEmpty(regions)) {
            for (RegionEntity filter : regions) {
                if (TextUtils.equals("HOT", filter.getAreaCode())) {
                    tagNames.put(filter.getCode(), filter.getName());
                } else {
                    if (!TextUtils.isEmpty(filter.getAreaCode())) {
                        tagNames.put(filter.getAreaCode(), filter.getName());
                    }
                    for (RegionEntity item : filter.getChildren()) {
                        if (!tagNames.containsKey(item.getCode())) {
                            tagNames.put(item.getCode(), item.getName());
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds one tag chip for a single tag text, which bindJobDetail adds to the flow layout.
     */
    private View createTagView(Context context, String name) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_tag_item_simple, null);
        TextView tv = view.findViewById(R.id.tv_item);
        tv.setText(name);
        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_detail);
        StatusBarUtils.setStatusBarStyle(this, false, true);
        // Registered here and removed only in onDestroy, so events also arrive while the activity
        // is paused or stopped.
        EventBus.getDefault().register(this);
        initToolbar();
        initViews();
        // The intent is read last, and the first load waits for onResume, which runs after
        // onCreate and so already has jobId.
        readIntent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Callers check that referral is non-null first. The path opens only when there is a company
     * ID.
     */
    private void openAcquaintancePath() {
        if (TextUtils.isEmpty(jobDetail.referral.companyId)) {
            return;
        }
        AcquaintancePathActivity.Companion.startSimple(JobDetailActivity.this,
                queryId, jobDetail.referral.companyId, "company", null);
    }

    /**
     * start fills all three extras only for a non-null item, and startById sets only the ID. In
     * the other cases jobInfo and queryId stay null and the code that uses them checks for that.
     */
    private void readIntent() {
        Intent intent = getIntent();
        jobId = intent.getStringExtra("EXTRA_JOB_ID");
        jobInfo = (SearchJob.JobInfo) intent.getSerializableExtra("EXTRA_JOB_INFO");
        queryId = intent.getStringExtra("EXTRA_QUERY_ID");
    }

    /**
     * Runs after every successful load, so each view is set or hidden on every pass and stale
     * values from a previous job state do not linger.
     */
    private void bindJobDetail(JobDetail data) {
        if (data == null) {
            return;
        }
        pathId = data != null && data.referral != null ? data.referral.companyId : null;
        titleView.setText(data.title);
        moneyView.setText(data.salary());

        // The region lookup is keyed by the job's location code. If there is no match, the
        // location row and its icon are hidden.
        final String regionCode = data.location;
        String city = null;
        if (!CommonUtils.isEmpty(regionCode)) {
            if (tagNames != null) {
                city = tagNames.get(regionCode);
            }
        }

        // A code that is absent from the asset table, or an empty code, leaves city null and hides
        // both the text and its icon.
        if (CommonUtils.isEmpty(city)) {
            locationView.setVisibility(View.GONE);
            locationIcon.setVisibility(View.GONE);
        } else {
            locationView.setText(city);
            locationView.setVisibility(View.VISIBLE);
            locationIcon.setVisibility(View.VISIBLE);
        }

        if (CommonUtils.isEmpty(data.years)) {
            yearsView.setVisibility(View.GONE);
            yearsIcon.setVisibility(View.GONE);
        } else {
            yearsView.setText(data.years);
            yearsIcon.setVisibility(View.VISIBLE);
            yearsView.setVisibility(View.VISIBLE);
        }

        if (CommonUtils.isEmpty(data.education)) {
            educationView.setVisibility(View.GONE);
            educationIcon.setVisibility(View.GONE);
        } else {
            educationView.setText(data.education);
            educationIcon.setVisibility(View.VISIBLE);
            educationView.setVisibility(View.VISIBLE);
        }

        // Status "1" puts the button in the same disabled state that a successful submission sets,
        // so the user cannot apply again.
        if (TextUtils.equals(data.status, "1")) {
            deliverButton.setText(R.string.delivery_record_btn_not_posted);
            deliverButton.setEnabled(false);
        } else {
            deliverButton.setText(R.string.delivery_record_btn_posted);
            deliverButton.setEnabled(true);
        }


        companyNameView.setText(data.companyName());

        Glide.with(this).load(data.logoUrl())
                .placeholder(R.drawable.company_img_default)
                .override(CommonUtils.dp2px(50), CommonUtils.dp2px(50)).into(logoView);

        // Cleared first because binding repeats on each reload. Without this, every onResume would
        // append the same tags again.
        tagLayout.removeAllViews();
        //设置tag
        if (data.referral != null && !TextUtils.isEmpty(data.referral.firstTag))
            tagLayout.addView(createTagView(JobDetailActivity.this, data.referral.firstTag));
        if (data.referral != null && !TextUtils.isEmpty(data.referral.secondTag))
            tagLayout.addView(createTagView(JobDetailActivity.this, data.referral.secondTag));
        // When the description is empty, the text view is left as it was and keeps any text from
        // an earlier bind.
        if (!CommonUtils.isEmpty(data.description)) {
            detailView.setMaxLines(6);
            StringBuilder sb = new StringBuilder(CommonUtils.getString(R.string.position_desciption));
            sb.append("\n").append(data.description);
            detailView.setEndString(CommonUtils.getString(R.string.collapse_view_all), true);
            detailView.setCollapsedText(sb.toString());
        }

        // Reads the jobDetail field rather than data. These are the same object because
        // loadJobDetail assigns the field before calling this.
        updateContactInfo();
        knowsPanel.setOnClickListener(this);

        // Hides the loading view that loadJobDetail's onStart showed.
        showLoading(false);
    }


    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        shareView = findViewById(R.id.tv_toolbar_share);
        shareView.setOnClickListener(this);

        TextView centerView = findViewById(R.id.tv_toolbar_center);
        centerView.setText(R.string.company_detail_tab_job);
    }

    private void initViews() {
        loadingView = findViewById(R.id.loading_view);

        titleView = findViewById(R.id.tv_title);
        moneyView = findViewById(R.id.tv_money);
        locationIcon = findViewById(R.id.iftv_location);
        yearsIcon = findViewById(R.id.iftv_years);
        educationIcon = findViewById(R.id.iftv_education);

        locationView = findViewById(R.id.tv_location);
        yearsView = findViewById(R.id.tv_years);
        educationView = findViewById(R.id.tv_education);
        logoView = findViewById(R.id.iv_logo);

        companyPanel = findViewById(R.id.job_company_panel);
        companyPanel.setOnClickListener(this);
        companyNameView = findViewById(R.id.tv_company_name);
        tagLayout = findViewById(R.id.flow_layout);
        knowsPanel = findViewById(R.id.job_knows_panel);
        shurenTagView = findViewById(R.id.tv_tag_shuren);
        shurenTextView = findViewById(R.id.tv_shuren_txt);
        detailView = findViewById(R.id.tv_job_detail);
        deliverButton = findViewById(R.id.button);
        deliverButton.setOnClickListener(this);
    }

    /**
     * True when the user is logged out or not authorized. In either case updateContactInfo shows
     * the radar prompt instead of acquaintance counts.
     */
    private boolean needLogin() {
        return !AccountManager2.getInstance().isLoggedIn() || !LoginHelper.isAuthorized();
    }

    /**
     * onStart shows the loading view. On success the result is stored and bound, but only if the
     * activity still exists. Any error hides the loading view, shows a toast and closes the
     * screen.
     */
    private void loadJobDetail(String id) {
        SearchApiImpl.getInstance().fetchEnterpriseJobs(id, new ApiCallback<JobDetail>() {
            @Override
            public void onStart() {
                showLoading(true);
            }

            @Override
            public void onSuccess(BaseEntity<JobDetail> data) {
                super.onSuccess(data);
                if (!CommonUtils.isActivityDestroyed(JobDetailActivity.this)) {
                    // If the response carries no data, jobDetail becomes null and bindJobDetail
                    // returns at once.
                    jobDetail = data.getData();
                    bindJobDetail(jobDetail);
                }
            }

            @Override
            public void onError(Context mContext, int errCode, ErrorData errData) {
                super.onError(mContext, errCode, errData);
                showLoading(false);
                LogUtil.error("submitResume", "msg:error" + errData.getErrCode() + ":" + errData.getMessage());
                CommonUtils.showToast(R.string.request_error);
                // This also applies to the reloads done by onResume and the contact events, so a
                // failed refresh closes a screen that was already showing.
                finish();
            }
        });
    }

    /**
     * With a null item, no extras are set, jobId stays null and onResume never loads anything.
     */
    public static void start(Context context, SearchJob.JobInfo item, final String queryId) {
        Intent intent = new Intent(context, JobDetailActivity.class);
        if (item != null) {
            intent.putExtra("EXTRA_JOB_ID", item.getJobId());
            intent.putExtra("EXTRA_JOB_INFO", item);
            intent.putExtra("EXTRA_QUERY_ID", queryId);
        }

        context.startActivity(intent);
    }

    public static void startById(Context context, String id) {
        Intent intent = new Intent(context, JobDetailActivity.class);
        intent.putExtra("EXTRA_JOB_ID", id);
        context.startActivity(intent);
    }

    /**
     * Needs a job ID and detail. The tapped view stays disabled from the start of the share until
     * onShareEnd re-enables it, which blocks repeated share sheets.
     */
    private void share(View view) {
        if (!CommonUtils.isEmpty(jobId) && jobDetail != null) {
            UrlShareItem urlShareItem = new UrlShareItem();
            final String url = ApiConfig.ApiUrls.getJobShareUrl(jobId);
            urlShareItem.title = CommonUtils.getString(R.string.share_job_detail_title, jobDetail.companyName(), jobDetail.title);
            urlShareItem.description = CommonUtils.getString(R.string.immediate_view);
            urlShareItem.url = url;
            urlShareItem.thumbUrl = jobDetail.referral == null ? null : jobDetail.referral.thumbUrl;
            // The title is captured now, so a reload during sharing does not change what
            // getShareTitle reports.
            final String jobTitle = jobDetail.title;
            view.setEnabled(false);
            ShareHelper.share(this, urlShareItem, new ShareHelper.ShareCallback() {
                @Override
                public Object getShareId() {
                    return jobId;
                }

                @Override
                public void onCopyLink() {
                    super.onCopyLink();
                    final String url = ApiConfig.ApiUrls.getJobShareUrl(jobId);
                    // Fails without touching the clipboard when the URL is empty.
                    boolean succeed = !CommonUtils.isEmpty(url) && CommonUtils.copyToClipboard(JobDetailActivity.this, url);
                    CommonUtils.showToast(succeed ? R.string.web_a_msg_copy_link_success : R.string.web_a_msg_copy_link_fail);
                }

                @Override
                public void onShareEnd(boolean success) {
                    super.onShareEnd(success);
                    view.setEnabled(true);
                }

                @Override
                public String getShareTitle() {
                    return jobTitle;
                }

                @Override
                public String getPageName() {
                    return "job_detail";
                }
            });
        }
    }


    /**
     * Does nothing without a job ID. Success and error code -203 are handled the same way: toast,
     * disabled button, the intent's jobInfo marked as delivered and a ResumeDeliveredEvent. Code
     * -40 disables the button with the closed-job text. Any other error only shows a tip.
     */
    private void submitDelivery() {
        if (TextUtils.isEmpty(jobId)) {
            return;
        }
        YemaiApiClient.getInstance().submitResumeToJob(jobId, new ApiCallback<JsonObject>() {
            @Override
            public void onSuccess(BaseEntity<JsonObject> data) {
                super.onSuccess(data);
                CommonUtils.showToast(R.string.delivery_record_post_success);
                deliverButton.setText(R.string.delivery_record_btn_not_posted);
                deliverButton.setEnabled(false);
                if (jobInfo != null) {
                    jobInfo.setIsDeliver(1);
                }
                // Posted so that other subscribers can react to the new delivery.
                EventBus.getDefault().post(new ResumeDeliveredEvent());
            }

            @Override
            public void onError(Context mContext, int errCode, ErrorData errData) {
                super.onError(mContext, errCode, errData);
                if (errData.getErrCode() == -40) {
                    CommonUtils.showTip(R.string.post_job_closed);
                    deliverButton.setText(R.string.post_job_closed);
                    deliverButton.setEnabled(false);
                } else if (errData.getErrCode() == -203 /*与投递成功相同处理*/) {
                    CommonUtils.showToast(R.string.delivery_record_post_success);
                    deliverButton.setText(R.string.delivery_record_btn_not_posted);
                    deliverButton.setEnabled(false);
                    if (jobInfo != null) {
                        jobInfo.setIsDeliver(1);
                    }
                    EventBus.getDefault().post(new ResumeDeliveredEvent());
                } else {
                    CommonUtils.showTip(R.string.handle_error);
                }
                LogUtil.error("submitResume", "msg:error" + errData.getErrCode() + ":" + errData.getMessage());
            }
        });
    }

    /**
     * The resume check decides the next step. No resume opens the create dialog, an incomplete
     * resume opens the complete dialog, and otherwise a confirm sheet offers preview or
     * submission. A null response body does nothing.
     */
    private void checkResumeAndDeliver(final View view) {

        YemaiApiClient.getInstance().checkResume(new ApiCallback<JsonObject>() {
            @Override
            public void onSuccess(BaseEntity<JsonObject> data) {
                super.onSuccess(data);

                JsonObject jsonObject = data.getData();
                if (jsonObject != null) {
                    JsonPrimitive resume = jsonObject.getAsJsonPrimitive("resume");
                    // A missing field counts as 0. For example, {"resume":1} with no
                    // "resume_completed" leads to the complete-resume dialog.
                    int hasResume = resume != null ? resume.getAsInt() : 0;
                    JsonPrimitive resumeCompleted = jsonObject.getAsJsonPrimitive("resume_completed");
                    int isResumeCompleted = resumeCompleted != null ? resumeCompleted.getAsInt() : 0;

                    if (hasResume == 0) {
                        showCreateResumeDialog();
                    } else if (isResumeCompleted == 0) {
                        showCompleteResumeDialog();
                    } else {
                        new ResumePostConfirmDialog(JobDetailActivity.this, new ResumePostConfirmDialog.PostConfirmListener() {
                            @Override
                            public void onPreview() {
                                WebViewActivity.start(JobDetailActivity.this, ApiConfig.ApiUrls.getResumeUrl(jobId),
                                        false, false, true, null);
                            }

                            @Override
                            public void onPost() {
                                submitDelivery();
                            }
                        }).showAtBottom(view.getRootView());
                    }
                }
            }

            @Override
            public void onError(Context mContext, int errCode, ErrorData errData) {
                super.onError(mContext, errCode, errData);
                LogUtil.error("resumeCheck", "msg:error" + errData.getErrCode() + ":" + errData.getMessage());
            }
        });
    }

    private void showLoading(boolean loading) {
        if (loading) {
            loadingView.show();
        } else {
            loadingView.hide();
        }
    }

    /**
     * The positive button opens the resume page for this job. When that page reports completion
     * for this job, onWebNotificationEvent sets needRefresh, and the next onResume submits the
     * delivery.
     */
    private void showCreateResumeDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setMessage("您还没有创建简历");
        dialogBuilder.setNegativeButton(R.string.cancel, null);
        dialogBuilder.setPositiveButton("去创建", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                WebViewActivity.start(JobDetailActivity.this, ApiConfig.ApiUrls.getResumeUrl(jobId),
                        false, false, true, null);
            }
        });
        dialogBuilder.create().show();
    }

    /**
     * Uses the same resume page and the same needRefresh path as the create dialog, but for a
     * resume that exists and is incomplete.
     */
    private void showCompleteResumeDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setMessage("您的简历信息不全，需完善后才能投递");
        dialogBuilder.setNegativeButton(R.string.cancel, null);
        dialogBuilder.setPositiveButton("去完善", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                WebViewActivity.start(JobDetailActivity.this, ApiConfig.ApiUrls.getResumeUrl(jobId),
                        false, false, true, null);
            }
        });
        dialogBuilder.create().show();
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.tv_toolbar_share: {
                share(view);
                break;
            }
            case R.id.job_company_panel: {
                // Does nothing until jobDetail.referral is present.
                if (jobDetail != null && jobDetail.referral != null) {
                    CompanyDetailActivity.start(JobDetailActivity.this, jobDetail.referral.getCompanyId());
                }
                break;
            }
            case R.id.job_knows_panel:

                if (!CommonUtils.canClick()) {
                    return;
                }

                // If the login check fails, nothing else happens. An authorized user is logged
                // with is_txl "0" and opens the path to pathId directly, without the knowsCount or
                // isComputing checks.
                if (!AccountManager2.getInstance().checkLogin(view.getContext(), "job_detail_friends_introduction")) {
                    return;
                } else if (LoginHelper.isAuthorized()) {
                    JsonBuilder paramsLoginIn = LogAgent.json()
                            .add("job_id", jobId);
                    paramsLoginIn.add("is_txl", "0");
                    if (!TextUtils.isEmpty(queryId)) {
                        paramsLoginIn.add("query_id", queryId);
                    }
                    LogAgent.action("job_detail", "friends_introduction_click", paramsLoginIn.get());
                    AcquaintancePathActivity.Companion.startSimple(JobDetailActivity.this,
                            queryId, pathId, pathType, "get");
                } else {
                    // An unauthorized user is asked to authorize first. After a grant, the path
                    // opens only when the referral has at least one acquaintance and no
                    // computation is running, and the click is then logged with is_txl "1".
                    LoginHelper.requestAuthorization(JobDetailActivity.this, new ValueCallback<Boolean>() {
                        @Override
                        public void onValue(Boolean s) {
                            if (s == null || !s.booleanValue()) {
                                return;
                            }
                            if (jobDetail == null || jobDetail.referral == null
                                    || jobDetail.referral.knowsCount == 0 || isComputing) {
                                return;
                            }

                            openAcquaintancePath();
                            JsonBuilder paramsLoginIn = LogAgent.json()
                                    .add("job_id", jobId);
                            paramsLoginIn.add("is_txl", "1");
                            if (!TextUtils.isEmpty(queryId)) {
                                paramsLoginIn.add("query_id", queryId);
                            }
                            LogAgent.action("job_detail", "friends_introduction_click", paramsLoginIn.get());
                        }
                    });
                }
                break;
            case R.id.button: {
                // The click is logged before the login check, so taps from logged-out users are
                // counted too.
                JsonBuilder paramsLoginIn = LogAgent.json()
                        .add("job_id", jobId);
                if (!TextUtils.isEmpty(queryId)) {
                    paramsLoginIn.add("query_id", queryId);
                }
                LogAgent.action("job_detail",
                        "deliver_click", paramsLoginIn.get());
                if (!AccountManager2.getInstance().checkLogin(view.getContext(), "job_detail_apply")) {
                    return;
                }
                checkResumeAndDeliver(view);
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContactOpenEvent(ContactViewHolder.ContactOpenEvent event) {
        onContactOpened();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebNotificationEvent(WebNotificationEvent event) {
        WebNotificationData data = event.getData();
        if (data != null) {
            // Only a resume-completed notice whose job ID matches this screen arms the automatic
            // delivery.
            if (data.isResumeCompleted() && jobId != null && jobId.equals(data.getData().getJobId())) {
                needRefresh = true;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRadarResultEvent(RadarResultEvent event) {
        isComputing = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadFinished(UploadFinishEvent event) {
        // Clears the flag and reloads, so the next bind shows the acquaintance results instead of
        // the computing message.
        isComputing = false;
        loadJobDetail(jobId);
    }

    /**
     * The flag is set before the reload, so the bind that follows shows the computing text until a
     * radar or upload event clears it.
     */
    private void onContactOpened() {
        Tracker.getInstance().trackEvent("job_detail");
        isComputing = true;
        loadJobDetail(jobId);
    }

    /**
     * Checks run in order: computing, then login or authorization, then referral data. For
     * example, knowsCount 3 with an empty knowsText shows the formatted introduce string with 3,
     * and knowsCount 0 or no referral shows the nobody text.
     */
    public void updateContactInfo() {
        if (isComputing) {
            shurenTextView.setText(R.string.contact_computing);
        } else if (needLogin()) {
            shurenTextView.setText(R.string.contact_radar_title);
        } else {
            if (jobDetail.referral != null && jobDetail.referral.knowsCount > 0) {
                String text = TextUtils.isEmpty(jobDetail.referral.knowsText)
                        ? CommonUtils.getString(R.string.job_detail_knows_introduce, jobDetail.referral.knowsCount)
                        : jobDetail.referral.knowsText;
                shurenTextView.setText(text);
            } else {
                shurenTextView.setText(R.string.nobody_current);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Reacts only to request code 123 and only when the first result is a grant. The event it
        // posts comes back to this activity through onContactOpenEvent.
        if (requestCode == 123 && grantResults != null && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                EventBus.getDefault().post(new ContactViewHolder.ContactOpenEvent());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(jobId)) {
            loadJobDetail(jobId);
        }
        if (needRefresh) {
            submitDelivery();
            needRefresh = false;
        }
        LogAgent.pageView("job_detail");
    }
}
