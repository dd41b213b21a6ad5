/*
 * Shows a paged list of the user's existing friends (a header shows the total count) and a button
 * that opens the invite screen. readIntent picks the entry type, which decides whether pages are
 * fetched by timestamp or by item offset. Every fetch goes through loadFriends into the presenter
 * and returns in onFriendListLoaded, which either replaces or appends rows according to
 * replaceOnLoad. EventBus events record the person last selected and push relation changes back
 * into single rows. The subscription is registered in initViews and released in onDestroy.
 */
package com.pelrofen.zdao.relationship.main.activity;

import android.content.Intent;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager;
import com.pelrofen.zdao.api.retrofit.entity.FriendListEntity;
import com.pelrofen.zdao.api.retrofit.entity.RelationshipPerson;
import com.pelrofen.zdao.eventbus.PersonSelectEvent;
import com.pelrofen.zdao.eventbus.WebNotificationEvent;
import com.pelrofen.zdao.im.msgdetail.activity.ChatDetailActivity;
import com.pelrofen.zdao.jsbridge.entity.WebNotificationData;
import com.pelrofen.zdao.relationship.invitefriend.InviteFriendActivity;
import com.pelrofen.zdao.relationship.main.base.BaseRelationActivity;
import com.pelrofen.zdao.relationship.main.base.RelationPresenter;
import com.pelrofen.zdao.relationship.myfriend.RelationPersonListAdapter;
import com.pelrofen.zdao.search.adapter.LoadMoreAdapter;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.RelationUtils;
import com.pelrofen.zdao.view.FloatLoadingView;
import com.pelrofen.zdao.view.decoration.ListDividerDecoration;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 添加早道用户
 */
@Deprecated
public class AddZaoDaoUserActivity extends BaseRelationActivity implements View.OnClickListener, AddZaoDaoUserView {
  /**
   * Entry mode from the intent. readIntent never leaves it null, so the string switches on it
   * cannot throw.
   */
  private String entryType;

  private TextView nextView;
  private RelationPersonListAdapter adapter = null;
  private TextView addedTipView;

  private RecyclerView recyclerView;
  private FloatLoadingView loadingView;
  private View emptyView;

  private RelationshipPerson currentPerson;
  /**
   * Total shown in the header tip. It is taken from getTotalNum on each non-empty load.
   */
  private int totalNum = 0;
  /**
   * Data index of the person from the last PersonSelectEvent. updateRelation writes to this row.
   */
  private int position;
  private int jumpPath;
  private LoadMoreAdapter loadMoreWrapper;
  /**
   * True when the next result must replace the list rather than append to it. Each request sets
   * it, and each non-empty result clears it.
   */
  private boolean replaceOnLoad;

  @Override
  protected RelationPresenter createPresenter() {
    return newPresenter();
  }

  @Override
  protected void setupAdapter() {
    // The second constructor argument is 2 in contact mode and 3 in every other mode.
    adapter = new RelationPersonListAdapter(this,
        TextUtils.equals(entryType, "TYPE_CONTACT") ? 2 : 3);
    View addFriendHeaderView = View.inflate(this, R.layout.layout_add_friend_recycle_head, null);
    addedTipView = (TextView) addFriendHeaderView.findViewById(R.id.tv_has_added_zd_friends_tip);
    adapter.addHeaderView(addFriendHeaderView);
    adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
      @Override
      public void onItemChildClick(BaseQuickAdapter quickAdapter, View view, int position) {
        try {
          // The position given to the child-click callback indexes the adapter's data list. Any
          // bad index or cast is swallowed, so the click does nothing.
          String person_id = ((RelationshipPerson) quickAdapter.getData().get(position)).getPersonId();
          ChatDetailActivity.start(AddZaoDaoUserActivity.this, null, person_id);
        } catch (Exception ignore) {
        }
      }
    });
  }

  @Override
  protected void readIntent(Intent intent) {
    if (intent != null) {
      entryType = intent.getStringExtra("EXTRA_KEY_TYPE");
      // The jump path defaults to -1 when the extra is missing. It is only passed on to the invite
      // screen.
      jumpPath = intent.getIntExtra("EXTRA_JUMP_PAHT", -1);
    }

    // Covers both a null intent and a missing extra, so contact mode is the default.
    if (entryType == null) {
      entryType = "TYPE_CONTACT";
    }
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_add_friend;
  }

  protected AddZaoDaoUserPresenter newPresenter() {
    return new AddZaoDaoUserPresenter();
  }

  @Override
  protected void initViews() {
    Toolbar toolbar = findViewById(R.id.tool_bar);
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        finish();
      }
    });
    TextView toolbarCenterTv = findViewById(R.id.tv_toolbar_center);
    recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    recyclerView.setNestedScrollingEnabled(false);
    recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    recyclerView.addItemDecoration(new ListDividerDecoration(this,
        CommonUtils.dp2px(this, 75),
        CommonUtils.dp2px(this, 15),
        getResources().getColor(R.color.color_E9E9E9)));
    nextView = findViewById(R.id.tv_next);
    nextView.setOnClickListener(this);
    loadingView = findViewById(R.id.loading_view);
    emptyView = findViewById(R.id.ll_recycler_view_empty);
    toolbarCenterTv.setText(R.string.zd_1_9_0_add_zaodao_friend_title);
    // The wrapper receives the header count and the inner adapter, which must already exist.
    // setupAdapter has to run before this method or adapter is null here.
    loadMoreWrapper = new LoadMoreAdapter(adapter, recyclerView, adapter.getHeaderLayoutCount());
    loadMoreWrapper.setLoadMoreListener(new LoadMoreAdapter.LoadMoreListener() {
      @Override
      public void onLoadMore() {
        loadNextPage();
      }

      @Override
      public void onRetry() {
        loadNextPage();
      }
    });
    recyclerView.setAdapter(loadMoreWrapper);
    EventBus.getDefault().register(this);
  }

  public void loadNextPage() {
    if (adapter == null) {
      return;
    }
    // Cursor for the next page: the upload time of the last loaded row. If the list is empty,
    // get(-1) throws. If the time is not numeric, parsing throws. Both cases leave 0, which is
    // replaced by the current time. For example, a last row with upload time "1500" gives a cursor
    // of 1500.
    long pageLastItemTs = 0;
    try {
      List<RelationshipPerson> data = adapter.getData();
      RelationshipPerson lastPerson = data.get(data.size() - 1);
      pageLastItemTs = Long.parseLong(lastPerson.getUploadTime());
    } catch (Exception ignore) {
    }

    if (pageLastItemTs == 0) {
      pageLastItemTs = System.currentTimeMillis();
    }
    // The current row count doubles as the page argument, which only the non-contact path uses.
    // For example, 40 loaded rows request page 40.
    loadFriends(pageLastItemTs, adapter.getData().size(), true);
  }

  private void loadFriends(long timestamp, int page, boolean more) {
    if (TextUtils.equals(entryType, "TYPE_CONTACT")) {
      // Contact mode pages by timestamp and every other mode pages by offset. more=true turns off
      // the loading indicator and keeps the existing rows.
      loadFriendsByTime(timestamp, !more, more);
    } else {
      loadFriendsByPage(!more, page, more);
    }
  }

  @Override
  protected void refreshData(boolean refresh) {
    // A refresh asks for the first page with no cursor, shows the loading view and replaces the
    // list.
    loadFriends(0, 0, false);
  }

  @Override
  protected void onResume() {
    super.onResume();
    switch (entryType) {
      case "TYPE_CONTACT":
        break;
      case "TYPE_CC":
        break;
      default:
        break;
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tv_next: {
        openInviteFriend();
      }
      break;
      default: {
      }
      break;
    }
  }

  public void openInviteFriend() {
    Intent intent = new Intent(this, InviteFriendActivity.class);
    // The invite screen receives the same jump path. Any entry type other than contact is sent as
    // TYPE_CC.
    intent.putExtra("EXTRA_JUMP_PAHT", jumpPath);
    if (TextUtils.equals(entryType, "TYPE_CONTACT")) {
      intent.putExtra("EXTRA_KEY_TYPE", "TYPE_CONTACT");
    } else {
      intent.putExtra("EXTRA_KEY_TYPE", "TYPE_CC");
    }

    startActivity(intent);
    switch (entryType) {
      case "TYPE_CONTACT":
        break;
      case "TYPE_CC":
        break;
      default:
        break;
    }
  }

  @Override
  public void onFriendListLoaded(FriendListEntity entity) {
    if (entity == null) {
      return;
    }
    // This local count, read from getmTotalNum, decides whether paging continues further down. The
    // header text uses getTotalNum instead.
    int totalNum = entity.getmTotalNum();
    List<RelationshipPerson> newData = entity.getFriendList();
    // An empty or missing page only stops paging. It leaves replaceOnLoad and the visible views
    // unchanged.
    if (newData == null || newData.size() <= 0 || adapter == null) {
      loadMoreWrapper.setHasMore(false);
      return;
    }

    if (replaceOnLoad) {
      adapter.setNewData(newData);
    } else {
      adapter.addData(newData);
    }
    replaceOnLoad = false;
    emptyView.setVisibility(View.GONE);
    recyclerView.setVisibility(View.VISIBLE);
    nextView.setEnabled(true);
    addedTipView.setVisibility(View.VISIBLE);
    this.totalNum = entity.getTotalNum();
    addedTipView.setText(getString(R.string.zd_1_9_0_added_friends_tips, this.totalNum + ""));
    // Paging continues while fewer rows are loaded than the total. For example, with a total of
    // 45, 40 rows keep load-more on and 45 rows turn it off.
    if (adapter.getData().size() < totalNum) {
      loadMoreWrapper.setHasMore(true);
    } else {
      loadMoreWrapper.setHasMore(false);
    }
  }

  @Override
  public void onEmptyData() {
  }

  @Override
  public void stopLoadMore() {
    // Ends the wrapper's current load-more cycle so it can request again.
    if (loadMoreWrapper != null) {
      loadMoreWrapper.loadMoreComplete();
    }
  }

  @Override
  public void updateRelation(String relation) {
    try {
      if (adapter != null && loadMoreWrapper != null) {
        // Writes to the row recorded by the last PersonSelectEvent and then redraws the whole
        // list. A stale index is swallowed.
        adapter.getData().get(position).setmUserRelation(RelationUtils.getUserRelation(relation));
        loadMoreWrapper.notifyDataSetChanged();
      }
    } catch (Exception ignore) {
    }
  }

  @Override
  public void onItemRelationChanged(String relationStatus, int position) {
    updateItemRelation(relationStatus, position);
  }

  private void loadFriendsByTime(long timestamp, boolean showLoading, boolean loadMoreData) {
    if (presenter != null) {
      // Set before the request so the response knows whether to replace the rows. Each page
      // requests 20 items.
      replaceOnLoad = !loadMoreData;
      ((AddZaoDaoUserPresenter) presenter).loadFriendsByTime(timestamp, showLoading, 20, loadMoreData);
    }
  }

  private void loadFriendsByPage(boolean showLoading, int page, boolean loadMoreData) {
    if (presenter != null) {
      replaceOnLoad = !loadMoreData;
      ((AddZaoDaoUserPresenter) presenter).loadFriendsByPage(showLoading, page, 20, loadMoreData);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onWebNotificationEvent(WebNotificationEvent event) {
    if (!AccountManager.getInstance().isLogin()) {
      return;
    }
    WebNotificationData data = event.getData();
    if (data == null) {
      return;
    }
    // Profile or authorization changes reload from the start. A friends notification refreshes
    // only the person recorded by onProfileRelation, and only if one has been recorded.
    if (data.isCCoauthStatus() || data.isModifyProfile()) {
      loadFriends(0, 0, false);
    } else if (data.isFriends()) {
      if (adapter != null && presenter != null && currentPerson != null) {
        ((AddZaoDaoUserPresenter) presenter).updateRelation(currentPerson.getPersonId(), currentPerson.getUtype());
      }
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onUpdateItemAction(com.pelrofen.zdao.relationship.main.adapter.RelationListAdapter.ItemActionEvent itemActionEvent) {
    try {
      if (adapter != null && presenter != null) {
        RelationshipPerson person = itemActionEvent.person;
        int pos = itemActionEvent.position;
        ((AddZaoDaoUserPresenter) presenter).updateItemRelation(person.getPersonId(), person.getUtype(),
            pos - adapter.getHeaderLayoutCount());
      }
    } catch (Exception ignore) {
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onProfileRelation(PersonSelectEvent itemEvent) {
    if (itemEvent == null) {
      return;
    }
    // Remembers the selection for later relation refreshes in updateRelation and
    // onWebNotificationEvent.
    position = itemEvent.getPosition();
    currentPerson = itemEvent.getPerson();
  }

  private void updateItemRelation(String userRelationStatus, int position) {
    // Status "2" shows a toast. The row is still updated with the new relation below.
    if ("2".equals(userRelationStatus)) {
      CommonUtils.showToast(getResources().getString(R.string.zd_2_2_0_friend_request));
    }
    try {
      if (loadMoreWrapper == null || adapter == null || adapter.getData() == null) {
        return;
      }
      adapter.getData().get(position).setmUserRelation(RelationUtils.getUserRelation(userRelationStatus));
      // The data index gets the header count added back to find the adapter position, and the
      // person is sent as the payload. For example, index 2 with one header notifies position 3.
      // An out-of-range index is swallowed.
      loadMoreWrapper.notifyItemChanged(position + adapter.getHeaderLayoutCount(), adapter.getData().get(position));
    } catch (Exception ignore) {
    }
  }

  @Override
  public void showLoading() {
    if (loadingView != null) {
      loadingView.show();
    }
  }

  @Override
  public void hideLoading() {
    if (loadingView != null) {
      loadingView.hide();
    }
  }
}
