/*
 * Tests the custom input views by typing into them, tapping and sending touch events, then checks
 * the callbacks they report and the text they keep. Every listener writes to the shared calls
 * list, so each test asserts the exact order of its events. JUnit makes a new instance for each
 * test, so the list starts empty every time, and setUp gives each test a freshly built activity.
 */
package com.pelrofen.zdao.view;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.pelrofen.zdao.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Custom input views that screens bind, driven by typing and touches. */
@RunWith(RobolectricTestRunner.class)
public class InputViewsTest {

    private Activity activity;
    /**
     * Each listener records a short string naming the event and its text. The tests then compare
     * the whole list in order.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void payPasswordInputReportsTheFirstEntryThenComparesTheSecond() {
        PayPsdInputView input = new PayPsdInputView(activity, null);
        input.setComparePassword(new PayPsdInputView.PasswordCompareListener() {
            @Override public void onPasswordMismatch(String oldPassword, String newPassword) {
                calls.add("mismatch " + oldPassword + " " + newPassword);
            }
            @Override public void onPasswordMatch(String newPassword) { calls.add("match " + newPassword); }
            @Override public void onPasswordInput(String password) { calls.add("input " + password); }
        });
        input.setText("12345");
        // Five digits fill only part of the six cells, so no callback fires yet.
        assertTrue(calls.isEmpty());
        input.setText("1234567");   // capped at six cells
        assertEquals("123456", input.getPasswordString());
        // Once a stored password is set, each full entry is compared with it. 654321 reports a
        // mismatch carrying the old and new values, and 123456 reports a match.
        input.setComparePassword("123456");
        input.setText("654321");
        input.setText("123456");
        // The first full entry, cut to 123456, reports only onPasswordInput, because no password
        // had been stored for comparison at that point.
        assertEquals(Arrays.asList("input 123456", "mismatch 123456 654321", "match 123456"), calls);
    }

    @Test
    public void vCodeBoxShowsOneDigitPerCellAndReportsTheFullCode() {
        VCodeEditText box = new VCodeEditText(activity, null);
        // The first argument is the cell count, which the check below finds as six cell views.
        box.setup(6, 4, android.R.color.white, R.color.color_333333);
        box.setOnTextFinishListener(new VCodeEditText.OnTextFinishListener() {
            @Override public void onTextFinish(String text) { calls.add("finish " + text); }
            @Override public void onTextChanged() { calls.add("changed"); }
        });
        // Child 0 is the EditText that takes the typing, and child 1 is the row of cells that
        // shows it.
        EditText input = (EditText) box.getChildAt(0);
        input.setText("123");
        assertEquals("123", box.getPwdText());
        // A partial code reports only onTextChanged, and onTextFinish waits until every cell is
        // filled.
        assertTrue(calls.size() == 1 && calls.get(0).equals("changed"));
        input.setText("1234567");   // capped at six cells
        assertEquals("123456", box.getPwdText());
        assertEquals("finish 123456", calls.get(calls.size() - 1));
        android.view.ViewGroup cells = (android.view.ViewGroup) box.getChildAt(1);
        assertEquals(6, cells.getChildCount());
        // Cell 5, the last, shows the sixth digit, one character per cell.
        assertEquals("6", ((android.widget.TextView) cells.getChildAt(5)).getText().toString());
        box.clear();
        assertEquals("", box.getPwdText());
        // clear empties both the kept text and the cells shown.
        assertEquals("", ((android.widget.TextView) cells.getChildAt(0)).getText().toString());
    }

    @Test
    public void sideBarReportsTheLetterUnderTheFinger() {
        SideBar bar = new SideBar(activity, null);
        bar.setNavigators(Arrays.asList("A", "B", "C"));
        bar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override public void onLetterChanged(String letter) { calls.add("changed " + letter); }
            @Override public void onLetterDown(String letter) { calls.add("down " + letter); }
            @Override public void onLetterUp(String letter) { calls.add("up " + letter); }
        });
        bar.layout(0, 0, 40, 560);
        long t = SystemClock.uptimeMillis();
        // 20 px top padding, then 27 slots of 20 px: y = 50 is the second letter
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 50, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 50, 0));
        // y = 50 gives (50 − 20) / 20 = 1.5, which is slot 1, so B. One touch-down reports down
        // and changed before up.
        assertEquals(Arrays.asList("down B", "changed B", "up B"), calls);

        // Screens of the other version name the touches onTouching*; they hear the same touches.
        calls.clear();
        bar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override public void onTouchingLetterChanged(String letter) { calls.add("changed " + letter); }
            @Override public void onTouchingUp(String letter) { calls.add("up " + letter); }
        });
        // y = 70 gives (70 − 20) / 20 = 2.5, which is slot 2, so C. This listener overrides no
        // down method, so no down entry is recorded.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 70, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 70, 0));
        assertEquals(Arrays.asList("changed C", "up C"), calls);
    }

    @Test
    public void inputLayoutShowsClearWhileTypingAndClearsOnTap() {
        InputLinearLayout layout = new InputLinearLayout(activity, null);
        EditText edit = layout.findViewById(R.id.et_input);
        View clear = layout.findViewById(R.id.tv_clear);
        layout.setInputText("abc");
        // Non-empty text shows the clear button. Tapping it empties the field and hides the button
        // again.
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        assertEquals("", edit.getText().toString());
        assertEquals(View.GONE, clear.getVisibility());
    }

    @Test
    public void noPaddingInputTakesATextLongerThanItsMaxLength() {
        NoPaddingInputLinearLayout layout = new NoPaddingInputLinearLayout(activity, null);
        // The limit is set before the text, so the 12-digit input is cut to its first 11
        // characters.
        layout.setMaxLength(11);
        layout.setInputText("138001380001");
        assertEquals("13800138000", layout.getInputText());
    }

    @Test
    public void inputLayoutInVerifyModeAutoCompletesAtSixDigits() {
        InputLinearLayout layout = new InputLinearLayout(activity, null);
        layout.setListener(new InputLinearLayout.InputListener() {
            @Override public void onVerifyClick() { calls.add("verify"); }
            @Override public void onComplete(String text) { calls.add("complete " + text); }
            @Override public void onAutoComplete(String text) { calls.add("auto " + text); }
            @Override public void onResend() { calls.add("resend"); }
        });
        layout.enableVerify();
        // In verify mode, tapping tv_verify reports onVerifyClick.
        layout.findViewById(R.id.tv_verify).performClick();
        layout.setInputText("12");
        layout.setInputText("123456");
        // Two digits report nothing. Six digits report onAutoComplete, not onComplete, and resend
        // never fires.
        assertEquals(Arrays.asList("verify", "auto 123456"), calls);
    }

    @Test
    public void refreshLayoutOfWrapContentTakesItsContentsSizeAtItsFirstMeasure() {
        SimpleRefreshLayout refresh = new SimpleRefreshLayout(activity, null);
        refresh.addView(new View(activity), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
        // wrap_content height in a 480 x 800 page: at most 800 high
        refresh.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        assertEquals(480, refresh.getMeasuredWidth());
        // The exact width of 480 is kept, and the height follows the 300 px child rather than
        // taking the full 800 allowed by AT_MOST.
        assertEquals(300, refresh.getMeasuredHeight());
    }
}
