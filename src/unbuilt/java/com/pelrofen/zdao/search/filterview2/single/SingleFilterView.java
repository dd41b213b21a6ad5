/*
 * Shows a list of selectable items in a bottom popup with a title and a cancel action. The base
 * constructor calls createContentView, which inflates the layout, finds the views and creates the
 * adapter before the constructor body runs, so the constructor can hand the data to that adapter
 * and set the title. Tapping a row goes from the adapter to the outer listener, then selectItem
 * moves the checked mark to that row, and the popup closes. The cancel action only dismisses the
 * popup.
 */
package com.pelrofen.zdao.search.filterview2.single;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.view.BottomPopupWindow;
import com.pelrofen.zdao.view.decoration.ListDividerDecoration;

import java.util.List;

public class SingleFilterView<T extends SingleFilterItem> extends BottomPopupWindow {

    private TextView titleView;

    private TextView cancelView;

    private RecyclerView recyclerView;

    private SingleFilterAdapter adapter;

    private List<T> items;

    private OnItemSelectListener listener;

    /**
     * The data list is kept as items and given to the adapter, so selectItem later changes the
     * flags on the same objects the adapter draws.
     */
    public SingleFilterView(Activity activity, List<T> data, int titleRes) {
        super(activity);
        // The adapter is set during the base constructor through createContentView, so here it is
        // normally non-null; items stays null when data is null.
        if (data != null && adapter != null) {
            items = data;
            adapter.setData(data);
        }
        // titleView was assigned in initViews during the base constructor, so it can be used here;
        // titleRes is passed to setText as a resource id.
        titleView.setText(titleRes);
    }

    private void initViews(View view) {
        titleView = view.findViewById(R.id.tv_title);
        cancelView = view.findViewById(R.id.tv_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));

        adapter = new SingleFilterAdapter(activity);
        recyclerView.setAdapter(adapter);
        ListDividerDecoration divider = new ListDividerDecoration(activity,
                CommonUtils.dp2px(15.0F), CommonUtils.dp2px(15.0F), CommonUtils.getColor(R.color.color_E9E9E9));
        recyclerView.addItemDecoration(divider);

        // selectItem runs only when a listener is set, so without one the checked state is not
        // updated before dismissing.
        adapter.setOnItemSelectListener(new OnItemSelectListener<T>() {
            @Override
            public void onItemSelect(T item, int position) {
                if (listener != null) {
                    listener.onItemSelect(item, position);
                    selectItem(position);
                }
                dismiss();
            }
        });
    }

    /**
     * Marks exactly one item as selected; position must be within the bounds of items.
     */
    private void selectItem(int position) {
        if (adapter == null) return;
        // This covers the case where the constructor got null data and items was never assigned.
        if (CommonUtils.isListEmpty(items)) {
            return;
        }
        // Every flag is cleared first, so the previously checked row is unchecked and only one row
        // shows as checked after the refresh.
        for (T item : items) {
            item.setSelected(false);
        }
        items.get(position).setSelected(true);
        adapter.notifyDataSetChanged();
    }

    @Override
    public View createContentView(Context context) {
        View view = activity.getLayoutInflater().inflate(R.layout.layout_singlet_filter, null);
        initViews(view);
        return view;
    }

    public void setListener(OnItemSelectListener listener) {
        this.listener = listener;
    }
}
