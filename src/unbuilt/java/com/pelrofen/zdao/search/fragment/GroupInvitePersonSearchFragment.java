/*
 * Runs a person search that mixes local contacts with paged server results and acts on the chosen
 * person according to a module string passed in the arguments. searchPeople shows matching local
 * contacts first, then requestPeople fetches server pages, and appendResults adds them behind the
 * local rows. loadedCount, resultCount, searchId and searchParams are shared across these calls
 * and are reset when a new search starts. The area, industry and advanced filters each rebuild
 * searchParams through reloadSearch and restart the search. Depending on the module, a tap either
 * toggles a selection in the ContactSelectionManager singleton, reports one contact and closes the
 * screen, or opens a detail page.
 */
package com.pelrofen.zdao.search.fragment;

import android.content.Context;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.request.ApiCallback;
import com.pelrofen.zdao.api.request.CompanyApi;
import com.pelrofen.zdao.api.retrofit.converter.JsonConverter;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.entity.SearchOption;
import com.pelrofen.zdao.prefs.PrefsHelper;
import com.pelrofen.zdao.account.AccountManager;
import com.pelrofen.zdao.base.BaseFragment;
import com.pelrofen.zdao.db.entity.SuperContact;
import com.pelrofen.zdao.eventbus.FocusStatusEvent;
import com.pelrofen.zdao.home.main.view.ActionPopup;
import com.pelrofen.zdao.home.supercontact.SuperContactDao;
import com.pelrofen.zdao.home.supercontact.converter.ContactConverter;
import com.pelrofen.zdao.home.supercontact.adapter.MainContactAdapter;
import com.pelrofen.zdao.home.supercontact.selection.ContactChangeListener;
import com.pelrofen.zdao.home.supercontact.selection.ContactSelectedEvent;
import com.pelrofen.zdao.home.supercontact.selection.ContactSelectionManager;
import com.pelrofen.zdao.home.supercontact.entity.ContactPeopleEntity;
import com.pelrofen.zdao.home.supercontact.entity.SearchPeopleEntity;
import com.pelrofen.zdao.im.msgdetail.activity.ChatDetailActivity;
import com.pelrofen.zdao.me.digital.entities.DocumentsEntity;
import com.pelrofen.zdao.persondetails.ContactPhonePersonDetailActivity;
import com.pelrofen.zdao.persondetails.FollowManager;
import com.pelrofen.zdao.persondetails.PersonDetailActivity;
import com.pelrofen.zdao.search.RecmdDataActivity;
import com.pelrofen.zdao.search.entity.SearchCategory;
import com.pelrofen.zdao.search.filterview.AreaFilterBuilder;
import com.pelrofen.zdao.search.filterview.DoubleSectionFilter;
import com.pelrofen.zdao.search.filterview.IndustryFilterController;
import com.pelrofen.zdao.search.filterview2.advance.AdvanceFilterBuilder;
import com.pelrofen.zdao.search.filterview2.advance.AdvanceFilterListener;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.IdGenerator;
import com.pelrofen.zdao.util.ThreadPoolUtils;
import com.pelrofen.zdao.view.AutoPostSearchEditText;
import com.pelrofen.zdao.view.CustomLoadMoreView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupInvitePersonSearchFragment extends BaseFragment implements
        TextWatcher, View.OnClickListener, TextView.OnEditorActionListener,
        BaseQuickAdapter.RequestLoadMoreListener, ContactChangeListener {

    private SearchCategory category = SearchCategory.COMPANY;
    private View clearView;

    private View emptyView3;
    private View areaFilterView;
    private TextView areaFilterText;
    private View industryFilterView;
    private TextView industryFilterText;
    private AutoPostSearchEditText searchEditText;
    private RecyclerView recyclerView;
    private MainContactAdapter contactAdapter;
    private DoubleSectionFilter areaFilter;
    private DoubleSectionFilter industryFilter;
    /**
     * Filter codes chosen in the area and industry pickers; they stay null until the user picks
     * one, and are turned into request parameters only in reloadSearch.
     */
    private String industryCode;
    private String provinceCode;
    private String cityCode;
    /**
     * Raw result of the advanced filter dialog; its "filter" member becomes the base of
     * searchParams on the next reload.
     */
    protected JsonObject advanceFilter;
    /**
     * Request filter object sent with every page of the same search, so a load-more page uses the
     * same filters as the first page.
     */
    private JsonObject searchParams = new JsonObject();
    private String keyword;
    private String keyModule;
    /**
     * True while a request for a page after the first is in flight; it decides whether results are
     * appended and whether the search is logged.
     */
    protected boolean isLoadingMore = false;
    /**
     * Offset for the next server page, counting only server items received in the current search.
     */
    protected int loadedCount = 0;
    /**
     * Fresh id per search, sent with every page request so the pages of one search share the same
     * id.
     */
    private String searchId;
    private View advanceFilterView;
    private TextView advanceFilterText;
    private DocumentsEntity.Document document;
    /**
     * Local contacts are shown only while this stays true; any filter change sets it false for the
     * rest of the fragment's life.
     */
    private boolean isFirstLoad = true;
    /**
     * Number of local rows placed above the server rows; appendResults adds it to the server total
     * to know when the list is complete.
     */
    private int resultCount = 0;

    /**
     * Builds the fragment with the keyword, module and document in its arguments; the keys used
     * here must match the ones read back in handleArguments.
     */
    public static GroupInvitePersonSearchFragment newInstance(String keyword, String keyModule, DocumentsEntity.Document document) {
        GroupInvitePersonSearchFragment fragment = new GroupInvitePersonSearchFragment();
        Bundle bundle = new Bundle();
        bundle.putString("KeyWord", keyword);
        bundle.putString("KeyModule", keyModule);
        bundle.putSerializable("EXTRA_DOCUMENT", document);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_group_invite_search_person;
    }

    @Override
    protected void initView(View view) {
        // Registers for selection changes so the list redraws when a contact is selected or
        // unselected elsewhere.
        ContactSelectionManager.getInstance().addListener(this);
        EventBus.getDefault().register(this);
        initAreaFilter(view);
        initIndustryFilter(view);
        initAdvanceFilter(view);
        recyclerView = view.findViewById(R.id.recycler_view);
        clearView = view.findViewById(R.id.icon_close);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Inflated once and reused as the adapter's empty view; its text is hidden until the user
        // has run a search.
        emptyView3 = createEmptyView();
    }

    @Override
    protected void handleArguments(Bundle bundle) {
        // Keys must stay in step with newInstance; a missing key yields null, which initData
        // treats as no keyword and the default item type.
        keyword = bundle.getString("KeyWord");
        keyModule = bundle.getString("KeyModule");
        document = (DocumentsEntity.Document) bundle.getSerializable("EXTRA_DOCUMENT");
    }

    @Override
    protected void initData(View view) {
        // The row layout type is chosen from the module; any module not listed, including null,
        // falls back to type 1.
        contactAdapter = new MainContactAdapter(null);
        if ("send_document_search".equals(keyModule)) {
            contactAdapter.setItemType(2);
        } else if ("send_card".equals(keyModule)) {
            contactAdapter.setItemType(3);
        } else if ("billion_businessman".equals(keyModule)) {
            contactAdapter.setItemType(0);
        } else {
            contactAdapter.setItemType(1);
        }


        // bindSearchViews must run first because setupSearchBar uses the searchEditText it looks
        // up; both also rely on clearView from initView.
        bindSearchViews(view);
        setupSearchBar(keyword, CommonUtils.getString(R.string.search_billion_businessman));

        recyclerView.setAdapter(contactAdapter);
        contactAdapter.setOnLoadMoreListener(this, recyclerView);
        // Load more is turned off while the first page does not fill the screen, and the empty
        // text stays hidden until a search runs.
        contactAdapter.disableLoadMoreIfNotFullPage();
        contactAdapter.setEmptyView(emptyView3);
        this.setEmptyTextVisible(false);

        contactAdapter.setOnItemClickListener((adapter, view1, position) -> {
            ContactPeopleEntity item = (ContactPeopleEntity) adapter.getItem(position);
            if (item == null) {
                return;
            }
            // The signed-in user's own entry is rejected in every module before any selection or
            // navigation happens.
            if (CommonUtils.isEqual(AccountManager.getInstance().getUserCpId(), item.getCpId())) {
                CommonUtils.showToast("不能选择自己");
                return;
            }
            // In group invite mode a tap flips the selection and then broadcasts the full selected
            // list, which also triggers onContactsChanged here to redraw the checkmarks.
            if ("group_invite_search".equals(keyModule)) {
                if (ContactSelectionManager.getInstance().isSelected(item)) {
                    ContactSelectionManager.getInstance().unselect(item);
                } else {
                    ContactSelectionManager.getInstance().select(item);
                }
                ContactSelectionManager.getInstance().notifyContactsChanged(null, ContactSelectionManager.getInstance().getSelectedContacts());
            } else if ("send_document_search".equals(keyModule)) {
                // The single contact is reported with its name's highlight tags removed, then the
                // screen closes with a result event.
                ContactSelectionManager.getInstance().notifyContactChanged(null, stripHighlight(item));
                finishWithResult();
            } else if ("send_card".equals(keyModule)) {
                ContactSelectionManager.getInstance().notifyContactChanged(null, stripHighlight(item));
                finishWithResult();
            } else if ("billion_businessman".equals(keyModule)) {
                // Only user types 0 and 3 open a page: type 0 needs a cpId for the profile, type 3
                // opens the phone contact page with its invite data; other types do nothing.
                if (item.getUserType() == 0) {
                    if (item!=null&& !TextUtils.isEmpty(item.getCpId())) {
                        PersonDetailActivity.start(getActivity(), item.getCpId(), item.getUserType());
                    }
                } else if(item.getUserType() == 3){
                    ContactPhonePersonDetailActivity.start(getActivity(),item.getName(),item.getPhone(),item.getInviteId(),position, "1".equals(item.getInviteStatus()));
                }
            }
        });
        contactAdapter.setOnItemChildClickListener((adapter, view12, position) -> {
            ContactPeopleEntity item = (ContactPeopleEntity) adapter.getItem(position);
            // Child clicks need a non-empty cpId, since both the chat and the popup actions are
            // keyed by it.
            if (view12.getId() == R.id.icon_msg) {
                if (item!=null && !TextUtils.isEmpty(item.getCpId())) {
                    openChat(item);
                }
            } else if(view12.getId() == R.id.iv_more) {
                if(item!=null && !TextUtils.isEmpty(item.getCpId())) {
                    showMorePopup(view12, item);
                }
            }
        });
        contactAdapter.setLoadMoreView(new CustomLoadMoreView());
        // A keyword passed in the arguments starts a search at once; otherwise the list stays
        // empty until the user types.
        requestSearchFocus();
        if (!CommonUtils.isEmpty(keyword)) {
            searchPeople(keyword, searchParams);
        }
    }

    /**
     * Focus and the keyboard are requested after a 500 ms delay posted on the view, giving the
     * layout time to attach; with no search field it does nothing.
     */
    private void requestSearchFocus() {
        if (searchEditText == null) {
            return;
        }
        searchEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                searchEditText.requestFocus();
                CommonUtils.showKeyboard(searchEditText);
            }
        }, 500);
    }

    /**
     * With no keyword the second argument is only a hint; with a keyword the cursor goes to its
     * end and the clear button is shown.
     */
    private void setupSearchBar(String keyword, String closeTerm) {
        if (CommonUtils.isEmpty(keyword)) {
            searchEditText.setHint(closeTerm);
        } else {
            searchEditText.setText(keyword);
            searchEditText.setSelection(keyword.length());
            clearView.setVisibility(View.VISIBLE);
        }

        // Listeners are attached after setText, so the initial text does not reach
        // afterTextChanged; that is why the clear button is set visible by hand above.
        searchEditText.addTextChangedListener(this);
        searchEditText.setOnEditorActionListener(this);
    }

    /**
     * Looks up the search field and wires the clear, complete and cancel buttons; keyModule must
     * already be set by handleArguments.
     */
    private void bindSearchViews(View view) {
        searchEditText = view.findViewById(R.id.et_search);
        searchEditText.setText(keyword);
        searchEditText.setOnClickListener(this);
        searchEditText
                .setCustomOnTextChangeListener(new AutoPostSearchEditText.OnTextChangeListener() {
                    @Override
                    public void onTextChange(String keyword) {
                        // Typing triggers a search once the text has at least two characters;
                        // performSearch checks the trimmed value again, so "a " is rejected with a
                        // toast.
                        if (!TextUtils.isEmpty(keyword) && keyword.length() >= 2) {
                            performSearch(false, false);
                        }
                    }
                });
        clearView.setOnClickListener(this);
        view.findViewById(R.id.icon_close).setOnClickListener(this);
        view.findViewById(R.id.text_complete).setOnClickListener(this);
        view.findViewById(R.id.tv_action_cancel).setOnClickListener(this);
        // Modules that finish on a single tap show only Cancel; the multi-select group invite mode
        // shows Complete instead, which posts the result.
        if ("send_document_search".equals(keyModule) ||
                "send_card".equals(keyModule) ||
                "billion_businessman".equals(keyModule)) {
            view.findViewById(R.id.tv_action_cancel).setVisibility(View.VISIBLE);
            view.findViewById(R.id.text_complete).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.tv_action_cancel).setVisibility(View.GONE);
            view.findViewById(R.id.text_complete).setVisibility(View.VISIBLE);
        }
    }


    /**
     * The area picker starts with the current province and city codes, which are null on first
     * build, so it opens with nothing chosen.
     */
    private void initAreaFilter(View view) {
        areaFilterView = view.findViewById(R.id.filter_1);
        areaFilterText = view.findViewById(R.id.filter_1_tv);

        areaFilterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (areaFilter != null) {
                    areaFilter.show(v.getRootView());
                }
            }
        });
        this.areaFilter = new AreaFilterBuilder(getActivity(), areaFilterText,
                provinceCode, cityCode, false, false)
                .build(new AreaFilterBuilder.AreaSelectListener() {

                    @Override
                    public void onAreaSelected(String province, String city, String area) {
                        // The third value from the picker is not stored; only province and city
                        // feed the area parameter.
                        provinceCode = province;
                        cityCode = city;
                        reloadSearch();
                    }
                });
    }

    private void initIndustryFilter(View view) {
        industryFilterView = view.findViewById(R.id.filter_2);
        industryFilterText = view.findViewById(R.id.filter_2_tv);

        industryFilterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (industryFilter != null) {
                    industryFilter.show(v.getRootView());
                }
            }
        });
        // Same pattern as the area filter: the tap shows the picker, and a selection stores the
        // code and restarts the search.
        industryFilter = new IndustryFilterController(getActivity(),
                industryFilterText, industryCode, true, false)
                .build(new IndustryFilterController.IndustrySelectListener() {

                    @Override
                    public void onIndustrySelected(String industry) {
                        industryCode = industry;
                        reloadSearch();
                    }
                });
        // The label is reset to the all-industries text after the controller is built.
        industryFilterText.setText(R.string.filter_all_industry);
    }

    /**
     * The advanced filter dialog is created anew on each tap and given the last advanceFilter, so
     * earlier choices are shown again.
     */
    private void initAdvanceFilter(View view) {
        advanceFilterView = view.findViewById(R.id.filter_3);
        advanceFilterText = view.findViewById(R.id.filter_3_tv);
        advanceFilterView.setVisibility(View.VISIBLE);
        advanceFilterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AdvanceFilterBuilder().show(getActivity(),
                        SearchCategory.PERSON, advanceFilter,
                        new AdvanceFilterListener() {
                            @Override
                            public void onFilterChanged(JsonObject filterParams, List<SearchOption> searchOptionGroup) {
                                // The label turns the highlight colour only when at least one
                                // option group is chosen, marking that the filter is active.
                                if (!CommonUtils.isEmptyCollection(searchOptionGroup)) {
                                    advanceFilterText
                                            .setTextColor(CommonUtils.getColor(R.color.color_2F80DA));
                                } else {
                                    advanceFilterText
                                            .setTextColor(CommonUtils.getColor(R.color.color_212121));
                                }
                                // The dialog's result replaces the stored filter before the
                                // reload, since mergeAdvanceParams reads it.
                                advanceFilter = filterParams;
                                reloadSearch();
                            }
                        });
            }
        });
    }

    /**
     * mergeAdvanceParams runs first because it replaces searchParams; the area and industry keys
     * are then added to the new object, and running them earlier would lose them.
     */
    private void reloadSearch() {
        mergeAdvanceParams();
        updateAreaParams();
        updateIndustryParams();
        // Marking the search as no longer first load means filtered searches show only server
        // rows, and resultCount is zeroed to match.
        isFirstLoad = false;
        resultCount = 0;
        searchPeople(keyword, searchParams);
    }

    /**
     * 更新地域过滤
     */
    private void updateAreaParams() {
        // The object can be null when the advanced filter has no "filter" member, so a new one is
        // made here.
        if (searchParams == null) {
            searchParams = new JsonObject();
        }
        searchParams.remove("area_code");
        JsonArray codeArray = new JsonArray();
        // The city code wins over the province; with province P and city C the array is ["C"],
        // with only P it is ["P"], and with neither it is sent empty.
        if (!TextUtils.isEmpty(cityCode)) {
            codeArray.add(cityCode);
        } else if (!TextUtils.isEmpty(provinceCode)) {
            codeArray.add(provinceCode);
        }
        // The key is always written, even as an empty array, after the old value was removed.
        searchParams.add("area_code", codeArray);
    }

    /**
     * 更新行业过滤
     */
    private void updateIndustryParams() {

        if (searchParams == null) {
            searchParams = new JsonObject();
        }
        // Same rule as the area parameter: the old value is dropped, and an empty array means no
        // industry filter.
        searchParams.remove("industry_code");
        JsonArray industryArray = new JsonArray();
        if (!TextUtils.isEmpty(industryCode)) {
            industryArray.add(industryCode);
        }
        searchParams.add("industry_code", industryArray);
    }

    /**
     * Starts searchParams from the advanced filter's "filter" object, or a fresh object when no
     * advanced filter was chosen; area and industry keys added later go into that same object.
     */
    private void mergeAdvanceParams() {
        if (advanceFilter != null) {
            searchParams = advanceFilter.getAsJsonObject("filter");
        } else {
            searchParams = new JsonObject();
        }
    }

    /**
     * The close icon clears the text, which hides itself through afterTextChanged and keeps the
     * keyboard up for new input.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.icon_close) {
            searchEditText.setText(null);
            CommonUtils.showKeyboard(searchEditText);
        } else if (i == R.id.tv_action_cancel) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else if (i == R.id.text_complete) {
            finishWithResult();
        }
    }

    /**
     * Starts a new search: it makes a new search id, resets the offset, fills the list with
     * matching local contacts, then asks the server for the first page.
     */
    void searchPeople(String keyword, JsonObject searchParams) {
        searchId = IdGenerator.generate();
        loadedCount = 0;
        // Local matches are tagged with the keyword so the rows can highlight it, the same way
        // server names arrive with highlight tags.
        List<ContactPeopleEntity> contactPeopleEntities = ContactConverter.fromSuperContacts(SuperContactDao.getInstance().searchByKeyword(keyword));
        if (contactPeopleEntities != null && contactPeopleEntities.size() > 0) {
            for (int i = 0; i < contactPeopleEntities.size(); i++) {
                contactPeopleEntities.get(i).setHighLightWord(keyword);
            }
        }

        // Local rows are shown only on first load and when there are any; otherwise the list is
        // cleared so the server page becomes the whole list.
        if (isFirstLoad && contactPeopleEntities != null && contactPeopleEntities.size() > 0) {
            contactAdapter.setNewData(contactPeopleEntities);
            resultCount = contactPeopleEntities.size();
        } else {
            contactAdapter.setNewData(null);
        }
        // Offset 0 marks the first page; requestPeople uses it to set isLoadingMore to false.
        requestPeople(keyword, 0, searchParams);
    }

    /**
     * Fetches one page of people from the server at the given offset with the current search id
     * and filters; the result is counted and handed to appendResults.
     */
    void requestPeople(String keyword, int more, JsonObject searchParams) {
        // Any offset above zero counts as load more, so the answer is appended rather than placed
        // after the local rows.
        isLoadingMore = more > 0;
        CompanyApi.getInstance()
                .searchPeople(keyword, more, null, searchId, null, searchParams,
                        "group_invite", new ApiCallback<JsonObject>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(BaseEntity<JsonObject> response) {
                        super.onSuccess(response);
                        // Only the first page of a search writes the keyword to the search
                        // history.
                        if (!isLoadingMore) {
                            logSearch();
                        }
                        dismissLoading();
                        if (response != null && response.getData() != null) {
                            SearchPeopleEntity searchPersonResult = JsonConverter.getInstance()
                                    .fromJson(response.getData(), SearchPeopleEntity.class);
                            // Total server matches for this search, used together with resultCount
                            // to decide whether more pages remain.
                            int total = searchPersonResult.getTotal();
                            List<?> localResult = null;
                            if (searchPersonResult != null
                                    && !CommonUtils
                                    .isEmptyArray(searchPersonResult.getItems())) {
                                localResult = Arrays.asList(searchPersonResult.getItems());
                            }
                            // loadedCount grows only from server items, not local contacts, and is
                            // used as the offset for the next page. It is reset to 0 in
                            // searchPeople when a new search starts.
                            addLoadedCount(localResult == null ? 0 : localResult.size());
                            // If a page has 20 server items, loadedCount goes from 0 to 20 and the
                            // next load more asks for offset 20.
                            appendResults(searchPersonResult, isLoadingMore, total);
                        }
                    }

                    @Override
                    public void onError(Context context, int statusCode, ErrorData responseError) {
                        super.onError(context, statusCode, responseError);
                        dismissLoading();
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        super.onFailure(t);
                        dismissLoading();
                    }
                });
    }

    /**
     * Inflated with no parent, so the adapter sets its layout params when it adds the view.
     */
    private View createEmptyView() {
        return LayoutInflater.from(getActivity()).inflate(R.layout.layout_group_invite_empty_view, null);
    }

    /**
     * Called by the adapter when the user scrolls to the end; the next page starts at loadedCount.
     */
    @Override
    public void onLoadMoreRequested() {
        // Zero means no server items have arrived yet in this search, so there is no page to
        // continue from.
        if (loadedCount == 0) {
            return;
        }
        requestPeople(keyword, loadedCount, searchParams);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Shows the clear button only while the field has text.
     */
    @Override
    public void afterTextChanged(Editable s) {
        clearView.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
    }

    /**
     * Any change to the selected set redraws every row so selection marks match the manager.
     */
    @Override
    public void onContactsChanged(String action, List<ContactPeopleEntity> entities) {
        if (this.contactAdapter != null) {
            this.contactAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Single contact changes need no work here, since this screen finishes right after it reports
     * one.
     */
    @Override
    public void onContactChanged(String action, ContactPeopleEntity entity) {

    }

    /**
     * Stops selection callbacks for a view that no longer exists.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ContactSelectionManager.getInstance().removeListener(this);
    }

    /**
     * Adds one page of server rows and tells the adapter whether more pages remain; an empty or
     * missing page ends loading.
     */
    private void appendResults(SearchPeopleEntity searchPersonResult,
                               boolean isLoadingMore, int total) {
        if (searchPersonResult == null
                || CommonUtils.isEmptyArray(searchPersonResult.getItems())) {
            contactAdapter.loadMoreEnd();
            return;
        }

        List<ContactPeopleEntity> localList = ContactConverter.fromSearchItems(Arrays.asList(searchPersonResult.getItems()));
        if (localList != null && localList.size() > 0) {
            if (isLoadingMore) {
                contactAdapter.addData(localList);
            } else {
                // On a first page the server rows go after any local rows; with no local rows they
                // replace the list.
                if (contactAdapter.getData().size() > 0) {
                    contactAdapter.addData(localList);
                } else {
                    contactAdapter.setNewData(localList);
                }
            }
        }
        // With 3 local rows, a total of 25 and a first page of 20, the list has 23 of 28 rows, so
        // loading continues; after the last 5 it reaches 28 and ends.
        if (contactAdapter.getData().size() < (total + resultCount)) {
            contactAdapter.loadMoreComplete();
        } else {
            contactAdapter.loadMoreEnd();
        }
    }

    /**
     * Adds the number of server items in a page to the running offset used by the next page
     * request.
     */
    protected void addLoadedCount(int loadedCount) {
        this.loadedCount += loadedCount;
    }

    /**
     * Posts the selection event before finishing the activity, so subscribers get it while the
     * screen closes.
     */
    public void finishWithResult() {
        EventBus.getDefault().post(new ContactSelectedEvent(true));
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Removes the <em> and </em> markers from the name on the entity itself, so "<em>Li</em> Wei"
     * becomes "Li Wei" for whoever receives it.
     */
    private ContactPeopleEntity stripHighlight(ContactPeopleEntity item) {
        if (item == null) {
            return null;
        }
        String name = item.getName();
        if (!TextUtils.isEmpty(name)) {
            item.setName(name.replaceAll("<em>", "").replaceAll("</em>", ""));
        }
        return item;
    }

    private void openChat(ContactPeopleEntity personEntity) {
        if (personEntity != null) {
            ChatDetailActivity.start(getActivity(), null, personEntity.getCpId());
        }
    }

    /**
     * Builds a four-entry menu whose order must match the switch below: follow toggle, profile,
     * similar people, chat.
     */
    private void showMorePopup(View view, final ContactPeopleEntity entity) {
        if (entity == null) {
            return;
        }
        final int userType = entity.getUserType();
        final String cpId = entity.getCpId();
        List<Pair<String, String>> items = new ArrayList<>(4);
        // Relation status 1 means already followed, so the first entry offers unfollow; any other
        // value offers follow.
        if (1 == entity.getRelationStatus()) {
            items.add(new Pair<>(CommonUtils.getString(R.string.icon_font_ic_pop_quxiaoguanzhu), CommonUtils.getString(R.string.cancel_follow)));
        } else {
            items.add(new Pair<>(CommonUtils.getString(R.string.icon_font_ic_pop_guanzhu), CommonUtils.getString(R.string.person_follow)));
        }
        items.add(new Pair<>(CommonUtils.getString(R.string.icon_font_ic_zhuye), CommonUtils.getString(R.string.view_person_detail)));
        items.add(new Pair<>(CommonUtils.getString(R.string.icon_font_ic_xiangsigongsi), CommonUtils.getString(R.string.view_person_similar)));
        items.add(new Pair<>(CommonUtils.getString(R.string.icon_font_ic_yuangong), CommonUtils.getString(R.string.contact_person)));

        ActionPopup.show(view, items,
                new ActionPopup.OnMenuItemSelectListener() {
                    @Override
                    public void onItemSelected(int position) {
                        // Position 0 passes the current follow state, and updateFollow asks for
                        // the opposite.
                        switch (position) {
                            case 0: {
                                updateFollow(entity, 1 == entity.getRelationStatus());
                                break;
                            }
                            case 1: {
                                PersonDetailActivity.start(getActivity(), cpId, userType);
                                break;
                            }
                            case 2: {
                                RecmdDataActivity.start(getActivity(), "similar_person", cpId);
                                break;
                            }
                            case 3: {
                                ChatDetailActivity.start(getActivity(), null, cpId);
                                break;
                            }
                            default:
                                break;
                        }
                    }
                });
    }

    /**
     * Asks to set follow to the opposite of isFollowed; the callback stores the resulting status
     * on the entity and saves the contact.
     */
    private void updateFollow(final ContactPeopleEntity entity, boolean isFollowed) {
        FollowManager.getInstance().changeFollow(getActivity(), entity.getCpId(), entity.getUserType(), !isFollowed,
                new FollowManager.FollowCallback() {
                    @Override
                    public void onResult(boolean isFollowStatus) {
                        if (entity != null) {
                            entity.setRelationStatus(isFollowStatus ? 1 : 0);
                            final SuperContact contact = ContactConverter.toSuperContact(entity);

                            // The database update runs on the thread pool, off the main thread,
                            // using a contact built from the entity before it leaves this
                            // callback.
                            ThreadPoolUtils.execute(new Runnable() {
                                @Override
                                public void run() {
                                    SuperContactDao.getInstance().update(contact);
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Saves the keyword under the businessman search category together with the current module.
     */
    private void logSearch() {
        AppPreferences.saveSearchHistory(keyword, SearchCategory.BILLION_BUSINESSMAN, keyModule);
    }

    /**
     * Handles the keyboard search key and consumes it; other editor actions fall through to the
     * default.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // Passing skipSearch hides the keyboard and stores the keyword without sending a
            // request; searches come from the typing listener.
            performSearch(true, true);
            return true;
        }
        return false;
    }

    /**
     * Reads the trimmed text, rejects it if one character or shorter, stores it as the keyword
     * and, unless told to skip, starts a new search.
     */
    private void performSearch(boolean hideKeyboard, boolean skipSearch) {
        if (hideKeyboard) {
            CommonUtils.hideKeyboard(searchEditText);
        }
        try {
            String value = searchEditText.getText().toString().trim();
            // An empty or single character entry shows a "too short" toast and leaves the current
            // keyword and results in place.
            if (value != null && value.length() <= 1) {
                CommonUtils.showToastRes(R.string.search_to_short);
                return;
            }

            keyword = value;
            // When skipping, the keyword is still updated so a later load more or filter reload
            // uses it.
            if (skipSearch)
                return;
            searchPeople(value, searchParams);
            // From the first user search on, the empty view shows its text, so a search with no
            // results says so.
            this.setEmptyTextVisible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * INVISIBLE keeps the text's space in the layout, so the empty view does not shift when the
     * text appears.
     */
    public void setEmptyTextVisible(boolean visible) {
        if (emptyView3 != null)
            ((TextView) emptyView3.findViewById(R.id.tv_content)).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Follow changes posted on the event bus are handled on the main thread, where the adapter's
     * data may be touched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFocusStatusChange(FocusStatusEvent event) {
        if(event!=null) {
            updateRelationStatus(event.getCpId(), event.getUserType(), event.isFocus());
        }
    }

    /**
     * Sets relation status on every row with the given cpId, since the same person may appear both
     * as a local and a server row.
     */
    private void updateRelationStatus(String cpId,int userType,boolean isFocus) {
        if (TextUtils.isEmpty(cpId) || contactAdapter == null) {
            return;
        }
        List<ContactPeopleEntity> data = contactAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            if (cpId.equals(data.get(i).getCpId())) {
                // Only the row objects change here; the next popup reads the new status from them.
                data.get(i).setRelationStatus(isFocus?1:0);
            }
        }
    }
}
