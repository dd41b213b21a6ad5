/*
 * Screen listing contacts to comment on, loaded in pages of 10 from the server and shown through
 * CommendFriendAdapter. Tapping an uncommented row opens ConfirmCommentFriendActivity with the
 * row's contact and the suggested comments from the latest page. When that screen posts a
 * CommendFriendLabel on EventBus, freshComments writes the text into the remembered row and
 * redraws it. The EventBus registration spans onCreate to onDestroy.
 */
package com.pelrofen.zdao.relationship.commendfriend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.UserApiClient;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.FriendListEntity;
import com.pelrofen.zdao.api.retrofit.entity.RelationshipPerson;
import com.pelrofen.zdao.relationship.commendfriend.label.CommendFriendLabel;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.view.LoadMoreView;
import com.pelrofen.zdao.view.decoration.SpaceItemDecoration;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @description 朋友评价
 */
public class CommentFriendActivity extends AppCompatActivity
    implements BaseQuickAdapter.RequestLoadMoreListener {
  private RecyclerView recyclerView;
  private CommendFriendAdapter adapter;
  private TextView emptyTipView;
  private View emptyView;
  /**
   * Main-thread handler, used only to post loadMoreEnd out of the load-more callback.
   */
  private Handler handler = new Handler();

  /**
   * Suggested comment texts from the most recent page response; each page replaces them, and they
   * are passed to the confirm screen.
   */
  private ArrayList<String> comments;
  /**
   * Data index of the row whose comment screen was last opened, read back by freshComments when
   * the result event arrives.
   */
  private int position;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_commend_friend);
    // Registering before the first load ensures a result event can be received as soon as a row is
    // opened.
    EventBus.getDefault().register(this);
    initToolbar();
    initViews();
    // The first page is anchored at the current time with offset 0; isLoadMore false lets
    // showFriends add the header and show the list.
    loadComments(System.currentTimeMillis(), 0, false);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  public void onLoadMoreRequested() {
    if (adapter == null) {
      return;
    }

    // When fewer than 10 rows are loaded in total, there cannot be a further page, so paging ends
    // with no request. For example, a first page of 6 rows stops here.
    if (adapter.getData().size() < 10) {
      handler.post(new Runnable() {
        @Override
        public void run() {
          adapter.loadMoreEnd();
        }
      });
    } else {
      if (CommonUtil.isNetworkAvailable()) {
        if (adapter.getData().isEmpty()) {
          return;
        }
        // The next page is anchored at the createTime of the last loaded row, with the current row
        // count as offset. After a full first page, for example, the request uses that row's time
        // and offset 10.
        loadComments(
            adapter.getData().get(adapter.getData().size() - 1).getCreateTime(),
            adapter.getData().size(),
            true);
      } else {
        adapter.loadMoreFail();
      }
    }
  }

  private void initToolbar() {
    Toolbar toolbar = findViewById(R.id.tool_bar);
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    TextView title = findViewById(R.id.tv_toolbar_center);
    title.setText(R.string.comment_contact_friends);
  }

  private void initViews() {
    emptyView = findViewById(R.id.ll_recycler_view_empty);
    emptyTipView = findViewById(R.id.tv_empty_tip);

    adapter = new CommendFriendAdapter();
    adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        View button = view.findViewById(R.id.btn_commend);
        // A row click only opens the comment screen while the button is visible, which means the
        // row has no comment yet.
        if (button.getVisibility() == View.VISIBLE) {
          openCommentConfirm(adapter, position);
        }
      }
    });

    adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
      @Override
      public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // A tap on the button itself always opens the screen, since the button is shown only on
        // uncommented rows.
        openCommentConfirm(adapter, position);
      }
    });
    recyclerView = findViewById(R.id.recycler_view);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    recyclerView.addItemDecoration(
        new SpaceItemDecoration(
            CommonUtil.dp2px(60.0F),
            CommonUtil.dp2px(15.0F),
            getResources().getColor(R.color.color_E9E9E9)));
    // Passing the RecyclerView lets the adapter call onLoadMoreRequested when the list is scrolled
    // to its end.
    adapter.setOnLoadMoreListener(this, recyclerView);
    adapter.setLoadMoreView(new LoadMoreView());
    recyclerView.setAdapter(adapter);
    StatusBarUtils.setStatusBarStyle(this, false, true);
  }

  public static void start(Context context) {
    Intent intent = new Intent(context, CommentFriendActivity.class);
    context.startActivity(intent);
  }

  private void openCommentConfirm(BaseQuickAdapter adapter, int itemPosition) {
    if (adapter.getData().isEmpty()) {
      return;
    }

    try {
      RelationshipPerson item = (RelationshipPerson) adapter.getData().get(itemPosition);
      // The position is stored before the network check, so it changes even when the screen does
      // not open.
      position = itemPosition;
      if (CommonUtil.isNetworkAvailable()) {
        ConfirmCommentFriendActivity.start3(
            this,
            item.getContactName(),
            item.getPhone(),
            comments,
            item.getPhoneid());
      }
    } catch (Exception e) {
    }
  }

  /**
   * With no network the call returns and nothing changes on screen. The page size is fixed at 10
   * and sent as a string along with the start time and offset.
   */
  private void loadComments(long start, int offset, boolean isLoadMore) {
    if (!CommonUtil.isNetworkAvailable()) {
      return;
    }
    UserApiClient.getInstance()
        .searchFriendsFiltered(
            AccountManager2.getInstance().getUserId(),
            "get_coments_on_nonfriends",
            String.valueOf(start),
            String.valueOf(offset),
            String.valueOf(10),
            null,
            true,
            null,
            new DefaultCallback<FriendListEntity>() {
              @Override
              public void onSuccess(BaseEntity<FriendListEntity> response) {
                super.onSuccess(response);
                // A null response leaves the list as it was. A response whose data or friend list
                // is null shows the empty view instead.
                if (response == null) {
                  return;
                }
                handleFriendList(response.getData(), isLoadMore);
              }
            });
  }

  private void handleFriendList(FriendListEntity friendListEntity, boolean isLoadMore) {
    if (friendListEntity != null && friendListEntity.getFriendList() != null) {
      showFriends(friendListEntity, isLoadMore);
    } else {
      showEmptyView();
    }
  }

  private void showFriends(FriendListEntity friendListEntity, boolean isLoadMore) {
    // Only the first load switches from the empty view to the list and adds the header. Later
    // pages append to the list.
    if (!isLoadMore) {
      emptyView.setVisibility(View.GONE);
      recyclerView.setVisibility(View.VISIBLE);
      adapter.addHeaderView(createHeaderView(recyclerView));
    }

    comments = friendListEntity.getComments();
    if (adapter == null) {
      return;
    }
    adapter.addData(friendListEntity.getFriendList());

    // A page shorter than 10 rows marks the end of paging; a full page leaves load-more enabled.
    // For example, 7 rows call loadMoreEnd and 10 call loadMoreComplete.
    if (friendListEntity.getFriendList().size() < 10) {
      adapter.loadMoreEnd();
    } else {
      adapter.loadMoreComplete();
    }
  }

  private void showEmptyView() {
    emptyView.setVisibility(View.VISIBLE);
    emptyTipView.setText("暂无好友需要评价");
    recyclerView.setVisibility(View.GONE);
  }

  private View createHeaderView(RecyclerView recyclerView) {
    View view =
        LayoutInflater.from(this).inflate(
            R.layout.item_comment_friend_head, (ViewGroup) recyclerView.getParent(), false);

    return view;
  }

  /**
   * Receives the comment posted by ConfirmCommentFriendActivity on the main thread and applies it
   * to the row at the stored position. Because the row now has a comment, its button is hidden and
   * further row clicks are ignored.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void freshComments(CommendFriendLabel commendFriendLabel) {
    if (commendFriendLabel == null) {
      return;
    }

    try {
      String comment = commendFriendLabel.getText();
      RelationshipPerson entity = adapter.getData().get(position);
      entity.setComment(comment);
      // Adapter positions count header views, so the data index is shifted by the header count.
      // With the single header added on first load, data index 3 redraws adapter row 4.
      adapter.notifyItemChanged(position + adapter.getHeaderLayoutCount());
    } catch (Exception e) {
    }
  }
}
