/*
 * Keeps each kind's names as one newline-joined string, stored under the kind as the key in a
 * private SharedPreferences file. The names are loaded into the ArrayAdapter at construction, and
 * both the store and the adapter are rewritten whenever the field loses focus. ArrayAdapter's
 * built-in filter then matches the typed text against these names.
 */
package com.pelrofen.zdao.view.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Names suggested under a text field while the user types, for one kind of name ("school"). The
 * program's clients have no suggestion request for schools (only for companies, see
 * CompanySuggestAdapter), so the suggestions are the names of this kind the user entered before:
 * a name is kept when the field loses focus, the newest first, at most MAX_NAMES.
 */
public class SchoolSuggestAdapter extends ArrayAdapter<String> {

    private static final String PREFS = "suggest_names";
    private static final int MAX_NAMES = 10;

    private final SharedPreferences prefs;
    private final String kind;

    public SchoolSuggestAdapter(Context context, String kind, final AutoCompleteTextView input) {
        super(context, android.R.layout.simple_dropdown_item_1line, new ArrayList<String>());
        this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        this.kind = kind;
        addAll(loadNames());
        // A threshold of 1 shows matches after the first character.
        input.setThreshold(1);
        input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    keepName(input.getText().toString().trim());
                }
            }
        });
    }

    private List<String> loadNames() {
        String saved = prefs.getString(kind, "");
        // An empty stored string means nothing has been saved yet; otherwise the string is split
        // on the newline separator.
        return TextUtils.isEmpty(saved) ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(saved.split("\n")));
    }

    private void keepName(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        List<String> names = loadNames();
        // Removing the name and then inserting it at the front moves a repeated name to the top
        // instead of duplicating it; for example, [A, B, C] plus B becomes [B, A, C].
        names.remove(name);
        // Newlines become spaces, because a newline is the separator in the stored string.
        names.add(0, name.replace('\n', ' '));
        // Entries are dropped from the end, so the oldest names go once there are more than 10.
        while (names.size() > MAX_NAMES) {
            names.remove(names.size() - 1);
        }
        prefs.edit().putString(kind, TextUtils.join("\n", names)).apply();
        // The adapter is refilled from the new list, so the dropdown shows the new order at once.
        clear();
        addAll(names);
    }
}
