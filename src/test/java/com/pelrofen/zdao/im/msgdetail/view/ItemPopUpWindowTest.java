/*
 * Checks that ItemPopUpWindow, built on a plain Robolectric activity with the multi-item layout,
 * turns three labels into three row views. It also checks that tapping a row hands the row's
 * position and label to the listener and dismisses the popup.
 */
package com.pelrofen.zdao.im.msgdetail.view;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrofen.zdao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class ItemPopUpWindowTest {

    @Test
    public void aTappedRowReportsItsIndexAndTextAndClosesThePopup() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ItemPopUpWindow popup = new ItemPopUpWindow(activity, R.layout.popwindow_multi_item);
        popup.setItems(Arrays.asList("复制", "转发", "撤回"));
        // A two-slot array lets the lambda record the clicked position and label, because a lambda
        // can only capture effectively final locals.
        final Object[] picked = new Object[2];
        popup.setOnItemClickListener((position, item) -> {
            picked[0] = position;
            picked[1] = item;
        });
        popup.showAtLocation(activity.getWindow().getDecorView(), 0, 0, 0);

        ViewGroup rows = (ViewGroup) popup.getContentView();
        assertEquals(3, rows.getChildCount());
        rows.getChildAt(2).performClick();

        assertEquals(2, picked[0]);
        assertEquals("撤回", picked[1]);
        assertEquals("撤回", ((TextView) rows.getChildAt(2)).getText().toString());
        assertFalse(popup.isShowing());
    }
}
