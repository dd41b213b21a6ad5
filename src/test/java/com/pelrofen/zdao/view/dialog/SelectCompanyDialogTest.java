/*
 * Checks SelectCompanyDialog's single choice. The dialog lists the given SuggestCompanyItem
 * entries in a RecyclerView and keeps confirm disabled until one is tapped. A tap marks the item
 * checked on the very objects the test passed in. On confirm it passes the chosen item and its
 * index to the listener, then closes. The "Trading" argument is passed but not asserted.
 */
package com.pelrofen.zdao.view.dialog;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.entity.SuggestCompanyEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelectCompanyDialogTest {

    @Test
    public void tappingACompanyEnablesConfirmWhichReportsIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Gson gson = new Gson();
        List<SuggestCompanyEntity.SuggestCompanyItem> companies = new ArrayList<>();
        // Gson builds each item from JSON, so only id and name are set and checked starts at its
        // default.
        companies.add(gson.fromJson("{\"id\":\"c1\",\"name\":\"North Trading\"}", SuggestCompanyEntity.SuggestCompanyItem.class));
        companies.add(gson.fromJson("{\"id\":\"c2\",\"name\":\"South Foods\"}", SuggestCompanyEntity.SuggestCompanyItem.class));
        final List<String> picked = new ArrayList<>();
        SelectCompanyDialog dialog = new SelectCompanyDialog(activity, companies, "Trading");
        // Records id and index together, for example "c2@1" for the second company.
        dialog.setListener((item, index) -> picked.add(item.getId() + "@" + index));
        dialog.show();
        // Drains pending main-looper work before the list's view holders are looked up.
        shadowOf(getMainLooper()).idle();

        RecyclerView list = dialog.findViewById(R.id.recyclerview);
        TextView confirm = dialog.findViewById(R.id.tv_confirm);
        assertEquals(2, list.getAdapter().getItemCount());
        assertFalse(confirm.isEnabled());

        // Position 1 is the second company; findViewHolderForAdapterPosition returns a holder only
        // for a laid-out item.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(confirm.isEnabled());
        // Reads the test's own list, showing the dialog set checked on the tapped item and left
        // the other unchecked.
        assertTrue(companies.get(1).isChecked());
        assertFalse(companies.get(0).isChecked());

        confirm.performClick();
        assertEquals(1, picked.size());
        // The index given to the listener is the adapter position, 1, not a count from one.
        assertEquals("c2@1", picked.get(0));
        assertFalse(dialog.isShowing());
    }
}
