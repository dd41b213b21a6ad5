/*
 * Shows the detail page for one company, identified by the company id passed through the launch
 * intent, hosting a CompanyDetailFragment for the content and a toolbar, note, collect, share and
 * related-company controls around it. onCreate builds a CompanyDetailLoader first, then a
 * CompanyManagerHelper and the fragment, both wired to that loader, and starts the first load. The
 * loader and fragment call back into updateSummary, updateContactInfo and the loading methods.
 * EventBus events registered at the end of onCreate trigger reloads until onDestroy unregisters. A
 * touch filter in dispatchTouchEvent can block taps behind a login check, and a static map lets
 * other code find the query id of a live instance by its hash code.
 */
package com.pelrofen.zdao.enterprise.company;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.pelrofen.forbidfastclick.FastClickGuard;
import com.pelrofen.logagent.JsonBuilder;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.SearchApiImpl;
import com.pelrofen.zdao.api.request.UserApiClient;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.cache.AppPreferences;
import com.pelrofen.zdao.cache.CacheManager;
import com.pelrofen.zdao.uploadcontact.event.UploadFinishEvent;
import com.pelrofen.zdao.enterprise.company.adapter.RelatedCompanyModuleAdapter;
import com.pelrofen.zdao.enterprise.company.detail.CompanyDetailFragment;
import com.pelrofen.zdao.enterprise.company.detail2.CompanyDetailLoader;
import com.pelrofen.zdao.enterprise.company.entity.CompanyContactInfoEntity;
import com.pelrofen.zdao.enterprise.company.entity.CompanyDetailBottomEntity;
import com.pelrofen.zdao.enterprise.company.entity.CompanySummary;
import com.pelrofen.zdao.enterprise.company.entity.RelatedCompanyEntity;
import com.pelrofen.zdao.enterprise.company.manager.CompanyManagerHelper;
import com.pelrofen.zdao.eventbus.CompanyChangeEvent;
import com.pelrofen.zdao.eventbus.CompanyChangeType;
import com.pelrofen.zdao.eventbus.ContactCalculateFinishedEvent;
import com.pelrofen.zdao.eventbus.ContactDeleteEvent;
import com.pelrofen.zdao.eventbus.HeadInflatedEvent;
import com.pelrofen.zdao.eventbus.LoginStateChangeEvent;
import com.pelrofen.zdao.eventbus.TitleEvent;
import com.pelrofen.zdao.eventbus.WebNotificationEvent;
import com.pelrofen.zdao.home.note.NoteDetailActivity;
import com.pelrofen.zdao.jsbridge.entity.WebNotificationData;
import com.pelrofen.zdao.me.activity.settings.SettingActivity;
import com.pelrofen.zdao.share.ShareDialog;
import com.pelrofen.zdao.share.CompanyShareHelper;
import com.pelrofen.zdao.share.ShareItem;
import com.pelrofen.zdao.util.AnonymousUtil;
import com.pelrofen.zdao.util.BitmapUtils;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.CopyPopupHelper;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.util.MainThreadExecutor;
import com.pelrofen.zdao.util.PermissionUtils;
import com.pelrofen.zdao.util.ScreenShotUtil;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.util.ThreadPoolUtils;
import com.pelrofen.zdao.util.TouchUtil;
import com.pelrofen.zdao.view.FloatLoadingView;
import com.pelrofen.zdao.view.IconFontTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity is its own click listener for the note, collect and share controls; the back arrow
 * and edit view get separate anonymous listeners in onCreate.
 */
public class CompanyDetailActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String EXTRA_COMPANY_ID = "EXTRA_COMPANY_ID";
    private static final String EXTRA_COMPANY_ANCHOR = "EXTRA_COMPANY_ANCHOR";
    private static final String EXTRA_QUERY_ID = "EXTRA_QUERY_ID";
    private static final String EXTRA_RECO_ID = "EXTRA_RECO_ID";
    private String companyId; // 企业company_id
    private String recoId;
    private String anchor;
    private String queryId;
    private CompanyDetailFragment fragment;
    private Toolbar toolbar;
    private CompanyDetailLoader loader;
    private CompanyManagerHelper managerHelper;
    private TextView titleView;
    private View backArrow;
    private RelativeLayout noteLayout;
    private IconFontTextView noteFontIcon;
    private IconFontTextView collectIcon;
    private View editView;
    private FloatLoadingView loadingView;
    private ImageView preLoadingImage;
    private AnonymousUtil anonymousUtil;
    private View anonymousLayout;
    private View anonymousText;
    private RecyclerView relatedRecycler;
    private RelatedCompanyModuleAdapter relatedAdapter;
    private LinearLayout bottomPanel;
    /**
     * Raw screen points of each ACTION_DOWN and ACTION_POINTER_DOWN since the last ACTION_UP,
     * passed to TouchUtil.consumeSpot when a finger lifts; onResume and each ACTION_UP empty it.
     */
    private List<Pair<Float, Float>> touchPoints = new ArrayList<>();
    private ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    /**
     * Static, so it is shared by every open instance; keys are activity hash codes and values
     * their query ids, with entries added in onCreate only for a non-empty query id and removed in
     * onDestroy.
     */
    private static Map<Integer, String> queryIdMap = new HashMap<>();

    public static void start(Context context, String companyId) {
        start(context, companyId, null);
    }

    public static void start(Context context, String companyId, String anchor) {
        start(context, companyId, anchor, null, null);
    }

    /**
     * An empty or null company id starts nothing, which matches the finish() guard in onCreate;
     * anchor, query id and reco id may all be null and are stored as null extras.
     */
    public static void start(Context context, String companyId, String anchor, String queryId, String recoId) {
        if (TextUtils.isEmpty(companyId)) {
            return;
        }
        Intent intent = new Intent(context, CompanyDetailActivity.class);
        intent.putExtra(EXTRA_COMPANY_ID, companyId);
        intent.putExtra(EXTRA_COMPANY_ANCHOR, anchor);
        intent.putExtra(EXTRA_QUERY_ID, queryId);
        intent.putExtra(EXTRA_RECO_ID, recoId);
        context.startActivity(intent);
    }

    /**
     * Only the anchor "contact" has an effect, opening the manager helper's dialog; any other
     * value is ignored.
     */
    private void handleAnchor(String anchor) {
        if (anchor == null) {
            return;
        }
        if ("contact".equals(anchor)) {
            managerHelper.showDialog();
        }
    }

    /**
     * Besides recording the down position for the copy popup, this can consume a finger-up before
     * any child view sees it, so taps anywhere except the back arrow and share button may be
     * stopped by the login check.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev == null) {
            return super.dispatchTouchEvent(null);
        }
        // The raw down position is handed to CopyPopupHelper on every down, before the filter
        // below, so a popup can be placed where the press began.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            CopyPopupHelper.INSTANCE.setOffsetX(ev.getRawX());
            CopyPopupHelper.INSTANCE.setOffsetY(ev.getRawY());
        }
        //过滤
        if (ev.getAction() != MotionEvent.ACTION_DOWN
                && (ev.getAction() & ~MotionEvent.ACTION_POINTER_INDEX_MASK) != MotionEvent.ACTION_POINTER_DOWN) {
            // ACTION_MOVE and other actions fall through untouched; only up, cancel and
            // secondary-pointer-up go to the spot check, with the pointer index bits masked off so
            // any pointer counts.
            if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL
                    || (ev.getAction() & ~MotionEvent.ACTION_POINTER_INDEX_MASK) == MotionEvent.ACTION_POINTER_UP) {
                //点击监听
                float eventX = ev.getRawX();
                float eventY = ev.getRawY();
                // The boolean from consumeSpot, computed from the recorded down points and the
                // lift position, decides whether the login gate below applies to this lift.
                boolean continueTouch = TouchUtil.consumeSpot(touchPoints, eventX, eventY);
                // The list is cleared only on the final ACTION_UP, so points from secondary
                // pointers and cancels stay available until the whole gesture ends.
                if (ev.getAction() == MotionEvent.ACTION_UP) {
                    if (touchPoints != null) {
                        touchPoints.clear();
                    }
                }
                if (continueTouch) {
                    if (!TouchUtil.isTouchInView(findViewById(R.id.btn_back_arrow), eventX, eventY)
                            && !TouchUtil.isTouchInView(findViewById(R.id.company_share), eventX, eventY)) {
                        // When the user is not logged in, returning true swallows the lift so the
                        // tapped child never receives its up event; logged-in users fall through
                        // to normal dispatch.
                        if (!AccountManager2.getInstance().checkLoginFrom(CompanyDetailActivity.this, "company_detail_next_step")) {
                            return true;
                        }
                    }
                }
            }
        } else {
            // Down events are recorded here and still dispatched normally by the line below.
            touchPoints.add(new Pair<>(ev.getRawX(), ev.getRawY()));
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * A null summary is ignored entirely, so the title, fragment, anchor and counter keep their
     * previous state.
     */
    public void updateSummary(CompanySummary summary) {
        if (summary == null) {
            return;
        }
        titleView.setText(summary.getCompanyName() + "");
        fragment.setSummary(summary);
        // The anchor is cleared right after use so that a later summary update, for example after
        // a reload, does not open the contact dialog a second time.
        handleAnchor(anchor);
        anchor = null;
        // The counter key combines the app's version field with "_company", so each version keeps
        // its own count; a stored -1 is treated as 0.
        int counter = AppPreferences.getIntForAccount(ZDaoApplicationLike.mRealVersion + "_company", true);
        if (counter == -1) {
            counter = 0;
        }
        // The count is saved only while below 3, so it rises 0, 1, 2, 3 over four summary updates
        // and is then left at 3 for good.
        if (counter < 3) {
            counter++;
            AppPreferences.saveInt(ZDaoApplicationLike.mRealVersion + "_company", counter, true);
        }

        // A fresh AnonymousUtil is created and shown on each summary update, replacing the field
        // that onDestroy cancels.
        showAnonymousPopup(anonymousLayout);
        bindStealthAccess(anonymousLayout, anonymousText);
    }

    /**
     * The fade-out and hideLoading start together; the view only becomes GONE when the 300 ms fade
     * ends.
     */
    public void hideLoadingAnimated() {
        loadingView.startAnimation(createFadeOutAnimation(loadingView));
        loadingView.hideLoading();
    }

    public void hideHeaderPreloading() {
        preLoadingImage.startAnimation(createFadeOutAnimation(preLoadingImage));
    }

    /**
     * AlphaAnimation does not keep its end state by default, so without setting the view GONE in
     * onAnimationEnd it would snap back to fully visible once the fade finished.
     */
    private Animation createFadeOutAnimation(final View view) {
        Animation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(300);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return animation;
    }


    public void refreshModules() {
        if (fragment != null) {
            fragment.loadModuleInfo();
        }
    }

    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.showLoading();
    }

    /**
     * Runs on the main thread; reloads with the second argument false and closes the manager
     * dialog, doing nothing before the loader exists or for a null event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCalculateFinished(ContactCalculateFinishedEvent event) {
        LogUtil.error("CompanyDetailActivity", "Contact-Calculated-Finish");
        if (loader == null) {
            return;
        }
        if (event == null) {
            return;
        }
        loader.load(companyId, false);
        managerHelper.dismissDialog(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.company_share://分享
                showShareDialog();
                break;
            case R.id.note_layout:
                // The note and collect buttons ignore a tap within 500 ms of the previous click;
                // share has no such guard.
                if (FastClickGuard.INSTANCE.isFastClick(500L)) {
                    return;
                }
                onNoteClick();
                break;
            case R.id.collect_icon:
                if (FastClickGuard.INSTANCE.isFastClick(500L)) {
                    return;
                }
                onCollectClick();
                break;
            default:
                break;
        }
    }

    /**
     * Order matters: the intent extras are read before anything else, the loader must exist before
     * the manager helper and fragment that take it, and the loader's first load starts only after
     * the fragment transaction is committed and all views are bound.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_detail);
        queryId = getIntent().getStringExtra(EXTRA_QUERY_ID);
        companyId = getIntent().getStringExtra(EXTRA_COMPANY_ID);
        anchor = getIntent().getStringExtra(EXTRA_COMPANY_ANCHOR);
        recoId = getIntent().getStringExtra(EXTRA_RECO_ID);
        // Without a company id nothing is built and the activity closes at once, so every later
        // method can assume a non-empty companyId.
        if (TextUtils.isEmpty(companyId)) {
            finish();
            return;
        }
        if (queryIdMap == null) {
            queryIdMap = new HashMap<>();
        }
        // Only a non-empty query id is stored, so getQueryIdFor returns null for an instance
        // opened without one.
        if (!TextUtils.isEmpty(queryId)) {
            queryIdMap.put(hashCode(), queryId);
        }

        toolbar = findViewById(R.id.toolbar);
        loadingView = findViewById(R.id.loading_view);
        backArrow = findViewById(R.id.btn_back_arrow);
        editView = findViewById(R.id.company_edit);
        anonymousLayout = findViewById(R.id.ll_anonymous_bottom);
        anonymousText = findViewById(R.id.tv_anonymous_bottom);
        titleView = findViewById(R.id.company_title);
        preLoadingImage = findViewById(R.id.iv_pre_loading);
        setupPreloadingImage();
        loader = new CompanyDetailLoader(companyId, this);
        managerHelper = new CompanyManagerHelper(CompanyDetailActivity.this, loader);
        // The fragment gets its company id from the loader, so the fragment and loader always
        // refer to the same company.
        fragment = CompanyDetailFragment.newInstance(loader.getCompanyId(), anchor, queryId);
        fragment.setCompanyListener(managerHelper);
        fragment.setAttentionListener(loader);
        fragment.setScrollListener(new CompanyDetailFragment.ScrollListener() {
            @Override
            public void onScrolled(float dy) {
                // Scroll distance is taken as an absolute value, capped at the toolbar height and
                // divided by it, giving 0 to 1; with a 150 px toolbar, dy 75 gives 0.5 and dy 300
                // gives 1.0.
                float originDy = Math.abs(dy);
                int toolbarHeight = CompanyDetailActivity.this.toolbar.getHeight();
                float distance = Math.min(originDy, toolbarHeight);
                float value = distance / toolbarHeight;
                updateTitleAlpha(value);
            }
        });
        // The fragment is added under the tag "HOME_FRAGMENT" into the container view; commit()
        // schedules it rather than attaching it immediately.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.container, fragment, "HOME_FRAGMENT");
        transaction.commit();

        bindViews();
        bindClickListeners();
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (managerHelper != null) {
                    managerHelper.onManagerClick(v);
                }
            }
        });
        // From API 21 the toolbar is padded down by the status bar height, so its content sits
        // below the status bar while its background extends behind it.
        if (Build.VERSION.SDK_INT >= 21) {
            toolbar.setPadding(0, CommonUtils.getStatusBarHeight(this), 0, 0);
        }
        StatusBarUtils.setStatusBarStyle(this, true, true);

        if (loader != null) {
            loader.load(companyId, true);
        }
        // Registration comes last in onCreate, so no event handler runs before the loader, helper
        // and fragment are in place.
        EventBus.getDefault().register(this);

        SearchApiImpl.getInstance().reportDeviceToken(Html.fromHtml("getSummary%3F").toString(), companyId, null);
    }

    /**
     * At alpha 0 the toolbar background is fully transparent white and the title invisible and
     * white; at 1 the background is opaque white and the title fully visible in #666666; 0.5 gives
     * a half-transparent background and a title color midway between the two.
     */
    private void updateTitleAlpha(float alpha) {
        int color = (int) argbEvaluator.evaluate(alpha, Color.parseColor("#FFFFFF"),
                Color.parseColor("#666666"));
        int titleBg = (int) argbEvaluator.evaluate(alpha, Color.parseColor("#00FFFFFF"),
                Color.parseColor("#FFFFFF"));
        toolbar.setBackgroundColor(titleBg);
        titleView.setAlpha(alpha);
        titleView.setTextColor(color);
    }

    /**
     * Reloads with false on a ContactDeleteEvent; the event's contents are not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFirstContactUnlock(ContactDeleteEvent event) {
        if (loader == null) {
            return;
        }
        if (!CommonUtils.isEmpty(companyId)) {
            loader.load(companyId, false);
        }
    }

    /**
     * Reloads with true only when the event's text equals this page's company id, so events for
     * other companies are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteProductEvent(TitleEvent event) {
        if (companyId.equals(event.getText())) {
            loader.load(companyId, true);
        }
    }

    /**
     * Reloads only for a company-detail web notification whose payload id equals this company id;
     * a null payload is skipped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebNotificationData(WebNotificationEvent event) {
        WebNotificationData data = event.getData();
        if (data != null) {
            if (data.isCompanyDetail() && data.getData() != null && companyId.equals(data.getData().getId())) {
                loader.load(companyId, true);
            }
        }
    }

    /**
     * Only a switch to logged in triggers the reload and closes the manager dialog; logout events
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginStateChangeEvent(LoginStateChangeEvent loginStateChangeEvent) {
        if (loader == null || loginStateChangeEvent == null) {
            return;
        }

        if (loginStateChangeEvent.isLogin()) {
            loader.load(companyId, true);
            managerHelper.dismissDialog(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPermissionDialogClickEvent(PermissionUtils.PermissionEvent contacts) {
        // Permission events are broadcast to every subscriber, so the hash code check keeps other
        // instances from reacting to a dialog shown for this one.
        if (hashCode() != contacts.getHash()) {
            return;
        }
        if (loader.getSummary() == null) {
            return;
        }

        // Status 1 is the branch that actually requests the contacts permission; the result comes
        // back through onRequestPermissionsResult to the manager helper.
        if (contacts.getStatus() == 1) {//同意权限
            PermissionUtils.requestContactsPermissionForActivity(this);
        }
    }

    /**
     * Cleanup mirrors onCreate: the query id entry is removed so the static map does not keep
     * stale hashes, the popup is cancelled and the EventBus registration is dropped.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (queryIdMap != null) {
            queryIdMap.remove(hashCode());
        }
        if (loader != null) {
            loader.refresh();
        }
        if (anonymousUtil != null) {
            anonymousUtil.cancelPopup();
        }

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results go straight to the manager helper, which owns the contact permission
        // flow.
        managerHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Runs on every return to the page, not just the first: it resets touch state and the copy
     * popup, logs the view, and reloads the note, related companies and bottom state.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (touchPoints != null) {
            touchPoints.clear();
        }
        CopyPopupHelper.INSTANCE.reset();
        LogAgent.pageView("company_detail");
        JsonBuilder jsonBuilder = LogAgent.json();
        // reco_id is added to the trace only when present, while viewed_company_id is always
        // added.
        if (!CommonUtils.isEmpty(recoId)) {
            jsonBuilder.add("reco_id", recoId);
        }
        LogAgent.trace("company_detail", "company_detail_info", jsonBuilder.add("viewed_company_id", companyId).get());
        if (loader != null) {
            loader.loadNote(companyId, false);
        }
        // Both loads need the loader's summary, so on the first resume, before the summary has
        // arrived, they return without a request; later resumes fetch them.
        loadRelatedCompanies();
        loadBottomInfo();
    }

    /**
     * After an upload finishes only the fragment's phone list is refreshed and the dialog closed;
     * no full reload is triggered here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadFinished(UploadFinishEvent uploadFinishEvent) {
        LogUtil.error("CompanyDetailActivity", "Contact-Upload-Finish");
        if (loader == null) {
            return;
        }
        if (uploadFinishEvent == null) {
            return;
        }
        if (fragment != null) {
            fragment.refreshPhoneAdapter();
        }
        managerHelper.dismissDialog(true);
    }

    private void bindViews() {
        noteLayout = findViewById(R.id.note_layout);
        noteFontIcon = findViewById(R.id.note_font_icon);
        collectIcon = findViewById(R.id.collect_icon);
        relatedRecycler = findViewById(R.id.recycler_related_company);
        bottomPanel = findViewById(R.id.company_bottom_panel);
    }

    /**
     * Requires a loader, a company id and a loaded summary; on success an empty or null list hides
     * the bottom panel, while an error response leaves the panel as it was.
     */
    private void loadRelatedCompanies() {
        if (loader == null || TextUtils.isEmpty(companyId) || loader.getSummary() == null) {
            return;
        }

        SearchApiImpl.getInstance().fetchRelatedCompanyList(companyId, new DefaultCallback<List<RelatedCompanyEntity>>() {
            @Override
            public void onSuccess(BaseEntity<List<RelatedCompanyEntity>> tBaseEntity) {
                super.onSuccess(tBaseEntity);
                if (tBaseEntity == null || CommonUtils.isEmptyList(tBaseEntity.getData())) {
                    showRelatedCompanies(false, null);
                    return;
                }
                showRelatedCompanies(true, tBaseEntity.getData());
            }

            @Override
            public void onErrorResponse(int responseCode, ErrorData<List<RelatedCompanyEntity>> errorData) {
                super.onErrorResponse(responseCode, errorData);
            }
        });
    }

    /**
     * Same preconditions as loadRelatedCompanies; a null body or data leaves the collect and note
     * icons as they were.
     */
    private void loadBottomInfo() {
        if (loader == null || TextUtils.isEmpty(companyId) || loader.getSummary() == null) {
            return;
        }

        SearchApiImpl.getInstance().fetchCompanyDetailBottom(companyId, queryId, new DefaultCallback<CompanyDetailBottomEntity>() {
            @Override
            public void onSuccess(BaseEntity<CompanyDetailBottomEntity> tBaseEntity) {
                super.onSuccess(tBaseEntity);
                if (tBaseEntity == null || tBaseEntity.getData() == null) {
                    return;
                }
                // The entity is applied through MainThreadExecutor so the icon views are changed
                // on the main thread.
                MainThreadExecutor.getInstance().execute(() -> bindBottomEntity(tBaseEntity));
            }

            private void bindBottomEntity(BaseEntity<CompanyDetailBottomEntity> tBaseEntity) {
                updateBottomState(tBaseEntity.getData());
            }
        });
    }

    /**
     * Each call with show true builds a new horizontal adapter and layout manager, so repeated
     * resumes replace the previous list instead of appending to it.
     */
    private void showRelatedCompanies(boolean show, List<RelatedCompanyEntity> data) {
        if (show) {
            bottomPanel.setVisibility(View.VISIBLE);
            relatedAdapter = new RelatedCompanyModuleAdapter(companyId, R.layout.item_related_company_module);
            LinearLayoutManager layoutManager = new LinearLayoutManager(CompanyDetailActivity.this);
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
            relatedRecycler.setLayoutManager(layoutManager);
            relatedRecycler.setAdapter(relatedAdapter);
            if (data != null) {
                updateRelatedList(data);
            }
        } else {
            bottomPanel.setVisibility(View.GONE);
        }
    }

    private void bindClickListeners() {
        noteLayout.setOnClickListener(this);
        collectIcon.setOnClickListener(this);
        findViewById(R.id.company_share).setOnClickListener(this);
    }

    /**
     * The follow request asks for the opposite of the summary's current collected flag, and the
     * callback's result drives updateCollectState.
     */
    private void onCollectClick() {
        if (CommonUtils.isEmpty(companyId) || loader == null || loader.getSummary() == null) {
            return;
        }
        LogAgent.action("company_detail", "企业主页_收藏", LogAgent.json().add("company_id", companyId).get());
        CompanyFollowManager.getInstance().follow(this, companyId, !loader.getSummary().isCollected(), isCollected -> updateCollectState(isCollected));
    }

    /**
     * The note action is logged before the login check, so it is recorded even when the check
     * stops the user from opening the note page.
     */
    private void onNoteClick() {
        if (loader == null) {
            return;
        }
        if (!CommonUtils.isEmpty(companyId)) {
            LogAgent.action("company_detail", "企业主页_备注", LogAgent.json().add("company_id", companyId).get());
        }
        if (!AccountManager2.getInstance().checkLoginFrom(CompanyDetailActivity.this, "company_detail_next_step")) {
            return;
        }
        if (!CommonUtils.isEmpty(companyId)) {
            NoteDetailActivity.NoteNavigator.startNoteDetail(this, companyId, 2);
        }
    }

    private void showShareDialog() {
        LogAgent.action("company_detail", "企业主页_分享", LogAgent.json().add("company_id", companyId).get());
        // The dialog is given share types 7, 2, 3, 4, 8 and 9, and each of them has a matching
        // branch in onResult below.
        List<Integer> shareList = new ArrayList<>();
        shareList.add(7);
        shareList.add(2);
        shareList.add(3);
        shareList.add(4);
        shareList.add(8);
        shareList.add(9);
        ShareDialog dialog = new ShareDialog(this);
        dialog.setSelectedTypes(shareList);
        dialog.setItemListener(new ResultCallback2<ShareItem>() {
            @Override
            public void onResult(final ShareItem entity) {
                // Nothing is shared before the loader has a summary; a summary without a logo URL
                // falls back to a fixed default image.
                if (entity != null && loader.getSummary() != null) {
                    String companyName = loader.getSummary().getCompanyName();
                    String logo = (loader.getSummary().getLogUrl() != null) ? loader.getSummary().getLogUrl()
                            : "https://static.example/other/10000_8eb3bf65b746ed14feb9083690c65cb3.png";
                    if (entity.getType() == 2) {
                        CompanyShareHelper.INSTANCE.shareToWeChat(CompanyDetailActivity.this, companyId, companyName, logo);
                    } else if (entity.getType() == 3) {
                        CompanyShareHelper.INSTANCE.shareToWeChatTimeline(CompanyDetailActivity.this, companyId, companyName, logo);
                    } else if (entity.getType() == 4) {
                        CompanyShareHelper.INSTANCE.shareToQQ2(CompanyDetailActivity.this, companyId, companyName, logo);
                    } else if (entity.getType() == 8) {
                        CompanyShareHelper.INSTANCE.copyLink(companyId);
                    } else if (entity.getType() == 9) {
                        CompanyShareHelper.INSTANCE.shareText(CompanyDetailActivity.this, companyId, companyName, logo);
                    } else if (entity.getType() == 7) {
                        // Type 7 builds an image of the whole list: a huge negative scroll moves
                        // the list to its top, the long screenshot is captured on the main thread,
                        // the bitmap is written to a cache file on the thread pool, and only then
                        // is the preview activity started back on the main thread.
                        RecyclerView recyclerView = fragment.getRecyclerView();
                        recyclerView.scrollBy(0, -1000000);
                        Bitmap originBitmap = ScreenShotUtil.INSTANCE.captureLongScreenshot(recyclerView);

                        CommonUtils.showToast("图片数据收集中");
                        ThreadPoolUtils.execute(new Runnable() {
                            @Override
                            public void run() {

                                File file = CacheManager.getInstance().getScreenShotTmpFile();
                                BitmapUtils.saveBitmap2(file, originBitmap);
                                MainThreadExecutor.getInstance().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        CompanyScreenShotActivity.start(CompanyDetailActivity.this, file, "company_detail");
                                        // The list is scrolled to its top again after the preview
                                        // activity is started.
                                        recyclerView.scrollBy(0, -1000000);

                                    }
                                });
                            }
                        });
                    }
                }
            }
        });
        dialog.show();
    }

    /**
     * The icon, summary flag and toast are updated first; the follow count change and
     * CompanyChangeEvent only follow when the count is numeric, so a non-numeric count returns
     * early with no event posted.
     */
    private void updateCollectState(boolean isCollected) {
        // Without main info the count stays "0", so following posts 1 and unfollowing posts -1
        // while nothing is stored.
        String followCount = "0";
        if (isCollected) {
            collectIcon.setText(R.string.icon_font_ic_collection_fill);
            collectIcon.setTextColor(getResources().getColor(R.color.color_0077FF));
            loader.getSummary().setIsCollected(1);
            CommonUtils.showToastRes(R.string.collected_success);
            if (loader.getMainInfo() != null) {
                followCount = loader.getMainInfo().getFollowCount();
            }
            if (!CommonUtils.isNumber(followCount)) {
                return;
            }
            // Following adds one to the stored count, for example "12" becomes 13, which is
            // written back as "13" and posted in the event.
            int followCountInt = Integer.parseInt(followCount);
            followCountInt += 1;
            if (loader.getMainInfo() != null) {
                loader.getMainInfo().setFollowCount(followCountInt + "");
            }
            EventBus.getDefault().post(new CompanyChangeEvent(CompanyChangeType.COLLECT, followCountInt, true, companyId));
        } else {
            collectIcon.setText(R.string.icon_font_ic_collection_bold);
            collectIcon.setTextColor(getResources().getColor(R.color.color_333333));
            loader.getSummary().setIsCollected(0);
            CommonUtils.showToastRes(R.string.cancel_collected);
            if (loader.getMainInfo() != null) {
                followCount = loader.getMainInfo().getFollowCount();
            }
            if (!CommonUtils.isNumber(followCount)) {
                return;
            }
            int followCountInt = Integer.parseInt(followCount);
            followCountInt -= 1;
            if (loader.getMainInfo() != null) {
                // The stored count never drops below zero: "0" becomes -1 here but is written back
                // as "0".
                loader.getMainInfo().setFollowCount(Math.max(followCountInt, 0) + "");
            }
            EventBus.getDefault().post(new CompanyChangeEvent(CompanyChangeType.COLLECT, followCountInt, false, companyId));
        }
    }

    /**
     * Each call replaces anonymousUtil, so onDestroy can cancel only the most recently shown
     * popup.
     */
    private void showAnonymousPopup(View view) {
        anonymousUtil = new AnonymousUtil(AnonymousUtil.TYPE.COMPANY, view, companyId, null);
        anonymousUtil.showPopup();
    }

    /**
     * VIP users turn on the privacy switch directly, and on success the bottom layout is hidden
     * and the log agent's anonymous state updated; non-VIP users are sent to the settings screen
     * instead.
     */
    private void bindStealthAccess(final View anonymousLayout, final View anonymousText) {
        anonymousText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean vip = AccountManager2.getInstance().isVip2();

                if (vip) {
                    UserApiClient.getInstance().setPrivacySwitch(0, true, new DefaultCallback<JsonObject>() {
                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                        }

                        @Override
                        public void onSuccess(BaseEntity<JsonObject> kBaseEntity) {
                            super.onSuccess(kBaseEntity);
                            anonymousLayout.setVisibility(View.GONE);
                            LogAgent.updateAnonymousState(true);

                            CommonUtils.showToast("已开启隐身访问");
                        }

                        @Override
                        public void onFailure(final Context context, int responseCode, ErrorData errorData) {
                            super.onFailure(context, responseCode, errorData);
                        }

                    });
                } else {
                    Intent intent = new Intent(CompanyDetailActivity.this, SettingActivity.class);
                    CompanyDetailActivity.this.startActivity(intent);
                }
                // The click is logged after either branch, with vip 1 or 0, and before the privacy
                // request has finished.
                LogAgent.action("company_detail", "stealth_access_click", LogAgent.json().add("vip", vip ? 1 : 0).get());
            }
        });
    }

    /**
     * A collected state of 1 fills the collect icon, but any other value leaves the icon as it is;
     * the note icon, in contrast, is set both ways from the remark count.
     */
    private void updateBottomState(CompanyDetailBottomEntity entity) {
        if (entity != null) {
            if (entity.getIsCollect() == 1) {
                collectIcon.setText(R.string.icon_font_ic_collection_fill);
                collectIcon.setTextColor(getResources().getColor(R.color.color_0077FF));
            }
            if (entity.getRemarkCount() > 0) {
                noteFontIcon.setText(R.string.icon_font_ic_click_remarks);
                noteFontIcon.setTextColor(getResources().getColor(R.color.color_0077FF));
            } else {
                noteFontIcon.setText(R.string.icon_font_ic_remarks);
                noteFontIcon.setTextColor(getResources().getColor(R.color.color_333333));
            }
        }
    }

    /**
     * Only entries with a non-zero count and a key in the fixed list below are kept, in the order
     * the server returned them; with no adapter yet the data is dropped.
     */
    private void updateRelatedList(List<RelatedCompanyEntity> data) {
        if (relatedAdapter != null) {
            List<String> companyKeys = Arrays.asList("stream", "branch", "shareholder",
                    "investments_abroad", "same_legal_person",
                    "same_investor", "nearby");
            List<RelatedCompanyEntity> filterEntities = new ArrayList<>();
            for (RelatedCompanyEntity entity : data) {
                if (entity.getCount() != 0) {
                    if (companyKeys.contains(entity.getKey())) {
                        filterEntities.add(entity);
                    }
                }
            }
            relatedAdapter.setNewData(filterEntities);
        }
    }

    /**
     * Fired once the fragment's header has inflated; both placeholders then fade out and become
     * GONE.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHeadInflatedEvent(HeadInflatedEvent event) {
        // 头部加载完成
        hideHeaderPreloading();
        hideLoadingAnimated();
    }

    public void updateContactInfo(CompanyContactInfoEntity.CompanyContactInfo companyContactInfo) {
        if (fragment != null) {
            fragment.setContactInfo(companyContactInfo);
        }
    }

    /**
     * Looks up the query id by the context's hash code, so passing any context other than a live
     * instance that stored a query id returns null.
     */
    public static String getQueryIdFor(Context companyDetail) {
        return queryIdMap != null && companyDetail != null ? queryIdMap.get(companyDetail.hashCode()) : null;
    }

    public String getQueryId() {
        return queryId;
    }

    // scales the preloading placeholder to the screen width
    public void setupPreloadingImage() {
        Drawable headerDrawable = getResources().getDrawable(R.drawable.bg_company_detail_preloading);
        int drawableWidth = headerDrawable.getIntrinsicWidth();
        // The scale is the screen width over the drawable's intrinsic width, applied equally on
        // both axes to keep the aspect ratio; a 360 px wide drawable on a 1080 px screen gives sx
        // 3.0.
        float sx = CommonUtils.getScreenWidth() * 1.0f / drawableWidth;
        Matrix matrix = new Matrix();
        matrix.setScale(sx, sx);
        preLoadingImage.setImageMatrix(matrix);
        preLoadingImage.setImageDrawable(headerDrawable);
    }
}
