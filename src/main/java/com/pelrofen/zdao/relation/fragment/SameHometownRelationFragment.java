/*
 * Shows people from the user's hometown as a paged, selectable contact list on top of
 * BasePeopleRelationFragment. loadInitialData puts the hometown city or province into the shared
 * gson filter and remembers it in hometownName. loadFirstPage and onLoadMoreRequested send that
 * filter through loadPage to SearchApiImpl with the "same_town" source, and responses are counted
 * into loadedCount and drawn by renderPeople. traceId is renewed for each first page and reused by
 * the pages after it. handleAccountChange compares the remembered hometown with the account's to
 * decide between keeping the list and rebuilding it.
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
import com.pelrofen.zdao.api.retrofit.entity.userapientity.UserAllDataEntity;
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
 * 同乡
 */

public class SameHometownRelationFragment extends BasePeopleRelationFragment implements BaseQuickAdapter.RequestLoadMoreListener {
  /**
   * Adapter is created in onViewCreated; asynchronous callbacks reach it only after
   * isFragmentReady, through renderPeople or a failed load-more.
   */
  private MainContactAdapter adapter5;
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
   * The hometown last written into the filter, or null when the account had neither city nor
   * province; handleAccountChange compares against it.
   */
  private String hometownName;

  /**
   * Arguments keep the relation type and select mode across fragment recreation; onCreate reads
   * the mode back.
   */
  public static SameHometownRelationFragment newInstance(int type, int mode) {
    Bundle args = new Bundle();
    args.putInt("relation_type", type);
    args.putInt("member_select_type", mode);
    SameHometownRelationFragment fragment = new SameHometownRelationFragment();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Same as newInstance plus the calling page, which onCreate stores in lastPage.
   */
  public static SameHometownRelationFragment newInstanceWithPage(int type, int mode, String page) {
    Bundle args = new Bundle();
    args.putInt("relation_type", type);
    args.putInt("member_select_type", mode);
    args.putString("last_page", page);
    SameHometownRelationFragment fragment = new SameHometownRelationFragment();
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
      adapter5.loadMoreEnd();
      updateEmptyTip();
      updateEmptyState();
    } else {
      // The footer leaves the loading state before the data change, whether or not the conversion
      // yields rows.
      adapter5.loadMoreComplete();
      List<SearchPeopleEntity.Item> items = Arrays.asList(data.getItems());
      List<ContactPeopleEntity> followingList =
          ContactConverter.fromSearchData(items);
      if (followingList != null && followingList.size() > 0) {
        if (isLoadMore) {
          adapter5.addData(followingList);
        } else {
          adapter5.setNewData(followingList);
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
   * With a hometown the tip only says no one was found and passes false; without one it asks for
   * hometown info and passes true.
   */
  void updateEmptyTip() {
    if (AccountManager2.getInstance().hasHometown()) {
      setEmptyTip(getString(R.string.no_hometown_friend), false);
    } else {
      setEmptyTip(getString(R.string.complete_hometown_info), true);

    }
  }

  @Override
  public void onListChanged(String groupId, List<ContactPeopleEntity> data) {
    if (adapter5 != null) {
      adapter5.notifyDataSetChanged();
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
   * offset above 0 marks an append; the flag is captured per request for the response callback.
   */
  void loadPage(String keyWord, int offset, JsonObject filter) {
    isLoadingMore = offset > 0;
    final boolean loadMore = isLoadingMore;

    // The "same_town" tag and the traceId of the latest loadFirstPage go with every page.
    SearchApiImpl.getInstance().searchCompaniesByFilter(keyWord, offset, null, traceId, null, filter, "same_town",
        new DefaultCallback<JsonObject>() {
          @Override
          public void onError(Throwable e) {
            super.onError(e);
            dismissLoadingDialog();
            // Only a failed load-more marks the footer; the readiness check keeps a late callback
            // away from the adapter, and a failed first page only shows the toast.
            if (loadMore && isFragmentReady()) {
              adapter5.loadMoreFail();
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
              adapter5.loadMoreFail();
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
    // The select mode is set before setAdapter here; the adapter starts with no data.
    adapter5 = new MainContactAdapter(null);
    adapter5.setSelectMode(mode);
    setAdapter(this, adapter5);
    updateAdapterForInvite(adapter5);
    adapter5.setLoadMoreView(new LoadMoreView());
    updateEmptyTip();
  }

  @Override
  void openCompletePage(String additional) {
    // Opens the profile editor only when isActivityAlive reports true.
    if (CommonUtil.isActivityAlive(getActivity())) {
      EditProfileActivity.start(getActivity());
    }
  }

  /**
   * The filter carries the hometown city, else the province, else an empty array; hometownName is
   * cleared when neither is set.
   */
  @Override
  void loadInitialData() {
    gson = new JsonObject();
    JsonArray array = new JsonArray();
    hometownName = null;

    UserAllDataEntity.BasicInfo basicInfo =
        AccountManager2.getInstance().getBasicInfo();
    if (basicInfo != null) {
      if (!TextUtils.isEmpty(basicInfo.getHometownCity())) {
        array.add(basicInfo.getHometownCity());
        hometownName = basicInfo.getHometownCity();
      } else if (!TextUtils.isEmpty(basicInfo.getHometownProvince())) {
        array.add(basicInfo.getHometownProvince());
        hometownName = basicInfo.getHometownProvince();
      }
    }

    // The key is added even when the array is empty because no hometown is known.
    gson.add("same_town_switch", array);
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);

    // Logs a page view only when the tab becomes visible while resumed and the fragment was opened
    // with "super_contact".
    if (isVisibleToUser && isResumed() &&
        TextUtils.equals("super_contact", lastPage)) {
      LogAgent.pageView("super_address_hometown");
    }
  }

  @Override
  void refreshList() {
    // Sends a request only when the account has a hometown; otherwise shows the prompt to complete
    // it.
    if (AccountManager2.getInstance().hasHometown()) {
      loadFirstPage(null, gson);
    } else {
      updateEmptyTip();
      updateEmptyState();
    }
  }

  @Override
  void handleAccountChange(int state) {
    // Only state 3 is handled, and nothing beyond the tip changes when neither a remembered nor a
    // current hometown exists. When both exist and the account's hometown city equals hometownName
    // the method returns early; otherwise the filter is rebuilt, the rows cleared and a first page
    // loaded if a hometown is now present.
    if (state == 3) {
      updateEmptyTip();
      if (!TextUtils.isEmpty(hometownName) || AccountManager2.getInstance().hasHometown()) {

        if (!TextUtils.isEmpty(hometownName) && AccountManager2.getInstance().hasHometown()) {
          // The remembered name is compared with the account's hometown city; an equal value keeps
          // the current rows, a different one falls through to a reload.
          String newHash = AccountManager2.getInstance().getHometownCity();
          if (hometownName.equals(newHash)) {
            return;
          }
        }

        loadInitialData();
        if (adapter5 != null) {
          // Old rows are cleared first so they are not shown under the new hometown while the
          // first page loads.
          adapter5.setNewData(null);
        }
        if (AccountManager2.getInstance().hasHometown()) {
          loadFirstPage(null, gson);
        } else {
          updateEmptyState();
        }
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
    return "SameHometownRelationFragment";
  }
}
