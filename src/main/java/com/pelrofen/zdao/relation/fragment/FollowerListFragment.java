/*
 * Shows the signed-in user's followers as a paged list, fetched from the server with a follow-time
 * cursor. A tap opens a chat, a follow menu, an acquaintance path or a person's detail page, or it
 * adds or removes the person in a shared contact selection, depending on the select mode. Loading
 * starts once the activity is created and the page is visible, or whenever the host is
 * MyFollowerActivity. Pull-to-refresh and login events reset the cursor and reload. Non-VIP users
 * see at most three followers plus an upgrade footer, and they get no further pages. EventBus and
 * the ContactSelectManager listener are registered in onCreateView and removed in onDestroyView.
 */
package com.pelrofen.zdao.relation.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.activity.RadarResultDialog;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.UserApiClient;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.base.BaseFragment;
import com.pelrofen.zdao.base.PairCallback;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.eventbus.EmptyEventV;
import com.pelrofen.zdao.eventbus.FocusStatusEvent;
import com.pelrofen.zdao.eventbus.LoginStateChangeEvent;
import com.pelrofen.zdao.home.main.view.PopupMenus;
import com.pelrofen.zdao.home.supercontact.entity.ContactPeopleEntity;
import com.pelrofen.zdao.im.msgdetail.activity.ChatDetailActivity;
import com.pelrofen.zdao.persondetails.PersonDetailActivity;
import com.pelrofen.zdao.supercontact.convert.ContactConverter;
import com.pelrofen.zdao.supercontact.select.ContactSelectManager;
import com.pelrofen.zdao.supercontact.select.SelectListener;
import com.pelrofen.zdao.relationship.MyFollowerActivity;
import com.pelrofen.zdao.relationship.MyFollowerAdapter;
import com.pelrofen.zdao.relationship.PersonBasicEntity;
import com.pelrofen.zdao.uploadcontact.ui.AcquaintancePathActivity;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.ContactsUtil;
import com.pelrofen.zdao.util.PermissionUtils;
import com.pelrofen.zdao.view.SimpleRefreshLayout;
import com.pelrofen.zdao.view.dialog.VipConstraintDialog;
import com.pelrofen.zdao.wallet.manager.BuyVipDialogManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FollowerListFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener, SelectListener {
  SimpleRefreshLayout refreshLayout;
  /**
   * Read from the arguments and used only to pick the payment source tag: 0 gives
   * "person_followers", any other value gives "super_address_book".
   */
  protected int relationType;
  /**
   * Select mode: 1 adds or removes a tapped person in the shared selection, 2 and 3 send that
   * person as a single changed item, and any other value opens the detail page. It is also passed
   * to the adapter in initData.
   */
  protected int memberSelectType;
  private RecyclerView recyclerView;
  private MyFollowerAdapter adapter;
  /**
   * Set after the first gated load, so later visibility changes do not reload the list; a
   * MyFollowerActivity host skips this check.
   */
  public boolean dataLoaded;
  /**
   * Paging cursor: the follow time of the last follower received. 0 asks the server for the first
   * page.
   */
  private long lastFollowTime;
  public boolean activityCreated;
  public boolean userVisible;
  /**
   * Adapter position of the last acquaintance tap, read again when the radar result arrives and
   * when the loading state changes.
   */
  private int clickedPosition;
  private boolean acquaintanceLoading = false;
  private TextView emptyTextView;
  private ImageView emptyImageView;

  /**
   * Compared only with "super_contact" to decide whether a page view is logged; newInstance does
   * not set it, so it is null in that case.
   */
  private String lastPage;

  @Override
  protected void readArguments(Bundle bundle) {
    relationType = bundle.getInt("relation_type");
    memberSelectType = bundle.getInt("member_select_type");
    lastPage = bundle.getString("last_page");
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_simple_list;
  }

  @Override
  protected void initView(View view) {
    recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    refreshLayout = (SimpleRefreshLayout) view.findViewById(R.id.swipe_refresh);
    adapter = new MyFollowerAdapter(R.layout.item_people_fans);
    adapter.bindFragment(this);
    recyclerView.setAdapter(adapter);
    adapter.setOnLoadMoreListener(this, recyclerView);
    adapter.disableLoadMoreIfNotFullPage();
    adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
      @Override
      public void onItemChildClick(BaseQuickAdapter quickAdapter, View childView, int position) {
        final PersonBasicEntity.PersonBasicData person = (PersonBasicEntity.PersonBasicData) quickAdapter.getItem(position);
        int viewId = childView.getId();
        if (viewId == R.id.icon_message) {
          // A chat opens only when the person has a non-empty cpid.
          if (person != null && !CommonUtil.isEmptyString(person.getCpid())) {
            ChatDetailActivity.startChat(getActivity(), null, person.getCpid());
          }
        } else if (viewId == R.id.icon_more) {
          if (person != null) {
            PopupMenus.showFollowMenu(childView, person.getCpid(), person.getUtype(), person.isFollowing(), new PairCallback<Integer, Boolean>() {
              @Override
              public void onResult(Integer value, Boolean following) {
                // The menu reports the new state, which is stored on this row's model as 1 for
                // following and 0 otherwise.
                person.setFollowStatus(following ? 1 : 0);
              }
            });
          }
        } else if (viewId == R.id.acquaintance_view) {
          clickedPosition = position;
          boolean needPermission;
          // The path opens directly only when contacts can be synced and no sync is running; in
          // every other case, contacts permission is requested if the fragment is attached.
          if (PermissionUtils.canSyncContacts() && !isAcquaintanceLoading()) {
            needPermission = false;
          } else {
            needPermission = true;
          }
          if (!needPermission) {
            PersonBasicEntity.PersonBasicData item = (PersonBasicEntity.PersonBasicData) quickAdapter.getItem(position);
            if (item != null) {
              AcquaintancePathActivity.Companion.startSimple(getActivity(), null, item.getCpid(), "person", null);
            }
          } else if (getActivity() != null) {
            requestAcquaintancePermission();
          }
        }

      }
    });

    adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter quickAdapter, View itemView, int position) {
        PersonBasicEntity.PersonBasicData item = (PersonBasicEntity.PersonBasicData) quickAdapter.getItem(position);
        if (item != null && !CommonUtil.isEmptyString(item.getCpid())) {
          // Mode 1 toggles the person: an existing entry is removed, otherwise the person is added
          // unless the selection is full.
          if (memberSelectType == 1) {
            // toggle the person in the current selection
            ContactPeopleEntity addEntity = ContactConverter.fromPersonBasic(item);
            if (ContactSelectManager.getInstance().containsPerson(addEntity)) {
              ContactSelectManager.getInstance().removePerson(addEntity);
            } else {
              if (ContactSelectManager.getInstance().isFull()) {
                VipConstraintDialog.showGroupInviteLimit(getActivity());
                // Returning here skips the notify below, so a full selection leaves every listener
                // unchanged.
                return;
              }

              ContactSelectManager.getInstance().addPerson(addEntity);
            }

            // Broadcasts the whole selection; onListChanged in this fragment then redraws rows so
            // their selected marks match.
            ContactSelectManager.getInstance().notifyListChanged(null, ContactSelectManager.getInstance().getSelectedPeople());
          } else if (memberSelectType == 3) {
            ContactPeopleEntity deleteEntity = ContactConverter.fromPersonBasic(item);
            ContactSelectManager.getInstance().notifyItemChanged(null, deleteEntity);
          } else if (memberSelectType == 2) {
            ContactPeopleEntity singleEntity = ContactConverter.fromPersonBasic(item);
            ContactSelectManager.getInstance().notifyItemChanged(null, singleEntity);
          } else {
            PersonDetailActivity.start(getActivity(), item.getCpid(), item.getUtype());
          }
        }


      }
    });
    // The empty view must be created before setEmptyViewText, because that method writes into the
    // two views captured here.
    adapter.setEmptyView(createEmptyView());
    setEmptyViewText(R.string.no_follower, R.drawable.img_none_friends);
    refreshLayout.setOnRefreshListener(new SimpleRefreshLayout.RefreshListener() {
      @Override
      public void onRefreshStop(View refreshView) {

      }

      @Override
      public void onPullProgress(View refreshView, float progress) {

      }

      @Override
      public void onRefresh(View refreshView) {
        // The refresh indicator stops at once, based only on network availability and not on the
        // result of the request started below.
        if (!CommonUtil.isNetworkAvailable()) {
          refreshLayout.finishRefresh(SimpleRefreshLayout.DEFAULT_STATE);
        } else {
          refreshLayout.finishRefresh(SimpleRefreshLayout.RESULT_SUCCESS);
        }

        lastFollowTime = 0L;
        loadFollowers(false);
      }
    });
  }

  public boolean isAcquaintanceLoading() {
    return acquaintanceLoading;
  }

  @Override
  protected void initData(View view) {
    adapter.setMode(memberSelectType);
  }

  public static FollowerListFragment newInstance(int type, int selectType) {
    Bundle args = new Bundle();
    args.putInt("relation_type", type);
    args.putInt("member_select_type", selectType);
    FollowerListFragment fragment = new FollowerListFragment();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * A fresh load resets the cursor to 0 so the server returns the first page. Errors show a
   * toast and leave the list as it was. A failed load-more is reported to the adapter.
   */
  private void loadFollowers(final boolean loadMore) {
    if (!loadMore) {
      lastFollowTime = 0L;
    }

    // Requests the follower list after the cursor; 0 returns the first page.
    UserApiClient.getInstance().loadPersonBasic("follower_list", lastFollowTime, new DefaultCallback<PersonBasicEntity>() {
      @Override
      public void onError(Throwable throwable) {
        super.onError(throwable);
        CommonUtil.showToast(R.string.net_work_err);
        // isAdded guards the adapter from being touched after the fragment is detached while the
        // request was in flight.
        if (loadMore && isAdded()) {
          adapter.loadMoreFail();
        }
      }

      @Override
      public void onSuccess(BaseEntity<PersonBasicEntity> entity) {
        super.onSuccess(entity);
        if (isAdded()) {
          PersonBasicEntity data = entity.getData();
          if (data != null && !CommonUtil.isEmptyList(data.getList())) {
            if (loadMore) {
              adapter.addData(data.getList());
              adapter.loadMoreComplete();
            } else if (AccountManager2.getInstance().isVip2()) {
              adapter.setNewData(data.getList());
            } else if (data.getList().size() > 3) {
              // non-members only see the first three followers
              adapter.setNewData(data.getList().subList(0, 3));
              View footerView = createVisitorLimitView();
              adapter.setFooterView(footerView);
            } else {
              adapter.setNewData(data.getList());
            }

            // the follow time of the last item is the cursor for the next page
            PersonBasicEntity.PersonBasicData lastItem = (PersonBasicEntity.PersonBasicData) data.getList().get(data.getList().size() - 1);
            lastFollowTime = lastItem.getFollowTime();
          } else {
            // A null or empty list ends load-more and leaves the current rows in place, on a fresh
            // load as well.
            adapter.loadMoreEnd(true);
          }

        }
      }
    });
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    activityCreated = true;
    // Pairs with setUserVisibleHint: whichever of the two happens last lets tryLoadFollowers load.
    tryLoadFollowers();
  }

  private View createVisitorLimitView() {
    View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.layout_visitor_limit, null);
    TextView vipView = inflate.findViewById(R.id.tv_vip);
    vipView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View clickedView) {
        if (!CommonUtil.isActivityFinishing(getActivity())) {
          String payFrom = relationType == 0 ? "person_followers" : "super_address_book";
          ResultCallback2<Boolean> payCallback = new ResultCallback2<Boolean>() {
            @Override
            public void onResult(Boolean success) {
              // After a successful purchase, the host is finished and MyFollowerActivity is
              // started, so the list reloads with VIP access.
              if (success != null && success) {
                if (getActivity() != null) {
                  getActivity().finish();
                }

                MyFollowerActivity.start(getActivity());
              }

            }
          };
          BuyVipDialogManager.showPayDialog(getActivity(), "开通会员即可查看全部粉丝", payFrom, "perfollower_show", payCallback);
        }

      }
    });
    return inflate;
  }

  private View createEmptyView() {
    View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_data_empty, null);
    emptyTextView = emptyView.findViewById(R.id.tv_tip);
    emptyImageView = emptyView.findViewById(R.id.img_tip);
    return emptyView;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Both registrations are undone in onDestroyView, so each view lifetime registers exactly
    // once.
    ContactSelectManager.getInstance().addListener(this);
    EventBus.getDefault().register(this);
    return super.onCreateView(inflater, container, savedInstanceState);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    EventBus.getDefault().unregister(this);
    ContactSelectManager.getInstance().removeListener(this);
  }

  @Subscribe(
    threadMode = ThreadMode.MAIN
  )
  public void onFocusStatusChange(FocusStatusEvent event) {
    if (event != null) {
      updateFollowStatus(event.getCpid(), event.getType(), event.isFollowing());
    }
  }

  @Override
  public void onListChanged(String tag, List<ContactPeopleEntity> people) {
    // Only the multi-select mode shows selection marks, so other modes skip the redraw.
    if (1 == memberSelectType && adapter != null) {
      adapter.notifyDataSetChanged();
    }

  }

  @Override
  public void onItemChanged(String tag, ContactPeopleEntity person) {

  }

  @Override
  public void onLoadMoreRequested() {
    // Non-VIP users never page past the first load; VIP users continue from lastFollowTime.
    if (adapter != null && !AccountManager2.getInstance().isVip2()) {
      adapter.loadMoreEnd(true);
    } else {
      loadFollowers(true);
    }
  }

  @Subscribe(
    threadMode = ThreadMode.MAIN
  )
  public void onLoginStateChangeEvent(LoginStateChangeEvent event) {
    if (event.isLogin()) {
      lastFollowTime = 0L;
      // Clears the old account's rows before the new account's first page arrives.
      adapter.setNewData(null);
      loadFollowers(false);
    }

  }

  @Subscribe(
    threadMode = ThreadMode.MAIN
  )
  public void onRadarResultEvent(EmptyEventV event) {
    // The radar result ends the loading state. If the fragment is visible, the last tapped row
    // either opens its acquaintance path when the total is above 0, or shows the no-acquaintance
    // dialog.
    acquaintanceLoading = false;
    adapter.notifyDataSetChanged();
    PersonBasicEntity.PersonBasicData person = (PersonBasicEntity.PersonBasicData) adapter.getItem(clickedPosition);
    if (person != null && getUserVisibleHint()) {
      if (person.getmRenmaiInfo().getTotal() > 0) {
        AcquaintancePathActivity.Companion.startSimple(getActivity(), null, person.getCpid(), "person", null);
      } else {
        showNoAcquaintanceDialog();
      }
    }
  }

  private void showNoAcquaintanceDialog() {
    RadarResultDialog.showDialog(getActivity(), CommonUtil.getString(R.string.acquaintance_ability), "暂无熟人可介绍", CommonUtil.getString(R.string.immediate_view), false, true, new RadarResultDialog.ResultCallback2() {
      @Override
      public void onCancel() {
      }

      @Override
      public void onConfirm() {
      }
    });
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    PermissionUtils.handleAutoUploadPermission(getActivity(), requestCode, permissions, grantResults);
    // When syncing is allowed, loading is set to true right away. If the sync has not expired, a
    // clear is posted one second later and always runs after the true; otherwise loading stays on
    // until the radar event.
    if (PermissionUtils.canSyncContacts()) {
      if (!ContactsUtil.isContactSyncExpired()) {
        (new Handler()).postDelayed(new Runnable() {
          @Override
          public void run() {
            setAcquaintanceLoading(false);
          }
        }, 1000L);
      }

      setAcquaintanceLoading(true);
    }

  }

  void setEmptyViewText(int textRes, int imageRes) {
    emptyTextView.setText(textRes);
    // -1 keeps the image that is already shown.
    if (imageRes != -1) {
      emptyImageView.setImageResource(imageRes);
    }
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    userVisible = isVisibleToUser;
    tryLoadFollowers();
    // The page view is logged only when the fragment is visible, resumed and was opened from
    // "super_contact".
    if (isVisibleToUser && isResumed() && TextUtils.equals("super_contact", lastPage)) {
      LogAgent.pageView("super_address_followed");
    }

  }

  public void tryLoadFollowers() {
    // && binds tighter than ||, so this reads as (created && visible && not yet loaded) || host is
    // MyFollowerActivity. A MyFollowerActivity host reloads on every call.
    if (activityCreated && userVisible && !dataLoaded || getActivity() != null && getActivity() instanceof MyFollowerActivity) {
      refreshIfLoggedIn();
      dataLoaded = true;
    }

  }

  private void refreshIfLoggedIn() {
    // When logged out, no request is sent, but the caller still marks the data as loaded.
    if (AccountManager2.getInstance().isLoggedIn()) {
      loadFollowers(false);
    }

  }

  private void setAcquaintanceLoading(boolean loading) {
    acquaintanceLoading = loading;
    // Only the tapped row is redrawn so that its loading state shows.
    adapter.notifyItemChanged(clickedPosition);
  }

  private void updateFollowStatus(String cpid, int type, boolean following) {
    if (!TextUtils.isEmpty(cpid) && adapter != null) {
      List items = adapter.getData();

      // Every row with the same cpid is updated, not just the first. The models change without a
      // notify, so rows show the new state when they are next bound.
      for (int index = 0; index < items.size(); ++index) {
        PersonBasicEntity.PersonBasicData item = (PersonBasicEntity.PersonBasicData) items.get(index);
        if (item != null && cpid.equals(item.getCpid())) {
          item.setFollowStatus(following ? 1 : 0);
        }
      }

    }
  }

  protected void requestAcquaintancePermission() {
    // The result is handled in onRequestPermissionsResult.
    PermissionUtils.requestContactsPermissionForFragment(this);
  }
}
