/*
 * Shows the signed-in user's colleagues as a paged, selectable contact list on top of
 * BasePeopleRelationFragment. loadInitialData builds the shared gson filter from the account's
 * company data. loadFirstPage and onLoadMoreRequested send that filter through loadPage to
 * SearchApiImpl with the "colleague" source tag. Each response is added to loadedCount, drawn by
 * renderPeople and its total passed to callback. handleAccountChange compares a hash of the
 * company ids to decide whether to keep the rows or rebuild the filter and reload.
 */
package com.pelrofen.zdao.relation.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.account.activity.EditProfileActivity;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;
import com.pelrofen.zdao.home.supercontact.adapter.MainContactAdapter;
import com.pelrofen.zdao.home.supercontact.entity.ContactPeopleEntity;
import com.pelrofen.zdao.home.supercontact.entity.SearchPeopleEntity;
import com.pelrofen.zdao.me.digital.entities.DocumentsEntity;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.SearchApiImpl;
import com.pelrofen.zdao.supercontact.convert.ContactConverter;
import com.pelrofen.zdao.supercontact.select.ContactSelectManager;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.ShortUuidUtil;
import com.pelrofen.zdao.view.LoadMoreView;
import com.pelrofen.zdao.view.LoadingDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 同事
 */

public class SameColleagueRelationFragment extends BasePeopleRelationFragment implements BaseQuickAdapter.RequestLoadMoreListener {
  /**
   * Null until onViewCreated; onListChanged and the failure callbacks check for null, while
   * renderPeople relies on isFragmentReady instead.
   */
  private MainContactAdapter adapter4;
  /**
   * Reset to false by loadInitialData; when true, an empty response only ends paging and skips the
   * conversion path in renderPeople.
   */
  private boolean hasCachedResult;
  /**
   * Generated by each loadFirstPage and reused by every later loadPage, so all pages of one
   * listing carry the same id.
   */
  private String traceId;
  protected boolean isLoadingMore = false;
  /**
   * Running count of items received since the last first page, used as the offset of the next
   * page; pages of 20 and then 15 items leave it at 35.
   */
  protected int loadedCount = 0;

  /**
   * Arrays.hashCode of the account's company ids as of the last loadInitialData, or -1 when there
   * were none.
   */
  private int lastColleagueHash = -1;
  /**
   * Value of the "last_page" argument; only "super_contact" turns on the page-view log in
   * setUserVisibleHint.
   */
  private String lastPage;
  /**
   * Set to "colleague" by loadInitialData and sent with every search request; null before that
   * call.
   */
  private String sourceTag;

  /**
   * Arguments keep the relation type and select mode across fragment recreation; onCreate reads
   * the mode back.
   */
  public static SameColleagueRelationFragment newInstance(int type, int mode) {
    Bundle args = new Bundle();
    args.putInt("relation_type", type);
    args.putInt("member_select_type", mode);
    SameColleagueRelationFragment fragment = new SameColleagueRelationFragment();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * The page is stored with putSerializable and read back in onCreate with getString, which
   * returns the stored String.
   */
  public static SameColleagueRelationFragment newInstanceWithPage(int type, int mode, String page) {
    Bundle args = new Bundle();
    args.putInt("relation_type", type);
    args.putInt("member_select_type", mode);
    args.putSerializable("last_page", page);
    SameColleagueRelationFragment fragment = new SameColleagueRelationFragment();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Drops the response once the fragment is not ready. Otherwise the items are converted with
   * ContactConverter, replace the rows on a first page or are appended on load-more, and paging
   * ends when a page converts to nothing; an empty first page leaves earlier rows in place.
   */
  private void renderPeople(SearchPeopleEntity data, boolean isLoadMore, int total) {
    if (!isFragmentReady()) {
      return;
    }
    if ((data == null || CommonUtil.isEmpty(data.getItems())) && hasCachedResult) {
      adapter4.loadMoreEnd();
      updateEmptyTip();
      updateEmptyState();
    } else {
      // A null data object or null item array becomes an empty list, so the converter still gets a
      // list.
      List<SearchPeopleEntity.Item> items = new ArrayList<>();
      if (data != null && data.getItems() != null) {
        items = Arrays.asList(data.getItems());
      }
      List<ContactPeopleEntity> followingList =
          ContactConverter.fromSearchData(items);
      if (followingList != null && followingList.size() > 0) {
        if (isLoadMore) {
          adapter4.addData(followingList);
        } else {
          adapter4.setNewData(followingList);
        }
      }
      // An empty page reaches both calls, leaving the footer in the ended state instead of
      // loading.
      adapter4.loadMoreComplete();
      if (followingList == null || followingList.isEmpty()) {
        adapter4.loadMoreEnd();
      }
    }
    // The tip and empty view are refreshed after either branch, so they match the adapter's final
    // contents.
    updateEmptyTip();
    updateEmptyState();
  }

  /**
   * Each response callback dismisses it and sets it back to null.
   */
  LoadingDialog loadingDialog = null;

  protected void dismissLoadingDialog() {
    if (loadingDialog != null) {
      loadingDialog.dismiss();
      loadingDialog = null;
    }
  }

  /**
   * With a company the tip only says there are no colleagues and passes false; without one it asks
   * for the colleague info to be completed and passes true.
   */
  void updateEmptyTip() {
    if (AccountManager2.getInstance().hasCompany()) {
      setEmptyTip(getString(R.string.no_colleague), false);
    } else {
      setEmptyTip(getString(R.string.complete_colleague_info), true);
    }
  }

  @Override
  public void onListChanged(String groupId, List<ContactPeopleEntity> data) {
    if (adapter4 != null) {
      adapter4.notifyDataSetChanged();
    }
  }

  @Override
  public void onItemChanged(String groupId, ContactPeopleEntity data) {

  }

  protected void addLoadedCount(int count) {
    loadedCount += count;
  }

  /**
   * A new traceId and a zero offset start a fresh listing whose response replaces the rows instead
   * of appending.
   */
  void loadFirstPage(String keyWord, JsonObject filter) {
    traceId = ShortUuidUtil.generateShortUuid();
    loadedCount = 0;
    loadPage(keyWord, 0, filter);
  }

  void loadPage(String keyWord, int offset, JsonObject filter) {
    // Any positive offset counts as load-more: its response is appended and its failures mark the
    // footer as failed.
    isLoadingMore = offset > 0;
    final boolean loadMore = isLoadingMore;

    // The append/replace choice is captured per request, so a newer request started meanwhile
    // does not change whether this response appends or replaces.
    SearchApiImpl.getInstance().searchCompaniesByFilter(keyWord, offset, null, traceId, null, filter, sourceTag,
        new DefaultCallback<JsonObject>() {

          @Override
          public void onError(Throwable e) {
            // Only a failed load-more marks the footer; a failed first page only shows the toast.
            super.onError(e);
            dismissLoadingDialog();
            if (loadMore && adapter4 != null) {
              adapter4.loadMoreFail();
            }
            showLoadError();
          }

          @Override
          public void onSuccess(BaseEntity<JsonObject> entity) {
            super.onSuccess(entity);
            dismissLoadingDialog();
            if (entity != null && entity.getData() != null) {
              // A null entity or null data skips parsing, counting and rendering, so the adapter
              // keeps its current footer state.
              SearchPeopleEntity data = GsonUtil.getGson().fromJson(entity.getData(), SearchPeopleEntity.class);
              int total = data.getTotal();
              List<SearchPeopleEntity.Item> list = null;
              if (data != null && !CommonUtil.isEmpty(data.getItems())) {
                list = Arrays.asList(data.getItems());
              }
              // An empty or missing item array adds 0, so the next load-more repeats the same
              // offset.
              addLoadedCount(list == null ? 0 : list.size());
              renderPeople(data, loadMore, total);
              // callback comes from the base class and gets the server's total after the rows are
              // drawn.
              if (callback != null) {
                callback.onResult(data.getTotal(), null);
              }
            }

          }

          @Override
          public void onFailure(Context context, int retCode, ErrorData errorData) {
            super.onFailure(context, retCode, errorData);
            dismissLoadingDialog();
            if (loadMore && adapter4 != null) {
              adapter4.loadMoreFail();
            }
            showLoadError();
          }
        });

  }

  protected void showLoadError() {
    if (isFragmentReady()) {
      CommonUtil.showToast(R.string.load_err_1);
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // 传入参数
    Bundle arguments = getArguments();
    if (arguments != null) {
      arguments.getInt("relation_type");
      // Only mode and lastPage are kept from the arguments.
      mode = arguments.getInt("member_select_type");
      lastPage = arguments.getString("last_page");
      DocumentsEntity.Document document = (DocumentsEntity.Document) arguments.getSerializable("EXTRA_DOCUMENT");
    }
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // Paired with removeListener in onDestroyView, so selection events reach this fragment only
    // while its view exists.
    ContactSelectManager.getInstance().addListener(this);
    return super.onCreateView(inflater, container, savedInstanceState);
  }


  @Override
  public void onDestroyView() {
    super.onDestroyView();
    ContactSelectManager.getInstance().removeListener(this);
  }

  @Override
  public void onLoadMoreRequested() {
    // Continues the current filter at the offset of the items already loaded, with no keyword.
    loadPage(null, loadedCount, gson);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The adapter starts empty and gets its select mode, invite handling and footer view before
    // any data arrives.
    adapter4 = new MainContactAdapter(null);
    setAdapter(this, adapter4);
    updateAdapterForInvite(adapter4);
    adapter4.setSelectMode(mode);
    adapter4.setLoadMoreView(new LoadMoreView());

    updateEmptyTip();
  }

  @Override
  void openCompletePage(String additional) {
    // Starts the profile editor only when isActivityAlive reports true for the host activity.
    if (CommonUtil.isActivityAlive(getActivity())) {
      EditProfileActivity.start(getActivity());
    }
  }

  @Override
  void loadInitialData() {
    // Rebuilds the filter from scratch: colleague_switch holds "1" when the account has a company
    // name, else "0". The company-id hash is refreshed at the same time so handleAccountChange can
    // compare later.
    gson = new JsonObject();
    sourceTag = "colleague";
    JsonArray array = new JsonArray();
    if (!TextUtils.isEmpty(AccountManager2.getInstance().getCompanyName())) {
      array.add("1");
    } else {
      array.add("0");
    }
    gson.add("colleague_switch", array);
    hasCachedResult = false;
    if (!CommonUtil.isEmpty(AccountManager2.getInstance().getCompanyIds())) {
      lastColleagueHash = Arrays.hashCode(AccountManager2.getInstance().getCompanyIds());
    } else {
      lastColleagueHash = -1;
    }
  }


  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);

    // Logs a page view only when the tab becomes visible while resumed and the fragment was opened
    // with "super_contact".
    if (isVisibleToUser && isResumed() &&
        TextUtils.equals("super_contact", lastPage)) {
      LogAgent.pageView("super_address_colleague");
    }
  }

  @Override
  void refreshList() {
    // Without work info and without a company name no request is sent; only the empty tip and
    // state are shown.
    if (!AccountManager2.getInstance().hasWorkInfo() && TextUtils.isEmpty(AccountManager2.getInstance().getCompanyName())) {
      updateEmptyTip();
      updateEmptyState();
      return;
    }
    loadFirstPage(null, gson);
  }

  @Override
  void handleAccountChange(int state) {
    // Only state 3 is handled. With no stored hash and no work info only the empty state is
    // refreshed; when both exist and the ids hash the same, the rows are kept. Any other case
    // rebuilds the filter, clears the rows and loads a first page when work info or a company name
    // is present.
    if (state == 3) {
      updateEmptyTip();
      if (lastColleagueHash != -1 || AccountManager2.getInstance().hasWorkInfo()) {

        if (lastColleagueHash != -1 && AccountManager2.getInstance().hasWorkInfo()) {
          // Unchanged company ids give the same hash, so no request is made; adding or removing a
          // company changes the hash and forces a reload.
          int newHash = Arrays.hashCode(AccountManager2.getInstance().getCompanyIds());
          if (lastColleagueHash == newHash) {
            updateEmptyState();
            return;
          }
        }

        loadInitialData();
        if (adapter4 != null) {
          // Old rows are cleared first so they are not shown under the new filter while the first
          // page loads.
          adapter4.setNewData(null);
        }
        if (!AccountManager2.getInstance().hasWorkInfo() && TextUtils.isEmpty(AccountManager2.getInstance().getCompanyName())) {
          updateEmptyState();
          return;
        }
        loadFirstPage(null, gson);
      } else {
        updateEmptyState();
      }
    }
  }

  @Override
  void loadList() {
    // The filter is rebuilt before loading, so it reflects the account's current company data.
    loadInitialData();
    loadFirstPage(null, gson);
    loadedCount = 0;
  }

  @Override
  String getSource() {
    return "SameColleagueRelationFragment";
  }
}
