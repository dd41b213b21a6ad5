/*
 * Binds one collapsible filter group in a list: a header shows the group title, the selected
 * option names joined by slashes and an arrow, and a nested list of checkable options appears only
 * while the group is expanded. Expansion state lives in a SparseBooleanArray supplied by the
 * caller and keyed by adapter position, so it survives recycling of this holder; bind must run
 * before the header is tapped. Option choices are written straight into the FilterOption objects,
 * and each tap refreshes the header summary.
 */
package com.pelrofen.zdao.search.filter;

import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.retrofit.entity.FilterData;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.view.IconFontTextView;

import java.util.List;

public class FilterGroupViewHolder extends RecyclerView.ViewHolder {
    private FilterData.FilterGroup group;
    private List<FilterData.FilterOption> options;
    private final RecyclerView optionRecyclerView;
    private OptionCheckAdapter optionAdapter;
    private TextView titleView;
    private TextView selectedText;
    private IconFontTextView arrowIcon;
    private SparseBooleanArray expandedStates;
    private boolean singleChoice;
    private int position;

    public FilterGroupViewHolder(View itemView) {

        super(itemView);
        titleView = itemView.findViewById(R.id.tv_choice_title);
        selectedText = itemView.findViewById(R.id.tv_choice_content);
        arrowIcon = itemView.findViewById(R.id.icon_arrow);

        // Toggles the stored state for this position. Expanding attaches the option adapter and
        // collapsing detaches it, so collapsed groups bind no option rows; the arrow turns 180
        // degrees when open.
        itemView.findViewById(R.id.title_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final boolean expanded = expandedStates.get(position);
                expandedStates.put(position, !expanded);
                if (expanded) {
                    arrowIcon.setRotation(0);
                    optionRecyclerView.setAdapter(null);
                } else {
                    arrowIcon.setRotation(180);

                    // Without a bound group, the state and arrow still flip to expanded, but no
                    // options are shown.
                    if (group == null) {
                        return;
                    }

                    optionRecyclerView.setAdapter(optionAdapter);
                }
            }
        });

        optionAdapter = new OptionCheckAdapter();
        optionRecyclerView = itemView.findViewById(R.id.recycler_view);
        optionRecyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.VERTICAL, false));

        optionRecyclerView.setFocusable(false);
    }

    /**
     * Joins the names of selected options with slashes and drops the trailing one, e.g. A and C
     * selected gives "A/C"; no selection or no options gives an empty string.
     */
    private String joinSelectedNames() {
        StringBuilder stringBuilder = new StringBuilder();
        if (options == null) {
            return "";
        }
        for (FilterData.FilterOption option : options) {
            if (option.isSelected()) {
                stringBuilder.append(option.getItem()).append("/");
            }
        }

        String string = stringBuilder.toString();

        if (string.endsWith("/")) {
            string = string.substring(0, string.length() - 1);
        }
        return string;
    }

    public void bind(Object item, SparseBooleanArray expandedStates, int position) {
        if (!(item instanceof FilterData.FilterGroup)) {
            return;
        }
        this.expandedStates = expandedStates;
        group = (FilterData.FilterGroup) item;
        options = group.getItems();

        this.position = position;

        titleView.setText(group.getTitle());

        selectedText.setText(joinSelectedNames());

        // The hundreds digit of the mode picks single choice, e.g. mode 201 gives 2 and single
        // choice, while 150 gives 1 and multiple choice.
        singleChoice = group.getMode() / 100 == 2;

        // Positions with no stored entry read as collapsed.
        if (this.expandedStates.get(position, false)) {
            arrowIcon.setRotation(180);
            optionRecyclerView.setAdapter(optionAdapter);
        } else {
            arrowIcon.setRotation(0);
            optionRecyclerView.setAdapter(null);
        }
    }

    private class OptionCheckAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
        private SparseArray<String> states = new SparseArray<>();

        /**
         * A null or unselected option shows the empty checkbox glyph in grey; a selected one shows
         * the checked glyph in the accent color.
         */
        private void updateCheckbox(IconFontTextView checkbox, FilterData.FilterOption option) {
            if (option == null || !option.isSelected()) {
                checkbox.setTextColor(CommonUtils.getColor(R.color.color_E7E7E7));
                checkbox.setText(CommonUtils.getString(R.string.icon_font_checkbox_nf));
            } else {
                checkbox.setTextColor(CommonUtils.getColor(R.color.color_FF_4B_31));
                checkbox.setText(CommonUtils.getString(R.string.icon_font_checkbox_new));
            }
        }

        @Override
        public int getItemCount() {
            if (options == null) {
                return 0;
            }
            return options.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            holder.itemView.setTag(position);
            final FilterData.FilterOption option = options.get(position);
            final TextView titleText = holder.itemView.findViewById(R.id.tv_content);
            titleText.setText(option.getItem());
            final IconFontTextView checkbox = holder.itemView.findViewById(R.id.icon_checkbox);
            updateCheckbox(checkbox, option);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.checked_text_view, parent, false);
            view.setOnClickListener(this);

            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onClick(View v) {
            // The tag is the row position written in onBindViewHolder.
            int position = (int) v.getTag();
            final IconFontTextView checkbox = v.findViewById(R.id.icon_checkbox);

            final FilterData.FilterOption option = options.get(position);
            boolean selected = option.isSelected();

            // In single choice, all options are cleared and redrawn first, but the new value comes
            // from the state read before clearing. Tapping the chosen option therefore leaves none
            // selected, and tapping another moves the choice to it.
            if (singleChoice) {
                for (FilterData.FilterOption opt : options) {
                    opt.setSelected(false);
                }

                notifyItemRangeChanged(0, options.size());
            }

            option.setSelected(!selected);
            // The tapped row's checkbox is updated directly as well as through the rebind above.
            updateCheckbox(checkbox, option);

            selectedText.setText(joinSelectedNames());
        }
    }

}
