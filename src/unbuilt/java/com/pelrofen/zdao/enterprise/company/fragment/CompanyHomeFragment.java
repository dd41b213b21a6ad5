/*
 * Builds a company's home page as a vertical list of sections, each backed by one adapter inside a
 * DelegateAdapter. setupRecyclerView must run first to create the DelegateAdapter; setSummary then
 * stores the summary and calls loadData. loadData picks the sections (buildSections), creates one
 * adapter per section in the same order (buildAdapters) and installs them. loadModuleInfo then
 * fills the six profile adapters from cached module data and again from the network.
 * scrollToSection relies on the index of a section in sectionTypes being equal to its adapter's
 * index, and setSummary uses it to jump once to the anchor argument.
 */
package com.pelrofen.zdao.enterprise.company.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.google.gson.JsonObject;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.request.ApiCallback;
import com.pelrofen.zdao.api.request.CompanyApi;
import com.pelrofen.zdao.api.retrofit.converter.JsonConverter;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.binding.AppBarHolder;
import com.pelrofen.zdao.enterprise.company.CompanyDetailActivity;
import com.pelrofen.zdao.enterprise.company.VLLayoutManager;
import com.pelrofen.zdao.enterprise.company.adapter.ClientAdapter;
import com.pelrofen.zdao.enterprise.company.adapter.EmployeeAdapter;
import com.pelrofen.zdao.enterprise.company.adapter.FootprintAdapter;
import com.pelrofen.zdao.enterprise.company.adapter.HonoraryAdapter;
import com.pelrofen.zdao.enterprise.company.adapter.IntroAdapter;
import com.pelrofen.zdao.enterprise.company.adapter.JobsAdapter;
import com.pelrofen.zdao.enterprise.company.adapter.MapAdapter;
import com.pelrofen.zdao.enterprise.company.adapter.ModuleDataFactory;
import com.pelrofen.zdao.enterprise.company.adapter.NewsAdapter;
import com.pelrofen.zdao.enterprise.company.adapter.PartnerAdapter;
import com.pelrofen.zdao.enterprise.company.adapter.PhoneAdapter;
import com.pelrofen.zdao.enterprise.company.adapter.ProductAdapter;
import com.pelrofen.zdao.enterprise.company.adapter.ProfileSectionAdapter;
import com.pelrofen.zdao.enterprise.company.adapter.RadarAdapter;
import com.pelrofen.zdao.enterprise.company.adapter.SchoolfellowAdapter;
import com.pelrofen.zdao.enterprise.company.adapter.TagInfoAdapter;
import com.pelrofen.zdao.enterprise.company.entity.CompanyContactInfoEntity;
import com.pelrofen.zdao.enterprise.company.entity.CompanyExtendInfo;
import com.pelrofen.zdao.enterprise.company.entity.CompanyModuleInfo;
import com.pelrofen.zdao.enterprise.company.entity.CompanyModuleInfoEntity;
import com.pelrofen.zdao.enterprise.company.entity.CompanySummary;
import com.pelrofen.zdao.enterprise.company.view.SectionDividerDecoration;
import com.pelrofen.zdao.preference.CacheManager2;
import com.pelrofen.zdao.socket.channel.request.ChannelCallback;
import com.pelrofen.zdao.socket.channel.request.CompanyRequest;
import com.pelrofen.zdao.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class CompanyHomeFragment extends AbstractCompanyFragment {

    private static final String TAG = "com.pelrofen.zdao.enterprise.company.fragment.CompanyHomeFragment";

    private String companyId;
    private AppBarHolder appBarHolder;

    /**
     * Whether the signed-in account owns this company; set on each loadData and used both when
     * choosing sections and when creating adapters.
     */
    private boolean isMember;

    private CompanySummary companySummary;

    /**
     * Created in setupRecyclerView; loadData does nothing while it is null.
     */
    private DelegateAdapter delegateAdapter;
    /**
     * Reused list refilled by buildAdapters; displayAdapters ends up pointing at the same list
     * object.
     */
    private List<DelegateAdapter.Adapter> adapters;
    private List<DelegateAdapter.Adapter> displayAdapters;
    /**
     * Ordered section list: the number selects the adapter in buildAdapters and the string is the
     * name scrollToSection matches.
     */
    private List<Pair<Integer, String>> sectionTypes;

    private EmployeeAdapter employeeAdapter;
    /**
     * The profile adapters are kept so bindModuleInfo can push module data into them after they
     * are created with null data.
     */
    private ProfileSectionAdapter business;
    private ProfileSectionAdapter operation;
    private ProfileSectionAdapter risk;
    private ProfileSectionAdapter knowledge;
    private ProfileSectionAdapter market;
    private ProfileSectionAdapter lawFirm;
    private ProfileSectionAdapter history;
    private CompanyContactInfoEntity.CompanyContactInfo contactInfo;
    /**
     * Section name to scroll to once; cleared by setSummary after the scroll is scheduled.
     */
    private String anchor;
    private Handler handler = new Handler();
    private RecyclerView recyclerView;
    /**
     * Layout manager whose smooth scroll aligns the target item's top with the top of the list.
     */
    final VirtualLayoutManager layoutManager = new VLLayoutManager(getContext(), 1, false) {
        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
                @Override
                public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd,
                                            int snapPreference) {
                    // Scroll distance that moves the item's start onto the box start: viewStart
                    // 300 and boxStart 0 give -300.
                    return boxStart - viewStart;
                }
            };
            scroller.setTargetPosition(position);
            startSmoothScroll(scroller);
        }
    };

    public CompanyHomeFragment() {

    }

    public static CompanyHomeFragment newInstance(String companyId, String anchor) {
        Bundle args = new Bundle();
        args.putString("companyId", companyId);
        args.putString("anchor", anchor);
        CompanyHomeFragment fragment = new CompanyHomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            companyId = getArguments().getString("companyId");
            anchor = getArguments().getString("anchor");
        }
    }

    @Override
    void loadData() {
        // Skips until both the summary and the DelegateAdapter exist and the summary has basic or
        // main info.
        if (companySummary == null || delegateAdapter == null || (companySummary.getCompanyBasicInfo() == null && companySummary.getCompanyMainInfo() == null)) {
            return;
        }
        // Computed before buildSections because membership decides whether intro, product and
        // client sections appear.
        isMember = AccountManager2.getInstance().isOwnCompany(companyId);
        buildSections(companySummary);
        displayAdapters = buildAdapters();
        delegateAdapter.setAdapters(displayAdapters);
        delegateAdapter.notifyDataSetChanged();
        // Nested scrolling is turned back on 50 ms later, after the new adapters have been posted.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerView.setNestedScrollingEnabled(true);
            }
        }, 50);
        loadModuleInfo();
    }

    public void loadModuleInfo() {
        // Shows the cached module data first so the profile sections fill before the request
        // returns.
        CompanyModuleInfo localModuleInfo = CacheManager2.getInstance((Context) null).read(CompanyModuleInfo.class, companyId, "company_module");
        bindModuleInfo(localModuleInfo);
        // Signed-out users fetch the module info over the HTTP API; signed-in users use the
        // channel request. Both paths bind the result and then overwrite the cache entry stored
        // under companyId with the key "company_module".
        if (!AccountManager2.getInstance().isLoggedIn()) {
            CompanyApi.getInstance().getCompanyInfo(companyId, "ModuleInfo", new ApiCallback<JsonObject>() {
                @Override
                public void onSuccess(BaseEntity<JsonObject> entity) {
                    super.onSuccess(entity);
                    final JsonObject jsonObject = entity.getData();
                    if (jsonObject == null) {
                        return;
                    }
                    CompanyModuleInfo moduleInfo = JsonConverter.getInstance().fromJson(jsonObject, CompanyModuleInfo.class);
                    bindModuleInfo(moduleInfo);
                    CacheManager2.getInstance((Context) null).save(moduleInfo, companyId, "company_module");
                }

                @Override
                public void onError(int errCode, ErrorData error) {
                    super.onError(errCode, error);
                }
            });
        } else {
            CompanyRequest.getCompanyModuleInfo(companyId).execute(new ChannelCallback<CompanyModuleInfoEntity>() {
                @Override
                public void onFinish() {
                }

                @Override
                public void onError(@Nullable CompanyModuleInfoEntity data, int code, String message) {
                }

                @Override
                public void onSuccess(@NonNull CompanyModuleInfoEntity data) {
                    if (data == null || data.getData() == null) {
                        return;
                    }
                    bindModuleInfo(data.getData());
                    CacheManager2.getInstance((Context) null).save(data.getData(), companyId, "company_module");
                }
            });
        }

    }

    /**
     * Fills only the profile adapters that the current buildAdapters run created. It returns early
     * if sections or the summary are not ready yet.
     */
    private void bindModuleInfo(CompanyModuleInfo data) {
        if (sectionTypes == null) {
            return;
        }
        if (companySummary == null) {
            return;
        }
        String companyName = companySummary.getName();
        if (business != null) {
            business.setData(ModuleDataFactory.buildBusiness(data, companyId, companyName));
        }
        if (risk != null) {
            risk.setData(ModuleDataFactory.buildRisk(data, companyId, companyName));
        }
        if (operation != null) {
            operation.setData(ModuleDataFactory.buildOperation(data, companyId, companyName));
        }
        if (knowledge != null) {
            knowledge.setData(ModuleDataFactory.buildKnowledge(data, companyId, companyName));
        }
        if (market != null) {
            market.setData(ModuleDataFactory.buildMarket(data, companyId, companyName));
        }
        if (lawFirm != null) {
            lawFirm.setData(ModuleDataFactory.buildLawFirm(data, companyId, companyName));
        }
    }

    public void scrollToSection(String section) {
        if (section != null && !CommonUtils.isEmpty(displayAdapters)) {
            // Index into sectionTypes, which equals the index of the adapter because every section
            // number has exactly one case in buildAdapters.
            int position = findSectionPosition(section, sectionTypes, delegateAdapter);
            if (position < 0 || position >= displayAdapters.size()) {
                return;
            }

            // Converts the adapter index into a flat item position by adding the item counts of
            // all earlier adapters. Counts 1, 3, 0, 2 with target index 3 give position 4.
            int pos = 0;
            for (int i = 0; i < position; i++) {
                pos += displayAdapters.get(i).getItemCount();
            }
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (layoutManager != null) {
                // Places the section's first item 108 dp below the top of the list.
                layoutManager.scrollToPositionWithOffset(pos, CommonUtils.dp2px(108.0F));

            }
            if (appBarHolder != null && appBarHolder.appBarLayout != null) {
                // Collapses the app bar without animation so the section is not pushed down by it.
                appBarHolder.appBarLayout.setExpanded(false, false);
            }
        }
    }

    private int findSectionPosition(String section, List<Pair<Integer, String>> sectionTypeList,
                                    DelegateAdapter adapter) {
        // Returns -1 for an empty name, an empty section list or a missing adapter.
        if (TextUtils.isEmpty(section) || CommonUtils.isEmpty(sectionTypeList) || adapter == null) {
            return -1;
        }

        int position = -1;
        // Takes the first section with this name whose adapter has items; a matching section with
        // no items is skipped, and -1 is returned if none qualifies.
        for (int i = 0; i < sectionTypeList.size(); i++) {
            if (TextUtils.equals(section, sectionTypeList.get(i).second)) {
                DelegateAdapter.Adapter sectionAdapter = adapter.findAdapterByIndex(i);
                if (sectionAdapter != null && sectionAdapter.getItemCount() > 0) {
                    position = i;
                    break;
                }
            }
        }
        return position;
    }

    @Override
    void setupRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // A pool private to this list, with larger caches for the given view types.
        RecyclerView.RecycledViewPool pool = new RecyclerView.RecycledViewPool();
        pool.setMaxRecycledViews(22, 10);
        pool.setMaxRecycledViews(52, 15);
        pool.setMaxRecycledViews(53, 15);
        pool.setMaxRecycledViews(54, 5);
        pool.setMaxRecycledViews(56, 15);
        pool.setMaxRecycledViews(57, 20);
        recyclerView.setRecycledViewPool(pool);
        recyclerView.setBackgroundResource(R.color.color_F5F5F5);
        // The DelegateAdapter is bound to the same layout manager the RecyclerView uses; the
        // divider decoration reads section boundaries from it.
        delegateAdapter = new DelegateAdapter(layoutManager);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(delegateAdapter);
        recyclerView.addItemDecoration(new SectionDividerDecoration(delegateAdapter));
        // Disabling the item animator avoids change animations when the whole adapter is redrawn
        // by notifyDataSetChanged.
        recyclerView.setItemAnimator(null);
    }

    private List<DelegateAdapter.Adapter> buildAdapters() {
        // The list is cleared and refilled on every call, so adapters from earlier loads are
        // dropped.
        if (adapters == null) {
            adapters = new ArrayList<>();
        }
        adapters.clear();

        // Adds exactly one adapter per section, in section order. Codes not listed are skipped by
        // the default case, which would shift later indices.
        for (Pair<Integer, String> sectionType : sectionTypes) {
            switch (sectionType.first) {
                case 1:
                    adapters.add(new ProductAdapter(isMember, companyId, companySummary.getCompanyExtendInfo()));
                    break;
                case 2:
                    adapters.add(new IntroAdapter(isMember, companySummary));
                    break;
                case 4:
                    String[] clientList = null;
                    if (companySummary != null && companySummary.getCompanyExtendInfo() != null) {
                        clientList = companySummary.getCompanyExtendInfo().getClientList();
                    }
                    adapters.add(new ClientAdapter(isMember, companyId, "client", clientList));
                    break;
                case 12:
                    adapters.add(new MapAdapter(getActivity(), companySummary));
                    break;
                case 14:
                    String entName = null;
                    // The entity name is only available when the host is a valid
                    // CompanyDetailActivity; otherwise null is passed.
                    if (!CommonUtils.isActivityInvalid(getActivity())) {
                        if (getActivity() instanceof CompanyDetailActivity) {
                            entName = ((CompanyDetailActivity) getActivity()).getEntName();
                        }
                    }
                    adapters.add(new PhoneAdapter(companyId, companySummary, entName));
                    break;
                case 8:
                    adapters.add(new JobsAdapter(companyId));
                    break;
                case 7:
                    adapters.add(new NewsAdapter(companyId));
                    break;
                case 10:
                    adapters.add(new FootprintAdapter(companyId, isMember));
                    break;
                case 15:
                    adapters.add(new RadarAdapter(companySummary.getOpenContactsContent(), companySummary.getLogUrl(),
                            companySummary.getCompanyName(), companyId, isMember));
                    break;
                case 13:
                    adapters.add(new PartnerAdapter(companyId));
                    break;
                case 16:
                    // Kept so setContactInfo can update it; it also receives any contact info
                    // stored earlier.
                    adapters.add(employeeAdapter = new EmployeeAdapter(getActivity(), companyId,
                            companySummary != null ? companySummary.getCompanyName() : null, isMember, contactInfo));
                    break;
                case 18:
                    // Profile adapters start with no data; bindModuleInfo fills them later.
                    adapters.add(business = new ProfileSectionAdapter.BusinessAdapter(null, companyId));
                    break;
                case 19:
                    adapters.add(operation = new ProfileSectionAdapter.OperationAdapter(null));
                    break;
                case 20:
                    adapters.add(risk = new ProfileSectionAdapter.RiskAdapter(null));
                    break;
                case 21:
                    adapters.add(knowledge = new ProfileSectionAdapter.KnowledgeAdapter(null));
                    break;
                case 22:
                    adapters.add(market = new ProfileSectionAdapter.MarketAdapter(null));
                    break;
                case 23:
                    adapters.add(history = new ProfileSectionAdapter.HistoryAdapter(companyId, companySummary.getName()
                            != null ? companySummary.getName() : ""));
                    break;
                case 24:
                    adapters.add(new TagInfoAdapter(companySummary));
                    break;
                case 11:
                    adapters.add(new SchoolfellowAdapter(companySummary.getId()));
                    break;
                case 25:
                    adapters.add(new HonoraryAdapter(getActivity(), companySummary, companyId));
                    break;
                case 27:
                    adapters.add(lawFirm = new ProfileSectionAdapter.LawFirmAdapter(null));
                    break;
                default:
                    break;
            }
        }
        return adapters;
    }

    private void buildSections(CompanySummary companySummary) {
        if (sectionTypes == null) {
            sectionTypes = new ArrayList<>();
        }
        sectionTypes.clear();
        CompanyExtendInfo extendInfo = companySummary.getCompanyExtendInfo();
        // Order of additions here is the on-screen order. Intro appears if the company has one,
        // the viewer is a member, or nobody is signed in.
        if (companySummary.hasCompanyIntroduction() || isMember || !AccountManager2.getInstance().isLoggedIn()) {
            sectionTypes.add(new Pair<>(2, "intro"));
        }
        sectionTypes.add(new Pair<>(14, "phone"));
        sectionTypes.add(new Pair<>(15, "radar"));
        sectionTypes.add(new Pair<>(13, "partner"));
        sectionTypes.add(new Pair<>(16, "employee"));
        sectionTypes.add(new Pair<>(24, "tag_info"));
        // Product and client sections need data in the extend info unless the viewer is a member.
        if ((extendInfo != null && !CommonUtils.isEmpty(extendInfo.getComanyProducts())) || isMember) {
            sectionTypes.add(new Pair<>(1, "product"));
        }
        // The honorary section needs a main-info honorary total above zero.
        if (companySummary.getCompanyMainInfo() != null && companySummary.getCompanyMainInfo().getCompanyHonoraryInfo() != null
                && companySummary.getCompanyMainInfo().getCompanyHonoraryInfo().getTotal() > 0) {
            sectionTypes.add(new Pair<>(25, "honorary"));

        }
        if ((extendInfo != null && !CommonUtils.isEmpty(extendInfo.getClientList())) || isMember) {
            sectionTypes.add(new Pair<>(4, "client"));
        }
        // The map appears only when openAdvance equals 1.
        if (companySummary.getOpenAdvance() == 1) {
            sectionTypes.add(new Pair<>(12, "map"));
        }
        sectionTypes.add(new Pair<>(8, "jobs"));
        sectionTypes.add(new Pair<>(7, "news"));
        // The schoolfellow section appears only for org type "0".
        if (TextUtils.equals(companySummary.getOrgType(), "0")) {
            sectionTypes.add(new Pair<>(11, "schoolfellow"));
        }
        sectionTypes.add(new Pair<>(18, "business"));
        if (companySummary.isLawFirm()) {
            sectionTypes.add(new Pair<>(27, "lawfirm"));
        }
        sectionTypes.add(new Pair<>(19, "operation"));
        sectionTypes.add(new Pair<>(20, "risk"));
        sectionTypes.add(new Pair<>(21, "knowledge"));
        sectionTypes.add(new Pair<>(22, "market"));
        sectionTypes.add(new Pair<>(23, "history"));
        sectionTypes.add(new Pair<>(10, "foot"));
    }

    /**
     * Each new summary rebuilds the whole list through loadData.
     */
    public void setSummary(CompanySummary summary) {
        this.companySummary = summary;
        loadData();
        // The anchor is copied before it is cleared, so the delayed scroll still sees it; clearing
        // makes later summaries not scroll again.
        String anchorValue = anchor;
        if (anchorValue != null) {
            // The 100 ms delay gives the new adapters time to lay out before item counts are
            // summed.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollToSection(anchorValue);
                }
            }, 100);
            anchor = null;
        }
    }

    public void setContactInfo(CompanyContactInfoEntity.CompanyContactInfo info) {
        // The info is stored and applied only if the employee adapter already exists.
        if (employeeAdapter != null) {
            this.contactInfo = info;
            employeeAdapter.setContactInfo(info);
        }
        if (delegateAdapter != null) {
            // Redraws every section 100 ms later so the employee rows show the new contact info.
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    delegateAdapter.notifyDataSetChanged();
                }
            }, 100);
        }
    }

    public void setAppBarHolder(AppBarHolder appBarHolder) {
        this.appBarHolder = appBarHolder;
    }

}
