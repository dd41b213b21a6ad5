/*
 * Checks that FilterDialog, given two filter items parsed from JSON and a key picked earlier,
 * passes that earlier pick back when confirm is pressed. The listener collects the keys of
 * whatever the dialog hands over. showWithSelected seeds the earlier choice, and a bare view
 * carrying the confirm id drives onClick.
 */
package com.pelrofen.zdao.enterprise.company;

import android.app.Activity;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.enterprise.company.entity.FilterItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FilterDialogTest {

    @Test
    public void confirmHandsOnTheFiltersPickedBefore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Gson gson = new Gson();
        // Gson needs the TypeToken to build a List of FilterItem rather than a list of untyped
        // maps.
        List<FilterItem> items = gson.fromJson("[{\"key\":\"Civil\"},{\"key\":\"Criminal\"}]",
                new TypeToken<List<FilterItem>>() { }.getType());
        FilterDialog dialog = new FilterDialog(activity, "Case type", items);
        final List<String> confirmed = new ArrayList<>();
        dialog.setFilterListener(selected -> {
            for (FilterItem item : selected) {
                confirmed.add(item.getKey());
            }
        });

        // The earlier pick arrives as another object with the same key.
        FilterItem earlierPick = gson.fromJson("{\"key\":\"Criminal\"}", FilterItem.class);
        dialog.showWithSelected(activity.getWindow().getDecorView(), Collections.singletonList(earlierPick));
        // A fresh view given the confirm id is enough to reach the confirm branch, so onClick is
        // taken to dispatch on the view id alone.
        View confirm = new View(activity);
        confirm.setId(R.id.btn_confirm);
        dialog.onClick(confirm);

        // Exactly one key, Criminal, must come back even though earlierPick is a separate object
        // from the Criminal item in the dialog's list.
        assertEquals("[Criminal]", confirmed.toString());
    }
}
