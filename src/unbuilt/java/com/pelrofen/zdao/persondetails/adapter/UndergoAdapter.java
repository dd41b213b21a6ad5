/*
 * Turns a person's work entries, then education entries, into flat row records and binds each row
 * to a data-bound layout through its own view model. Work rows come first, so with w work entries
 * positions 0 to w-1 are work and the rest are education. Long row content is clipped to three
 * lines behind an expand button. The static canExpandMap keeps the expanded state by data key
 * across every adapter instance. Row clicks either open an edit page for the current user or lead
 * to company detail or search for other users.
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
import com.pelrofen.zdao.company.CompanyDetailActivity;
import com.pelrofen.zdao.persondetails.PDUndergoBinding;
import com.pelrofen.zdao.persondetails.entity.PersonDetailEntity;
import com.pelrofen.zdao.persondetails.viewholder.UndergoViewModel;
import com.pelrofen.zdao.retrofit.ApiConfig;
import com.pelrofen.zdao.search.SearchActivity;
import com.pelrofen.zdao.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UndergoAdapter extends RecyclerView.Adapter<UndergoAdapter.ViewHolder> {
    /**
     * Maps a row's data key to whether it may still be collapsed: true until the user taps expand,
     * then false. Entries are never removed here, so an expanded row stays expanded when a new
     * adapter is built for the same data, and rows sharing a key share this state.
     */
    public static final Map<String, Boolean> canExpandMap = new HashMap<>();

    private List<ItemData> dataList = new ArrayList<>();
    /**
     * Stays false when the constructor gets null data.
     */
    private boolean isCurrentUser;

    public UndergoAdapter(PersonDetailEntity data) {
        // generateList checks for null itself, so null data leaves an empty list and a count of
        // zero.
        generateList(data);
        if (data != null) {
            this.isCurrentUser = data.isCurrentUser();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the root's XML layout params are not applied; ViewHolder
        // sets width and height itself.
        PDUndergoBinding binding = PDUndergoBinding.inflate(LayoutInflater.from(parent.getContext()), null, false);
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

    private void generateList(PersonDetailEntity data) {
        if (data != null) {
            if (data.work_info != null) {
                PersonDetailEntity.WorkInfo workInfo;
                for (int i = 0; i < data.work_info.size(); ++i) {
                    ItemData itemData = new ItemData();

                    // Lines are worked out per section: with three work entries the first has no
                    // top line, the last no bottom line and the middle has both, while a single
                    // entry shows neither. The last work row and the first education row therefore
                    // don't join up.
                    itemData.showTopLine = i != 0;
                    itemData.showBottomLine = i != data.work_info.size() - 1;

                    workInfo = data.work_info.get(i);
                    itemData.iconId = R.drawable.ic_work_ex;
                    itemData.title = workInfo.company;
                    itemData.content = workInfo.description;
                    itemData.description = workInfo.getCompanyDescription();
                    itemData.type = ItemData.TYPE_COMPANY;
                    itemData.companyId = workInfo.company_id;
                    itemData.key = workInfo.data_key;

                    dataList.add(itemData);

                    // The key is only seeded when absent, so a false stored after an earlier
                    // expand survives rebuilding the list.
                    if (!canExpandMap.containsKey(itemData.key)) {
                        canExpandMap.put(itemData.key, true);
                    }
                }
            }
            if (data.education_info != null) {
                PersonDetailEntity.EducationInfo educationInfo;
                for (int i = 0; i < data.education_info.size(); ++i) {
                    ItemData itemData = new ItemData();

                    itemData.showTopLine = i != 0;
                    itemData.showBottomLine = i != data.education_info.size() - 1;

                    educationInfo = data.education_info.get(i);
                    itemData.iconId = R.drawable.ic_edu_ex;
                    // Education rows get a localized prefix on the title and set no content or
                    // company id, so their content view is hidden when bound.
                    itemData.title = ZDaoApplicationLike.getApplicationContext().getString(R.string.study_from) + educationInfo.academy;
                    itemData.description = educationInfo.getDescription();
                    itemData.type = ItemData.TYPE_SCHOOL;
                    itemData.key = educationInfo.data_key;

                    dataList.add(itemData);

                    if (!canExpandMap.containsKey(itemData.key)) {
                        canExpandMap.put(itemData.key, true);
                    }
                }
            }
        }
    }

    private static class ItemData {
        static final int TYPE_COMPANY = 0;
        static final int TYPE_SCHOOL = 1;

        boolean showTopLine;
        boolean showBottomLine;
        int iconId;
        String title;
        String content;
        String description;
        int type;
        String companyId;
        String key;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private PDUndergoBinding mBinding;
        private UndergoViewModel mModel;

        public ViewHolder(PDUndergoBinding binding) {
            super(binding.getRoot());
            itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));

            mBinding = binding;
            // Each holder owns one view model that is reused and overwritten on every bind.
            mModel = new UndergoViewModel();
            mBinding.setViewModel(mModel);
        }

        public void bindData(final ItemData data, final boolean isCurrentUser) {
            mModel.showTopLine.set(data.showTopLine);
            mModel.showBottomLine.set(data.showBottomLine);
            mModel.title.set(data.title);
            mModel.description.set(data.description);
            mModel.isCurrentUser.set(isCurrentUser);

            mBinding.icon.setImageResource(data.iconId);
            if (TextUtils.isEmpty(data.content)) {
                mBinding.content.setVisibility(View.GONE);
            } else {
                mBinding.content.setVisibility(View.VISIBLE);
                mBinding.content.setText(data.content);

                // Every row's key was seeded in generateList, so this lookup finds an entry; true
                // means the row has not been expanded yet.
                if (canExpandMap.get(data.key)) {
                    // Posting waits until the text view has been laid out, because getLineCount
                    // only reflects the wrapped text after layout.
                    itemView.post(new Runnable() {
                        @Override
                        public void run() {
                            int lineCount = mBinding.content.getLineCount();
                            // For example, text that wraps to five lines is clipped to three and
                            // the button is shown; text of three lines or fewer is left as it is.
                            if (lineCount > 3) {
                                mBinding.content.setMaxLines(3);
                                mBinding.btnExpand.setVisibility(View.VISIBLE);
                                mBinding.btnExpand.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        canExpandMap.put(data.key, false);
                                        mBinding.content.setMaxLines(Integer.MAX_VALUE);
                                        mBinding.btnExpand.setVisibility(View.GONE);
                                    }
                                });
                            }
                        }
                    });
                } else {
                    mBinding.content.setMaxLines(Integer.MAX_VALUE);
                    mBinding.btnExpand.setVisibility(View.GONE);
                }

            }

            // The listener is replaced on each bind, so it always acts on the item currently bound
            // to this recycled view.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (data.type == ItemData.TYPE_COMPANY) {
                        // The current user edits the entry on a web page addressed by its data
                        // key. Other users go to company detail when an id exists, or otherwise to
                        // a company search by the row title.
                        if (isCurrentUser) {
                            LogAgent.action("profile", "click_profile_edit_work");
                            CommonUtils.openUrl(itemView.getContext(), ApiConfig.ApiUrls.workUrl(data.key));
                        } else {
                            if (TextUtils.isEmpty(data.companyId)) {
                                LogAgent.action("account_main", "click_profile_search_company");
                                SearchActivity.start(itemView.getContext(), data.title, "company");
                            } else {
                                LogAgent.action("account_main", "click_profile_user_company");
                                CompanyDetailActivity.start(view.getContext(), data.companyId);
                            }
                        }
                    } else if (data.type == ItemData.TYPE_SCHOOL) {
                        // School rows react only for the current user; for anyone else a tap does
                        // nothing.
                        if (isCurrentUser) {
                            LogAgent.action("profile", "click_profile_edit_education");
                            CommonUtils.openUrl(itemView.getContext(), ApiConfig.ApiUrls.educationUrl(data.key));
                        }
                    }
                }
            });
        }
    }
}
