/*
 * Shows a full-width dialog fragment at the bottom of the screen, listing strings passed under the
 * "items" argument in a RecyclerView. newInstance stores the list in the arguments bundle, and
 * onCreateView reads it back and calls setupViews, which wires the adapter, a divider decoration
 * and the cancel row. onStart styles the window as white, bottom-gravity, full width and
 * wrap-content height. Tapping a row passes its string to the listener without dismissing; only
 * the cancel row dismisses. Null or empty strings are collapsed to zero height by the adapter.
 */
package com.pelrofen.zdao.view.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.view.decoration.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class BottomSelectDialog extends DialogFragment {
    private View cancelView;

    private OnItemSelectListener listener;

    public BottomSelectDialog() {
    }

    /**
     * Items travel in the arguments bundle under the key "items", which onCreateView reads back.
     */
    public static BottomSelectDialog newInstance(ArrayList<String> itemList) {
        BottomSelectDialog fragment = new BottomSelectDialog();
        Bundle args = new Bundle();
        args.putStringArrayList("items", itemList);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Must receive a view inflated from dialog_choose_item, which holds the container_cancel and
     * recyclerView ids looked up here.
     */
    public void setupViews(View view, ArrayList<String> itemList) {

        cancelView = view.findViewById(R.id.container_cancel);
        RecyclerView rvReport = view.findViewById(R.id.recyclerView);
        rvReport.setLayoutManager(new LinearLayoutManager(getContext()));
        rvReport.addItemDecoration(new SpaceItemDecoration(0, 0, getResources().getColor(R.color.color_E9E9E9)));
        BaseQuickAdapter quickAdapter = new ItemAdapter(R.layout.item_center, itemList);
        rvReport.setAdapter(quickAdapter);
        quickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // Selecting a row does not dismiss the dialog, so a caller that wants it closed
                // must call dismiss itself.
                if (listener != null) {
                    String item = (String) adapter.getItem(position);
                    listener.onItemSelected(item);
                }

            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Hides the dialog's title bar; it is requested before the content view is returned.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_choose_item, container, false);
        // Without arguments, setupViews never runs, so the list stays empty and the cancel row has
        // no listener.
        if (getArguments() != null) {
            ArrayList<String> itemList = getArguments().getStringArrayList("items");
            setupViews(view, itemList);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.color_white)));

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        WindowManager.LayoutParams wlp = window.getAttributes();
        // Anchors the window to the bottom edge at full width, with its height following the
        // content.
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wlp);
    }

    public class ItemAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public ItemAdapter(int layoutResId, @Nullable List<String> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, String item) {
            // TextUtils.isEmpty treats both null and "" as empty, so such entries are collapsed
            // instead of shown as blank rows.
            if (TextUtils.isEmpty(item)) {
                hideItem(helper);
            } else {
                showItem(helper);
                helper.setText(R.id.tv_item, item);
            }
        }

        private void showItem(BaseViewHolder holder) {
            holder.itemView.setVisibility(View.VISIBLE);
            // The tag under R.id.tv_item holds {height, topMargin, bottomMargin} saved by
            // hideItem; restoring them undoes the collapse when a recycled holder gets a non-empty
            // item.
            Object saved = holder.itemView.getTag(R.id.tv_item);
            if (saved instanceof int[] && holder.itemView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                int[] values = (int[]) saved;
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) (holder.itemView.getLayoutParams());
                params.height = values[0];
                params.topMargin = values[1];
                params.bottomMargin = values[2];
                // The tag is cleared so that a later showItem does not reapply old values.
                holder.itemView.setTag(R.id.tv_item, null);
                holder.itemView.setLayoutParams(params);
            }
        }

        public void hideItem(BaseViewHolder holder) {

            holder.itemView.setVisibility(View.GONE);
            // Besides GONE, height and margins are set to zero, and the originals are kept in the
            // tag for showItem.
            if (holder.itemView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) (holder.itemView.getLayoutParams());
                if (null != params) {
                    // A height of 0 means the row is already collapsed, so the saved values are
                    // kept rather than overwritten with zeros.
                    if (params.height == 0) {
                        return;
                    }
                    holder.itemView.setTag(R.id.tv_item, new int[]{params.height, params.topMargin, params.bottomMargin});
                    params.height = 0;
                    params.bottomMargin = 0;
                    params.topMargin = 0;
                } else {
                    return;
                }
                holder.itemView.setLayoutParams(params);
            }
        }
    }

    public interface OnItemSelectListener {
        void onItemSelected(String item);
    }
}
