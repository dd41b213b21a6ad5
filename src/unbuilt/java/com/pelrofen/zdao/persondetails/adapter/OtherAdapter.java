/*
 * Builds the profile's rows for industry, current town, hometown and gender from a
 * PersonDetailEntity and shows them in a RecyclerView. generateList works out each row's text
 * once, in the constructor. It resolves IDs to names through IndustryFilterHelper and
 * AreaNameUtils and takes labels from application string resources. The adapter also records
 * whether the profile belongs to the current user. Each bind passes that flag to the row's
 * binding, and only in that case makes the row clickable, so a tap logs the action and opens the
 * matching profile edit URL.
 */
package com.pelrofen.zdao.persondetails.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.persondetails.PDOtherBinding;
import com.pelrofen.zdao.persondetails.entity.PersonDetailEntity;
import com.pelrofen.zdao.retrofit.ApiConfig;
import com.pelrofen.zdao.search.helper.AreaNameUtils;
import com.pelrofen.zdao.search.helper.IndustryFilterHelper;
import com.pelrofen.zdao.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class OtherAdapter extends RecyclerView.Adapter<OtherAdapter.ViewHolder> {
    private List<ItemData> dataList = new ArrayList<>(4);
    /**
     * Stays false when the entity is null, so the rows are then shown read-only.
     */
    private boolean isCurrentUser;

    public OtherAdapter(PersonDetailEntity personDetailEntity) {
        generateList(personDetailEntity);
        // generateList has already handled a null entity, so this check only guards the
        // isCurrentUser call.
        if (null != personDetailEntity) {
            isCurrentUser = personDetailEntity.isCurrentUser();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PDOtherBinding binding = PDOtherBinding.inflate(LayoutInflater.from(parent.getContext()), null, false);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bindData(dataList.get(position), isCurrentUser);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Rows appear in the order industry, location, hometown, gender, each only when its source
     * fields are non-empty. A null entity gives an empty list.
     */
    private void generateList(PersonDetailEntity personDetailEntity) {
        if (null != personDetailEntity) {
            if (!TextUtils.isEmpty(personDetailEntity.industry_id)) {
                // When the industry name lookup comes back empty, the row uses the generic "other"
                // string instead of being dropped.
                String industry = IndustryFilterHelper.getIndustryName(personDetailEntity.industry_id, true);
                if (TextUtils.isEmpty(industry)) {
                    industry = ZDaoApplicationLike.getApplicationContext().getString(R.string.other);
                }

                // The title is the label resource, a space, then the industry name.
                String title = ZDaoApplicationLike.getApplicationContext().getString(R.string.cc_615_0104e) + " " + industry;
                dataList.add(new ItemData(R.drawable.ic_industry, title, ItemData.TYPE_INDUSTRY));
            }

            // The row is added when either the province or the city is set. Each part that is
            // present is appended after a space, so with only a city set the title is the label
            // followed by the city name alone.
            if (!TextUtils.isEmpty(personDetailEntity.town_province) || !TextUtils.isEmpty(personDetailEntity.town_city)) {
                String title = ZDaoApplicationLike.getApplicationContext().getString(R.string.location_city);

                if (!TextUtils.isEmpty(personDetailEntity.town_province)) {
                    title = title + " " + AreaNameUtils.getAreaName(personDetailEntity.town_province);
                }

                if (!TextUtils.isEmpty(personDetailEntity.town_city)) {
                    title = title + " " + AreaNameUtils.getAreaName(personDetailEntity.town_city);
                }

                dataList.add(new ItemData(R.drawable.ic_seat, title, ItemData.TYPE_LOCATION));
            }

            // Built by the same rule as the location row, but from the hometown fields.
            if (!TextUtils.isEmpty(personDetailEntity.hometown_province) || !TextUtils.isEmpty(personDetailEntity.hometown_city)) {
                String title = ZDaoApplicationLike.getApplicationContext().getString(R.string.hometown);

                if (!TextUtils.isEmpty(personDetailEntity.hometown_province)) {
                    title = title + " " + AreaNameUtils.getAreaName(personDetailEntity.hometown_province);
                }

                if (!TextUtils.isEmpty(personDetailEntity.hometown_city)) {
                    title = title + " " + AreaNameUtils.getAreaName(personDetailEntity.hometown_city);
                }

                dataList.add(new ItemData(R.drawable.ic_hometown, title, ItemData.TYPE_HOME));
            }

            // 0 means no gender row. 1 shows the man string, and any other non-zero value shows
            // the woman string.
            if (personDetailEntity.sex != 0) {
                String title;

                if (personDetailEntity.sex == 1) {
                    title = ZDaoApplicationLike.getApplicationContext().getString(R.string.man);
                } else {
                    title = ZDaoApplicationLike.getApplicationContext().getString(R.string.woman);
                }

                dataList.add(new ItemData(R.drawable.ic_gender, title, ItemData.TYPE_SEX));
            }
        }
    }

    static class ItemData {
        int iconId;
        String title;
        int type;

        static int TYPE_HOME = 0;
        static int TYPE_SEX = 1;
        static int TYPE_LOCATION = 2;
        static int TYPE_INDUSTRY = 3;

        public ItemData(int iconId, String title, int type) {
            this.iconId = iconId;
            this.title = title;
            this.type = type;
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private PDOtherBinding mBinding;

        public ViewHolder(PDOtherBinding binding) {
            super(binding.getRoot());
            mBinding = binding;
            // Needed because the binding is inflated with a null parent: -1 (MATCH_PARENT) gives
            // full width and -2 (WRAP_CONTENT) gives a height that fits the content.
            itemView.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
        }

        public void bindData(ItemData data, boolean isCurrentUser) {
            mBinding.setTitle(data.title);
            // iconId here is a drawable resource, unlike the icon-font text used in
            // ContactAdapter.
            mBinding.icon.setImageResource(data.iconId);
            mBinding.setIsCurrentUser(isCurrentUser);
            int type = data.type;

            // Only the current user's own rows can be edited. The type taken from data decides
            // which profile edit page opens.
            if (isCurrentUser) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (type == ItemData.TYPE_HOME) {
                            LogAgent.action("profile", "click_profile_edit_hometown");
                            CommonUtils.openUrl(itemView.getContext(), ApiConfig.ApiUrls.getProfileEditUrl("hometown"));
                        } else if (type == ItemData.TYPE_SEX) {
                            LogAgent.action("profile", "click_profile_edit_sex");
                            CommonUtils.openUrl(itemView.getContext(), ApiConfig.ApiUrls.getProfileEditUrl("sex"));
                        } else if (type == ItemData.TYPE_LOCATION) {
                            LogAgent.action("profile", "click_profile_edit_town");
                            CommonUtils.openUrl(itemView.getContext(), ApiConfig.ApiUrls.getProfileEditUrl("town"));
                        } else if (type == ItemData.TYPE_INDUSTRY) {
                            LogAgent.action("profile", "click_profile_edit_industry");
                            CommonUtils.openUrl(itemView.getContext(), ApiConfig.ApiUrls.getProfileEditUrl("industry"));
                        }
                    }
                });
            } else {
                // Clears any listener a recycled holder may still carry from an earlier bind.
                itemView.setOnClickListener(null);
            }
        }
    }
}
