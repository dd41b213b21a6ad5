/*
 * Shows a one-row company section whose row holds two entries, one bound to a structure tag and
 * one to a network tag. Tapping either logs an action and, when the network is connected and the
 * company id is non-empty, asks the server to update that tag for the company. The response's
 * access flag then decides between opening a web page and showing a limit dialog built from the
 * normal and VIP limits in the same response. The title carries no link, and all behaviour is
 * wired when the holder is created.
 */
package com.pelrofen.zdao.enterprise.company.adapter;

import com.google.gson.JsonObject;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.enterprise.company.entity.CompanySummary;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.SearchApiImpl;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.JsonExtractor;
import com.pelrofen.zdao.util.LinkOpener;
import com.pelrofen.zdao.view.dialog.VipConstraintDialog;

public class CompanyStructureAdapter extends CompanyDelegateAdapter {
    /**
     * May be null, in which case the company id is null and taps only log.
     */
    private CompanySummary summary;

    public CompanyStructureAdapter(Context context,CompanySummary summary) {
        this.summary = summary;
    }

    @Override
    public com.alibaba.android.vlayout.LayoutHelper onCreateLayoutHelper() {
        return new com.alibaba.android.vlayout.layout.LinearLayoutHelper();
    }

    @Override
    boolean hasFooter() {
        return false;
    }

    @Override
    void bindFooter(EditViewHolder holder) {

    }

    @Override
    void bindTitle(TitleViewHolder holder) {
        // Title without a "more" link or listener.
        holder.bindSimple(CommonUtil.getString(R.string.company_detail_structure),
                false, null);
    }

    @Override
    void bindItem(RecyclerView.ViewHolder holder, int position) {
        StructureViewHolder structureViewHolder = (StructureViewHolder) holder;
        structureViewHolder.bind();
    }

    @Override
    RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Only type 36 is handled; any other type yields null.
        switch (viewType) {
            case 36:
                return new StructureViewHolder(inflater.inflate(R.layout.item_company_detail_structure, parent, false));
        }
        return null;
    }

    @Override
    int getItemType(int position) {
        // A single row of type 36 follows the title.
        return 36;
    }

    @Override
    int getDataCount() {
        return 1;
    }

    @Override
    boolean hasTitle() {
        return true;
    }

    class StructureViewHolder extends RecyclerView.ViewHolder {
        public StructureViewHolder(View itemView) {
            super(itemView);
            // Captured once when the holder is created and shared by both listeners, so a later
            // change to summary is not seen.
            final String companyId = summary == null ? null : summary.getId();
            itemView.findViewById(R.id.layout_structure).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogAgent.action("company_detail", "企业主页_企业关系_详细", LogAgent.json().add("company_id", companyId).get());
                    // Offline or without an id, the tap logs and does nothing else, with no toast.
                    if (CommonUtil.isNetworkConnected() && !TextUtils.isEmpty(companyId)) {
                        SearchApiImpl.getInstance().updateCompanyTag(companyId, "EntStruct", new DefaultCallback<JsonObject>() {
                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                CommonUtil.showToast(R.string.net_work_err);
                            }

                            @Override
                            public void onSuccess(BaseEntity<JsonObject> baseEntity) {
                                try {
                                    JsonObject tags = baseEntity.getData();
                                    boolean access = false;
                                    // The response nests the result under the same tag name; only
                                    // an access value of 1 opens the page, and any other value
                                    // shows the limit dialog.
                                    JsonObject kJsonElements = tags.getAsJsonObject("EntStruct");
                                    int accessInt = JsonExtractor.getIntOrZero(kJsonElements, "access");
                                    if (accessInt == 1) {
                                        access = true;
                                    }
                                    if (access) {
                                        // The structure entry opens through the encoding variant,
                                        // while the chain entry below uses the plain one.
                                        LinkOpener.openWebPageAfterLoginWithEncoding(itemView.getContext(), companyId);
                                    } else {
                                        int loginLimit = JsonExtractor.getIntOrZero(kJsonElements, "limit_normal");
                                        int vipLimit = JsonExtractor.getIntOrZero(kJsonElements, "limit_vip");
                                        // The structure entry passes 6 here where the chain entry
                                        // passes 8.
                                        VipConstraintDialog.showEnterpriseInfoLimit(itemView.getContext(), 6, loginLimit,
                                                vipLimit);
                                    }
                                } catch (Exception e) {
                                    // Any exception while reading the response, such as missing
                                    // data or a missing nested object, is printed and the tap ends
                                    // with no visible result.
                                    e.printStackTrace();
                                }

                            }
                        });
                    }
                }
            });
            itemView.findViewById(R.id.layout_chain).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogAgent.action("company_detail", "企业主页_企业关系_详细",
                            LogAgent.json().add("company_id", companyId).get());
                    if (CommonUtil.isNetworkConnected() && !TextUtils.isEmpty(companyId)) {
                        SearchApiImpl.getInstance().updateCompanyTag(companyId, "EntNetwork", new DefaultCallback<JsonObject>() {
                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                CommonUtil.showToast(R.string.net_work_err);
                            }

                            @Override
                            public void onSuccess(BaseEntity<JsonObject> baseEntity) {
                                try {
                                    JsonObject tags = baseEntity.getData();
                                    boolean access = false;
                                    JsonObject kJsonElements = tags.getAsJsonObject("EntNetwork");
                                    int accessInt = JsonExtractor.getIntOrZero(kJsonElements, "access");
                                    if (accessInt == 1) {
                                        access = true;
                                    }
                                    if (access) {
                                        LinkOpener.openWebPageAfterLogin(itemView.getContext(), companyId);
                                    } else {
                                        int loginLimit = JsonExtractor.getIntOrZero(kJsonElements, "limit_normal");
                                        int vipLimit = JsonExtractor.getIntOrZero(kJsonElements, "limit_vip");
                                        VipConstraintDialog.showEnterpriseInfoLimit(itemView.getContext(), 8, loginLimit,
                                                vipLimit);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    }
                }
            });

        }

        /**
         * Nothing is bound per position; both listeners are set in the constructor.
         */
        public void bind() {

        }
    }


}
