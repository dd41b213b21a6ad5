/*
 * Builds the education-experience section. setPersonData turns each education entry into an
 * EducationItem with a degree label and divider flags, and the header, the item rows and a toggle
 * footer are then bound from that list. The expanded flag is flipped by the footer's click
 * listener: when true it caps the visible rows at two, and when false it shows every row. Each
 * flip calls notifyDataSetChanged, so the row count and the footer text are worked out again.
 * setEdgeFlags reports whether the section has rows and whether the list is long enough for the
 * toggle to change anything.
 */
package com.pelrofen.zdao.persondetails.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.persondetails.entity.EduDegreeKt;
import com.pelrofen.zdao.persondetails.entity.PersonDataPartOne;
import com.pelrofen.zdao.persondetails.viewholder.EducationViewHolder;
import com.pelrofen.zdao.persondetails.viewholder.SectionTitleViewHolder;
import com.pelrofen.zdao.persondetails.viewholder.TitleEditViewHolder;
import com.pelrofen.zdao.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class EducationAdapter extends PersonBaseAdapter {
    /**
     * Display rows, rebuilt on every setPersonData call. bindItem indexes into this list by
     * position, and the index stays in range because getItemContentCount never exceeds its size.
     */
    private List<EducationItem> items = new ArrayList<>();
    /**
     * Kept between calls: if new data is null or has no payload, the previously stored list is
     * converted again.
     */
    private List<PersonDataPartOne.EducationInfo> educationList;

    /**
     * Starts true, so the section first shows at most two rows.
     */
    private boolean expanded = true;
    private View.OnClickListener toggleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Flipping the flag and then redrawing the whole adapter is what makes
            // getItemContentCount and bindFooter pick up the new state.
            expanded = !expanded;
            notifyDataSetChanged();
        }
    };

    public EducationAdapter(boolean fromSelf) {
        super(fromSelf);
    }

    @Override
    public void bindFooter(RecyclerView.ViewHolder holder) {
        if (holder instanceof TitleEditViewHolder) {
            // The label and the arrow both follow the current flag: true picks the expand_all text
            // with the down arrow, and false picks the collapsed_all text with the up arrow.
            String splitText = expanded ? CommonUtils.getString(R.string.expand_all) : CommonUtils.getString(R.string.collapsed_all);
            String icon = expanded ? CommonUtils.getString(R.string.icon_font_arrow_down) : CommonUtils.getString(R.string.icon_font_arrow_up);
            ((TitleEditViewHolder) holder).itemView.setPadding(0, CommonUtils.dp2px(15f), 0, 0);
            ((TitleEditViewHolder) holder).bindStringTitleEdit(splitText, icon, toggleListener);
        }
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof EducationViewHolder) {
            EducationViewHolder educationViewHolder = (EducationViewHolder) viewHolder;
            educationViewHolder.bind(items.get(position));
        }
    }

    @Override
    public void bindHeader(RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof SectionTitleViewHolder) {
            SectionTitleViewHolder titleViewHolder = (SectionTitleViewHolder) viewHolder;
            String title = CommonUtils.getString(R.string.edu_experience);
            titleViewHolder.bindTitle(title);
        }
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new EducationViewHolder(inflater.inflate(R.layout.item_person_edu_expericnce, parent, false));
    }

    @Override
    protected int getItemContentCount() {
        // Example: with five entries, true gives 2 rows and false gives 5; with two entries, both
        // states give 2.
        if (items.size() > 2 && expanded) {
            return 2;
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
        // edgeFlags[0] is set when any row will show. edgeFlags[1] is set only for more than two
        // entries, which is exactly when the toggle changes the row count.
        edgeFlags[0] = getItemContentCount() > 0; // 有字段的时候展示 top
        edgeFlags[1] = items.size() > 2;
    }

    @Override
    public void setPersonData(PersonDataPartOne data) {
        super.setPersonData(data);

        // Cleared first so that repeated calls rebuild the list instead of appending duplicates.
        items.clear();
        if (data != null && data.getData() != null) {
            educationList = data.getData().getEducationInfoList();
        }

        if (educationList != null) {
            for (int i = 0; i < educationList.size(); ++i) {
                PersonDataPartOne.EducationInfo eduInfo = educationList.get(i);
                EducationItem item = new EducationItem();
                item.setAcademy(eduInfo.getAcademy());
                item.setMajor(eduInfo.getMajor());
                // The raw degree mark is mapped through EduDegreeKt, and only its display label is
                // stored.
                item.setDegree(EduDegreeKt.getEduDegreeByMark(eduInfo.getDegree()).getLabel());
                item.setTime(eduInfo.getFormatTime());
                item.setDataKey(eduInfo.getDataKey());
                items.add(item);
            }
        }
        
        // Divider rules: a single item shows neither line. With several items, the first drops its
        // bottom line, the last drops its top line, and the items in between keep both.
        if (items.size() > 0) {
            if (items.size() == 1) {
                items.get(0).setShowTopLine(false);
                items.get(0).setShowBottomLine(false);
            } else {
                items.get(0).setShowBottomLine(false);
                items.get(items.size() - 1).setShowTopLine(false);
            }

            // Bottom spacing goes on the last item only when every item already fits in the
            // two-row view. This matches the case where edgeFlags[1] is false.
            if (items.size() <= 2) {
                items.get(items.size() - 1).setShowBottomSpace(true);
            }
        }
    }

    @Override
    protected int getItemContentViewType(int index) {
        // WorkAdapter returns the same view type value.
        return 3;
    }

    /**
     * Plain row model filled in by setPersonData. The lines default to shown and the spacing to
     * off, and setPersonData then adjusts these flags by position in the list.
     */
    public static class EducationItem {
        private String academy; // 大学
        private String major; // 专业
        private String degree; // 学历
        private String time; // 时间
        private boolean showTopLine = true;
        private boolean showBottomLine = true;
        private boolean showBottomSpace = false;

        public EducationItem() {
        }

        public void setDataKey(String dataKey) {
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

        public String getAcademy() {
            return academy;
        }

        public void setAcademy(String academy) {
            this.academy = academy;
        }

        public String getMajor() {
            return major;
        }

        public void setMajor(String major) {
            this.major = major;
        }

        public String getDegree() {
            return degree;
        }

        public void setDegree(String degree) {
            this.degree = degree;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
