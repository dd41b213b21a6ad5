/*
 * Shows a paged list of the people (type 1) or companies (type 2) the current account follows,
 * with a horizontal strip of tag filters above it. Loading runs through loadData, which fires only
 * while needRefresh is set, so account changes, focus-status events and follow edits just set the
 * flag and the next visible resume reloads. Tags come from loadTags and render in showTagViews,
 * and a tag click reloads the list for that tag name. People and companies share the page counter,
 * adapter and load-more path, but differ in request paging and in click handling. In the select
 * modes, person taps go to ContactSelectionManager instead of opening a detail page.
 */
package com.pelrofen.zdao.me.digital.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.account.entity.AccountInfoEntity;
import com.pelrofen.zdao.api.request.ApiCallback;
import com.pelrofen.zdao.api.request.UserApiClient;
import com.pelrofen.zdao.api.request.CompanyApi;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.base.BaseCallback;
import com.pelrofen.zdao.enterprise.company.CompanyDetailActivity;
import com.pelrofen.zdao.enterprise.company.CompanyFollowManager;
import com.pelrofen.zdao.eventbus.FocusStatusEvent;
import com.pelrofen.zdao.home.main.view.ActionPopup;
import com.pelrofen.zdao.home.supercontact.entity.ContactPeopleEntity;
import com.pelrofen.zdao.home.supercontact.manager.ContactChangeListener;
import com.pelrofen.zdao.home.supercontact.manager.ContactSelectionManager;
import com.pelrofen.zdao.home.supercontact.util.ContactConverter;
import com.pelrofen.zdao.im.msgdetail.activity.ChatDetailActivity;
import com.pelrofen.zdao.me.digital.adapter.FollowingAdapter;
import com.pelrofen.zdao.me.digital.entities.DocumentsEntity;
import com.pelrofen.zdao.me.digital.entities.FilterFollowingCompanyEntity;
import com.pelrofen.zdao.me.digital.entities.FilterFollowingPeopleEntity;
import com.pelrofen.zdao.me.digital.entities.FollowTagListEntity;
import com.pelrofen.zdao.persondetails.PersonDetailActivity;
import com.pelrofen.zdao.search.RecmdDataActivity;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.view.LoadMoreView2;
import com.pelrofen.zdao.view.SimpleRefreshLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves both list kinds, and type picks the branch in almost every method. It is the adapter's
 * load-more listener and, for people lists, a contact-selection listener.
 */
public class DigitalFollowingFragment extends BaseDigitalListFragment implements BaseQuickAdapter.RequestLoadMoreListener, ContactChangeListener {
    /**
     * Holds one inflated view per tag. Its child order matches followTags up to the first tag that
     * showTagViews skips.
     */
    LinearLayout containerLayout;

    /**
     * 1 means followed people and 2 means followed companies. Any other value inflates the screen
     * but loads no rows and opens nothing on click.
     */
    int type;
    FollowingAdapter adapter;

    /**
     * Wraps containerLayout. It is hidden when no tag view was added and scrolled back to the
     * start whenever tags are rebuilt.
     */
    HorizontalScrollView tagScrollView;

    SimpleRefreshLayout refreshLayout;
    /**
     * Read from the arguments in onCreate and null unless the three-argument factory was used.
     * Nothing else in this class reads it.
     */
    private DocumentsEntity.Document document;
    /**
     * 0 opens detail pages on tap, 1 toggles multi-selection, and 2 and 3 each report one picked
     * person. Only people lists (type 1) act on it.
     */
    private int selectMode = 0;
    /**
     * Zero-based page index shared by people and company requests. It is reset to 0 on every fresh
     * load and raised by one per load-more.
     */
    private int page = 0;

    /**
     * Tag name sent with each request. An empty value makes loadPeople and loadCompanies send the
     * localized "all" string instead.
     */
    String currentTag = "";
    /**
     * Static, so every instance of this fragment reads and rewrites the same list. Each
     * onViewCreated replaces it with a new empty list, and each tag response clears and refills
     * it.
     */
    static ArrayList<FollowTagListEntity.Tags> followTags = null;
    /**
     * Starts true so the first visible resume loads data. It is cleared inside loadData right
     * after the requests are sent.
     */
    boolean needRefresh = true;
    /**
     * Marks the list stale when the account manager reports change code 1; other codes are
     * ignored. The reload itself waits for the next loadData call.
     */
    private AccountManager2.AccountChangeListener accountListener = new AccountManager2.AccountChangeListener() { // from class: com.pelrofen.zdao.me.digital.fragments.DigitalFollowingFragment.1
        @Override // com.pelrofen.zdao.account.AccountManager2.AccountChangeListener
        @SuppressLint({"SwitchIntDef"})
        public void onAccountChanged(AccountInfoEntity accountEntity, int i2) {
            if (i2 == 1) {
                DigitalFollowingFragment.this.needRefresh = true;
            }
        }
    };

    /**
     * The fragment must be built through one of these factories: onCreate reads getArguments()
     * without a null check, so a bare constructor would fail there. This overload omits
     * select_mode, and getInt then yields 0, which means detail mode.
     */
    public static DigitalFollowingFragment newInstance(int i2) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", i2);
        DigitalFollowingFragment digitalFollowingFragment = new DigitalFollowingFragment();
        digitalFollowingFragment.setArguments(bundle);
        return digitalFollowingFragment;
    }

    /**
     * Adds the selection mode to the bundle. The document argument stays absent, so onCreate reads
     * it as null.
     */
    public static DigitalFollowingFragment newInstance(int i2, int i3) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", i2);
        bundle.putInt("select_mode", i3);
        DigitalFollowingFragment digitalFollowingFragment = new DigitalFollowingFragment();
        digitalFollowingFragment.setArguments(bundle);
        return digitalFollowingFragment;
    }

    /**
     * The document is stored as Serializable and cast back to DocumentsEntity.Document in
     * onCreate.
     */
    public static DigitalFollowingFragment newInstance(int i2, int i3, DocumentsEntity.Document document) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", i2);
        bundle.putInt("select_mode", i3);
        bundle.putSerializable("document_data", document);
        DigitalFollowingFragment digitalFollowingFragment = new DigitalFollowingFragment();
        digitalFollowingFragment.setArguments(bundle);
        return digitalFollowingFragment;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = getArguments();
        this.type = arguments.getInt("type");
        this.selectMode = arguments.getInt("select_mode");
        this.document = (DocumentsEntity.Document) arguments.getSerializable("document_data");
        switch (this.type) {
            case 1:
            default:
                return;
            case 2:
                CompanyFollowManager.getInstance().register(this);
                return;
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        if (1 == this.type) {
            ContactSelectionManager.getInstance().addListener(this);
        }
        AccountManager2.getInstance().addListener(this.accountListener);
        EventBus.getDefault().register(this);
        return layoutInflater.inflate(R.layout.fragment_following_list, viewGroup, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.containerLayout = (LinearLayout) view.findViewById(R.id.ll_container);
        this.tagScrollView = (HorizontalScrollView) view.findViewById(R.id.hscroll_view);
        this.refreshLayout = (SimpleRefreshLayout) view.findViewById(R.id.swipe_refresh);
        followTags = new ArrayList<>();
        this.adapter = new FollowingAdapter(null, this.type);
        this.adapter.setSelectMode(this.selectMode);
        // bindAdapter is inherited. The class passes itself so it can serve as the load-more
        // listener for this adapter.
        bindAdapter(this, this.adapter);
        this.adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() { // from class: com.pelrofen.zdao.me.digital.fragments.DigitalFollowingFragment.2
            @Override // com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view2, int i2) {
                FollowingAdapter.FollowingItem followingItem = (FollowingAdapter.FollowingItem) baseQuickAdapter.getItem(i2);
                if (followingItem == null || followingItem.data == null) {
                    return;
                }
                if (1 == DigitalFollowingFragment.this.type) {
                    if (DigitalFollowingFragment.this.selectMode == 1) {
                        // Multi-select: the row is converted to a contact and its selection flips.
                        // The whole selected list is then broadcast, which reaches
                        // onContactListChanged and repaints the rows.
                        ContactPeopleEntity a2 = ContactConverter.fromFollowingPeople((FilterFollowingPeopleEntity.FilterFollowingPeople) followingItem.data);
                        if (ContactSelectionManager.getInstance().isSelected(a2)) {
                            ContactSelectionManager.getInstance().unselect(a2);
                        } else {
                            ContactSelectionManager.getInstance().select(a2);
                        }
                        ContactSelectionManager.getInstance().notifyContactListChanged(null, ContactSelectionManager.getInstance().getSelectedList());
                        return;
                    } else if (DigitalFollowingFragment.this.selectMode == 3) {
                        // Modes 3 and 2 run the same call. Each reports only the tapped person as
                        // the single choice, with no toggling.
                        ContactSelectionManager.getInstance().notifyContactPeopleSelected(null, ContactConverter.fromFollowingPeople((FilterFollowingPeopleEntity.FilterFollowingPeople) followingItem.data));
                        return;
                    } else if (DigitalFollowingFragment.this.selectMode == 2) {
                        ContactSelectionManager.getInstance().notifyContactPeopleSelected(null, ContactConverter.fromFollowingPeople((FilterFollowingPeopleEntity.FilterFollowingPeople) followingItem.data));
                        return;
                    } else {
                        FilterFollowingPeopleEntity.FilterFollowingPeople filterFollowingPeople = (FilterFollowingPeopleEntity.FilterFollowingPeople) followingItem.data;
                        PersonDetailActivity.start(DigitalFollowingFragment.this.getActivity(), filterFollowingPeople.getCpId(), 0);
                        return;
                    }
                }
                if (2 == DigitalFollowingFragment.this.type) {
                    FilterFollowingCompanyEntity.FilterFollowingCompany filterFollowingCompany = (FilterFollowingCompanyEntity.FilterFollowingCompany) followingItem.data;
                    CompanyDetailActivity.start(DigitalFollowingFragment.this.getActivity(), filterFollowingCompany.getCompanyId());
                }
            }
        });
        this.adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() { // from class: com.pelrofen.zdao.me.digital.fragments.DigitalFollowingFragment.3
            @Override // com.chad.library.adapter.base.BaseQuickAdapter.OnItemChildClickListener
            public void onItemChildClick(final BaseQuickAdapter baseQuickAdapter, final View view2, final int i2) {
                FollowingAdapter.FollowingItem followingItem = (FollowingAdapter.FollowingItem) baseQuickAdapter.getItem(i2);
                int id = view2.getId();
                if (1 == DigitalFollowingFragment.this.type) {
                    final FilterFollowingPeopleEntity.FilterFollowingPeople filterFollowingPeople = (FilterFollowingPeopleEntity.FilterFollowingPeople) followingItem.data;
                    if (id == R.id.iv_more) {
                        // Opens the person action menu for this contact. When the callback's
                        // Boolean is false, the row at the tapped position is removed.
                        ActionPopup.showPersonMenu(view2, filterFollowingPeople.getCpId(), 0, true, new BaseCallback<Integer, Boolean>() { // from class: com.pelrofen.zdao.me.digital.fragments.DigitalFollowingFragment.3.1
                            @Override // com.pelrofen.zdao.base.BaseCallback
                            public void onResult(Integer num, Boolean bool) {
                                if (!bool.booleanValue()) {
                                    baseQuickAdapter.remove(i2);
                                }
                            }
                        });
                        return;
                    } else {
                        if (id == R.id.tv_chat) {
                            ChatDetailActivity.start(DigitalFollowingFragment.this.getActivity(), null, filterFollowingPeople.getCpId());
                            return;
                        }
                        return;
                    }
                }
                if (2 == DigitalFollowingFragment.this.type) {
                    final FilterFollowingCompanyEntity.FilterFollowingCompany filterFollowingCompany = (FilterFollowingCompanyEntity.FilterFollowingCompany) followingItem.data;
                    if (id == R.id.tv_cancel) {
                        // The cancel button unfollows directly; the same action is index 0 of the
                        // more menu below.
                        DigitalFollowingFragment.this.unfollowCompany(DigitalFollowingFragment.this.getActivity(), filterFollowingCompany.getCompanyId(), i2);
                        return;
                    } else {
                        if (id == R.id.iv_more) {
                            // The list order sets the index passed to onItemSelected: 0, 1 and 2
                            // match the three entries added here.
                            ArrayList arrayList = new ArrayList(4);
                            arrayList.add(new Pair(CommonUtils.getString(R.string.icon_font_ic_pop_quxiaoguanzhu, new Object[0]), "取消关注"));
                            arrayList.add(new Pair(CommonUtils.getString(R.string.icon_font_ic_pop_addtips, new Object[0]), "添加标签"));
                            arrayList.add(new Pair(CommonUtils.getString(R.string.icon_font_ic_xiangsigongsi, new Object[0]), "查看类似公司"));
                            ActionPopup.showMenu(view2, arrayList, new ActionPopup.OnMenuItemSelectListener() { // from class: com.pelrofen.zdao.me.digital.fragments.DigitalFollowingFragment.3.2
                                @Override // com.pelrofen.zdao.home.main.view.ActionPopup.OnMenuItemSelectListener
                                public void onItemSelected(int i3) {
                                    switch (i3) {
                                        case 0:
                                            DigitalFollowingFragment.this.unfollowCompany(DigitalFollowingFragment.this.getActivity(), filterFollowingCompany.getCompanyId(), i2);
                                            return;
                                        case 1:
                                            // Index 1 calls setFollow with true and, on a true
                                            // result, forces a full reload. needRefresh is set
                                            // first because loadData does nothing otherwise.
                                            CompanyFollowManager.getInstance().setFollow(DigitalFollowingFragment.this.getActivity(), filterFollowingCompany.getCompanyId(), true, new CompanyFollowManager.FollowCallback() { // from class: com.pelrofen.zdao.me.digital.fragments.DigitalFollowingFragment.3.2.1
                                                @Override // com.pelrofen.zdao.enterprise.company.CompanyFollowManager.FollowCallback
                                                public void onResult(boolean z) {
                                                    if (z) {
                                                        DigitalFollowingFragment.this.needRefresh = true;
                                                        DigitalFollowingFragment.this.loadData();
                                                    }
                                                }
                                            });
                                            return;
                                        case 2:
                                            // Index 2 opens the recommendation screen with the
                                            // "similar_company" key and this company's id.
                                            RecmdDataActivity.start(DigitalFollowingFragment.this.getActivity(), "similar_company", filterFollowingCompany.getCompanyId());
                                            return;
                                        default:
                                            return;
                                    }
                                }
                            });
                            return;
                        }
                        return;
                    }
                }
            }
        });
        this.adapter.setLoadMoreView(new LoadMoreView2());
        // Pull-to-refresh reloads only the first page of the current tag. Tags are not reloaded
        // here.
        this.refreshLayout.setOnRefreshListener(new SimpleRefreshLayout.RefreshListener() { // from class: com.pelrofen.zdao.me.digital.fragments.DigitalFollowingFragment.4
            @Override // com.pelrofen.zdao.view.SimpleRefreshLayout.RefreshListener
            public void onPull(View view2, float f) {
            }

            @Override // com.pelrofen.zdao.view.SimpleRefreshLayout.RefreshListener
            public void onRefresh(View view2) {
                // The spinner is closed before the request is sent. The state chosen depends only
                // on network availability, not on the request's outcome.
                if (!CommonUtils.isNetworkAvailable()) {
                    DigitalFollowingFragment.this.refreshLayout.finishRefresh(SimpleRefreshLayout.DEFAULT_STATE);
                } else {
                    DigitalFollowingFragment.this.refreshLayout.finishRefresh(SimpleRefreshLayout.RESULT_SUCCESS);
                }
                if (1 == DigitalFollowingFragment.this.type) {
                    DigitalFollowingFragment.this.loadPeople(DigitalFollowingFragment.this.currentTag, false);
                } else if (2 == DigitalFollowingFragment.this.type) {
                    DigitalFollowingFragment.this.loadCompanies(DigitalFollowingFragment.this.currentTag, false);
                }
            }

            @Override // com.pelrofen.zdao.view.SimpleRefreshLayout.RefreshListener
            public void onRefreshStop(View view2) {
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean z) {
        super.setUserVisibleHint(z);
        if (z && isResumed()) {
            loadData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            loadData();
        }
    }

    /**
     * Does nothing unless needRefresh is set. It clears the tag filter, then sends the tag request
     * and the first-page list request without waiting between them, so their responses may arrive
     * in either order.
     */
    public void loadData() {
        if (this.needRefresh) {
            this.currentTag = "";
            loadTags(this.type);
            if (1 == this.type) {
                loadPeople((String) null, false);
            } else if (2 == this.type) {
                loadCompanies(null, false);
            }
            this.needRefresh = false;
        }
    }

    /**
     * Maps type 1 to "follow_user" and type 2 to "follow_company". Any other type sends an empty
     * string.
     */
    private void loadTags(int i2) {
        String str = "";
        if (1 == i2) {
            str = "follow_user";
        } else if (2 == i2) {
            str = "follow_company";
        }
        UserApiClient.getInstance().loadFollowTagList(str, new ApiCallback<FollowTagListEntity>() { // from class: com.pelrofen.zdao.me.digital.fragments.DigitalFollowingFragment.5
            @Override // com.pelrofen.zdao.api.request.ApiCallback
            public void onSuccess(BaseEntity<FollowTagListEntity> baseEntity) {
                super.onSuccess(baseEntity);
                // The payload is used without a null check; only its tag array is checked for null
                // or empty.
                FollowTagListEntity data = baseEntity.getData();
                DigitalFollowingFragment.followTags.clear();
                FollowTagListEntity.Tags tags = new FollowTagListEntity.Tags();
                tags.setAllTag();
                ArrayList arrayList = new ArrayList();
                int i2 = 0;
                if (data.getTagList() != null && data.getTagList().length > 0) {
                    int i3 = 0;
                    for (FollowTagListEntity.Tags tags2 : data.getTagList()) {
                        // Each tag count must be a decimal integer string, since Integer.parseInt
                        // throws NumberFormatException on anything else.
                        int parseInt = Integer.parseInt(tags2.getTagCount());
                        if (parseInt > 0) {
                            arrayList.add(tags2);
                            i3 += parseInt;
                        }
                    }
                    i2 = i3;
                }
                // the "all" tag is only shown when some tag has entries
                if (i2 > 0) {
                    // When the sum is 0, followTags is left empty, and showTagViews then hides the
                    // strip.
                    tags.setTagCount("" + i2);
                    DigitalFollowingFragment.followTags.add(tags);
                    DigitalFollowingFragment.followTags.addAll(arrayList);
                }
                DigitalFollowingFragment.this.showTagViews();
            }
        });
    }

    /**
     * Clears the strip and inflates one view per tag in order, using the tag name both as label
     * and as view tag. It stops adding at the first tag whose count is not positive, unless that
     * tag's id is "ALL_ID".
     */
    private void showTagViews() {
        this.containerLayout.removeAllViews();
        // With no tags or no attached context, the old views are still removed but the strip's
        // visibility is left unchanged.
        if (followTags == null || followTags.isEmpty() || getContext() == null) {
            return;
        }
        Iterator<FollowTagListEntity.Tags> it = followTags.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            FollowTagListEntity.Tags next = it.next();
            View inflate = LayoutInflater.from(getContext()).inflate(R.layout.item_following_tag, (ViewGroup) null);
            ((TextView) inflate.findViewById(R.id.tv_tag)).setText(next.getTagName());
            inflate.setTag(next.getTagName());
            // A count of "0" still passes when the id equals "ALL_ID". This rule decides whether
            // the fallback all-tag from the load handlers is drawn.
            if (Integer.parseInt(next.getTagCount()) > 0 || TextUtils.equals(next.getTagId(), "ALL_ID")) {
                inflate.setOnClickListener(new View.OnClickListener() { // from class: com.pelrofen.zdao.me.digital.fragments.DigitalFollowingFragment.6
                    @Override // android.view.View.OnClickListener
                    public void onClick(View view) {
                        // Tapping the tag that is already selected does nothing, so the same
                        // filter is not requested twice.
                        if (view.isSelected()) {
                            return;
                        }
                        // The view's tag holds the tag name, and that name, not the tag id,
                        // becomes currentTag and the request filter.
                        String str = (String) view.getTag();
                        DigitalFollowingFragment.this.currentTag = str;
                        // Clears the selection on every other tag view so only one appears
                        // selected.
                        for (int i2 = 0; i2 < DigitalFollowingFragment.this.containerLayout.getChildCount(); i2++) {
                            View childAt = DigitalFollowingFragment.this.containerLayout.getChildAt(i2);
                            if (childAt.isSelected()) {
                                childAt.setSelected(false);
                            }
                        }
                        view.setSelected(true);
                        if (1 == DigitalFollowingFragment.this.type) {
                            // Sets the empty-state text for the coming request, so an empty
                            // filtered result shows the right message.
                            DigitalFollowingFragment.this.setEmptyTextAndImage(R.string.following_people_empty, R.drawable.img_none_friends);
                            DigitalFollowingFragment.this.loadPeople(str, false);
                        } else if (2 == DigitalFollowingFragment.this.type) {
                            DigitalFollowingFragment.this.setEmptyTextAndImage(R.string.following_company_empty, R.drawable.img_none_co);
                            DigitalFollowingFragment.this.loadCompanies(str, false);
                        }
                    }
                });
                this.containerLayout.addView(inflate);
                this.containerLayout.invalidate();
            } else {
                break;
            }
        }
        // Selects the first view by default, which is the all tag whenever loadTags built the
        // list.
        if (this.containerLayout.getChildCount() > 0) {
            this.tagScrollView.setVisibility(0);
            this.containerLayout.getChildAt(0).setSelected(true);
            this.tagScrollView.scrollTo(0, 0);
        } else {
            this.tagScrollView.setVisibility(8);
        }
    }

    /**
     * Loads one page of followed people filtered by tag name; null or empty means the localized
     * "all" string. z = false restarts at page 0, and z = true asks for the next page.
     */
    private void loadPeople(@Nullable String str, final boolean z) {
        if (TextUtils.isEmpty(str)) {
            str = CommonUtils.getString(R.string.all, new Object[0]);
        }
        if (z) {
            this.page++;
        } else {
            this.page = 0;
        }
        UserApiClient.getInstance().loadFilteredPeople(str, this.page, new ApiCallback<FilterFollowingPeopleEntity>() { // from class: com.pelrofen.zdao.me.digital.fragments.DigitalFollowingFragment.7
            @Override // com.pelrofen.zdao.api.request.ApiCallback
            public void onSuccess(BaseEntity<FilterFollowingPeopleEntity> baseEntity) {
                DigitalFollowingFragment.this.onPeopleLoaded(baseEntity.getData(), z);
            }

            @Override // com.pelrofen.zdao.api.request.ApiCallback
            public void onError(Throwable th) {
                super.onError(th);
                if (z) {
                    DigitalFollowingFragment.this.page--;
                    DigitalFollowingFragment.this.adapter.loadMoreFail();
                }
                // The toast appears only when the hosting activity still exists and CommonUtils
                // reports it alive.
                if (DigitalFollowingFragment.this.getActivity() != null && CommonUtils.isActivityAlive(DigitalFollowingFragment.this.getActivity())) {
                    CommonUtils.showToast(R.string.net_work_err);
                }
            }
        });
    }

    /**
     * Ignores responses that arrive after the fragment is detached. Rows with a null person or
     * empty cpId are dropped, since every click path uses that id.
     */
    private void onPeopleLoaded(FilterFollowingPeopleEntity filterFollowingPeopleEntity, boolean z) {
        if (isAdded()) {
            if (filterFollowingPeopleEntity != null && !CommonUtils.isEmpty(filterFollowingPeopleEntity.getList())) {
                this.adapter.loadMoreComplete();
                List<FollowingAdapter.FollowingItem> arrayList = new ArrayList<>();
                for (FilterFollowingPeopleEntity.FilterFollowingPeople filterFollowingPeople : filterFollowingPeopleEntity.getList()) {
                    if (filterFollowingPeople != null && !TextUtils.isEmpty(filterFollowingPeople.getCpId())) {
                        arrayList.add(new FollowingAdapter.FollowingItem(1, filterFollowingPeople));
                    }
                }
                // Load-more appends rows and returns early, leaving tags and the load-more state
                // as they are.
                if (z) {
                    this.adapter.addData(arrayList);
                    return;
                }
                // If the tag response has not filled followTags yet but people exist, a lone all
                // tag with count "0" is shown. A later tag response clears it and rebuilds the
                // list.
                if (followTags.isEmpty() && !arrayList.isEmpty()) {
                    FollowTagListEntity.Tags tags = new FollowTagListEntity.Tags();
                    tags.setAllTag();
                    tags.setTagCount("0");
                    followTags.clear();
                    followTags.add(tags);
                    showTagViews();
                }
                this.adapter.setNewData(arrayList);
                // On a first-page load, shorter than a screen, load-more is switched off so the
                // end of the list does not trigger another request.
                this.adapter.disableLoadMoreIfNotFullPage();
                return;
            }
            // A null or empty response shows the empty state and ends load-more. Only a fresh load
            // clears the current rows, so an empty load-more page keeps what was shown.
            setEmptyTextAndImage(R.string.following_people_empty, R.drawable.img_none_friends);
            this.adapter.loadMoreEnd();
            if (!z) {
                this.adapter.setNewData(null);
            }
        }
    }

    /**
     * Mirrors loadPeople, but the company API takes an item offset rather than a page index.
     */
    private void loadCompanies(@Nullable String str, final boolean z) {
        if (TextUtils.isEmpty(str)) {
            str = CommonUtils.getString(R.string.all, new Object[0]);
        }
        if (z) {
            this.page++;
        } else {
            this.page = 0;
        }
        // the company list is requested by offset, 15 entries per page
        CompanyApi.getInstance().getFollowingCompanies(str, this.page * 15, new ApiCallback<FilterFollowingCompanyEntity>() { // from class: com.pelrofen.zdao.me.digital.fragments.DigitalFollowingFragment.8
            @Override // com.pelrofen.zdao.api.request.ApiCallback
            public void onSuccess(BaseEntity<FilterFollowingCompanyEntity> baseEntity) {
                DigitalFollowingFragment.this.onCompaniesLoaded(baseEntity.getData(), z);
            }

            @Override // com.pelrofen.zdao.api.request.ApiCallback
            public void onError(Throwable th) {
                super.onError(th);
                if (z) {
                    DigitalFollowingFragment.this.page--;
                    DigitalFollowingFragment.this.adapter.loadMoreFail();
                }
                if (DigitalFollowingFragment.this.getActivity() != null && CommonUtils.isActivityAlive(DigitalFollowingFragment.this.getActivity())) {
                    CommonUtils.showToast(R.string.net_work_err);
                }
            }
        });
    }

    /**
     * Same flow as onPeopleLoaded, for companies keyed by companyId, with rows of item type 2 and
     * the company empty-state text and image.
     */
    private void onCompaniesLoaded(FilterFollowingCompanyEntity filterFollowingCompanyEntity, boolean z) {
        if (isAdded()) {
            if (filterFollowingCompanyEntity != null && !CommonUtils.isEmpty(filterFollowingCompanyEntity.getList())) {
                this.adapter.loadMoreComplete();
                List<FollowingAdapter.FollowingItem> arrayList = new ArrayList<>();
                for (FilterFollowingCompanyEntity.FilterFollowingCompany filterFollowingCompany : filterFollowingCompanyEntity.getList()) {
                    if (filterFollowingCompany != null && !TextUtils.isEmpty(filterFollowingCompany.getCompanyId())) {
                        arrayList.add(new FollowingAdapter.FollowingItem(2, filterFollowingCompany));
                    }
                }
                if (z) {
                    this.adapter.addData(arrayList);
                    return;
                }
                // Adds the fallback all tag under the same condition as the people path.
                if (followTags.isEmpty() && !arrayList.isEmpty()) {
                    FollowTagListEntity.Tags tags = new FollowTagListEntity.Tags();
                    tags.setAllTag();
                    tags.setTagCount("0");
                    followTags.clear();
                    followTags.add(tags);
                    showTagViews();
                }
                this.adapter.setNewData(arrayList);
                this.adapter.disableLoadMoreIfNotFullPage();
                return;
            }
            setEmptyTextAndImage(R.string.following_company_empty, R.drawable.img_none_co);
            this.adapter.loadMoreEnd();
            if (!z) {
                this.adapter.setNewData(null);
            }
        }
    }

    /**
     * Returns early on an empty id. Otherwise it asks CompanyFollowManager to set follow to false
     * and removes row i2 only when the callback reports false.
     */
    private void unfollowCompany(Activity activity, String str, final int i2) {
        if (TextUtils.isEmpty(str)) {
            return;
        }
        CompanyFollowManager.getInstance().setFollow(activity, str, false, new CompanyFollowManager.FollowCallback() { // from class: com.pelrofen.zdao.me.digital.fragments.DigitalFollowingFragment.9
            @Override // com.pelrofen.zdao.enterprise.company.CompanyFollowManager.FollowCallback
            public void onResult(boolean z) {
                if (!z) {
                    DigitalFollowingFragment.this.adapter.remove(i2);
                }
            }
        });
    }

    /**
     * Flags the list as stale. The reload waits for the next loadData, which runs on a visible
     * resume.
     */
    public void markNeedRefresh() {
        this.needRefresh = true;
    }

    @Override // com.chad.library.adapter.base.BaseQuickAdapter.RequestLoadMoreListener
    public void onLoadMoreRequested() {
        if (1 == this.type) {
            loadPeople(this.currentTag, true);
        } else if (2 == this.type) {
            loadCompanies(this.currentTag, true);
        }
    }

    @Override // com.pelrofen.zdao.home.supercontact.manager.ContactChangeListener
    public void onContactPeopleSelected(String str, ContactPeopleEntity contactPeopleEntity) {
    }

    @Override // com.pelrofen.zdao.home.supercontact.manager.ContactChangeListener
    public void onContactListChanged(String str, List<ContactPeopleEntity> list) {
        if (1 == this.type && 1 == this.selectMode && this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override // com.pelrofen.zdao.home.supercontact.manager.ContactChangeListener
    public void showMessage(String str) {
    }

    @Override
    public void onDestroyView() {
        if (1 == this.type) {
            ContactSelectionManager.getInstance().removeListener(this);
        }
        AccountManager2.getInstance().removeListener(this.accountListener);
        CompanyFollowManager.getInstance().unregister(this);
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFocusStatusChange(FocusStatusEvent focusStatusEvent) {
        markNeedRefresh();
    }
}
