/*
 * Tests EvaluationDialog's two variants inside a plain Robolectric activity, with one listener
 * that records each callback in order. The robot variant shows the resolved choice instead of the
 * rating bar and is closed; the human variant gets a rating of 4 and is submitted. The list of
 * events then proves that each button dismisses its dialog and fires only its own callback, once.
 */
package com.pelrofen.zdao.im.msgdetail.view;

import android.app.Activity;
import android.view.View;
import android.widget.RatingBar;

import com.pelrofen.zdao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class EvaluationDialogTest {

    @Test
    public void submittingOrClosingEndsTheDialogAndTellsTheScreenWhich() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Records callback names in the order they fire, so the end can check both how many
        // callbacks there were and their order.
        final List<String> events = new ArrayList<>();
        EvaluationDialog.EvaluationDialogListener listener = new EvaluationDialog.EvaluationDialogListener() {
            @Override
            public void onSubmitted() {
                events.add("submitted");
            }

            @Override
            public void onClosed() {
                events.add("closed");
            }
        };

        // Both dialogs share one activity and one listener, so all events go into the same list.
        EvaluationDialog dialog = new EvaluationDialog(activity, "kefu");
        dialog.setEvaluationListener(listener);
        dialog.showRobotEvaluation(true);
        // The robot variant asks only whether the question was solved.
        assertEquals(View.GONE, dialog.findViewById(R.id.rating_bar).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.layout_resolved).getVisibility());
        // Closing must dismiss the dialog and add "closed".
        dialog.findViewById(R.id.tv_close).performClick();
        assertFalse(dialog.isShowing());

        EvaluationDialog human = new EvaluationDialog(activity, "kefu");
        human.setEvaluationListener(listener);
        // The human variant is shown with an empty string; a rating is set before submit is
        // clicked.
        human.showEvaluation("");
        ((RatingBar) human.findViewById(R.id.rating_bar)).setRating(4);
        human.findViewById(R.id.tv_submit).performClick();
        assertFalse(human.isShowing());

        // Exactly two events, first "closed" then "submitted", so close did not also submit and
        // submit did not also close.
        assertEquals(2, events.size());
        assertEquals("closed", events.get(0));
        assertEquals("submitted", events.get(1));
    }
}
