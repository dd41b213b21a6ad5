/*
 * Checks that MenuDialogBuilder turns a Menu into a dialog with one text row per item, in menu
 * order. Clicking a row closes the dialog and hands the item on as a MenuItemInfo with the row's
 * title and the builder's text size. A builder given no menu creates nothing.
 */
package app.lib.menu;

import android.app.Activity;
import android.app.Dialog;
import android.view.Menu;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.menu.item.MenuItemInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MenuDialogBuilderTest {

    @Test
    public void listsTheMenuAndHandsTheChosenItemOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A PopupMenu serves only as a ready Menu implementation to fill.
        Menu menu = new PopupMenu(activity, activity.getWindow().getDecorView()).getMenu();
        menu.add("Copy link");
        menu.add("Report");
        final List<MenuItemInfo> chosen = new ArrayList<>();

        Dialog dialog = new MenuDialogBuilder(activity)
                .setGravity(0)
                .setTextSize(16)
                .setMenu(menu)
                .setItemClickListener(chosen::add)
                .create();
        dialog.show();
        // The rows sit in a LinearLayout that is the first child of the dialog's content view.
        LinearLayout rows = (LinearLayout) ((android.view.ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, rows.getChildCount());
        TextView report = (TextView) rows.getChildAt(1);
        assertEquals("Report", report.getText().toString());
        // Picks the second row.
        report.performClick();

        // Choosing a row dismisses the dialog.
        assertFalse(dialog.isShowing());
        assertEquals(1, chosen.size());
        assertEquals("Report", chosen.get(0).getTitle());
        // The text size set on the builder travels with the chosen item.
        assertEquals(16, chosen.get(0).getTextSize());
        // Without setMenu, create returns null rather than an empty dialog.
        assertTrue(new MenuDialogBuilder(activity).create() == null);
    }
}
