/*
 * Builds the home tab of the company detail screen from a cached home configuration. bindSummary
 * runs first and fills enabledModules, a map from module id to on or off, using the summary, its
 * extended info, the industry-commerce data and the login state. buildItems then walks the
 * configured entries in order, keeps those whose id is switched on, and creates a row item chosen
 * by the entry's type. Client and rival lists are serialized to JSON during the flag pass and
 * handed to the list rows. The home tab keeps the empty layout hidden and ends its list with a
 * footer row.
 */
package com.pelrofen.zdao.company.fragment;

import android.text.TextUtils;
import android.view.View;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.account.AccountManager;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.cache.DataCache;
import com.pelrofen.zdao.company.CompanyDetailActivity;
import com.pelrofen.zdao.company.adapter.ClientListItem;
import com.pelrofen.zdao.company.adapter.CompanyDetailItem;
import com.pelrofen.zdao.company.adapter.CompanyFooterItem;
import com.pelrofen.zdao.company.adapter.CompanyIntroductionItem;
import com.pelrofen.zdao.company.adapter.EmployeeListItem;
import com.pelrofen.zdao.company.adapter.GalleryItem;
import com.pelrofen.zdao.company.adapter.IndustryCommerceItem;
import com.pelrofen.zdao.company.adapter.WechatListItem;
import com.pelrofen.zdao.company.entity.CompanyExtendInfo;
import com.pelrofen.zdao.company.entity.CompanySummary;
import com.pelrofen.zdao.retrofit.entity.HomeConfigEntity;
import com.pelrofen.zdao.retrofit.entity.HomeConfigItem;
import com.pelrofen.zdao.api.retrofit.entity.IndustryCommerceData;
import com.pelrofen.zdao.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CompanyHomeFragment extends BaseCompanyDetailFragment {
    /**
     * Static, so it is shared by all instances; it is set while building the client list row, to
     * whether the viewed company is the user's own.
     */
    public static boolean hasClientAccess = false;
    /**
     * Maps module id to visibility and is rebuilt in updateFeatureFlags; its keys are "1" up to
     * the config length, plus any id switched on directly.
     */
    private Map<String, Boolean> enabledModules;
    private String clientListText;
    private String rivalCompaniesText;

    /**
     * Holds the rows built in the last buildItems call, before the footer is appended.
     */
    ArrayList<CompanyDetailItem> homeAdapters = new ArrayList<>();
    @Override
    protected void setupEmptyView(View rootView) {
        // emptyLayout is already assigned by initViews at this point, so it can be hidden right
        // away.
        emptyLayout.setVisibility(View.GONE);
    }
    @Override
    protected void buildItems(ArrayList<CompanyDetailItem> items) {
        DataCache dataCache;
        dataCache = DataCache.getInstance(getActivity());
        // Entries are processed in the cached config's order, so that order decides the row order
        // on screen.
        HomeConfigEntity homeConfigEntity = dataCache.getHomeConfig();
        items.clear();
        homeAdapters.clear();
        for (HomeConfigItem homeConfigItem : homeConfigEntity.getDataList()) {
            if (homeConfigItem == null) {
                return;
            }
            String id = homeConfigItem.getId();
            String type = homeConfigItem.getType();
            try {
                // Unboxing the value for an id with no map entry throws; the catch below logs it
                // and moves on, so that entry gets no row.
                if (enabledModules.get(id)) {
                    // The type string selects the row class; a type matching none of these
                    // branches adds nothing.
                    if (TextUtils.equals(type, "company_introduction")) {
                        CompanyIntroductionItem companyIntroductionItem = new CompanyIntroductionItem
                                (getActivity(), companySummary);
                        homeAdapters.add(companyIntroductionItem);
                    } else if (TextUtils.equals(type, "gallery")) {
                        GalleryItem galleryItem = new GalleryItem(getActivity(), companySummary);
                        homeAdapters.add(galleryItem);
                    } else if (TextUtils.equals(type, "employee_list")) {
                        EmployeeListItem employeeListItem = new EmployeeListItem
                                (getActivity(), companySummary);
                        homeAdapters.add(employeeListItem);
                    } else if (TextUtils.equals(type, "wechat_list")) {
                        WechatListItem homeAdapter = new WechatListItem(getActivity(),
                                companySummary);
                        homeAdapters.add(homeAdapter);
                    } else if (TextUtils.equals(type, "industry_commerce")) {
                        IndustryCommerceItem industryCommerceItem = new IndustryCommerceItem
                                (getActivity(), companySummary, industryCommerceData);
                        homeAdapters.add(industryCommerceItem);
                    } else if (TextUtils.equals(type, "list")) {
                        ClientListItem clientListItem;
                        // Among "list" entries, id "4" is the client list and gets its JSON text;
                        // every other list entry gets the rival companies JSON.
                        if (TextUtils.equals(homeConfigItem.getId(), "4")) {
                            // Casts the host activity to CompanyDetailActivity, so this fragment
                            // must be hosted by that activity.
                            hasClientAccess = ((CompanyDetailActivity) getActivity()).isSelfCompany
                                    (companySummary);
                            clientListItem = new ClientListItem(getActivity(), clientListText,
                                    homeConfigItem, companySummary);
                        } else {
                            clientListItem = new ClientListItem(getActivity(),
                                    rivalCompaniesText, homeConfigItem, companySummary);
                        }
                        homeAdapters.add(clientListItem);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        items.addAll(homeAdapters);
        // Only the first module row is marked as first; with no module rows nothing is marked, and
        // the footer becomes the sole item, which updateView then skips.
        if (!items.isEmpty()) {
            items.get(0).setFirstItem(true);
        }
        CompanyFooterItem companyFooterItem = new CompanyFooterItem(getActivity(), companySummary);
        items.add(companyFooterItem);
        updateEmptyView();
    }
    @Override
    void bindSummary(CompanySummary companySummary, IndustryCommerceData industryCommerceData) {
        // Flags must be computed here, because buildItems runs right after this and reads them.
        updateFeatureFlags(companySummary, industryCommerceData);
    }

    public void updateEmptyView() {
        // The empty layout is hidden whenever it exists; the home tab has no empty state.
        if (homeAdapters == null || emptyLayout == null) {
            return;
        }
        emptyLayout.setVisibility(View.GONE);
    }

    @Override
    public String getTitle() {
        return ZDaoApplicationLike.getApplicationContext().getString(R.string
                .company_detail_tab_home);
    }
    /**
     * Rebuilds every flag from scratch on each update; a null summary leaves the previous flags in
     * place.
     */
    private void updateFeatureFlags(CompanySummary data, IndustryCommerceData
            industryCommerceData) {
        if (data != null) {
            DataCache dataCache = DataCache.getInstance(getActivity());
            HomeConfigItem[] homeConfigItems = dataCache.getHomeConfig().getDataList();
            // The map is created once, sized by the config length, and cleared on later calls so
            // stale flags do not carry over.
            if (enabledModules == null) {
                enabledModules = new HashMap<>(homeConfigItems.length);
            } else {
                enabledModules.clear();
            }
            //default off
            for (long  index = 0; index < homeConfigItems.length; index++) {
                enabledModules.put(String.valueOf(index + 1), false);
            }

            CompanyExtendInfo companyExtendInfo = data.getCompanyExtendInfo();
            // The introduction, id "1", is shown when the extended info flags a description, when
            // the company is the user's own, or when the summary has a description.
            if ((companyExtendInfo != null && companyExtendInfo.getWithDescription() == 1) ||
                    ((CompanyDetailActivity) getActivity()).isSelfCompany(data) || data
                    .hasCompanyDesc()) {
                enabledModules.put("1", true);
            }
            if (companyExtendInfo != null) {
                //产品和服务
                CompanyExtendInfo.CompanyProduct[] comanyProducts; // 全部产品和服务
                comanyProducts = companyExtendInfo.getComanyProducts(); // 全部产品和服务
                if (comanyProducts != null && comanyProducts.length > 0) {
                    enabledModules.put("2", true);
                }

                // 客户列表
                if ((companyExtendInfo.getClientList() != null && companyExtendInfo
                        .getClientList().length > 0 &&
                        AccountManager2.getInstance().isLoggedIn()) || ((CompanyDetailActivity) getActivity())
                        .isSelfCompany(data)) {
                    enabledModules.put("4", true);
                    clientListText = CommonUtils.toJson(companyExtendInfo.getClientList());
                }

                //微信公众号
                if (companyExtendInfo.getWeChatPublics() != null && companyExtendInfo
                        .getWeChatPublics().length > 0) {
                    enabledModules.put("5", true);
                }
                // Id "6" is switched on by a non-empty finance history.
                if (companyExtendInfo.getFinanceHistory() != null && companyExtendInfo
                        .getFinanceHistory().length > 0) {
                    enabledModules.put("6", true);
                }


                // 竞争对手
                if (companyExtendInfo.getRivalCompanies() != null && companyExtendInfo
                        .getRivalCompanies().length > 0) {
                    enabledModules.put("14", true);
                    rivalCompaniesText = CommonUtils.toJson(companyExtendInfo.getRivalCompanies());
                }

            }

            // 通信录
            if ((data.getContactList() != null && data.getContactList().length > 0) || data
                    .getOpenContacts() == 1) {
                enabledModules.put("3", true);
            }
            CompanySummary.Tag[] tags = data.getTags();
            if (tags != null) {
                // Any tag with key 6 switches on id "7"; the loop stops at the first match.
                for (CompanySummary.Tag tag : tags) {
                    if (tag.getmKey() == 6) {
                        enabledModules.put("7", true);
                        break;
                    }
                }
            }
            // 注册信息
            if (industryCommerceData != null) {
                enabledModules.put("8", true);
            }
            if (industryCommerceData != null && data.getPartnersCount() > 0) {
                enabledModules.put("9", true);
            }
            //人脉
            if (data.getRelatedCount() > 0 && AccountManager2.getInstance().isLoggedIn()) {
                enabledModules.put("10", true);
            }

            // Ids "11" and "12" are switched on for every company that has a summary.
            enabledModules.put("11", true);
            enabledModules.put("12", true);
            //公司新闻
            if (data.getNewsCount() > 0) {
                enabledModules.put("13", true);
            }
        }
    }
}
