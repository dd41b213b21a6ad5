/*
 * Base for the company-detail tabs: it inflates one recycler-view layout per fragment instance,
 * reuses it when the view is recreated, and shows rows that subclasses produce. Callers hand over
 * the view model, params and company id through setCompanyData. Each updateView then reads the
 * summary and industry-commerce data from the view model, calls bindSummary and then buildItems,
 * and pushes the resulting list into a row adapter wrapped by a MergeAdapter that can also carry a
 * header. The header is shown only on the home tab for the user's own company, and clicking it
 * goes through openUrl, which sends logged-out users to login instead.
 */
package com.pelrofen.zdao.company.fragment;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.router.BusRouter;
import com.pelrofen.zdao.company.CompanyDetailParams;
import com.pelrofen.zdao.company.adapter.CompanyDetailItem;
import com.pelrofen.zdao.company.adapter.CompanyFooterItem;
import com.pelrofen.zdao.company.adapter.CompanyItemListAdapter;
import com.pelrofen.zdao.company.entity.CompanySummary;
import com.pelrofen.zdao.company.viewmodel.CompanyDetailViewModel;
import com.pelrofen.zdao.retrofit.ApiConfig.ApiUrls;
import com.pelrofen.zdao.api.retrofit.entity.IndustryCommerceData;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.ProfileData;
import com.pelrofen.zdao.util.WrapLinearLayoutManager;
import com.pelrofen.zdao.view.adapter.merge.MergeAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class BaseCompanyDetailFragment extends Fragment {

    protected Context context;
    protected View recycleHeadView;
    protected View emptyLayout;
    protected RecyclerView recyclerView;
    private View rootView;

    /**
     * Receives the built items; onCreateView wraps it in the merge adapter so a header can sit
     * above its rows.
     */
    private CompanyItemListAdapter companyAdapter = new CompanyItemListAdapter();
    protected MergeAdapter adapter;
    /**
     * The same list object is reused on every refresh; subclasses clear and refill it in
     * buildItems.
     */
    protected ArrayList<CompanyDetailItem> items = new ArrayList<>();
    protected CompanySummary companySummary;
    protected IndustryCommerceData industryCommerceData;
    protected CompanyDetailParams detailParams;
    protected CompanyDetailViewModel viewModel;
    protected String companyId = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // The root view is inflated once per fragment instance and kept, so the adapters and list
        // survive when the fragment's view is destroyed and recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_company_detail, null);
            // initViews must run before setupEmptyView, because it assigns emptyLayout, which the
            // home tab's setupEmptyView uses directly.
            initViews(rootView);
            setupEmptyView(rootView);

            adapter = new MergeAdapter<>(companyAdapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(context,
                    LinearLayoutManager.VERTICAL, false));
            recyclerView.setAdapter(adapter);
        }

        // A reused root view may still be attached to the previous container, and a view can have
        // only one parent, so it is detached before being returned.
        ViewGroup vg = (ViewGroup) rootView.getParent();
        if (null != vg) {
            vg.removeView(rootView);
        }
        // Runs on every view creation, so data that arrived while the view was gone is shown.
        updateView();
        return rootView;
    }


    /**
     * Must be called before updateView can show anything; while the view model is null, updateView
     * does nothing.
     */
    public void setCompanyData(CompanyDetailViewModel viewData, CompanyDetailParams params,
            String companyId) {
        this.viewModel = viewData;
        this.detailParams = params;
        this.companyId = companyId;
    }

    public String getTitle() {
        return "BaseCompanyDetailFragment";
    }

    protected void initViews(View rootView) {

        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new WrapLinearLayoutManager(context,
                LinearLayoutManager.VERTICAL, false));
        emptyLayout = rootView.findViewById(R.id.ll_empty_layout);

        // The header is inflated with the recycler as layout parent but not attached; updateView
        // decides whether to add it.
        recycleHeadView = LayoutInflater.from(context).inflate(R.layout
                .layout_enterprice_recycle_head, recyclerView, false);
        recycleHeadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = ApiUrls.getEnterpriseHeadUrl();
                if (!TextUtils.isEmpty(url)) {
                    openUrl(url);
                }
            }
        });
    }

    /**
     * Package-private, so only subclasses in this package can implement it; it is called before
     * buildItems on each update, so a subclass can derive state there that buildItems then reads.
     */
    abstract void bindSummary(CompanySummary companySummary,
            IndustryCommerceData industryCommerceData);

    protected abstract void setupEmptyView(View rootView);

    protected abstract void buildItems(ArrayList<CompanyDetailItem> items);

    public void updateView() {
        if (viewModel != null) {
            companySummary = viewModel.companySummary.get();
            industryCommerceData = viewModel.industryCommerceData.get();
            if (companySummary != null) {
                // only the home tab of the user's own company shows the header
                if (recycleHeadView != null && this instanceof CompanyHomeFragment) {
                    // A header count of zero guards against adding the header twice on repeated
                    // updates.
                    if (adapter.getHeaderCount() == 0 && isSelfCompany(companyId)) {
                        adapter.addHeaderView(recycleHeadView);
                    }
                } else {
                    // On other tabs, a single header at index 0 is removed.
                    if (adapter.getHeaderCount() == 1) {
                        adapter.removeHeaderView(0);
                    }
                }

                bindSummary(companySummary, industryCommerceData);
                buildItems(items);
                // When buildItems yields only a footer row, the adapters are neither given the
                // list nor notified; for example, a home tab with every module off produces just
                // the footer and is skipped.
                if (!(items.size() == 1 && items.get(0) instanceof CompanyFooterItem)) {
                    companyAdapter.setItems(items);
                    // Both the wrapping adapter and the inner row adapter are told that the whole
                    // data set changed.
                    adapter.notifyDataSetChanged();
                    companyAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Logged-out users are sent to login and this call does not open the URL; logged-in users get
     * the URL passed as the "url" parameter of the "zd/openweb" bus route.
     */
    public void openUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (!AccountManager2.getInstance().isLoggedIn()) {
                AccountManager2.getInstance().login(context);
            } else {
                HashMap<String, String> params = new HashMap<>();
                params.put("url", url);
                BusRouter.callBus(context, "zd/openweb", params);
            }
        }
    }

    /**
     * True only when an account exists, its profile has a non-empty company id, and that id equals
     * the argument; for example, profile id "42" with argument "42" gives true, while an empty
     * profile id or a null argument gives false.
     */
    public static boolean isSelfCompany(String id) {
        boolean result = false;
        if (null != AccountManager2.getInstance().getAccountInfo()) {
            ProfileData profileData = AccountManager.getInstance().getProfileData();
            if (null != profileData) {
                String companyId = profileData.getCompanyId();
                if (!TextUtils.isEmpty(companyId)) {
                    result = TextUtils.equals(companyId, id);
                }
            }
        }
        return result;
    }

}
