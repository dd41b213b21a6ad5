/*
 * Drives the single-section filter popup under Robolectric. The test shows the dialog at the
 * bottom of an anchor view and lays out its list so that rows exist. It then clicks rows and
 * checks two things: what reaches the selection listener, and whether the popup stays open.
 */
package com.pelrofen.zdao.search.filter;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.zdao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SingleSectionFilterDialogTest {

    @Test
    public void picksTheTappedItemButNotTheOneAlreadyChosen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView anchor = new TextView(activity);
        activity.setContentView(anchor);
        List<IndustryNode> chosen = new ArrayList<>();
        SingleSectionFilterDialog<IndustryNode> dialog = new SingleSectionFilterDialog<>(activity, anchor, false);
        dialog.setItems(Arrays.asList(new IndustryNode("金融业", "J"), new IndustryNode("教育", "P")));
        dialog.setOnItemSelectedListener(chosen::add);
        dialog.showAtBottom(anchor);
        PopupWindow window = shadowOf(activity.getApplication()).getLatestPopupWindow();
        // Queued main-thread work runs before the list is looked up and laid out.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = window.getContentView().findViewById(R.id.recyclerView);
        // Robolectric does not lay out the popup's views by itself. Measuring and laying out the
        // list at an exact 1080 by 1920 creates the view holders; without them
        // findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        // The test treats the first row as already chosen. Tapping it must not reach the listener
        // and must leave the popup open.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(chosen.isEmpty());
        assertTrue(window.isShowing());

        // A different row is reported once, carrying its code P, and that choice closes the popup.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(1, chosen.size());
        assertEquals("P", chosen.get(0).getIndustryCode());
        assertFalse(window.isShowing());
    }
}
