/*
 * Builds the work-experience section. setPersonData filters the work entries into WorkItem rows
 * and sets their divider flags, and then the header, the rows and a toggle footer are bound from
 * that list. The expanded flag, flipped by the footer, caps the visible rows at three when true
 * and shows every row when false; each flip redraws the adapter. Every row is bound together with
 * one shared set of keys, uniqueKeys, which this adapter creates once and passes on without
 * changing it.
 */
package com.pelrofen.zdao.persondetails.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.persondetails.entity.PersonDataPartOne;
import com.pelrofen.zdao.persondetails.viewholder.SectionTitleViewHolder;
import com.pelrofen.zdao.persondetails.viewholder.TitleEditViewHolder;
import com.pelrofen.zdao.persondetails.viewholder.WorkExperienceViewHolder;
import com.pelrofen.zdao.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WorkAdapter extends PersonBaseAdapter {
    /**
     * Display rows, rebuilt on every setPersonData call. bindItem indexes into this list by
     * position, which stays in range because getItemContentCount never exceeds its size.
     */
    private List<WorkItem> items = new ArrayList<>();
    /**
     * Kept between calls: if new data is null or has no payload, the previously stored list is
     * filtered again.
     */
    private List<PersonDataPartOne.WorkInfo> workInfoList;

    /**
     * One instance is passed to every WorkExperienceViewHolder bind, so all rows share it. This
     * adapter never adds to it or clears it.
     */
    private Set<String> uniqueKeys = new HashSet<>();

    /**
     * Starts true, so at most three rows show at first.
     */
    private boolean expanded = true;
    private View.OnClickListener toggleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Redrawing the whole adapter makes getItemContentCount and bindFooter read the new
            // flag.
            expanded = !expanded;
            notifyDataSetChanged();
        }
    };

    public WorkAdapter(boolean fromSelf) {
        super(fromSelf);
    }

    @Override
    public void bindFooter(RecyclerView.ViewHolder holder) {
        if (holder instanceof TitleEditViewHolder) {
            // true picks the expand_all text with the down arrow, and false picks the
            // collapsed_all text with the up arrow.
            String splitText = expanded ? CommonUtils.getString(R.string.expand_all) : CommonUtils.getString(R.string.collapsed_all);
            String icon = expanded ? CommonUtils.getString(R.string.icon_font_arrow_down) : CommonUtils.getString(R.string.icon_font_arrow_up);
            ((TitleEditViewHolder) holder).itemView.setPadding(0, CommonUtils.dp2px(15f), 0, 0);
            ((TitleEditViewHolder) holder).bindStringTitleEdit(splitText, icon, toggleListener);
        }
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof WorkExperienceViewHolder) {
            ((WorkExperienceViewHolder) viewHolder).bind(items.get(position), uniqueKeys);
        }
    }

    @Override
    public void bindHeader(RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof SectionTitleViewHolder) {
            String title = CommonUtils.getString(R.string.work_experience);
            ((SectionTitleViewHolder) viewHolder).bindTitle(title);
        }
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new WorkExperienceViewHolder(inflater.inflate(R.layout.item_person_work_expericnce, parent, false));
    }

    @Override
    protected int getItemContentCount() {
        // Example: with five rows, true gives 3 and false gives 5; with three rows, both states
        // give 3.
        if (items.size() > 3 && expanded) {
            return 3;
        }
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent) {
        return new TitleEditViewHolder(inflater.inflate(R.layout.item_person_foot, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent) {
        return new SectionTitleViewHolder(inflater.inflate(R.layout.item_person_title, parent, false));
    }

    @Override
    public void setEdgeFlags(boolean[] edgeFlags) {
        // The top flag is set when any row survived filtering. The bottom flag is set only for
        // more than three rows, which is when the toggle changes the row count.
        edgeFlags[0] = items.size() > 0; // 有字段的时候展示 top
        edgeFlags[1] = items.size() > 3;
    }

    @Override
    public void setPersonData(PersonDataPartOne data) {
        super.setPersonData(data);

        // Cleared first so that repeated calls do not pile up duplicate rows.
        items.clear();
        if (data != null && data.getData() != null) {
            workInfoList = data.getData().getWorkInfoList();
        }

        if (workInfoList != null) {
            for (int i = 0; i < workInfoList.size(); ++i) {
                PersonDataPartOne.WorkInfo workInfo = workInfoList.get(i);
                // An entry is kept if it has a company or a time. Example: an entry with an empty
                // company and an empty time is dropped; one with only a time is kept.
                if (!TextUtils.isEmpty(workInfo.getCompany()) || !TextUtils.isEmpty(workInfo.getTime())) {
                    WorkItem item = new WorkItem();
                    item.setCompany(workInfo.getCompany());
                    item.setDepartment(workInfo.getDepartment());
                    item.setTitle(workInfo.getTitle());
                    item.setTime(workInfo.getTime());
                    item.setDataKey(workInfo.getDataKey());
                    item.setDescription(workInfo.getDescription());
                    item.setCompanyId(workInfo.getCompanyId());
                    items.add(item);
                }
            }
        }

        // Divider rules: a single row shows neither line. With several rows, the first drops its
        // bottom line, the last drops its top line, and the rows in between keep both. These rules
        // apply after filtering, so they follow the surviving rows.
        if (items.size() > 0) {
            if (items.size() == 1) {
                items.get(0).setShowTopLine(false);
                items.get(0).setShowBottomLine(false);
            } else {
                items.get(0).setShowBottomLine(false);
                items.get(items.size() - 1).setShowTopLine(false);
            }

            // Bottom spacing goes on the last row only when every row already fits in the
            // three-row view.
            if (items.size() <= 3) {
                items.get(items.size() - 1).setShowBottomSpace(true);
            }
        }
    }

    @Override
    protected int getItemContentViewType(int index) {
        // EducationAdapter returns the same view type value.
        return 3;
    }

    /**
     * Row model filled in by setPersonData and read by WorkExperienceViewHolder. The lines default
     * to shown and the spacing to off until setPersonData adjusts them by position.
     */
    public static class WorkItem {
        private String company; // 公司
        private String department; // 部门
        private String title; // 职务
        private String time; // 时间
        private String description; //工作描述
        /**
         * Copied from the entry's data key; this is the value rows may compare against the shared
         * uniqueKeys set.
         */
        private String dataKey; // 唯一值
        private String companyId; // 公司id

        private boolean showTopLine = true;
        private boolean showBottomLine = true;
        private boolean showBottomSpace = false;

        public WorkItem() {

        }

        public String getCompanyId() {
            return companyId;
        }

        public void setCompanyId(String companyId) {
            this.companyId = companyId;
        }

        public String getCompany() {
            return company;
        }

        public void setCompany(String company) {
            this.company = company;
        }

        public String getDataKey() {
            return dataKey;
        }

        public void setDataKey(String dataKey) {
            this.dataKey = dataKey;
        }

        public String getDepartment() {
            return department;
        }

        public void setDepartment(String department) {
            this.department = department;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public boolean isShowBottomSpace() {
            return showBottomSpace;
        }

        public void setShowBottomSpace(boolean showBottomSpace) {
            this.showBottomSpace = showBottomSpace;
        }

        public boolean isShowTopLine() {
            return showTopLine;
        }

        public void setShowTopLine(boolean showTopLine) {
            this.showTopLine = showTopLine;
        }

        public boolean isShowBottomLine() {
            return showBottomLine;
        }

        public void setShowBottomLine(boolean showBottomLine) {
            this.showBottomLine = showBottomLine;
        }
    }
}
