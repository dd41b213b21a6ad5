/*
 * Shows companies linked to one tag word for a given phone, fetched 20 at a time from RecommendApi
 * with load-more paging. The arguments supply the phone and the tag word. initData requests the
 * first page and sets the title, and the adapter's load-more listener calls loadPage with
 * loadedCount as the offset. renderResult appends or replaces rows and uses the server's total to
 * decide when paging ends. Tapping a row opens company details, and the more button opens a popup
 * whose follow entry goes through CompanyFollowManager and updates that row in place.
 */
package com.pelrofen.zdao.home.supercontact.fragment;

import android.content.Context;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.request.ApiCallback;
import com.pelrofen.zdao.api.request.RecommendApi;
import com.pelrofen.zdao.api.retrofit.converter.JsonConverter;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.base.BaseFragment;
import com.pelrofen.zdao.enterprise.company.CompanyDetailActivity;
import com.pelrofen.zdao.enterprise.company.CompanyFollowManager;
import com.pelrofen.zdao.enterprise.company.CompanyFollowManager.FollowCallback;
import com.pelrofen.zdao.home.main.view.ActionPopup;
import com.pelrofen.zdao.home.main.view.ActionPopup.OnMenuItemSelectListener;
import com.pelrofen.zdao.home.supercontact.adapter.TagCompanyAdapter;
import com.pelrofen.zdao.home.supercontact.entity.TagCompanyEntity;
import com.pelrofen.zdao.home.supercontact.entity.TagCompanyResponseData;
import com.pelrofen.zdao.search.RecmdDataActivity;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.view.CustomLoadMoreView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TagCompanyFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener {

    private RecyclerView recyclerView;
    private TextView titleView;
    private TagCompanyAdapter adapter;
    private String tagWord;
    private String phone;

    /**
     * Companies received so far, used as the offset of the next page; it grows by each page's item
     * count.
     */
    private int loadedCount = 0;
    /**
     * Set on every loadPage call and read by its callback to choose between appending and
     * replacing, and whether to mark load-more as failed.
     */
    private boolean loadingMore = false;

    public static TagCompanyFragment newInstance(String phone,String tagWord) {
        Bundle args = new Bundle();
        args.putString("EXTRA_PHONE",phone);
        args.putString("EXTRA_TAG_WORD", tagWord);
        TagCompanyFragment fragment = new TagCompanyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View view) {
        // initData writes into titleView, so these lookups must happen before it runs.
        recyclerView = view.findViewById(R.id.recyclerView);
        titleView = view.findViewById(R.id.tag_page_title);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new TagCompanyAdapter(R.layout.item_tag_company,null);
        adapter.setLoadMoreView(new CustomLoadMoreView());
        // Binding to the RecyclerView lets the adapter call onLoadMoreRequested when the list end
        // is reached.
        adapter.setOnLoadMoreListener(this,recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A null item or a null company id makes the tap do nothing.
                if(adapter.getData().get(position) != null){
                    TagCompanyEntity entity = (TagCompanyEntity) adapter.getData().get(position);
                    if(entity.getCompanyId() != null){
                        CompanyDetailActivity.start(getActivity(),entity.getCompanyId());
                    }
                }
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the more button is handled, and rows without a company id get no menu.
                if (view.getId() == R.id.iv_more) {
                    TagCompanyEntity entity = (TagCompanyEntity) adapter.getData().get(position);
                    if (entity != null && !TextUtils.isEmpty(entity.getCompanyId())) {
                        // A follow status of 1 counts as followed; any other value counts as not
                        // followed.
                        boolean followStatus =  1 == entity.getFollowStatus();
                        showMoreMenu(view,followStatus,entity.getCompanyId(),position);
                    }
                }
            }
        });
    }


    @Override
    protected void handleArguments(Bundle arguments) {
        // getString yields null for a missing key, so phone or tagWord may be null.
        this.phone = arguments.getString("EXTRA_PHONE");
        this.tagWord = arguments.getString("EXTRA_TAG_WORD");

    }

    @Override
    protected void initData(View view) {
        // The first page always starts at offset 0 with no JSON object.
        loadData(this.tagWord,null);
        titleView.setText(CommonUtils.getString(R.string.company_connection,this.tagWord));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tag_company;
    }

    @Override
    public void onLoadMoreRequested() {
        // Asks for the page starting at loadedCount with the same tag word.
        loadPage(tagWord,loadedCount,null);
    }

    void loadData(String intention, final JsonObject gsonObject) {
        loadPage(intention,0,gsonObject);
    }

    void loadPage(String intention,int offset, final JsonObject gsonObject) {
        // Offset zero means the page replaces the list; a positive offset appends.
        loadingMore = offset > 0;
        // Asks for up to 20 companies for this phone and tag word, starting at the given offset.
        RecommendApi.getInstance().getTagCompanies(phone, intention, offset, 20, new ApiCallback<JsonObject>() {
            @Override
            public void onSuccess(BaseEntity<JsonObject> object) {
                hideLoading();
                if (null != object && null != object.getData()) {
                    // Any exception while parsing or rendering is caught and printed, so the list
                    // keeps its previous rows.
                    try {

                        TagCompanyResponseData responseData = JsonConverter.getInstance().fromJson(object.getData(), TagCompanyResponseData.class);
                        int total = responseData.getTotal();
                        List<TagCompanyEntity> entities = null;
                        if (responseData != null && !CommonUtils.isEmpty(responseData.getTagCompanyEntities())) {
                            entities = Arrays.asList(responseData.getTagCompanyEntities());
                        }
                        // Counts the entities in this page before rendering, so the next offset
                        // includes them.
                        addLoadedCount(null == entities ? 0 : entities.size());
                        renderResult(responseData, loadingMore,total);
                    } catch (Exception e) {
                       e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onError(Context context, int code, ErrorData data) {
                hideLoading();
                // Only a failed load-more marks the footer as failed; a failed first page shows
                // nothing extra.
                if (loadingMore) {
                    adapter.loadMoreFail();
                }
            }

            @Override
            public void onFailure(Throwable tr) {
                hideLoading();
                if (loadingMore) {
                    adapter.loadMoreFail();
                }
            }
        });
    }

    protected void addLoadedCount(int loadedCount) {
        this.loadedCount += loadedCount;
    }

    private void renderResult(TagCompanyResponseData responseData, boolean append,int total) {
        if (responseData == null || CommonUtils.isEmpty(responseData.getTagCompanyEntities())) {
            // An empty page ends paging without touching the rows.
            adapter.loadMoreEnd();
        } else {
            if (responseData.getTagCompanyEntities() != null && responseData.getTagCompanyEntities().length > 0) {
                // Copied into an ArrayList because Arrays.asList gives a fixed-size view, and the
                // adapter's list must be able to grow.
                List<TagCompanyEntity> dataSet = new ArrayList<>(Arrays.asList(responseData.getTagCompanyEntities()));
                if (append) {
                    adapter.addData(dataSet);
                } else {
                    adapter.setNewData(dataSet);
                }
            }
            // Paging ends once the shown rows reach the server total. With a total of 45 and pages
            // of 20, 20 and 5, the third page brings the size to 45 and ends load-more; the
            // earlier pages only mark it complete.
            if (adapter.getData().size() >= total) {
                adapter.loadMoreEnd();
            } else {
                adapter.loadMoreComplete();
            }
        }
    }


    private void showMoreMenu(final View anchor,final boolean isFollow,final String companyId,final int position){
        // Entry order fixes the index passed to onItemSelected: 0 is the follow toggle, 1 the tags
        // entry and 2 the similar-company entry.
        final ArrayList items = new ArrayList(4);
        // The first entry's icon and label depend on the current state: the unfollow pair when
        // followed, the follow pair otherwise.
        if (isFollow) {
            items.add(new Pair(CommonUtils.getString(R.string.icon_font_ic_pop_quxiaoguanzhu), "取消关注"));
        } else {
            items.add(new Pair(CommonUtils.getString(R.string.icon_font_ic_pop_guanzhu), "关注"));
        }
        items.add(new Pair(CommonUtils.getString(R.string.icon_font_ic_pop_addtips), CommonUtils.getString(R.string.add_tags)));
        items.add(new Pair(CommonUtils.getString(R.string.icon_font_ic_similar_company), CommonUtils.getString(R.string.view_similar_company)));
        ActionPopup.show(anchor, items, new OnMenuItemSelectListener() {
            @Override
            public void onItemSelected(int index) {
                switch (index) {
                    case 0:// 关注/取关
                        FollowCallback followCallback = new FollowCallback() {

                            @Override
                            public void onResult(boolean isFollow) {
                                // Skips the update when the fragment has lost its activity or the
                                // adapter is gone.
                                if (getActivity() == null || adapter == null) {
                                    return;
                                }
                                // Uses the position captured when the menu opened. The row's
                                // status is set from the state reported back, then only that row
                                // is redrawn.
                                TagCompanyEntity temp = (TagCompanyEntity) adapter.getData().get(position);
                                temp.setFollowStatus(isFollow ? 1 : 0);
                                adapter.notifyItemChanged(position);
                                CommonUtils.showToast(isFollow ? R.string.follow_success : R.string.cancel_follow_success);
                            }
                        };
                        followCompany(companyId, isFollow, followCallback);
                        break;
                    case 1:
                        FollowCallback followCallback2 = new FollowCallback() {

                            @Override
                            public void onResult(boolean isFollow) {
                                if (getActivity() == null || adapter == null) {
                                    return;
                                }
                                TagCompanyEntity temp = (TagCompanyEntity) adapter.getData().get(position);
                                temp.setFollowStatus(isFollow ? 1 : 0);
                                adapter.notifyItemChanged(position);
                                CommonUtils.showToast(isFollow ? R.string.follow_success : R.string.cancel_follow_success);
                            }
                        };
                        followCompany(companyId, false, followCallback2);
                        break;
                    case 2:// 查看同类公司
                        // Opens the recommendation list in its "similar_company" mode for this
                        // company.
                        RecmdDataActivity.start(getActivity(), "similar_company", companyId);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void followCompany(String companyId, boolean isFollow, FollowCallback callback) {
        // isFollow is the current state, so its negation is the state requested. A followed
        // company (true) sends false, which asks to unfollow.
        CompanyFollowManager.getInstance().changeFollowStatus(getActivity(), companyId, !isFollow, callback);

    }
}
