/*
 * Company search result screen built on UploadContactsActivity, which supplies the adapter, list,
 * handler, uploading view and page loading. reportAutoUpload starts the search at once when the
 * account's search-data status is 1. Otherwise it requests account info, and onAccountChanged
 * either retries every two seconds while the privilege is 0 or starts the search. Each result
 * arrives in onCompanyResult, which appends the page and drives load-more up to requestTime items.
 * Upload callbacks with codes 256 and 251 show a beyond-limit view.
 */
package com.pelrofen.zdao.uploadcontact.ui;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.account.AccountManager;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.account.entity.AccountInfoEntity;
import com.pelrofen.zdao.api.retrofit.ApiUrls;
import com.pelrofen.zdao.api.retrofit.entity.CompanyInfo;
import com.pelrofen.zdao.api.retrofit.entity.SearchCompany;
import com.pelrofen.zdao.enterprise.company.CompanyDetailActivity;
import com.pelrofen.zdao.eventbus.BackgroundTimeEvent;
import com.pelrofen.zdao.eventbus.CompanySearchEvent;
import com.pelrofen.zdao.im.msgdetail.activity.CustomServerActivity;
import com.pelrofen.zdao.uploadcontact.event.UploadFinishEvent;
import com.pelrofen.zdao.uploadcontact.adapter.CompanyRaderAdapter;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.util.NumberUtils;
import com.pelrofen.zdao.view.IconFontTextView;
import com.pelrofen.zdao.view.LoadMoreView;
import com.pelrofen.zdao.view.decoration.ListDividerDecoration;
import com.pelrofen.zdao.webview.WebViewActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CompanyRadarActivity extends UploadContactsActivity<CompanyRaderAdapter> implements
        BaseQuickAdapter.RequestLoadMoreListener, AccountManager2.AccountChangeListener {

    /**
     * Wall-clock milliseconds when the current search started. It is the base for the elapsed time
     * in startUploading and onCompanyResult.
     */
    private long searchStartTime;
    /**
     * Milliseconds when waiting for search permission began. 0 means no wait is in progress.
     */
    private long pendingStartTime;
    /**
     * Sum of finished background stints, in milliseconds, reported through BackgroundTimeEvent.
     */
    private long accumulatedBackgroundTime;

    /**
     * Set once a company result or upload callback has arrived. onDestroy uses it to log an
     * unfinished search.
     */
    private boolean searchFinished;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Subscribes before super.onCreate, so events posted during the base class's setup are
        // already received.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishUpload(UploadFinishEvent event) {
        // Reloads the list once an upload finishes.
        refreshData();
    }

    @Override
    protected void refreshData() {
        loadData(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackAction() {
        finish();
    }

    @Override
    protected void initData() {
        // Makes this activity receive the account refresh that reportAutoUpload requests. It is
        // removed again in onDestroy and unregisterEvents.
        AccountManager2.getInstance().addListener(this);
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Drops any pending retry from onAccountChanged, so reportAutoUpload cannot run after
            // destruction.
            handler.removeCallbacksAndMessages(null);
        }
        if (!searchFinished) {
            // A screen left before any result logs a duration of 0.
            startUploading(false);
        }
        AccountManager2.getInstance().removeListener(this);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void reportAutoUpload() {
        // Status 1 loads the first page immediately. Any other value waits for fresh account info,
        // which arrives in onAccountChanged.
        if (AccountManager.getInstance().getSearchDataStatus() == 1) {
            searchStartTime = System.currentTimeMillis();
            loadPage(0, false);
        } else {
            // Keeps the first wait start across repeated retries, so the measured wait covers all
            // of them.
            if (pendingStartTime == 0) {
                pendingStartTime = System.currentTimeMillis();
            }
            AccountManager.getInstance().requestAccountInfo();
        }
    }

    @Override
    protected void unregisterEvents() {
        // Reports whether the uploading view is showing and the search code before detaching from
        // both event sources.
        EventBus.getDefault().post(new CompanySearchEvent(uploadingView.isShowing(), searchCode));
        EventBus.getDefault().unregister(this);
        AccountManager2.getInstance().removeListener(this);
    }

    @Override
    protected void setupAdapter() {
        adapter = new CompanyRaderAdapter();
        adapter.setLoadMoreView(new LoadMoreView());
        adapter.setOnLoadMoreListener(this, recyclerView);
        // Opens the radar for the tapped company using its normalized name, id and logo. Any
        // exception from the lookup or the launch is swallowed.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (adapter == null || CommonUtils.isEmpty(adapter.getData())) {
                    return;
                }
                try {
                    CompanyInfo companyInfo = (CompanyInfo) adapter.getData().get(position);
                    if (companyInfo == null) {
                        return;
                    }
                    startRadarFrom(CompanyRadarActivity.this, CommonUtils.normalizeName(companyInfo.getName()),
                            companyInfo.getId(), companyInfo.getLogo(), null);
                } catch (Exception e) {
                    // do nothing
                }
            }
        });
        // Opens the company detail page only when the tapped item has a non-empty id.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (adapter == null || CommonUtils.isEmpty(adapter.getData())) {
                    return;
                }
                try {
                    CompanyInfo companyInfo = (CompanyInfo) adapter.getData().get(position);
                    if (companyInfo == null) {
                        return;
                    }
                    String companyId = companyInfo.getId();
                    if (TextUtils.isEmpty(companyId)) {
                        return;
                    }
                    CompanyDetailActivity.start(CompanyRadarActivity.this, companyId);
                } catch (Exception e) {
                    // do nothing
                }
            }
        });
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new ListDividerDecoration(this, 0, 0,
                this.getResources().getColor(R.color.color_E9E9E9)));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Only a normal finish measures elapsed time. For example, 2350 ms gives 2.35 seconds, while
     * any other call logs 0. The value is logged together with requestId.
     */
    private void startUploading(boolean isNormal) {
        float duration = 0L;
        if (isNormal) {
            long elapsedTime = System.currentTimeMillis() - searchStartTime;
            duration = elapsedTime / 1000.0f;
        }
        LogUtil.error("CompanyRadarActivity", "搜索时间: " + duration + " == req_id:" + requestId);
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
    }

    /**
     * Every result marks the search finished and unsubscribes from EventBus. While the uploading
     * view shows, the list is left untouched. A null or empty company list installs the no-match
     * empty view and ends load-more. Otherwise the header is added only on the first page, the
     * page is appended, and load-more stays open while the item count is below requestTime. For
     * example, with requestTime 30, 20 items keep loading and 30 end it.
     */
    @Override
    protected void onCompanyResult(SearchCompany searchCompany, boolean hasFinished) {
        searchFinished = true;
        if (!hasFinished) {
            startUploading(true);
            // Elapsed search time in seconds to three decimals. For example, 1234 ms gives
            // "1.234".
            String currentTime =
                    String.format(Locale.CHINA, "%.3f",
                            (System.currentTimeMillis() - searchStartTime) / 1000.0f);
            long backgroundTime = accumulatedBackgroundTime;
            if (CommonUtils.isAppInBackground()) {
                // While the app is still in the background, the ongoing stint is added. For
                // example, 500 ms accumulated plus a stint begun 1200 ms ago gives 1700, formatted
                // as "1.700".
                backgroundTime = accumulatedBackgroundTime + (System.currentTimeMillis() - ZDaoApplicationLike.toBackgroundTime);
            }
            String backgroundTimeStr = String.format(Locale.CHINA, "%.3f", (backgroundTime / 1000.0f));
            EventBus.getDefault().post(new CompanySearchEvent(uploadingView.isShowing(), searchCode));
        }
        EventBus.getDefault().unregister(this);
        if (uploadingView.isShowing()) {
            return;
        }
        if (adapter == null) {
            return;
        }
        if (searchCompany == null || CommonUtils.isEmpty(searchCompany.getCompanies())) {
            adapter.setEmptyView(reportUploadStart());
            adapter.loadMoreEnd();
            return;
        }
        List<CompanyInfo> companyList = convertCompanies(searchCompany);
        if (companyList == null || companyList.isEmpty()) {
            return;
        }
        if (((CompanyRaderAdapter) adapter).getData().isEmpty()) {
            adapter.addHeaderView(createHeaderView(NumberUtils.parseLong(searchCompany.getTotal()), searchKeyword));
        }
        ((CompanyRaderAdapter) adapter).addData(companyList);
        if (((CompanyRaderAdapter) adapter).getData().size() < requestTime) {
            adapter.loadMoreComplete();
        } else {
            adapter.loadMoreEnd();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppToForeground(BackgroundTimeEvent backgroundTimeEvent) {
        // Adds each completed background stint, so onCompanyResult can report total time away.
        accumulatedBackgroundTime += backgroundTimeEvent.getBackgroundDuration();
    }

    /**
     * Builds the no-match empty view. Its button reads find-all when the screen was opened from
     * search. It is hidden when opened from a message, and otherwise keeps the layout's text. The
     * message includes the keyword when there is one, and the button closes the page.
     */
    private View reportUploadStart() {
        View view = LayoutInflater.from(this).inflate(R.layout.item_company_contact_blank,
                (ViewGroup) recyclerView.getParent(), false);
        IconFontTextView iconFontTextView = view.findViewById(R.id.icon_type);
        TextView tvContent = view.findViewById(R.id.tv_content);
        TextView tvOperation = view.findViewById(R.id.btn_operation);
        if (TextUtils.equals(jumpFrom, "FROM_SEARCH")) {
            tvOperation.setText(R.string.contact_find_all);
        } else if (TextUtils.equals(jumpFrom, "FROM_MESSAGE")) {
            tvOperation.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(searchKeyword)) {
            tvContent.setText(R.string.contact_find_nomatch_nokey);
        } else {
            tvContent.setText(getResources().getString(R.string.contact_find_nomatch, searchKeyword));
        }
        iconFontTextView.setText(R.string.icon_font_company);
        tvOperation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePage();
            }
        });
        return view;
    }

    /**
     * Returns null when there is no list. Totals above 999 show as "999+", so 1500 gives "999+"
     * and 42 gives "42". A keyword longer than five characters is cut, so "abcdefgh" becomes
     * "abcde...". The string resource is rendered as HTML.
     */
    private View createHeaderView(long resultNums, String keyword) {
        if (recyclerView == null) {
            return null;
        }
        View headerView = LayoutInflater.from(this).inflate(R.layout.item_companyradar_header,
                (ViewGroup) recyclerView.getParent(), false);
        TextView tvTotal = headerView.findViewById(R.id.tv_total);
        String total = resultNums > 999 ? "999+" : String.valueOf(resultNums);
        if (keyword != null && keyword.length() > 5) {
            keyword = keyword.substring(0, 5) + "...";
        }
        if (TextUtils.isEmpty(keyword)) {
            tvTotal.setText(Html.fromHtml(getString(R.string.contact_about_company_none, total)));
        } else {
            tvTotal.setText(Html.fromHtml(getString(R.string.contact_about_company, keyword, total)));
        }
        return headerView;
    }

    /**
     * Returns null for a null result or a null or empty company list. Otherwise it returns a new
     * list with the same companies in the same order.
     */
    private List<CompanyInfo> convertCompanies(SearchCompany searchCompany) {
        List<CompanyInfo> companies = null;
        if (searchCompany == null) {
            return companies;
        }
        companies = new ArrayList<>();
        List<CompanyInfo> cmps = searchCompany.getCompanies();
        if ((cmps == null) || (cmps.size() == 0)) {
            return null;
        }
        for (CompanyInfo cmp : cmps) {
            companies.add(cmp);
        }
        return companies;
    }

    @Override
    public void onLoadMoreRequested() {
        if (adapter == null) {
            return;
        }
        // Once requestTime items are loaded, the end is posted to the handler so the adapter
        // change runs after this callback returns.
        if (((CompanyRaderAdapter) adapter).getData().size() >= requestTime) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    adapter.loadMoreEnd();
                }
            });
        } else {
            if (CommonUtils.isNetworkAvailable()) {
                // The current item count serves as the offset of the next page. For example, 20
                // loaded items request from 20.
                loadPage(((CompanyRaderAdapter) adapter).getData().size(), true);
            } else {
                // Without a network connection, load-more is marked failed instead of requesting.
                adapter.loadMoreFail();
            }
        }
    }

    @Override
    public void onAccountChanged(AccountInfoEntity account, int state) {
        // Ignores an account without privilege info, and ignores updates once the handler is gone.
        if (account == null) {
            return;
        }
        if (account.getPrivilegeInfo() == null) {
            return;
        }
        if (handler == null) {
            return;
        }
        if (account.getPrivilegeInfo().getSearchData() == 0) {
            // Permission is still 0, so reportAutoUpload runs again in 2000 ms and requests
            // account info again. This forms a two-second poll until the value changes.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    reportAutoUpload();
                }
            }, 2000);
        } else {
            if (pendingStartTime != 0) {
                // Measures how long the search waited for permission, then resets the marker so
                // the next wait starts fresh.
                long pendingTime = System.currentTimeMillis() - pendingStartTime;
                String pendingTimeStr = String.format(Locale.CHINA, "%.3f", pendingTime / 1000.0f);
                pendingStartTime = 0;
            }
            // Cancels any queued retry before starting, so the search does not start twice.
            handler.removeCallbacksAndMessages(null);
            // 开始搜索
            searchStartTime = System.currentTimeMillis();
            loadPage(0, false);
        }
    }

    @Override
    public void onUploadCallback(int code, @Nullable Object object) {
        super.onUploadCallback(code, object);
        searchFinished = true;
        if (code == 256) {
            initToolbar();
        } else if (code == 251) {
            releaseResources();
        }
    }

    public void releaseResources() {
        adapter.addFooterView(createBeyondLimitView(false));
        // Passing true to loadMoreEnd hides the load-more row, so only the footer remains.
        adapter.loadMoreEnd(true);
    }

    public void initToolbar() {
        if (adapter == null) {
            return;
        }
        // With no items yet, the full-screen variant replaces the list. Otherwise the footer
        // variant goes below the loaded items.
        if (((CompanyRaderAdapter) adapter).getData().isEmpty()) {
            adapter.setEmptyView(createBeyondLimitView(true));
        } else {
            releaseResources();
        }
    }

    /**
     * The isApplyVip variant is white and fills the parent with its title and icon shown. The
     * other variant is grey with both hidden. For logged-in users, contact-VIP is checked before
     * VIP, so an account that is both gets the customer-service button. Plain VIP leads to the VIP
     * page, and everyone else to the identify page. Logged-out users get the layout as inflated
     * with no button listener.
     */
    private View createBeyondLimitView(boolean isApplyVip) {
        View view = LayoutInflater.from(this).inflate(R.layout.search_beyond_limit,
                (ViewGroup) recyclerView.getParent(), false);
        IconFontTextView iftRemind = view.findViewById(R.id.overrun_page_icon);
        TextView tvTitle = view.findViewById(R.id.overrun_page_title);
        TextView tvDescription = view.findViewById(R.id.overrun_page_description);
        AppCompatButton appCompatButton = view.findViewById(R.id.overrun_page_action_button);
        tvTitle.setMovementMethod(LinkMovementMethod.getInstance());
        if (isApplyVip) {
            view.setBackgroundColor(getResources().getColor(R.color.color_white));
            // The params are non-null because the view was inflated against the list's parent
            // without attaching. That generates params from the parent.
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            view.setLayoutParams(params);
        } else {
            view.setBackgroundColor(getResources().getColor(R.color.color_F5F5F5));
        }
        if (AccountManager2.getInstance().isLoggedIn()) {
            boolean isContactVip = AccountManager.getInstance().isContactVip();
            boolean isVip = AccountManager.getInstance().isVip();
            if (isContactVip) {
                appCompatButton.setText(getString(R.string.go_contact));
                tvDescription.setText(getString(R.string.go_contact_privilege));
                if (isApplyVip) {
                    iftRemind.setVisibility(View.VISIBLE);
                    tvTitle.setVisibility(View.VISIBLE);
                    tvTitle.setText(R.string.search_limit);
                    iftRemind.setText(R.string.icon_font_remind);
                } else {
                    iftRemind.setVisibility(View.GONE);
                    tvTitle.setVisibility(View.GONE);
                }
                appCompatButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CustomServerActivity.start(CompanyRadarActivity.this);
                    }
                });
            } else if (isVip) {
                appCompatButton.setText(R.string.go_vip);
                appCompatButton.setBackgroundResource(R.drawable.bg_pressed_tan_3dp);
                if (isApplyVip) {
                    iftRemind.setVisibility(View.VISIBLE);
                    tvTitle.setVisibility(View.VISIBLE);
                    iftRemind.setText(R.string.icon_font_remind);
                    tvTitle.setText(R.string.search_limit);
                    tvDescription.setText(R.string.overrun_identify_description_2);
                } else {
                    iftRemind.setVisibility(View.GONE);
                    tvTitle.setVisibility(View.GONE);
                    tvDescription.setText(R.string.go_vip_privilege);
                }
                appCompatButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        WebViewActivity.startUrl(CompanyRadarActivity.this, ApiUrls.WebPages.getVipUrl());
                    }
                });
            } else {
                appCompatButton.setText(R.string.go_identify);
                if (isApplyVip) {
                    tvDescription.setText(R.string.overrun_un_identify_description);
                    iftRemind.setVisibility(View.VISIBLE);
                    tvTitle.setVisibility(View.VISIBLE);
                    iftRemind.setText(R.string.icon_font_remind);
                    tvTitle.setText(R.string.tip_vip_title);
                } else {
                    tvDescription.setText(R.string.go_identify_privilege);
                    iftRemind.setVisibility(View.GONE);
                    tvTitle.setVisibility(View.GONE);
                }
                appCompatButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        WebViewActivity.startUrl(CompanyRadarActivity.this, ApiUrls.WebPages.getIdentifyUrl());
                    }
                });
            }
        }
        return view;
    }
}
