/*
 * Acts as both the adapter and the filter of an AutoCompleteTextView. The view asks getFilter to
 * filter the typed text; performFiltering fetches matches from SearchApiImpl off the main thread,
 * and publishResults swaps them into items and notifies the view, which redraws the dropdown.
 * convertResultToString supplies the text written into the field, and the click listener set in
 * the constructor reports the chosen item's id. The constructor sets up the view it is given, so
 * the adapter belongs with that same view.
 */
package com.pelrofen.zdao.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.pelrofen.zdao.account.entity.SuggestCompanyEntity;
import com.pelrofen.zdao.api.request.SearchApiImpl;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * Company names suggested under a company field while the user types: the server's instant list
 * for the text (two characters or more). Picking one puts its name in the field and tells the
 * listener the company's id.
 */
public class CompanySuggestAdapter extends BaseAdapter implements Filterable {

    public interface SuggestSelectListener {
        void onSuggestSelected(String id);
    }

    private final LayoutInflater inflater;
    /**
     * Written only in publishResults, which the Filter runs on the main thread, so getCount and
     * getView read the list from the same thread.
     */
    private final List<SuggestCompanyEntity.SuggestCompanyItem> items = new ArrayList<>();

    public CompanySuggestAdapter(Context context, final AutoCompleteTextView input, final SuggestSelectListener listener) {
        inflater = LayoutInflater.from(context);
        // A threshold of 2 matches the length check in performFiltering, so a single character
        // never triggers a request.
        input.setThreshold(2);
        input.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItem returns null for a position outside the current list, and that case is
                // ignored.
                SuggestCompanyEntity.SuggestCompanyItem item = getItem(position);
                if (item != null && listener != null) {
                    listener.onSuggestSelected(item.getId());
                }
            }
        });
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public SuggestCompanyEntity.SuggestCompanyItem getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : inflater.inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
        ((TextView) view.findViewById(android.R.id.text1)).setText(items.get(position).getName());
        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Runs on the filter's own thread, so the request is made synchronously.
                List<SuggestCompanyEntity.SuggestCompanyItem> found = new ArrayList<>();
                // The length is checked after trimming, and the trimmed text is what gets sent;
                // for example, " ab" is sent as "ab", while " a " sends nothing.
                if (constraint != null && constraint.toString().trim().length() >= 2) {
                    try {
                        Response<BaseEntity<SuggestCompanyEntity>> response =
                                SearchApiImpl.getInstance().fetchSuggestCompaniesSync(constraint.toString().trim());
                        // A missing response, body, data or item list at any level leaves the
                        // result empty.
                        if (response != null && response.body() != null && response.body().getData() != null
                                && response.body().getData().getItemList() != null) {
                            found.addAll(response.body().getData().getItemList());
                        }
                    } catch (Exception e) {
                        // No suggestions when the server cannot be reached.
                    }
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The list is cleared first, so an empty or failed lookup empties the dropdown
                // instead of keeping the old names.
                items.clear();
                if (results != null && results.values != null) {
                    items.addAll((List<SuggestCompanyEntity.SuggestCompanyItem>) results.values);
                }
                notifyDataSetChanged();
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // The company name is what the field receives when a row is picked; any other
                // value becomes an empty string.
                return resultValue instanceof SuggestCompanyEntity.SuggestCompanyItem
                        ? ((SuggestCompanyEntity.SuggestCompanyItem) resultValue).getName() : "";
            }
        };
    }
}
