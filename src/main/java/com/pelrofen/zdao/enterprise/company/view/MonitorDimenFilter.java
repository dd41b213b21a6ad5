/*
 * Bottom popup that lists filter dimensions with a reset link and a confirm button, keeping two
 * static string lists that every instance shares: a working selection that isSelected and
 * updateSelection read and edit, and the last confirmed selection. Confirm copies the working list
 * into the confirmed list and calls the listener only when the two differ. Every dismissal then
 * copies the confirmed list back over the working list, so edits that were never confirmed are
 * dropped. clearSelection empties both lists.
 */
package com.pelrofen.zdao.enterprise.company.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.enterprise.company.adapter.DimenFilterAdapter;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.view.BottomPopupWindow;

import java.util.ArrayList;
import java.util.List;

public class MonitorDimenFilter extends BottomPopupWindow implements View.OnClickListener {
    /**
     * Working selection of names. It is static, so it lives beyond one popup and every instance
     * sees the same list.
     */
    private static List<String> selectedItems = new ArrayList<>();
    /**
     * Names accepted by the last confirm with a change. onDismiss rebuilds the working list from
     * this one.
     */
    private static List<String> confirmedItems = new ArrayList<>();
    private DimenFilterAdapter adapter;
    private MonitorDimenFilter.SelectionListener listener;

    private View createHeaderView() {
        return activity.getLayoutInflater().inflate(R.layout.item_monitor_dimen_head, null);
    }

    private void initViews(View root) {
        final RecyclerView recyclerView = root.findViewById(R.id.recycler_view);
        recyclerView.setBackground(activity.getResources().getDrawable(R.drawable.bg_rectangle_white_top_5dp));
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        adapter = new DimenFilterAdapter(R.layout.home_filter_item_2);
        recyclerView.setAdapter(adapter);

        TextView tvReset = root.findViewById(R.id.tv_reset);
        TextView btnConfirm = root.findViewById(R.id.btn_confirm);
        tvReset.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);

        // The header is inflated separately and given to the adapter instead of being part of the
        // list items.
        adapter.setHeaderView(createHeaderView());
    }

    public static boolean isSelected(String name) {
        for (String selected : selectedItems) {
            if (TextUtils.equals(selected, name)) {
                return true;
            }
        }
        return false;
    }

    public static void clearSelection() {
        if (selectedItems != null) {
            selectedItems.clear();
        }
        if (confirmedItems != null) {
            confirmedItems.clear();
        }
    }

    /**
     * A name is added at most once, so a repeated check leaves the list unchanged. Unchecking
     * removes the name if it is present and otherwise does nothing.
     */
    public static void updateSelection(boolean selected, String name) {
        if (selected) {
            if (!selectedItems.contains(name)) {
                selectedItems.add(name);
            }
        } else {
            selectedItems.remove(name);
        }
    }

    @Override
    public View createContentView(Context context) {
        View root = activity.getLayoutInflater().inflate(R.layout.round_filter_layout, null);
        initViews(root);
        return root;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_reset:
                // Reset clears only the working list, and confirmedItems is untouched. If the
                // popup closes without confirm, onDismiss brings the old choice back.
                selectedItems.clear();
                adapter.notifyDataSetChanged();
                break;
            case R.id.btn_confirm:
                // With no change since the last confirm, the popup closes without calling the
                // listener.
                if (CommonUtils.isSameList(confirmedItems, selectedItems)) {
                    dismiss();
                    break;
                }
                confirmedItems.clear();
                confirmedItems.addAll(selectedItems);
                // listener may not be set, so it is only called when present.
                if (listener != null) {
                    // The listener receives the shared static list itself, so a later confirm or
                    // clearSelection changes what it holds.
                    listener.onConfirm(confirmedItems);
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        if (selectedItems == null) {
            selectedItems = new ArrayList<>();
        }
        // For example, with confirmed [A], a user who checks B and closes without confirming gets
        // the working list back as [A].
        selectedItems.clear();
        selectedItems.addAll(confirmedItems);
    }

    protected MonitorDimenFilter() {
        super(null);
    }

    /**
     * 过滤项发生变化回调
     */
    public interface SelectionListener {
        void onConfirm(List<String> selectedItems);
    }
}
