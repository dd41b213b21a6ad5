/*
 * A popup that lets the user tick years from a JSON list and hands the choice back as a
 * JSONObject. The constructor parses the years into items, and createContentView builds the list
 * and the two buttons. Each row click flips its item's checked flag and records the item in
 * selectedItems. Confirm empties selectedItems, dismisses and passes buildResultJson to the
 * listener, so the ticks stay. Dismissing any other way unticks whatever selectedItems still
 * holds, which undoes picks made since the last confirm, while reset unticks every item.
 */
package com.pelrofen.zdao.enterprise.company.dimensionality;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.view.DimPopupWindow;
import com.pelrofen.zdao.view.IconFontTextView;
import com.pelrofen.zdao.view.decoration.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenCourtFilter extends DimPopupWindow implements View.OnClickListener {

    /**
     * Items ticked since the last confirm. onDismiss unticks these, and confirm empties the list
     * first so nothing is undone.
     */
    private List<YearItem> selectedItems = new ArrayList<>();
    /**
     * Every parsed year in JSON order; the adapter indexes it by position and buildResultJson
     * reads the checked flags from it.
     */
    private List<YearItem> items = new ArrayList<>();

    /**
     * Created in initRecyclerView, so it stays null until the content view has been built.
     */
    private YearAdapter adapter;
    private OnConfirmListener listener;

    /**
     * Parses the years right after the base popup is set up; a missing list leaves items empty,
     * and a malformed one may leave it partly filled.
     */
    public OpenCourtFilter(Activity activity, JsonObject json, OnConfirmListener listener) {
        super(activity);
        this.listener = listener;
        parseYears(json);
    }

    /**
     * 将筛选条件的json字符串保存为实体类
     */
    private void parseYears(JsonObject rootJson) {
        try {
            // getAsJsonArray throws if list is not an array, and the catch below logs that.
            JsonArray array = rootJson.getAsJsonArray("list");
            // A response with no list key gives an empty filter rather than an error.
            if (array == null) {
                return;
            }
            for (JsonElement yearElement : array) {
                // An element that is not an object, or that lacks year_date, throws and ends the
                // loop; years added before it are kept.
                String year = yearElement.getAsJsonObject().get("year_date").getAsString();
                // Years that CommonUtils.isEmpty rejects are skipped, so no blank row appears.
                if (CommonUtils.isEmpty(year)) {
                    continue;
                }
                items.add(new YearItem(year));
            }
        } catch (Exception e) {
            LogUtil.error("OpenCourtFilter", "json err!", e);
        }
    }

    /**
     * Collects the checked years in list order under year_date. For example, items 2019 (ticked),
     * 2020 and 2021 (ticked) give {"year_date":["2019","2021"]}. With nothing ticked the key is
     * left out and an empty object is returned.
     */
    private JSONObject buildResultJson() {
        JSONObject ret = new JSONObject();
        JSONArray arr = new JSONArray();
        for (YearItem yearItem : items) {
            if (yearItem.checked) {
                arr.put(yearItem.year);
            }
        }
        if (arr.length() > 0) {
            try {
                ret.put("year_date", arr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    private void initRecyclerView(View parentView) {
        RecyclerView recyclerView = parentView.findViewById(R.id.recycler_view);
        // Fifteen dp converted to pixels for the current screen, passed twice to
        // SpaceItemDecoration along with a colour.
        int space = CommonUtils.dp2px(activity, 15.0F);
        recyclerView.addItemDecoration(new SpaceItemDecoration(space, space, activity.getResources().getColor(R.color.color_E9E9E9)));
        LinearLayoutManager manager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        adapter = new YearAdapter();
        recyclerView.setAdapter(adapter);

        TextView btnReset = parentView.findViewById(R.id.tv_reset);
        TextView btnConfirm = parentView.findViewById(R.id.btn_confirm);
        // The reset button's label is replaced with the clear string, and both buttons route to
        // this popup's onClick.
        btnReset.setText(R.string.clear);
        btnReset.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
    }

    @Override
    public View createContentView(Context context) {
        // Inflated with no parent, so the layout's root layout parameters are not applied here.
        View view = activity.getLayoutInflater().inflate(R.layout.advance_filter_layout, null);
        initRecyclerView(view);
        return view;
    }

    @Override
    public void showAtBottom(View anchorView) {
        super.showAtBottom(anchorView);
        // Rebinds every row on each showing, so the checkboxes match the current checked flags,
        // including any that onDismiss or reset changed.
        adapter.notifyDataSetChanged();
    }

    public interface OnConfirmListener {
        void onConfirm(JSONObject params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                // Emptied before dismiss so onDismiss has nothing to untick; the confirmed ticks
                // then survive into buildResultJson and into the next showing.
                selectedItems.clear();
                dismiss();
                if (listener != null) {
                    listener.onConfirm(buildResultJson());
                }
                break;
            case R.id.tv_reset:
                // Unticks every item and rebinds; selectedItems is left as it is.
                adapter.clearSelection();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        // Reverts only the ticks recorded since the last confirm. For example, confirm 2019,
        // reopen, tick 2020 and dismiss: only 2019 stays ticked.
        for (YearItem item : selectedItems) {
            item.checked = false;
        }
        selectedItems.clear();
    }

    /**
     * One row: the year text and the checked flag that the adapter, onDismiss and buildResultJson
     * all share.
     */
    private static class YearItem {
        String year;
        boolean checked;

        public YearItem(String year) {
            this.year = year;
        }
    }

    private class CheckedItemViewHolder extends RecyclerView.ViewHolder {

        TextView tvContent;
        IconFontTextView checkbox;

        public CheckedItemViewHolder(View itemView) {
            super(itemView);
            tvContent = itemView.findViewById(R.id.tv_content);
            checkbox = itemView.findViewById(R.id.icon_checkbox);
        }

        void bind(YearItem data) {
            // A fresh listener is set on each bind, because a recycled holder must act on the item
            // it now shows, not the one it showed before.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The view's selected state is the toggle; the colour, the icon text and
                    // data.checked are all derived from it.
                    itemView.setSelected(!itemView.isSelected());
                    checkbox.setTextColor(CommonUtils.getColor(itemView.isSelected() ? R.color.color_FF_4B_31 : R.color.color_E7E7E7));
                    checkbox.setText(CommonUtils.getString(itemView.isSelected() ? R.string.icon_font_checkbox_new :
                            R.string.icon_font_checkbox_nf));
                    data.checked = itemView.isSelected();
                    if (itemView.isSelected() && !selectedItems.contains(data)) {
                        selectedItems.add(data);
                    } else {
                        selectedItems.remove(data);
                    }
                }
            });

            // Restores the row from the item's flag, so a recycled view does not keep the previous
            // row's tick.
            itemView.setSelected(data.checked);
            tvContent.setText(data.year);
            checkbox.setTextColor(CommonUtils.getColor(itemView.isSelected() ? R.color.color_FF_4B_31 : R.color.color_E7E7E7));
            checkbox.setText(CommonUtils.getString(itemView.isSelected() ? R.string.icon_font_checkbox_new :
                    R.string.icon_font_checkbox_nf));
        }
    }

    private class YearAdapter extends RecyclerView.Adapter<CheckedItemViewHolder> {

        @Override
        public void onBindViewHolder(CheckedItemViewHolder holder, int position) {
            holder.bind(items.get(position));
        }

        @Override
        public CheckedItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.checked_text_view, parent, false);
            return new CheckedItemViewHolder(view);
        }

        /**
         * Drops every tick and rebinds all rows; a confirm right after this returns an empty
         * object.
         */
        void clearSelection() {
            for (YearItem item : items) {
                item.checked = false;
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
