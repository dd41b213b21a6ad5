/*
 * Shows a paged list of one company's punishment records in an adapter supplied by the parent
 * PunishFragment, ten rows per request. The arguments built by newInstance are read back in
 * onCreate, and loadData uses that company id for each page through CompanyApi. Every successful
 * response updates the stored total, which getEmptyText turns into a title. Each successful
 * response also tells the parent callback that data arrived. It then passes the access counters on
 * to requestFromActivity.
 */
package com.pelrofen.zdao.enterprise.company.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.request.ApiCallback;
import com.pelrofen.zdao.api.request.CompanyApi;
import com.pelrofen.zdao.api.retrofit.converter.JsonConverter;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.enterprise.company.adapter.EnvPunishAdapter;
import com.pelrofen.zdao.enterprise.company.entity.EnvPunishEntity;
import com.pelrofen.zdao.util.CommonUtils;

import java.util.List;

public class EnvPunishFragment extends PunishFragment {
    /**
     * Company id from the "cid" argument; sent with every page request.
     */
    protected String companyId;
    /**
     * Record count from the latest successful response; getEmptyText reads it.
     */
    private int total;

    public static EnvPunishFragment newInstance(String companyId, String companyName) {
        Bundle bundle = new Bundle();
        bundle.putString("cid", companyId);
        bundle.putString("cname", companyName);
        EnvPunishFragment fragment = new EnvPunishFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            companyId = getArguments().getString("cid");
            // The company name argument is stored in the inherited pageId field.
            pageId = getArguments().getString("cname");
        }
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new EnvPunishAdapter(R.layout.item_env_punish);
    }

    @Override
    protected View createEmptyView() {
        return LayoutInflater.from(getActivity()).inflate(R.layout.item_punishment_empty, null);
    }

    @Override
    protected void loadData(final int page, final boolean loadMore) {
        // Requests page `page` with a fixed page size of 10; the same 10 is the threshold below
        // that ends paging.
        CompanyApi.getInstance().getCompanyList("ListHuanBao", null, companyId, null, page, 10, getSourceId(), new ApiCallback<JsonObject>() {
            @Override
            public void onError(int errCode, ErrorData error) {
                super.onError(errCode, error);
                // Passes the code carried inside the error object, not the errCode argument,
                // together with the loadMore flag, so the parent can tell a first-page failure
                // from a failed page append.
                handleLoadError(error.getErrCode(), loadMore);
            }

            @Override
            public void onSuccess(BaseEntity<JsonObject> entity) {
                super.onSuccess(entity);
                JsonObject jsonObject = entity.getData();
                // A null adapter means there is nowhere to show results, so the response is
                // dropped.
                if (adapter == null) {
                    return;
                }
                if (jsonObject == null) {
                    // Marks the append as failed, but conversion is still attempted on the next
                    // line.
                    adapter.loadMoreFail();
                }
                EnvPunishEntity envPunishEntity = JsonConverter.getInstance().fromJson(jsonObject, EnvPunishEntity.class);
                if (envPunishEntity == null) {
                    return;
                }
                total = envPunishEntity.getTotal();
                callback.onDataLoaded();
                List<EnvPunishEntity.EnvPunishItem> list = envPunishEntity.getList();
                // An empty first page shows the empty view; an empty later page only stops paging.
                if (list == null || list.size() == 0) {
                    if (!loadMore) {
                        adapter.setEmptyView(emptyView);
                    }
                    adapter.loadMoreEnd();
                } else {
                    // A first page replaces the rows. Later pages are appended, and a short page
                    // ends paging: 7 rows gives loadMoreEnd, 10 rows gives loadMoreComplete.
                    if (!loadMore) {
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
                // Runs for every converted response, whether or not it had rows.
                requestFromActivity(envPunishEntity.getAccessCount(), envPunishEntity.getTotalLimit(), envPunishEntity.getAccess());

            }
        });
    }

    @Override
    public String getEmptyText() {
        // With total 0 the plain string is used; with total 5 the 5 is formatted into the title
        // string.
        return total == 0 ? CommonUtils.getString(R.string.punish_bc_enviroment) : CommonUtils.getString(R.string.punish_bc_enviroment_title, total);
    }

    @Override
    protected String getPageId() {
        return "enviroment_punish";
    }
}
