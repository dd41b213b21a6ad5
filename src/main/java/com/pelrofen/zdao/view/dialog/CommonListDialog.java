/*
 * Shows a bottom dialog fragment with a fixed list of option labels, chosen by an integer type
 * passed through newInstance. onCreateDialog reads the type from the arguments before onCreateView
 * builds the list from getItems. Rows whose flag is true are drawn in color_FF_4B_31, and all
 * others in color_212121. A tap reports the row index to the ResultCallback2 listener without
 * dismissing; the cancel row dismisses. onStart makes the window white, full width and wrap
 * height, at the bottom.
 */
package com.pelrofen.zdao.view.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Pair;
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
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.view.decoration.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class CommonListDialog extends DialogFragment {
    private ResultCallback2<Integer> listener;

    /**
     * 1 selects getMuteItems and 2 selects getManageItems; any other value, including the default
     * 0, gives an empty list.
     */
    private int type;

    /**
     * Each Pair is a label and a flag; only the third entry is flagged true.
     */
    private List<Pair<String, Boolean>> getMuteItems() {
        List<Pair<String, Boolean>> result = new ArrayList<>();
        result.add(new Pair<>("禁言3天", false));
        result.add(new Pair<>("禁言10天", false));
        result.add(new Pair<>("踢出群聊", true));

        return result;
    }

    private List<Pair<String, Boolean>> getItems() {
        List<Pair<String, Boolean>> itemList = new ArrayList<>();
        switch (type) {
            case 1: {
                itemList = getMuteItems();
                break;
            }
            case 2: {
                itemList = getManageItems();
                break;
            }
        }
        return itemList;
    }

    /**
     * The type is stored under "TYPE" and read back in onCreateDialog.
     */
    public static CommonListDialog newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("TYPE", type);
        CommonListDialog fragment = new CommonListDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Labels come from string resources; the delete entry, second, is the one flagged true.
     */
    private List<Pair<String, Boolean>> getManageItems() {
        List<Pair<String, Boolean>> result = new ArrayList<>();
        result.add(new Pair<>(CommonUtils.getString(R.string.update_tag), false));
        result.add(new Pair<>(CommonUtils.getString(R.string.delete), true));

        return result;
    }


    public void setupViews(View view, List<Pair<String, Boolean>> itemList) {
        View mContainerCancel = view.findViewById(R.id.container_cancel);
        RecyclerView rvReport = view.findViewById(R.id.recyclerView);
        rvReport.setLayoutManager(new LinearLayoutManager(getContext()));
        rvReport.addItemDecoration(new SpaceItemDecoration(0, 0, getResources().getColor(R.color.color_E9E9E9)));
        BaseQuickAdapter recyclerAdapter = new ItemAdapter(R.layout.item_center, itemList);
        rvReport.setAdapter(recyclerAdapter);
        recyclerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                if (listener != null) {
                    // The listener gets the row index, not the label, so callers map indexes by
                    // type; e.g. for type 1, index 2 is the third, flagged entry.
                    listener.onResult(position);
                }

            }
        });
        mContainerCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setListener(ResultCallback2<Integer> listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // DialogFragment calls onCreateDialog before onCreateView, so type is set by the time
            // getItems runs.
            type = arguments.getInt("TYPE");
        }
        return super.onCreateDialog(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Hides the dialog's title bar before the content view is returned.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_choose_item, container, false);
        setupViews(view, getItems());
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
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wlp);
    }

    private class ItemAdapter extends BaseQuickAdapter<Pair<String, Boolean>, BaseViewHolder> {

        public ItemAdapter(int layoutResId, @Nullable List<Pair<String, Boolean>> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, Pair<String, Boolean> item) {
            // A null row is skipped, leaving whatever text and colour the holder already had.
            if (item == null) {
                return;
            }
            helper.setText(R.id.tv_item, item.first);
            // item.second is unboxed, so it must not be null; both built-in lists set it.
            if (item.second) {
                helper.setTextColor(R.id.tv_item, CommonUtils.getColor(R.color.color_FF_4B_31));
            } else {
                helper.setTextColor(R.id.tv_item, CommonUtils.getColor(R.color.color_212121));
            }
        }
    }
}
