/*
 * Serves a list view's rows. getView reuses the convertView it is given, sets the row text to the
 * title, and picks the text colour by looking that title up in the destructive list.
 */
package com.pelrofen.zdao.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelrofen.zdao.R;

import java.util.List;

/**
 * The button rows of an action-sheet AlertView: one row per title; titles that are also in the
 * destructive list show in the destructive colour, the others in the plain button colour. The
 * header is the sheet's title, kept for the rows that follow it.
 */
public class AlertButtonAdapter extends BaseAdapter {
    private final List<String> titles;
    private final List<String> destructive;
    private final String header;

    public AlertButtonAdapter(List<String> titles, List<String> destructive, String header) {
        this.titles = titles;
        this.destructive = destructive;
        this.header = header;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getItem is never reached with a null list.
        return titles == null ? 0 : titles.size();
    }

    @Override
    public String getItem(int position) {
        return titles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_alertbutton, parent, false);
        }
        TextView textView = view.findViewById(R.id.tvAlert);
        String title = getItem(position);
        textView.setText(title);
        // The lookup uses contains, which compares with equals, so every row whose title matches a
        // destructive entry gets the destructive colour.
        int color = destructive != null && destructive.contains(title)
                ? R.color.textColor_alert_button_destructive : R.color.textColor_alert_button_others;
        textView.setTextColor(parent.getContext().getResources().getColor(color));
        return view;
    }
}
