/*
 * Spaces out a RecyclerView's rows by the adapter's view types, so groups of same-type rows stay
 * together and gaps appear only between groups.
 */
package com.pelrofen.zdao.persondetails;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.zdao.persondetails.adapter.PersonDetailDelegateAdapter;
import com.pelrofen.zdao.util.CommonUtils;

public class PersonDetailsItemDecoration extends RecyclerView.ItemDecoration {

    private PersonDetailDelegateAdapter adapter;

    public PersonDetailsItemDecoration(PersonDetailDelegateAdapter adapter) {
        this.adapter = adapter;
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // For example, with types A, A, B the first row gets an empty rect, the second gets a 10
        // dp bottom gap, and the third compares with the position after it.
        int position = parent.getChildAdapterPosition(view);


        // Spacing only below the last item of a run of same-type items
        if (adapter.getItemViewType(position) == adapter.getItemViewType(position + 1)) {
            outRect.setEmpty();
        } else {
            // The gap is given in dp and converted to pixels, so it looks the same on every screen
            // density.
            outRect.bottom = CommonUtils.dp2px(10.0F);
        }
    }
}
