/*
 * Shows people in the user's industry as a paged, selectable contact list on top of
 * BasePeopleRelationFragment. loadInitialData writes the account's industry id into the shared
 * gson filter and keeps a copy in industryCode. loadFirstPage and onLoadMoreRequested send that
 * filter through loadPage to SearchApiImpl with the "industry" source, and each response is added
 * to loadedCount and drawn by renderPeople. A traceId made on each first page is reused by its
 * later pages. handleAccountChange compares industryCode with the account's current id to decide
 * between keeping and reloading the list.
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

import java.util.Arrays;
import java.util.List;

/**
 * 同行
 */

public class SameIndustryRelationFragment extends BasePeopleRelationFragment implements BaseQuickAdapter.RequestLoadMoreListener {
  /**
   * Null until onViewCreated; response callbacks reach it only after isFragmentReady, listener
   * calls after a null check.
   */
  private MainContactAdapter adapter6;
  /**
   * Generated by each loadFirstPage and reused by every later loadPage of the same listing.
   */
  private String traceId;
  protected boolean isLoadingMore = false;
  /**
   * Items received since the last first page, used as the next page's offset; pages of 20 and then
   * 15 items leave it at 35.
   */
  protected int loadedCount = 0;


  /**
   * Value of the "last_page" argument; only "super_contact" turns on the page-view log.
   */
  private String lastPage;
  /**
   * The industry id last written into the filter, kept for comparison in handleAccountChange.
   */
  private String industryCode;

  /**
   * Arguments keep the relation type and select mode across fragment recreation; onCreate reads
   * the mode back.
   */
  public static SameIndustryRelationFragment newInstance(int type, int mode) {
    Bundle args = new Bundle();
    args.putInt("relation_type", type);
    args.putInt("member_select_type", mode);
    SameIndustryRelationFragment fragment = new SameIndustryRelationFragment();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Same as newInstance plus the calling page, which onCreate stores in lastPage.
   */
  public static SameIndustryRelationFragment newInstanceWithPage(int type, int mode, String page) {
    Bundle args = new Bundle();
    args.putInt("relation_type", type);
    args.putInt("member_select_type", mode);
    args.putString("last_page", page);
    SameIndustryRelationFragment fragment = new SameIndustryRelationFragment();
    fragment.setArguments(args);
    return fragment;
  }


  /**
   * Drops the response once the fragment is not ready. A null or empty page ends paging and keeps
   * the rows already shown; otherwise the converted rows replace the list on a first page or are
   * appended on load-more.
   */
  private void renderPeople(SearchPeopleEntity data, boolean isLoadMore) {
    if (!isFragmentReady()) {
      return;
    }
    if (data == null || CommonUtil.isEmpty(data.getItems())) {
      adapter6.loadMoreEnd();
      updateEmptyTip();
      updateEmptyState();
    } else {
      adapter6.loadMoreComplete();
      List<SearchPeopleEntity.Item> items = Arrays.asList(data.getItems());
      List<ContactPeopleEntity> followingList =
          ContactConverter.fromSearchData(items);
      if (followingList != null && followingList.size() > 0) {
        if (isLoadMore) {
          adapter6.addData(followingList);
        } else {
          adapter6.setNewData(followingList);
        }
      }
      updateEmptyTip();
      updateEmptyState();
    }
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
   * With an industry the tip only says no one was found and passes false; without one it asks for
   * industry info and passes true.
   */
  void updateEmptyTip() {
    if (AccountManager2.getInstance().hasIndustry()) {
      setEmptyTip(getString(R.string.no_industry_friend), false);
    } else {
      setEmptyTip(getString(R.string.complete_industry_info), true);
    }
  }

  @Override
  public void onListChanged(String groupId, List<ContactPeopleEntity> data) {
    if (adapter6 != null) {
      adapter6.notifyDataSetChanged();
    }
  }

  @Override
  public void onItemChanged(String groupId, ContactPeopleEntity data) {

  }

  protected void addLoadedCount(int count) {
    loadedCount += count;
  }

  /**
   * A new traceId and zero offset start a fresh listing whose response replaces the rows.
   */
  void loadFirstPage(String keyWord, JsonObject filter) {
    traceId = ShortUuidUtil.generateShortUuid();
    loadedCount = 0;
    loadPage(keyWord, 0, filter);
  }

  /**
   * offset above 0 marks an append; the choice is captured per request.
   */
  void loadPage(String keyWord, int offset, JsonObject filter) {
    isLoadingMore = offset > 0;
    final boolean loadMore = isLoadingMore;

    // The "industry" tag and the traceId of the latest loadFirstPage go with every page.
    SearchApiImpl.getInstance().searchCompaniesByFilter(keyWord, offset, null, traceId, null, filter, "industry",
        new DefaultCallback<JsonObject>() {
          @Override
          public void onError(Throwable e) {
            super.onError(e);
            dismissLoadingDialog();
            // Only a failed load-more marks the footer; a failed first page only shows the toast.
            if (loadMore && isFragmentReady()) {
              adapter6.loadMoreFail();
            }
            showLoadError();
          }

          @Override
          public void onSuccess(BaseEntity<JsonObject> entity) {
            super.onSuccess(entity);
            dismissLoadingDialog();
            if (entity != null && entity.getData() != null) {
              // A null entity or null data skips parsing, counting and rendering entirely.
              SearchPeopleEntity data = GsonUtil.getGson().fromJson(entity.getData(), SearchPeopleEntity.class);
              int total = data.getTotal();
              List<SearchPeopleEntity.Item> list = null;
              if (data != null && !CommonUtil.isEmpty(data.getItems())) {
                list = Arrays.asList(data.getItems());
              }
              // An empty or missing item array adds 0, so the next load-more asks for the same
              // offset again.
              addLoadedCount(list == null ? 0 : list.size());
              renderPeople(data, loadMore);
            }

          }

          @Override
          public void onFailure(Context context, int retCode, ErrorData errorData) {
            super.onFailure(context, retCode, errorData);
            dismissLoadingDialog();
            if (loadMore && isFragmentReady()) {
              adapter6.loadMoreFail();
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
    // Paired with removeListener in onDestroyView, so selection events arrive only while the view
    // exists.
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
    adapter6 = new MainContactAdapter(null);
    setAdapter(this, adapter6);
    adapter6.setSelectMode(mode);

    updateAdapterForInvite(adapter6);
    adapter6.setLoadMoreView(new LoadMoreView());

    updateEmptyTip();
  }

  @Override
  void openCompletePage(String additional) {
    // Opens the profile editor only when isActivityAlive reports true.
    if (CommonUtil.isActivityAlive(getActivity())) {
      EditProfileActivity.start(getActivity());
    }
  }

  @Override
  void loadInitialData() {
    // Rebuilds the filter with a one-element industry_code array holding the account's industry
    // id, and records the same id in industryCode for later comparison.
    gson = new JsonObject();
    JsonArray array = new JsonArray();
    array.add(AccountManager2.getInstance().getIndustryId());
    industryCode = AccountManager2.getInstance().getIndustryId();
    gson.add("industry_code", array);
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);

    // Logs a page view only when the tab becomes visible while resumed and the fragment was opened
    // with "super_contact".
    if (isVisibleToUser && isResumed() &&
        TextUtils.equals("super_contact", lastPage)) {
      LogAgent.pageView("super_address_industry");
    }
  }

  @Override
  void refreshList() {
    // Sends a request only when the account has an industry; otherwise shows the prompt to
    // complete it.
    if (AccountManager2.getInstance().hasIndustry()) {
      loadFirstPage(null, gson);
    } else {
      updateEmptyTip();
      updateEmptyState();
    }
  }

  @Override
  void handleAccountChange(int state) {
    // Only state 3 is handled. With no remembered code and no current industry only the empty view
    // is refreshed; with both and an equal id the rows are kept. Every other case rebuilds the
    // filter, clears the rows and loads a first page if an industry is now set.
    if (state == 3) {
      if (TextUtils.isEmpty(industryCode) && !AccountManager2.getInstance().hasIndustry()) {
        updateEmptyTip();
        updateEmptyState();
        return;
      }

      if (!TextUtils.isEmpty(industryCode) && AccountManager2.getInstance().hasIndustry()) {
        // An unchanged industry id returns here without a request; a changed id falls through to
        // the reload below.
        String newHash = AccountManager2.getInstance().getIndustryId();
        if (industryCode.equals(newHash)) {
          updateEmptyTip();
          updateEmptyState();
          return;
        }
      }

      loadInitialData();
      if (adapter6 != null) {
        // Old rows are cleared first so they are not shown under the new industry while the first
        // page loads.
        adapter6.setNewData(null);
      }
      if (AccountManager2.getInstance().hasIndustry()) {
        loadFirstPage(null, gson);
      } else {
        updateEmptyTip();
        updateEmptyState();
      }
    }
  }


  @Override
  void loadList() {
    // Uses the filter as last built by loadInitialData; it is not rebuilt here, so it reflects the
    // account at that time.
    loadFirstPage(null, gson);
    loadedCount = 0;
  }

  @Override
  String getSource() {
    return "SameIndustryRelationFragment";
  }
}
