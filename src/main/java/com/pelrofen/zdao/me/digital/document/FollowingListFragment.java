/*
 * Shows one paged list of followed people (type 1) or followed companies (type 2), with a
 * horizontal strip of tag chips that filters it. refreshIfNeeded is the main entry: it resets the
 * tag filter, reloads the chips through loadTags, and loads the first page through loadPeopleList
 * or loadCompanyList. Each API callback hands its result to showPeopleList or showCompanyList,
 * which fill the FollowingAdapter. The needRefresh flag gates that reload, so account changes,
 * focus events, menu actions and the tag editor only mark it, and the reload runs on the next
 * visible, resumed pass. The listener and EventBus registrations made in onCreate and onCreateView
 * are undone in onDestroyView.
 */
package com.pelrofen.zdao.me.digital.document;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.account.entity.AccountInfoEntity;
import com.pelrofen.zdao.activity.HomeActivity;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.SearchApiImpl;
import com.pelrofen.zdao.api.request.UserApiClient;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.TextCountData;
import com.pelrofen.zdao.base.PairCallback;
import com.pelrofen.zdao.supercontact.convert.ContactConverter;
import com.pelrofen.zdao.supercontact.select.ContactSelectManager;
import com.pelrofen.zdao.supercontact.select.SelectListener;
import com.pelrofen.zdao.enterprise.company.CompanyDetailActivity;
import com.pelrofen.zdao.enterprise.company.CompanyFollowManager;
import com.pelrofen.zdao.eventbus.EmptyEventV;
import com.pelrofen.zdao.eventbus.FocusStatusEvent;
import com.pelrofen.zdao.eventbus.NoteUpdateEvent;
import com.pelrofen.zdao.home.main.view.PopupMenus;
import com.pelrofen.zdao.home.supercontact.entity.ContactPeopleEntity;
import com.pelrofen.zdao.im.msgdetail.activity.ChatDetailActivity;
import com.pelrofen.zdao.me.activity.FollowingTagActivity;
import com.pelrofen.zdao.me.digital.DigitalFollowingActivity;
import com.pelrofen.zdao.me.digital.adapter.FollowingAdapter;
import com.pelrofen.zdao.me.digital.entities.DocumentsEntity;
import com.pelrofen.zdao.me.digital.entities.FilterFollowingCompanyEntity;
import com.pelrofen.zdao.me.digital.entities.FilterFollowingPeopleEntity;
import com.pelrofen.zdao.me.digital.entities.FollowTagListEntity;
import com.pelrofen.zdao.persondetails.PersonDetailActivity;
import com.pelrofen.zdao.search.RecmdDataActivity;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.PermissionUtils;
import com.pelrofen.zdao.view.IconFontTextView;
import com.pelrofen.zdao.view.LoadMoreView2;
import com.pelrofen.zdao.view.SimpleRefreshLayout;
import com.pelrofen.zdao.view.dialog.VipConstraintDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FollowingListFragment extends BaseDocumentFragment
        implements BaseQuickAdapter.RequestLoadMoreListener, SelectListener, View.OnClickListener {
    LinearLayout tagContainer;
    HorizontalScrollView tagScrollView;
    SimpleRefreshLayout refreshLayout;
    FollowingAdapter adapter;
    /**
     * List kind taken from the "type" argument: 1 loads people, 2 loads companies, and any other
     * value loads nothing and ignores row clicks.
     */
    int type;
    private IconFontTextView deleteTagView;
    private boolean selectable;
    /**
     * Read from "select_mode". 0 opens detail screens, 1 toggles people in ContactSelectManager's
     * shared selection, and 2 and 3 report a single picked person; modes other than 0 matter only
     * for people.
     */
    private int selectMode = 0;
    /**
     * Page counter shared by both loaders. A first-page load resets it to 0, load-more raises it
     * before the request, and a failed load-more lowers it again, so a retry asks for the same
     * page.
     */
    private int pageIndex = 0;
    /**
     * Tag name of the chosen chip, taken from the chip view's tag. Empty means no filter, and the
     * loaders turn it into the "all" string resource.
     */
    private String selectedTag = "";
    private String lastPage;                    // 上一层埋点
    private String logPage;                     // 本层埋点
    /**
     * Starts true, so the first visible, resumed pass loads tags and list even when no event has
     * marked it.
     */
    boolean needRefresh = true;
    /**
     * Being static, this one list is shared by every instance of the fragment, and each
     * onViewCreated replaces it with a new empty list.
     */
    static ArrayList<FollowTagListEntity.Tags> tagList;

    /**
     * State 1 only sets the flag. Other states are ignored, and nothing reloads until
     * refreshIfNeeded next runs.
     */
    private AccountManager2.AccountChangeListener accountListener =
            new AccountManager2.AccountChangeListener() {
                @SuppressLint("SwitchIntDef")
                @Override
                public void onAccountChanged(AccountInfoEntity account, int state) {
                    switch (state) {
                        case 1:
                            needRefresh = true;
                            break;
                        default:
                            break;
                    }
                }
            };

    /**
     * Without "select_mode" or "last_page", onCreate reads mode 0 (Bundle.getInt's default) and a
     * null last page.
     */
    public static FollowingListFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        FollowingListFragment fragment = new FollowingListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static FollowingListFragment newInstanceWithMode(int type, int selectMode) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putInt("select_mode", selectMode);
        FollowingListFragment fragment = new FollowingListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static FollowingListFragment newInstanceWithLastPage(int type, int selectMode, String lastPage) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putInt("select_mode", selectMode);
        args.putString("last_page", lastPage);
        FollowingListFragment fragment = new FollowingListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // onCreate calls getInt on the bundle without a null check, so the fragment must be built
        // through one of the factories above.
        type = bundle.getInt("type");
        selectMode = bundle.getInt("select_mode");
        lastPage = bundle.getString("last_page");
        DocumentsEntity.Document serializable = (DocumentsEntity.Document) bundle.getSerializable("document_data");
        // Only company lists watch CompanyFollowManager. onDestroyView removes this observer.
        if (type == 2) {
            CompanyFollowManager.getInstance().addObserver(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // These registrations are undone in onDestroyView, so each new view of the fragment adds
        // them once and removes them once.
        if (1 == type) {
            ContactSelectManager.getInstance().addListener(this);
        }
        AccountManager2.getInstance().addListener(accountListener);
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.fragment_following_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tagContainer = view.findViewById(R.id.ll_container);
        tagScrollView = view.findViewById(R.id.hscroll_view);
        refreshLayout = view.findViewById(R.id.swipe_refresh);
        // Chips are rebuilt from this list by refreshTagViews once loadTags' callback fills it.
        tagList = new ArrayList<>();

        deleteTagView = view.findViewById(R.id.tv_delete_tag);
        deleteTagView.setOnClickListener(this);
        adapter = new FollowingAdapter(null, type);
        adapter.setFragment(this);
        // The adapter reads selectable only here, so setSelectable has to be called before the
        // view is created.
        adapter.setWrapTags(selectable);
        adapter.setSelectMode(selectMode);
        setupAdapter(this, adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                FollowingAdapter.FollowingItem item = (FollowingAdapter.FollowingItem) adapter.getItem(position);
                // Header, footer or load-more rows can have no FollowingItem or no data, and those
                // clicks are dropped.
                if (item == null || item.data == null) {
                    return;
                }
                if (1 == type) {
                    // Toggle mode: a selected person is removed, and an unselected one is added
                    // unless the manager is full. When full, the limit dialog shows and no change
                    // is broadcast. After a change the whole selection is sent out, and
                    // onListChanged below repaints the rows.
                    if (selectMode == 1) {
                        ContactPeopleEntity data = ContactConverter.fromFilterFollowing((FilterFollowingPeopleEntity.FilterFollowingPeople) item.data);
                        if (ContactSelectManager.getInstance().containsPerson(data)) {
                            ContactSelectManager.getInstance().removePerson(data);
                        } else {
                            if (ContactSelectManager.getInstance().isFull()) {
                                VipConstraintDialog.showGroupInviteLimit(getActivity());
                                return;
                            }
                            ContactSelectManager.getInstance().addPerson(data);
                        }
                        ContactSelectManager.getInstance().notifyListChanged(null, ContactSelectManager.getInstance().getSelectedPeople());
                    } else if (selectMode == 3) {
                        ContactPeopleEntity data = ContactConverter.fromFilterFollowing((FilterFollowingPeopleEntity.FilterFollowingPeople) item.data);
                        // Modes 2 and 3 accept only people whose user type is 0 (see isZdaoer).
                        // Anyone else gets a toast and is not reported.
                        if (!checkIsZdaoer(data)) {
                            return;
                        }
                        ContactSelectManager.getInstance().notifyItemChanged(null, data);
                    } else if (selectMode == 2) {
                        ContactPeopleEntity data = ContactConverter.fromFilterFollowing((FilterFollowingPeopleEntity.FilterFollowingPeople) item.data);
                        if (!checkIsZdaoer(data)) {
                            return;
                        }
                        ContactSelectManager.getInstance().notifyItemChanged(null, data);
                    } else {
                        FilterFollowingPeopleEntity.FilterFollowingPeople people = (FilterFollowingPeopleEntity.FilterFollowingPeople) item.data;
                        PersonDetailActivity.start(getActivity(), people.getCpId(), people.getUtype());
                    }
                } else if (2 == type) {
                    FilterFollowingCompanyEntity.FilterFollowingCompany company = (FilterFollowingCompanyEntity.FilterFollowingCompany) item.data;
                    CompanyDetailActivity.start(getActivity(), company.getCompanyId());
                }
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Child clicks can report a negative position, for example for a row that was just
                // removed, so those are dropped before getItem.
                if (position < 0) {
                    return;
                }
                FollowingAdapter.FollowingItem item = (FollowingAdapter.FollowingItem) adapter.getItem(position);
                int viewId = view.getId();
                if (1 == type) {
                    FilterFollowingPeopleEntity.FilterFollowingPeople element = (FilterFollowingPeopleEntity.FilterFollowingPeople) item.data;
                    if (viewId == R.id.iv_more) {
                        // The callback's Boolean is the follow state after the menu action. On
                        // false the row is removed, checked against the current size because the
                        // list can change while the menu is open. Either way the whole list and
                        // its tags reload at once.
                        PopupMenus.showFollowMenu(view, element.getCpId(), 0, true, new PairCallback<Integer,Boolean>() {
                            @Override
                            public void onResult(Integer pos, Boolean follow) {
                                if (!follow) {
                                    if (position < adapter.getData().size()) {
                                        adapter.remove(position);
                                    }
                                }
                                needRefresh = true;
                                refreshIfNeeded();
                            }
                        });
                    } else if (viewId == R.id.tv_chat) {
                        ChatDetailActivity.startChat(getActivity(), null, element.getCpId());
                    }
                } else if (2 == type) {
                    FilterFollowingCompanyEntity.FilterFollowingCompany company = (FilterFollowingCompanyEntity.FilterFollowingCompany) item.data;
                    if (viewId == R.id.tv_cancel) {
                        unfollowCompany(getActivity(), company.getCompanyId(), position);
                    } else if (viewId == R.id.iv_more) {
                        // Menu indexes match these three entries in order, so the which value in
                        // onItemClick below picks the same position. The map colors only index 0.
                        ArrayList<Pair<String, String>> list = new ArrayList<>(4);
                        list.add(new Pair<>(CommonUtils.getString(R.string.icon_font_hl_collection), "已收藏"));
                        list.add(new Pair<>(CommonUtils.getString(R.string.icon_font_ic_pop_addtips), "添加标签"));
                        list.add(new Pair<>(CommonUtils.getString(R.string.icon_font_ic_xiangsigongsi), "查看类似公司"));
                        HashMap<Integer, Integer> hashMap = new HashMap<>();
                        hashMap.put(0, CommonUtils.getColor(R.color.color_0077FF));
                        PopupMenus.showColoredIconMenu(view, list, hashMap, 0.5f, new PopupMenus.OnItemClickListener() {
                            @Override
                            public void onItemClick(int which) {
                                switch (which) {
                                    case 0:
                                        unfollowCompany(getActivity(), company.getCompanyId(), position);
                                        break;
                                    case 1:
                                        // Case 1 calls follow with true for this company and
                                        // reloads tags and list only when the callback reports
                                        // true.
                                        CompanyFollowManager.getInstance().follow(getActivity(), company.getCompanyId(), true, new CompanyFollowManager.FollowCallback() {
                                            @Override
                                            public void onFollowResult(boolean ret) {
                                                if (ret) {
                                                    needRefresh = true;
                                                    refreshIfNeeded();
                                                }
                                            }
                                        });
                                        break;
                                    case 2:
                                        RecmdDataActivity.startRecmdData(getActivity(), "similar_company", company.getCompanyId());
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                    }
                }
            }
        });
        adapter.setLoadMoreView(new LoadMoreView2());

        refreshLayout.setOnRefreshListener(new SimpleRefreshLayout.RefreshListener() {
            @Override
            public void onRefresh(View v) {
                // The header is closed at once, in its default state when offline and as success
                // otherwise. The first-page reload still runs for the current tag, and when
                // offline its onError shows the network toast.
                if (!CommonUtils.isNetworkAvailable()) {
                    refreshLayout.finishRefresh(SimpleRefreshLayout.DEFAULT_STATE);
                } else {
                    refreshLayout.finishRefresh(SimpleRefreshLayout.RESULT_SUCCESS);
                }
                if (1 == type) {
                    loadPeopleList(selectedTag, false);
                } else if (2 == type) {
                    loadCompanyList(selectedTag, false);
                }
            }

            @Override
            public void onPullProgress(View v, float progress) {

            }

            @Override
            public void onRefreshStop(View v) {

            }
        });

        // Page ids are passed to the adapter, 'focus_person' for people and 'favorite_company' for
        // companies.
        if (type == 1) {
            adapter.setPageId("focus_person");
        } else if (type == 2) {
            adapter.setPageId("favorite_company");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first visible, resumed pass: a fragment added straight to its screen (no pager
        // sets its hint) keeps the default visible hint.
        if (getUserVisibleHint()) {
            refreshIfNeeded();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            refreshIfNeeded();
        }
        // Page views are logged only when the fragment was opened with last page "super_contact"
        // and its host is one of the two activity types; any other host logs nothing here.
        if (isVisibleToUser && isResumed() && TextUtils.equals("super_contact", lastPage)) { // 从超级名片列表进入
            if (getActivity() instanceof HomeActivity) { // 首页
                if (1 == type) {
                    LogAgent.pageView("super_address_follow");
                } else if (2 == type) {
                    LogAgent.pageView("super_address_favorite");
                }
            } else if (getActivity() instanceof DigitalFollowingActivity) { // 数据宝页面
                if (1 == type) {
                    LogAgent.pageView("super_address_follow");
                } else if (2 == type) {
                    LogAgent.pageView("super_address_favorite");
                }
            }
        }
        if (isVisibleToUser && isResumed()) {
            // Tab value is 1 for the people list and 0 for anything else.
            int tab = 1 == type ? 1 : 0;
            LogAgent.action("favorite_company_follow_person", "click_tab", LogAgent.json().add("tab_value", tab).get());
        }
    }

    @Override
    public void setKeyword(String keyword) {

    }

    @Override
    public void onListChanged(String groupId, List<ContactPeopleEntity> selectedPeople) {
        if (1 == type && selectMode == 1) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onItemChanged(String groupId, ContactPeopleEntity data) {
    }

    /**
     * A null entity counts as not qualifying.
     */
    private boolean isZdaoer(ContactPeopleEntity data) {
        return data != null && data.getUserType() == 0;
    }

    private boolean checkIsZdaoer(ContactPeopleEntity data) {
        if (!isZdaoer(data)) {
            CommonUtils.showToast(R.string.select_beyond_none_zdaoer);
            return false;
        }
        return true;
    }


    /**
     * Unfollows through CompanyFollowManager. The row at the position captured at click time is
     * removed only when the callback reports false, and an empty id sends no request.
     */
    private void unfollowCompany(Activity activity, String companyId, final int position) {
        if (TextUtils.isEmpty(companyId)) {
            return;
        }
        CompanyFollowManager.getInstance().follow(activity, companyId, false, new CompanyFollowManager.FollowCallback() {
            @Override
            public void onFollowResult(boolean ret) {
                if (!ret) {
                    adapter.remove(position);
                }
            }
        });
    }


    /**
     * Load-more example: after a first page (pageIndex 0, offset 0), two load-more calls send
     * offsets 15 and 30. If the second fails, pageIndex drops back to 1, so the next attempt asks
     * for 30 again.
     */
    private void loadCompanyList(String tag, final boolean isLoadMore) {
        if (TextUtils.isEmpty(tag)) {
            tag = CommonUtils.getString(R.string.all);
        }
        if (isLoadMore) {
            pageIndex++;
        } else {
            pageIndex = 0;
        }
        // offset in items, 15 per page
        SearchApiImpl.getInstance().fetchFollowingCompaniesByTag(tag, pageIndex * 15, new DefaultCallback<FilterFollowingCompanyEntity>() {
            @Override
            public void onError(Throwable e) {
                // A failed first-page load keeps the current rows and only shows the toast, and
                // only while the host activity is still alive.
                super.onError(e);
                if (isLoadMore) {
                    pageIndex--;
                    adapter.loadMoreFail();
                }
                if (getActivity() != null && CommonUtils.isActivityAlive(getActivity())) {
                    CommonUtils.showToast(R.string.net_work_err);
                }
            }

            @Override
            public void onSuccess(BaseEntity<FilterFollowingCompanyEntity> obj) {
                FilterFollowingCompanyEntity data = obj.getData();
                showCompanyList(data, isLoadMore);
            }
        });
    }

    /**
     * Same paging as loadCompanyList, except that the people API takes the page index itself
     * instead of an item offset.
     */
    private void loadPeopleList(String tag, final boolean isLoadMore) {
        if (TextUtils.isEmpty(tag)) {
            tag = CommonUtils.getString(R.string.all);
        }
        if (isLoadMore) {
            pageIndex++;
        } else {
            pageIndex = 0;
        }
        UserApiClient.getInstance().loadFilteredPeople(tag, pageIndex, new DefaultCallback<FilterFollowingPeopleEntity>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (isLoadMore) {
                    pageIndex--;
                    adapter.loadMoreFail();
                }
                if (getActivity() != null && CommonUtils.isActivityAlive(getActivity())) {
                    CommonUtils.showToast(R.string.net_work_err);
                }
            }

            @Override
            public void onSuccess(BaseEntity<FilterFollowingPeopleEntity> entity) {
                FilterFollowingPeopleEntity data = entity.getData();
                showPeopleList(data, isLoadMore);
            }
        });
    }

    /**
     * The chip list is cleared before the request, so a failed request redraws an empty strip and
     * hides the tag button.
     */
    private void loadTags(int type) {
        String filterType = "";
        if (1 == type) {
            filterType = "follow_user";
        } else if (2 == type) {
            filterType = "follow_company";
        }
        tagList.clear();
        UserApiClient.getInstance().loadFollowTagList(filterType, new DefaultCallback<FollowTagListEntity>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                refreshTagViews();
            }

            @Override
            public void onSuccess(BaseEntity<FollowTagListEntity> obj) {
                super.onSuccess(obj);
                FollowTagListEntity data = obj.getData();
                FollowTagListEntity.Tags allTags = new FollowTagListEntity.Tags();
                allTags.setAllTag();
                int allCount = 0;
                ArrayList<FollowTagListEntity.Tags> tags = new ArrayList<>();
                // Each tag count must be a decimal integer string because it goes through
                // parseInt. Example: counts "3", "0", "5" keep the two non-zero tags, give the
                // "all" chip the count "8", and build the list as [all, first, third]. If every
                // count is 0, or there are no tags, no chip is added, not even "all".
                if (data.getTagList() != null && data.getTagList().length > 0) {
                    for (FollowTagListEntity.Tags tag : data.getTagList()) {
                        int inc = Integer.parseInt(tag.getTagCount());
                        if (inc > 0) {
                            tags.add(tag);
                            allCount += inc;
                        }
                    }
                }
                if (allCount > 0) {
                    allTags.setTagCount("" + allCount);
                    tagList.add(allTags);
                    tagList.addAll(tags);
                }
                refreshTagViews();
            }
        });
    }

    private void showCompanyList(FilterFollowingCompanyEntity data, boolean isLoadMore) {
        // Responses can arrive after the fragment is detached, and the adapter is not touched
        // then.
        if (!isAdded()) {
            return;
        }
        // An empty page ends load-more. On a first page it also clears the rows so the empty tip
        // shows, and on load-more the rows already shown stay.
        if (data == null || CommonUtils.isEmpty(data.getList())) {
            setEmptyTipWithIcon(R.string.following_company_empty, R.drawable.img_none_co);
            adapter.loadMoreEnd();
            if (!isLoadMore) {
                adapter.setNewData(null);
            }
            return;
        }
        adapter.loadMoreComplete();
        List<FollowingAdapter.FollowingItem> dataList = new ArrayList<>();
        for (FilterFollowingCompanyEntity.FilterFollowingCompany item : data.getList()) {
            // Companies without an id are dropped, so a page can add fewer rows than the server
            // sent.
            if (item != null && !TextUtils.isEmpty(item.getCompanyId())) {
                dataList.add(new FollowingAdapter.FollowingItem(2, item));
            }
        }
        if (isLoadMore) {
            adapter.addData(dataList);
        } else {
            adapter.setNewData(dataList);
            // Only a first page can switch load-more off, when it does not fill the screen.
            adapter.disableLoadMoreIfNotFullPage();
        }
    }

    /**
     * Same flow as showCompanyList, for people rows keyed by cp id and with the people empty tip.
     */
    private void showPeopleList(FilterFollowingPeopleEntity data, boolean isLoadMore) {
        if (!isAdded()) {
            return;
        }
        if (data == null || CommonUtils.isEmpty(data.getList())) {
            setEmptyTipWithIcon(R.string.following_people_empty, R.drawable.img_none_friends);
            adapter.loadMoreEnd();
            if (!isLoadMore) {
                adapter.setNewData(null);
            }
            return;
        }
        adapter.loadMoreComplete();
        List<FollowingAdapter.FollowingItem> dataList = new ArrayList<>();
        for (FilterFollowingPeopleEntity.FilterFollowingPeople item : data.getList()) {
            if (item != null && !TextUtils.isEmpty(item.getCpId())) {
                dataList.add(new FollowingAdapter.FollowingItem(1, item));
            }
        }
        if (isLoadMore) {
            adapter.addData(dataList);
        } else {
            adapter.setNewData(dataList);
            adapter.disableLoadMoreIfNotFullPage();
        }
    }

    /**
     * Rebuilds every chip from tagList. With no tags or no context, the tag button hides and the
     * earlier chips stay removed.
     */
    private void refreshTagViews() {
        tagContainer.removeAllViews();
        if (tagList == null || tagList.isEmpty() || getContext() == null) {
            deleteTagView.setVisibility(View.GONE);
            return;
        }
        deleteTagView.setVisibility(View.VISIBLE);
        tagContainer.setVisibility(View.VISIBLE);
        for (FollowTagListEntity.Tags tag : tagList) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_following_tag, null);
            TextView tv = view.findViewById(R.id.tv_tag);
            tv.setText(tag.getTagName());
            // The chip view's tag carries the tag name. The click handler reads it back into
            // selectedTag, and load-more and refresh then reuse it.
            view.setTag(tag.getTagName());
            // A chip gets a click listener only when its count is positive or its id is "ALL_ID".
            // The loop stops at the first tag that meets neither, so that chip and every later one
            // are left out.
            if (Integer.parseInt(tag.getTagCount()) > 0 || TextUtils.equals(tag.getTagId(), "ALL_ID")) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the chip that is already selected does not reload.
                        if (v.isSelected()) {
                            return;
                        }
                        String tag = (String) v.getTag();
                        selectedTag = tag;
                        // Clears every other chip first, so only one chip shows as selected.
                        for (int i = 0; i < tagContainer.getChildCount(); i++) {
                            View child = tagContainer.getChildAt(i);
                            if (child.isSelected()) {
                                child.setSelected(false);
                            }
                        }
                        v.setSelected(true);
                        if (1 == type) {
                            setEmptyTipWithIcon(R.string.following_people_empty, R.drawable.img_none_friends);
                            loadPeopleList(tag, false);
                        } else if (2 == type) {
                            setEmptyTipWithIcon(R.string.following_company_empty, R.drawable.img_none_co);
                            loadCompanyList(tag, false);
                        }
                        // 点击标签
                        if (logPage != null && (1 == type || 2 == type)) {
                            LogAgent.action(logPage, "click_tags", LogAgent.json().add("tag", tag).get());
                        }
                    }
                });
            } else {
                break;
            }
            tagContainer.addView(view);
            tagContainer.invalidate();
        }
        if (tagContainer.getChildCount() > 0) {
            tagScrollView.setVisibility(View.VISIBLE);
            // The first chip, "all" when present, starts selected, matching the empty selectedTag
            // that refreshIfNeeded sets.
            tagContainer.getChildAt(0).setSelected(true);
            tagScrollView.scrollTo(0, 0);
        } else {
            tagScrollView.setVisibility(View.GONE);
        }
    }

    /**
     * Only marks the list. The reload waits for the next refreshIfNeeded call.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFocusStatusChange(FocusStatusEvent event) {
        markNeedRefresh();
    }

    @Override
    public void onLoadMoreRequested() {
        if (1 == type) {
            loadPeopleList(selectedTag, true);
        } else if (2 == type) {
            loadCompanyList(selectedTag, true);
        }
    }

    /**
     * Does a full reload once per marking: the filter goes back to "all", the tags are refetched
     * and the first page is requested. The flag is cleared as soon as the requests are sent, not
     * when they succeed, so a failed load is not retried until something marks the list again.
     */
    public void refreshIfNeeded() {
        if (needRefresh) {
            selectedTag = "";
            loadTags(type);
            if (1 == type) {
                loadPeopleList(null, false);
            } else if (2 == type) {
                loadCompanyList(null, false);
            }
            needRefresh = false;
        }
    }

    /**
     * Only read in onViewCreated.
     */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void markNeedRefresh() {
        needRefresh = true;
    }

    /**
     * While this is null, chip clicks are not logged.
     */
    public void setLogPage(String logPage) {
        this.logPage = logPage;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Marks the list before opening the tag editor, so the onResume that follows on return
        // reloads tags and rows.
        if (id == R.id.tv_delete_tag) {
            needRefresh = true;
            FollowingTagActivity.Launcher.start(getActivity(), type);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRadarResultEvent(EmptyEventV event) {
        if (1 == type) {
            loadPeopleList(selectedTag, false);
        } else if (2 == type) {
            loadCompanyList(selectedTag, false);
        }
    }

    @Override
    public void onDestroyView() {
        // Mirrors the registrations in onCreateView, and also removes the company observer that
        // onCreate added for type 2.
        if (1 == type) {
            ContactSelectManager.getInstance().removeListener(this);
        }
        AccountManager2.getInstance().removeListener(accountListener);
        CompanyFollowManager.getInstance().removeObserver(this);
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Rows are repainted when contacts can sync after the permission result, since the
        // adapter's rows may depend on it.
        PermissionUtils.handleAutoUploadPermission(getActivity(), requestCode, permissions, grantResults);
        if (PermissionUtils.canSyncContacts()) {
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoteUpdate(NoteUpdateEvent event) {
        // Finds the first row whose company id or cp id equals the event's target. It stores the
        // note text and the event's date and time joined by one space, and redraws only that row.
        // Other event types, or a target not in the list, change nothing.
        if (event.getType() == 1 || event.getType() == 2) {
            int position = -1;
            List<FollowingAdapter.FollowingItem> data = adapter.getData();
            for (int i = 0; i < data.size(); i++) {
                FilterFollowingCompanyEntity.FilterFollowingCompany company = null;
                FilterFollowingPeopleEntity.FilterFollowingPeople people = null;
                String id = null;

                FollowingAdapter.FollowingItem item = data.get(i);
                Object itemO = item.data;
                if (itemO instanceof FilterFollowingCompanyEntity.FilterFollowingCompany) {
                    company = (FilterFollowingCompanyEntity.FilterFollowingCompany) itemO;
                    id = company.getCompanyId();

                } else if (itemO instanceof FilterFollowingPeopleEntity.FilterFollowingPeople) {
                    people = (FilterFollowingPeopleEntity.FilterFollowingPeople) itemO;
                    id = people.getCpId();
                }
                if (CommonUtils.isEqual(id, event.getTargetId())) {
                    TextCountData data1 = new TextCountData();
                    data1.setText(event.getNote());
                    data1.setTime(event.getDate() + " " + event.getTime());
                    if (company != null) {
                        company.setItemNoteInfo(data1);
                    } else if (people != null) {
                        people.setItemNoteInfo(data1);
                    }
                    position = i;
                    break;
                }
            }
            if (position >= 0) {
                adapter.notifyItemChanged(position);
            }
        }
    }
}
