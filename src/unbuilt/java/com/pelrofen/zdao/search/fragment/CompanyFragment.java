/*
 * Runs company searches and turns each response into rows for a CompanyAdapter. search sends the
 * keyword, filters and page offset with a source value derived from the login type, and its
 * success callback passes the data to handleSearchResult. That method appends rows for a later
 * page or rebuilds the whole list for a first page, updates loadedCount and totalCount, reports a
 * state or hint code to the base fragment and advances the page offset. Three EventBus handlers
 * act only while the fragment is resumed: one starts the contacts radar flow, one pushes contact
 * data into radar rows, and one saves the current search. The save request and its success dialog
 * both use totalCount.
 */
package com.pelrofen.zdao.search.fragment;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import androidx.core.content.PermissionChecker;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.JsonNull;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.prefs.AppPreferences;
import com.pelrofen.zdao.account.AccountManager;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.request.ApiCallback;
import com.pelrofen.zdao.api.client.ApiClient;
import com.pelrofen.zdao.api.request.ApiManager;
import com.pelrofen.zdao.retrofit.ApiConfig;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.CompanyInfo;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.entity.RelationContact;
import com.pelrofen.zdao.api.retrofit.entity.SearchCompany;
import com.pelrofen.zdao.eventbus.ContactInfoEvent;
import com.pelrofen.zdao.eventbus.SaveListEvent;
import com.pelrofen.zdao.eventbus.StartRadarEvent;
import com.pelrofen.zdao.search.SaveSearchRequest;
import com.pelrofen.zdao.search.SearchCategory;
import com.pelrofen.zdao.search.SearchItem;
import com.pelrofen.zdao.search.adapter.CompanyAdapter;
import com.pelrofen.zdao.search.adapter.BaseSearchAdapter;
import com.pelrofen.zdao.search.filter.CityFilterPopup;
import com.pelrofen.zdao.search.filter.IndustryFilterPopup;
import com.pelrofen.zdao.uploadcontact.ui.UploadContactsActivity;
import com.pelrofen.zdao.util.PermissionUtils;
import com.pelrofen.zdao.view.dialog.ConfirmDialog;
import com.pelrofen.zdao.webview.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 企业搜索fragment
 */
public class CompanyFragment extends BaseSearchFragment {

    /**
     * Holds the most recent response, replaced on every page, including load-more pages.
     */
    private SearchCompany searchResult;
    /**
     * Running total of company rows received for the current query; a first page resets it.
     */
    private int loadedCount;
    /**
     * The lower of the server's return limit and its total. This count is shown after saving and
     * sent with the save request.
     */
    private long totalCount;

    /**
     * The casts to CompanyAdapter throughout this class depend on this method returning a
     * CompanyAdapter.
     */
    @Override
    BaseSearchAdapter createAdapter() {
        return createCompanyAdapter();
    }

    @Override
    void search(int pageOffset, final String keyword, String industryCode, String provinceCode,
                String cityCode, List searchFilters) {
        int source = 0;
        // A positive offset marks a next-page request, so handleSearchResult appends rows instead
        // of replacing the list and keeps adding to loadedCount.
        final boolean loadMore = pageOffset > 0;
        if (AccountManager2.getInstance().isLoggedIn()) {
            // Login type 1 maps to source 2; every other case, including guests, uses 0.
            source = AccountManager.getInstance().getLoginType() == 1 ? 2 : 0;
        }
        ApiClient.getInstance().searchCompany(searchFilters, keyword, null, industryCode, provinceCode, cityCode,
                pageOffset, source,
                new ApiCallback<SearchCompany>() {
                    @Override
                    public void onRequestStart() {
                        showLoadingIfEmpty();
                    }

                    @Override
                    public void onSuccess(BaseEntity<SearchCompany> t) {
                        // A null response changes neither the rows nor the search state.
                        if (t != null) {
                            ((CompanyAdapter) adapter).setQueryId(t.getQueryId());
                            LogAgent.trace("search", "advance_search",
                                    LogAgent.json().add("query_id", t.getQueryId()).add("Keyword", keyword).get());
                            handleSearchResult(t.getData(), loadMore);
                        }
                    }

                    @Override
                    public void onError(Context context, int code, ErrorData errorData) {
                        super.onError(context, code, errorData);
                        // The server error code goes to onSearchPageResult so that 251 and 256
                        // show hints. State 2 then only stops the spinner.
                        onSearchPageResult(errorData.getErrCode());
                        onSearchStateChanged(2);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        super.onFailure(e);
                        onSearchStateChanged(4);
                    }
                });
    }

    @Override
    public SearchCategory getCategory() {
        return SearchCategory.COMPANY;
    }

    /**
     * Each call builds a new adapter bound to the host activity and this fragment's COMPANY
     * category.
     */
    CompanyAdapter createCompanyAdapter() {
        CompanyAdapter adapter = new CompanyAdapter(getActivity(), getCategory());
        return adapter;
    }

    private void handleSearchResult(SearchCompany searchResult, boolean loadMore) {
        this.searchResult = searchResult;
        // A null companies array counts as zero rows, so the loops below never read a null array.
        int length = searchResult.getCompanies() == null ? 0 : searchResult.getCompanies().length;
        // Example: a first page of 20 gives 20, and a next page of 15 gives 35.
        loadedCount = loadMore ? loadedCount + length : length;
        // Example: a return limit of 100 with a total of 350 gives 100, and a total of 40 gives
        // 40.
        totalCount = Math.min(searchResult.getRetLimit(), searchResult.getTotal());

        List<SearchItem> list = new ArrayList<>();
        if (loadMore) {
            // A next page with no companies appends nothing, and loadedCount keeps its earlier
            // value.
            if (length > 0) {
                CompanyInfo[] companies = searchResult.getCompanies();
                for (CompanyInfo company : companies) {
                    SearchItem searchItem = new SearchItem(company);
                    list.add(searchItem);
                }
                ((CompanyAdapter) adapter).appendItems(list);
            }
        } else {
            SearchItem firstSearchItem;
            // The persons header is shown only on the first page, and never in onlyMode.
            if (searchResult.getPersons() != null && !onlyMode) {
                SearchItem personHeader = new SearchItem(SearchItem.TYPE_PERSONS, searchResult.getPersons());
                personHeader.setData(keyword);
                list.add(personHeader);
            }
            // The relationship contact's company count is saved to preferences whenever the server
            // sends a relationship contact.
            RelationContact contact = searchResult.getRelationCotact();
            if (contact != null) {
                AppPreferences.setContactCompanyCount(contact.getContactCompanyCount());
            }
            // The radar header is added only when companies came back, and it always comes before
            // the first company row.
            if (length > 0) {
                SearchItem radarHeader = new SearchItem(SearchItem.TYPE_RADAR, searchResult);
                radarHeader.setData(keyword);
                list.add(radarHeader);
            }
            if (length > 0) {
                firstSearchItem = null;
                CompanyInfo[] companies = searchResult.getCompanies();
                for (CompanyInfo company : companies) {
                    SearchItem searchItem = new SearchItem(company);
                    if (firstSearchItem == null) {
                        firstSearchItem = searchItem;
                        // The first company row carries the server total as an int, so a total
                        // above the int range would wrap.
                        firstSearchItem.setData(Integer.valueOf((int) searchResult.getTotal()));
                    }
                    list.add(searchItem);
                }
                LogAgent.trace("search", "show_collect_company", null);
            }
            // The no-result row follows any persons header, so a first page can show persons with
            // no companies.
            if (length == 0) {
                SearchItem searchItem = new SearchItem(SearchItem.TYPE_NO_RESULT);
                list.add(searchItem);
            }
            ((CompanyAdapter) adapter).setItems(list);
        }

        //根据情况是否进行下次刷新
        if (loadedCount > 0) {
            // The checks run in this order: a guest always gets the login prompt, even when every
            // row is loaded. Then a count equal to the total gives state 3, and reaching the
            // return limit gives hint 251. Otherwise it is state 1. Example: with a limit of 100
            // and a total of 350, pages of 50 give state 1 and then 251 at 100.
            if (!AccountManager2.getInstance().isLoggedIn()) {
                showLoginPrompt();
            } else if (loadedCount == searchResult.getTotal()) {
                onSearchStateChanged(3);
            } else if (loadedCount >= searchResult.getRetLimit()) {
                onSearchPageResult(251);
            } else {
                onSearchStateChanged(1);
            }
        } else {
            // State 5 is reported only when no company rows have arrived for this query.
            onSearchStateChanged(5);
        }
        // The offset grows by the rows on this page, so a page with no rows leaves the next
        // request at the same offset.
        int offset = length;
        // Adds the rows just received to the base page offset, so the next request starts after
        // them.
        addPageOffset(offset);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStartRadar(StartRadarEvent event) {
        // Events are posted to every fragment, so only the one on screen acts.
        if (!isResumed()) {
            return;
        }
        // A user who is not authorized sees the radar guide page, and neither the permission check
        // nor the logging below runs.
        if (!AccountManager.getInstance().isAuthorized()) {
            WebViewActivity.start(getActivity(), ApiConfig.ApiUrls.getRadarGuideUrl(false));
            return;
        }
        LogAgent.action("search", "click_addressbook_radar", LogAgent.json()
                .add("type", AccountManager.getInstance().getLoginType() == 1 ? 1 : 0).get());
        if (PermissionChecker.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) !=
                PackageManager.PERMISSION_GRANTED) {
            // Runtime requests exist only from API 23 on. Older versions take no action here.
            if (Build.VERSION.SDK_INT >= 23) {
                LogAgent.trace("search", "show_allow_addressbook", null);
                // Request code 123 identifies this request in the permission result. The request
                // is made without showing a rationale first.
                PermissionUtils.requestSinglePermission(getActivity(), Manifest.permission.READ_CONTACTS,
                        123, false);
            }
        } else {
            // The radar is marked as used before the upload screen opens. The current keyword,
            // industry, region codes and filters go with it, so that screen can run the same
            // search.
            AppPreferences.setRadarUsed(true);
            Bundle args = new Bundle();
            args.putString("EXTRA_SEARCH_KEYWORD", keyword);
            args.putString("EXTRA_JUMP_FROM", "FROM_SEARCH");
            args.putInt("EXTRA_START_PAGE", 0);
            args.putString("EXTRA_SEARCH_INDUSTRY", industryCode);
            args.putString("EXTRA_SEARCH_CITY", cityCode);
            args.putString("EXTRA_SEARCH_PROVINCE", provinceCode);
            // The cast assumes the filter list is an ArrayList or null, as it is after Gson
            // parsing or after the advanced-filter confirm.
            args.putSerializable("EXTRA_SEARCH_OPTIONS", (ArrayList) searchFilters);
            UploadContactsActivity.start(getActivity(), args);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContactInfoEvent(ContactInfoEvent event) {
        if (!isResumed()) {
            return;
        }
        // Every row of radar type gets the event data and is refreshed with that item as the
        // payload. A null or empty list changes nothing.
        List<SearchItem> list = ((CompanyAdapter) adapter).getItems();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                SearchItem items = list.get(i);
                if (items.getType() == SearchItem.TYPE_RADAR) {
                    items.setData(event.getData());
                    ((CompanyAdapter) adapter).notifyItemChanged(i, items);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSaveListEvent(final SaveListEvent event) {
        if (!isResumed()) {
            return;
        }
        String provinceName = CityFilterPopup.getNameByCode(provinceCode);
        String cityName = CityFilterPopup.getNameByCode(cityCode);
        // A null province name becomes empty, so the check below treats a missing province as
        // absent.
        if (TextUtils.isEmpty(provinceName)) {
            provinceName = "";
        }
        if (!TextUtils.isEmpty(provinceName)) {
            if (!TextUtils.isEmpty(cityName)) {
                // Example: a province and a city give "province-city". With no province the city
                // name stays as it is, and it may be null.
                cityName = provinceName + "-" + cityName;
            } else {
                cityName = provinceName;
            }
        }

        String industry = IndustryFilterPopup.getName(industryCode, false);
        // A name of "其他" is looked up again with the other mode of getName.
        industry = "其他".equals(industry) ? IndustryFilterPopup.getName(industryCode, true) : industry;
        // A null keyword stays null and any other keyword is trimmed. The count sent is the capped
        // totalCount as a string, the same value the success dialog shows.
        SaveSearchRequest request = new SaveSearchRequest(keyword == null ? keyword : keyword
                .trim(), industry, industryCode, cityCode, provinceCode, cityName,
                String.valueOf(totalCount), searchFilters);
        ApiManager.getInstance().saveSearchList(request, new ApiCallback<JsonNull>() {
            @Override
            public void onSuccess(BaseEntity<JsonNull> t) {
                showCollectSuccessDialog();
                // The button is re-enabled on every outcome. On failure, it is re-enabled only
                // while the fragment is still attached.
                event.view.setEnabled(true);
            }

            @Override
            public void onFailResponse(int errCode, ErrorData errorData) {
                event.view.setEnabled(true);
            }

            @Override
            public void onFailure(Throwable e) {
                // The toast and the re-enabling run only while the fragment is attached, because
                // getString needs a context.
                if (getContext() != null) {
                    Toast.makeText(getContext(), getString(R.string.save_search_list_fail),
                            Toast.LENGTH_SHORT).show();
                    event.view.setEnabled(true);
                }
            }
        });
    }

    private void showCollectSuccessDialog() {
        // This avoids showing a dialog on a closing activity or from a detached fragment.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        ConfirmDialog dialog = new ConfirmDialog(getActivity());
        dialog.setTitle(R.string.company_collect_success);
        // The dialog text includes the same capped totalCount that the save request sent.
        dialog.setContent(getString(R.string.save_search_dialog_content, String.valueOf(totalCount)));
        dialog.setNegativeButton(R.string.continue_browse, new ConfirmDialog.ContinueCallback() {
            // The continue button only logs the click and leaves the search screen open.
            @Override
            public void onClick() {
                //可继续搜索
                LogAgent.action("search", "click_keep_up");
            }
        });

        dialog.setPositiveButton(R.string.to_see, new ConfirmDialog.GotoCallback() {
            @Override
            public void onClick() {
                LogAgent.action("search", "click_goto_collect");
                WebViewActivity.start(getActivity(), ApiConfig.ApiUrls.getCollectUrl());
            }
        });
        dialog.show();
    }
}
