/*
 * Builds the no-result row of the search list; construction only looks up the status view, and the
 * class adds no binding of its own.
 */
package com.pelrofen.zdao.search.viewholder;

import android.content.Context;
import android.view.View;

import com.pelrofen.zdao.R;

public class SearchNoResultHolder extends BaseSearchHolder {

    public SearchNoResultHolder(View itemView, Context context) {
        super(itemView, context);
        SearchStatusView searchStatusView = itemView.findViewById(R.id.status_view);
    }
}
