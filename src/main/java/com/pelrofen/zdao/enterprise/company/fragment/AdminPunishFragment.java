/*
 * Shows a company's administrative penalty records in a paged list, using the adapter, empty view,
 * callback and load-more handling inherited from PunishFragment. loadData posts a
 * ListAdministrativePunishment request for 10 records per page, converts the JSON body, then
 * replaces the list on a first load or appends on later pages. The total from each response drives
 * getEmptyText, and the access counters go on to requestFromActivity.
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
import com.pelrofen.zdao.enterprise.company.adapter.AdminPunishAdapter;
import com.pelrofen.zdao.enterprise.company.entity.AdministrativePunishmentEntity;
import com.pelrofen.zdao.util.CommonUtils;

import java.util.List;

public class AdminPunishFragment extends PunishFragment {
    protected String companyId;
    private int total;

    /**
     * The page id is stored under the key "cname" and read back into pageId in onCreate, so the
     * two keys must stay in step.
     */
    public static AdminPunishFragment newInstance(String companyId, String pageId) {
        Bundle args = new Bundle();
        args.putString("cid", companyId);
        args.putString("cname", pageId);
        AdminPunishFragment fragment = new AdminPunishFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            companyId = getArguments().getString("cid");
            // pageId is an inherited field; without arguments it and companyId both stay null.
            pageId = getArguments().getString("cname");
        }
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new AdminPunishAdapter(R.layout.item_admin_punish);
    }

    @Override
    protected View createEmptyView() {
        return LayoutInflater.from(getActivity()).inflate(R.layout.item_punishment_empty, null);
    }

    @Override
    protected void loadData(int requestPage, final boolean append) {
        // The page size of 10 here must match the 10 used below to detect the last page.
        CompanyApi.getInstance().postRequest("ListAdministrativePunishment", null, companyId, null, requestPage, 10, getSourceId(), new ApiCallback<JsonObject>() {

            @Override
            public void onError(int errorCode, ErrorData errorData) {
                super.onError(errorCode, errorData);
                // The error code goes to handleLoadError together with append, so a failed first
                // load can be told apart from a failed later page.
                handleLoadError(errorData.getErrCode(), append);
            }

            @Override
            public void onSuccess(BaseEntity<JsonObject> entity) {
                super.onSuccess(entity);
                JsonObject data = entity.getData();
                if (adapter == null) {
                    return;
                }
                if (data == null) {
                    adapter.loadMoreFail();
                }
                AdministrativePunishmentEntity administrativePunishmentEntity = JsonConverter.getInstance()
                        .fromJson(data, AdministrativePunishmentEntity.class);
                if (administrativePunishmentEntity == null) {
                    return;
                }
                // total is stored before the list is checked, so getEmptyText can show the count
                // even when this page is empty.
                total = administrativePunishmentEntity.getTotal();
                // The inherited callback hears about every response that parses, whether or not it
                // carries records.
                callback.onDataLoaded();
                List<AdministrativePunishmentEntity.AdministrativePunishment> list = administrativePunishmentEntity.getList();
                if (list == null || list.size() == 0) {
                    // Only an empty first load shows the empty view; any empty page ends
                    // load-more.
                    if (!append) {
                        adapter.setEmptyView(emptyView);
                    }
                    adapter.loadMoreEnd();
                } else {
                    // A first load replaces the data; later pages append and end load-more when
                    // fewer than 10 arrive, so 7 records stop paging while exactly 10 allow
                    // another request.
                    if (!append) {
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
                // This runs for every parsed response, empty or not, passing the access count,
                // total limit and access values on.
                requestFromActivity(administrativePunishmentEntity.getAccessCount(), administrativePunishmentEntity.getTotalLimit(),
                        administrativePunishmentEntity.getAccess());
            }
        });
    }

    @Override
    public String getEmptyText() {
        // total is 0 until a response parses, which gives the plain title; a total of 12 is
        // formatted into punish_by_administration_title instead.
        String text = total == 0 ? CommonUtils.getString(R.string.punish_by_administration) :
                CommonUtils.getString(R.string.punish_by_administration_title, total);
        return text;
    }

    @Override
    protected String getPageId() {
        // A constant id that does not depend on the pageId read from the arguments.
        return "administrative_punish";
    }
}
