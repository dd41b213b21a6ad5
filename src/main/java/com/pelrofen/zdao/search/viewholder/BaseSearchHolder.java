/*
 * Shared base for search result view holders. It keeps the host fragment or activity, target id
 * and type, query id and the SearchParam behind the row, and offers helpers that subclasses call
 * from their bind and click code. isLoading and getCategory ask whichever known host screen is set
 * whether contacts are still being computed and which category is shown. clickAcquaintance,
 * hasContactsSynced and openAcquaintancePath combine these with login and contact permission to
 * choose between the path screen, a toast and an IndexedCategoryEvent. bindConnectionNames and
 * setComputing render the acquaintance row, and setComputing(true) needs connectionView, hintView
 * and tipView assigned by a subclass first.
 */
package com.pelrofen.zdao.search.viewholder;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.retrofit.entity.ConnectRenmaiInfo;
import com.pelrofen.zdao.cache.AppPreferences;
import com.pelrofen.zdao.enterprise.company.monitor.CompanyMonitorWordResultActivity;
import com.pelrofen.zdao.enterprise.employeelist.EmployeeListActivity;
import com.pelrofen.zdao.eventbus.IndexedCategoryEvent;
import com.pelrofen.zdao.home.contactbook.ContactBookFragment2;
import com.pelrofen.zdao.search.entity.SearchCategory;
import com.pelrofen.zdao.search.entity.SearchParam;
import com.pelrofen.zdao.search.fragment.BaseSearchResultFragment;
import com.pelrofen.zdao.search.fragment.RecommendResultFragment;
import com.pelrofen.zdao.search.fragment.SearchResultFragment;
import com.pelrofen.zdao.uploadcontact.ui.AcquaintancePathActivity;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.ContactsUtil;
import com.pelrofen.zdao.util.DeviceUtil;
import com.pelrofen.zdao.util.PermissionUtils;
import com.pelrofen.zdao.view.RoundBackgroundDrawable;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseSearchHolder extends BaseViewHolder {
    protected Context context;
    protected String keyword;
    protected String targetType;
    protected String targetId;
    protected long lastTime = 0L;
    protected View connectionView;
    protected TextView tipView;
    protected TextView hintView;
    protected int pageType;
    protected int pageIndex;
    protected String queryId;
    protected Fragment fragment;
    protected Activity activity;
    /**
     * Position reported by getListPosition when pageType is 101.
     */
    protected int specialPosition;
    protected RoundBackgroundDrawable loadingDrawable;
    protected ImageView loadingView;
    /**
     * The SearchParam bound to the row. Its hasMore flag is read as the computing state, and it is
     * carried in posted events.
     */
    protected SearchParam searchItem;

    public BaseSearchHolder(View view) {
        this(view, view.getContext());
    }

    /**
     * context is used for resources and image loading by subclasses.
     */
    public BaseSearchHolder(View view, Context context) {
        super(view);
        this.context = context;
    }

    /**
     * Wraps CommonUtils.highlight so every holder marks matches the same way. Subclasses pass the
     * result to Html.fromHtml.
     */
    protected String formatHighlight(String input, int color) {
        return CommonUtils.highlight(input, color);
    }

    /**
     * The hint text depends on the host's category: one for company, one for job, and a generic
     * acquaintance prompt for any other category or null.
     */
    private void showAcquaintanceHint() {
        tipView.setVisibility(View.GONE);
        connectionView.setVisibility(View.VISIBLE);
        hintView.setVisibility(View.VISIBLE);
        if (SearchCategory.COMPANY == getCategory()) {
            hintView.setText(R.string.check_who_can_introduce_this_company);
        } else if (SearchCategory.JOB == getCategory()) {
            hintView.setText(R.string.check_potential_acquaintance_of_job);
        } else {
            hintView.setText(R.string.check_potential_acquaintance);
        }
    }

    @Override
    public BaseViewHolder addOnClickListener(int... ids) {
        // In non-release builds the call fails at once with a message saying the matching adapter
        // must be a BaseQuickAdapter. In release builds it returns this and registers nothing.
        if (!CommonUtils.isRelease()) {
            throw new UnsupportedOperationException("请检查与之对应的Adapter是否为BaseQuickAdapter，"
                    + "否则不能使用addOnClickListener方法。如果明确需要使用，请重写该方法");
        }
        return this;
    }

    @Override
    public BaseViewHolder addOnLongClickListener(int... ids) {
        if (!CommonUtils.isRelease()) {
            throw new UnsupportedOperationException("请检查与之对应的Adapter是否为BaseQuickAdapter，"
                    + "否则不能使用addOnLongClickListener方法。如果明确需要使用，请重写该方法");
        }
        return this;
    }

    /**
     * Checks the host in a fixed order: the four fragment types first, then the monitor activity.
     * A fragment of another type falls through to the activity check, and with neither host the
     * result is false.
     */
    protected boolean isLoading() {
        if (fragment != null && fragment instanceof BaseSearchResultFragment) {
            BaseSearchResultFragment baseFragment = (BaseSearchResultFragment) fragment;
            return baseFragment.isComputing();
        } else if (fragment != null && fragment instanceof SearchResultFragment) {
            SearchResultFragment baseFragment = (SearchResultFragment) fragment;
            return baseFragment.isComputing();
        } else if (fragment != null && fragment instanceof RecommendResultFragment) {
            RecommendResultFragment baseFragment = (RecommendResultFragment) fragment;
            return baseFragment.isComputing();
        } else if (fragment != null && fragment instanceof ContactBookFragment2) {
            ContactBookFragment2 baseFragment = (ContactBookFragment2) fragment;
            return baseFragment.isComputing();
        }
        if (activity != null && activity instanceof CompanyMonitorWordResultActivity) {
            CompanyMonitorWordResultActivity monitorActivity = (CompanyMonitorWordResultActivity) activity;
            return monitorActivity.isComputing();
        }
        return false;
    }

    protected int getListPosition() {
        // pageType 101 uses the stored specialPosition. Otherwise positions are one-based, e.g.
        // pageIndex 0 gives 1.
        return 101 == pageType ? specialPosition : pageIndex + 1;
    }

    /**
     * Only two fragment types and the monitor activity report a category. Any other host yields
     * null, which showAcquaintanceHint treats as the generic case.
     */
    protected SearchCategory getCategory() {
        if (fragment != null && fragment instanceof BaseSearchResultFragment) {
            BaseSearchResultFragment baseFragment = (BaseSearchResultFragment) fragment;
            return baseFragment.getSearchCategory();
        } else if (fragment != null && fragment instanceof SearchResultFragment) {
            SearchResultFragment baseFragment = (SearchResultFragment) fragment;
            return baseFragment.getCategory();
        }
        if (activity != null && activity instanceof CompanyMonitorWordResultActivity) {
            CompanyMonitorWordResultActivity monitorActivity = (CompanyMonitorWordResultActivity) activity;
            return monitorActivity.getSearchCategory();
        }
        return null;
    }

    protected void openEmployeeList(String companyId) {
        // The employee list opens only from the login success callback.
        AccountManager2.getInstance().login(itemView.getContext(), new AccountManager2.LoginSuccessCallback() {
            @Override
            public void onSuccess() {
                EmployeeListActivity.start(context, companyId);
            }
        });
    }

    /**
     * An empty or null targetId makes this a no-op, so subclasses must set targetId while binding.
     */
    protected void openAcquaintancePath() {
        if (TextUtils.isEmpty(targetId)) {
            return;
        }
        AcquaintancePathActivity.Companion.startSimple(itemView.getContext(), queryId, targetId, targetType, null);
    }

    /**
     * If contacts are already synced, the path screen opens. If the host is still computing, a
     * toast is shown. Otherwise an IndexedCategoryEvent with pageIndex, category and searchItem is
     * posted for the host to handle.
     */
    protected void clickAcquaintance() {
        if (hasContactsSynced()) {
            openAcquaintancePath();
        } else {
            if (isLoading()) {
                CommonUtils.showToast(R.string.contact_computing);
            } else {
                EventBus.getDefault().post(new IndexedCategoryEvent(pageIndex, getCategory(), searchItem));
            }
        }
    }

    /**
     * When connectionView is set, the row is hidden and the method returns at that point.
     */
    protected void bindConnection(ConnectRenmaiInfo connection) {
        if (connectionView != null) {
            connectionView.setVisibility(View.GONE);
            return;
        }
        if (connectionView == null || loadingDrawable == null) {
            return;
        }
        connectionView.setVisibility(View.VISIBLE);
        if (isComputing(searchItem)) {
            setComputing(true);
            return;
        }
        setComputing(false);
        if (isLoading()) {
            showAcquaintanceHint();
            return;
        }
        boolean isLogin = AccountManager2.getInstance().isLoggedIn();
        final boolean canSyncAdd = PermissionUtils.canSyncContacts();
        if (!canSyncAdd || !isLogin) {
            showAcquaintanceHint();
            return;
        }
        int count = connection == null ? 0 : connection.getTotal();
        String tip = connection == null ? null : connection.getConnectionNote();
        if (count == 0) {
            tipView.setVisibility(View.GONE);
            hintView.setVisibility(View.GONE);
            connectionView.setVisibility(View.GONE);
        } else {
            tipView.setVisibility(View.VISIBLE);
            hintView.setVisibility(View.VISIBLE);
            connectionView.setVisibility(View.VISIBLE);
            bindConnectionNames(connection, hintView, tipView, tip);
        }
    }

    /**
     * A null param is never computing. Otherwise the param's hasMore flag stands for ongoing
     * computation.
     */
    protected boolean isComputing(SearchParam searchParam) {
        return searchParam != null && searchParam.isHasMore();
    }

    /**
     * True only when contact sync permission is granted, the host is not computing and a stored
     * add-contact time is above zero.
     */
    protected boolean hasContactsSynced() {
        boolean hasSynced = AppPreferences.getAddContactTime() > 0;
        return PermissionUtils.canSyncContacts() && !isLoading() && hasSynced;
    }

    /**
     * Falls back to showing tip alone, with applyFor hidden, when the info is null or has total 0,
     * an empty list or an empty title.
     */
    protected void bindConnectionNames(ConnectRenmaiInfo connection, TextView nameHint,
                                       TextView applyFor, String tip) {
        if (connection == null || connection.getTotal() == 0
                || CommonUtils.isCollectionEmpty(connection.getList())
                || CommonUtils.isEmpty(connection.getTitle())) {
            nameHint.setText(tip);
            nameHint.setVisibility(View.VISIBLE);
            applyFor.setVisibility(View.GONE);
        } else {
            // Joins non-null names with "、" and drops the trailing separator: names A, null, B
            // build "A、B、" and become "A、B". If every entry is null, the builder stays empty,
            // lastIndexOf returns -1 and an empty name is shown.
            StringBuilder names = new StringBuilder();
            for (ConnectRenmaiInfo.Data item : connection.getList()) {
                if (item == null) {
                    continue;
                }
                names.append(item.getName()).append("、");
            }
            int index = names.lastIndexOf("、");
            if (index != -1 && index == names.length() - 1) {
                names = names.deleteCharAt(index);
            }
            nameHint.setText(names);
            applyFor.setText(connection.getTitle());
            applyFor.setVisibility(View.VISIBLE);
            nameHint.setVisibility(View.VISIBLE);
        }
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    /**
     * True only when DeviceUtil.isOppoOrVivoOnAndroid6() holds and either the account's search
     * count is not exactly 1 or the contact sync has expired. On any other device it is false.
     */
    protected boolean needsContactPermission() {
        boolean hasNoContactPermission = DeviceUtil.isOppoOrVivoOnAndroid6()
                && (AccountManager2.getInstance().getSearchCount() != 1
                || ContactsUtil.isContactSyncExpired());
        return hasNoContactPermission;
    }

    /**
     * With true, it shows the row with the computing text and hides the tip, and the spinner
     * starts only if loadingDrawable exists. With false, nothing is reset unless loadingDrawable
     * exists, so a subclass without one keeps its previous hint text.
     */
    protected void setComputing(boolean isComputing) {
        if (isComputing) {
            connectionView.setVisibility(View.VISIBLE);
            hintView.setText(R.string.computing);
            tipView.setVisibility(View.GONE);
            if (loadingDrawable != null) {
                loadingDrawable.start();
                loadingView.setVisibility(View.VISIBLE);
            }
        } else {
            if (loadingDrawable != null) {
                loadingDrawable.stop();
                hintView.setText(null);
                loadingView.setVisibility(View.GONE);
            }
        }
    }
}
