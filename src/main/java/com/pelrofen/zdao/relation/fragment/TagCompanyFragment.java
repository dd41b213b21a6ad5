/*
 * Lists the companies linked to a tag word for a phone number, fetched from
 * YemaiApiClient.getTagCompany 20 at a time. parseArguments reads the phone and the tag, initView
 * wires the RecyclerView, adapter and click listeners, and initData requests the first page and
 * sets the title. Each successful page adds to loadedCount, which serves as the next offset, and
 * renderTagCompanies appends or replaces rows, ending load-more once the adapter holds at least
 * the server's total. Tapping a row opens the company detail, and the more icon opens a popup
 * whose follow action writes the new status back into that row.
 */
package com.pelrofen.zdao.relation.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.YemaiApiClient;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;
import com.pelrofen.zdao.base.BaseFragment;
import com.pelrofen.zdao.enterprise.company.CompanyDetailActivity;
import com.pelrofen.zdao.enterprise.company.CompanyFollowManager;
import com.pelrofen.zdao.home.main.view.PopupMenus;
import com.pelrofen.zdao.home.supercontact.adapter.TagCompanyAdapter;
import com.pelrofen.zdao.home.supercontact.entity.TagCompanyEntity;
import com.pelrofen.zdao.home.supercontact.entity.TagCompanyResponseData;
import com.pelrofen.zdao.search.RecmdDataActivity;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.view.LoadMoreView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TagCompanyFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener {
    private RecyclerView recyclerView;
    private TagCompanyAdapter tagAdapter;
    private String phone;
    private String tagWord;
    private int loadedCount = 0;
    private boolean loadingMore = false;
    private TextView titleView;

    /**
     * Builds a three-entry menu whose indices match the switch cases below; only the first entry's
     * label depends on whether the company is followed.
     */
    private void showCompanyPopup(View moreImg, boolean followed, String companyId, final int position) {
        final List<Pair<String, String>> menuList = new ArrayList<>(4);
        if (followed) {
            menuList.add(new Pair<>(CommonUtils.getString(R.string.icon_font_ic_pop_quxiaoguanzhu), "取消关注"));
        } else {
            menuList.add(new Pair<>(CommonUtils.getString(R.string.icon_font_ic_pop_guanzhu), "关注"));
        }
        menuList.add(new Pair<>(CommonUtils.getString(R.string.icon_font_ic_pop_addtips), CommonUtils.getString(R.string.add_tags)));
        menuList.add(new Pair<>(CommonUtils.getString(R.string.icon_font_ic_similar_company), CommonUtils.getString(R.string.view_similar_company)));
        PopupMenus.showIconMenu(moreImg, menuList, new PopupMenus.OnItemClickListener() {
            @Override
            public void onItemClick(int menuIndex) {
                switch (menuIndex) {
                    case 0:
                        // Passing the current followed state means followCompany requests the
                        // opposite state.
                        final CompanyFollowManager.FollowCallback callback = new CompanyFollowManager.FollowCallback() {
                            @Override
                            public void onFollowResult(boolean hasFollowedNeedUpdate) {
                                if (getActivity() == null || tagAdapter == null) {
                                    return;
                                }
                                // Uses the position captured when the menu opened, stores 1 or 0,
                                // and redraws only that row.
                                tagAdapter.getData().get(position).setFollowStatus(hasFollowedNeedUpdate ? 1 : 0);
                                tagAdapter.notifyItemChanged(position);
                                CommonUtils.showToast(hasFollowedNeedUpdate ? R.string.follow_success : R.string.cancel_follow_success);
                            }
                        };
                        followCompany(companyId, followed, callback);
                        break;
                    case 1:
                        final CompanyFollowManager.FollowCallback callback2 = new CompanyFollowManager.FollowCallback() {
                            @Override
                            public void onFollowResult(boolean hasFollowedNeedUpdate) {
                                if (getActivity() == null || tagAdapter == null) {
                                    return;
                                }
                                tagAdapter.getData().get(position).setFollowStatus(hasFollowedNeedUpdate ? 1 : 0);
                                tagAdapter.notifyItemChanged(position);
                                CommonUtils.showToast(hasFollowedNeedUpdate ? R.string.follow_success : R.string.cancel_follow_success);
                            }
                        };
                        followCompany(companyId, false, callback2);
                        break;
                    case 2:
                        // Opens the recommendation screen in its similar_company mode for this
                        // company.
                        RecmdDataActivity.startRecmdData(getActivity(), "similar_company", companyId);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * The arguments are read back in parseArguments.
     */
    public static TagCompanyFragment newInstance(String phone, String tagName) {
        Bundle arg = new Bundle();
        arg.putString("EXTRA_PHONE", phone);
        arg.putString("EXTRA_TAG_WORD", tagName);
        TagCompanyFragment tagFragment = new TagCompanyFragment();
        tagFragment.setArguments(arg);
        return tagFragment;
    }


    /**
     * A null or empty page ends load-more. Otherwise the rows are added, and load-more ends once
     * the adapter size reaches count. With a total of 45, pages of 20, 20 and 5 leave sizes of 20,
     * 40 and 45, and only the third page calls loadMoreEnd.
     */
    private void renderTagCompanies(TagCompanyResponseData data, boolean isLoadMore, int count) {
        List<TagCompanyEntity> results = null;
        if (data == null || CommonUtils.isEmpty(data.getTagCompanyEntities())) {
            tagAdapter.loadMoreEnd();
            return;
        }
        if (data.getTagCompanyEntities() != null && data.getTagCompanyEntities().length > 0) {
            results = new ArrayList<>(Arrays.asList(data.getTagCompanyEntities()));

            if (isLoadMore) {
                tagAdapter.addData(results);
            } else {
                tagAdapter.setNewData(results);
            }
        }
        if (tagAdapter.getData().size() >= count) {
            tagAdapter.loadMoreEnd();
        } else {
            tagAdapter.loadMoreComplete();
        }
    }

    /**
     * Inverts hasFollow: a company that is already followed gets an unfollow request, and one that
     * is not gets a follow request.
     */
    private void followCompany(String companyId, boolean hasFollow, CompanyFollowManager.FollowCallback callback) {
        CompanyFollowManager.getInstance().follow(getActivity(), companyId, !hasFollow, callback);
    }

    @Override
    protected void parseArguments(Bundle bundle) {
        phone = bundle.getString("EXTRA_PHONE");
        tagWord = bundle.getString("EXTRA_TAG_WORD");
    }

    @Override
    protected void initData(View view) {
        // The first page uses the tag word as the query, and the title is formatted from the same
        // word.
        loadFirstPage(tagWord, null);
        titleView.setText(CommonUtils.getString(R.string.company_connection, tagWord));
    }

    @Override
    public void onLoadMoreRequested() {
        // Offset is the running total of companies received so far.
        requestTagCompanies(tagWord, loadedCount, null);
    }

    protected void addLoadedCount(int internalCount) {
        loadedCount += internalCount;
    }

    void loadFirstPage(String source, JsonObject filter) {
        requestTagCompanies(source, 0, filter);
    }

    void requestTagCompanies(final String source, final int offset, JsonObject filter) {
        // Shared with the callback: a response is appended when the offset was past zero and
        // replaces the list when it was zero.
        loadingMore = offset > 0;
        // page size of 20
        YemaiApiClient.getInstance().getTagCompany(phone, source, offset, 20, new DefaultCallback<JsonObject>() {
            @Override
            public void onSuccess(BaseEntity<JsonObject> baseEntity) {
                hideLoading();
                if (baseEntity != null && baseEntity.getData() != null) {
                    // A parse or render exception is only printed, so the list stays as it was and
                    // load-more is left in its current state.
                    try {
                        TagCompanyResponseData data = GsonUtil.getGson().fromJson(
                                baseEntity.getData(), TagCompanyResponseData.class);
                        int totalCount = data.getTotal();
                        List<TagCompanyEntity> entities = data != null && !CommonUtils.isEmpty(data.getTagCompanyEntities()) ? Arrays.asList(data.getTagCompanyEntities()) : null;
                        addLoadedCount(entities == null ? 0 : entities.size());
                        renderTagCompanies(data, loadingMore, totalCount);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    protected void initView(final View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        titleView = (TextView) view.findViewById(R.id.tag_page_title);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter starts empty. Registering this fragment with the RecyclerView makes
        // scrolling to the end call onLoadMoreRequested.
        tagAdapter = new TagCompanyAdapter(R.layout.item_tag_company, null);
        tagAdapter.setLoadMoreView(new LoadMoreView());
        tagAdapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setAdapter(tagAdapter);
        tagAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the detail page only for a non-null row that has a company id.
                if (adapter.getData().get(position) != null) {
                    TagCompanyEntity tagCompanyEntity = (TagCompanyEntity) adapter.getData().get(position);
                    if (tagCompanyEntity.getCompanyId() != null) {
                        CompanyDetailActivity.start(getActivity(), tagCompanyEntity.getCompanyId());
                    }
                }
            }
        });

        tagAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the more icon is handled, and a row with an empty company id gets no menu.
                if (view.getId() == R.id.iv_more) {
                    TagCompanyEntity company = (TagCompanyEntity) adapter.getData().get(position);
                    if (company != null && !TextUtils.isEmpty(company.getCompanyId())) {
                        showCompanyPopup(view, 1 == company.getFollowStatus(), company.getCompanyId(), position);
                    }
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        // The layout must provide the recyclerView and tag_page_title ids that initView looks up.
        return R.layout.fragment_tag_company;
    }
}
