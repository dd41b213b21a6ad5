/*
 * Shows the person-show photo section as one row. setPersonData keeps the show info, the header
 * gets a view-all link once the total count passes three, and the single PersonPhotoHolder
 * receives the whole list. Clicking view-all opens the list screen with a copy of the photos.
 */
package com.pelrofen.zdao.persondetails.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.activity.PersonShowListActivity;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.UserAllDataEntity;
import com.pelrofen.zdao.persondetails.entity.PersonDataPartOne;
import com.pelrofen.zdao.persondetails.viewholder.PersonPhotoHolder;
import com.pelrofen.zdao.persondetails.viewholder.SectionTitleViewHolder;
import com.pelrofen.zdao.util.CommonUtils;

import java.util.ArrayList;

public class PersonShowAdapter2 extends PersonBaseAdapter {
    private Activity activity;
    /**
     * Set from setPersonData and null until data with a payload arrives; every reader checks it
     * for null.
     */
    private UserAllDataEntity.PersonShowInfo personShowInfo;

    public PersonShowAdapter2(Activity activity, boolean fromSelf) {
        super(fromSelf);

        this.activity = activity;
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof PersonPhotoHolder) {
            PersonPhotoHolder photoHolder = (PersonPhotoHolder) viewHolder;
            // When there is no show info, the holder receives a null list.
            photoHolder.bindPhotos(personShowInfo != null ? personShowInfo.getList() : null);
        }
    }

    @Override
    public void bindHeader(RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof SectionTitleViewHolder) {
            // Example: totalCount 3 shows no link and passes a null listener; totalCount 4 shows
            // the link.
            boolean showViewAllLink = personShowInfo != null && personShowInfo.getTotalCount() > 3;

            String title = CommonUtils.getString(isAutoCollapse() ? R.string.own_person_show_title : R.string.other_person_show_title);
            ((SectionTitleViewHolder) viewHolder).bindWithMoreLink(title, 0, showViewAllLink ? showAllClickListener : null);
        }
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new PersonPhotoHolder(activity, inflater.inflate(R.layout.item_person_show_list, parent, false));
    }

    @Override
    protected int getItemContentCount() {
        // One row when totalCount is positive, otherwise zero. The list itself is not consulted
        // for the count.
        return personShowInfo != null && personShowInfo.getTotalCount() > 0 ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent) {
        return new SectionTitleViewHolder(inflater.inflate(R.layout.item_person_title, parent, false));
    }

    @Override
    public void setEdgeFlags(boolean[] edgeFlags) {
        // Uses the same condition as getItemContentCount; the bottom flag is always false.
        edgeFlags[0] = personShowInfo != null && personShowInfo.getTotalCount() > 0; // 有字段的时候展示 top
        edgeFlags[1] = false;
    }

    @Override
    public void setPersonData(PersonDataPartOne data) {
        super.setPersonData(data);
        if (getPersonData() != null && getPersonData().getData() != null) {
            personShowInfo = data.getData().getPersonShowInfo();
        }
    }

    @Override
    protected int getItemContentViewType(int index) {
        return 14;
    }

    private View.OnClickListener showAllClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Does nothing when the info is null or the list is empty.
            if (personShowInfo != null && !CommonUtils.isEmptyList(personShowInfo.getList())) {
                // A new ArrayList is built from the list, so the started screen receives its own
                // list instance.
                PersonShowListActivity.start(activity, isAutoCollapse(), new ArrayList<>(personShowInfo.getList()));
            }
        }
    };
}
