/*
 * Shows a popup listing address-book tags laid out by a FlexboxLayoutManager, with a fixed entry
 * whose id is DEFAULT_TAG_ALL_-1 always first. When the content view is created, the list is
 * filled at once from the cached tag library. It is then replaced by a network result, which also
 * updates the cache. An item is marked selected when both its id and its name equal selectedTag.
 * Clicking a different item marks it, stores it in selectedTag, passes it to the listener and
 * dismisses the popup.
 */
package com.pelrofen.zdao.supercontact;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.request.YemaiApiClient;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.cache.AppPreferences;
import com.pelrofen.zdao.cache.CacheManager;
import com.pelrofen.zdao.home.supercontact.adapter.TagChooseAdapter;
import com.pelrofen.zdao.home.supercontact.entity.GetTagLibraryData;
import com.pelrofen.zdao.home.supercontact.entity.TagIdEntity;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.view.DimPopupWindow;
import com.pelrofen.zdao.view.FloatLoadingView;

import java.util.ArrayList;
import java.util.List;

public class TagChoosePopup extends DimPopupWindow implements View.OnClickListener {

  private RecyclerView recyclerView;
  private FloatLoadingView loadingView;
  private TagChooseAdapter adapter;
  private OnTagSelectedListener listener;
  /**
   * The tag whose id and name decide which entry is marked. It is set through setSelectedTag or a
   * click, and falls back to the fixed first entry when a list is built while it is null.
   */
  private TagIdEntity selectedTag;

  public TagChoosePopup(Activity context) {
    super(context);
  }

  private void showLoading() {
    if (loadingView != null) {
      loadingView.showLoading();
    }
  }

  /**
   * Marks only the item at position, clears every other item's flag, then redraws the whole list.
   */
  private void selectItem(int position) {
    if (adapter != null) {
      for (int index = 0; index < adapter.getData().size(); index++) {
        if (index == position) {
          adapter.getData().get(position).setSelected(true);
        } else {
          adapter.getData().get(index).setSelected(false);
        }
      }
      adapter.notifyDataSetChanged();
    }
  }

  /**
   * Compares both id and name with the adapter item. A null selectedTag, or a null id or name,
   * counts as not selected.
   */
  private boolean isTagSelected(int position) {
    if (selectedTag == null) {
      return false;
    }
    return selectedTag.getTagId() != null
        && selectedTag.getTagName() != null
        && selectedTag.getTagId().equals(adapter.getData().get(position).getTagId())
        && selectedTag.getTagName().equals(adapter.getData().get(position).getTagName());
  }

  private void hideLoading() {
    if (loadingView != null) {
      loadingView.hideLoading();
    }
  }

  /**
   * Passes the current selectedTag to the listener if one is set, and closes the popup even when
   * none is set.
   */
  private void confirmSelection() {
    if (listener != null) {
      listener.onTagSelected(selectedTag);
    }
    dismiss();
  }

  private void initView(View root) {
    setPopupHeight(400);
    recyclerView = root.findViewById(R.id.recycler_view);
    loadingView = root.findViewById(R.id.loading_view);
    adapter = new TagChooseAdapter();
    recyclerView.setAdapter(adapter);
    final FlexboxLayoutManager layoutManager =
        new FlexboxLayoutManager(recyclerView.getContext());
    layoutManager.setFlexDirection(0);
    layoutManager.setJustifyContent(0);
    recyclerView.setLayoutManager(layoutManager);
    adapter.setOnItemClickListener(
        new BaseQuickAdapter.OnItemClickListener() {
          @Override
          public void onItemClick(
              BaseQuickAdapter adapter,
              View view,
              int position) {

            // Clicking the item that is already selected neither calls the listener nor closes the
            // popup.
            if (isTagSelected(position)) {
              return;
            }

            selectItem(position);
            // selectedTag is assigned after selectItem, so the listener receives the clicked item
            // with its selected flag already set.
            selectedTag = (TagIdEntity) adapter.getData().get(position);
            confirmSelection();
          }
        });
    // A tag passed to setSelectedTag before the content view is created survives here. Otherwise
    // the fixed first entry becomes the selection.
    if (selectedTag == null) {
      selectedTag = new TagIdEntity("DEFAULT_TAG_ALL_-1", "全部");
    }
    // The cached list is shown first, and the request replaces it only on success, so without a
    // network the cached tags stay visible.
    loadTagsFromCache(selectedTag);
    fetchTagLibrary();
  }

  /**
   * Rebuilds the whole list from the server result: the fixed entry at index 0, followed by the
   * library tags. Every flag is reset, so only entries equal to selectedTag are marked. With the
   * default selection, index 0 is marked. If the selected tag is no longer in the library, nothing
   * is marked.
   */
  private void refreshTagList(GetTagLibraryData tagLibrary) {
    if (recyclerView != null) {
      try {
        if (selectedTag == null) {
          selectedTag = new TagIdEntity("DEFAULT_TAG_ALL_-1", "全部");
        }
        List<TagIdEntity> tags = new ArrayList<>();
        tags.add(0, new TagIdEntity("DEFAULT_TAG_ALL_-1", "全部"));
        if (tagLibrary != null && !CommonUtils.isListEmpty(tagLibrary.getTagList())) {
          tags.addAll(tagLibrary.getTagList());
        }
        for (int i = 0; i < tags.size(); i++) {
          if (selectedTag.getTagId() != null
              && selectedTag.getTagName() != null
              && selectedTag.getTagId().equals(tags.get(i).getTagId())
              && selectedTag.getTagName().equals(tags.get(i).getTagName())) {
            tags.get(i).setSelected(true);
          } else {
            tags.get(i).setSelected(false);
          }
        }
        adapter.setNewData(tags);
        adapter.notifyDataSetChanged();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  // Shows the cached tag library until the network request returns
  private void loadTagsFromCache(TagIdEntity selectedTag) {
    if (recyclerView != null) {
      try {
        GetTagLibraryData tagLibrary = CacheManager.getInstance().getTagLibrary();
        List<TagIdEntity> tags = new ArrayList<>();
        tags.add(0, new TagIdEntity("DEFAULT_TAG_ALL_-1", "全部"));
        if (tagLibrary != null && !CommonUtils.isListEmpty(tagLibrary.getTagList())) {
          tags.addAll(tagLibrary.getTagList());
        }
        // Reads the parameter rather than the field. initView gives the field a default before
        // passing it, so null does not arrive from there.
        for (int i = 0; i < tags.size(); i++) {
          if (selectedTag.getTagId() != null
              && selectedTag.getTagName() != null
              && selectedTag.getTagId().equals(tags.get(i).getTagId())
              && selectedTag.getTagName().equals(tags.get(i).getTagName())) {
            tags.get(i).setSelected(true);
          } else {
            tags.get(i).setSelected(false);
          }
        }
        adapter.setNewData(tags);
        adapter.notifyDataSetChanged();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public View createContentView(Context context) {
    // Filling the view during creation means the network request starts as soon as the content
    // view is built.
    View root = activity.getLayoutInflater().inflate(R.layout.layout_choose_tag, null);
    initView(root);
    return root;
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      default:
        break;
    }
  }

  public void fetchTagLibrary() {
    AppPreferences.getLongForAccount("KEY_QUERY_TAG_LIBRARY_TIME", true);

    showLoading();
    YemaiApiClient.getInstance().getAllAddressbookTags(new DefaultCallback<GetTagLibraryData>() {
      @Override
      public void onError(Throwable e) {
        // Once the host activity is invalid, neither the toast nor the view update runs.
        if (CommonUtils.isActivityInvalid(activity)) {
          return;
        }
        CommonUtils.showToast(R.string.net_work_err);
        hideLoading();
      }

      @Override
      public void onSuccess(BaseEntity<GetTagLibraryData> entity) {
        // The library is cached before the list is rebuilt. The query time is stored whenever a
        // response entity arrives, even when its data is null.
        hideLoading();
        if (entity != null) {
          final GetTagLibraryData tagLibrary = entity.getData();
          if (tagLibrary != null) {
            CacheManager.getInstance().saveTagLibrary(tagLibrary);
            refreshTagList(tagLibrary);
          }
          AppPreferences.saveLong("KEY_QUERY_TAG_LIBRARY_TIME",
              System.currentTimeMillis(), true);
        }
      }

      @Override
      public void onFailure(Context context, int code, ErrorData data) {
        if (CommonUtils.isActivityInvalid(activity)) {
          return;
        }
        CommonUtils.showToast(R.string.handle_error);
        hideLoading();
      }
    });
  }

  public void scrollToTop() {
    // Does nothing before the content view exists, because recyclerView is still null then.
    if (recyclerView != null) {
      recyclerView.smoothScrollToPosition(0);
    }
  }

  public interface OnTagSelectedListener {

    void onTagSelected(TagIdEntity selectedTag);
  }

  public void setListener(OnTagSelectedListener listener) {
    this.listener = listener;
  }

  public void setSelectedTag(TagIdEntity selectedTag) {
    // Affects only which entries get marked in lists built afterwards. The list already shown is
    // not redrawn.
    this.selectedTag = selectedTag;
  }

}
