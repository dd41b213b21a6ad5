/*
 * Shows a bottom sheet listing two choices, 男 and 女, in a RecyclerView and reports the tapped one
 * through OnSexSelectedListener. newInstance attaches an empty argument Bundle. onCreateView sets
 * the animation, inflates the layout and calls initViews, which fills the list and hands it to
 * SexAdapter. The adapter builds a SexViewHolder for each row, and each holder attaches a click
 * handler only if a listener was set by the time it is bound, so setListener has to come before
 * the rows are bound.
 */
package com.pelrofen.zdao.view.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class SexChooseDialog extends DialogFragment {
    private RecyclerView recyclerView;
    private View cancelView;

    private OnSexSelectedListener listener;
    private ArrayList<String> sexes = new ArrayList<>();


    public static SexChooseDialog newInstance() {
        Bundle args = new Bundle();
        SexChooseDialog dialog = new SexChooseDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public void setListener(OnSexSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Returns early when there is no dialog or window, leaving the window attributes
        // untouched.
        if (getDialog() == null) {
            return;
        }
        Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }
        // A transparent window background, so only the inflated layout's own drawing is visible.
        window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.color_transparent)));

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Set on the window before the content is inflated so the show and hide transitions use
        // this style.
        getDialog().getWindow().setWindowAnimations(R.style.dialog_animation);
        // Reuses the dialog_phone_contact layout; initViews relabels its title for choosing sex.
        View root = inflater.inflate(R.layout.dialog_phone_contact, container, false);
        initViews(root);
        return root;
    }

    public void initViews(View root) {
        cancelView = root.findViewById(R.id.container_cancel);
        ((TextView) root.findViewById(R.id.tv_title)).setText(CommonUtils.getString(R.string.choose_sex));
        recyclerView = (RecyclerView) root.findViewById(R.id.recyclerview_contacts);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Cleared first so that repeated calls on the same fragment keep exactly two entries
        // instead of appending another pair.
        sexes.clear();
        sexes.add("男");
        sexes.add("女");
        recyclerView.setAdapter(new SexAdapter(getActivity(), sexes));

        TextView tc = (TextView) root.findViewById(R.id.tv_cancel);
        // 0x8A000000 is black with alpha 0x8A, about 54% opacity.
        tc.setTextColor(0x8A000000);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SexChooseDialog.this.dismiss();
            }
        });
    }

    public class SexViewHolder extends RecyclerView.ViewHolder {

        private TextView textView;


        public SexViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv_sex);
        }

        /**
         * A null value binds nothing, so a recycled holder would keep its earlier text and
         * handler. An empty string skips the text but still gets the click handler. The row click
         * only reports the value; nothing here dismisses the dialog.
         */
        public void bind(final String sex) {
            if (sex != null) {
                if (!TextUtils.isEmpty(sex)) {
                    textView.setText(sex);
                }
                if (listener != null) {
                    // Attached only if a listener exists now. The handler then reads the listener
                    // field when clicked, so a later replacement is used, but rows bound while it
                    // was null get no handler.
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onSexSelected(sex);
                        }
                    });
                }
            }
        }

    }

    /**
     * A raw RecyclerView.Adapter, so the typed createItemViewHolder and bindItem methods sit
     * behind the framework overrides below.
     */
    public class SexAdapter extends RecyclerView.Adapter {
        private List<String> items;
        private Context context;
        private LayoutInflater inflater;

        public SexAdapter(Context context, List<String> items) {
            this.items = items;
            this.context = context;
            this.inflater = LayoutInflater.from(this.context);
        }

        public SexViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View v = inflater.inflate(R.layout.item_sex, parent, false);
            return new SexViewHolder(v);
        }

        public void bindItem(SexViewHolder viewHolder, int pos) {
            // Binds nothing when CommonUtils.isEmpty reports the list empty or pos is past the
            // last index. With the two-item list, positions 0 and 1 bind.
            if (!CommonUtils.isEmpty(items) && pos <= items.size() - 1) {
                viewHolder.bind(items.get(pos));
            }
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows rather than failing.
            return items == null ? 0 : items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int wrapped_pos) {
            // The cast holds because onCreateViewHolder only ever creates SexViewHolder instances.
            bindItem((SexViewHolder) viewHolder, wrapped_pos);
        }
    }

    /**
     * Receives the displayed string of the tapped row, 男 or 女.
     */
    public interface OnSexSelectedListener {
        void onSexSelected(String sex);
    }
}
