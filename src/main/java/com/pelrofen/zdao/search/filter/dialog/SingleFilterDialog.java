/*
 * Popup that lists selectable items in a vertical RecyclerView and reports one choice. Building
 * the content view finds the title, cancel button and list and creates the adapter; the
 * constructor then fills the adapter and sets the title. A row tap goes from the adapter to the
 * inner listener here. That listener forwards the tap to the outside listener, moves the selected
 * flag onto the tapped item and always dismisses the popup.
 */
package com.pelrofen.zdao.search.filter.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.view.DimPopupWindow;
import com.pelrofen.zdao.view.decoration.SpaceItemDecoration;

import java.util.List;

public class SingleFilterDialog<T extends SelectableItem>
        extends DimPopupWindow {
    private TextView titleView;
    private TextView cancelButton;
    private RecyclerView recyclerView;
    private List<T> items;
    private SingleFilterAdapter adapter;
    private OnFilterSelectListener listener;

    public SingleFilterDialog(Activity context, List<T> items,int titleId) {
        super(context);
        // titleView and adapter are assigned only in initView, which runs through
        // createContentView, so that must have run inside super(context). Without an adapter the
        // items are neither stored nor shown.
        if (items != null && adapter != null) {
            this.items = items;
            this.adapter.setItems(items);
        }
        titleView.setText(titleId);
    }

    private void initView(View view) {
        titleView = view.findViewById(R.id.tv_title);
        cancelButton = view.findViewById(R.id.tv_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        adapter = new SingleFilterAdapter(activity);
        recyclerView.setAdapter(adapter);
        SpaceItemDecoration decoration =
                new SpaceItemDecoration(CommonUtil.dp2px(15), CommonUtil.dp2px(15), CommonUtil.getColor(R.color.color_E9E9E9));
        recyclerView.addItemDecoration(decoration);
        adapter.setListener(new OnFilterSelectListener<T>() {
            @Override
            public void onItemSelected(T t, int position) {
                // Selection is moved only when an outside listener is set; with no listener the
                // tap just closes the popup.
                if (listener != null) {
                    listener.onItemSelected(t, position);
                    updateSelection(position);
                }
                dismiss();
            }
        });
    }

    private void updateSelection(int position) {
        if (adapter == null || CommonUtil.isEmptyList(items)) {
            return;
        }
        // The adapter holds the same element objects, so flipping the flags here changes what its
        // rows show. For example, items A (selected), B and C with position 2 end with only C
        // selected.
        for (T item : items) {
            item.setSelected(false);
        }
        items.get(position).setSelected(true);
        adapter.notifyDataSetChanged();
    }


    @Override
    public View createContentView(Context context) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.layout_singlet_filter, null);
        initView(view);
        return view;
    }

    public void setOnItemSelectedListener(OnFilterSelectListener listener) {
        this.listener = listener;
    }
}
