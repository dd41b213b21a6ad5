/*
 * Handles taps on the user's own contact rows. It finds the hosting activity from the row's
 * context, opens ContactVisibleFragment for the row's visibility type, and passes a
 * VisibilityResultCallback that redraws the row with the chosen setting. The fields keep the row
 * view, type and item so the callback can reach them.
 */
package com.pelrofen.zdao.persondetails.viewholder;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.pelrofen.zdao.me.activity.settings.ContactVisibleFragment;
import com.pelrofen.zdao.me.activity.settings.VisibleDataType;
import com.pelrofen.zdao.persondetails.adapter.PersonOtherAdapter;
import com.pelrofen.zdao.util.CommonUtil;

final class VisibilityClickListener implements View.OnClickListener {
    final View view;
    final VisibleDataType visibleType;
    final PersonOtherAdapter.ItemData data;

    VisibilityClickListener(View itemView, VisibleDataType visibleDataType, PersonOtherAdapter.ItemData data) {
        this.view = itemView;
        this.visibleType = visibleDataType;
        this.data = data;
    }

    @Override
    public void onClick(View v) {
        Activity activity = CommonUtil.getActivity(view.getContext());
        // A context that does not resolve to a FragmentActivity cannot host the fragment, so the
        // tap is ignored.
        if (!(activity instanceof FragmentActivity)) {
            return;
        }

        ContactVisibleFragment visibleFragment = ContactVisibleFragment.obtain((FragmentActivity) (activity));

        visibleFragment.setVisibility(visibleType, new VisibilityResultCallback(this));
    }
}
