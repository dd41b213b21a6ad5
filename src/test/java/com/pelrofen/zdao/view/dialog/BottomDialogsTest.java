/*
 * Robolectric tests that show each bottom-sheet DialogFragment on a plain FragmentActivity, tap a
 * row or the cancel view, and check what the listeners recorded and whether the fragment is still
 * attached. setUp builds a fresh themed activity before every test. open() shows a dialog, drains
 * the main looper and lays out its view, so RecyclerView rows exist as child views. click() drains
 * the looper after each tap, so dismissals have run before the asserts. Every listener in a test
 * appends a label to the shared calls list, which is compared as a whole.
 */
package com.pelrofen.zdao.view.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.zdao.R;

import org.junit.Before;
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The bottom-sheet dialog fragments of view.dialog: each opens with its rows and handles taps. */
@RunWith(RobolectricTestRunner.class)
public class BottomDialogsTest {

    /**
     * Rebuilt in setUp, so no fragment or back stack carries over from one test to the next.
     */
    private FragmentActivity activity;
    /**
     * Comparing the whole list checks both which callback fired and that no other one did; JUnit
     * makes a new instance per test, so the list starts empty each time.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Set before any dialog is shown, so dialogs inflated from this activity's context resolve
        // the app's theme attributes instead of the default theme's.
        activity.setTheme(R.style.AppTheme);
    }

    private View open(DialogFragment dialog) {
        // Every dialog uses the same tag, so a later findFragmentByTag("dialog") returning null
        // shows that the dialog has been removed.
        dialog.show(activity.getSupportFragmentManager(), "dialog");
        // show() commits its fragment transaction asynchronously; draining the looper runs it, and
        // without this getView() would still be null.
        shadowOf(getMainLooper()).idle();
        View root = dialog.getView();
        // let the RecyclerViews lay out their rows
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        // Measuring at an exact width of 1080 and laying out at the measured height makes the
        // RecyclerViews create their rows; without it getChildAt would return null.
        root.layout(0, 0, 1080, root.getMeasuredHeight());
        return root;
    }

    private static void click(View view) {
        view.performClick();
        // Drains the looper so any dismiss the tap triggered has completed before the caller
        // asserts.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void phraseBottomDialogReportsTheChosenTypeAndCloses() {
        PhraseBottomDialog dialog = new PhraseBottomDialog();
        dialog.setListener(new PhraseBottomDialog.PhraseSelectListener() {
            @Override public void onTextSelected() { calls.add("text"); }
            @Override public void onVoiceSelected() { calls.add("voice"); }
            @Override public void onPictureSelected() { calls.add("picture"); }
            @Override public void onVideoUrlSelected() { calls.add("video"); }
            @Override public void onFileSelected() { calls.add("file"); }
        });
        View root = open(dialog);
        assertEquals("语音", ((TextView) root.findViewById(R.id.tv_phrase_voice)).getText().toString());
        // Tapping the voice row must call onVoiceSelected and no other method of the five-method
        // listener.
        click(root.findViewById(R.id.tv_phrase_voice));
        assertEquals(Arrays.asList("voice"), calls);
        // A null lookup proves that the tap on a type also dismissed the dialog.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("dialog"));
    }

    @Test
    public void phraseBottomSelectDialogCancelClosesWithoutACall() {
        PhraseBottomSelectDialog dialog = new PhraseBottomSelectDialog();
        dialog.setListener(new PhraseBottomSelectDialog.PhraseSelectListener() {
            @Override public void onTextSelected() { calls.add("text"); }
            @Override public void onVoiceSelected() { calls.add("voice"); }
            @Override public void onPictureSelected() { calls.add("picture"); }
            @Override public void onVideoUrlSelected() { calls.add("video"); }
            @Override public void onFileSelected() { calls.add("file"); }
        });
        View root = open(dialog);
        click(root.findViewById(R.id.tv_phrase_file));
        assertEquals(Arrays.asList("file"), calls);

        // The second dialog gets no listener, so the cancel tap has nothing to call and the list
        // keeps the single entry from the first dialog.
        PhraseBottomSelectDialog second = new PhraseBottomSelectDialog();
        View root2 = open(second);
        click(root2.findViewById(R.id.container_cancel));
        // Both dialogs share the "dialog" tag, so null here means neither of them is still added.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("dialog"));
        assertEquals(1, calls.size());
    }

    @Test
    public void sexChooseDialogListsBothAndReportsTheTappedOne() {
        SexChooseDialog dialog = SexChooseDialog.newInstance();
        dialog.setListener(sex -> calls.add(sex));
        View root = open(dialog);
        assertEquals(activity.getString(R.string.choose_sex),
                ((TextView) root.findViewById(R.id.tv_title)).getText().toString());
        // This dialog's list is found under the id recyclerview_contacts, not recyclerView.
        RecyclerView list = root.findViewById(R.id.recyclerview_contacts);
        assertEquals(2, list.getAdapter().getItemCount());
        // Index 1 is the second of the two rows, which exists only because open() laid out the
        // list.
        View second = list.getChildAt(1);
        assertEquals("女", ((TextView) second.findViewById(R.id.tv_sex)).getText().toString());
        click(second);
        // The listener receives the row's displayed text, the same string as the row's label.
        assertEquals(Arrays.asList("女"), calls);
        click(root.findViewById(R.id.container_cancel));
        assertFalse(dialog.isAdded());
    }

    @Test
    public void recommendDialogShowsItsThreeWaysAndCancelCloses() {
        RecommentBottomDialog dialog = new RecommentBottomDialog();
        View root = open(dialog);
        assertEquals(activity.getString(R.string.recommend_dialog_title),
                ((TextView) root.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView list = root.findViewById(R.id.recyclerview_contacts);
        // Exactly three rows, with row 0 labelled with the recommend_dialog_wechat string.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(activity.getString(R.string.recommend_dialog_wechat),
                ((TextView) list.getChildAt(0).findViewById(R.id.tv_phone)).getText().toString());
        // No listener is set in this test, so cancel must close the dialog without calling one.
        click(root.findViewById(R.id.container_cancel));
        assertFalse(dialog.isAdded());
    }

    @Test
    public void recommendDialogReportsTheTappedWay() {
        RecommentBottomDialog dialog = new RecommentBottomDialog();
        dialog.setListener(new RecommentBottomDialog.RecommendActionListener() {
            @Override public void onWechatClick() { calls.add("wechat"); }
            @Override public void onPhoneClick() { calls.add("phone"); }
            @Override public void onSmsClick() { calls.add("sms"); }
        });
        View root = open(dialog);
        RecyclerView list = root.findViewById(R.id.recyclerview_contacts);
        // The taps go in the order 1, 2, 0, and the expected order phone, sms, wechat shows that
        // each row position maps to its own callback whatever the tap order.
        click(list.getChildAt(1));
        click(list.getChildAt(2));
        click(list.getChildAt(0));
        assertEquals(Arrays.asList("phone", "sms", "wechat"), calls);
    }

    @Test
    public void bottomSelectDialogReportsTheItemAndStaysOpenUntilCancel() {
        // The items are passed as an ArrayList; the dialog shows them in list order, so row 1
        // holds the second name.
        BottomSelectDialog dialog = BottomSelectDialog.newInstance(
                new ArrayList<>(Arrays.asList("腾讯地图", "百度地图")));
        dialog.setListener(item -> calls.add(item));
        View root = open(dialog);
        RecyclerView list = root.findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        View row = list.getChildAt(1);
        assertEquals("百度地图", ((TextView) row.findViewById(R.id.tv_item)).getText().toString());
        click(row);
        assertEquals(Arrays.asList("百度地图"), calls);
        // Unlike the phrase dialogs, choosing an item leaves this dialog open; only cancel closes
        // it.
        assertTrue(dialog.isAdded());
        click(root.findViewById(R.id.container_cancel));
        assertFalse(dialog.isAdded());
    }

    @Test
    public void commonListDialogOffersTheMuteActionsAndReportsTheIndex() {
        // With the argument 1 the dialog lists three rows; the listener gets the zero-based
        // position, so the third row reports index 2.
        CommonListDialog dialog = CommonListDialog.newInstance(1);
        dialog.setListener(index -> calls.add("index " + index));
        View root = open(dialog);
        RecyclerView list = root.findViewById(R.id.recyclerView);
        assertEquals(3, list.getAdapter().getItemCount());
        View kick = list.getChildAt(2);
        assertEquals("踢出群聊", ((TextView) kick.findViewById(R.id.tv_item)).getText().toString());
        click(kick);
        assertEquals(Arrays.asList("index 2"), calls);
        click(root.findViewById(R.id.container_cancel));
        assertFalse(dialog.isAdded());
    }
}
