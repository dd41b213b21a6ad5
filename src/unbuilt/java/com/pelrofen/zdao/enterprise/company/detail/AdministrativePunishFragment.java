/*
 * Shows a company's administrative penalty records as a paged list on top of BaseListFragment.
 * loadData posts a monitor request for pages of 10, parses the JSON into an entity, records the
 * total for the tab title, then fills or extends the adapter and passes access counts to
 * updateAccessInfo. The company id comes from the arguments read in onCreate, so the fragment
 * needs to be built through newInstance before loading.
 */
package com.pelrofen.zdao.enterprise.company.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.SearchApiImpl;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;
import com.pelrofen.zdao.enterprise.company.adapter.AdminPunishAdapter;
import com.pelrofen.zdao.enterprise.company.entity.AdministrativePunishmentEntity;
import com.pelrofen.zdao.util.CommonUtil;

import java.util.List;

public class AdministrativePunishFragment extends BaseListFragment {
    protected String companyId;

    private int totalCount;

    /**
     * Values go into the arguments Bundle so they survive the fragment being recreated by the
     * system.
     */
    public static AdministrativePunishFragment newInstance(String cid, String cname) {
        Bundle args = new Bundle();
        args.putString("cid", cid);
        args.putString("cname", cname);
        AdministrativePunishFragment fragment = new AdministrativePunishFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Before any reply totalCount is 0 and the plain title is shown; after a reply with total 7
     * the title string is formatted with 7.
     */
    public String getTitle() {
        if (totalCount == 0) {
            return CommonUtil.getString(R.string.punish_by_administration);
        }
        return CommonUtil.getString(R.string.punish_by_administration_title, totalCount);
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new AdminPunishAdapter(R.layout.item_admin_punish);
    }

    @Override
    protected View createEmptyView() {
        return LayoutInflater.from(getActivity()).inflate(R.layout.item_punishment_empty, null);
    }

    /**
     * page selects which page to request; load is false for a fresh load, which replaces data or
     * shows the empty view, and true for paging, which appends.
     */
    @Override
    protected void loadData(final int page, final boolean load) {
        SearchApiImpl.getInstance().postMonitorCompany("ListAdministrativePunishment", null,
                companyId, null, page, 10, getFilterParam(), new DefaultCallback<JsonObject>() {
                    @Override
                    public void onSuccess(BaseEntity<JsonObject> data) {
                        super.onSuccess(data);
                        JsonObject resultData = data.getData();
                        if (adapter == null) {
                            return;
                        }
                        if (resultData == null) {
                            adapter.loadMoreFail();
                        }
                        AdministrativePunishmentEntity entity = GsonUtil.getGson().fromJson(resultData, AdministrativePunishmentEntity.class);
                        if (entity == null) {
                            return;
                        }
                        // The total is stored before refreshListener runs so getTitle already sees
                        // the new count.
                        totalCount = entity.getTotal();
                        if (refreshListener != null) {
                            refreshListener.refresh();
                        }
                        List<AdministrativePunishmentEntity.AdministrativePunishment> list = entity.getList();
                        // An empty reply ends paging in either case; for a fresh load the empty
                        // view is set first.
                        if (list == null || list.size() == 0) {
                            if (!load) {
                                adapter.setEmptyView(emptyView);
                            }
                            adapter.loadMoreEnd();
                        } else {
                            if (!load) {
                                adapter.setNewData(list);
                            } else {
                                adapter.addData(list);
                                // A short page means no more records: with 10 per page, 4 items
                                // ends paging while 10 items leaves it open.
                                if (list.size() < 10) {
                                    adapter
                                            .loadMoreEnd();
                                } else {
                                    adapter.loadMoreComplete();
                                }
                            }
                        }
                        updateAccessInfo(entity.getAccessCount(), entity
                                .getTotalLimit(), entity
                                .getAccess());
                    }

                    @Override
                    public void onErrorResponse(int code, ErrorData error) {
                        super.onErrorResponse(code, error);
                        // The handler gets the server error code and whether this was a paging
                        // request, so it can tell a failed first load from a failed append.
                        handleError(error.getErrCode(), load);
                    }
                });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            companyId = getArguments().getString("cid");
            getArguments().getString("cname");
        }
    }

    @Override
    protected String getPageId() {
        return "administrative_punish";
    }

}
