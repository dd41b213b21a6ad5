/*
 * Builds the company detail page as one RecyclerView whose sections are a stack of vlayout
 * DelegateAdapter child adapters. Once setSummary supplies a summary, initData turns it into an
 * ordered list of (type code, anchor name) sections. It then builds one child adapter per section
 * and hands them to the DelegateAdapter created in setupRecyclerView. The grid sections start
 * empty and are filled later, from cache and network, by loadModuleInfo and loadRelatedCompany.
 * Sections and child adapters stay index-aligned, which is what lets an anchor name become a
 * scroll position.
 */
package com.pelrofen.zdao.enterprise.company.detail;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.SearchApiImpl;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.BounceConfig;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;
import com.pelrofen.zdao.cache.CacheManager;
import com.pelrofen.zdao.enterprise.company.CompanyDetailActivity;
import com.pelrofen.zdao.enterprise.company.VLLayoutManager;
import com.pelrofen.zdao.enterprise.company.adapter.CompanyBottomAdapter;
import com.pelrofen.zdao.enterprise.company.adapter.CompanyClientAdapter;
import com.pelrofen.zdao.enterprise.company.adapter.CompanyContactAdapter;
import com.pelrofen.zdao.enterprise.company.adapter.CompanyEmployeeAdapter;
import com.pelrofen.zdao.enterprise.company.adapter.CompanyGridAdapter;
import com.pelrofen.zdao.enterprise.company.adapter.CompanyHonoraryAdapter;
import com.pelrofen.zdao.enterprise.company.adapter.CompanyIntroAdapter;
import com.pelrofen.zdao.enterprise.company.adapter.CompanyMarketSection;
import com.pelrofen.zdao.enterprise.company.adapter.CompanyModuleHelper;
import com.pelrofen.zdao.enterprise.company.adapter.CompanyNewsAdapter;
import com.pelrofen.zdao.enterprise.company.adapter.CompanyNoteSection;
import com.pelrofen.zdao.enterprise.company.adapter.CompanyPartnerSection;
import com.pelrofen.zdao.enterprise.company.adapter.CompanyProductAdapter;
import com.pelrofen.zdao.enterprise.company.adapter.CompanyStructureAdapter;
import com.pelrofen.zdao.enterprise.company.adapter.CompanySummaryAdapter;
import com.pelrofen.zdao.enterprise.company.adapter.CompanyTagAdapter;
import com.pelrofen.zdao.enterprise.company.adapter.SchoolFellowAdapter;
import com.pelrofen.zdao.enterprise.company.adapter.VisitorDelegateAdapter;
import com.pelrofen.zdao.enterprise.company.detail2.CompanyDetailLoader;
import com.pelrofen.zdao.enterprise.company.entity.CompanyContactInfoEntity;
import com.pelrofen.zdao.enterprise.company.entity.CompanyExtendInfo;
import com.pelrofen.zdao.enterprise.company.entity.CompanyModuleInfo;
import com.pelrofen.zdao.enterprise.company.entity.CompanyModuleInfoEntity;
import com.pelrofen.zdao.enterprise.company.entity.CompanySummary;
import com.pelrofen.zdao.enterprise.company.entity.RelatedCompanyEntity;
import com.pelrofen.zdao.enterprise.company.manager.CompanyManagerHelper;
import com.pelrofen.zdao.enterprise.company.view.GroupSpacingDecoration;
import com.pelrofen.zdao.socket.channel.request.ApiCallback;
import com.pelrofen.zdao.socket.channel.request.CompanyRequest;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.view.dialog.MemberGiftDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Expected order of calls: setupRecyclerView before setSummary, because initData does nothing
 * until delegateAdapter exists and then works on recyclerView2.
 */
public class CompanyDetailFragment extends BaseCompanyDetailFragment {

    /**
     * Kept from setupRecyclerView so initData and scrollToAnchor can reach the list; null until
     * then.
     */
    private RecyclerView recyclerView2;

    /**
     * Created in onCreate, before any section is built, so loadRelatedCompany has an adapter to
     * fill; buildAdapters adds it to the page only for section code 30.
     */
    private CompanyGridAdapter relatedAdapter;
    /**
     * The grid section adapters start with no items in buildAdapters and are kept here so
     * updateModules and updateHistoryModule can fill them; each stays null until its section is
     * first built.
     */
    private CompanyGridAdapter businessAdapter; // 工商信息
    private CompanyGridAdapter riskAdapter;
    private CompanyGridAdapter operationAdapter;
    private CompanyGridAdapter knowledgeAdapter;
    private CompanyGridAdapter marketAdapter;
    private CompanyGridAdapter lawFirmAdapter;
    private CompanyGridAdapter historyAdapter;
    /**
     * Set when buildAdapters makes the code 16 section, so setContactInfo can push later contact
     * info into it.
     */
    private CompanyEmployeeAdapter contactAdapter; // 联系方式
    private DelegateAdapter delegateAdapter;
    /**
     * Reused by every buildAdapters call: it is cleared and refilled, and the same list object is
     * returned and held in builtAdapters.
     */
    private List<DelegateAdapter.Adapter> adapters;
    /**
     * Ordered (section type code, anchor name) pairs from buildSections; index i here is the index
     * of the i-th child adapter in delegateAdapter.
     */
    private List<Pair<Integer, String>> sections;
    private List<DelegateAdapter.Adapter> builtAdapters;
    private CompanyManagerHelper companyListener;
    private CompanyDetailLoader attentionListener;
    /**
     * Set in initData before the sections are built, because it decides whether the product and
     * client sections appear and is passed into several adapters.
     */
    private boolean isMember;
    private CompanySummary companySummary;
    private String companyId;
    /**
     * Section name to scroll to after the first summary arrives; setSummary clears it once the
     * scroll is scheduled.
     */
    private String anchor; // 锚点
    private ScrollListener scrollListener;
    /**
     * Latest contact info from setContactInfo, handed to the contact section each time it is
     * built.
     */
    private CompanyContactInfoEntity.CompanyContactInfo contactInfo;
    final VirtualLayoutManager layoutManager = new VLLayoutManager(getContext(), 1, false);

    /**
     * onCreate here reads back companyId and anchor; the code 14 section takes its query id from
     * the host CompanyDetailActivity instead.
     */
    public static CompanyDetailFragment newInstance(String companyId, String anchor, String
            queryId) {
        Bundle args = new Bundle();
        args.putString("companyId", companyId);
        args.putString("anchor", anchor);
        args.putString("queryId", queryId);
        CompanyDetailFragment fragment = new CompanyDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Set before the dialog is shown, so showMarketPopup, which runs on every initData, opens the
     * dialog at most once per fragment instance.
     */
    private boolean marketPopupShown = false;

    /**
     * Needs an attached activity, a summary that asks for the popup, and the flag still false. The
     * dialog uses the market banner image as its background and does not close on a touch outside
     * it.
     */
    private void showMarketPopup() {
        if (getActivity() != null && companySummary != null && companySummary
                .needShowMarketPopUp() && !marketPopupShown) {
            final MemberGiftDialog dialog = new MemberGiftDialog(getActivity());
            BounceConfig bounceConfig = new BounceConfig();
            bounceConfig.setBackgroundUrl(companySummary.getCompanyMainInfo().getMarketInfo()
                    .getBanner().getImage());
            dialog.setCanceledOnTouchOutside(false);
            dialog.setListener(new MemberGiftDialog.MemberGiftListener() {
                @Override
                public void onLoadFailed() {
                    dialog.dismiss();
                }

                @Override
                public void onBackgroundClick(View view) {
                    // Tapping the background opens the banner's link and then closes the dialog; a
                    // failed image load or the close button only closes it.
                    CommonUtils.openUrl(view.getContext(), companySummary
                            .getCompanyMainInfo().getMarketInfo().getBanner().getUrl());
                    dialog.dismiss();
                }

                @Override
                public void onCloseClick(View view) {
                    dialog.dismiss();
                }
            });
            marketPopupShown = true;
            dialog.showWithConfig(bounceConfig);
        }
    }

    /**
     * Both guards drop updates that arrive before initData has built the sections, for example the
     * cached read in loadModuleInfo; the data stays in the cache for a later call.
     */
    private void updateHistoryModule(CompanyModuleInfo companyModuleInfo) {
        if (sections == null) {
            return;
        }
        if (companySummary == null) {
            return;
        }

        String companyName = companySummary.getName();
        if (historyAdapter != null) {
            historyAdapter.updateItems(CompanyModuleHelper
                    .getHighlightModules(companyModuleInfo, companyId, companyName));
        }
    }

    private void updateRelatedCompany(List<RelatedCompanyEntity> items) {
        if (relatedAdapter != null) {
            relatedAdapter.updateItems(CompanyModuleHelper.getRelatedModules(items, companyId));
        }
    }

    /**
     * The order of additions is the display order. Product and client appear when the extend info
     * has data or the viewer is a member; honorary when its total is above zero; structure (code
     * 12, named map) when openAdvance is 1; schoolfellow when orgType is "0"; lawfirm when the
     * summary is a law firm. The name market is used twice, by code 28 near the top and by code 22
     * lower down.
     */
    private void buildSections(CompanySummary summary) {
        if (sections == null) {
            sections = new ArrayList<>();
        }
        // Clearing makes repeated initData calls rebuild the list instead of appending to it.
        sections.clear();
        CompanyExtendInfo info = summary.getCompanyExtendInfo();
        sections.add(new Pair<>(0, "head"));
        sections.add(new Pair<>(33, "visitor"));
        sections.add(new Pair<>(28, "market"));
        sections.add(new Pair<>(14, "phone"));
        sections.add(new Pair<>(13, "partner"));
        sections.add(new Pair<>(16, "employee"));
        sections.add(new Pair<>(24, "tag_info"));
        // 没有数据 且非会员 当前条目隐藏
        if ((info != null && !CommonUtils.isListEmpty(info.getComanyProducts())) || isMember) {
            sections.add(new Pair<>(1, "product"));
        }
        if (summary.getCompanyMainInfo() != null && summary.getCompanyMainInfo()
                .getCompanyHonoraryInfo() != null && summary.getCompanyMainInfo()
                .getCompanyHonoraryInfo().getTotal() > 0) {
            sections.add(new Pair<>(25, "honorary"));
        }
        // 没有数据 且非会员 当前条目隐藏
        if ((info != null && !CommonUtils.isArrayEmpty(info.getClientList())) || isMember) {
            sections.add(new Pair<>(4, "client"));
        }
        if (summary.getOpenAdvance() == 1) {
            sections.add(new Pair<>(12, "map"));
        }
        sections.add(new Pair<>(7, "news"));
        // 学校
        if (TextUtils.equals(summary.getOrgType(), "0")) {
            sections.add(new Pair<>(11, "schoolfellow"));
        }
        sections.add(new Pair<>(18, "business"));
        if (summary.isLawFirm()) {
            sections.add(new Pair<>(27, "lawfirm"));
        }
        sections.add(new Pair<>(19, "operation"));
        sections.add(new Pair<>(20, "risk"));
        sections.add(new Pair<>(22, "market"));
        sections.add(new Pair<>(21, "knowledge"));
        sections.add(new Pair<>(23, "history"));
        sections.add(new Pair<>(10, "foot"));
    }

    /**
     * Returns a section index, not an item position: the first section whose name equals anchor
     * and whose child adapter currently has items. With the two market entries, an empty code 28
     * adapter makes a market anchor fall through to the code 22 section. -1 means no section
     * matched or an input was missing.
     */
    private int findSectionPosition(String anchor, List<Pair<Integer, String>> sections,
                                    DelegateAdapter delegateAdapter) {
        if (TextUtils.isEmpty(anchor) || CommonUtils.isListEmpty(sections) || delegateAdapter ==
                null) {
            return -1;
        }
        for (int i = 0; i < sections.size(); i++) {
            if (TextUtils.equals(anchor, sections.get(i).second)) {
                // findAdapterByIndex(i) is the adapter for section i only because buildAdapters
                // adds exactly one adapter per section, in the same order.
                RecyclerView.Adapter adapter = delegateAdapter.findAdapterByIndex(i);
                if (adapter != null && adapter.getItemCount() > 0) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Each code that buildSections adds has a case here, so every section yields exactly one child
     * adapter, in section order. All adapters are created anew on each call, so the grid fields
     * point to fresh empty adapters until updateModules runs again.
     */
    private List<DelegateAdapter.Adapter> buildAdapters() {
        if (adapters == null) {
            adapters = new ArrayList<>();
        }
        adapters.clear();
        for (Pair<Integer, String> item : sections) {
            // A null pair ends the loop instead of skipping the entry, so no later section gets an
            // adapter.
            if (item == null || item.first == null) {
                break;
            }
            switch (item.first) {
                case 0:
                    adapters.add(new CompanySummaryAdapter(companySummary, isMember,
                            companyListener, attentionListener));
                    break;
                case 33:
                    adapters.add(new VisitorDelegateAdapter(attentionListener));
                    break;
                case 28:
                    adapters.add(new CompanyMarketSection(companySummary));
                    break;
                case 16:
                    // Passes the contact info stored so far; setContactInfo covers info that
                    // arrives after this point.
                    contactAdapter = new CompanyEmployeeAdapter(getActivity(), companyId,
                            companySummary != null ? companySummary.getCompanyName() : null,
                            isMember, contactInfo);
                    adapters.add(contactAdapter);
                    break;
                case 2:
                    adapters.add(new CompanyIntroAdapter(isMember, companySummary));
                    break;
                case 4:
                    // A null summary or null extend info gives a null client array instead of an
                    // exception.
                    final String[] clients = companySummary == null || companySummary
                            .getCompanyExtendInfo() == null ? null : companySummary
                            .getCompanyExtendInfo().getClientList();
                    adapters.add(new CompanyClientAdapter(isMember, companyId,
                            "client", clients));
                    break;
                case 12: // 企业架构
                    adapters.add(new CompanyStructureAdapter(getActivity(), companySummary));
                    break;
                case 13: // 股东信息
                    adapters.add(new CompanyPartnerSection(companyId));
                    break;
                case 18:
                    // Created with null items; updateModules fills it once module info is loaded.
                    adapters.add(businessAdapter = new CompanyGridAdapter.BackgroundAdapter(null,
                            companyId));
                    break;
                case 30:
                    adapters.add(relatedAdapter);
                    break;
                case 29:
                    adapters.add(new CompanyNoteSection(companyId, companySummary != null ?
                            companySummary.getCompanyNoteInfo() : null));
                    break;
                case 27:
                    adapters.add(lawFirmAdapter = new CompanyGridAdapter.AgentAdapter(null));
                    break;
                case 20:
                    adapters.add(riskAdapter = new CompanyGridAdapter.RiskAdapter(null, companyId));
                    break;
                case 19:
                    adapters.add(operationAdapter = new CompanyGridAdapter.BusinessAdapter(null,
                            companyId));
                    break;
                case 21:
                    adapters.add(knowledgeAdapter = new CompanyGridAdapter
                            .IntellectualPropertyAdapter(null, companyId));
                    break;
                case 22:
                    adapters.add(marketAdapter = new CompanyGridAdapter.ManagementAdapter(null,
                            companyId));
                    break;
                case 23:
                    // The company name falls back to an empty string when the summary or its name
                    // is null.
                    adapters.add(historyAdapter = new CompanyGridAdapter.HistoryAdapter(companyId,
                            companySummary != null && companySummary.getName() != null ?
                                    companySummary.getName() : ""));
                    break;
                case 1:
                    final CompanyExtendInfo info = companySummary == null ? null : companySummary
                            .getCompanyExtendInfo();
                    adapters.add(new CompanyProductAdapter(isMember, companyId,
                            info));
                    break;
                case 7:
                    adapters.add(new CompanyNewsAdapter(companyId));
                    break;
                case 11:
                    adapters.add(new SchoolFellowAdapter(companySummary != null ? companySummary
                            .getId() : null));
                    break;
                case 24:
                    adapters.add(new CompanyTagAdapter(companySummary, companyId));
                    break;
                case 14:
                    // The query id comes from the host only when the host is a
                    // CompanyDetailActivity that has not finished; otherwise null is passed.
                    final String companyIdentifier = (CommonUtils.isActivityFinished(getActivity())
                            || !(getActivity() instanceof CompanyDetailActivity)) ? null :
                            ((CompanyDetailActivity) getActivity()).getQueryId();
                    adapters.add(new CompanyContactAdapter(companyId, companySummary,
                            companyIdentifier));
                    break;
                case 10:
                    adapters.add(new CompanyBottomAdapter(companyId, isMember));
                    break;
                case 25:
                    adapters.add(new CompanyHonoraryAdapter(getActivity(), companySummary,
                            companyId));
                    break;
            }
        }
        return adapters;
    }

    /**
     * Each grid section gets its own slice of the module info: business gets finance modules, risk
     * gets legal cases, operation gets social security, knowledge gets IP, market gets licenses
     * and lawFirm gets law firm modules. It uses the same guards as updateHistoryModule and skips
     * adapters whose section was never built.
     */
    private void updateModules(CompanyModuleInfo companyModuleInfo) {
        if (sections == null) {
            return;
        }
        if (companySummary == null) {
            return;
        }
        String companyName = companySummary.getName();
        if (businessAdapter != null) {
            businessAdapter.updateItems(CompanyModuleHelper
                    .getFinanceModules(companyModuleInfo, companyId, companyName));
        }
        if (riskAdapter != null) {
            riskAdapter.updateItems(CompanyModuleHelper.getLegalCaseModules(companyModuleInfo,
                    companyId, companyName));
        }
        if (operationAdapter != null) {
            operationAdapter.updateItems(CompanyModuleHelper
                    .getSocialSecurityModules(companyModuleInfo, companyId, companyName));
        }
        if (knowledgeAdapter != null) {
            knowledgeAdapter.updateItems(CompanyModuleHelper.getIpModules(companyModuleInfo,
                    companyId, companyName));
        }
        if (marketAdapter != null) {
            marketAdapter.updateItems(CompanyModuleHelper.getLicenseModules(companyModuleInfo,
                    companyId, companyName));
        }
        if (lawFirmAdapter != null) {
            lawFirmAdapter.updateItems(CompanyModuleHelper.getLawFirmModules(companyModuleInfo,
                    companyId, companyName));
        }

    }

    /**
     * The result is cached under history_of_company before it is applied, so the next
     * loadModuleInfo can show it straight from the cache. Only success is handled.
     */
    private void requestHistoryModule() {
        SearchApiImpl.getInstance().fetchCompanyModule(companyId, new DefaultCallback<CompanyModuleInfo>() {
            @Override
            public void onSuccess(BaseEntity<CompanyModuleInfo> body) {
                super.onSuccess(body);
                if (body != null && body.getData() != null) {
                    CacheManager.getInstance().saveCompanyData(body.getData(), companyId,
                            "history_of_company");
                    updateHistoryModule(body.getData());
                }
            }
        });
    }

    public void setCompanyListener(CompanyManagerHelper companyListener) {
        this.companyListener = companyListener;
    }

    public void setScrollListener(ScrollListener l) {
        scrollListener = l;
    }

    public void setAttentionListener(CompanyDetailLoader attentionListener) {
        this.attentionListener = attentionListener;
    }

    /**
     * Works only after initData has built adapters. The section index becomes a flat item position
     * by summing the item counts of the sections before it: index 3 with counts 1, 0 and 2 gives
     * position 3. The item is then placed 108 dp below the top of the list.
     */
    public void scrollToAnchor(String anchor) {
        if (anchor == null || CommonUtils.isListEmpty(builtAdapters)) {
            return;
        }
        int position = findSectionPosition(anchor, sections, delegateAdapter);
        if (position >= 0 && position < builtAdapters.size()) {
            int offset = 0;
            for (int i = 0; i < position; i++) {
                offset += builtAdapters.get(i).getItemCount();
            }
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView2
                    .getLayoutManager();
            if (layoutManager != null) {
                layoutManager.scrollToPositionWithOffset(offset, CommonUtils.dp(108.0f));
            }
        }
    }

    /**
     * Adapters are matched by their toString text, which by default begins with the class name;
     * each match is redrawn in full.
     */
    public void refreshPhoneAdapter() {
        if (adapters != null) {
            for (int i = 0; i < adapters.size(); i++) {
                if (adapters.get(i).toString().contains("CompanyPhoneAdapter")) {
                    adapters.get(i).notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * The shared pool raises how many recycled views are kept for several view types, and turning
     * off the item animator makes data changes redraw without change animations.
     */
    @Override
    void setupRecyclerView(RecyclerView recyclerView) {
        recyclerView2 = recyclerView;
        RecyclerView.RecycledViewPool pool = new RecyclerView.RecycledViewPool();
        pool.setMaxRecycledViews(22, 10);
        pool.setMaxRecycledViews(52, 15);
        pool.setMaxRecycledViews(53, 15);
        pool.setMaxRecycledViews(54, 5);
        pool.setMaxRecycledViews(56, 15);
        pool.setMaxRecycledViews(57, 20);
        recyclerView.setRecycledViewPool(pool);
        recyclerView.setBackgroundResource(R.color.color_F5F5F5);
        delegateAdapter = new DelegateAdapter(layoutManager);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(delegateAdapter);
        recyclerView.addItemDecoration(new GroupSpacingDecoration(delegateAdapter));
        recyclerView.setItemAnimator(null);
    }

    /**
     * Does nothing until the summary and the DelegateAdapter both exist and the summary has basic
     * or main info. isMember is set first because buildSections and several adapters depend on it.
     * Nested scrolling is switched on 50 ms after the new adapters are set, and the scroll
     * listener forwards the list's vertical scroll offset in pixels.
     */
    @Override
    void initData() {
        if (companySummary != null && delegateAdapter != null && (companySummary
                .getCompanyBasicInfo() != null || companySummary.getCompanyMainInfo() != null)) {
            isMember = AccountManager2.getInstance().isOwnCompany(companyId);
            buildSections(companySummary);
            showMarketPopup();
            builtAdapters = buildAdapters();
            delegateAdapter.setAdapters(builtAdapters);
            delegateAdapter.notifyDataSetChanged();
            recyclerView2.postDelayed(new Runnable() {
                @Override
                public void run() {
                    recyclerView2.setNestedScrollingEnabled(true);
                }
            }, 50);
            recyclerView2.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int offset = recyclerView.computeVerticalScrollOffset();
                    if (scrollListener != null) {
                        scrollListener.onScrolled(offset);
                    }
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // relatedAdapter is created before the request starts, so the callback has an adapter to
        // update.
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            companyId = getArguments().getString("companyId");
            anchor = getArguments().getString("anchor");
        }
        relatedAdapter = new CompanyGridAdapter.RelatedCompanyAdapter(null, companyId);
        loadRelatedCompany();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The retry button rebuilds the sections from the current summary and reloads module info.
        view.findViewById(R.id.tv_retry_load).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
                loadModuleInfo();
            }
        });
    }

    /**
     * Shows cached module info first, then requests fresh data. History modules come from the
     * search API. The other grid modules come from the socket channel when logged in, or from the
     * search API otherwise. Each fresh result replaces its cache entry, and failures leave the
     * cached view as it was.
     */
    public void loadModuleInfo() {
        updateHistoryModule(CacheManager.getInstance().readCompanyData(
                CompanyModuleInfo.class, companyId, "history_of_company"));
        requestHistoryModule();

        updateModules(CacheManager.getInstance().readCompanyData(
                CompanyModuleInfo.class, companyId, "company_module"));
        if (AccountManager2.getInstance().isLoggedIn()) {
            CompanyRequest.getCompanyModuleInfo(companyId).enqueue(new ApiCallback<CompanyModuleInfoEntity>() {
                @Override
                public void onSuccess(CompanyModuleInfoEntity entity) {
                    if (entity != null && entity.getData() != null) {
                        // Applied before caching; both paths write the company_module key, so the
                        // cache holds whichever response came last.
                        updateModules(entity.getData());
                        CacheManager.getInstance().saveCompanyData(entity.getData(), companyId,
                                "company_module");
                    }
                }

                @Override
                public void onFailure(CompanyModuleInfoEntity entity, int code, String error) {
                }

                @Override
                public void onStart() {
                }
            });
        } else {
            SearchApiImpl.getInstance().fetchContactDetail(companyId, "ModuleInfo", new DefaultCallback<JsonObject>() {
                @Override
                public void onSuccess(BaseEntity<JsonObject> body) {
                    super.onSuccess(body);
                    JsonElement jsonObject = body.getData();
                    if (jsonObject == null) {
                        return;
                    }
                    // The guest response arrives as raw JSON and is parsed into CompanyModuleInfo
                    // with the shared Gson instance.
                    CompanyModuleInfo companyModuleInfo = GsonUtil.getGson()
                            .fromJson(jsonObject, CompanyModuleInfo.class);
                    updateModules(companyModuleInfo);
                    CacheManager.getInstance().saveCompanyData(companyModuleInfo,
                            companyId, "company_module");
                }

                @Override
                public void onErrorResponse(int statusCode, ErrorData<JsonObject> errorData) {
                    super.onErrorResponse(statusCode, errorData);
                }
            });
        }
    }

    public RecyclerView getRecyclerView() {
        return recyclerView2;
    }

    /**
     * Missing or empty lists are ignored, so the related section keeps what it had.
     */
    public void loadRelatedCompany() {
        SearchApiImpl.getInstance().fetchRelatedCompanies(companyId, new DefaultCallback<List<RelatedCompanyEntity>>() {
            @Override
            public void onSuccess(BaseEntity<List<RelatedCompanyEntity>> body) {
                super.onSuccess(body);
                if (body != null && !CommonUtils.isListEmpty(body.getData())) {
                    updateRelatedCompany(body.getData());
                }
            }

            @Override
            public void onErrorResponse(int statusCode, ErrorData<List<RelatedCompanyEntity>> errorData) {
                super.onErrorResponse(statusCode, errorData);
            }
        });
    }

    /**
     * The info is stored for the contact section that buildAdapters makes, and pushed into the
     * section when it already exists.
     */
    public void setContactInfo(CompanyContactInfoEntity.CompanyContactInfo contactInfo) {
        this.contactInfo = contactInfo;
        if (contactAdapter != null) {
            contactAdapter.setContactInfo(contactInfo);
        }
    }

    /**
     * Rebuilds the page for the new summary. A pending anchor is copied into a final local and the
     * field is cleared, so only the first summary triggers a scroll. The scroll runs 100 ms later
     * on the calling thread's Looper, after the new adapters have been set.
     */
    public void setSummary(CompanySummary summary) {
        companySummary = summary;
        initData();
        final String targetAnchor = anchor;
        if (targetAnchor != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollToAnchor(targetAnchor);
                }
            }, 100);
            anchor = null;
        }
    }

    /**
     * Receives the value of computeVerticalScrollOffset, in pixels, on each scroll event.
     */
    public interface ScrollListener {
        void onScrolled(float offset);
    }
}
