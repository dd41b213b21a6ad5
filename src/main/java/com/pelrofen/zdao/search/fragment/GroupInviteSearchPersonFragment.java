/*
 * Searches people to pick or act on. Each new search first lists matching local contacts, then
 * pages remote results filtered by area, industry and a person-condition dialog. The module
 * argument decides the list's select mode, the completion button's label and what tapping a row
 * does. The fields keyword, filterJson, requestId, loadedCount, totalCount, firstPage and
 * loadingMore are shared by the search, paging and filter callbacks. onInitView uses recyclerView,
 * closeIcon and filterLayout, which initView assigns, so initView must run first.
 */
package com.pelrofen.zdao.search.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.entity.SearchOption;
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;
import com.pelrofen.zdao.base.BaseFragment;
import com.pelrofen.zdao.cache.AppPreferences;
import com.pelrofen.zdao.supercontact.SuperContactManager;
import com.pelrofen.zdao.supercontact.convert.ContactConverter;
import com.pelrofen.zdao.supercontact.select.ContactSelectManager;
import com.pelrofen.zdao.supercontact.select.FlagHolder;
import com.pelrofen.zdao.supercontact.select.SelectListener;
import com.pelrofen.zdao.db.entity.SuperContact;
import com.pelrofen.zdao.eventbus.FocusStatusEvent;
import com.pelrofen.zdao.home.main.view.PopupMenus;
import com.pelrofen.zdao.home.supercontact.adapter.MainContactAdapter;
import com.pelrofen.zdao.home.supercontact.entity.ContactPeopleEntity;
import com.pelrofen.zdao.home.supercontact.entity.SearchPeopleEntity;
import com.pelrofen.zdao.im.msgdetail.activity.ChatDetailActivity;
import com.pelrofen.zdao.me.digital.entities.DocumentsEntity;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.SearchApiImpl;
import com.pelrofen.zdao.persondetails.ContactPhonePersonDetailActivity;
import com.pelrofen.zdao.persondetails.PersonDetailActivity;
import com.pelrofen.zdao.persondetails.PersonFollowManager;
import com.pelrofen.zdao.search.RecmdDataActivity;
import com.pelrofen.zdao.search.filterdialog.FilterConfirmListener;
import com.pelrofen.zdao.search.filterdialog.FilterLoader;
import com.pelrofen.zdao.search.entity.SearchCategory;
import com.pelrofen.zdao.search.filter.DoubleSectionFilterPopup;
import com.pelrofen.zdao.search.filter.IndustryFilterHelper;
import com.pelrofen.zdao.search.filter.RegionFilter;
import com.pelrofen.zdao.search.viewholder.SearchStatusView;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.KeyValueCache;
import com.pelrofen.zdao.util.ShortUuidUtil;
import com.pelrofen.zdao.util.ThreadPoolUtils;
import com.pelrofen.zdao.view.AutoPostSearchEditText;
import com.pelrofen.zdao.view.CustomLoadMoreView;
import com.pelrofen.zdao.view.dialog.VipConstraintDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment acts as its own click, load-more, selection, text-change and IME-action listener,
 * so one instance is registered with several components and must unregister from the shared
 * selection manager and EventBus when its view is destroyed.
 */
public class GroupInviteSearchPersonFragment extends BaseFragment implements View.OnClickListener,
        BaseQuickAdapter.RequestLoadMoreListener, SelectListener, TextWatcher, TextView.OnEditorActionListener {
    /**
     * Current search text; set from the arguments and replaced by doSearch, and reused by filter
     * refreshes and load-more.
     */
    private String keyword;
    private String module;

    private View closeIcon;
    private AutoPostSearchEditText searchEdit;
    private RecyclerView recyclerView;
    private MainContactAdapter contactAdapter;
    private View filterLayout;
    private DoubleSectionFilterPopup areaFilter;
    private DoubleSectionFilterPopup industryFilter;
    private View filter1View, filter2View, filter3View;
    private TextView filter1Text, industryFilterText, personFilterText;
    private TextView completeText;

    private View emptyView;
    private PopupWindow tipPopup;
    /**
     * Generated anew by each searchContacts call and sent with every page request of that search,
     * so all pages of one search share it.
     */
    private String requestId;
    /**
     * Last condition returned by the person filter dialog; its "filter" member is the base that
     * area and industry codes are added to.
     */
    private JsonObject filterData;
    /**
     * Filter sent with each request; rebuilt by refreshSearch from filterData plus the area and
     * industry codes.
     */
    private JsonObject filterJson = new JsonObject();
    private String areaName;
    private String areaCode;
    private String industryCode;
    /**
     * Number of remote items received in the current search; it is the offset of the next page and
     * zero means no remote page has arrived yet.
     */
    private int loadedCount = 0;
    /**
     * Count of local contacts shown ahead of remote results; added to the remote total to decide
     * whether more pages remain.
     */
    private int totalCount = 0;
    /**
     * True until the first filter change; after that, searches no longer put local contacts at the
     * top.
     */
    private boolean firstPage = true;
    /**
     * True when the latest page request had a non-zero offset; read by onSuccess to tell an
     * appended page from a first page.
     */
    private boolean loadingMore = false;

    /**
     * Starts the filter over from the person dialog's condition, or from an empty object when the
     * dialog has not been confirmed.
     */
    private void resetFilter() {
        if (filterData != null) {
            // With Gson, a missing "filter" member gives null here; the put methods below then
            // create an empty object.
            filterJson = filterData.getAsJsonObject("filter");
        } else {
            filterJson = new JsonObject();
        }
    }

    /**
     * Always replaces the area_code entry with a one-element array, or an empty array when neither
     * area value is set.
     */
    private void putAreaCodeFilter() {
        if (filterJson == null) {
            filterJson = new JsonObject();
        }
        filterJson.remove("area_code");
        JsonArray areas = new JsonArray();
        // The area name wins over the code when both are present: name A with code B gives ["A"].
        if (!TextUtils.isEmpty(areaName)) {
            areas.add(areaName);
        } else if (!TextUtils.isEmpty(areaCode)) {
            areas.add(areaCode);
        }
        filterJson.add("area_code", areas);
    }

    /**
     * Replaces industry_code with the selected code in an array, or an empty array when no
     * industry is chosen.
     */
    private void putIndustryFilter() {
        if (filterJson == null) {
            filterJson = new JsonObject();
        }
        filterJson.remove("industry_code");
        JsonArray industries = new JsonArray();
        if (!TextUtils.isEmpty(industryCode)) {
            industries.add(industryCode);
        }
        filterJson.add("industry_code", industries);
    }

    /**
     * Records the keyword in search history under the businessman category and the current module.
     */
    private void cacheSearchRecord() {
        AppPreferences.saveSearchHistory(keyword, SearchCategory.BILLION_BUSINESSMAN, module);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_group_invite_search_person;
    }

    /**
     * Applies a follow change posted elsewhere to every loaded row with the same cpId; duplicates
     * of a person are all updated.
     */
    private void updateRelationStatus(String cpId, int relationStatus, boolean isFollowed) {
        if (TextUtils.isEmpty(cpId) || contactAdapter == null) {
            return;
        }
        List<ContactPeopleEntity> data = contactAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            if (cpId.equals(data.get(i).getCpId())) {
                // The stored status is 1 when followed and 0 otherwise, the same values the
                // contact menu tests.
                data.get(i).setRelationStatus(isFollowed ? 1 : 0);
            }
        }
    }

    /**
     * Removes <em> and </em> highlight markup from the name in place and returns the same object,
     * so the receiver gets a plain name.
     */
    private ContactPeopleEntity stripHighlightTags(ContactPeopleEntity message) {
        if (message == null) {
            return null;
        }

        String name = message.getName();
        if (!TextUtils.isEmpty(name)) {
            // replaceAll treats its argument as a regex; these tags have no special characters, so
            // they are matched literally.
            message.setName(name.replaceAll("<em>", "").replaceAll("</em>", ""));
        }

        return message;
    }

    /**
     * Shows the filter hint only once per install; the stored flag is set when the popup is
     * dismissed, not when it appears.
     */
    private void showFilterTip(View v) {
        if (KeyValueCache.getInstance().getBoolean("SHOW_FILTER_TIP")) {
            return;
        }

        // Posting defers the popup until the anchor view has been attached and laid out, which
        // showAsDropDown needs to position it.
        v.post(new Runnable() {
            @Override
            public void run() {
                View layoutTipView = LayoutInflater.from(getContext()).inflate(R.layout.layout_tip_dialog, null);
                tipPopup = new PopupWindow(layoutTipView,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                tipPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                tipPopup.setOutsideTouchable(false);
                // A non-touchable popup lets touches reach the views beneath, so the hint never
                // blocks the filter bar.
                tipPopup.setTouchable(false);
                tipPopup.showAsDropDown(v);
                tipPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        // Dismissing the popup, including from the person filter click, is what
                        // stops it appearing on later visits.
                        KeyValueCache.getInstance().putBoolean("SHOW_FILTER_TIP", true);
                    }
                });

            }
        });
    }

    /**
     * Hides the keyboard from whatever view holds focus before finishing, so it does not linger
     * over the next screen.
     */
    private void closeWithKeyboardHide() {
        Activity activity = getActivity();
        if (activity != null) {
            CommonUtils.hideKeyboard(activity.getCurrentFocus());
            activity.finish();
        }
    }

    /**
     * isFollow is the person's current state; the manager is asked for the opposite, so a followed
     * person is unfollowed.
     */
    private void followPerson(ContactPeopleEntity item, boolean isFollow) {
        // The item is captured by the callback, so the row's status changes even if the list has
        // been replaced meanwhile.
        PersonFollowManager.getInstance().toggleFollow(getActivity(), item.getCpId(),
                item.getUserType(), !isFollow, new PersonFollowManager.FollowStateListener() {
                    @Override
                    public void onFollowStateChanged(boolean isSuccess) {
                        if (item != null) {
                            // The listener gets the new follow state, and the converted contact
                            // is saved on a worker thread.
                            item.setRelationStatus(isSuccess ? 1 : 0);
                            // The contact is converted on the calling thread and only the database
                            // save runs on the pool.
                            final SuperContact entity = ContactConverter.toSuperContact(item);
                            ThreadPoolUtils.execute(new Runnable() {
                                @Override
                                public void run() {
                                    SuperContactManager.getInstance().saveContact(entity);
                                }
                            });
                        }
                    }
                });
    }

    /**
     * The bundle keys here must match those read in readArguments.
     */
    public static GroupInviteSearchPersonFragment newInstance(String keyword, String module, DocumentsEntity.Document doc) {
        GroupInviteSearchPersonFragment fragment = new GroupInviteSearchPersonFragment();
        Bundle arguments = new Bundle();
        arguments.putString("KeyWord", keyword);
        arguments.putString("KeyModule", module);
        arguments.putSerializable("EXTRA_DOCUMENT", doc);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Runs after any filter is chosen: rebuilds the filter, drops local contacts from later
     * searches and restarts from the first remote page.
     */
    private void refreshSearch() {
        resetFilter();
        putAreaCodeFilter();
        putIndustryFilter();
        // Clearing firstPage makes searchContacts clear the list instead of showing local matches;
        // totalCount zero keeps the paging check to remote items only.
        firstPage = false;
        totalCount = 0;
        searchContacts(this.keyword, filterJson);
    }

    /**
     * Unlike closeWithKeyboardHide, this only hides the keyboard, before a filter popup opens.
     */
    private void hideKeyboard() {
        if (!CommonUtils.isActivityValid(getActivity())) {
            return;
        }
        CommonUtils.hideKeyboard(getActivity().getCurrentFocus());
    }

    /**
     * Wires the search box and the cancel, close and completion buttons to this fragment's
     * onClick.
     */
    private void initSearchBar(View rootView) {
        searchEdit = (AutoPostSearchEditText) rootView.findViewById(R.id.et_search);
        // The text is set before setupSearchText adds the TextWatcher, so the initial keyword does
        // not trigger afterTextChanged and clear the list.
        searchEdit.setText(keyword);
        searchEdit.setOnClickListener(this);
        // Runs a search as text changes, without hiding the keyboard.
        searchEdit.setCustomOnTextChangeListener(new AutoPostSearchEditText.OnTextChangeListener() {
            @Override
            public void onTextChange(String s) {
                // Text of one character is ignored; two or more starts a search with the current
                // filters.
                if (!TextUtils.isEmpty(s) && s.length() >= 2) {
                    doSearch(false, false);
                }
            }
        });

        closeIcon.setOnClickListener(this);

        View searchIcon = rootView.findViewById(R.id.icon_close);
        searchIcon.setOnClickListener(this);

        completeText = rootView.findViewById(R.id.text_complete);
        completeText.setOnClickListener(this);

        View action_cancel = rootView.findViewById(R.id.tv_action_cancel);
        action_cancel.setOnClickListener(this);

        // In send modes the button is labelled cancel, though onClick then calls finishWithResult
        // rather than just closing.
        if (!isSendMode()) {
            completeText.setText(R.string.complete);
        } else {
            completeText.setText(R.string.cancel);
        }
    }

    /**
     * The layout is inflated without a parent and handed to the adapter as its empty view; its
     * status text starts in the no-result state.
     */
    private View createEmptyView() {
        View emptyLayout = LayoutInflater.from(getActivity()).inflate(R.layout.layout_group_invite_empty_view, null);
        SearchStatusView searchStatusView = emptyLayout.findViewById(R.id.tv_content);
        searchStatusView.showNoResult();
        return emptyLayout;
    }

    /**
     * The area popup opens from the first filter tab and is seeded with the area values held when
     * the view is built.
     */
    private void initAreaFilter(View rootView) {
        filter1View = rootView.findViewById(R.id.filter_1);
        filter1Text = (TextView) rootView.findViewById(R.id.filter_1_tv);
        filter1View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (areaFilter != null) {
                    hideKeyboard();
                    areaFilter.showAtBottom(v.getRootView());
                }
            }
        });

        // Choosing a region stores both code and name, which putAreaCodeFilter prefers in that
        // order, then restarts the search.
        areaFilter = new RegionFilter(getActivity(), filter1Text, areaCode, areaName, false, false)
                .createAreaPicker(new RegionFilter.OnRegionSelectedListener() {
                    @Override
                    public void onRegionSelected(String areaCode, String areaName, String text) {
                        GroupInviteSearchPersonFragment.this.areaCode = areaCode;
                        GroupInviteSearchPersonFragment.this.areaName = areaName;
                        refreshSearch();
                    }
                });
    }

    /**
     * Builds the industry popup on the second filter tab; a selection stores the code and restarts
     * the search.
     */
    private void initIndustryFilter(View rootView) {
        filter2View = rootView.findViewById(R.id.filter_2);
        industryFilterText = (TextView) rootView.findViewById(R.id.filter_2_tv);
        filter2View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (industryFilter != null) {
                    hideKeyboard();
                    industryFilter.showAtBottom(v.getRootView());
                }
            }
        });
        industryFilter = new IndustryFilterHelper(getActivity(), industryFilterText, industryCode, true, true).createIndustryPopup(new IndustryFilterHelper.OnIndustryCodeListener() {
            @Override
            public void onSelected(String industryCode) {
                GroupInviteSearchPersonFragment.this.industryCode = industryCode;
                refreshSearch();
            }
        });
        // The tab label is set to all industries after the helper is built, whatever label the
        // helper set.
        industryFilterText.setText(R.string.filter_all_industry);
    }

    /**
     * The third tab opens a condition dialog seeded with the last confirmed condition and is
     * always made visible.
     */
    private void initPersonFilter(View rootView) {
        filter3View = rootView.findViewById(R.id.filter_3);
        personFilterText = (TextView) rootView.findViewById(R.id.filter_3_tv);
        filter3View.setVisibility(View.VISIBLE);
        filter3View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // The one-time hint points at this tab, so it is closed before the dialog opens,
                // which also records it as seen.
                if (tipPopup != null && tipPopup.isShowing())
                    tipPopup.dismiss();
                new FilterLoader().showFilterDialog(getActivity(), SearchCategory.PERSON, filterData, new FilterConfirmListener() {
                    @Override
                    public void onConfirm(JsonObject condition, List<SearchOption> selectedOptions) {
                        // The label turns blue while any option is selected and returns to dark
                        // grey when the selection is empty.
                        if (!CommonUtils.isListEmpty(selectedOptions)) {
                            personFilterText.setTextColor(CommonUtils.getColor(R.color.color_0077FF));
                        } else {
                            personFilterText.setTextColor(CommonUtils.getColor(R.color.color_212121));
                        }

                        // The condition replaces filterData whole; refreshSearch then rebuilds
                        // filterJson from its "filter" member.
                        filterData = condition;
                        refreshSearch();
                    }
                });
            }
        });
    }

    /**
     * True for the three modules whose completion button closes with a result; the group invite
     * module is not among them.
     */
    private boolean isSendMode() {
        return "send_document_search".equals(module) ||
                "send_card".equals(module) ||
                "billion_businessman".equals(module);
    }

    /**
     * Opens a chat by cpId only; the second argument is passed as null.
     */
    private void openChat(ContactPeopleEntity item) {
        if (item != null) {
            ChatDetailActivity.startChat(getActivity(), null, item.getCpId());
        }
    }

    /**
     * Puts a remote page into the list and tells the adapter whether more pages remain.
     */
    private void showSearchResult(SearchPeopleEntity entity, boolean loadMore, int total) {
        // An empty or missing page ends loading, leaving rows already shown in place.
        if (entity == null || CommonUtils.isArrayEmpty(entity.getItems())) {
            contactAdapter.loadMoreEnd();
            return;
        }
        List<ContactPeopleEntity> dataList = ContactConverter.fromSearchData(Arrays.asList(entity.getItems()));
        if (dataList != null && dataList.size() > 0) {
            if (loadMore) {
                contactAdapter.addData(dataList);
            } else {
                // A first page is appended when local contacts are already listed, so they stay at
                // the top; otherwise it replaces the empty list.
                if (contactAdapter.getData().size() > 0) {
                    contactAdapter.addData(dataList);
                } else {
                    contactAdapter.setNewData(dataList);
                }
            }
        }

        // Paging stops once the list holds the remote total plus the local count: 3 local rows
        // with a remote total of 50 and one page of 20 gives 23 < 53, so loading continues.
        if (contactAdapter.getData().size() < total + totalCount) {
            contactAdapter.loadMoreComplete();
        } else {
            contactAdapter.loadMoreEnd();
        }
    }

    /**
     * Redraws every row when the selection changes, so selection marks follow additions and
     * removals from any screen.
     */
    @Override
    public void onListChanged(String groupId, List<ContactPeopleEntity> list) {
        if (contactAdapter != null) {
            contactAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemChanged(String groupId, ContactPeopleEntity contact) {
    }

    /**
     * Posts FlagHolder(true) on EventBus before finishing, so subscribers hear that the pick was
     * completed rather than cancelled.
     */
    public void finishWithResult() {
        EventBus.getDefault().post(new FlagHolder(true));
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Any edit clears the list, so results never sit under text they were not searched for.
     */
    @Override
    public void afterTextChanged(Editable s) {
        boolean isEmpty = TextUtils.isEmpty(s.toString());
        closeIcon.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        updateBottomMargin(isEmpty);
        if (contactAdapter != null) {
            // The next search will fill the list again; a null list gives the adapter an empty one
            // and shows the empty view.
            contactAdapter.setNewData(null);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Adds the size of each received page; searchContacts resets it to zero for each new search.
     */
    protected void addLoadedCount(int count) {
        loadedCount += count;
    }

    /**
     * The keys read here are those written by newInstance; the document argument is read into a
     * local only.
     */
    @Override
    protected void readArguments(Bundle arguments) {
        this.keyword = arguments.getString("KeyWord");
        this.module = arguments.getString("KeyModule");
        DocumentsEntity.Document doc = (DocumentsEntity.Document) arguments.getSerializable("EXTRA_DOCUMENT");
    }

    /**
     * Builds the adapter, wires the list and its click handlers, and searches at once if a keyword
     * was passed in.
     */
    @Override
    protected void onInitView(View rootView) {
        contactAdapter = new MainContactAdapter(null);
        // Each module gets its own adapter select mode; any module not named here uses mode 1.
        if ("send_document_search".equals(module)) {
            contactAdapter.setSelectMode(2);
        } else if ("send_card".equals(module)) {
            contactAdapter.setSelectMode(3);
        } else if ("billion_businessman".equals(module)) {
            contactAdapter.setSelectMode(0);
        } else {
            contactAdapter.setSelectMode(1);
        }

        initSearchBar(rootView);
        setupSearchText(keyword, CommonUtils.getString(R.string.search_billion_businessman));
        recyclerView.setAdapter(contactAdapter);

        // The load-more listener is this fragment, and disabling it on short pages keeps a list
        // that fits on screen from requesting more.
        contactAdapter.setOnLoadMoreListener(this, recyclerView);
        contactAdapter.disableLoadMoreIfNotFullPage();
        contactAdapter.setEmptyView(emptyView);
        // The empty view is hidden until a response comes back empty, so the list does not say "no
        // result" before searching.
        setEmptyViewVisible(false);
        contactAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                final ContactPeopleEntity item = (ContactPeopleEntity) adapter.getItem(position);
                if (item == null) {
                    return;
                }

                // The signed-in user cannot be picked, in any mode.
                if (CommonUtils.isSameString(AccountManager.getInstance().getCpId(), item.getCpId())) {
                    CommonUtils.showToast(R.string.select_beyond_yourself);
                    return;
                }

                // Group invite mode toggles the person in the shared selection and refuses to add
                // once the selection is full.
                if ("group_invite_search".equals(module)) {
                    if (ContactSelectManager.getInstance().containsPerson(item)) {
                        ContactSelectManager.getInstance().removePerson(item);
                    } else {
                        // When full, only the limit dialog is shown and no change notice is sent.
                        if (ContactSelectManager.getInstance().isFull()) {
                            VipConstraintDialog.showGroupInviteLimit(getActivity());
                            return;
                        } else {
                            ContactSelectManager.getInstance().addPerson(item);
                        }
                    }
                    ContactSelectManager.getInstance().notifyListChanged(null, ContactSelectManager.getInstance().getSelectedPeople());
                } else if ("send_document_search".equals(module) || "send_card".equals(module)) {
                    if (item.getUserType() != 0) {
                        CommonUtils.showToast(R.string.select_beyond_none_zdaoer);
                        return;
                    }

                    ContactSelectManager.getInstance().notifyItemChanged(null, stripHighlightTags(item));
                    finishWithResult();
                } else if ("billion_businessman".equals(module)) {
                    // Businessman mode opens a profile: user type 0 by cpId, type 3 by name and
                    // phone with the invite flag taken from invite status "1"; other types do
                    // nothing.
                    if (item.getUserType() == 0) {
                        if (item != null && !TextUtils.isEmpty(item.getCpId())) {
                            PersonDetailActivity.start(getActivity(), item.getCpId(), item.getUserType());
                        }
                    } else if (item.getUserType() == 3) {
                        ContactPhonePersonDetailActivity.start(getActivity(), item.getName(),
                                item.getPhone(), item.getInviteId(), position, "1".equals(item.getInviteStatus()));
                    }
                }
            }
        });

        // Row buttons for message and more actions both need a cpId, since both lead to screens
        // keyed by it.
        contactAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                ContactPeopleEntity item = (ContactPeopleEntity) adapter.getItem(position);
                if (view.getId() == R.id.icon_msg) {
                    if (item != null && !TextUtils.isEmpty(item.getCpId())) {
                        openChat(item);
                    }
                } else if (view.getId() == R.id.iv_more) {
                    if (item != null && !TextUtils.isEmpty(item.getCpId())) {
                        showContactMenu(view, item);
                    }
                }
            }
        });

        contactAdapter.setLoadMoreView(new CustomLoadMoreView());
        // The search box gets focus and the keyboard after a short delay.
        focusSearchDelayed();
        // A keyword passed in is searched straight away with the current filter.
        if (!CommonUtils.isEmpty(keyword)) {
            searchContacts(keyword, filterJson);
        }
    }

    /**
     * Registers with the selection manager and EventBus, which onDestroyView undoes, and finds the
     * views onInitView needs.
     */
    @Override
    protected void initView(View rootView) {
        ContactSelectManager.getInstance().addListener(this);
        EventBus.getDefault().register(this);
        initAreaFilter(rootView);
        initIndustryFilter(rootView);
        initPersonFilter(rootView);
        filterLayout = rootView.findViewById(R.id.layout_filter);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        closeIcon = rootView.findViewById(R.id.icon_close);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The empty view must exist before onInitView gives it to the adapter.
        emptyView = createEmptyView();
        // The hint is anchored to the third filter tab, so initPersonFilter must have assigned
        // filter3View first.
        showFilterTip(filter3View);
        updateBottomMargin(true);
    }

    // Shows matching local contacts first, then requests the first remote page.
    void searchContacts(String keyword, JsonObject filter) {
        // Resetting loadedCount means any load-more before the first page arrives does nothing.
        requestId = ShortUuidUtil.generateShortUuid();
        loadedCount = 0;
        List<SuperContact> superContactEntities = SuperContactManager.getInstance().searchContacts(keyword);
        List<ContactPeopleEntity> dataList = ContactConverter.toContactPeopleList(superContactEntities);
        if (dataList != null && dataList.size() > 0) {
            for (int i = 0; i < dataList.size(); i++) {
                dataList.get(i).setHighLightWord(keyword);
            }
        }
        // Local matches are shown only before any filter change; their count is kept in totalCount
        // for the paging check.
        if (firstPage && dataList != null && dataList.size() > 0) {
            contactAdapter.setNewData(dataList);
            totalCount = dataList.size();
        } else {
            contactAdapter.setNewData(null);
        }
        // The remote request always starts at offset 0 and runs whether or not local matches were
        // found.
        requestSearchPage(keyword, 0, filter);
    }

    /**
     * Fetches one page of remote results; offset 0 is a first page and anything larger is a
     * load-more.
     */
    void requestSearchPage(String keyword, int offset, JsonObject filter) {
        // Set before the call so onSuccess can tell whether to append and whether to record the
        // keyword in history.
        loadingMore = offset > 0;
        SearchApiImpl.getInstance().searchCompaniesByFilter(keyword, offset, null, requestId, null, filter, "group_invite", new DefaultCallback<JsonObject>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onError(Throwable error) {
                super.onError(error);
                hideLoading();
                // Only a failed load-more tells the adapter, which lets the user retry; a failed
                // first page leaves the list as is.
                if (offset > 0) {
                    contactAdapter.loadMoreFail();
                }
            }

            @Override
            public void onSuccess(BaseEntity<JsonObject> response) {
                super.onSuccess(response);
                // Only first-page responses save the keyword to history, so paging through one
                // search records it once.
                if (!loadingMore) {
                    cacheSearchRecord();
                }

                hideLoading();

                // A response with no data stops after hiding the loading state, leaving the list
                // untouched.
                if (response == null || response.getData() == null) {
                    return;
                }

                SearchPeopleEntity searchData = GsonUtil.getGson().fromJson(response.getData(), SearchPeopleEntity.class);
                int total = searchData.getTotal();
                List dataList = (searchData == null || CommonUtils.isArrayEmpty(searchData.getItems())) ? null : Arrays.asList(searchData.getItems());
                // An empty page shows the no-result text even if local contacts are already
                // listed.
                if (CommonUtils.isListEmpty(dataList)) {
                    setEmptyViewVisible(true);
                }

                // loadedCount grows within a search and becomes the offset of the next page, e.g.
                // pages of 20 and 20 make the third request start at 40.
                addLoadedCount(null == dataList ? 0 : dataList.size());
                showSearchResult(searchData, loadingMore, total);
            }

            @Override
            public void onFailure(Context ctx, int status, ErrorData error) {
                super.onFailure(ctx, status, error);
                hideLoading();
                if (offset > 0) {
                    contactAdapter.loadMoreFail();
                }
            }
        });
    }

    /**
     * With no text the hint is shown; otherwise the text is filled, the cursor is put at its end
     * and the close icon shown.
     */
    private void setupSearchText(String text, String hint) {
        if (CommonUtils.isEmpty(text)) {
            searchEdit.setHint(hint);
        } else {
            searchEdit.setText(text);
            searchEdit.setSelection(text.length());
            closeIcon.setVisibility(View.VISIBLE);
        }
        // The listeners are added after the text is set, so filling the box here does not clear
        // the list or trigger a search.
        searchEdit.addTextChangedListener(this);
        searchEdit.setOnEditorActionListener(this);
    }

    /**
     * INVISIBLE rather than GONE keeps the empty layout's space, so the list area does not resize.
     */
    public void setEmptyViewVisible(boolean visible) {
        if (emptyView != null) {
            SearchStatusView statusView = emptyView.findViewById(R.id.tv_content);
            // A non-null empty view is assumed to hold this status view, as createEmptyView builds
            // it.
            statusView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Builds a four-entry icon menu whose order must match the switch below: follow toggle,
     * profile, similar people, chat.
     */
    private void showContactMenu(View view, final ContactPeopleEntity entity) {
        if (entity == null) {
            return;
        }

        final int userType = entity.getUserType();
        final String cpId = entity.getCpId();
        List<Pair<String, String>> ds = new ArrayList<>(4);
        // A relation status of 1 shows unfollow; any other value shows follow.
        if (1 == entity.getRelationStatus()) {
            ds.add(new Pair<>(CommonUtils.getString(R.string.icon_font_ic_pop_quxiaoguanzhu),
                    CommonUtils.getString(R.string.cancel_follow)));
        } else {
            ds.add(new Pair<>(CommonUtils.getString(R.string.icon_font_ic_pop_guanzhu),
                    CommonUtils.getString(R.string.person_follow)));
        }
        ds.add(new Pair<>(CommonUtils.getString(R.string.icon_font_ic_zhuye), CommonUtils.getString(R.string.view_person_detail)));
        ds.add(new Pair<>(CommonUtils.getString(R.string.icon_font_ic_xiangsigongsi), CommonUtils.getString(R.string.view_person_similar)));
        ds.add(new Pair<>(CommonUtils.getString(R.string.icon_font_ic_yuangong), CommonUtils.getString(R.string.contact_person)));

        PopupMenus.showIconMenu(view, ds, new PopupMenus.OnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                // Index 0 passes the current follow state, which followPerson inverts.
                switch (index) {
                    case 0:
                        followPerson(entity, 1 == entity.getRelationStatus());
                        break;
                    case 1:
                        PersonDetailActivity.start(getActivity(), cpId, userType);
                        break;
                    case 2:
                        RecmdDataActivity.startRecmdData(getActivity(), "similar_person", cpId);
                        break;
                    case 3:
                        ChatDetailActivity.startChat(getActivity(), null, cpId);
                        break;
                }
            }
        });
    }

    /**
     * The delay lets the view settle before focus is requested, so the keyboard can open.
     */
    private void focusSearchDelayed() {
        if (searchEdit == null) {
            return;
        }

        searchEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                searchEdit.requestFocus();
                CommonUtils.showKeyboard(searchEdit);
            }
        }, 500);
    }

    // With noProcess set, only the keyword is stored and no request is made.
    private void doSearch(boolean hideKeyboard, boolean noProcess) {
        // Hiding the keyboard is optional, so typing-triggered searches leave it open.
        if (hideKeyboard) {
            CommonUtils.hideKeyboard(searchEdit);
        }

        // Exceptions from reading the text or searching are caught and printed, so the screen
        // stays open.
        try {
            String keyword = searchEdit.getText().toString().trim();
            // Blank or all-space text shows a too-short toast and keeps the previous keyword.
            if (TextUtils.isEmpty(keyword)) {
                CommonUtils.showToast(R.string.search_to_short);
                return;
            }
            this.keyword = keyword;
            // The IME search action passes true here, so it only stores the keyword.
            if (noProcess) {
                return;
            }
            searchContacts(keyword, filterJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The filter bar has no bottom margin while the box is empty and 10 dp while it holds text.
     */
    private void updateBottomMargin(boolean hide) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) filterLayout.getLayoutParams();
        // dp2px turns the 10 dp into pixels for the device density.
        layoutParams.bottomMargin = hide ? 0 : CommonUtils.dp2px(10.0F);
        filterLayout.setLayoutParams(layoutParams);
    }

    /**
     * Ignores clicks once the activity is gone, since each branch uses the activity or its views.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (!CommonUtils.isActivityValid(getActivity())) {
            return;
        }
        if (viewId == R.id.icon_close) {
            // Clearing the text triggers afterTextChanged, which empties the list and hides the
            // close icon.
            searchEdit.setText(null);
            CommonUtils.showKeyboard(searchEdit);
        } else if (viewId == R.id.tv_action_cancel) {
            closeWithKeyboardHide();
        } else if (viewId == R.id.text_complete) {
            // Send modes close with a result event; other modes just close.
            if (isSendMode()) {
                this.finishWithResult();
            } else {
                closeWithKeyboardHide();
            }
        }
    }

    /**
     * Without unregistering, the selection manager and EventBus would keep calling this fragment
     * after its views are gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This removes the selection listener and the EventBus registration made in initView.
        ContactSelectManager.getInstance().removeListener(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Consumes only the search action; returning false lets other IME actions take their default
     * handling.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // Hides the keyboard and stores the trimmed keyword without making a request.
            doSearch(true, true);
            return true;
        }
        return false;
    }

    /**
     * Runs on the main thread because it changes adapter rows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFocusStatusChange(FocusStatusEvent event) {
        if (event != null) {
            updateRelationStatus(event.getCpId(), event.getRelationStatus(), event.isFollowed());
        }
    }

    /**
     * Requests the next page from the current keyword and filter, starting where received remote
     * items end.
     */
    @Override
    public void onLoadMoreRequested() {
        // Zero means no remote page has arrived in this search, so there is no offset to continue
        // from.
        if (loadedCount == 0) {
            return;
        }

        // Pages of 20 and 20 make this request start at 40.
        requestSearchPage(keyword, loadedCount, filterJson);
    }
}
