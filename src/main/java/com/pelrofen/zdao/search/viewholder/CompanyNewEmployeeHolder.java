/*
 * Extends the people search row with a red dot that marks employees who joined after a given time.
 * bind runs the parent binding, keeps the threshold, adapter and position, and shows the dot when
 * the user's join time is later than the threshold. A tap on the people container runs the parent
 * click first. It then sets the user's join time to the threshold and asks the adapter to redraw
 * that item, so the dot clears on the next bind.
 */
package com.pelrofen.zdao.search.viewholder;

import android.content.Context;
import android.view.View;

import com.pelrofen.zdao.api.retrofit.entity.main.UserData;
import com.pelrofen.zdao.home.main.adapter.NewEmployeeCompanyAdapter;
import com.pelrofen.zdao.search.entity.SearchParam;
import com.pelrofen.zdao.util.BoundedQueueCache;

public class CompanyNewEmployeeHolder extends SearchPeopleHolder {

    private View redDotView;
    private long joinTime;
    private NewEmployeeCompanyAdapter adapter;
    private int adapterPosition;
    private UserData userData2;

    public CompanyNewEmployeeHolder(View view, Context context, BoundedQueueCache cache) {
        super(view, context, cache);
        redDotView = view.findViewById(com.pelrofen.zdao.R.id.view_red_dot);
    }

    /**
     * Returns null for anything other than a SearchParam holding UserData, and bind then leaves
     * the dot as it was.
     */
    private UserData getUserData(Object target) {
        if (target instanceof SearchParam) {
            SearchParam searchParam = (SearchParam) target;
            Object data = searchParam.getData();
            if (data instanceof UserData) {
                return (UserData) data;
            }
        }
        return null;
    }

    public void bind(Object target, long joinTime, NewEmployeeCompanyAdapter adapter, int adapterPosition) {
        super.bindData(target);
        this.joinTime = joinTime;
        this.adapter = adapter;
        this.adapterPosition = adapterPosition;
        if (redDotView != null) {
            userData2 = getUserData(target);
            if (userData2 != null) {
                // The join time must be strictly later: threshold 1000 with join time 1500 shows
                // the dot, and join time 1000 hides it.
                final boolean visible = userData2.getJoinTime() > this.joinTime;
                redDotView.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == com.pelrofen.zdao.R.id.container_people) {
            if (userData2 != null && adapter != null) {
                // In the example above, bind then compares 1000 > 1000, which is false, so the
                // redraw hides the dot.
                userData2.setJoinTime(joinTime);
                adapter.notifyItemChanged(adapterPosition);
            }
        }
    }
}
