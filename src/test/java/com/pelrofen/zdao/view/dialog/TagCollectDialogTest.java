/*
 * Drives the tag picker in a Robolectric activity with two kinds of input, plain tag items and
 * selectable items, and checks what it shows and what it reports on confirm. Each test builds the
 * dialog and passes it to show, which installs a listener, opens the dialog as a popup and returns
 * the popup's content view. The tests find the tag flow and the OK button in that view. Each
 * confirm appends two sets to the list, names then ids, so the list is read in pairs.
 */
package com.pelrofen.zdao.view.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.retrofit.entity.SelectableItemData;
import com.pelrofen.zdao.api.retrofit.entity.TagItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The tag picker a follow opens: it lists the tags, keeps the choice and confirms it. */
@RunWith(RobolectricTestRunner.class)
public class TagCollectDialogTest {

    /** Shows the picker at the bottom of the screen; each confirm adds the names, then the ids. Answers its content. */
    private static View show(AppCompatActivity activity, TagCollectDialog dialog, List<HashSet<String>> confirmed) {
        // Only the names-and-ids callback records anything. The other callbacks are empty, so a
        // call to them changes nothing the tests check.
        dialog.setListener(new TagCollectDialog.TagCollectListener() {
            @Override public void onTagsConfirmed(HashSet<String> selectTags) { }
            @Override public void cancel() { }
            @Override public void onTagsAndIdsConfirmed(HashSet<String> names, HashSet<String> ids) {
                confirmed.add(names);
                confirmed.add(ids);
            }
            @Override public void onCreateTagClicked() { }
        });
        dialog.showAtBottom(activity.getWindow().getDecorView());
        // Runs pending main-looper work so the popup is laid out and registered before it is
        // looked up.
        shadowOf(getMainLooper()).idle();
        // The dialog shows as a popup window, so its content comes from the application's shadow,
        // not from the activity's view tree.
        return shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void confirmsTheChosenTagsWithTheirIds() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The first tag starts selected and the second does not, so confirming without any click
        // should report only the first.
        TagItem[] tags = {new TagItem("1", "客户", true), new TagItem("2", "供应商", false)};
        List<HashSet<String>> confirmed = new ArrayList<>();
        View content = show(activity, new TagCollectDialog(activity, tags, true), confirmed);
        ViewGroup flow = content.findViewById(R.id.flow_layout_tags);
        // The two tags and the "add tag" holder.
        assertEquals(3, flow.getChildCount());
        // Child 1 is the second tag: tags follow the array order in the flow.
        assertEquals("供应商", ((TextView) flow.getChildAt(1)).getText().toString());
        content.findViewById(R.id.tv_ok).performClick();
        // Each confirmation adds two sets, so half the list size counts confirmations. One click
        // gives one confirmation, that is two entries.
        assertEquals(1, confirmed.size() / 2);
        // Entry 0 is the names set and entry 1 the ids set of that single confirmation. Only tag
        // "1" was preselected.
        assertTrue(confirmed.get(0).contains("客户"));
        assertTrue(confirmed.get(1).contains("1"));
    }

    @Test
    public void showsSelectableTagsByNameAndConfirmsTheirIds() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The follow and tag-library screens hold tags as selectable items: name = id, value = tag name.
        SelectableItemData customer = new SelectableItemData();
        customer.setName("7");
        customer.setValue("合作伙伴");
        // The item starts unselected, so the click below is what puts it into the choice.
        customer.setSelected(false);
        List<HashSet<String>> confirmed = new ArrayList<>();
        View content = show(activity, new TagCollectDialog(activity, new SelectableItemData[]{customer}, true), confirmed);
        ViewGroup flow = content.findViewById(R.id.flow_layout_tags);
        TextView tag = (TextView) flow.getChildAt(0);
        assertEquals("合作伙伴", tag.getText().toString());
        // The click selects the item, so the confirm that follows carries its value and id.
        tag.performClick();
        content.findViewById(R.id.tv_ok).performClick();
        assertTrue(confirmed.get(0).contains("合作伙伴"));
        // The ids set holds the item's name field, "7", while the names set held its value.
        assertTrue(confirmed.get(1).contains("7"));
    }
}
