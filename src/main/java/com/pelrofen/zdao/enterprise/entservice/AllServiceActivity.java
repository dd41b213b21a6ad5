/*
 * Shows a screen that lists service categories, each with a grid of sub-items, above an optional
 * panel that invites the user to publish a product. onCreate wires the views and shows any cached
 * ServiceInfo from CacheManager at once. loadServiceData then fetches fresh data and, on success,
 * replaces the shared serviceInfo field and rebinds both the category list and the panel. The
 * panel button's click handler reads that same field, so the most recent data decides whether the
 * product-edit page can open. Before it does, the user must pass the login, identity and
 * company-status checks, in that order.
 */
package com.pelrofen.zdao.enterprise.entservice;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.YemaiApiClient;
import com.pelrofen.zdao.api.retrofit.ApiClient.UrlConfig;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.cache.CacheManager;
import com.pelrofen.zdao.enterprise.entservice.entity.ServiceInfo;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.DialogUtil;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.view.FloatLoadingView;
import com.pelrofen.zdao.view.dialog.AlertDialogHelper;

import org.json.JSONArray;

public class AllServiceActivity extends AppCompatActivity implements View.OnClickListener {
    private View topPanel;
    private TextView panelContent;
    private TextView panelButton;
    private FloatLoadingView loadingView;
    /**
     * Latest data, first from the cache and then from the network. It stays null until one of them
     * supplies a value, and onClick treats null as having no release product.
     */
    private ServiceInfo serviceInfo;
    private ServiceGroupAdapter groupAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_service);

        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView centerView = findViewById(R.id.tv_toolbar_center);
        centerView.setText(R.string.more_service);

        topPanel = findViewById(R.id.ll_top_panel);
        panelContent = findViewById(R.id.tv_panel_content);
        panelButton = findViewById(R.id.tv_panel_button);
        panelButton.setOnClickListener(this);
        loadingView = findViewById(R.id.loading_view);
        // The adapter must exist before the cached data is bound a few lines below.
        groupAdapter = new ServiceGroupAdapter();
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,
                false));
        recyclerView.setAdapter(groupAdapter);

        // Cached data fills the screen while the request runs. loadServiceData still runs
        // afterwards and may replace it.
        serviceInfo = CacheManager.getInstance().getAllCompanyService();
        if (serviceInfo != null) {
            groupAdapter.setItems(serviceInfo.items);
            bindReleaseProduct(serviceInfo);
        }
        loadServiceData();
        StatusBarUtils.setStatusBarStyle(this, false, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void loadServiceData() {
        // When offline there is no request and no loading indicator. The screen keeps whatever the
        // cache supplied, or stays empty, and nothing retries later.
        if (!CommonUtil.isNetworkAvailable()) {
            return;
        }
        YemaiApiClient.getInstance().getServiceCategory(new DefaultCallback<ServiceInfo>() {
            @Override
            public void onStart() {
                loadingView.showLoading();
            }

            @Override
            public void onError(Throwable th) {
                loadingView.hideLoading();
            }

            @Override
            public void onSuccess(BaseEntity<ServiceInfo> entity) {
                loadingView.hideLoading();
                // A null data payload also overwrites the field. In that case the cached rows stay
                // on screen, but the panel button no longer opens the edit page.
                serviceInfo = entity.getData();
                if (serviceInfo != null) {
                    // ServiceGroupAdapter skips the refresh when it judges the new list equal to
                    // the one it already holds.
                    groupAdapter.setItems(serviceInfo.items);
                    bindReleaseProduct(serviceInfo);
                    JSONArray jsonArray = new JSONArray();
                    if (!CommonUtil.isEmpty(serviceInfo.items)) {
                        for (ServiceInfo.ServiceCategory serviceCategory : serviceInfo.items) {
                            if (!CommonUtil.isEmpty(serviceCategory.subcategories)) {
                                for (ServiceInfo.ServiceSubItem serviceSubItem : serviceCategory.subcategories) {
                                    jsonArray.put(LogAgent.json().add("keyword",
                                            serviceSubItem.getTitle()).get());
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onErrorResponse(int code, ErrorData data) {
                super.onErrorResponse(code, data);
                loadingView.hideLoading();
            }
        });
    }

    /**
     * Shows or hides the publish panel and sets whether it scrolls away with the list. The panel
     * is GONE when releaseProduct is null.
     */
    private void bindReleaseProduct(ServiceInfo serviceInfo) {
        ServiceInfo.ReleaseProduct releaseProduct = serviceInfo.releaseProduct;
        if (releaseProduct == null) {
            topPanel.setVisibility(View.GONE);
        } else {
            topPanel.setVisibility(View.VISIBLE);
            panelContent.setText(releaseProduct.text);
            panelButton.setText(releaseProduct.buttonText);
        }
        // This cast needs topPanel to be a direct child of an AppBarLayout in the layout.
        AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) topPanel.getLayoutParams();
        // With no categories, flag 0 keeps the panel fixed in place. With at least one category,
        // SCROLL lets the panel scroll off as the list moves. setLayoutParams below applies the
        // changed flag.
        if (CommonUtil.isEmpty(serviceInfo.items)) {
            layoutParams.setScrollFlags(0);
        } else {
            layoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
        }
        topPanel.setLayoutParams(layoutParams);
    }

    /**
     * Asks the user to verify their identity. The negative button adds no action of its own, and
     * the positive button opens the personal identification web page.
     */
    private void showIdentifyDialog() {
        AlertDialogHelper dialogHelper = new AlertDialogHelper(this);
        dialogHelper.setTitle(R.string.identify_title);
        dialogHelper.setMessage(R.string.identify_content);
        dialogHelper.setNegativeButton(R.string.cancel, new AlertDialogHelper.NegativeListener() {
            @Override
            public void onNegativeClick() {

            }
        });
        dialogHelper.setPositiveButton(R.string.identify_now, new AlertDialogHelper.PositiveListener() {
            @Override
            public void onPositiveClick() {
                // 需要跳转到个人认证页面
                CommonUtil.openWebUrl(AllServiceActivity.this, UrlConfig.getPersonalIdentifyDefaultUrl());
            }
        });
        dialogHelper.show();
    }


    @Override
    public void onClick(View v) {
        // The checks run in a fixed order: login, then personal identity, then whether the company
        // is still being authenticated. The first check that fails stops the flow with its own
        // screen or dialog.
        if (v.getId() == R.id.tv_panel_button) {
            if (!AccountManager2.getInstance().isLoggedIn()) {
                AccountManager2.getInstance().gotoLogin(this);
                return;
            }

            //未实名跳转到个人认证页面
            if (AccountManager2.getInstance().needIdentify()) {
                showIdentifyDialog();
                return;
            }

            if (AccountManager2.getInstance().isCompanyAuthenticating()) {
                DialogUtil.showDialogWithLink(this,
                        R.string.authentic_ing,
                        R.string.company_publis_product_tip,
                        R.string.company_ok,
                        R.string.company_identify_check);
            } else {
                // The edit page opens only when the current data has a release product. The
                // address comes from UrlConfig, not from releaseProduct.url.
                if (serviceInfo != null && serviceInfo.releaseProduct != null) {
                    CommonUtil.openWebUrl(this, UrlConfig.getProductEditDefaultUrl());
                    try {
                        AccountManager2.getInstance().getCompany().getCompanyId();
                    } catch (Exception e) {
                    }
                }
            }
        }
    }
}
