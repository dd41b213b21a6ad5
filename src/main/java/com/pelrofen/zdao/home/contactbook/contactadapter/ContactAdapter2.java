/*
 * Adapts the search list adapter so that PERSON results use SearchPeopleNoBottomPanelHolder with
 * the item_people_element layout and its iv_more view hidden. Holders for other categories come
 * from the base class. onBindViewHolder binds nothing for those categories here, and
 * bindCustomHolder is empty.
 */
package com.pelrofen.zdao.home.contactbook.contactadapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.search.adapter.BaseSearchAdapter;
import com.pelrofen.zdao.search.entity.SearchCategory;
import com.pelrofen.zdao.search.viewholder.SearchPeopleNoBottomPanelHolder;
import com.pelrofen.zdao.util.BoundedQueueCache;

public class ContactAdapter2 extends BaseSearchAdapter {
    /**
     * One cache, shared by every person holder this adapter creates.
     */
    private BoundedQueueCache selector = new BoundedQueueCache();

    public ContactAdapter2(Activity activity, SearchCategory category) {
        super(activity, category);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (category == SearchCategory.PERSON) {
            final SearchPeopleNoBottomPanelHolder peopleHolder = (SearchPeopleNoBottomPanelHolder) holder;
            peopleHolder.bindItem(getItem(position), position, null, fragment);
            peopleHolder.itemView.findViewById(R.id.iv_more).setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The base holder is created first and then replaced only for PERSON, so other categories
        // keep the base holder.
        RecyclerView.ViewHolder holder = super.onCreateViewHolder(parent, viewType);
        if (category == SearchCategory.PERSON) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_people_element, parent, false);
            holder = new SearchPeopleNoBottomPanelHolder(view, context, selector);
        }
        return holder;
    }

    @Override
    public void bindCustomHolder(RecyclerView.ViewHolder holder, Object item, int position, Fragment fragment) {

    }
}
