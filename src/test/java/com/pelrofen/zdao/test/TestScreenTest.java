/*
 * Opens the template BaseActivity and checks that each of its two linear layouts holds an
 * EmptyView, the first as its only child and visible. It then clicks the button and checks that
 * the latest dialog is a LoadingDialog that is showing.
 */
package com.pelrofen.zdao.test;

import android.view.View;
import android.widget.LinearLayout;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.view.EmptyView;
import com.pelrofen.zdao.view.LoadingDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The template test screen: its fragment shows the empty state twice and loads on the button. */
@RunWith(RobolectricTestRunner.class)
public class TestScreenTest {

    @Test
    public void fragmentShowsEmptyStatesAndLoadsOnTheButton() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // Idling runs work posted during setup before the layouts are looked up and counted.
        shadowOf(getMainLooper()).idle();
        LinearLayout first = activity.findViewById(R.id.linearLayout);
        LinearLayout second = activity.findViewById(R.id.linearLayout2);
        assertEquals(1, first.getChildCount());
        assertTrue(first.getChildAt(0) instanceof EmptyView);
        assertTrue(second.getChildAt(0) instanceof EmptyView);
        assertEquals(View.VISIBLE, first.getVisibility());

        activity.findViewById(R.id.btn).performClick();
        // The dialog is only checked after the looper runs what the click posted.
        shadowOf(getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
