/*
 * Drives the random recommendation page on top of BaseFragment. It loads one page from offset 0
 * and shows it with a no-more-data footer, and it never appends later pages because
 * onMoreDataLoaded does nothing. Its empty state is chosen from two flags and points the user at
 * whichever company or school prompt applies. isAutoLoad reports to the base class whether
 * auto-loading should happen, based on the relation status of the rows on screen.
 */
package com.pelrofen.zdao.relationship.main.fragment;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.retrofit.entity.RelationshipPerson;
import com.pelrofen.zdao.relationship.main.adapter.QuickAdapter;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.view.InnerLoadingView;
import com.pelrofen.zdao.view.decoration.ListDividerDecoration;

import java.util.List;

public class RecomendFragment extends BaseFragment {

    @Override
    public String getPageName() {
        return "random_recommend";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_alumnus;
    }

    @Override
    protected QuickAdapter createAdapter() {
        return new QuickAdapter(context, 4);
    }

    @Override
    protected void initViews(View view) {
        loadingView = (InnerLoadingView) view.findViewById(R.id.loading_view);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(context, OrientationHelper.VERTICAL,
                false));
        recyclerView.addItemDecoration(new ListDividerDecoration(context, CommonUtils.dp2px(context, 75.0F), CommonUtils.dp2px
                (context, 15.0F), getResources().getColor(R.color.color_E9E9E9)));

    }

    @Override
    protected void initLoadingViews() {

        // Three prompt views cover the cases where one or both flags are false, and noMoreDataView
        // is the footer shown under a loaded page.
        norecommendUncompleteView = LayoutInflater.from(context).inflate(R.layout.item_norecommend_uncomplete,
                (ViewGroup) recyclerView
                .getParent(), false);
        colleageUncompleteView = LayoutInflater.from(context).inflate(R.layout.item_colleage_uncomplete, (ViewGroup)
                recyclerView.getParent(), false);
        alumnusUncompleteView = LayoutInflater.from(context).inflate(R.layout.item_alumnus_uncomplete, (ViewGroup)
                recyclerView.getParent(), false);
        noMoreDataView = LayoutInflater.from(context).inflate(R.layout.item_no_more_data, (ViewGroup) recyclerView
                .getParent(), false);

        // The combined prompt wires both buttons and each single prompt wires only its own, all
        // handled by the onClick inherited from BaseFragment.
        norecommendUncompleteView.findViewById(R.id.tv_complete_company).setOnClickListener(this);
        norecommendUncompleteView.findViewById(R.id.tv_complete_school).setOnClickListener(this);
        colleageUncompleteView.findViewById(R.id.tv_complete_company).setOnClickListener(this);
        alumnusUncompleteView.findViewById(R.id.tv_complete_school).setOnClickListener(this);

    }

    @Override
    public String getTitle() {
        return "为你推荐";
    }

    @Override
    public void onMoreDataLoaded(List<RelationshipPerson> list) {

    }

    @Override
    protected void loadFirstPage() {
        // Always asks for offset 0 under this page's name, with the base pageSize and a zero
        // trailing argument.
        requestPage(getPageName(), 0, pageSize, 0L);
    }

    @Override
    public void showEmptyView(boolean colleageUncomplete, boolean alumnusUncomplete) {
        if (adapter == null) {
            return;
        }
        adapter.setNewData(null);
        // Both flags false shows the combined prompt, one false shows the prompt for that one, and
        // both true falls back to the plain no-recommend layout; for example colleageUncomplete
        // true and alumnusUncomplete false picks the school prompt.
        if (colleageUncomplete == false && alumnusUncomplete == false) {
            adapter.setEmptyView(norecommendUncompleteView);
        } else if (colleageUncomplete == false) {
            adapter.setEmptyView(colleageUncompleteView);
        } else if (alumnusUncomplete == false) {
            adapter.setEmptyView(alumnusUncompleteView);
        } else {
            adapter.setEmptyView(R.layout.item_no_recommend, (ViewGroup) recyclerView.getParent());
        }
    }

    @Override
    protected void showNewData(List<RelationshipPerson> list, QuickAdapter adapter) {
        if (adapter == null || recyclerView == null) {
            return;
        }
        // Scrolling to 0 after replacing the data shows the new batch from its top instead of the
        // old scroll offset.
        adapter.setNewData(list);
        recyclerView.scrollToPosition(0);
        // A null list gets the no-recommend layout as its empty view; any non-null list, even an
        // empty one, gets the footer instead.
        if (list == null) {
            adapter.setEmptyView(R.layout.item_no_recommend, (ViewGroup) recyclerView.getParent());
        } else {
            // Footers are cleared before adding, so repeated refreshes do not stack several
            // no-more-data views.
            adapter.removeAllFooterView();
            adapter.addFooterView(noMoreDataView);
        }

    }

    @Override
    protected boolean isAutoLoad() {
        // Returns true as soon as any shown person has relation status "1" or "2"; an empty list,
        // or one with only other statuses, returns false.
        if (adapter.getData().size() > 0) {
            for (RelationshipPerson person : adapter.getData()) {
                if (TextUtils.equals(person.getRelationStatus(), "2") || TextUtils.equals(person
                        .getRelationStatus(), "1")) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

}
