/*
 * Shows a paged list of environmental punishment records for one company; the base list fragment
 * drives paging, and this class supplies the adapter, the empty view and the page loader. Each
 * page of ten comes from the search API's ListHuanBao query. The response total is stored and the
 * pager adapter refreshed so getTitle can show the count.
 */
package com.pelrofen.zdao.enterprise.company.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonElement;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.SearchApiImpl;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;
import com.pelrofen.zdao.enterprise.company.adapter.EnvPunishAdapter;
import com.pelrofen.zdao.enterprise.company.entity.EnvPunishEntity;
import com.pelrofen.zdao.util.CommonUtils;

import java.util.List;

public class EnvPunishFragment extends BaseListFragment {

    private int punishCount;
    protected String cid;

    /**
     * onCreate reads the company id back from the cid argument.
     */
    public static EnvPunishFragment newInstance(String companyId, String companyName) {
        Bundle args = new Bundle();
        args.putString("cid", companyId);
        args.putString("cname", companyName);
        EnvPunishFragment fragment = new EnvPunishFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The count is 0 until a page has loaded, so the plain title shows first and the
     * count-formatted title after a non-zero total.
     */
    public String getTitle() {
        if (punishCount == 0) {
            return CommonUtils.getString(R.string.punish_bc_enviroment);
        } else {
            return CommonUtils.getString(R.string.punish_bc_enviroment_title, punishCount);
        }
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new EnvPunishAdapter(R.layout.item_env_punish);
    }

    @Override
    protected View createEmptyView() {
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout
                .item_punishment_empty, null);
        return emptyView;
    }

    /**
     * Page size is fixed at 10. A null data element marks load-more as failed, and Gson then
     * returns null for it, so the entity check ends the callback. An empty list sets the empty
     * view on a first load and ends load-more. A later page shorter than 10 ends load-more, while
     * a full page allows another.
     */
    @Override
    protected void loadData(int page, final boolean isLoadMore) {
        SearchApiImpl.getInstance().postMonitorCompany("ListHuanBao", null, cid, null, page, 10, getQueryId(), new DefaultCallback<JsonElement>() {
            @Override
            public void onSuccess(BaseEntity<JsonElement> body) {
                super.onSuccess(body);
                JsonElement element = body.getData();
                if (adapter == null) {
                    return;
                }
                if (element == null) {
                    adapter.loadMoreFail();
                }
                EnvPunishEntity entity = GsonUtil.getGson().fromJson(element, EnvPunishEntity.class);
                if (entity == null) {
                    return;
                }
                // The stored total is what getTitle formats; the pager refresh follows so the new
                // count can be picked up.
                punishCount = entity.getTotal();
                if (pagerAdapter != null) {
                    pagerAdapter.refresh();
                }
                List<EnvPunishEntity.EnvPunishItem> list = entity.getList();
                if (list == null || list.size() == 0) {
                    if (!isLoadMore) {
                        adapter.setEmptyView(emptyView);
                    }
                    adapter.loadMoreEnd();
                } else {
                    if (!isLoadMore) {
                        adapter.setNewData(list);
                    } else {
                        adapter.addData(list);
                        if (list.size() < 10) {
                            adapter.loadMoreEnd();
                        } else {
                            adapter.loadMoreComplete();
                        }
                    }
                }
                showAccessInfo(entity.getAccessCount(), entity.getTotalLimit(), entity.getAccess());
            }

            @Override
            public void onErrorResponse(int statusCode, ErrorData<JsonElement> errorData) {
                super.onErrorResponse(statusCode, errorData);
                // The error code and whether this was a load-more go to the base class handler.
                handleLoadError(errorData.getErrCode(), isLoadMore);
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            cid = getArguments().getString("cid");
            String companyName = getArguments().getString("cname");
        }
    }

    @Override
    protected String getPageId() {
        return "enviroment_punish";
    }
}
