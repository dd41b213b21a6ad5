/*
 * Base for relation-list tabs. It owns the RecyclerView, a QuickAdapter and a RelationPresenter,
 * sends list requests through the presenter and gets results back through the RelationView
 * callbacks. The view is built once and reused. The first page loads once when the tab is both
 * created and visible, and later pages are fetched by the cursor of the last item. Subclasses
 * supply layout, views, adapter, empty states and request type, and EventBus events trigger
 * reloads or single-row updates.
 */
package com.pelrofen.zdao.relationship.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.eventbus.LoginStateChangeEvent;
import com.pelrofen.zdao.eventbus.WebNotificationEvent;
import com.pelrofen.zdao.eventbus.ProfileUpdateEvent;
import com.pelrofen.zdao.home.fragment.RelationFragment;
import com.pelrofen.zdao.jsbridge.entity.WebNotificationData;
import com.pelrofen.zdao.relationship.model.ItemChangeEvent;
import com.pelrofen.zdao.relationship.model.RefreshRelationEvent;
import com.pelrofen.zdao.relationship.adapter.QuickAdapter;
import com.pelrofen.zdao.relationship.RelationPresenter;
import com.pelrofen.zdao.view.CustomLoadMoreView;
import com.pelrofen.zdao.relationship.RelationView;
import com.pelrofen.zdao.retrofit.ApiConfig;
import com.pelrofen.zdao.retrofit.entity.FriendEntity;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.view.InnerLoadingView;
import com.pelrofen.zdao.webview.WebViewActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragment extends Fragment implements View.OnClickListener,
    BaseQuickAdapter.RequestLoadMoreListener,
    RelationView {
  /**
   * Page size for every request; a page shorter than this means there is nothing more to load.
   */
  int pageSize = 10;
  int maxItems = 100;
  protected RecyclerView recyclerView;
  QuickAdapter adapter;
  View headerView;
  View colleagueUncompleteView;
  View alumnusUncompleteView;
  View alumnusNorecommendView;
  View colleagueNorecommendView;
  protected View noMoreDataView;
  protected InnerLoadingView loadingView = null;
  protected Context context;
  protected Handler handler;
  private View rootView;
  private RelationPresenter presenter;
  /**
   * User id of the last opened profile; onResume refreshes that user's status once and then clears
   * it.
   */
  private String pendingKeyword;
  /**
   * Lets the first page load only once, whether onActivityCreated or setUserVisibleHint runs it.
   */
  private boolean dataLoaded = false;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    context = getContext();
    initPresenter(context);
    // Registered here and unregistered in onDestroy, so events arrive for the fragment's whole
    // life, not only while its view exists.
    EventBus.getDefault().register(this);
  }

  private void initPresenter(Context context) {
    presenter = new RelationPresenter(this, context);
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    // The root survives view recreation, so setup runs only the first time. initViews must set
    // recyclerView before setupAdapter uses it, and empty views come last because they inflate
    // against the list's parent.
    if (rootView == null) {
      rootView = inflater.inflate(getLayoutId(), null);
      initViews(rootView);

      adapter = createAdapter();
      setupAdapter(adapter, recyclerView, isLoadMoreEnabled());
      initEmptyViews();
    }
    // A reused root may still sit in its old container, and a view can have only one parent, so it
    // is detached before being returned.
    ViewGroup parent = (ViewGroup) rootView.getParent();
    if (parent != null) {
      parent.removeView(rootView);
    }
    return rootView;

  }

  protected boolean isLoadMoreEnabled(){return false;}
  protected void setupAdapter(final QuickAdapter adapter,
                              RecyclerView recyclerView, boolean loadMore) {
    if (loadMore) {
      adapter.setLoadMoreView(new CustomLoadMoreView());
      adapter.setOnLoadMoreListener(this, recyclerView);
    }
    adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter adapter1, View view, int position) {
        LogAgent.action("contacts", "click_user");
        // Opening a user also stores the id, so the status is refreshed on return.
        setKeyword(adapter.getData().get(position).getUserId());
      }
    });

    adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
      @Override
      public void onItemChildClick(BaseQuickAdapter adapter1, View view, int position) {
        LogAgent.action("contacts", "click_add_friend");
        addFriend(adapter.getData().get(position));
      }
    });
    recyclerView.setAdapter(adapter);
  }

  @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Handles a tab that is already visible when its activity is created; setUserVisibleHint
        // handles tabs shown later.
        if (getUserVisibleHint() && rootView != null && !dataLoaded) {
            dataLoaded = true;
            loadData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser && isVisible() && rootView != null && !dataLoaded) {
            dataLoaded = true;
            loadData();
        } else {
            super.setUserVisibleHint(isVisibleToUser);

            // After the first load, showing the tab again reloads only if a subclass returns true
            // from shouldLoadOnVisible.
            if (isVisibleToUser && dataLoaded) {
                loadIfNeeded();
            }
        }
    }

    protected boolean shouldLoadOnVisible() {
        return false;
    }

    private void loadIfNeeded() {
        if (shouldLoadOnVisible()) {
            loadData();
        }
    }

    @Override
  public void updateEmptyState() {
    // Shows the spinner only for an empty list that has no empty view and no load-more running.
    setLoading(adapter != null && adapter.getData().size() == 0 && adapter.getEmptyViewCount() == 0
        && !adapter.isLoading());
  }

  @Override
  public void setLoading(boolean isLoading) {
    if (loadingView != null) {
      if (isLoading) {
        loadingView.showLoading();
      } else {
        loadingView.hideLoading();
      }
    }
  }

  protected abstract int getLayoutId();

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tv_invite_alumnus: {
        LogAgent.action("contacts", "click_invite_school");
        openInviteWebPage();
        break;
      }
      case R.id.tv_complete_school: {
        openSchoolWebPage();
        break;
      }
      case R.id.tv_invite_colleage: {
        LogAgent.action("contacts", "click_invite_colleague");
        openInviteWebPage();
        break;
      }case R.id.tv_complete_company: {
        openProfileWebPage();
        break;
      }
      default: {
        break;
      }
    }
  }

  private void openInviteWebPage() {
    WebViewActivity.start(getActivity(), ApiConfig.ApiUrls.getInviteUrl());
  }

  private void openProfileWebPage() {
    LogAgent.action("contacts", "click_input_profile");
    WebViewActivity.start(getActivity(),
        ApiConfig.ApiUrls.getProfileUrl(false));
  }

  private void openSchoolWebPage() {
    LogAgent.action("contacts", "click_input_school");
    startActivity(WebViewActivity.getIntent(context, ApiConfig.ApiUrls.getEducationUrl(null)));
  }

  protected void loadData() {
   // The first page starts at offset 0 with cursor 0 and is not a load-more request.
   requestList(getRequestType(), 0, pageSize, 0L);
  }

  public String getTitle() {
    return "BASE";
  }

  public void setKeyword(String text) {
    pendingKeyword = text;
    presenter.openUserDetail(text);
  }

  public void requestList(String type, int from, int pageSize, Long lastId) {
    requestListWithMore(type, from, pageSize, lastId, false);
  }

  public void requestListWithMore(String type, int from, int pageSize, Long lastId, boolean more) {
    presenter.loadList(type, from, pageSize, lastId, more);
  }

  public void addFriend(FriendEntity item) {
    presenter.addFriend(item);
  }

  protected void showList(List<FriendEntity> list, QuickAdapter adapter) {
    adapter.setNewData(list);
    // Replacing the data jumps back to the top; a first page of 7 items with pageSize 10 ends
    // load-more at once.
    recyclerView.scrollToPosition(0);
    if (list.size() < pageSize) {
      adapter.loadMoreEnd();
    }
  }

  public void refresh() {
    loadData();
  }

  protected abstract void initViews(View view);


  protected abstract void initEmptyViews();
  protected abstract QuickAdapter createAdapter();

  @Override
  public void forwardFilterToParent(String description, String sample, String action, boolean refresh) {
    // Requires the parent fragment to be a RelationFragment; any other parent fails the cast.
    RelationFragment relationFragment = (RelationFragment) getParentFragment();
    relationFragment.setAddFriendTip(description, sample, action, refresh);
  }

  @Override
  public void setListData(List<FriendEntity> friendDataList) {
    if (adapter != null) {
      showList(friendDataList, adapter);
    }
  }

  @Override
  public void onLoadMoreRequested() {
    int size=adapter.getData().size();
    // With fewer items than one page, for example 6, no next page can exist, so load-more is
    // ended. The call is posted through the handler so it runs after this callback returns.
    if(size<pageSize){
      if (handler == null) {
        handler = new Handler();
      }
      handler.post(new Runnable() {
        @Override
        public void run() {
          adapter.loadMoreEnd();
        }
      });

    }
    else if(CommonUtil.isNetworkAvailable(context)){
     // The next page is keyed by the last item's cursor: with 20 items, the cursorId at index 19
     // is sent as lastId, flagged as a load-more request.
     requestListWithMore(getRequestType(),0,pageSize,adapter.getData().get(adapter.getData().size()-1).getCursorId(),true);
    }
    else{
      Toast.makeText(context, R.string.network_err, Toast.LENGTH_LONG).show();
      // Marks the load as failed rather than ended, so load-more stays open for another try.
      adapter.loadMoreFail();
    }


    }


  @Override
  public void appendData(List<FriendEntity> friendDataList) {
    // An empty or null page ends paging. A page whose items are all already in the list, compared
    // by equals, also ends it and is not appended again.
    if(friendDataList==null||friendDataList.size()==0){
      adapter.loadMoreEnd();
    }
    else if(!adapter.getData().containsAll(friendDataList)){
      // A short page, for example 4 of 10, is appended and ends paging; a full page is appended
      // and leaves load-more open.
      if(friendDataList.size()<pageSize){
      adapter.addData(friendDataList);
      adapter.loadMoreEnd();}
      else{
        adapter.addData(friendDataList);
        adapter.loadMoreComplete();
      }
    }
    else{
      adapter.loadMoreEnd();
    }
  }
  @Override
  public void showNoRecommendView() {
      setLoading(false);
      adapter.setEmptyView(R.layout.item_no_recommend, (ViewGroup) recyclerView.getParent());



  }


  @Override
  public void onResume() {
    super.onResume();
    if (pendingKeyword != null) {
      // Runs on return from the detail page opened by setKeyword, so a status changed there is
      // shown.
      presenter.refreshUserStatus(pendingKeyword);
      pendingKeyword = null;
    }

  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onWebNotificationData(WebNotificationEvent event) {
    if (event != null) {
      WebNotificationData data = event.getData();
      // Reloads only for company, education or work-experience changes; other web notifications
      // are ignored.
      if (data !=null && (data.isCompanyDetail() || data.isEducationChanged() || data.isWorkExperienceChanged())) {
         refresh();
      }
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void update (RefreshRelationEvent event){
   loadData();
}

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginStateChangeEvent(LoginStateChangeEvent event) {
       // Only an explicit login reloads; automatic logins and logouts don't.
       if (!event.isAutoLogin() && event.isLogin()) {
           refresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateProfile(ProfileUpdateEvent event) {
        refresh();
}
      @Subscribe(threadMode = ThreadMode.MAIN)
      public void updateItem(ItemChangeEvent event) {
       if(adapter.getData()!=null)
     {
      // Updates only the first row whose user id matches, passing the entity as a change payload
      // so only that row is rebound.
      for (int i = 0; i <adapter.getData().size(); i++) {
        FriendEntity friend = adapter.getItem(i);
        if (friend != null && TextUtils.equals(friend.getUserId(), event.getUserId())) {
              friend.setFriendStatus(event.getFriendStatus());
              adapter.notifyItemChanged(i, friend);
              break;               }
      }
          }
    }


    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
