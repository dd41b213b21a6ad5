/*
 * Shows the user's contact book as an alphabetically sectioned list, read from the local store in
 * SuperContactManager and kept current by incremental server syncs. initView builds the adapter,
 * section decoration and side bar, then initData fills the list from the store and, when contacts
 * may be synced, asks the server for changes since the stored timestamps. A successful sync is
 * written to the store on a worker thread, which posts SuperContactSavedEvent; the main-thread
 * handler saves the new timestamps and reloads the list. Choosing a tag replaces the local list
 * with server-paged phone numbers for that tag, resolved against the store. bundleType picks what
 * a row tap does, and EventBus plus ContactSelectManager registration are paired in onCreateView
 * and onDestroyView.
 */
package com.pelrofen.zdao.relation.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.account.privacy.PrivacyLinkSpan;
import com.pelrofen.zdao.activity.HomeActivity;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.YemaiApiClient;
import com.pelrofen.zdao.api.retrofit.ApiClient;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.base.BaseFragment;
import com.pelrofen.zdao.cache.AppPreferences;
import com.pelrofen.zdao.db.entity.SuperContact;
import com.pelrofen.zdao.eventbus.FocusStatusEvent;
import com.pelrofen.zdao.eventbus.IntHolder;
import com.pelrofen.zdao.eventbus.ItemListEvent;
import com.pelrofen.zdao.eventbus.LoginStateChangeEvent;
import com.pelrofen.zdao.eventbus.OpenPermissionEvent;
import com.pelrofen.zdao.eventbus.RadarResultEvent;
import com.pelrofen.zdao.home.main.view.PopupMenus;
import com.pelrofen.zdao.home.supercontact.activity.InviteContactFriendActivity;
import com.pelrofen.zdao.home.supercontact.activity.InviteGroupFriendActivity;
import com.pelrofen.zdao.home.supercontact.adapter.MainContactAdapter;
import com.pelrofen.zdao.home.supercontact.entity.ContactPeopleEntity;
import com.pelrofen.zdao.home.supercontact.entity.CustomRelationInfo;
import com.pelrofen.zdao.home.supercontact.entity.GetTagFilterPhoneList;
import com.pelrofen.zdao.home.supercontact.entity.TagIdEntity;
import com.pelrofen.zdao.im.msgdetail.activity.ChatDetailActivity;
import com.pelrofen.zdao.persondetails.PersonDetailActivity;
import com.pelrofen.zdao.persondetails.PersonFollowManager;
import com.pelrofen.zdao.supercontact.FriendInviteUtil;
import com.pelrofen.zdao.supercontact.SuperContactManager;
import com.pelrofen.zdao.supercontact.TagChoosePopup;
import com.pelrofen.zdao.supercontact.convert.ContactConverter;
import com.pelrofen.zdao.eventbus.ContactPermissionEvent;
import com.pelrofen.zdao.supercontact.select.ContactSelectManager;
import com.pelrofen.zdao.supercontact.select.SelectListener;
import com.pelrofen.zdao.supercontact.select.SuperContactSavedEvent;
import com.pelrofen.zdao.search.RecmdDataActivity;
import com.pelrofen.zdao.uploadcontact.entity.ServerSuperContactData;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.util.PermissionUtils;
import com.pelrofen.zdao.util.ThreadPoolUtils;
import com.pelrofen.zdao.view.FloatLoadingView;
import com.pelrofen.zdao.view.IconFontTextView;
import com.pelrofen.zdao.view.SideBar;
import com.pelrofen.zdao.view.decoration.SectionDecoration;
import com.pelrofen.zdao.view.dialog.AlertDialogHelper;
import com.pelrofen.zdao.view.dialog.InviteContactDialog;
import com.pelrofen.zdao.view.dialog.VipConstraintDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the click, selection-listener and load-more callbacks itself, so all of them share
 * the fields below: the adapter's data, the section map, the tag-paging counters and the
 * pending-refresh flag.
 */
@Deprecated
public class MainContactFragment extends BaseFragment implements View.OnClickListener, SelectListener,
        BaseQuickAdapter.RequestLoadMoreListener {
    private RecyclerView recyclerView;
    private View recyclerPanel;
    private View tagFilterView;
    private TextView tagNameText;
    private IconFontTextView tagArrowIcon;
    private View permissionLayout;
    private TextView firstTipText;
    private TextView secondTipText;
    private TextView thirdTipText;
    private TextView privacyText;
    private TextView openPermissionButton;
    private MainContactAdapter adapter;
    private RecyclerView.ItemDecoration sectionDecoration;
    private LinearLayoutManager layoutManager;
    /**
     * Maps the adapter position of the first row of each section to that section's label, in list
     * order. SectionDecoration gets it at construction and the side bar scroll handler reads it.
     * It is rebuilt by loadLocalContacts.
     */
    private LinkedHashMap<Integer, String> sectionMap = new LinkedHashMap<>();
    private SideBar sideBar;
    private FloatLoadingView loadingView;
    // Argument
    private int bundleType;
    private String fromPage;
    private View rootView;
    private TagChoosePopup tagFilterWindow;
    private TagChoosePopup.OnTagSelectedListener tagSelectListener;
    /**
     * Tag chosen in the filter popup; null until the first choice, which is then treated like the
     * all-contacts sentinel.
     */
    private TagIdEntity selectedTag;
    /**
     * True when the tag page in flight has a non-zero offset; the network callback reads this
     * field, not a captured value, to decide between appending and replacing.
     */
    private boolean appending = false;
    /**
     * Sum of the phone-list sizes received for the current tag; it is the offset of the next page
     * and is compared with the server total to end paging.
     */
    private int loadedCount = 0;
    /**
     * Cleared when a tag page 0 is requested and set again when all contacts are shown.
     * finishSaveToDb reloads the local list only while it is true, so a sync finishing during tag
     * view does not overwrite the tag results.
     */
    private boolean hasMore = true;
    private String userAgreementUrl = ApiClient.UrlConfig.getUserTermsUrl();
    private String privacyPolicyUrl = ApiClient.UrlConfig.getPrivacyPolicyUrl();
    /**
     * Set by onPermissionGranted and consumed by onRadarResultEvent, which cleared it after every
     * event.
     */
    private boolean pendingRefresh = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_contact;
    }

    @Override
    protected void readArguments(Bundle bundle) {
        // A missing key leaves bundleType at 0 and fromPage null, which selects the default tap
        // behaviour in the item listener.
        if (bundle != null) {
            bundleType = bundle.getInt("bundle_type_int");
            fromPage = bundle.getString("from_page");
        }
    }

    private View createEmptyView() {
        return LayoutInflater.from(getActivity()).inflate(R.layout.layout_contact_empty_view, null);
    }

    @Override
    protected void initData(View rootView) {
        // Opened from the invite page: no side bar or tag filter, and mode 4 so only type-"3"
        // contacts are listed and taps do nothing.
        if ("InviteContactFriendFragment".equals(fromPage)) {
            if (sideBar != null) {
                sideBar.setVisibility(View.GONE);
            }
            if (tagFilterView != null) {
                tagFilterView.setVisibility(View.GONE);
            }
            bundleType = 4;
            setContactMode(bundleType);
        } else {
            setContactMode(bundleType);
        }
        // The local list is shown first so content appears without waiting; the server sync with
        // the loading view follows only when contacts may be synced.
        if (AccountManager2.getInstance().isLoggedIn()) {
            loadLocalContacts();
            if (PermissionUtils.canSyncContacts()) {
                loadServerContacts(true);
            }
        }
    }

    @Override
    protected void initView(View rootView) {
        // The field keeps the R.id.root_view child, not the inflated root; it is the anchor for
        // the tag popup.
        this.rootView = rootView.findViewById(R.id.root_view);
        recyclerView = rootView.findViewById(R.id.recycler_list);
        recyclerPanel = rootView.findViewById(R.id.recycler_panel);
        tagFilterView = rootView.findViewById(R.id.tag_filter);
        tagNameText = rootView.findViewById(R.id.tv_filter_tag_name);
        tagArrowIcon = rootView.findViewById(R.id.tv_filter_arrow_down);
        permissionLayout = rootView.findViewById(R.id.have_no_contact_permission_layout);
        firstTipText = rootView.findViewById(R.id.have_no_contact_permission_first_tip);
        secondTipText = rootView.findViewById(R.id.have_no_contact_permission_second_tip);
        thirdTipText = rootView.findViewById(R.id.have_no_contact_permission_third_tip);
        openPermissionButton = rootView.findViewById(R.id.open_permission_btn);
        tagFilterView.setOnClickListener(this);

        // 分区索引栏
        sideBar = (SideBar) rootView.findViewById(R.id.navigation_side_bar);
        loadingView = rootView.findViewById(R.id.loading_view);
        adapter = new MainContactAdapter(null);
        adapter.setHighlightTags(true);
        // Tags are hidden on rows when the host is one of the two invite activities.
        if (getActivity() != null && (getActivity() instanceof InviteGroupFriendActivity
                || getActivity() instanceof InviteContactFriendActivity)) {
            adapter.setShowTags(false);
        }

        adapter.setEmptyView(createEmptyView());
        // The load-more listener is attached now but load-more is disabled at the end of this
        // method and only turned on when a specific tag is chosen.
        adapter.setOnLoadMoreListener(this, recyclerView);
        List<ContactPeopleEntity> data = new ArrayList<>();
        data.clear();
        Collections.sort(data, new Comparator<ContactPeopleEntity>() {
            @Override
            public int compare(ContactPeopleEntity lhs, ContactPeopleEntity rhs) {
                return lhs.compareTo(rhs);
            }
        });
        // Permission views are wired before updatePermissionState, which switches between the list
        // and the permission panel.
        initPermissionViews(rootView);
        updatePermissionState();
        adapter.setNewData(data);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // The decoration draws section headers from sectionMap, so the map must be rebuilt
        // whenever the list order changes.
        sectionDecoration = new SectionDecoration(getContext(), sectionMap, false);
        recyclerView.addItemDecoration(sectionDecoration);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ContactPeopleEntity item = (ContactPeopleEntity) adapter.getItem(position);
                if (item == null) {
                    return;
                }
                // Mode 1 toggles the tapped person in the shared selection, refusing additions
                // with the limit dialog once it is full, then broadcasts the whole selection; this
                // fragment is a ContactSelectManager listener and redraws in onListChanged.
                if (bundleType == 1) {
                    if (ContactSelectManager.getInstance().containsPerson(item)) {
                        ContactSelectManager.getInstance().removePerson(item);
                    } else {
                        if (ContactSelectManager.getInstance().isFull()) {
                            VipConstraintDialog.showGroupInviteLimit(getActivity());
                            return;
                        }
                        ContactSelectManager.getInstance().addPerson(item);
                    }
                    ContactSelectManager.getInstance().notifyListChanged(null,
                            ContactSelectManager.getInstance().getSelectedPeople());
                } else if (bundleType == 2) {
                    ContactSelectManager.getInstance().notifyItemChanged(null, item);
                } else if (bundleType == 3) {
                    ContactSelectManager.getInstance().notifyItemChanged(null, item);
                } else if (bundleType != 4) {
                    if (item.getUserType() == 0) {
                        if (!TextUtils.isEmpty(item.getCpId())) {
                            PersonDetailActivity.start(getActivity(), item.getCpId(), item.getUserType());
                        }
                    } else if (item.getUserType() == 3) {
                        DialogFragment dialog = InviteContactDialog.newInstance(item, item.getPhone(),
                                item.getName(), item.getAvatar(), item.getInviteStatus(), position, "MainContactFragment");
                        FragmentManager manager = getFragmentManager();
                        if (manager != null) {
                            dialog.show(manager, "222112");
                        }
                    }
                }
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                ContactPeopleEntity entity = (ContactPeopleEntity) adapter.getItem(position);
                // The message and more-menu icons need a cpId; the invite text does its own null
                // checks in inviteContact.
                if (view.getId() == R.id.icon_msg) {
                    if (entity != null && !TextUtils.isEmpty(entity.getCpId())) {
                        openChat(entity);
                    }
                } else if (view.getId() == R.id.iv_more) {
                    if (entity != null && !TextUtils.isEmpty(entity.getCpId())) {
                        showMoreMenu(view, entity);
                    }
                } else if (view.getId() == R.id.invite_tv) {
                    inviteContact(entity, position);
                }
            }
        });
        // sectionMap is empty here unless the list was loaded before this view was built;
        // loadLocalContacts sets the navigators otherwise.
        if (sectionMap.size() > 0) {
            sideBar.setNavigators(new ArrayList<>(sectionMap.values()));
        }
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Keys come out in insertion order, so the first matching section wins. Example:
                // map {0:"A", 5:"B", 12:"D"} and a touch on "D" scrolls position 12 to the top.
                for (Integer pos : sectionMap.keySet()) {
                    String sectionNav = sectionMap.get(pos);
                    if (CommonUtils.isSameSection(sectionNav, s)) {
                        layoutManager.scrollToPositionWithOffset(pos, 0);
                        break;
                    }
                }
            }

            @Override
            public void onTouchingDown(String s) {
            }

            @Override
            public void onTouchingUp(String s) {
            }
        });
        // Stays disabled while all contacts are shown; onTagSelected enables it only for a
        // specific tag.
        adapter.setEnableLoadMore(false);
    }

    private void openChat(ContactPeopleEntity item) {
        if (item != null) {
            ChatDetailActivity.startChat(getActivity(), null, item.getCpId());
        }
    }

    /**
     * Only changes the adapter's mode; the bundleType field is left as it is, and before initView
     * the adapter is null so nothing happens.
     */
    public void setContactMode(int bundleType) {
        if (adapter != null) {
            adapter.setSelectMode(bundleType);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.open_permission_btn:
                clickOpenPermission(null);
                break;
            case R.id.tag_filter:
                showTagFilter();
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration is paired with onDestroyView; all EventBus handlers below run on the main
        // thread.
        EventBus.getDefault().register(this);
        ContactSelectManager.getInstance().addListener(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        ContactSelectManager.getInstance().removeListener(this);
    }

    @Override
    public void onItemChanged(String id, ContactPeopleEntity person) {
    }

    @Override
    public void onListChanged(String id, List<ContactPeopleEntity> persons) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshContactCustomTags(ItemListEvent event) {
        // Only events labelled for this fragment are handled; getCount() is the adapter position
        // of the row to update.
        if (event != null && !CommonUtils.isListEmpty(event.getItems())
                && event.getLabel().equals("MainContactFragment")) {
            if (recyclerView == null || adapter == null) {
                return;
            }
            // The position can be stale if the list was replaced since the event was created, so
            // out-of-range positions are dropped.
            if (event.getCount() >= adapter.getData().size()) {
                return;
            }
            ContactPeopleEntity persons = (ContactPeopleEntity) adapter.getData().get(event.getCount());
            String[] customTags = persons.getCustomTags();
            List<String> list = new ArrayList<>();
            // New tags are appended after existing ones without removing duplicates. Example:
            // existing ["a"] plus event ["b","c"] gives ["a","b","c"], which is shown and then
            // saved to the store by phone.
            if (CommonUtils.isArrayEmpty(customTags)) {
                list.addAll(event.getItems());
            } else {
                list.addAll(new ArrayList<>(Arrays.asList(customTags)));
                list.addAll(event.getItems());
            }
            persons.setCustomTags(list.toArray(new String[0]));
            adapter.notifyItemChanged(event.getCount(), null);
            SuperContactManager.getInstance().updateTags(persons.getPhone(), list.toArray(new String[0]));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void clickOpenPermission(OpenPermissionEvent e) {
        AlertDialogHelper dialogHelper = new AlertDialogHelper(getActivity());
        dialogHelper.setTitle(getString(R.string.digital_contact_dialog_tital));
        dialogHelper.setMessage(getString(R.string.super_contact_permission_dialog_tip));
        dialogHelper.setNegativeButton(getString(R.string.copy_it), new AlertDialogHelper.NegativeListener() {
            @Override
            public void onNegativeClick() {
                // Analytics are sent only when the host is the home or group-invite activity;
                // other hosts send nothing.
                if (getActivity() != null && getActivity() instanceof HomeActivity) {
                    LogAgent.action("adressbook_alert", "adressbook_1_yes_click",
                            LogAgent.json().add("from_pageid", "super_address_book").get());
                } else if (getActivity() != null && getActivity() instanceof InviteGroupFriendActivity) {
                    LogAgent.action("adressbook_alert", "adressbook_1_yes_click",
                            LogAgent.json().add("from_pageid", "add_group_member").get());
                }
                // Permission is checked again when the button is tapped; if sync is possible the
                // list is cleared and a refresh is flagged for the next radar result.
                if (PermissionUtils.canSyncContacts()) {
                    onPermissionGranted();
                } else {
                    onPermissionDenied();
                }
            }
        });
        dialogHelper.setPositiveButton(getString(R.string.not_allowed), new AlertDialogHelper.PositiveListener() {
            @Override
            public void onPositiveClick() {
                if (getActivity() != null && getActivity() instanceof HomeActivity) {
                    LogAgent.action("adressbook_alert", "adressbook_1_no_click",
                            LogAgent.json().add("from_pageid", "super_address_book").get());
                } else if (getActivity() != null && getActivity() instanceof InviteGroupFriendActivity) {
                    LogAgent.action("adressbook_alert", "adressbook_1_no_click",
                            LogAgent.json().add("from_pageid", "add_group_member").get());
                }
            }
        });
        dialogHelper.setCancelable(false);
        dialogHelper.show();
        LogAgent.pageView("adressbook_alert");
        // Dialog exposure is logged every time, independent of the host activity.
        LogAgent.action("super_address_book", "super_address_book_auth", null);
        if (getActivity() != null && getActivity() instanceof HomeActivity) {
            LogAgent.action("adressbook_alert", "adressbook_step_1",
                    LogAgent.json().add("from_pageid", "super_address_book").get());
        } else if (getActivity() != null && getActivity() instanceof InviteGroupFriendActivity) {
            LogAgent.action("adressbook_alert", "adressbook_step_1",
                    LogAgent.json().add("from_pageid", "add_group_member").get());
        }
    }

    private void initPermissionViews(View rootView) {
        // Looks up the same tip and button views as initView and adds the privacy text, so it must
        // run after the layout is inflated.
        firstTipText = rootView.findViewById(R.id.have_no_contact_permission_first_tip);
        secondTipText = rootView.findViewById(R.id.have_no_contact_permission_second_tip);
        thirdTipText = rootView.findViewById(R.id.have_no_contact_permission_third_tip);
        openPermissionButton = rootView.findViewById(R.id.open_permission_btn);
        privacyText = rootView.findViewById(R.id.tv_super_contact_book_privacy_policy);
        // Each tip is a resource string plus an HTML font tag that colours the suffix red;
        // Html.fromHtml turns the tag into a colour span.
        final String firstText = CommonUtils.getResString(R.string.super_contact_check_common_friends)
                + "<font color=#FF0000> 共同好友</font>";
        final String secondText = CommonUtils.getResString(R.string.super_contact_leaders_of_company)
                + "<font color=#FF0000> 企业负责人</font>";
        final String thirdText = CommonUtils.getResString(R.string.super_contact_check_history_of_worked)
                + "<font color=#FF0000> 过往工作经历</font>";
        firstTipText.setText(Html.fromHtml(firstText));
        secondTipText.setText(Html.fromHtml(secondText));
        thirdTipText.setText(Html.fromHtml(thirdText));
        String content = CommonUtils.getResString(R.string.super_contact_privacy_policy);
        // Every occurrence of each bracketed title in the privacy text gets its own link span, so
        // a title repeated twice becomes two links to the same URL.
        List<Pair<Integer, Integer>> userAgreementPairs = findKeywordRanges(content,
                "《找到用户协议》");
        List<Pair<Integer, Integer>> privacyPairs = findKeywordRanges(content,
                "《找到隐私政策》");
        SpannableString user = new SpannableString(content);
        for (Pair<Integer, Integer> pair : userAgreementPairs) {
            // The span covers start inclusive to end exclusive, exactly the matched title.
            user.setSpan(new PrivacyLinkSpan(privacyText.getContext(), userAgreementUrl), pair.first,
                    pair.second, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        for (Pair<Integer, Integer> pair : privacyPairs) {
            user.setSpan(new PrivacyLinkSpan(privacyText.getContext(), privacyPolicyUrl), pair.first,
                    pair.second, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        privacyText.setText(user);
        // Without LinkMovementMethod the TextView would not route taps to the link spans.
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());
        openPermissionButton.setOnClickListener(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void contactPermissionHave(ContactPermissionEvent p) {
        if (p != null) {
            updatePermissionState();
            loadServerContacts(false);
        }
    }

    /**
     * Shows loading and empties the list; the fetch itself waits for the next RadarResultEvent,
     * which checks pendingRefresh.
     */
    public void onPermissionGranted() {
        showLoading();
        if (adapter != null) {
            adapter.setNewData(null);
        }
        pendingRefresh = true;
    }

    private void onPermissionDenied() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishSaveToDb(SuperContactSavedEvent event) {
        hideLoading();
        AppPreferences.saveSuperAddressBookLastUpdateTime(null, event.getAddressLastTime());
        AppPreferences.saveSuperLabelLastUpdateTime(null, event.getLabelLastTime());
        if (hasMore) {
            loadLocalContacts();
        }
    }

    /**
     * Rebuilds the whole list from the store: mode 4 takes type-"3" contacts, every other mode
     * takes all contacts.
     */
    private void loadLocalContacts() {
        List<ContactPeopleEntity> data = new ArrayList<>();
        data.clear();
        System.currentTimeMillis();
        List<ContactPeopleEntity> persons;
        if (bundleType == 4) {
            persons = ContactConverter.toContactPeopleList(getTaggedContacts());
        } else {
            persons = ContactConverter.toContactPeopleList(getLocalContacts());
        }
        data.addAll(persons);
        // With no contacts the adapter is emptied and the method returns before the section map
        // and side bar are touched, so they keep their previous values.
        if (data.size() == 0) {
            if (adapter != null) {
                adapter.setNewData(null);
                updatePermissionState();
            }
            return;
        }
        // Sorting by the entity's own order must happen before the section map is built, since
        // sections are detected by comparing neighbours.
        Collections.sort(data, new Comparator<ContactPeopleEntity>() {
            @Override
            public int compare(ContactPeopleEntity lhs, ContactPeopleEntity rhs) {
                return lhs.compareTo(rhs);
            }
        });
        if (sectionMap != null) {
            sectionMap.clear();
        } else {
            sectionMap = new LinkedHashMap<>();
        }
        sectionMap.put(0, data.get(0).getSection());
        // A new section starts wherever a row's section differs from the previous one, ignoring
        // case. Example: sections A, A, B, b, C give {0:"A", 2:"B", 4:"C"}.
        for (int i = 1; i < data.size(); i++) {
            if (!data.get(i - 1).getSection().equalsIgnoreCase(data.get(i).getSection())) {
                sectionMap.put(i, data.get(i).getSection());
            }
        }
        adapter.setNewData(data);
        sideBar.setNavigators(new ArrayList<>(sectionMap.values()));
        updatePermissionState();
        // Everything is loaded at once, so load-more is marked as ended.
        adapter.loadMoreEnd();
    }

    private List<SuperContact> getTaggedContacts() {
        return SuperContactManager.getInstance().getContactsByUType("3");
    }

    private List<SuperContact> getLocalContacts() {
        return SuperContactManager.getInstance().getAllContacts();
    }

    /**
     * 从服务器拉取超级通讯录数据
     *
     * @param showDialog 是否显示加载框
     */
    private void loadServerContacts(boolean showDialog) {
        if (showDialog) {
            showLoading();
        }
        final long beginTime = System.currentTimeMillis();
        YemaiApiClient.getInstance().getAddressbook(
                AppPreferences.getSuperAddressBookLastUpdateTime(null),
                AppPreferences.getSuperLabelLastUpdateTime(null),
                new DefaultCallback<ServerSuperContactData.SuperContactData>() {
                    @Override
                    public void onError(Throwable t) {
                        hideLoading();
                        if (!CommonUtils.isNetworkConnected(getActivity())) {
                            CommonUtils.showToast(R.string.net_work_err);
                        }
                    }

                    @Override
                    public void onSuccess(BaseEntity<ServerSuperContactData.SuperContactData> entity) {
                        LogUtil.info("服务端时间", "" + (System.currentTimeMillis() - beginTime));
                        // When getData() is null, the loading view is hidden and local contacts
                        // are shown.
                        final ServerSuperContactData.SuperContactData data = entity.getData();
                        // On data the loading view stays up until finishSaveToDb hides it after
                        // the worker finishes; with no data the local list is shown at once.
                        if (data != null) {
                            ThreadPoolUtils.execute(new Runnable() {
                                @Override
                                public void run() {
                                    saveServerContacts(data);
                                }
                            });
                        } else {
                            hideLoading();
                            loadLocalContacts();
                        }
                    }

                    @Override
                    public void onFailure(Context mContext, int errorCode, ErrorData errorData) {
                        hideLoading();
                        if (!CommonUtils.isNetworkConnected(getActivity())) {
                            CommonUtils.showToast(R.string.handle_error);
                        }
                    }
                });
    }

    /**
     * 所有操作均在子线程中执行
     */
    private void saveServerContacts(ServerSuperContactData.SuperContactData data) {
        if (data == null) {
            return;
        }
        long beginTime = System.currentTimeMillis();
        if (data.getAddressBookInfo() != null) {
            if (data.getAddressBookInfo().getDeletes() != null) {
                List<String> deletePhones = data.getAddressBookInfo().getDeletes();
                for (int i = 0; i < deletePhones.size(); i++) {
                    SuperContactManager.getInstance().deleteByPhone(deletePhones.get(i));
                }
            }
            LogUtil.info("MainContactFragment", "时间删除" + (System.currentTimeMillis() - beginTime));
            beginTime = System.currentTimeMillis();
            List<SuperContact> contacts = data.getAddressBookInfo().getUpdates();
            if (contacts != null && contacts.size() > 0) {
                LogUtil.info("MainContactFragment", "begin save supercontact count：" + contacts.size());
                SuperContactManager.getInstance().saveContacts(contacts);
                LogUtil.info("MainContactFragment", "时间保存全部" + (System.currentTimeMillis() - beginTime));
            }
        }
        ServerSuperContactData.SuperContactData.RelationInfo relationInfo = data.getRelationInfo();
        if (relationInfo != null) {
            beginTime = System.currentTimeMillis();
            List<ServerSuperContactData.SuperContactData.RelationInfo.ContactUpdate> relationUpdates = relationInfo
                    .getUpdates();
            if (relationUpdates != null) {
                LogUtil.info("MainContactFragment", "begin save system tag infocount：" + relationUpdates.size());
                SuperContactManager.getInstance().updateFromServer(
                        relationUpdates.toArray(new ServerSuperContactData.SuperContactData.RelationInfo.ContactUpdate[0]));
                LogUtil.info("MainContactFragment", "时间系统标签" + (System.currentTimeMillis() - beginTime));
            }
        }
        CustomRelationInfo customRelationInfo = data.getCustomRelationInfo();
        if (customRelationInfo != null) {
            beginTime = System.currentTimeMillis();
            List<CustomRelationInfo.PhoneTag> phoneTags = customRelationInfo.getCustomPhoneTag();
            if (phoneTags != null) {
                LogUtil.info("MainContactFragment", "begin save custom tag info");
                SuperContactManager.getInstance().updateRelationTags(phoneTags);
                LogUtil.error("MainContactFragment", "时间自定义标签" + (System.currentTimeMillis() - beginTime));
            }
        }
        // Posted even when every section was empty, so the main thread always hides the loading
        // view and stores the new timestamps.
        EventBus.getDefault().post(new SuperContactSavedEvent(true,
                data.getAddressLastTime(), data.getLabelLastTime()));
    }

    protected void showLoading() {
        if (loadingView != null) {
            loadingView.showLoading();
        }
    }

    protected void hideLoading() {
        if (loadingView != null) {
            loadingView.hideLoading();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginStateChangeEvent(LoginStateChangeEvent event) {
        if (event.isLogin()) {
            updatePermissionState();
            if (PermissionUtils.canSyncContacts()) {
                // 登录会话变更 获取联系人
                loadServerContacts(true);
            }
        }
    }

    /**
     * Reads the view fields directly, so it must only be called after initView has set them.
     */
    private void updatePermissionState() {
        if (!PermissionUtils.canSyncContacts()) {
            recyclerView.setVisibility(View.GONE);
            recyclerPanel.setVisibility(View.GONE);
            sideBar.setVisibility(View.GONE);
            permissionLayout.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            recyclerPanel.setVisibility(View.VISIBLE);
            // Mode 4 never shows the side bar, even with permission.
            if (bundleType == 4) {
                sideBar.setVisibility(View.GONE);
            } else {
                sideBar.setVisibility(View.VISIBLE);
            }
            permissionLayout.setVisibility(View.GONE);
        }
    }

    private void showMoreMenu(View anchorView, final ContactPeopleEntity entity) {
        if (entity == null) {
            return;
        }
        entity.getUserType();
        final String cpId = entity.getCpId();

        // Menu rows are built in a fixed order, so positions 0, 1 and 2 in the click handler map
        // to the follow toggle, add tags and similar people.
        List<Pair<String, String>> list = new ArrayList<>(4);
        if (1 == entity.getRelationStatus()) {
            list.add(new Pair<>(CommonUtils.getResString(R.string.icon_font_ic_pop_quxiaoguanzhu),
                    CommonUtils.getResString(R.string.cancel_follow)));
        } else {
            list.add(new Pair<>(CommonUtils.getResString(R.string.icon_font_ic_pop_guanzhu),
                    CommonUtils.getResString(R.string.person_follow)));
        }
        list.add(new Pair<>(CommonUtils.getResString(R.string.icon_font_ic_pop_addtips),
                CommonUtils.getResString(R.string.add_tags)));
        list.add(new Pair<>(CommonUtils.getResString(R.string.icon_font_ic_similar_people),
                CommonUtils.getResString(R.string.view_person_similar)));

        PopupMenus.showIconMenu(anchorView, list, new PopupMenus.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                switch (position) {
                    case 0:
                        // Passes true when the person is already followed; followPerson hands the
                        // inverse to toggleFollow.
                        followPerson(entity, 1 == entity.getRelationStatus() ? true : false);
                        break;
                    case 1:
                        followPerson(entity, false);
                        break;
                    case 2:
                        RecmdDataActivity.startRecmdData(getActivity(),
                                "similar_person", cpId);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void followPerson(final ContactPeopleEntity people, final boolean follow) {
        // On callback the relation status becomes 1 on success and 0 otherwise. The entity is
        // converted before the pool task starts, and the store write runs off the main thread.
        PersonFollowManager.getInstance().toggleFollow(getActivity(), people.getCpId(), people.getUserType(),
                !follow, new PersonFollowManager.FollowStateListener() {
                    @Override
                    public void onFollowStateChanged(boolean success) {
                        if (people != null) {
                            people.setRelationStatus(success ? 1 : 0);
                            final SuperContact superContact = ContactConverter.toSuperContact(people);
                            ThreadPoolUtils.execute(new Runnable() {
                                @Override
                                public void run() {
                                    SuperContactManager.getInstance().saveContact(superContact);
                                }
                            });
                        }
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshInviteStatus(IntHolder holder) {
        if (holder != null) {
            if (recyclerView == null || adapter == null) return;
            if (holder.getValue() >= adapter.getData().size()) return;
            ContactPeopleEntity entity = (ContactPeopleEntity) adapter.getData().get(holder.getValue());
            entity.setInviteStatus("1");
            adapter.notifyItemChanged(holder.getValue(), null);
            SuperContactManager.getInstance().saveContact(ContactConverter.toSuperContact(entity));
        }
    }

    /**
     * The keyword is compiled as a regular expression, and the bracketed titles passed in contain
     * no metacharacters. Each non-overlapping match gives a (start, end) pair; no match gives an
     * empty list. Example: text "ab《X》cd《X》" with keyword "《X》" gives (2,5) and (7,10).
     */
    private List<Pair<Integer, Integer>> findKeywordRanges(String text, String keyword) {
        Pattern pattern = Pattern.compile(keyword);
        Matcher matcher = pattern.matcher(text);
        List<Pair<Integer, Integer>> list = new ArrayList<>();
        while (matcher.find()) {
            list.add(new Pair<>(matcher.start(), matcher.end()));
        }
        return list;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRadarResultEvent(RadarResultEvent event) {
        // Hides the loading view that onPermissionGranted may have shown before deciding whether
        // to fetch again.
        hideLoading();
        // A visible, resumed fragment always refetches. Otherwise it refetches only when online,
        // still added, and a permission grant is pending. The pending flag is cleared after every
        // event either way.
        if (getUserVisibleHint() && isResumed()) {
            loadServerContacts(true);
        } else if (CommonUtils.isNetworkConnected(getActivity()) && isAdded()) {
            if (pendingRefresh) {
                loadServerContacts(true);
            }
        }
        pendingRefresh = false;
    }

    /**
     * The popup is created on first use; later opens refetch its tag list. With no tag chosen yet,
     * the all-contacts sentinel is shown as selected.
     */
    private void showTagFilter() {
        TagIdEntity selectedTag = this.selectedTag;
        if (tagFilterWindow == null) {
            tagFilterWindow = new TagChoosePopup(getActivity());
        } else {
            // 重新刷新tag
            tagFilterWindow.fetchTagLibrary();
        }
        if (selectedTag == null) {
            tagFilterWindow.setSelectedTag(new TagIdEntity("DEFAULT_TAG_ALL_-1", "全部"));
        } else {
            tagFilterWindow.setSelectedTag(selectedTag);
        }
        // One listener instance is created and reused for every opening.
        if (tagSelectListener == null) {
            tagSelectListener = new TagChoosePopup.OnTagSelectedListener() {
                @Override
                public void onTagSelected(TagIdEntity entity) {
                    MainContactFragment.this.onTagSelected(entity);
                }
            };
        }
        tagFilterWindow.setListener(tagSelectListener);
        tagFilterWindow.scrollToTop();
        tagFilterWindow.showAtBottom(this.rootView);
    }

    /**
     * Choosing the already selected tag does nothing. The sentinel id shows the local list without
     * paging; any other tag loads server page 0 with load-more enabled.
     */
    private void onTagSelected(TagIdEntity tagEntity) {
        if (selectedTag != null) {
            if (selectedTag.getTagId() == tagEntity.getTagId()) {
                return;
            }
            selectedTag = tagEntity;
        } else {
            selectedTag = tagEntity;
        }
        if ("DEFAULT_TAG_ALL_-1".equals(selectedTag.getTagId())) {
            showAllContacts();
            // 禁止加载更多
            adapter.setEnableLoadMore(false);
        } else {
            loadTagContacts(0, selectedTag.getTagId(), selectedTag.getTagName());
            // 可以加载更多
            adapter.setEnableLoadMore(true);
        }
        updateTagFilterText(selectedTag);
    }

    /**
     * The filter label and arrow switch to the theme colour once any tag, including the sentinel,
     * has been chosen.
     */
    private void updateTagFilterText(TagIdEntity selectedTag) {
        if (tagNameText != null) {
            tagNameText.setText(selectedTag.getTagName());
            tagNameText.setTextColor(CommonUtils.getColorRes(R.color.color_theme_4_0));
        }
        if (tagArrowIcon != null) {
            tagArrowIcon.setTextColor(CommonUtils.getColorRes(R.color.color_theme_4_0));
        }
    }

    /**
     * Offset 0 starts a new tag: counters reset, the list is cleared, and headers and side bar are
     * removed because tag results are not sectioned. Pages hold 20 entries. Example: total 45
     * gives offsets 0, 20 and 40, and after the third page loadedCount is 45, so paging ends.
     */
    private void loadTagContacts(final int offset, String tagId, String tagName) {
        if (tagId == null) {
            return;
        }
        appending = offset > 0;
        if (offset == 0) {
            hasMore = false;
            loadedCount = 0;
            adapter.setNewData(null);
            adapter.notifyDataSetChanged();
            // 去掉侧边导航条
            recyclerView.removeItemDecoration(sectionDecoration);
            sideBar.setVisibility(View.GONE);
        }
        YemaiApiClient.getInstance().getAddressbookTagPhoneList(tagId, tagName, offset, 20,
                new DefaultCallback<GetTagFilterPhoneList>() {
                    @Override
                    public void onSuccess(BaseEntity<GetTagFilterPhoneList> entity) {
                        if (entity != null && entity.getData() != null) {
                            GetTagFilterPhoneList tagPhoneList = entity.getData();
                            int total = tagPhoneList.getTotal();
                            LogUtil.info("MainContactFragment", "total数量：" + total);
                            // Counts the phone numbers the server returned, not the contacts found
                            // locally, so the next offset matches server paging even when some
                            // phones are not in the store.
                            addLoadedCount(tagPhoneList.getPhoneList() == null ? 0 : tagPhoneList.getPhoneList().size());
                            showTagContacts(tagPhoneList, appending, total);
                        }
                    }
                });
    }

    private void addLoadedCount(int loadedCount) {
        this.loadedCount += loadedCount;
    }

    /**
     * Phones are resolved against the local store, so a page can show fewer rows than numbers. An
     * empty phone list ends paging at once.
     */
    private void showTagContacts(GetTagFilterPhoneList tagPhoneList, boolean append, int total) {
        List<SuperContact> list = SuperContactManager.getInstance().getContactsByPhones(
                tagPhoneList.getPhoneList());
        if (CommonUtils.isListEmpty(tagPhoneList.getPhoneList())) {
            adapter.loadMoreEnd();
            return;
        }
        List<ContactPeopleEntity> entities = ContactConverter.toContactPeopleList(list);
        if (entities != null && entities.size() > 0) {
            // Later pages append; page 0 replaces the list that loadTagContacts cleared.
            if (append) {
                adapter.addData(entities);
            } else {
                adapter.setNewData(entities);
            }
        }
        if (this.loadedCount >= total) {
            adapter.loadMoreEnd();
        } else {
            adapter.loadMoreComplete();
        }
    }

    /**
     * Re-enables background reloads, then reloads the local list. The decoration is removed before
     * being added so it ends up attached once whether or not a tag view removed it earlier.
     */
    private void showAllContacts() {
        hasMore = true;
        recyclerView.removeItemDecoration(sectionDecoration);
        loadLocalContacts();
        recyclerView.addItemDecoration(sectionDecoration);
        // 模式 4 下隐藏右侧的导航索引
        if (bundleType == 4) {
            sideBar.setVisibility(View.GONE);
        } else {
            sideBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onLoadMoreRequested() {
        if (selectedTag != null && !selectedTag.getTagId().equals("DEFAULT_TAG_ALL_-1")) {
            loadTagContacts(loadedCount, selectedTag.getTagId(), selectedTag.getTagName());
        }
    }

    /**
     * Records the invite through FriendInviteUtil, then asks the server for a share URL; invite
     * type is 2 for user type 1 and 1 otherwise. If the response has a "url", an invite SMS goes
     * to the contact's phone.
     */
    public void inviteContact(final ContactPeopleEntity entity, int position) {
        if (entity != null && entity.getPhone() != null) {
            FriendInviteUtil.inviteFriend("super_address_book", "1", entity, entity.getPhone(), null, position);

            final int inviteType = 1 == entity.getUserType() ? 2 : 1;
            YemaiApiClient.getInstance().generateShareUrl(inviteType, null, new DefaultCallback<JsonObject>() {
                @Override
                public void onSuccess(BaseEntity<JsonObject> response) {
                    super.onSuccess(response);
                    JsonObject dataObj = response.getData();
                    if (dataObj != null && dataObj.has("url")) {
                        String url = dataObj.get("url").getAsString();
                        CommonUtils.sendInviteSms(getActivity(), entity.getPhone(), url);
                    }
                }

                @Override
                public void onErrorResponse(int code, ErrorData errorData) {
                    super.onErrorResponse(code, errorData);
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFocusStatusChange(FocusStatusEvent event) {
        if (event != null) {
            updateRelationStatus(event.getCpId(), event.getUserType(), event.isFollowed());
        }
    }

    private void updateRelationStatus(String cpId, int userType, boolean followed) {
        if (TextUtils.isEmpty(cpId)) {
            return;
        }
        if (adapter == null) {
            return;
        }
        List<ContactPeopleEntity> list = adapter.getData();
        // Every row with that cpId is updated, not just the first, and each is saved to the store
        // on a worker thread.
        for (int i = 0; i < list.size(); i++) {
            ContactPeopleEntity entity = list.get(i);
            if (entity != null && cpId.equals(entity.getCpId())) {
                entity.setRelationStatus(followed ? 1 : 0);
                final SuperContact superContact = ContactConverter.toSuperContact(entity);
                ThreadPoolUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        SuperContactManager.getInstance().saveContact(superContact);
                    }
                });
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}
