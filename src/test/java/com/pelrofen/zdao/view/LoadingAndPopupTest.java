/*
 * Shows LoadingDialog and ResumePostConfirmDialog in an activity and checks their visibility, tip
 * text and listener callbacks. Every show is followed by idling the main looper, so queued window
 * work has run before anything is asserted.
 */
package com.pelrofen.zdao.view;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelrofen.zdao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The loading dialog and the resume bottom popup as screens use them. */
@RunWith(RobolectricTestRunner.class)
public class LoadingAndPopupTest {

    @Test
    public void loadingDialogShowsTheFloatingLoaderAndDismisses() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LoadingDialog dialog = new LoadingDialog(activity, true);
        dialog.show();
        shadowOf(getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        TextView tip = dialog.findViewById(R.id.tv_load_tip);
        // Setting the tip after show updates the already inflated tip view in place.
        dialog.setTip(R.string.loading);
        assertEquals(activity.getString(R.string.loading), tip.getText().toString());
        dialog.dismiss();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void loadingDialogShowsATipSetBeforeItOpens() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // setTip returns the dialog, so it chains. A tip set before show must be applied once the
        // layout is inflated.
        LoadingDialog dialog = new LoadingDialog(activity).setTip(R.string.deleting);
        dialog.show();
        shadowOf(getMainLooper()).idle();
        // The tip view exists only after show, so it is looked up here rather than before.
        TextView tip = dialog.findViewById(R.id.tv_load_tip);
        assertEquals(activity.getString(R.string.deleting), tip.getText().toString());
        dialog.dismiss();
    }

    @Test
    public void resumePopupOpensAtTheBottomAndReportsPost() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<String> calls = new ArrayList<>();
        ResumePostConfirmDialog popup = new ResumePostConfirmDialog(activity,
                new ResumePostConfirmDialog.PostConfirmListener() {
                    @Override public void onPreview() { calls.add("preview"); }
                    @Override public void onPost() { calls.add("post"); }
                });
        // The decor view serves as the anchor that showAtBottom places the popup against.
        popup.showAtBottom(activity.getWindow().getDecorView());
        shadowOf(getMainLooper()).idle();
        // The dialog object does not hand out its PopupWindow, so the test takes the latest popup
        // the application's shadow recorded.
        PopupWindow window = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(window.isShowing());
        View content = window.getContentView();
        content.findViewById(R.id.tv_post).performClick();
        // Tapping post reports only post, not preview, and the popup dismisses itself afterwards.
        assertEquals(Arrays.asList("post"), calls);
        assertFalse(window.isShowing());
    }
}
